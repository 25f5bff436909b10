/*
 * Broadcast receiver that only logs: it writes a warning for a missing action and for the
 * smartwatch connected and disconnected actions.
 */
package com.pelnozo.wearmaillib.toq;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelnozo.wearmaillib.AppLog;

class ToqConnectionReceiver extends BroadcastReceiver {

    private static final String logTag = ToqConnectionReceiver.class.getName();

    @Override
    public void onReceive(Context context, Intent intent) {

        final String action = intent.getAction();
        // The null check comes first because equals is called on action; any other non-null action
        // falls through with no log.
        if (action == null) {
            AppLog.w(logTag, "Toq: onReceive: action null");
        } else if (action.equals("com.qualcomm.toq.smartwatch.connected")) {
            AppLog.w(logTag, "Toq: onReceive: Connected");
        } else if (action.equals("com.qualcomm.toq.smartwatch.disconnected")) {
            AppLog.w(logTag, "Toq: onReceive: Disconnected");
        }
    }
}
