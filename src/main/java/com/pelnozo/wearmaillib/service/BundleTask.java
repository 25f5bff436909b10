/*
 * Passes the stored bundle to the service's repeat controller as a repeat alarm, on whichever
 * thread runs it.
 */
package com.pelnozo.wearmaillib.service;

import android.os.Bundle;

class BundleTask implements Runnable {
	final WearMailService service;
	private final Bundle bundle;
	
	BundleTask(WearMailService service, Bundle bundle) {
		this.service = service;
		this.bundle = bundle;
	}

	public void run() {
		service.repeatController.onRepeatAlarm(bundle);
	}
}
