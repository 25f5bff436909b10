/*
 * Handles the phone dialog's cancel button: it hands the cancel to the listener when one is set,
 * and otherwise dismisses the dialog itself, ignoring any exception from dismiss.
 */
package com.pelnozo.wearmaillib.dialog;

import android.util.Log;
import android.view.View;

class PhoneCancelClickListener implements View.OnClickListener {
	final PhoneNumberDialog dialog;

	PhoneCancelClickListener(PhoneNumberDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		if (dialog.listener==null) {
			Log.w(PhoneNumberDialog.TAG,"no listener");
			try{dialog.dismiss();}catch(Exception e){}
		}
		else dialog.listener.onCancelled(dialog);
	}
	
}
