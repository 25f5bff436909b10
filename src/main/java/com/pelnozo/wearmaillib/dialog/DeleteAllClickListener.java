/*
 * Reports opcode 4 to CommandDialog's listener when the delete-all button is tapped; with no
 * listener set, the tap is ignored.
 */
package com.pelnozo.wearmaillib.dialog;

import android.view.View;

class DeleteAllClickListener implements View.OnClickListener {
    final CommandDialog owner;

    DeleteAllClickListener(CommandDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if(this.owner.listener != null) {
            this.owner.listener.onCommandSelected(this.owner, 4);
        }
    }
}
