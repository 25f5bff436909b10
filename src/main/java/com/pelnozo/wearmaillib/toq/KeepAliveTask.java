/*
 * Runnable that calls initialize on the given ToqAppletManager and logs any exception as a warning
 * instead of letting it escape, then posts message 1 to the manager's refreshHandler.
 */
package com.pelnozo.wearmaillib.toq;

import android.util.Log;

class KeepAliveTask implements Runnable {

    final ToqAppletManager m;

    KeepAliveTask( ToqAppletManager m ) {
        this.m = m;
    }

    @Override
    public void run() {
        try {

            m.initialize();
        } catch (final Exception e) {
            Log.w("KeepAliveTask", "initialize failed", e);
        }
        // 5 * 60 * 1000 = 300000 ms. Scheduled even if initialize throws.
        m.refreshHandler.sendEmptyMessageDelayed(1, 5 * 60 * 1000);
    }
}
