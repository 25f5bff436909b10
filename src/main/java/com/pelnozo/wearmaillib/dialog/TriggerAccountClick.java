/*
 * Sends trigger option 1 to the TriggerDialog listener when the account button is pressed. With no
 * listener, it logs an error and dismisses the dialog, ignoring exceptions.
 */
package com.pelnozo.wearmaillib.dialog;

import android.util.Log;
import android.view.View;

class TriggerAccountClick implements View.OnClickListener {
	final TriggerDialog dialog;

	TriggerAccountClick(TriggerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(final View v) {
		if (dialog.listener == null) {
			Log.e(TriggerDialog.TAG, "no listener");
			try {
				dialog.dismiss();
			} catch (final Exception e) {
			}
		} else {
			dialog.listener.onDialogOption(dialog, 1);
		}
	}

}
