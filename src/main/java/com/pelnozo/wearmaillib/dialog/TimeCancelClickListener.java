/*
 * Forwards the time-range dialog's cancel button to its listener; in that case this class does not
 * dismiss the dialog itself.
 */
package com.pelnozo.wearmaillib.dialog;

import android.util.Log;
import android.view.View;

class TimeCancelClickListener implements View.OnClickListener {
    final TimeRangeDialog dialog;

    TimeCancelClickListener(TimeRangeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.listener == null) {
            Log.w(TimeRangeDialog.TAG, "no listener");
            // With no listener the dialog dismisses itself, and any exception from dismiss is
            // ignored.
            try {
                dialog.dismiss();
            } catch (Exception e) {
                // don't care
            }
        } else {
            dialog.listener.onCancel(dialog);
        }
    }

}
