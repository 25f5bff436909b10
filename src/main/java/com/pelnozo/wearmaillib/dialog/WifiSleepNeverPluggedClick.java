/*
 * Sends option 1 to the WifiSleepDialog listener when the never-plugged button is pressed; with no
 * listener, the press does nothing.
 */
package com.pelnozo.wearmaillib.dialog;

import android.view.View;

class WifiSleepNeverPluggedClick implements View.OnClickListener {
	final WifiSleepDialog dialog;

	WifiSleepNeverPluggedClick(WifiSleepDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(final View v) {

		if (dialog.listener != null) {
			dialog.listener.onDialogOption(dialog, 1);
		}
	}

}
