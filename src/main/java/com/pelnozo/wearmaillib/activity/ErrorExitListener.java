/*
 * OK handler that showErrorDialog attaches; any click finishes MainActivity2, whichever button was
 * pressed.
 */
package com.pelnozo.wearmaillib.activity;

import android.content.DialogInterface;

class ErrorExitListener implements DialogInterface.OnClickListener{
	final MainActivity2 mainActivity;

	ErrorExitListener(MainActivity2 activity){
		mainActivity = activity;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		mainActivity.finish();
	}
}
