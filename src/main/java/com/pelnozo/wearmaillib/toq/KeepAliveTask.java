package com.pelnozo.wearmaillib.toq;

class KeepAliveTask implements Runnable {

    final ToqAppletManager m;

    KeepAliveTask( ToqAppletManager m ) {
        this.m = m;
    }

    @Override
    public void run() {
        try {

            m.initialize();
            // 5 * 60 * 1000 = 300000 ms. Skipped if initialize throws.
            m.refreshHandler.sendEmptyMessageDelayed(1, 5 * 60 * 1000);
        } catch (final Exception e) {
        }
    }
}
