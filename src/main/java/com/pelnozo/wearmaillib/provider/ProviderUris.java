/*
 * Gathers static lookup tables and content-provider helpers: content URIs built from one
 * configured authority, resource lookups that turn stored integer codes into drawables and
 * strings, a fixed table of accessory capabilities, a fixed table of mail server presets, and
 * small read, insert and delete helpers over the provider. initUris must run before any helper
 * that touches a Uri field, because every query, insert and delete here reads those static fields
 * and they stay null until that call. Alert creation feeds trigger creation: createAlert inserts
 * an alert row, takes the new row id from the returned URI and hands it to the private
 * insertTrigger. Server presets are looked up by provider index and protocol code. The
 * sync-interval helpers convert between millisecond values and localized labels. All state is
 * static and shared across the process.
 */
package com.pelnozo.wearmaillib.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.obtetra.activity.ActivityHelper;
import com.pelnozo.wearmaillib.AppConfig;
import com.pelnozo.wearmaillib.Resources;
import com.pelnozo.wearmaillib.log.Logger;

import java.util.Hashtable;
import java.util.Vector;

public class ProviderUris {
	
	/**
	 * Tag for log lines from the nested classes that have no tag of their own (Triggers, EwsState,
	 * AccountState); AlertHelper and Profiles shadow it with private tags of their own.
	 */
	public static final String logTag = ProviderUris.class.getName();
	
	/**
	 * Content URIs, one per provider table. They are null until initUris runs, so a helper below
	 * that queries, inserts or deletes before that call hands a null Uri to the resolver.
	 */
	public static Uri accountUri;
	public static Uri folderUri;
	public static Uri historyUri;
	public static Uri profileUri;
	public static Uri alertUri;
	public static Uri batteryAlertUri;
	public static Uri triggerUri;
	public static Uri messageUri;
	public static Uri scheduleUri;
	public static Uri msgUri;
	public static Uri dataUri;
	public static Uri ewsUri;
	public static Uri popupUri;
	public static Uri vibrateUri;
	public static Uri autoRespondUri;
	public static Uri notificationUri;
	public static Uri cannedUri;
	
	public static void initUris() {		
	    batteryAlertUri = Uri.parse("content://" + AppConfig.providerAuthority + "/batteryAlert");
		accountUri = Uri.parse("content://" + AppConfig.providerAuthority + "/account");
		folderUri = Uri.parse("content://" + AppConfig.providerAuthority + "/folder");
		historyUri = Uri.parse("content://" + AppConfig.providerAuthority + "/history");
		profileUri = Uri.parse("content://" + AppConfig.providerAuthority + "/profile");
		alertUri = Uri.parse("content://" + AppConfig.providerAuthority + "/alert");
		triggerUri = Uri.parse("content://" + AppConfig.providerAuthority + "/trigger");
		scheduleUri = Uri.parse("content://" + AppConfig.providerAuthority + "/schedule");
		messageUri = Uri.parse("content://" + AppConfig.providerAuthority + "/message");	
		// messageUri and msgUri are separate paths; AccountState deletes from messageUri.
		msgUri = Uri.parse("content://" + AppConfig.providerAuthority + "/msg");		
		ewsUri = Uri.parse("content://" + AppConfig.providerAuthority + "/ews");
		dataUri = Uri.parse("content://" + AppConfig.providerAuthority + "/data");
		popupUri = Uri.parse("content://" + AppConfig.providerAuthority + "/popup");
		vibrateUri = Uri.parse("content://" + AppConfig.providerAuthority + "/vibrate");
		autoRespondUri = Uri.parse("content://" + AppConfig.providerAuthority + "/autoRespond");
		notificationUri = Uri.parse("content://" + AppConfig.providerAuthority + "/notification");	
		cannedUri = Uri.parse("content://" + AppConfig.providerAuthority + "/canned");
	}
	
	// Content URI that holds the items of the given kind; null for unknown kinds.
	public static Uri getUriForType(int type) {
		
		// Types 0 and 1 share the alert table, while 2 and 3 each have their own. The result is
		// null both for unknown types and for any type before initUris has run.
		switch(type) {
		case 0:
		case 1:
			return alertUri;
		case 2:
			return batteryAlertUri;
		case 3:
			return dataUri;
		default:
			return null;
		}
	}
	
	/**
	 * Exact comparison, not a bit test: 1, 2 and 4 count as silent, but a combined value such as 3
	 * or 6 returns false. The same three values pick the silent icon in getListIconRes and the
	 * silent label in getAlertLabelRes, so the three methods agree on which flags are silent.
	 */
	public static boolean isSilentFlag(int flag) {
		return flag==1 || flag==2 || flag==4;
	}
	
	public static int getListIconRes(int flag) {
		
		// 8, 16, 32 and every unlisted value all give the alert icon; only 1, 2, 4 and 128 change
		// the result.
		switch(flag) {
		case 1:
		case 2:
		case 4:
			return Resources.Drawable.ic_list_silent;
		case 8:
		case 16:
		case 32:
			return Resources.Drawable.ic_list_alert;
		case 128:
			return Resources.Drawable.ic_list_mail;
		default:
			return Resources.Drawable.ic_list_alert;
		}
	}
	
	public static int getAlertLabelRes(int flag, boolean highPri) {
		
		// highPri is read only for 8 and 16. For 32, which has no case here, the default plain
		// alert label is returned whatever highPri is.
		switch(flag) {
		case 1:
		case 2:
		case 4:
			return Resources.Drawable.silent;
		case 8:
		case 16:
			if( !highPri ) {
				return Resources.Drawable.alert;
			} else {
				return Resources.Drawable.alert_override;
			}
		case 128:
			return Resources.Drawable.mail;
		default:
			return Resources.Drawable.alert;
		}
	}
	
	/**
	 * Static registry of accessories: getDeviceNameRes gives the display name and devices gives
	 * the capability record for the same id.
	 */
	public static class Devices {
		
		public static class DeviceNames {
			
			/**
			 * Ids 0 to 7 match the indices of devices. Anything else returns -1, so callers should
			 * check for -1 before using the result as a string resource.
			 */
			public static final int getDeviceNameRes(int deviceId) {
				
				switch(deviceId) {
				case 0:
					return Resources.String.toq;
				case 1:
					return Resources.String.liveware;
				case 2:
					return Resources.String.pebble;
				case 4:
					return Resources.String.liveview;
				case 5:
					return Resources.String.metawatch;
				case 6:
					return Resources.String.motoactv;
				case 7:
					return Resources.String.android_wear;
				case 3:
					return Resources.String.pebble_app;
				default:
					return -1;
				}
			}
		}
		
		/**
		 * Display data for one accessory: its id, list icon, string resources for the notes body
		 * and command instructions, and the capability flags in options.
		 */
		public static class Device {
					
			/**
			 * Capability flags for one accessory. Every boolean starts false and becomes true only
			 * where the static block below sets it, while maxLines and numCommands both start at
			 * 3.
			 */
			public static class DeviceOptions {
				
