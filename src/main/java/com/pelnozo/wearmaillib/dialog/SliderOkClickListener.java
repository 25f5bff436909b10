/*
 * Reports the SeekBar's progress to the SliderDialog listener's onSelect when OK is clicked,
 * reading it at that moment so the last position counts. Without a listener it logs an error.
 */
package com.pelnozo.wearmaillib.dialog;

import android.util.Log;
import android.view.View;
import android.widget.SeekBar;

class SliderOkClickListener implements View.OnClickListener {
	final SliderDialog owner;
	private final SeekBar seekBar;

	SliderOkClickListener(SliderDialog o, SeekBar seekBar) {
		owner = o;
		this.seekBar = seekBar;
	}

	@Override
	public void onClick(View v) {
		if (owner.listener == null) {
			Log.e(SliderDialog.TAG, "no listener");
		} else {
			int returnVal = seekBar.getProgress();
			owner.listener.onSelect(owner, returnVal);
		}
	}
}
