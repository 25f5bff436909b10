/*
 * Data set observer on the alert cursor that sets the manager's pendingUpdate flag on each change,
 * so the reload waits for the next checkAlerts call. Invalidation just passes to the base class.
 */
package com.pelnozo.wearmaillib.service;

import android.database.DataSetObserver;

import com.pelnozo.wearmaillib.log.Logger;

class AlertDataSetObserver extends DataSetObserver {
	
	final AlertManager manager;

	AlertDataSetObserver(AlertManager manager) {
		this.manager = manager;
	}

	@Override
	public void onChanged() {
		Logger.info(AlertManager.TAG, "AlertManager: pending update");
		manager.pendingUpdate = true;
		super.onChanged();
	}

	@Override
	public void onInvalidated() {
		super.onInvalidated();
	}
}
