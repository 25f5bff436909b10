/*
 * Routes a cancel click on a SliderDialog to its listener's onCancel. With no listener it logs a
 * warning and closes the dialog itself.
 */
package com.pelnozo.wearmaillib.dialog;

import android.util.Log;
import android.view.View;

class CancelSliderClickListener implements View.OnClickListener {
    final SliderDialog owner;

    CancelSliderClickListener(SliderDialog o) {
        owner = o;
    }

    @Override
    public void onClick(View v) {
        if(owner.listener == null) {
            Log.w(SliderDialog.TAG, "no listener");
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
