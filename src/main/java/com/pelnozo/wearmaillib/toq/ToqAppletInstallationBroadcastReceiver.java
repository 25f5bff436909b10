/*
 * Broadcast receiver that fetches the shared ToqAppletManager and installs the watch applet
 * whenever the manager reports that it is not installed. Receiving the broadcast after a
 * successful install leaves things unchanged.
 */
package com.pelnozo.wearmaillib.toq;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelnozo.wearmaillib.log.Logger;

public class ToqAppletInstallationBroadcastReceiver extends BroadcastReceiver {
    private static final String logTag = ToqAppletInstallationBroadcastReceiver.class.getName();
    @Override
    public void onReceive(final Context context, final Intent intent) {
        Logger.debug("DeckOfCards",  "Toq Installation Broadcast receiver: " + intent);
        // Get the singleton instance
        ToqAppletManager mgr = ToqAppletManager.getInstance(context);
        if (!mgr.isInstalled()) {
            Logger.info(logTag, "Toq: not installed, installing");
            mgr.install(context);
        }
    }

}
