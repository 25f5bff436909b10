/*
 * Lets the user choose a notification volume on a seek bar and hands the chosen level to a
 * VolumeListener. onCreateView scales the seek bar to the notification stream's maximum and starts
 * it at the "volume" argument. VolumeOkClick holds the seek bar and reads the level when OK is
 * pressed. Cancel goes to onDialogCancel, and neither handler dismisses the dialog while a
 * listener is set.
 */
package com.pelnozo.wearmaillib.dialog;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;

import com.pelnozo.wearmaillib.R;
import com.pelnozo.wearmaillib.base.WebAdDialogFragment;

public class VolumeDialog extends WebAdDialogFragment {

	static final String TAG = VolumeDialog.class.getName();

	public interface VolumeListener {
		void onDialogCancel(DialogFragment dialog);
		void onDialogOption(DialogFragment dialog, int volume);
	}

	/**
	 * Set only by newInstance or setListener, so an instance recreated through the default
	 * constructor has it null.
	 */
	VolumeListener listener;

	public void setListener(VolumeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	public static VolumeDialog newInstance(VolumeListener listener) {
		VolumeDialog p = new VolumeDialog();
		p.listener = listener;
		return p;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NORMAL, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_volume, container, false);
		getDialog().setTitle(R.string.override_volume);

		AudioManager audioManager = (AudioManager)getActivity().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
		// The arguments bundle must be set before showing; a missing "volume" key reads as 0.
		int volume = getArguments().getInt("volume");

		SeekBar seekBarLevel = (SeekBar) view.findViewById(R.id.sek_volume);
		seekBarLevel.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION));
		// setProgress clamps to the range 0 to max. With a maximum of 7, an argument of 10 shows
		// as 7, and OK then reports 7.
		seekBarLevel.setProgress(volume);

		((Button) view.findViewById(R.id.btn_ok)).setOnClickListener(new VolumeOkClick(this, seekBarLevel));
		((Button) view.findViewById(R.id.btn_cancel)).setOnClickListener(new VolumeCancelClick(this));

		return view;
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
