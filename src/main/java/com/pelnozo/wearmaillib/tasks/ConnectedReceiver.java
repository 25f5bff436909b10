/*
 * Broadcast receiver that PebbleManager registers for watch-connected events. Each broadcast only
 * writes an info entry through Logger.
 */
package com.pelnozo.wearmaillib.tasks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelnozo.wearmaillib.log.Logger;

class ConnectedReceiver extends BroadcastReceiver {

    final PebbleManager manager;

    ConnectedReceiver(PebbleManager m) {
        super();
        this.manager = m;
    }

    @Override
    public void onReceive(Context cntxt, Intent intent) {
        Logger.info(PebbleManager.TAG, "Pebble connected: Device in range");
    }

}
