/*
 * Handles the audio stream dialog's cancel button. The listener's onCancel gets the click, and
 * with no listener a warning is logged and the dialog dismisses itself.
 */
package com.pelnozo.wearmaillib.dialog;

import android.util.Log;
import android.view.View;

class AudioCancelClickListener implements View.OnClickListener {
  final AudioStreamDialogFragment dialog;
  AudioCancelClickListener(AudioStreamDialogFragment dialog) {
    this.dialog = dialog;
  }
  @Override
  public void onClick(View v) {
    if (dialog.listener == null) {
      Log.w(AudioStreamDialogFragment.TAG, "no listener");
      try { dialog.dismiss(); } catch (Exception e) {}
    } else dialog.listener.onCancel(dialog);
  }
}