				public boolean supportsNotes;
				public boolean supportsCommands;
				public boolean supportsSilent;
				public boolean supportsVibrate;
				public boolean supportsAlertOverride;
				/**
				 * Limit on shown lines; device 0 raises it to Integer.MAX_VALUE, which acts as no
				 * limit, and the other devices keep 3.
				 */
				public int maxLines = 3;
				/** Rows of the accessory settings screen; numCommands is the default command count (3, as the notification builders read it). */
				public boolean showClearAlerts;
				public boolean showVibrateOnCommand;
				public boolean showConfirmation;
				public int numCommands = 3;
			}
			
			/**
			 * deviceId equals this entry's index in devices, so devices[id] finds the record for
			 * an id.
			 */
			public int deviceId;
			public int iconRes;
			/**
			 * notesBodyRes and commandInstructionsRes stay 0 for ids 2 to 6, since the static
			 * block gives them only to devices 0, 1 and 7.
			 */
			public int notesBodyRes;
			public int commandInstructionsRes;
			/**
			 * Each Device creates its own DeviceOptions, so setting a flag on one device never
			 * changes another.
			 */
			public DeviceOptions options = new DeviceOptions();
		}
		
		/**
		 * Fixed table of eight accessories indexed by deviceId. The static block fills every slot
		 * from 0 to 7, so no entry is null. The array and its entries are public and mutable, so a
		 * change made anywhere is seen by all readers.
		 */
		public static Device[] devices = new Device[8];
		
		static {
			
			// TOQ
			Device device = new Device();
			// One local variable is reused for every entry, so each block must start with new
			// Device(); setting fields without it would overwrite the entry already stored.
			device.deviceId = 0;
			device.iconRes = Resources.Drawable.ic_list_toq;
			device.options.supportsNotes = true;
			device.options.supportsSilent = false;
			device.options.supportsVibrate = true;
			device.options.supportsAlertOverride = true;
			device.options.maxLines = Integer.MAX_VALUE;
			device.notesBodyRes = Resources.String.toq_notes_body;
			device.commandInstructionsRes = Resources.String.toq_command_instructions;
			device.options.supportsCommands = true;
			device.options.showVibrateOnCommand = true;
			// Only device 0 sets showConfirmation.
			device.options.showConfirmation = true;
			devices[0] = device;
			
			
			// LiveWare
			device = new Device();
			device.deviceId = 1;
			device.iconRes = Resources.Drawable.ic_list_liveware;
			device.options.supportsNotes = true;
			device.options.supportsSilent = false;
			device.options.supportsVibrate = true;
			device.options.supportsAlertOverride = true;
			device.notesBodyRes = Resources.String.sony_notes_body;
			device.commandInstructionsRes = Resources.String.sony_command_instructions;
			// Only device 1 sets showClearAlerts.
			device.options.showClearAlerts = true;
			device.options.supportsCommands = true;
			device.options.showVibrateOnCommand = true;
			devices[1] = device;
			
			
			// Pebble
			device = new Device();
			device.deviceId = 2;
			device.iconRes = Resources.Drawable.ic_list_pebble;
			device.options.supportsNotes = false;
			device.options.supportsSilent = false;
			device.options.supportsVibrate = false;
			device.options.supportsAlertOverride = false;
			devices[2] = device;
			
			
			// Android Pebble App
			device = new Device();
			device.deviceId = 3;
			device.iconRes = Resources.Drawable.ic_list_pebble;
			device.options.supportsNotes = true;
			device.options.supportsSilent = true;
			device.options.supportsVibrate = false;
			device.options.supportsAlertOverride = false;
			device.options.showVibrateOnCommand = true;
			devices[3] = device;
			
			
			// LiveView
			device = new Device();
			device.deviceId = 4;
			device.iconRes = Resources.Drawable.ic_list_liveview;
			device.options.supportsNotes = false;
			device.options.supportsSilent = false;
			device.options.supportsVibrate = false;
			device.options.supportsAlertOverride = false;
			devices[4] = device;
			
			
			// MetaWatch
			device = new Device();
			device.deviceId = 5;
			device.iconRes = Resources.Drawable.ic_list_metawatch;
			device.options.supportsNotes = false;
			device.options.supportsSilent = true;
			device.options.supportsVibrate = false;
			device.options.supportsAlertOverride = false;
			devices[5] = device;
			
			
			// Moto ACTV
			device = new Device();
			device.deviceId = 6;
			device.iconRes = Resources.Drawable.ic_list_motoactv;
			device.options.supportsNotes = false;
			device.options.supportsSilent = false;
			device.options.supportsVibrate = false;
			device.options.supportsAlertOverride = false;
			devices[6] = device;
			
			
			// Android Wear
			device = new Device();
			device.deviceId = 7;		
			device.iconRes = Resources.Drawable.ic_list_wear;
			device.options.supportsNotes = true;
			device.options.supportsSilent = false;
			device.options.supportsVibrate = false;
			device.options.supportsAlertOverride = true;
			// Explicitly sets the default of 3; leaving it out would give the same value.
			device.options.maxLines = 3;
			// Reuses device 0's notes body string but has its own command instructions.
			device.notesBodyRes = Resources.String.toq_notes_body;
			device.commandInstructionsRes = Resources.String.wear_command_instructions;
			device.options.supportsCommands = true;
			device.options.showVibrateOnCommand = true;
			devices[7] = device;
		}
	}
	
	public static class NotificationValues {
		
		/**
		 * Reads the notification row with the given _id and copies every column into a new
		 * ContentValues. Returns null when the resolver gives no cursor or no row matches. The
		 * finally block closes the cursor on every path, early returns included, and only the
		 * first row is copied if several match.
		 */
		public static ContentValues loadNotificationValues(Context context, int id) {
			
			ContentResolver resolver = context.getContentResolver();
			Cursor cursor = null;
			try {
				cursor = resolver.query(ProviderUris.notificationUri, null, "_id=?", new String[] {Integer.toString(id)}, null);
				if( cursor==null ) {
					return null;
				}
				
				if( cursor.getCount()<=0 ) {
					return null;
				}
				
				// A new cursor sits before the first row, so moveToFirst is needed before
				// cursorRowToContentValues can read it.
				cursor.moveToFirst();
				ContentValues values = new ContentValues();
				DatabaseUtils.cursorRowToContentValues(cursor, values);
				
				return values;
			}finally {
				if( cursor!=null ) {
					cursor.close();
				}
			}
		}
	}
	
	public static class AlertHelper {
		
		/**
		 * Shadows the outer logTag, so failures here are logged under AlertHelper's class name.
		 */
		private static final String logTag = AlertHelper.class.getName();
		
