/*
 * Handles the positive button of the no-accounts dialog. It opens AccountTypeActivity from the
 * given activity and then dismisses the dialog, ignoring any exception from either step.
 */
package com.pelnozo.wearmaillib.base;

import android.content.DialogInterface;

import com.obtetra.activity.ActivityHelper;
import com.pelnozo.wearmaillib.activity.AccountTypeActivity;

class AccountSetupListener implements DialogInterface.OnClickListener {
	final BaseActivity activity;
	
	AccountSetupListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			ActivityHelper.startActivity(activity, AccountTypeActivity.class);
			dialog.dismiss();
		} catch (Exception e) {
		}
	}
}
