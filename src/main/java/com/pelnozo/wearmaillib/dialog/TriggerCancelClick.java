/*
 * Reports a press of the cancel button as onDialogCancel to the TriggerDialog listener. With no
 * listener, it logs a warning and dismisses the dialog, ignoring exceptions.
 */
package com.pelnozo.wearmaillib.dialog;

import android.util.Log;
import android.view.View;

class TriggerCancelClick implements View.OnClickListener {
	final TriggerDialog dialog;

	TriggerCancelClick(TriggerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(final View v) {
		if (dialog.listener == null) {
			Log.w(TriggerDialog.TAG, "no listener");
			try {
				dialog.dismiss();
			} catch (final Exception e) {
			}
		} else {
			dialog.listener.onDialogCancel(dialog);
		}
	}

}
