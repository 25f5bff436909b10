/*
 * Posted to the UI thread when LicenseCallback.a runs; dismisses and clears the activity's
 * progress dialog, logging any failure such as an already cleared dialog.
 */
package com.pelnozo.wearmaillib.activity;

class DismissProgressRunnable implements Runnable{
	final MainActivity2.LicenseCallback callback;

	DismissProgressRunnable(MainActivity2.LicenseCallback licenseCallback){
		callback = licenseCallback;
	}

	@Override
	public void run() {
		try{ callback.mainActivity.progressDialog.dismiss(); callback.mainActivity.progressDialog = null; } catch(Exception ex){ex.printStackTrace();}
	}
}