		/**
		 * Inserts the default alert row for a profile and message type: the type column is 1 here,
		 * while createAlert writes 2, and fireOrder is 0. A failed insert is only logged and
		 * returned as false; nothing is retried.
		 */
		public static boolean createDefaultAlert(Context context, int profileId, int type) {
			
			ContentResolver provider = context.getContentResolver();
			boolean success = false;
			ContentValues alertValues = new ContentValues();
			alertValues.put("name", context.getString(Resources.String.default_alert));
			alertValues.put("fireOrder", 0);
			alertValues.put("overrideSilent", 0);
			// Only the default alert writes overrideVolume; createAlert leaves this column out.
			alertValues.put("overrideVolume", 4);
			alertValues.put("profile_id", profileId);
			alertValues.put("repeat", 0);
			alertValues.put("repeatCount", 1);
			// repeatInterval is in milliseconds: 60000 is the value RepeatIntervalLabels shows as
			// one minute, and repeatCount 1 is shown as one.
			alertValues.put("repeatInterval", 60000);
			alertValues.put("showLocalNotice", 1);
			alertValues.put("displayName", context.getString(Resources.String.default_sound_name));
			alertValues.put("soundType", 8);
			alertValues.put("soundFile", "Alerts/Professional/Alert1.mp3");
			alertValues.put("type", 1);
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			// The speech texts are copied from the default shared preferences at insert time, so
			// the row keeps the user's settings of that moment and later preference changes do not
			// update it.
			alertValues.put("ttsAfter", prefs.getString("tts_after", ""));
			alertValues.put("ttsPreSender", prefs.getString("tts_pre_sender", "Message From"));
			// Only the fallback depends on type: with no stored tts_pre_subject, type 0 gets
			// Subject and any other type gets Text. A stored preference wins in both branches.
			if( type==0 ) {
				alertValues.put("ttsPreSubjecct", prefs.getString("tts_pre_subject", "Subject"));
			} else {
				alertValues.put("ttsPreSubjecct", prefs.getString("tts_pre_subject", "Text"));
			}
			// The boolean preference, true by default, is stored as 1 or 0.
			alertValues.put("ttsReadSubject", prefs.getBoolean("tts_read_subject", true) ? 1:0);
			alertValues.put("messageType", type);
			Uri uri = provider.insert(alertUri, alertValues);
			if( uri==null ) {
				Log.e(logTag, "insert failed: default alert");
			}else {
				success = true;
			}
			
			return success;
		}
		
		/**
		 * Inserts a user alert (type column 2) named after its trigger value, then, if that
		 * succeeds, a trigger row pointing at it. It returns nothing and reports the outcome only
		 * by toast. Unlike createDefaultAlert it takes fireOrder from the caller and writes no
		 * overrideVolume.
		 */
		public static void createAlert(Context context, int profileId, int triggerType, String triggerValue, int fireOrder, int type) {
			
			ContentResolver provider = context.getContentResolver();
			
			ContentValues alertValues = new ContentValues();
			alertValues.put("profile_id", profileId);
			alertValues.put("name", triggerValue);
			alertValues.put("fireOrder", fireOrder);
			alertValues.put("overrideSilent", 0);
			alertValues.put("repeat", 0);
			alertValues.put("repeatCount", 1);
			alertValues.put("repeatInterval", 60000);
			alertValues.put("displayName", context.getString(Resources.String.default_sound_name));
			alertValues.put("soundType", 8);
			alertValues.put("soundFile", "Alerts/Professional/Alert1.mp3");
			alertValues.put("showLocalNotice", 1);
			alertValues.put("type", 2);
			alertValues.put("messageType", type);
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			alertValues.put("ttsAfter", prefs.getString("tts_after", ""));
			alertValues.put("ttsPreSender", prefs.getString("tts_pre_sender", "Message From"));
			if( type==0 ) {
				alertValues.put("ttsPreSubjecct", prefs.getString("tts_pre_subject", "Subject"));
			} else {
				alertValues.put("ttsPreSubjecct", prefs.getString("tts_pre_subject", "Text"));
			}
			alertValues.put("ttsReadSubject", prefs.getBoolean("tts_read_subject", true) ? 1:0);			
			// The returned row URI is the only source of the new alert's id, which the trigger
			// needs.
			Uri uri = provider.insert(alertUri, alertValues);
			if( uri==null ) {
				// On failure no trigger is inserted, so no trigger row is left pointing at an
				// alert that does not exist.
				ActivityHelper.toastGenericProblem(context);
			} else {
				ActivityHelper.showToast(context, context.getString(Resources.String.alert_created), Toast.LENGTH_SHORT);
				// Create a trigger for this alert, except for trigger type 5.
				if( triggerType!=5 ) {
					Triggers.insertTrigger(context, uri.getPathSegments().get(1), triggerType, triggerValue);
				}
			}
		}
		
		public static class RepeatCountLabels {
			
			/**
			 * Counts 1 to 4 get a number word; 0, negatives and anything above 4 all show the
			 * until-app-opens label.
			 */
			public static String getRepeatCountLabel(Context context, int count) {
				
				switch(count) {
				case 1:
					return context.getString(Resources.String.one);
				case 2:
					return context.getString(Resources.String.two);
				case 3:
					return context.getString(Resources.String.three);
				case 4:
					return context.getString(Resources.String.four);
				default:
					return context.getString(Resources.String.until_app_opens);
				}
			}
		}

		public static class RepeatIntervalLabels {
			
			/**
			 * Intervals are milliseconds: 60000, 120000, 300000 and 600000 are one, two, five and
			 * ten minutes. Every other value, 0 included, shows the continuous label.
			 */
			public static String getRepeatIntervalLabel(Context context, int interval) {
				
				switch(interval) {
				case 60000:
					return context.getString(Resources.String.one_minute);
				case 120000:
					return context.getString(Resources.String.two_minutes);
				case 300000:
					return context.getString(Resources.String.five_minutes);
				case 600000:
					return context.getString(Resources.String.ten_minutes);
				default:
					return context.getString(Resources.String.continuous);
				}
			}
		}
	}
	
	public static class Profiles {
		
		/**
		 * Shadows ProviderUris.logTag for this class's log lines.
		 */
		private static final String logTag = Profiles.class.getName();
		
		/**
		 * Queries every column of every profile only to test for a row. Returns true only when a
		 * cursor exists and holds at least one row, and closes the cursor in finally on every
		 * path.
		 */
		public static boolean hasProfiles(Context context) {
			
			ContentResolver provider = context.getContentResolver();
			Cursor cursor = null;
			try {
				cursor = provider.query(profileUri, null, null, null, null);
				if( cursor==null ) {
					return false;
				}
				
				if( cursor.getCount()<=0 ) {
					return false;
				}
				
				return true;
			}finally {
				if( cursor!=null ) {
					cursor.close();
				}
			}
		}
		
