/*
 * Handles a click for ReplyChooserDialogFragment. With a listener, it calls onCancel and does not
 * dismiss; with none, it logs a warning and dismisses the dialog, ignoring any exception from
 * dismiss.
 */
package com.pelnozo.wearmaillib.dialog;

import android.util.Log;
import android.view.View;

class MessageDialogClickListener implements View.OnClickListener {
    final ReplyChooserDialogFragment owner;

    MessageDialogClickListener(ReplyChooserDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if(this.owner.listener == null) {
            Log.w(ReplyChooserDialogFragment.TAG, "no listener");

            try {
                this.owner.dismiss();
            } catch (Exception ignore) { }

            return;
        }

        this.owner.listener.onCancel(this.owner);
    }
}
