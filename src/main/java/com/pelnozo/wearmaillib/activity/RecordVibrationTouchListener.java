/*
 * Records press timing for the vibration activity. A finger down stores the current time in
 * startTime and lifting stores it in endTime, so endTime minus startTime is the press length in
 * milliseconds.
 */
package com.pelnozo.wearmaillib.activity;

import android.view.MotionEvent;
import android.view.View;

class RecordVibrationTouchListener implements View.OnTouchListener {
	final RecordVibrationActivity activity;

	RecordVibrationTouchListener(RecordVibrationActivity recordVibrationActivity) {
		this.activity = recordVibrationActivity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			this.activity.startTime = System.currentTimeMillis();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			this.activity.endTime = System.currentTimeMillis();
		}
		// Returning true consumes every event, including the down, so the view keeps receiving the
		// matching up event.
		return true;
	}
}
