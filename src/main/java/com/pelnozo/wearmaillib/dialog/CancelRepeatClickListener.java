/*
 * Routes a cancel click on a RepeatIntervalDialog to its listener's onCancelled. With no listener
 * it logs a warning and closes the dialog itself.
 */
package com.pelnozo.wearmaillib.dialog;

import android.util.Log;
import android.view.View;

class CancelRepeatClickListener implements View.OnClickListener {
    final RepeatIntervalDialog owner;

    CancelRepeatClickListener(RepeatIntervalDialog o) {
        owner = o;
    }

    @Override
    public void onClick(View v) {
        if(owner.listener == null) {
            Log.w(RepeatIntervalDialog.TAG, "no listener");
            // An Exception thrown by dismiss is caught and dropped here, so it does not escape the
            // click handler.
            try {
            	owner.dismiss();
            }
            catch(Exception dismissException) {
            	
            }
        }
        else {
        	owner.listener.onCancelled(owner);
        }
        
    }
}
