/*
 * Handles the cancel button of AppPickerDialog: it hands the cancel to the dialog's listener, or,
 * with no listener set, logs a warning and dismisses the dialog itself.
 */
package com.pelnozo.wearmaillib.dialog;

import android.util.Log;
import android.view.View;

class AppCancelListener implements View.OnClickListener {
    final AppPickerDialog owner;

    AppCancelListener(AppPickerDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if(this.owner.listener == null) {
            Log.w(AppPickerDialog.TAG, "no listener");

            try {
                this.owner.dismiss();
            } catch (Exception ignore) { }

            return;
        }
        this.owner.listener.onCancelled(this.owner);
    }
}
