/*
 * Quit button for the non-cancelable dialog from showLicenseDialog; a click finishes
 * MainActivity2.
 */
package com.pelnozo.wearmaillib.activity;

import android.content.DialogInterface;

class QuitListener implements DialogInterface.OnClickListener{
	final MainActivity2 mainActivity;

	QuitListener(MainActivity2 activity){
		mainActivity = activity;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		mainActivity.finish();
	}
}
