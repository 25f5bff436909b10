/*
 * Posted to the UI thread when LicenseCallback.b runs: closes the activity's progress dialog, then
 * shows the license dialog. Example: errorCode 291 calls showLicenseDialog(1), the retry variant;
 * any other code calls showLicenseDialog(0).
 */
package com.pelnozo.wearmaillib.activity;

class DismissAndShowLicenseDialogRunnable implements Runnable{
	final MainActivity2.LicenseCallback callback;
	private final int errorCode;

	DismissAndShowLicenseDialogRunnable(MainActivity2.LicenseCallback licenseCallback, int reason){
		callback = licenseCallback;
		errorCode = reason;
	}

	@Override
	public void run() {
		// Errors such as a dialog already nulled by onPause are caught, so the license dialog
		// still appears.
		try{ callback.mainActivity.progressDialog.dismiss(); callback.mainActivity.progressDialog = null; } catch(Exception ex){ex.printStackTrace();}
		// reason 291 shows the retry variant of the dialog
		callback.mainActivity.showLicenseDialog(errorCode == 291 ? 1 : 0);
	}
}
