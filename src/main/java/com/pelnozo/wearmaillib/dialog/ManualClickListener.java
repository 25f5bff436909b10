/*
 * Forwards a click from the owning SenderDialog to its listener as onSelect with code 1; with no
 * listener attached it dismisses the dialog and logs an error.
 */
package com.pelnozo.wearmaillib.dialog;

import android.util.Log;
import android.view.View;

class ManualClickListener implements View.OnClickListener {
    final SenderDialog owner;

    ManualClickListener(SenderDialog o) {
        owner = o;
    }

    @Override
    public void onClick(View v) {
    	if(owner.listener == null) {
    		owner.dismiss();
    		Log.e(SenderDialog.TAG, "listener null");
    	}
    	else {
    		owner.listener.onSelect(owner, 1);
    	}
    }
}
