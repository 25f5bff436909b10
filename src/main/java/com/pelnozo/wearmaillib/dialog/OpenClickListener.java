/*
 * Reports opcode 0 to CommandDialog's listener when the open button is tapped; with no listener
 * set, the tap is ignored.
 */
package com.pelnozo.wearmaillib.dialog;

import android.view.View;

class OpenClickListener implements View.OnClickListener {
    final CommandDialog owner;

    OpenClickListener(CommandDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if(this.owner.listener != null) {
            this.owner.listener.onCommandSelected(this.owner, 0);
        }
    }
}
