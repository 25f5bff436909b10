/*
 * Posted by ResetCallback; it rebuilds the manager by calling stop and then start.
 */
package com.pelnozo.wearmaillib.service.account;

import android.util.Log;

class ResetTask implements Runnable {
	final AccountManager.ResetCallback callback;

	ResetTask(AccountManager.ResetCallback callback) {
		this.callback = callback;
	}

	public void run() {
		Log.w(AccountManager.TAG,
				"reset(): account monitor has requested a reset");
		callback.manager.stop();
		callback.manager.start();
	}
}
