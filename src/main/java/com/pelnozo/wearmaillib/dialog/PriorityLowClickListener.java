/*
 * Sends priority -1, one step above lowest; the click does nothing when the dialog has no
 * listener.
 */
package com.pelnozo.wearmaillib.dialog;

import android.view.View;

class PriorityLowClickListener implements View.OnClickListener {
	final PriorityDialog dialog;

	PriorityLowClickListener(PriorityDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		if (dialog.listener!=null) dialog.listener.onPrioritySelected(dialog, -1);
	}
	
}