		/**
		 * Inserts a profile row with active 0 and count 1, then makes it the active profile by
		 * writing its id to the active_profile_id preference. Returns the new id, or -1 when the
		 * insert returns no URI, in which case the preference is left as it was.
		 */
		public static int createDefaultProfile(Context context) {
			
			ContentResolver provider = context.getContentResolver();
			int newId = -1;
			
			ContentValues profileValues = new ContentValues();
			profileValues.put("active", 0);
			profileValues.put("count", 1);
			profileValues.put("name", context.getString(Resources.String.default_profile));
			Uri uri = provider.insert(profileUri, profileValues);
			if( uri==null ) {
				Log.e(logTag, "Insert failed: default profile");
			}
			else {
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
				// The id is the second path segment of the returned row URI, as in createAlert;
				// the segment must be numeric or Integer.parseInt throws.
				newId = Integer.parseInt(uri.getPathSegments().get(1));
				// commit writes synchronously, so the preference holds the new id by the time this
				// method returns.
				prefs.edit().putInt("active_profile_id", newId).commit();
			}
			
			return newId;
			
		}

		/**
		 * Returns the name column of the profile whose _id equals profileId, or an empty string
		 * when there is no cursor or no matching row, so a missing profile and an empty name look
		 * the same to the caller.
		 */
		public static String getProfileName(Context context, String profileId) {
			
			ContentResolver provider = context.getContentResolver();
			Cursor cursor = null;
			try {
				cursor = provider.query(profileUri, null, "_id=?", new String[]{profileId}, null);
				if( cursor==null ) {
					return "";
				}else {
					if( cursor.getCount()==0 ) {
						return "";
					}
					else {
						cursor.moveToFirst();
						return cursor.getString(cursor.getColumnIndex("name"));
					}
				}
			}finally {
				if( cursor!=null ) {
					cursor.close();
				}
			}
		}
	}
	
	public static class Schedule {
		
		public static class WeekdayFlags { 
			
			/**
			 * One bit per weekday, Monday lowest; a days value is an OR of these, e.g. Monday plus
			 * Friday is 0x1|0x10 = 0x11 = 17. The fields are static but not final.
			 */
			public static int MONDAY = 0x1;
			public static int TUESDAY = 0x2;
			public static int WEDNESDAY = 0x4;
			public static int THURSDAY = 0x8;
			public static int FRIDAY = 0x10;
			public static int SATURDAY = 0x20;
			public static int SUNDAY = 0x40;
			
			/**
			 * The seven bits are distinct, so adding them equals OR-ing them: 0x7F = 127.
			 */
			public static int ALL_DAYS = MONDAY + TUESDAY + WEDNESDAY + THURSDAY + FRIDAY + SATURDAY + SUNDAY;
			
			/**
			 * Builds a space-separated list of short day names in Monday-to-Sunday order, or the
			 * every-day string when days equals ALL_DAYS exactly. Example: 21 = 0x1|0x4|0x10 gives
			 * the mon, wed and fri strings; 0 gives an empty string. Bits above 0x40 are ignored
			 * by the tests but defeat the exact match, so 0xFF lists all seven names instead of
			 * the every-day string.
			 */
			public static String describeDays(Context context, int days) {
				
				StringBuilder builder = new StringBuilder();
				
				if( days == ALL_DAYS ) {
					builder.append(context.getString(Resources.String.every_day));
				}
				else {
					if( (days&MONDAY)==MONDAY ) {
						builder.append(context.getString(Resources.String.mon));
					}
					if( (days&TUESDAY)==TUESDAY ) {
						// A space goes in only when something is already in the builder, so the
						// result never starts with a space; Monday needs no check because it is
						// always tested first.
						if( builder.length()>0 )
							builder.append(" ");
						builder.append(context.getString(Resources.String.tue));
					}
					if( (days&WEDNESDAY)==WEDNESDAY ) {
						if( builder.length()>0 )
							builder.append(" ");
						builder.append(context.getString(Resources.String.wed));
					}
					if( (days&THURSDAY)==THURSDAY ) {
						if( builder.length()>0 )
							builder.append(" ");
						builder.append(context.getString(Resources.String.thu));
					}
					if( (days&FRIDAY)==FRIDAY ) {
						if( builder.length()>0 )
							builder.append(" ");
						builder.append(context.getString(Resources.String.fri));
					}
					if( (days&SATURDAY)==SATURDAY ) {
						if( builder.length()>0 )
							builder.append(" ");
						builder.append(context.getString(Resources.String.sat));
					}
					if( (days&SUNDAY)==SUNDAY ) {
						if( builder.length()>0 )
							builder.append(" ");
						builder.append(context.getString(Resources.String.sun));
					}
				}
				
				return builder.toString();
			}
			
		}
	}
	
	public static class StateLabels {
		
		public static int getStateNameRes(int state) {
			
			// 0, 1 and 2 have their own labels; any other state, negatives included, reads as
			// enabled.
			switch( state ) {
			case 0:
				return Resources.String.disabled;
			case 1:
				return Resources.String.enabled;
			case 2:
				return Resources.String.ignore;
			default:
				return Resources.String.enabled;
			}
		}
	}
	
	public static class Triggers {
		
		public static class TriggerLabels {
			
			/**
			 * Formats the localized label for a trigger type with the trigger value filled in.
			 * Types 9 and 11 use fixed strings and ignore label, and type 6 formats its pattern
			 * without passing label. Any type without a case, 5 included, gives an empty string.
			 * String.format uses the default locale.
			 */
			public static String getTriggerLabel(Context context, int type, String label) {
				
				switch(type) {
				case 2:
					return(String.format(context.getString(Resources.String.sender_format), label));
				case 4:
					return(String.format(context.getString(Resources.String.recipient_format), label));
				case 0:
					return(String.format(context.getString(Resources.String.domain_format), label));
				case 3:
					return(String.format(context.getString(Resources.String.subject_format), label));
				case 1:
					return(String.format(context.getString(Resources.String.account_format), label));
				case 6:
					return(String.format(context.getString(Resources.String.priority_format)));
				case 7:
					return(String.format(context.getString(Resources.String.phone_number_format), label));
				case 8:
					return(String.format(context.getString(Resources.String.sms_text_format), label));
				case 9:
					return context.getString(Resources.String.sender_contact);
				case 10:
					return String.format(context.getString(Resources.String.email_body_format), label);
				case 11:
					return context.getString(Resources.String.sender_favorite_contact);
				default:
					return "";
				}
			}
		}
		
		/**
		 * Inserts one trigger row that ties the given alert id to a trigger type and value, always
		 * with fireOrder 0. Being private, it is reached only through createAlert, which passes
		 * the id as the string path segment of the new alert URI. A failed insert is only logged
		 * with the full values; the caller is not told.
		 */
		private static void insertTrigger(Context context, String newId, int type, String value) {
			
			ContentResolver provider = context.getContentResolver();
			
			int triggerType = type;
			
			ContentValues triggerValues = new ContentValues();
			triggerValues.put("alert_id", newId);
			triggerValues.put("triggerType", triggerType);
			triggerValues.put("triggerValue", value);
			triggerValues.put("fireOrder", 0);
			Uri uri = provider.insert(triggerUri, triggerValues);
			if( uri==null ) {
				Log.e(logTag, "insert failed: "+triggerValues);
			}
		}
	}
	
	public static class MessageUtils {
		
