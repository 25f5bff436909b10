/*
 * Handles the negative button of the certificate warning. It dismisses the dialog and raises
 * accept_all_certs_warnings to warningCount plus one on the account row whose _id equals certId,
 * leaving accept_all_certs unchanged. Once the stored count reaches 3, checkCertTrust stops
 * showing the warning, so a user who declines three times is not asked again.
 */
package com.pelnozo.wearmaillib.base;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;

import com.pelnozo.wearmaillib.log.Logger;
import com.pelnozo.wearmaillib.provider.ProviderUris;

class CertWarningListener implements DialogInterface.OnClickListener {
	final BaseActivity activity;
	private final int warningCount;
	private final int certId;
	
	CertWarningListener(BaseActivity activity, int warningCount, int certId) {
		this.activity = activity;
		this.warningCount = warningCount;
		this.certId = certId;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			dialog.dismiss();
		} catch(Exception e) {
		}
		
		ContentResolver r = activity.getContentResolver();
		ContentValues cv = new ContentValues();
		cv.put("accept_all_certs_warnings", warningCount + 1);

		if (r.update(ProviderUris.accountUri, cv, "_id=?",
				new String[] { Integer.toString(certId) }) != 1) {
			Logger.error(BaseActivity.TAG, "failed to accept all certificates");
		}
	}
}
