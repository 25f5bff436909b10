/*
 * Sends a repeat count of 4 to the dialog's listener; with no listener it only logs an error and
 * returns.
 */
package com.pelnozo.wearmaillib.dialog;

import android.util.Log;
import android.view.View;

class RepeatFourClickListener implements View.OnClickListener {
	final RepeatCountDialog dialog;

	RepeatFourClickListener(RepeatCountDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		if (dialog.listener==null) {Log.e(RepeatCountDialog.TAG,"no listener"); return;}
		dialog.listener.onRepeatCountSelected(dialog, 4);
	}
	
}
