/*
 * Positive-button handler for the license dialog; retry is fixed when the dialog is built.
 */
package com.pelnozo.wearmaillib.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class RetryOrBuyListener implements DialogInterface.OnClickListener{
	final MainActivity2 mainActivity;
	boolean retry;

	RetryOrBuyListener(MainActivity2 activity, boolean retry){
		mainActivity = activity;
		this.retry = retry;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		// Retry shows the checking dialog again and starts a new LicenseCheckTask, since an
		// AsyncTask can execute only once.
		if (retry) {
			mainActivity.showCheckingLicenseDialog();
            mainActivity.new LicenseCheckTask(mainActivity.getApplicationContext()).execute();
        } else {
    		// Otherwise opens a details page for this app's package name through an ACTION_VIEW
    		// intent.
    		final Intent marketIntent = 
    				new Intent(Intent.ACTION_VIEW, Uri.parse("http://market.android.com/details?id=" + mainActivity.getPackageName()));
            mainActivity.startActivity(marketIntent);
        }
	}
}
