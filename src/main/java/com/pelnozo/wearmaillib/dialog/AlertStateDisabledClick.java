/*
 * Sends option 0 to the AlertStateDialog listener when the disabled button is pressed; with no
 * listener, the press does nothing.
 */
package com.pelnozo.wearmaillib.dialog;

import android.view.View;

class AlertStateDisabledClick implements View.OnClickListener {
	final AlertStateDialog dialog;

	AlertStateDisabledClick(AlertStateDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(final View v) {

		if (dialog.listener != null) {
			dialog.listener.onDialogOption(dialog, 0);
		}
	}

}
