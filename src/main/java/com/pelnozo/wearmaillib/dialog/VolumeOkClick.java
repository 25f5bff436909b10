/*
 * Reports the seek bar's current level to the volume dialog's listener when OK is pressed. Without
 * a listener, it only logs an error and leaves the dialog open.
 */
package com.pelnozo.wearmaillib.dialog;

import android.util.Log;
import android.view.View;
import android.widget.SeekBar;

class VolumeOkClick implements View.OnClickListener {
	final VolumeDialog dialog;
	/**
	 * The seek bar from onCreateView, read again on each click so the latest position is sent.
	 */
	private final SeekBar seekBar;

	VolumeOkClick(VolumeDialog dialog, SeekBar seekBar) {
		this.dialog = dialog;
		this.seekBar = seekBar;
	}

	@Override
	public void onClick(final View v) {

		if (dialog.listener == null) {
			Log.e(VolumeDialog.TAG, "no listener");
		} else {
			dialog.listener.onDialogOption(dialog, seekBar.getProgress());
		}
	}

}