		/**
		 * Copies the vibrate row with the given _id into a ContentValues. Unlike the notification
		 * and account loaders, it never returns null: with no cursor or no row the result is an
		 * empty ContentValues, so callers must test for missing keys rather than for null.
		 */
		public static ContentValues loadVibrateValues(Context context, String vibrateId) {

			ContentValues vibrateValues = new ContentValues();
			ContentResolver resolver = context.getContentResolver();
			Cursor cursor = null;
			try {
				cursor = resolver.query(vibrateUri, null, "_id=?", new String[] {vibrateId}, null);
				if( cursor!=null && cursor.getCount()>0 ) {					
					cursor.moveToFirst();
					DatabaseUtils.cursorRowToContentValues(cursor, vibrateValues);
				}
			}
			finally {
				if( cursor!=null ) {
					cursor.close();
				}
			}
			return vibrateValues;
		}
		
		/**
		 * Splits a comma-separated list into longs in order, e.g. "3,7,12" gives {3, 7, 12}. Parts
		 * are not trimmed, so "3, 7" throws NumberFormatException on " 7". An empty string yields
		 * one empty part and also throws, while split drops trailing empty parts, so "3,7," gives
		 * {3, 7}.
		 */
		public static long[] parseIdList(String ids) {
			
			String[] parts = ids.split(",");
			long[] longIds = new long[parts.length];
			int i = 0;
			for( String part : parts ) {
				longIds[i++] = Long.parseLong(part);
			}
			return longIds;
		}
	}
	
	public static class Backgrounds {
		
		public static int getBackgroundRes(int id) {
			
			// Maps a stored background id to a drawable. Id 5 has no case, so it and every other
			// unlisted id get the same drawable as id 1.
			switch( id ) {
			case 0:
				return Resources.Drawable.dark_bg;
			case 1:
				return Resources.Drawable.bg_abstract_navy;
			case 2:
				return Resources.Drawable.bg_bright_fractal;
			case 3:
				return Resources.Drawable.bg_broken_glass_dark;
			case 4:
				return Resources.Drawable.bg_broken_glass_light;
			case 6:
				return Resources.Drawable.bg_green_fireflys;
			case 7:
				return Resources.Drawable.bg_grey_flowers;
			case 8:
				return Resources.Drawable.bg_mountain_sky;
			case 9:
				return Resources.Drawable.bg_pink_ballet;
			case 10:
				return Resources.Drawable.bg_red_raindrops;
			case 11:
				return Resources.Drawable.bg_blue_galaxy;
			case 12:
				return Resources.Drawable.bg_striking_colors;
			case 13:
				return Resources.Drawable.bg_yellow_sunflower;
			case 14:
				return Resources.Drawable.bg_surreal_whisp;
			case 15:
				return Resources.Drawable.bg_silver_cubes;
			default:
				return Resources.Drawable.bg_abstract_navy;
			}
		}
		
		public static class TextSizes {
			
			public static int getTextSizeNameRes(int size) {
				
				// Keys are the stored text sizes themselves, not indices: 33, 28, 23, 20, 18, 16
				// and 14 each have a name, and any other size reads as smallest.
				switch(size) {
				case 33:
					return Resources.String.largest;
				case 28:
					return Resources.String.very_large;
				case 23:
					return Resources.String.large;
				case 20:
					return Resources.String.normal;
				case 18:
					return Resources.String.small;
				case 16:
					return Resources.String.very_small;
				case 14:
					return Resources.String.smallest;
				default:
					return Resources.String.smallest;
				}
			}
			
			/**
			 * 33, 28, 23 and 20 pass through unchanged; 18, 16 and 14 each drop by one to 17, 15
			 * and 13; any unlisted size is returned as given. Example: 16 returns 15, and 21
			 * returns 21.
			 */
			public static int normalizeTextSize(int size) {
				
				switch(size) {
				case 33:
					return 33;
				case 28:
					return 28;
				case 23:
					return 23;
				case 20:
					return 20;
				case 18:
					return 17;
				case 16:
					return 15;
				case 14:
					return 13;
				}
				
				return size;
			}
		}
	}
	
	public static class EwsState {
		
		/**
		 * Deletes the row in the ewsUri table whose _id equals the account id, and only logs
		 * whether a row was there; a missing row is not treated as an error.
		 */
		public static void clearEwsAccountState(Context context, String accountId) {
			
			ContentResolver resolver = context.getContentResolver();
			int rows = resolver.delete(ProviderUris.ewsUri, "_id=?", new String[] {accountId});
			if( rows<=0 ) {
				Logger.debug(logTag, "clear state: no EWS account state");
			}else {
				Logger.debug(logTag, "clear state: EWS account state cleared");
			}
		}
	}
	
	public static class AccountState {
		
		public static void clearAccountState(Context context, String accountId) {
			
			ContentResolver resolver = context.getContentResolver();
			// Deletes every message row with this account_id, so more than one row may go; zero
			// rows is logged as having nothing to clear.
			int rows = resolver.delete(ProviderUris.messageUri, "account_id=?", new String[] {accountId});
			if( rows<=0 ) {
				Logger.debug(logTag, "clear state: no account state");
			}else {
				Logger.debug(logTag, "clear state: account state cleared");
			}
		}
	}
	
	public static class UsageLabels {
		
		public static final class DataUsageLabels {
				
			/**
			 * Types 1 and 2 have labels; any other type returns an empty string because label
			 * keeps its initial value when no case matches.
			 */
			public static String getDataUsageLabel(Context context, int type) {
				
				String label = "";
				switch( type ) {
				case 1:
					label = context.getString(Resources.String.mb_used);
					break;
				case 2:
					label = context.getString(Resources.String.percent_plan_used);
					break;
				}
				return label;
			}
		}
	}
	
	public static class AccountHelper {
		
		/**
		 * Counts accounts whose hidden column is 0, leaving hidden rows out. Only _id is requested
		 * because only the row count is used, and no cursor counts as 0.
		 */
		public static int countAccounts(Context context) {
			
			ContentResolver resolver = context.getContentResolver();
			Cursor cursor = null;
			try {
				String[] projection = new String[] {"_id"};
				cursor = resolver.query(accountUri, projection, "hidden=0", null, null);
				if( cursor==null )
					return 0;
				return cursor.getCount();
			}
			finally {
				if( cursor!=null ) {
					cursor.close();
				}
			}
		}
		
		/**
		 * Returns all columns of the account row with this _id, or null when there is no cursor or
		 * no match. The row is copied inside try and returned after finally has closed the cursor;
		 * the early returns close it too.
		 */
		public static ContentValues loadAccountValues(Context context, int accountId) {

			ContentResolver resolver = context.getContentResolver();
			ContentValues values = new ContentValues();
			Cursor cursor = null;

			try {
				cursor = resolver.query(accountUri, null, "_id=?", new String[] {Integer.toString(accountId)}, null);
				if( cursor==null )
					return null;

				if( cursor.getCount()<=0 )
					return null;

				cursor.moveToFirst();
				DatabaseUtils.cursorRowToContentValues(cursor, values);

			} finally {
				if( cursor!=null )
					cursor.close();
			}

			return values;
		}

