/*
 * Handles the profile dialog's cancel button: it calls the listener's onCancelled when one is set,
 * and otherwise dismisses the dialog itself, swallowing any exception from dismiss.
 */
package com.pelnozo.wearmaillib.dialog;

import android.util.Log;
import android.view.View;

class ProfileCancelClickListener implements View.OnClickListener {
	final ProfileDialog dialog;

	ProfileCancelClickListener(ProfileDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		if (dialog.listener==null) {
			Log.w(ProfileDialog.TAG,"no listener");
			try{dialog.dismiss();}catch(Exception e){}
		}
		else dialog.listener.onCancelled(dialog);
	}
	
}
