/*
 * On click, passes position 0 to the vibration dialog's listener. With none set, the click is
 * ignored and the dialog stays open.
 */
package com.pelnozo.wearmaillib.dialog;

import android.view.View;

class VibrationShortListener implements View.OnClickListener {
    final VibrationDialog dialog;

    VibrationShortListener(VibrationDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.listener != null) {
            dialog.listener.onSelect(dialog, 0);
        }
    }
}