		/**
		 * Preset server settings for one provider and protocol. ProviderSettings never sets
		 * incomingPort, sslPort, authMode, folderMode, username, password, maxFolders or
		 * defaultPath, so every preset keeps the defaults shown here. folderName stays INBOX
		 * except in the one preset that sets Inbox.
		 */
		public static class ServerConfig {
			public int protocol;
			public String incomingHost;
			public int incomingPort = -1;
			private int hostResId = -1;
			private boolean hostVisible = false;
			/**
			 * -1 is the value SyncIntervals labels as push email; the other presets use 60000 or
			 * 1800000, which it shows as every minute and every 30 minutes.
			 */
			public int pollIntervalMs;
			public int encryption;
			private boolean sslEnabled = true;
			public String smtpHost;
			public String smtpPort;
			public int sslPort = 0;
			public int authMode = -1;
			public int folderMode = -1;
			public String username = "";
			public String password = "";
			public String folderName = "INBOX";
			public int maxFolders = 1;
			public int providerId;
			public String defaultPath = null;
			boolean pushEnabled = true;
		}

		public static class ProviderSettings {

			/**
			 * Provider presets by index. Each entry is a Hashtable from protocol code (an
			 * autoboxed Integer) to its ServerConfig. Entries are added in providerId order 0 to
			 * 9, so the index passed to the getters equals providerId.
			 */
			private static Vector providers = new Vector();

			static {

				Hashtable provider;
				ServerConfig config;

				// Exchange: EWS, plus IMAP
				provider = new Hashtable();
				// Each provider gets a new Hashtable and each protocol a new ServerConfig. The two
				// configs for this provider are keyed 3 and 1, so per-protocol lookups for it must
				// pass one of those codes.
				config = new ServerConfig();
				config.providerId = 0;
				config.protocol = 3;
				config.incomingHost = "";
				config.hostResId = -1;
				config.encryption = 0;
				config.sslEnabled = false;
				config.pollIntervalMs = 1800000;
				config.pushEnabled = false;
				// put autoboxes config.protocol, so each key is the protocol code of the config
				// stored under it.
				provider.put(config.protocol, config);
				config = new ServerConfig();
				config.providerId = 0;
				config.protocol = 1;
				config.incomingHost = "";
				config.hostResId = Resources.String.imap_host;
				config.encryption = 1;
				config.hostVisible = true;
				config.sslEnabled = true;
				config.pollIntervalMs = -1;
				config.pushEnabled = true;
				provider.put(config.protocol, config);
				// Order of add fixes the provider index; inserting a provider anywhere but the end
				// would shift every later index.
				providers.add(provider);

				// Gmail client
				provider = new Hashtable();
				config = new ServerConfig();
				config.providerId = 1;
				config.protocol = 1;
				config.incomingHost = "imap.gmail.com";
				config.smtpHost = "smtp.gmail.com";
				config.smtpPort = "587";
				config.hostResId = -1;
				config.encryption = 1;
				config.sslEnabled = true;
				config.pollIntervalMs = -1;
				config.pushEnabled = true;
				provider.put(config.protocol, config);
				providers.add(provider);

				// AOL client
				provider = new Hashtable();
				config = new ServerConfig();
				config.providerId = 2;
				config.protocol = 1;
				config.incomingHost = "imap.aol.com";
				config.smtpHost = "smtp.aol.com";
				config.smtpPort = "587";
				config.hostResId = -1;
				config.encryption = 0;
				config.sslEnabled = true;
				config.pollIntervalMs = -1;
				config.pushEnabled = true;
				provider.put(config.protocol, config);
				providers.add(provider);

				// AIM client
				provider = new Hashtable();
				config = new ServerConfig();
				config.providerId = 3;
				config.protocol = 1;
				config.incomingHost = "imap.aim.com";
				config.smtpHost = "smtp.aim.com";
				config.smtpPort = "587";
				config.hostResId = -1;
				config.encryption = 0;
				config.sslEnabled = true;
				config.pollIntervalMs = -1;
				config.pushEnabled = true;
				provider.put(config.protocol, config);
				providers.add(provider);

				// Yahoo client
				provider = new Hashtable();
				config = new ServerConfig();
				config.providerId = 4;
				config.protocol = 1;
				config.incomingHost = "imap.mail.yahoo.com";
				config.smtpHost = "smtp.mail.yahoo.com";
				config.smtpPort = "587";
				config.hostResId = -1;
				config.encryption = 1;
				config.sslEnabled = true;
				config.pollIntervalMs = 60000;
				config.pushEnabled = true;
				config.folderName = "Inbox";
				provider.put(config.protocol, config);
				providers.add(provider);

				// Hotmail/Windows Live client
				provider = new Hashtable();				
				config = new ServerConfig();
				config.providerId = 5;
				config.protocol = 2;
				config.incomingHost = "pop3.live.com";
				config.smtpHost = "smtp.live.com";
				config.smtpPort = "587";
				config.hostResId = -1;
				config.encryption = 1;
				config.sslEnabled = true;
				config.pollIntervalMs = 1800000;
				config.pushEnabled = false;
				provider.put(config.protocol, config);				
				config = new ServerConfig();
				config.providerId = 5;
				config.protocol = 1;
				config.incomingHost = "imap-mail.outlook.com";
				config.smtpHost = "smtp-mail.outlook.com";
				config.smtpPort = "587";
				config.hostResId = -1;
				config.encryption = 1;
				config.sslEnabled = true;
				config.pollIntervalMs = 60000;
				config.pushEnabled = true;
				provider.put(config.protocol, config);												
				providers.add(provider);

				// iCloud client
				provider = new Hashtable();
				config = new ServerConfig();
				config.providerId = 6;
				config.protocol = 1;
				config.incomingHost = "imap.mail.me.com";
				config.smtpHost = "smtp.mail.me.com";
				config.smtpPort = "587";
				config.hostResId = -1;
				config.encryption = 1;
				config.sslEnabled = true;
				config.pollIntervalMs = -1;
				config.pushEnabled = true;
				provider.put(config.protocol, config);
				providers.add(provider);
				
				// Office 365 client
				provider = new Hashtable();
				config = new ServerConfig();
				config.providerId = 7;
				config.protocol = 1;
				config.incomingHost = "outlook.office365.com";
				config.smtpHost = "smtp.office365.com";
				config.smtpPort = "587";
				config.hostResId = -1;
				config.encryption = 1;
				config.sslEnabled = true;
				config.pollIntervalMs = -1;
				config.pushEnabled = true;
				provider.put(config.protocol, config);
				providers.add(provider);
				
				// Other: generic IMAP or POP3 client
				provider = new Hashtable();
				config = new ServerConfig();
				config.providerId = 8;
				config.protocol = 1;
				config.incomingHost = "";
				config.hostResId = Resources.String.imap_host;
				config.encryption = 1;
				config.hostVisible = true;
				config.sslEnabled = true;
				config.pollIntervalMs = -1;
				config.pushEnabled = true;
				provider.put(config.protocol, config);	
				config = new ServerConfig();
				config.providerId = 8;
				config.protocol = 2;
				config.incomingHost = "";
				config.hostResId = Resources.String.pop3_host;
				config.encryption = 1;
				config.hostVisible = true;
				config.sslEnabled = true;
				config.pollIntervalMs = 1800000;
				config.pushEnabled = false;
				provider.put(config.protocol, config);	
				providers.add(provider);
				
				// Outlook.com client				
				provider = new Hashtable();
				config = new ServerConfig();
				config.providerId = 9;
				config.protocol = 1;
				config.incomingHost = "imap-mail.outlook.com";
				config.smtpHost = "smtp-mail.outlook.com";
				config.smtpPort = "587";
				config.hostResId = -1;
				config.encryption = 1;
				config.sslEnabled = true;
				config.pollIntervalMs = 60000;
				config.pushEnabled = true;
				provider.put(config.protocol, config);												
				providers.add(provider);
			}

