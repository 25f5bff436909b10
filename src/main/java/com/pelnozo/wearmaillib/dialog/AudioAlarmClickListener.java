/*
 * Reports AudioManager.STREAM_ALARM to the audio stream dialog's listener when the alarm button is
 * clicked. If no listener is set, the click does nothing.
 */
package com.pelnozo.wearmaillib.dialog;

import android.media.AudioManager;
import android.view.View;

class AudioAlarmClickListener implements View.OnClickListener {
  final AudioStreamDialogFragment dialog;
  AudioAlarmClickListener(AudioStreamDialogFragment dialog) {
    this.dialog = dialog;
  }
  @Override
  public void onClick(View v) {
    if (dialog.listener != null)
      dialog.listener.onStreamSelected(dialog, AudioManager.STREAM_ALARM);
  }
}
