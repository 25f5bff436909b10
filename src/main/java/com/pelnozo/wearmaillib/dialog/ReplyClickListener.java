/*
 * Reports opcode 2 to CommandDialog's listener when the reply button is tapped, ignoring the tap
 * when no listener is set.
 */
package com.pelnozo.wearmaillib.dialog;

import android.os.Bundle;
import android.view.View;

class ReplyClickListener implements View.OnClickListener {
    final CommandDialog owner;
    /**
     * The dialog's arguments as read in onCreateView; may be null.
     */
    private final Bundle arguments;

    ReplyClickListener(CommandDialog owner, Bundle arguments) {
        this.owner = owner;
        this.arguments = arguments;
    }

    @Override
    public void onClick(View v) {
        if(this.owner.listener != null) {
            // Both branches send opcode 2, so the "compound_reply" key does not change what is
            // reported.
            if(this.arguments != null &&
                    this.arguments.containsKey("compound_reply")) {
                this.owner.listener.onCommandSelected(this.owner, 2);
            } else {
                this.owner.listener.onCommandSelected(this.owner, 2);
            }
        }
    }
}