			/**
			 * Returns the protocol of whichever config the Hashtable's key iterator yields first.
			 * For single-protocol providers that is their only config. For providers 0, 5 and 8,
			 * which hold two, Hashtable's internal order decides, not the order of the put calls.
			 */
			public static int getProtocol(int providerIndex) {

				Hashtable provider = (Hashtable) providers.get(providerIndex);
				// key.intValue() is boxed again for get, and the lookup still matches because
				// Integer keys compare by value.
				Integer key = (Integer) provider.keySet().iterator().next();
				ServerConfig config = (ServerConfig) provider.get(key.intValue());
				return config.protocol;				
			}

			public static String getIncomingHost(int providerIndex, int protocol) {

				// Vector.get throws when providerIndex is outside 0 to 9. If the provider has no
				// config for protocol, get returns null and reading the field throws
				// NullPointerException, so callers must pass a protocol the provider holds. The
				// same applies to every per-protocol getter below.
				ServerConfig config = (ServerConfig) ((Hashtable) providers.get(providerIndex)).get(protocol);
				return config.incomingHost;
			}

			public static String getSmtpHost(int providerIndex, int protocol) {

				ServerConfig config = (ServerConfig) ((Hashtable) providers.get(providerIndex)).get(protocol);
				return config.smtpHost;
			}

			/**
			 * Picks the config the same way getProtocol does, so the default SMTP host and port
			 * belong to the protocol getProtocol reports. Providers 0 and 8 set no smtpHost, so
			 * for them this returns null.
			 */
			public static String getDefaultSmtpHost(int providerIndex) {

				Hashtable provider = (Hashtable) providers.get(providerIndex);
				Integer key = (Integer) provider.keySet().iterator().next();
				ServerConfig config = (ServerConfig) provider.get(key.intValue());
				return config.smtpHost;
			}

			/**
			 * smtpPort is held as a String: presets that set it use "587", and the rest return
			 * null.
			 */
			public static String getSmtpPort(int providerIndex, int protocol) {

				ServerConfig config = (ServerConfig) ((Hashtable) providers.get(providerIndex)).get(protocol);
				return config.smtpPort;
			}

			public static String getDefaultSmtpPort(int providerIndex) {

				Hashtable provider = (Hashtable) providers.get(providerIndex);
				Integer key = (Integer) provider.keySet().iterator().next();
				ServerConfig config = (ServerConfig) provider.get(key.intValue());
				return config.smtpPort;
			}

			/**
			 * Most presets hold -1, the push value; the protocol-3 entry of provider 0 and the
			 * protocol-2 entries hold 1800000 (thirty minutes), and providers 4, 5 and 9 use 60000
			 * for protocol 1.
			 */
			public static int getPollIntervalMs(int providerIndex, int protocol) {

				ServerConfig config = (ServerConfig) ((Hashtable) providers.get(providerIndex)).get(protocol);
				return config.pollIntervalMs;
			}


			/**
			 * No preset sets password, so this returns the default empty string for every provider
			 * and protocol.
			 */
			public static String getPassword(int providerIndex, int protocol) {

				ServerConfig config = (ServerConfig) ((Hashtable) providers.get(providerIndex)).get(protocol);
				return config.password;
			}

			/**
			 * INBOX for every preset except provider 4, which uses Inbox.
			 */
			public static String getFolderName(int providerIndex, int protocol) {

				ServerConfig config = (ServerConfig) ((Hashtable) providers.get(providerIndex)).get(protocol);
				return config.folderName;
			}

			public static int getMaxFolders(int providerIndex, int protocol) {
				
				ServerConfig config = (ServerConfig) ((Hashtable) providers.get(providerIndex)).get(protocol);
				return config.maxFolders;
			}
			
			public static String getDefaultPath(int providerIndex, int protocol) {
				
				ServerConfig config = (ServerConfig) ((Hashtable) providers.get(providerIndex)).get(protocol);
				return config.defaultPath;
			}
			
			public static int getIncomingPort(int providerIndex, int protocol) {
				
				ServerConfig config = (ServerConfig) ((Hashtable) providers.get(providerIndex)).get(protocol);
				return config.incomingPort;
			}

			public static int getEncryption(int providerIndex, int protocol) {

				ServerConfig config = (ServerConfig) ((Hashtable) providers.get(providerIndex)).get(protocol);
				return config.encryption;
			}

			public static int getSslPort(int providerIndex, int protocol) {

				ServerConfig config = (ServerConfig) ((Hashtable) providers.get(providerIndex)).get(protocol);
				return config.sslPort;
			}

			public static int getAuthMode(int providerIndex, int protocol) {
				
				ServerConfig config = (ServerConfig) ((Hashtable) providers.get(providerIndex)).get(protocol);
				return config.authMode;
			}
			
			public static int getFolderMode(int providerIndex, int protocol) {
				
				ServerConfig config = (ServerConfig) ((Hashtable) providers.get(providerIndex)).get(protocol);
				return config.folderMode;
			}
			
			public static boolean isPushEnabled(int providerIndex, int protocol) {
				
				ServerConfig config = (ServerConfig) ((Hashtable) providers.get(providerIndex)).get(protocol);
				return config.pushEnabled;
			}
			
			/**
			 * hostResId and hostVisible are private in ServerConfig; Java lets this nested class
			 * read them because both classes sit in the same top-level class. The value is -1
			 * except for provider 0's protocol 1 entry and both entries of provider 8.
			 */
			public static int getHostResId(int providerIndex, int protocol) {

				ServerConfig config = (ServerConfig) ((Hashtable) providers.get(providerIndex)).get(protocol);
				return config.hostResId;
			}
			
			/**
			 * True only for the entries that also carry a hostResId: provider 0 protocol 1 and
			 * both protocols of provider 8.
			 */
			public static boolean isHostVisible(int providerIndex, int protocol) {
				
				ServerConfig config = (ServerConfig) ((Hashtable) providers.get(providerIndex)).get(protocol);
				return config.hostVisible;
			}
		}

