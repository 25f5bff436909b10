/*
 * Closes the sound recording activity's dialog on any button press. It also clears the activity's
 * dialog field, so the activity stops holding the dismissed dialog.
 */
package com.pelnozo.wearmaillib.activity;

import android.content.DialogInterface;

class RecordSoundDialogClickListener implements DialogInterface.OnClickListener {
	final RecordSoundActivity activity;

	RecordSoundDialogClickListener(RecordSoundActivity recordSoundActivity) {
		this.activity = recordSoundActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		this.activity.dialog = null;
	}
}
