/*
 * Passes 120000, twice the 60000 that OneMinuteClickListener sends, to the RepeatIntervalDialog
 * listener. With no listener it only logs an error, and the dialog stays open.
 */
package com.pelnozo.wearmaillib.dialog;

import android.util.Log;
import android.view.View;

class TwoMinutesClickListener implements View.OnClickListener {
    final RepeatIntervalDialog owner;

    TwoMinutesClickListener(RepeatIntervalDialog o) {
        owner = o;
    }

    @Override
    public void onClick(View v) {
        if(owner.listener == null) {
            Log.e(RepeatIntervalDialog.TAG, "no listener");
        }
        else {
        	owner.listener.onRepeatIntervalSelected(owner, 120000);
        }
    }
}
