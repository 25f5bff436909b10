/*
 * Calls onCopy on CopyMoveDialog's listener when the copy button is tapped, and does nothing when
 * no listener is set.
 */
package com.pelnozo.wearmaillib.dialog;

import android.view.View;

class CopyClickListener implements View.OnClickListener {
    final CopyMoveDialog owner;

    CopyClickListener(CopyMoveDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if(this.owner.listener != null) {
            this.owner.listener.onCopy(this.owner);
        }
    }
}
