/*
 * Reports opcode 9 to CommandDialog's listener when the archive button is tapped, and does nothing
 * when no listener is set.
 */
package com.pelnozo.wearmaillib.dialog;

import android.view.View;

class ArchiveClickListener implements View.OnClickListener {
    final CommandDialog owner;

    ArchiveClickListener(CommandDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if(this.owner.listener != null) {
            this.owner.listener.onCommandSelected(this.owner, 9);
        }
    }
}
