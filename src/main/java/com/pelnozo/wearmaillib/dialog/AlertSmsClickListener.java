/*
 * Handles the alert dialog's SMS button by passing Resources.Id.sms_alerts to the dialog's
 * listener. Without a listener the click is ignored.
 */
package com.pelnozo.wearmaillib.dialog;

import android.view.View;

import com.pelnozo.wearmaillib.Resources;

class AlertSmsClickListener implements View.OnClickListener {
  final AlertDialogFragment dialog;
  AlertSmsClickListener(AlertDialogFragment dialog) {
    this.dialog = dialog;
  }
  @Override
  public void onClick(View v) {
    if (dialog.listener != null)
      dialog.listener.onOptionSelected(dialog, Resources.Id.sms_alerts);
  }
}
