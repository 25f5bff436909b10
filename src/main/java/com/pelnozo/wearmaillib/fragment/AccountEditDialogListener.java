/*
 * Dialog button handler that marks the owning account editor's connection as checked, saves the
 * account, then dismisses the dialog and forgets it.
 */
package com.pelnozo.wearmaillib.fragment;

import android.content.DialogInterface;

class AccountEditDialogListener implements DialogInterface.OnClickListener {
	final AccountEditFragment fragment;

	AccountEditDialogListener(AccountEditFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.fragment.connectionChecked = true;
		// The flag is set before saveAccount runs so that call already sees it.
		this.fragment.saveAccount();
		// A failing dismiss is swallowed so the dialog reference below is still cleared.
		try {
			dialog.dismiss();
		} catch (Exception ignored) {
		}
		this.fragment.alertDialog = null;
	}
}
