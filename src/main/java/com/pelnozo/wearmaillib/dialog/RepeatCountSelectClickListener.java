/*
 * Reports -1 through the RepeatCountDialog listener's onRepeatCountSelected. With no listener it
 * logs an error and takes no other action.
 */
package com.pelnozo.wearmaillib.dialog;

import android.util.Log;
import android.view.View;

class RepeatCountSelectClickListener implements View.OnClickListener {
    final RepeatCountDialog owner;

    RepeatCountSelectClickListener(RepeatCountDialog o) {
        owner = o;
    }

    @Override
    public void onClick(View v) {
        if(owner.listener == null) {
            Log.e(RepeatCountDialog.TAG, "no listener");
        }
        else {
        	owner.listener.onRepeatCountSelected(owner, -1);
        }
    }
}
