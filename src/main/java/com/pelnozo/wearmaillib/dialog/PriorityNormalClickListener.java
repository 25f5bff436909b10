/*
 * Sends priority 0, between high at 1 and low at -1; the click is ignored when no listener is set.
 */
package com.pelnozo.wearmaillib.dialog;

import android.view.View;

class PriorityNormalClickListener implements View.OnClickListener {
	final PriorityDialog dialog;

	PriorityNormalClickListener(PriorityDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		if (dialog.listener!=null) dialog.listener.onPrioritySelected(dialog, 0);
	}
	
}
