/*
 * Quit button for the dialog built in onCreateDialog; any click finishes MainActivity2.
 */
package com.pelnozo.wearmaillib.activity;

import android.content.DialogInterface;

class QuitDialogListener implements DialogInterface.OnClickListener{
	final MainActivity2 mainActivity;

	QuitDialogListener(MainActivity2 activity){
		mainActivity = activity;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		mainActivity.finish();
	}
}
