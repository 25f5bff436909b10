/*
 * Passes 60000, the smallest positive value among the RepeatIntervalDialog buttons, to that
 * dialog's listener. With no listener it only logs an error, and the dialog stays open.
 */
package com.pelnozo.wearmaillib.dialog;

import android.util.Log;
import android.view.View;

class OneMinuteClickListener implements View.OnClickListener {
    final RepeatIntervalDialog owner;

    OneMinuteClickListener(RepeatIntervalDialog o) {
        owner = o;
    }

    @Override
    public void onClick(View v) {
        if(owner.listener == null) {
            Log.e(RepeatIntervalDialog.TAG, "no listener");
        }
        else {
        	owner.listener.onRepeatIntervalSelected(owner, 60000);
        }
    }
}
