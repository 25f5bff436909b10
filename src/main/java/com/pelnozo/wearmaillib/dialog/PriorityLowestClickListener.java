/*
 * Sends priority -2, the smallest value the dialog sends; the click is ignored when no listener is
 * set.
 */
package com.pelnozo.wearmaillib.dialog;

import android.view.View;

class PriorityLowestClickListener implements View.OnClickListener {
	final PriorityDialog dialog;

	PriorityLowestClickListener(PriorityDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		if (dialog.listener!=null) dialog.listener.onPrioritySelected(dialog, -2);
	}
	
}
