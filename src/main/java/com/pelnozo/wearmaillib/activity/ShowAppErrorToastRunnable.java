/*
 * UI-thread step for a license application error: dismisses and clears the progress dialog,
 * logging any failure, then shows a long toast with the error code.
 */
package com.pelnozo.wearmaillib.activity;

import android.widget.Toast;

import com.obtetra.activity.ActivityHelper;
import com.pelnozo.wearmaillib.Resources;

class ShowAppErrorToastRunnable implements Runnable{
	final MainActivity2.LicenseCallback callback;
	private final int errorCode;

	ShowAppErrorToastRunnable(MainActivity2.LicenseCallback licenseCallback, int error){
		callback = licenseCallback;
		errorCode = error;
	}

	@Override
	public void run() {
		try{ callback.mainActivity.progressDialog.dismiss(); callback.mainActivity.progressDialog = null; } catch(Exception ex){ex.printStackTrace();}
		// errorCode is formatted into the application_error string, which therefore needs a
		// placeholder that accepts an int.
		String result = String.format(callback.mainActivity.getString(Resources.String.application_error), errorCode); 
		ActivityHelper.showToast(
				callback.mainActivity, "License problem: App Error: " + result, Toast.LENGTH_LONG);
	}
}
