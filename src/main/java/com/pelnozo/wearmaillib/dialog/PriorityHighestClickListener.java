/*
 * Sends priority 2, the largest value the dialog sends; the click is ignored when no listener is
 * set.
 */
package com.pelnozo.wearmaillib.dialog;

import android.view.View;

class PriorityHighestClickListener implements View.OnClickListener {
	final PriorityDialog dialog;

	PriorityHighestClickListener(PriorityDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		if (dialog.listener!=null) dialog.listener.onPrioritySelected(dialog, 2);
	}
	
}
