/*
 * Handles IntervalDialog's cancel button. With a listener set, it calls onCancelled and leaves
 * closing to it; with none, it logs a warning and dismisses the dialog, swallowing any exception
 * from dismiss.
 */
package com.pelnozo.wearmaillib.dialog;

import android.util.Log;
import android.view.View;

class IntervalCancelListener implements View.OnClickListener {
    final IntervalDialog owner;

    IntervalCancelListener(IntervalDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if(this.owner.listener == null) {
            Log.w(IntervalDialog.TAG, "no listener");

            try {
                this.owner.dismiss();
            } catch (Exception ignore) { }

            return;
        }

        this.owner.listener.onCancelled(this.owner);
    }
}
