/*
 * Positive-button handler for the clear-history dialog: it deletes every row at the history URI,
 * passing no selection, then dismisses the dialog and sets the fragment's reference back to null.
 */
package com.pelnozo.wearmaillib.fragment;

import android.content.DialogInterface;
import android.util.Log;

import com.pelnozo.wearmaillib.provider.ProviderUris;

class ClearHistoryConfirmListener implements DialogInterface.OnClickListener {
	final HistoryFragment fragment;

	ClearHistoryConfirmListener(HistoryFragment fragment) {
		this.fragment = fragment;
	}

	public void onClick(DialogInterface dialog, int which) {

		int rows = fragment
				.getActivity()
				.getApplicationContext()
				.getContentResolver()
				.delete(ProviderUris.historyUri, null, null);

		// Deleting zero rows only logs a warning, and the dialog is still dismissed.
		if (rows == 0) {
			Log.w(HistoryFragment.TAG, "delete failed: list emtpy?");
		}

		try {
			dialog.dismiss();
		} catch (Exception e) {
			// ignore
		}

		fragment.dialog = null;

	}
}
