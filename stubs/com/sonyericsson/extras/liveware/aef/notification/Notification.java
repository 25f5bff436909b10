/*
 * Stand-in for the Sony SmartExtension API class Notification (LiveWare notification contract;
 * Sony ships it only as an SDK add-on, no registry serves it). Written from what this app calls:
 * Event.URI, the EventColumns names and the Intents extras.
 */
package com.sonyericsson.extras.liveware.aef.notification;

import android.net.Uri;

/** Names of the accessory host's notification event table and of its intents. */
public class Notification {

	/** Authority of the host's notification provider (here: this package's name). */
	private static final String AUTHORITY = "com.sonyericsson.extras.liveware.aef.notification";

	/** The host's table of notification events. */
	public static class Event {
		public static final Uri URI = Uri.parse("content://" + AUTHORITY + "/event");
	}

	/** Columns of an event row. */
	public interface EventColumns {
		String READ_STATUS = "read_status";
		String DISPLAY_NAME = "display_name";
		String MESSAGE = "message";
		String PERSONAL = "personal";
		String PUBLISHED_TIME = "publish_time";
		String SOURCE_ID = "source_id";
		String FRIEND_KEY = "friend_key";
	}

	/** Extras of the intents the host sends to the extension. */
	public interface Intents {
		/** Which action of an event was chosen ("action_1" to "action_3"). */
		String EXTRA_ACTION = "action";
		/** The _id of the event the action was chosen on. */
		String EXTRA_EVENT_ID = "event_id";
	}
}
