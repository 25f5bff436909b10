/*
 * Handles the notice-action dialog's cancel button. With no listener set it logs a warning and
 * dismisses the dialog itself, ignoring any exception; otherwise onCancel decides, and nothing
 * here dismisses.
 */
package com.pelnozo.wearmaillib.dialog;

import android.util.Log;
import android.view.View;

class NoticeCancelListener implements View.OnClickListener {
    final NoticeActionDialog dialog;

    NoticeCancelListener(NoticeActionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.listener == null) {
            Log.w(NoticeActionDialog.TAG, "no listener");
            try {
                dialog.dismiss();
            } catch (Exception e) {
            }
        } else {
            dialog.listener.onCancel(dialog);
        }
    }
}
