/*
 * Stand-in for the Sony SmartExtension utils class NotificationUtil (Sony ships it only as an SDK
 * add-on, no registry serves it). Written from what this app calls: getSourceId and
 * deleteAllEvents.
 */
package com.sonyericsson.extras.liveware.extension.util.notification;

import android.content.Context;

import com.sonyericsson.extras.liveware.aef.notification.Notification;

/** Helpers for the host's notification events. */
public class NotificationUtil {

	/**
	 * The host's id for the extension's source, or -1 when the source is not registered. No host
	 * is present to register with, so it is always -1.
	 */
	public static long getSourceId(Context context, String extensionSpecificId) {
		return -1;
	}

	/** Deletes every event of the extension; the number deleted, or -1 on failure. */
	public static int deleteAllEvents(Context context) {
		try {
			return context.getContentResolver().delete(Notification.Event.URI, null, null);
		} catch (Exception e) {
			return -1;
		}
	}
}
