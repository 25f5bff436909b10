/*
 * Dismisses the clicked dialog, ignoring any exception the dismiss throws, and then clears the
 * fragment's alertDialog reference.
 */
package com.pelnozo.wearmaillib.fragment;

import android.content.DialogInterface;

class AccountEditDismissListener implements DialogInterface.OnClickListener {
	final AccountEditFragment fragment;

	AccountEditDismissListener(AccountEditFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			dialog.dismiss();
		}
		catch (Exception ex) {
		}
		fragment.alertDialog =null;
	}
}
