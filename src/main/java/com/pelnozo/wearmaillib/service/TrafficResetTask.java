/*
 * Runnable behind startResetInBackground that performs a late-style usage reset, stamped one month
 * back, and clears the resetting flag even if the reset throws.
 */
package com.pelnozo.wearmaillib.service;

import android.content.Context;

class TrafficResetTask implements Runnable {

    private final Context context;

    TrafficResetTask(Context context) {
        this.context = context;
    }

    @Override
    public synchronized void run() {
        try {
            TrafficAlertManager.resetUsage(context, false);
        } finally {
        	TrafficAlertManager.resetting = false;
        }
    }
}
