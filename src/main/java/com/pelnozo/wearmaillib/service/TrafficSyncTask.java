/*
 * Runnable behind startSyncInBackground that runs one traffic sync. Then, even if the sync throws,
 * it clears the syncing flag and notifies any registered listener that the check is complete.
 */
package com.pelnozo.wearmaillib.service;

import android.content.Context;

class TrafficSyncTask implements Runnable {

    private final Context context;

    TrafficSyncTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        try {
            TrafficAlertManager.syncTraffic(context);
        } finally {
            TrafficAlertManager.syncing = false;
            if (TrafficAlertManager.listener != null) {
                TrafficAlertManager.listener.onCheckComplete();
            }
        }
    }
}
