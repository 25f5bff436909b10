/*
 * Posted by LicenseListener when the account is ready; creates and executes a new LicenseCheckTask
 * on the outer MainActivity2.
 */
package com.pelnozo.wearmaillib.activity;

class StartLicenseCheckRunnable implements Runnable{
	final MainActivity2.LicenseListener listener;
	
	StartLicenseCheckRunnable(MainActivity2.LicenseListener licenseListener)
	{
		listener = licenseListener;
	}

	@Override
	public void run() {
		( listener.mainActivity.new LicenseCheckTask(listener.mainActivity.getApplicationContext()) ).execute();
	}
}
