/*
 * Handles CommandDialog's cancel button. With a listener set, it calls onCancelled and leaves
 * closing to the listener; without one, it logs a warning and dismisses the dialog, ignoring any
 * failure.
 */
package com.pelnozo.wearmaillib.dialog;

import android.util.Log;
import android.view.View;

class CommandCancelListener implements View.OnClickListener {
    final CommandDialog owner;

    CommandCancelListener(CommandDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if(this.owner.listener == null) {
            Log.w(CommandDialog.TAG, "no listener");

            try {
                this.owner.dismiss();
            } catch (Exception ignored) { }

            return;
        }

        this.owner.listener.onCancelled(this.owner);
    }
}
