/*
 * Sends a repeat count of 1 to the dialog's listener; with no listener it logs an error and sends
 * nothing.
 */
package com.pelnozo.wearmaillib.dialog;

import android.util.Log;
import android.view.View;

class RepeatOneClickListener implements View.OnClickListener {
	final RepeatCountDialog dialog;

	RepeatOneClickListener(RepeatCountDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		if (dialog.listener==null) {Log.e(RepeatCountDialog.TAG,"no listener"); return;}
		dialog.listener.onRepeatCountSelected(dialog, 1);
	}
	
}
