/*
 * Passes 600000, ten times the 60000 that OneMinuteClickListener sends, to the
 * RepeatIntervalDialog listener. With no listener it only logs an error, and the dialog stays
 * open.
 */
package com.pelnozo.wearmaillib.dialog;

import android.util.Log;
import android.view.View;

class TenMinutesClickListener implements View.OnClickListener {
    final RepeatIntervalDialog owner;

    TenMinutesClickListener(RepeatIntervalDialog o) {
        owner = o;
    }

    @Override
    public void onClick(View v) {
        if(owner.listener == null) {
            Log.e(RepeatIntervalDialog.TAG, "no listener");
        }
        else {
        	owner.listener.onRepeatIntervalSelected(owner, 600000);
        }
    }
}
