/*
 * Handles the save button of the time-range dialog by passing the dialog's current start time, end
 * time and weekday bitmask to its listener.
 */
package com.pelnozo.wearmaillib.dialog;

import android.util.Log;
import android.view.View;

class TimeSaveClickListener implements View.OnClickListener {
    final TimeRangeDialog dialog;

    TimeSaveClickListener(TimeRangeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.listener == null) {
            Log.e(TimeRangeDialog.TAG, "no listener");
            // With no listener the save is only logged as an error. The dialog then dismisses
            // itself and ignores any exception from dismiss.
            try {
                dialog.dismiss();
            } catch (Exception e) {
                // don't care
            }
        } else {
            dialog.listener.onSave(dialog, dialog.startHour, dialog.startMinute,
                    dialog.endHour, dialog.endMinute, dialog.days);
        }
    }

}
