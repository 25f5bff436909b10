/*
 * Bridges scan threads back to the manager. Per-message events are ignored, and each finished scan
 * is posted to the handler as a ConnectEventTask.
 */
package com.pelnozo.wearmaillib.service.account;

class MonitorEventForwarder implements AccountScanThread.ScanCallback {

	final AccountManager manager;

	MonitorEventForwarder(AccountManager manager) {
		this.manager = manager;
	}

	public void onMessageScanned(AccountScanThread monitor, int accountId, String protocolName, int passNumber) {
	}

	public void onScanFinished(AccountScanThread monitor, int accountId, int status) {
		manager.handler.post(new ConnectEventTask(this, accountId, status, monitor));
	}

}
