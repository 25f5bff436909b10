/*
 * A Handler that, on any message, starts the manager's refreshTask on a new thread, so the refresh
 * work never runs on the handler's own thread.
 */
package com.pelnozo.wearmaillib.toq;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler {
    final ToqAppletManager manager;

    RefreshHandler(final ToqAppletManager manager) {
        this.manager = manager;
    }

    @Override
    public void handleMessage(final Message msg) {
        super.handleMessage(msg);

        // Do the lengthy processing in background thread
        new Thread(manager.refreshTask).start();
    }
}
