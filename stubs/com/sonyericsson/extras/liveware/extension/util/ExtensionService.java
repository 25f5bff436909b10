/*
 * Stand-in for the Sony SmartExtension utils class ExtensionService (Sony ships it only as an SDK
 * add-on, no registry serves it). Written from what this app calls and overrides. No LiveWare host
 * or accessory exists for it: registration reports failure and the service stops after each job.
 */
package com.sonyericsson.extras.liveware.extension.util;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.sonyericsson.extras.liveware.aef.notification.Notification;
import com.sonyericsson.extras.liveware.extension.util.registration.RegistrationInformation;

/** Base of an accessory extension service: registration with the host and the host's events. */
public abstract class ExtensionService extends Service {

	public ExtensionService(String extensionKey) {
	}

	/**
	 * An intent naming an event and an action is a view event and goes to onViewEvent. The
	 * framework's onStart is not called from here.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && intent.hasExtra(Notification.Intents.EXTRA_EVENT_ID)
				&& intent.hasExtra(Notification.Intents.EXTRA_ACTION)) {
			onViewEvent(intent);
		}
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Registers the extension, or updates its registration, with the host. No host is present, so
	 * the result is always false.
	 */
	protected void registerOrUpdate(boolean onlySources) {
		onRegisterResult(false);
	}

	/** Stops the service unless it must keep running for a connected accessory; none connects. */
	protected void stopSelfCheck() {
		stopSelf();
	}

	/** An action was chosen on an event on the accessory. */
	protected void onViewEvent(Intent intent) {
	}

	/** The host asks for the extension's events to be refreshed. */
	protected void onRefreshRequest() {
	}

	/** Result of registerOrUpdate. */
	public void onRegisterResult(boolean result) {
	}

	/** What the extension registers with the host. */
	protected abstract RegistrationInformation getRegistrationInformation();

	/** Whether the service should stay while an accessory is connected. */
	protected abstract boolean keepRunningWhenConnected();
}
