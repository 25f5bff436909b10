/*
 * Routes a cancel click on an SmsTriggerDialog to its listener's onCancel. With no listener it
 * logs a warning and closes the dialog itself.
 */
package com.pelnozo.wearmaillib.dialog;

import android.util.Log;
import android.view.View;

class CancelTriggerClickListener implements View.OnClickListener {
    final SmsTriggerDialog owner;

    CancelTriggerClickListener(SmsTriggerDialog o) {
        owner = o;
    }

    @Override
    public void onClick(View v) {
        if(owner.listener == null) {
            Log.w(SmsTriggerDialog.TAG, "no listener");
            // Any Exception from dismiss is caught and dropped, so it does not leave onClick.
            try {
            	owner.dismiss();
            }
            catch(Exception dismissException) {
            	
            }
        }
        else {
        	owner.listener.onCancel(owner);
        }
        
    }
}
