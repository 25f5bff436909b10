/*
 * Handles the alert dialog's cancel button. The click goes to the listener's onCancel, or, when no
 * listener is set, a warning is logged and the dialog dismisses itself.
 */
package com.pelnozo.wearmaillib.dialog;

import android.util.Log;
import android.view.View;

class AlertCancelClickListener implements View.OnClickListener {
  final AlertDialogFragment dialog;
  AlertCancelClickListener(AlertDialogFragment dialog) {
    this.dialog = dialog;
  }
  @Override
  public void onClick(View v) {
    if (dialog.listener == null) {
      Log.w(AlertDialogFragment.TAG, "no listener");
      try { dialog.dismiss(); } catch (Exception e) {}
    } else dialog.listener.onCancel(dialog);
  }
}
