/*
 * Content observer on the alert cursor: every change only sets the manager's pendingUpdate flag,
 * so the next checkAlerts call requeries the alerts. It also accepts self-change notifications.
 */
package com.pelnozo.wearmaillib.service;

import android.database.ContentObserver;
import android.os.Handler;

import com.pelnozo.wearmaillib.log.Logger;

class AlertCursorObserver extends ContentObserver {
	final AlertManager manager;

	AlertCursorObserver(AlertManager manager, Handler h) {
		super(h);
		this.manager = manager;
	}

	@Override
	public void onChange(boolean self) {
		Logger.info(AlertManager.TAG, "AlertManager: pending update");
		manager.pendingUpdate = true;
	}

	@Override
	public boolean deliverSelfNotifications() {
		return true;
	}
}
