/*
 * Reports a button press to the AccountDialog listener as onCancelled. With no listener set, it
 * dismisses that dialog itself and ignores any exception dismiss throws.
 */
package com.pelnozo.wearmaillib.dialog;

import android.util.Log;
import android.view.View;

class DialogDismissClick implements View.OnClickListener {
	final AccountDialog dialog;

	DialogDismissClick(AccountDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(final View v) {

		if (dialog.listener == null) {
			Log.w(AccountDialog.TAG, "no listener");
			try {
				dialog.dismiss();
			} catch (final Exception e) {
			}
		} else {
			dialog.listener.onCancelled(dialog);
		}
	}

}
