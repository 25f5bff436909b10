/*
 * Forwards a cancel click on a RepeatCountDialog to its listener's onCancelled. Without a listener
 * it only logs a warning and does not dismiss the dialog.
 */
package com.pelnozo.wearmaillib.dialog;

import android.util.Log;
import android.view.View;

class RepeatCountCancelClickListener implements View.OnClickListener {
    final RepeatCountDialog owner;

    RepeatCountCancelClickListener(RepeatCountDialog o) {
        owner = o;
    }

    @Override
    public void onClick(View v) {
        if(owner.listener == null) {
            Log.w(RepeatCountDialog.TAG, "no listener");
        }
        else {
        	owner.listener.onCancelled(owner);
        }
        
    }
}
