/*
 * Wraps a listener call together with its preferences and key, so the call can be handed to
 * anything that runs a Runnable. When it runs, it calls updateViews(prefs, key).
 */
package com.pelnozo.wearmaillib.fragment;

import android.content.SharedPreferences;

class PrefsUpdateRunnable implements Runnable {
    final DataUsageFragment.PrefsChangeListener listener;

    private final SharedPreferences prefs;
    private final String key;

    PrefsUpdateRunnable(DataUsageFragment.PrefsChangeListener listener, SharedPreferences prefs, String key) {
        this.listener = listener;
        this.prefs = prefs;
        this.key = key;
    }

    @Override
    public void run() {
        listener.updateViews(prefs, key);
    }
}
