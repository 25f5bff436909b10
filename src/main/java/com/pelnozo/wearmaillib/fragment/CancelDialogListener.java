/*
 * Negative-button handler for the clear-history dialog: it dismisses the dialog, ignoring any
 * failure, and then sets the fragment's dialog field back to null.
 */
package com.pelnozo.wearmaillib.fragment;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
	final HistoryFragment fragment;

	CancelDialogListener(HistoryFragment fragment) {
		this.fragment = fragment;
	}

	public void onClick(DialogInterface dialog, int which) {
		try {
			dialog.dismiss();
		} catch (Exception e) {
			// ignore
		}
		fragment.dialog = null;
	}
}
