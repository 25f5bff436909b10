package com.pelnozo.wearmaillib.dialog;

import android.util.Log;
import android.view.View;

class PriorityCancelClickListener implements View.OnClickListener {
	final PriorityDialog dialog;

	PriorityCancelClickListener(PriorityDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		// Without a listener the dialog dismisses itself; otherwise dismissing is left to the
		// listener.
		if (dialog.listener==null) {
			Log.w(PriorityDialog.TAG,"no listener");
			try{dialog.dismiss();}catch(Exception e){}
		}
		else dialog.listener.onCancelled(dialog);
	}
	
}
