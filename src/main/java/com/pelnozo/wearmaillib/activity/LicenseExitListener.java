/*
 * OK handler that showExitDialog attaches when the server timeout is not fresh; any click finishes
 * MainActivity2.
 */
package com.pelnozo.wearmaillib.activity;

import android.content.DialogInterface;

class LicenseExitListener implements DialogInterface.OnClickListener{
	final MainActivity2 mainActivity;

	LicenseExitListener(MainActivity2 activity){
		mainActivity = activity;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		mainActivity.finish();
	}
}
