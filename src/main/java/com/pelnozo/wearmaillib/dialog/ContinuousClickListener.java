/*
 * Sends -1 to the RepeatIntervalDialog listener's onRepeatIntervalSelected; it is the only
 * negative value among that dialog's interval buttons. With no listener it only logs, and the
 * dialog stays open.
 */
package com.pelnozo.wearmaillib.dialog;

import android.util.Log;
import android.view.View;

class ContinuousClickListener implements View.OnClickListener {
    final RepeatIntervalDialog owner;

    ContinuousClickListener(RepeatIntervalDialog o) {
        owner = o;
    }

    @Override
    public void onClick(View v) {
        if(owner.listener == null) {
            Log.e(RepeatIntervalDialog.TAG, "no listener");
        }
        else {
        	owner.listener.onRepeatIntervalSelected(owner, -1);
        }
    }
}
