package com.pelnozo.wearmaillib;

import android.content.Context;

import java.util.ArrayList;

/**
 * Icons and labels for notification icons, message commands, Pebble vibration patterns and
 * notification priorities.
 *
 * Command ids, as the command dialogs report them: -1 none, 0 open, 1 delete the notification,
 * 2 canned reply (a voice reply with choices on a wearable), 3 mark as read, 4 delete all
 * notifications, 5 mark high priority, 6 delete the message, 8 quick reply, 9 archive.
 */
public class NotificationResources {

	/**
	 * Notification icons in the order the icon dialog shows them; a stored icon id is a position
	 * in this list. Position 12 is the plain mail icon, the default of the notification builder.
	 */
	private static final int[] icons = new int[] {
		Resources.Drawable.ic_not_3652,
		Resources.Drawable.ic_not_aim2,
		Resources.Drawable.ic_not_aol2,
		Resources.Drawable.ic_not_audio,
		Resources.Drawable.ic_not_blue,
		Resources.Drawable.ic_not_chat,
		Resources.Drawable.ic_not_exchange2,
		Resources.Drawable.ic_not_exclamation,
		Resources.Drawable.ic_not_gmail2,
		Resources.Drawable.ic_not_green,
		Resources.Drawable.ic_not_hotmail2,
		Resources.Drawable.ic_not_icloud2,
		Resources.Drawable.ic_not_mail,
		Resources.Drawable.ic_not_orange,
		Resources.Drawable.ic_not_other2,
		Resources.Drawable.ic_not_pink,
		Resources.Drawable.ic_not_purple,
		Resources.Drawable.ic_not_red,
		Resources.Drawable.ic_not_teal,
		Resources.Drawable.ic_not_yahoo2,
		Resources.Drawable.ic_not_yellow
	};

	private NotificationResources() {
	}

	/**
	 * Drawable for a stored icon id. An id that is no position in the list (the launcher icon
	 * that callers store as the default) gives the launcher icon.
	 */
	public static int getIconResource(int iconId) {
		if (iconId >= 0 && iconId < icons.length) {
			return icons[iconId];
		}
		return Resources.Drawable.ic_launcher;
	}

	/** The icon drawables as Integers, in list order. */
	public static ArrayList getIconList() {
		ArrayList list = new ArrayList(icons.length);
		for (int icon : icons) {
			list.add(icon);
		}
		return list;
	}

	/** Icon of a command's action button on the phone notification. */
	public static int getActionIcon(Context context, int command) {
		switch (command) {
		case 0:
			return Resources.Drawable.ic_not_action_open;
		case 1:
			return Resources.Drawable.ic_not_action_delete;
		case 2:
			return Resources.Drawable.ic_not_action_reply;
		case 3:
			return Resources.Drawable.ic_not_action_mark_as_read;
		case 4:
			return Resources.Drawable.ic_not_action_delete;
		case 5:
			return Resources.Drawable.ic_not_high_pri;
		case 6:
			return Resources.Drawable.ic_not_action_delete_message;
		case 8:
			return Resources.Drawable.ic_not_action_quick_reply;
		case 9:
			return Resources.Drawable.ic_not_action_archive;
		default:
			return Resources.Drawable.ic_not_action_invisible;
		}
	}

	/** Icon of a command's wearable action; the canned reply is a voice reply there. */
	public static int getActionIconForStatus(Context context, int command) {
		if (command == 2) {
			return Resources.Drawable.ic_not_voice_reply;
		}
		return getActionIcon(context, command);
	}

	/** Full label of a command (string resource). */
	public static int getActionLabel(Context context, int command) {
		switch (command) {
		case -1:
			return Resources.String.none;
		case 0:
			return Resources.String.open;
		case 1:
			return Resources.String.delete;
		case 2:
			return Resources.String.canned_reply;
		case 3:
			return Resources.String.mark_as_read;
		case 4:
			return Resources.String.delete_all;
		case 5:
			return Resources.String.mark_high_priority;
		case 6:
			return Resources.String.delete_message;
		case 8:
			return Resources.String.quick_reply;
		case 9:
			return Resources.String.archive;
		default:
			return Resources.String.unknown;
		}
	}

	/** Short label of a command for an action button (string resource). */
	public static int getActionLabelCompact(Context context, int command) {
		if (command == 5) {
			return Resources.String.mark_high_pri;
		}
		return getActionLabel(context, command);
	}

	/**
	 * Short name of a command. Watch menus show it and match a chosen option against it, so it
	 * must stay the same text for the same command.
	 */
	public static String getActionName(Context context, int command) {
		return context.getString(getActionLabelCompact(context, command));
	}

	/** Label of a command's action on a wearable. */
	public static String getActionDescription(Context context, int command) {
		switch (command) {
		case 0:
			return context.getString(Resources.String.open_on_phone);
		case 1:
			return context.getString(Resources.String.delete_notification);
		case 2:
			return context.getString(Resources.String.voice_reply);
		case 3:
			return context.getString(Resources.String.mark_message_as_read);
		case 4:
			return context.getString(Resources.String.delete_all_notifications);
		case 5:
			return context.getString(Resources.String.mark_message_high_priority);
		default:
			return context.getString(getActionLabel(context, command));
		}
	}

	/** Hint that explains a command (string resource). */
	public static int getActionHint(Context context, int command) {
		switch (command) {
		case -1:
			return Resources.String.hint_none;
		case 0:
			return Resources.String.hint_open;
		case 1:
			return Resources.String.hint_delete;
		case 2:
			return Resources.String.hint_reply;
		case 3:
			return Resources.String.hint_mark_as_read;
		case 4:
			return Resources.String.hint_delete_all;
		case 5:
			return Resources.String.hint_mark_high_priority;
		case 6:
			return Resources.String.hint_delete_message;
		case 8:
			return Resources.String.hint_quick_reply;
		case 9:
			return Resources.String.hint_archive;
		default:
			return Resources.String.hint_none;
		}
	}

	/** Hint of a command that may also be "none" (-1), as on the watch command rows. */
	public static int getNoneHint(Context context, int command) {
		return getActionHint(context, command);
	}

	/** Name of a Pebble vibration pattern: 0 short, 1 long, 2 short-short. */
	public static int getStringResource(int pattern) {
		switch (pattern) {
		case 1:
			return Resources.String.long_string;
		case 2:
			return Resources.String.short_short;
		default:
			return Resources.String.short_string;
		}
	}

	public static class PriorityLabels {

		/** Label of a notification priority from -2 (minimum) to 2 (maximum). */
		public static int getPriorityLabel(int priority) {
			switch (priority) {
			case -2:
				return Resources.String.min_priority;
			case -1:
				return Resources.String.low_priority;
			case 1:
				return Resources.String.high_priority;
			case 2:
				return Resources.String.max_priority;
			default:
				return Resources.String.default_priority;
			}
		}
	}
}
