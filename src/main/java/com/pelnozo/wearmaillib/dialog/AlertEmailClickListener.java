/*
 * Handles the alert dialog's email button by passing Resources.Id.email_alerts to the dialog's
 * listener. Without a listener the click is ignored.
 */
package com.pelnozo.wearmaillib.dialog;

import android.view.View;

import com.pelnozo.wearmaillib.Resources;

class AlertEmailClickListener implements View.OnClickListener {
  final AlertDialogFragment dialog;
  AlertEmailClickListener(AlertDialogFragment dialog) {
    this.dialog = dialog;
  }
  @Override
  public void onClick(View v) {
    if (dialog.listener != null)
      dialog.listener.onOptionSelected(dialog, Resources.Id.email_alerts);
  }
}
