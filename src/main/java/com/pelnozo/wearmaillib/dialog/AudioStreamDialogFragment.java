/*
 * Shows a dialog that lets the user pick one of seven Android audio streams and reports the choice
 * to a listener given at creation. onCreateView inflates the layout and gives each button its own
 * click class, which calls onStreamSelected with the matching AudioManager stream constant. The
 * cancel button calls onCancel instead. No stream click dismisses the dialog, so closing it after
 * a choice is left to the listener.
 */
package com.pelnozo.wearmaillib.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.pelnozo.wearmaillib.Resources;
import com.pelnozo.wearmaillib.base.WebAdDialogFragment;

public class AudioStreamDialogFragment extends WebAdDialogFragment {
  public interface AudioStreamListener {
    void onCancel(DialogFragment f);
    void onStreamSelected(DialogFragment f, int type);
  }

  static final String TAG = AudioStreamDialogFragment.class.getName();

  /**
   * Set only through newInstance and not kept in the arguments. Every click class checks it for
   * null before calling it.
   */
  AudioStreamListener listener;

  public AudioStreamDialogFragment() {
  }

  public static AudioStreamDialogFragment newInstance(AudioStreamListener listener) {
    AudioStreamDialogFragment f = new AudioStreamDialogFragment();
    f.listener = listener;
    return f;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    int style = DialogFragment.STYLE_NORMAL, theme = 0;
    setStyle(style, theme);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(Resources.Layout.dialog_audio_stream,
        container, false);

    // The layout must hold every button id looked up below. Otherwise findViewById returns null
    // and setOnClickListener throws.
    getDialog().setTitle(Resources.String.audio_stream);
    Button btn = (Button)v.findViewById(Resources.Id.btn_alarm);
    btn.setOnClickListener(new AudioAlarmClickListener(this));
    btn = (Button)v.findViewById(Resources.Id.btn_dtmf);
    btn.setOnClickListener(new DtmfClickListener(this));
    btn = (Button)v.findViewById(Resources.Id.btn_music);
    btn.setOnClickListener(new MusicClickListener(this));
    btn = (Button)v.findViewById(Resources.Id.btn_notification);
    btn.setOnClickListener(new NotificationClickListener(this));
    btn = (Button)v.findViewById(Resources.Id.btn_ring);
    btn.setOnClickListener(new RingClickListener(this));
    btn = (Button)v.findViewById(Resources.Id.btn_system);
    btn.setOnClickListener(new SystemClickListener(this));
    btn = (Button)v.findViewById(Resources.Id.btn_voice_call);
    btn.setOnClickListener(new VoiceCallClickListener(this));

    btn = (Button)v.findViewById(Resources.Id.btn_cancel);
    btn.setOnClickListener(new AudioCancelClickListener(this));
    return v;
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }
}
