/*
 * Runnable that clears the owner's syncStarted flag, builds the static account object from the
 * application context, package name, device id and config values, and then hands that object to
 * each registered listener.
 */
package com.pelnozo.wearmaillib;

import com.b.a.a.a.e;
import com.b.a.a.a.o;

class AppInitializer implements Runnable {

	final WearMailApplication owner;

	AppInitializer(WearMailApplication application) {
		this.owner = application;
	}

	@Override
	public void run() {
		owner.syncStarted = false;

		String android_id = AlertUtils.getDeviceId(owner.getApplicationContext());
		WearMailApplication.account = new e(owner.getApplicationContext(), new o(
				owner.getApplicationContext(), new com.b.a.a.a.a_2(
						AppConfig.secretBytes, owner.getPackageName(), android_id)), AppConfig.licenseKey);

		// The owner is locked while the static listener list is walked, so code that changes the
		// list under the same lock cannot interleave with the notification.
		synchronized(owner) {
			for (WearMailApplication.AccountListener l : WearMailApplication.listeners) {
				l.onAccountReady(WearMailApplication.account);
			}
		}

	}

}
