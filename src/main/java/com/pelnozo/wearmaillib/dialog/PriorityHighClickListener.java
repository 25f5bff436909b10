/*
 * Sends priority 1, one step below highest; the click is ignored when no listener is set.
 */
package com.pelnozo.wearmaillib.dialog;

import android.view.View;

class PriorityHighClickListener implements View.OnClickListener {
	final PriorityDialog dialog;

	PriorityHighClickListener(PriorityDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		if (dialog.listener!=null) dialog.listener.onPrioritySelected(dialog, 1);
	}
	
}
