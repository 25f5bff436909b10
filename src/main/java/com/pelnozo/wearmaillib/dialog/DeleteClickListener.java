/*
 * Reports opcode 1 to CommandDialog's listener when the delete button is tapped; with no listener
 * set, the tap is ignored.
 */
package com.pelnozo.wearmaillib.dialog;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {
    final CommandDialog owner;

    DeleteClickListener(CommandDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if(this.owner.listener != null) {
            this.owner.listener.onCommandSelected(this.owner, 1);
        }
    }
}
