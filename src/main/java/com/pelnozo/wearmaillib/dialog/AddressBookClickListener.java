/*
 * Forwards a click from the owning SenderDialog to its listener as onSelect with code 2; with no
 * listener attached it dismisses the dialog and logs an error.
 */
package com.pelnozo.wearmaillib.dialog;

import android.util.Log;
import android.view.View;

class AddressBookClickListener implements View.OnClickListener {
    final SenderDialog owner;

    AddressBookClickListener(SenderDialog o) {
        owner = o;
    }

    @Override
    public void onClick(View v) {
    	if(owner.listener == null) {
    		owner.dismiss();
    		Log.e(SenderDialog.TAG, "listener null");
    	}
    	else {
    		owner.listener.onSelect(owner, 2);
    	}
    }
}
