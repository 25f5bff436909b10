/*
 * Closes the vibration recording activity's dialog on any button press. It also clears the
 * activity's dialog field, so the activity stops holding a reference to the dismissed dialog.
 */
package com.pelnozo.wearmaillib.activity;

import android.content.DialogInterface;

class RecordVibrationDialogClickListener implements
		DialogInterface.OnClickListener {
	final RecordVibrationActivity activity;

	RecordVibrationDialogClickListener(
			RecordVibrationActivity recordVibrationActivity) {
		this.activity = recordVibrationActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		this.activity.dialog = null;
	}
}
