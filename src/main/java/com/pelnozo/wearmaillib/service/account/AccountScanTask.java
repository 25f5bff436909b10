/*
 * Body of the thread started by startScanning. It runs scanAccounts, then, even if that throws,
 * clears scanning, releases the wake lock and reschedules the alarm when it is unset or a rescan
 * is pending.
 */
package com.pelnozo.wearmaillib.service.account;

import android.util.Log;

class AccountScanTask implements Runnable {
	final AccountManager manager;

	AccountScanTask(AccountManager manager) {
		this.manager = manager;
	}

	public void run() {
		try {
			manager.scanAccounts();
			manager.scanThread = null;
		}
		finally {
			manager.scanning = false;
			Log.i(AccountManager.TAG, "AccountManager: Releasing wakelock");
			manager.wakeLock.release();
			if (!manager.policy.isAlarmSet() || manager.rescanRequested) {
				manager.policy.scheduleFromAccounts();
				manager.rescanRequested = false;
			}
		}
	}
}
