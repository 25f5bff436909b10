/*
 * Reports AudioManager.STREAM_VOICE_CALL to the audio stream dialog's listener when the voice call
 * button is clicked, and does nothing if no listener is set.
 */
package com.pelnozo.wearmaillib.dialog;

import android.media.AudioManager;
import android.view.View;

class VoiceCallClickListener implements View.OnClickListener {
  final AudioStreamDialogFragment dialog;
  VoiceCallClickListener(AudioStreamDialogFragment dialog) {
    this.dialog = dialog;
  }
  @Override
  public void onClick(View v) {
    if (dialog.listener != null)
      dialog.listener.onStreamSelected(dialog, AudioManager.STREAM_VOICE_CALL);
  }
}