		/**
		 * One item of the account-type list: a name string resource, an icon drawable, and a
		 * typeId that is separate from the item's position in the list.
		 */
		public static class AccountTypeInfo {
			public int nameRes;
			public int iconRes;
			public int typeId;
		}

		public static class AccountTypes {

			/**
			 * Account types in display order, which is not typeId order: positions 6 to 9 hold
			 * typeIds 7, 9, 6 and 8, so callers must read typeId instead of using the position as
			 * an id.
			 */
			private static Vector accountTypes = new Vector();			

			static {

				accountTypes.clear();
				
				AccountTypeInfo accountType = new AccountTypeInfo();
				accountType.nameRes = Resources.String.exchange;
				accountType.typeId = 0;
				accountType.iconRes = Resources.Drawable.ic_list_exchange2;
				accountTypes.add(accountType);

				accountType = new AccountTypeInfo();
				accountType.nameRes = Resources.String.gmail;
				accountType.typeId = 1;
				accountType.iconRes = Resources.Drawable.ic_list_gmail2;
				accountTypes.add(accountType);

				accountType = new AccountTypeInfo();
				accountType.nameRes = Resources.String.aol;
				accountType.typeId = 2;
				accountType.iconRes = Resources.Drawable.ic_list_aol2;
				accountTypes.add(accountType);

				accountType = new AccountTypeInfo();
				accountType.nameRes = Resources.String.aim;
				accountType.typeId = 3;
				accountType.iconRes = Resources.Drawable.ic_list_aim2;
				accountTypes.add(accountType);

				accountType = new AccountTypeInfo();
				accountType.nameRes = Resources.String.yahoo;
				accountType.typeId = 4;
				accountType.iconRes = Resources.Drawable.ic_list_yahoo2;
				accountTypes.add(accountType);

				accountType = new AccountTypeInfo();
				accountType.nameRes = Resources.String.hotmail;
				accountType.typeId = 5;
				accountType.iconRes = Resources.Drawable.ic_list_hotmail2;
				accountTypes.add(accountType);
				
				accountType = new AccountTypeInfo();
				accountType.nameRes = Resources.String.office_365_personal;
				accountType.typeId = 7;
				accountType.iconRes = Resources.Drawable.ic_list_exchange2;
				accountTypes.add(accountType);

				accountType = new AccountTypeInfo();
				accountType.nameRes = Resources.String.outlook_dot_com;
				accountType.typeId = 9;
				accountType.iconRes = Resources.Drawable.ic_list_exchange2;
				accountTypes.add(accountType);

				accountType = new AccountTypeInfo();
				accountType.nameRes = Resources.String.icloud;
				accountType.typeId = 6;
				accountType.iconRes = Resources.Drawable.ic_list_icloud2;
				accountTypes.add(accountType);

				accountType = new AccountTypeInfo();
				accountType.nameRes = Resources.String.other;
				accountType.typeId = 8;
				accountType.iconRes = Resources.Drawable.ic_list_other2;
				accountTypes.add(accountType);
			}

			/**
			 * Returns the shared Vector itself, not a copy, so anything a caller adds or removes
			 * changes the list for every later caller.
			 */
			public static Vector getAccountTypes() {
				return accountTypes;
			}
		}
		
		public static class AccountTypeLabels {

			/**
			 * Unknown account types fall back to the same name string as type 1 rather than to a
			 * blank.
			 */
			public static int getAccountTypeNameRes(int accountType) {

				switch(accountType) {
				case 0:
					return Resources.String.exchange;
				case 1:
					return Resources.String.gmail;
				case 2:
					return Resources.String.aol;
				case 3:
					return Resources.String.aim;
				case 4:
					return Resources.String.yahoo;
				case 5:
					return Resources.String.hotmail;
				case 7:
					return Resources.String.office_365;
				case 6:
					return Resources.String.icloud;
				case 8:
					return Resources.String.other;
				case 9:
					return Resources.String.outlook_dot_com;
				default:
					return Resources.String.gmail;
				}

			}
		}
		
		public static class SyncIntervals {
			
			/**
			 * Reverses getIntervalLabel by comparing label against each localized string in turn.
			 * The first match wins, the push label gives -1, and an unmatched label gives the
			 * ten-minute default of 600000. Because matching uses the current locale's strings, a
			 * label saved under another language falls to the default.
			 */
			public static int getIntervalFromLabel(Context context, String label) {
				
				int logInterval = 10 * 60000;
				// equals compares the exact text, so a label differing only in case or spacing
				// also gets the default.
				if( label.equals(context.getString(Resources.String.push_email)) ) {
					logInterval = -1;
				} else if( label.equals(context.getString(Resources.String.every_minute)) ) {
					logInterval = 1 * 60000;
				} else if( label.equals(context.getString(Resources.String.every_5_minutes)) ) {
					logInterval = 5 * 60000;
				} else if( label.equals(context.getString(Resources.String.every_10_minutes)) ) {
					logInterval = 10 * 60000;
				} else if( label.equals(context.getString(Resources.String.every_15_minutes)) ) {
					logInterval = 15 * 60000;
				} else if( label.equals(context.getString(Resources.String.every_30_minutes)) ) {
					logInterval = 30 * 60000;
				} else if( label.equals(context.getString(Resources.String.every_hour)) ) {
					logInterval = 60 * 60000;
				} else if( label.equals(context.getString(Resources.String.every_15_seconds)) ) {
					logInterval = 15000;
				} else if( label.equals(context.getString(Resources.String.every_30_seconds)) ) {
					logInterval = 30000;
				}
				
				return logInterval;
				
			}
			
			/**
			 * Maps a millisecond interval to its label; a value without a case keeps the
			 * every-10-minutes label. Example: 120000 has no case, so it shows every 10 minutes,
			 * and passing that label back to getIntervalFromLabel returns 600000, not 120000.
			 */
			public static String getIntervalLabel(Context context, int interval) {
				
				String intervalLabel = context.getString(Resources.String.every_10_minutes);
				
				// The cases cover exactly the nine values getIntervalFromLabel can return, so each
				// of those converts to a label and back unchanged.
				switch (interval) {
				case -1:
					intervalLabel = context.getString(Resources.String.push_email);
					break;
				case 60000:
					intervalLabel = context.getString(Resources.String.every_minute);
					break;
				case 300000:
					intervalLabel = context.getString(Resources.String.every_5_minutes);
					break;
				case 600000:
					intervalLabel = context.getString(Resources.String.every_10_minutes);
					break;
				case 900000:
					intervalLabel = context.getString(Resources.String.every_15_minutes);
					break;
				case 1800000:
					intervalLabel = context.getString(Resources.String.every_30_minutes);
					break;
				case 3600000:
					intervalLabel = context.getString(Resources.String.every_hour);
					break;
				case 15000:
					intervalLabel = context.getString(Resources.String.every_15_seconds);
					break;	
				case 30000:
					intervalLabel = context.getString(Resources.String.every_30_seconds);
					break;	
				}
				
				return intervalLabel;
				
			}
		}
	}
}
