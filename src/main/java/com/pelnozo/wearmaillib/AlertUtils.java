/*
 * Static helpers behind the mail and SMS alerts: they read notification and account rows from the
 * app's content provider, decrypt stored fields with SimpleCrypto, and act on messages through a
 * MailHelper, either as IMAP folder operations via JavaMail or through the EwsDriver for server
 * type 3. Row-based actions such as reply, mark seen, flag, archive and delete first query the
 * notification row by _id, then act on the fields read from it. Other parts match senders against
 * contacts, post system notifications with ids rotated in default SharedPreferences, forward
 * alerts to watch companion apps by intent, gate popups and quiet hours, and build settings-list
 * rows.
 */
package com.pelnozo.wearmaillib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.telephony.SmsManager;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtetra.activity.ActivityHelper;
import com.obtetra.encrypt.SimpleCrypto;
import com.pelnozo.notify.MailNotificationBuilder;
import com.pelnozo.notify.WatchNotificationBuilder;
import com.pelnozo.wearmaillib.activity.ClientActivity;
import com.pelnozo.wearmaillib.activity.PopupActivity;
import com.pelnozo.wearmaillib.activity.ReplyActivity;
import com.pelnozo.wearmaillib.ews.EwsDriver;
import com.pelnozo.wearmaillib.fragment.PopupEditorFragment;
import com.pelnozo.wearmaillib.log.Logger;
import com.pelnozo.wearmaillib.mail.MailHelper;
import com.pelnozo.wearmaillib.provider.ProviderUris;
import com.pelnozo.wearmaillib.service.WearMailServiceStarter;
import com.pelnozo.wearmaillib.sony.SampleExtensionService;
import com.pelnozo.wearmaillib.tasks.PebbleManager;
import com.pelnozo.wearmaillib.toq.ToqAppletManager;
import com.sonyericsson.extras.liveview.plugins.helloworld.LiveViewService;
import com.sun.mail.imap.IMAPFolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.mail.Address;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;

/**
 * All members are static, so every caller passes a Context for preferences, the content resolver
 * and system services; the class keeps no per-instance state, and the only mutable shared state
 * lives in SharedPreferences and the provider.
 */
public class AlertUtils {
    private final static String LOG_TAG = AlertUtils.class.getName();
    /**
     * Bounds the window of newest messages fetched by the folder scans below; the range passed to
     * getMessages is 1-based and inclusive, so with 100 messages in a folder the scan covers
     * numbers 68 to 100, which is 33 messages.
     */
    private static int MAX_MESSAGES_TO_SCAN = 32;          //  max messages scanned per folder search
	/**
	 * 1000*60*60*2 = 7,200,000 ms, two hours; shouldShowPopup compares it against differences of
	 * SystemClock.elapsedRealtime values, so the window counts uptime rather than wall-clock time.
	 */
	private static long LITE_WINDOW_MS = 1000*60*60*2;      // popup window length for lite version
    // key for the stored encrypted values
    private static final String CRYPTO_KEY = "CRYPTO_KEY_PLACEHOLDER";

  /**
   * True only when the show_accessory preference is on and current_accessory equals 7; an unset
   * current_accessory reads as -1 and so gives false. shouldVibrate and postNotification both
   * consult this to decide how vibration and grouping are handled.
   */
  public static boolean isWearAccessoryEnabled(Context context) {
      SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
      return prefs.getBoolean("show_accessory", false) &&
          (prefs.getInt("current_accessory", -1) == 7);
  }

	/**
	 * Check the ringer mode and vibrate setting to see if we should vibrate for this alert.
	 */
  public static boolean shouldVibrate(Context context, int alertMode, boolean forWear) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

    // When the wear accessory is enabled and this call is not for the wear path, the method
    // returns false before the ringer is even read; postNotification calls with forWear true to
    // skip this check and attach vibration to the notification itself.
    if (!forWear &&
        isWearAccessoryEnabled(context)) {
      Logger.debug(LOG_TAG, "SoundManager: Not vibrating: Android Wear set");
      return false;
    }

    // The ringer mode decides which branch applies; the preferences read below only matter for the
    // silent case and the alertMode test.
    AudioManager audioMgr = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);

    boolean isRingerNormal = false;
    boolean shouldVibrateInSilent = false;

    // Silent mode only reads vibrate_on_silent; vibrate and normal ringer modes are both treated
    // as normal here, so alertMode 1 vibrates in either. Any other ringer value leaves both flags
    // false and falls through to the final false.
    switch(audioMgr.getRingerMode()) {
        case AudioManager.RINGER_MODE_SILENT:
            shouldVibrateInSilent = prefs.getBoolean("vibrate_on_silent", false);
            break;
        case AudioManager.RINGER_MODE_VIBRATE:
        case AudioManager.RINGER_MODE_NORMAL:
            isRingerNormal = true;
            break;
    }

    // The silent-mode override wins whatever alertMode is, so vibrate_on_silent on with the ringer
    // silenced returns true even for an alert that would not vibrate otherwise.
    if (shouldVibrateInSilent) {
      Logger.info(LOG_TAG, "Mandatory vibrate on silent");
      return true;
    }

    // alert mode 1 vibrates when the ringer is vibrate or normal
    if ((alertMode == 1) && isRingerNormal) {
      return true;
    }

    Logger.debug(LOG_TAG, "Alert set not to vibrate");
    return false;
  }

  /**
   * Returns the five reply labels in slot order, each the renamed value stored under
   * accessory_actionN_name or, when unset, the built-in string resource; getCannedReplyData
   * accepts either form of a label back.
   */
  public static String[] getCannedReplyNames(Context context) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

    String[] cannedReplies = {
        prefs.getString("accessory_action1_name",
            context.getString(Resources.String.canned_reply_name1)),
        prefs.getString("accessory_action2_name",
            context.getString(Resources.String.canned_reply_name2)),
        prefs.getString("accessory_action3_name",
            context.getString(Resources.String.canned_reply_name3)),
        prefs.getString("accessory_action4_name",
            context.getString(Resources.String.canned_reply_name4)),
        prefs.getString("accessory_action5_name",
            context.getString(Resources.String.canned_reply_name5))
    };
    return cannedReplies;
  }

  /**
   * Maps a command name back to the stored reply text of its slot. The default label and the
   * renamed label of each slot are both tried, slot 1 first, so if a rename equals another slot's
   * label the lower-numbered slot wins. Unknown names log an error and return null. commandName
   * must be non-null, because equals is called on it.
   */
  public static String getCannedReplyData(Context context, String commandName) {
    String commandData = null;

    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

    // Default labels come from resources so a command sent with the built-in name still resolves
    // after the user renames the slot.
    String action1Name = context.getString(Resources.String.canned_reply_name1);
    String action2Name = context.getString(Resources.String.canned_reply_name2);
    String action3Name = context.getString(Resources.String.canned_reply_name3);
    String action4Name = context.getString(Resources.String.canned_reply_name4);
    String action5Name = context.getString(Resources.String.canned_reply_name5);

    String action1NewName = prefs.getString("accessory_action1_name", "");
    String action2NewName = prefs.getString("accessory_action2_name", "");
    String action3NewName = prefs.getString("accessory_action3_name", "");
    String action4NewName = prefs.getString("accessory_action4_name", "");
    String action5NewName = prefs.getString("accessory_action5_name", "");

    /*
     * The commands may be sent as either the default action name or the renamed action name
     */
    if (commandName.equals(action1Name)) {
      commandData = prefs.getString("accessory_action1_data",
          context.getString(Resources.String.canned_reply_default_1));
    } else if (commandName.equals(action1NewName)) {
      commandData = prefs.getString("accessory_action1_data",
          context.getString(Resources.String.canned_reply_default_1));

    } else if (commandName.equals(action2Name)) {
      commandData = prefs.getString("accessory_action2_data",
          context.getString(Resources.String.canned_reply_default_2));
    } else if (commandName.equals(action2NewName)) {
      commandData = prefs.getString("accessory_action2_data",
          context.getString(Resources.String.canned_reply_default_2));

    } else if (commandName.equals(action3Name)) {
      commandData = prefs.getString("accessory_action3_data",
          context.getString(Resources.String.canned_reply_default_3));
    } else if (commandName.equals(action3NewName)) {
      commandData = prefs.getString("accessory_action3_data",
          context.getString(Resources.String.canned_reply_default_3));

    } else if (commandName.equals(action4Name)) {
      commandData = prefs.getString("accessory_action4_data",
          context.getString(Resources.String.canned_reply_default_4));
    } else if (commandName.equals(action4NewName)) {
      commandData = prefs.getString("accessory_action4_data",
          context.getString(Resources.String.canned_reply_default_4));

    } else if (commandName.equals(action5Name)) {
      commandData = prefs.getString("accessory_action5_data",
          context.getString(Resources.String.canned_reply_default_5));
    } else if (commandName.equals(action5NewName)) {
      commandData = prefs.getString("accessory_action5_data",
          context.getString(Resources.String.canned_reply_default_5));

    } else {
      Logger.error(LOG_TAG, "Command not supported: " + commandName);
    }

    return commandData;
  }

  /**
   * Probes installed companion packages in a fixed order and returns the code of the first one
   * found: 7, 0, 1, 2 or 5, and -1 when none is installed. The order matters when several are
   * present: with both of the first two packages installed the result is 7. The initial 1 is
   * always overwritten, since every branch including the final else assigns a value.
   */
  public static int detectWatchType(Context context) {
    int watchType = 1;

    // assume Android watch if companion app present
    if (isPackageInstalled(context, "com.google.android.wearable.app")) {
        watchType = 7;
    }
    else if (isPackageInstalled(context, "com.qualcomm.toq")) {
        watchType = 0;
    } else if (isPackageInstalled(context, "com.sonyericsson.extras.smartwatch") ||
               isPackageInstalled(context, "com.sonymobile.smartconnect.smartwatch2") ||
               isPackageInstalled(context, "com.sonymobile.smartconnect.smartwatch2")) {
        watchType = 1;
    } else if (isPackageInstalled(context, "com.getpebble.android")) {
        watchType = 2;
    } else if (isPackageInstalled(context, "org.metawatch.communityedition")) {
        watchType = 5;
    } else if (isPackageInstalled(context, "org.metawatch.communityedition")) {
        watchType = 5;
    } else {
        watchType = -1;
    }

    return watchType;
  }

  /**
   * Finds the position in the contacts cursor of a given e-mail address.
   *
   * @param addresses     The addresses to look for.
   * @param contactsCursor    A cursor on the contacts to check for the given email address.
   * @return      Returns the cursor position of the contact or -1 if the e-mail address couldn't be found.
   */
  public static int findContactPosition(Context context, Address[] addresses, Cursor contactsCursor) {
    // Null and empty arrays return -1 before the cursor is touched; contactsCursor is dereferenced
    // only once at least one address exists.
    if (addresses == null) {
        return -1;
    }
    if (addresses.length == 0) {
        return -1;
    }

    // Loop through the addresses trying to find a contact
    for (int i = 0; i < addresses.length; i++) {
        // Each element is cast to InternetAddress, so an Address of any other subclass throws
        // ClassCastException here.
        InternetAddress address = (InternetAddress)addresses[i];

        // Rewinds to before the first row so each address rescans the whole cursor; without this,
        // the second address would start at the end left by the first scan and find nothing.
        contactsCursor.moveToPosition(-1);

        while (contactsCursor.moveToNext()) {
            String contactId = contactsCursor.getString(
                    contactsCursor.getColumnIndex(ContactsContract.Contacts._ID));

            Cursor emails = null;
            try {
                // One Email query runs per contact row, so the cost grows as addresses times
                // contacts times their emails; each sub-cursor is closed in finally, including on
                // the early return below.
                emails = context.getContentResolver().query(
                        ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + " =?",
                        new String[] {contactId}, null);

                // Loop through the emails for this contact
                while (emails.moveToNext()) {

                    String emailText = emails.getString(
                            emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));

                    if (addressMatchesText(address, emailText)) {
                      // Returns on the first hit, so earlier addresses take priority, then contact
                      // cursor order; the caller's cursor is left on the matching row.
                      return contactsCursor.getPosition();
                    }
                }
            } finally  {
                if (emails != null) {
                    emails.close();
                }
            }
        }
    }
    return -1;
  }

  /**
   * Compares two addresses case- and whitespace-insensitively. A match is either the first display
   * name containing the second, a substring test so 'ann lee' contains 'ann', or equal address
   * parts; the name test runs first and its pass short-circuits the address test. Null addresses
   * never match, and an empty name or address on either side cannot satisfy its test.
   */
  public static boolean addressesMatch(InternetAddress address1, InternetAddress address2) {
      boolean match = true;

      if ((address1 == null) || (address2 == null)) {
          return false;
      }

      // normalize maps empty parts to null, which is why each test below checks both sides for
      // null before comparing.
      String address1Name = normalize(address1.getPersonal());
      String address1Address = normalize(address1.getAddress());

      String address2Name = normalize(address2.getPersonal());
      String address2Address = normalize(address2.getAddress());

      // try name first
      if ((address1Name != null) && (address2Name != null) && (address1Name.contains(address2Name))) {
      		Log.i(LOG_TAG, "name matches");
          // try address
      } else if ((address1Address != null) && (address2Address != null) &&
      		(address1Address.equals(address2Address))) {
      	Log.i(LOG_TAG, "address matches");
      } else {
      	match = false;
      }

      return match;
  }
  
  /**
   * The needle is first parsed as an address; a parseable string goes to addressesMatch with the
   * haystack as the containing side, while an unparseable one falls back to a substring test on
   * the haystack's name and address part. Empty needles and a null haystack return false.
   */
  public static boolean addressMatchesText(InternetAddress haystack, String needle) {
		if ((TextUtils.isEmpty(needle)) || (haystack == null)) {
		    return false;
		}

		InternetAddress address = parseAddress(needle);
		if (address == null) {
			// if address can't be parsed, check if name or email address contained within the string 
			return addressContains(haystack, needle);
	  } else {
      return addressesMatch(haystack, address);
		}
  }
  
  /**
   * Returns null instead of throwing when the string is not a valid address: both the constructor
   * and validate() can throw AddressException, and either ends in the catch with null.
   */
  public static InternetAddress parseAddress(String address) {
  	InternetAddress ia = null;
  	
		try {
			ia = new InternetAddress(address);
			ia.validate();
		} catch (AddressException e) {
			ia = null;
		}
  	
  	return ia;
  }

  /**
   * Substring test of free text against an address: the text is lower-cased and trimmed, then
   * checked against the normalized display name and afterwards the address part. For example 'ANN
   * ' becomes 'ann' and matches a personal name 'Ann Lee'.
   */
  public static boolean addressContains(InternetAddress address1, String address2) {
		boolean match = false;

		if ((TextUtils.isEmpty(address2)) || (address1 == null)) {
		    return match;
		}

		String address1Name = normalize(address1.getPersonal());
		String address1Address = normalize(address1.getAddress());

		address2 = address2.toLowerCase(Locale.getDefault()).trim();

		// try name first
		if ((address1Name != null) && (address1Name.contains(address2))) {
				match = true;
		    // try address
		} else if ((address1Address != null) && (address1Address.contains(address2))) {
				match = true;
		}
    return match;
  }

  /**
   * Returns null for null or empty input, so callers must null-check the result; otherwise
   * lower-cases with the default locale and trims, so '  Bob ' becomes 'bob'.
   */
  public static String normalize(String value) {
  	return (TextUtils.isEmpty(value)) ? null : value.toLowerCase(Locale.getDefault()).trim();
  }
  
	public static boolean isLiteRestricted() {
    return (!AppConfig.isFreeVersion) && (AppConfig.enabled);
  }

  /**
   * Concatenates ANDROID_ID, Build.USER, Build.FINGERPRINT and Build.MODEL with no separators, so
   * the result changes whenever any part does, for example when a system update changes the
   * fingerprint. A null ANDROID_ID is appended as the text 'null' by StringBuilder.
   */
  public static String getDeviceId(Context context) {
    StringBuilder deviceId = new StringBuilder();
    deviceId.append(Settings.Secure.getString(context.getContentResolver(),
            Settings.Secure.ANDROID_ID));
    deviceId.append(Build.USER);
    deviceId.append(Build.FINGERPRINT);
    deviceId.append(Build.MODEL);
    return deviceId.toString();
  }

  public static void ensureToqInstalled(Context context) {
    ToqAppletManager toqAppletManager = ToqAppletManager.getInstance(context);
    if (!toqAppletManager.isInstalled()) {
        Logger.info(LOG_TAG, "Toq: not installed, installing" );
        toqAppletManager.install(context);
    }
  }

  /**
   * Looks the number up through PhoneLookup's filter URI, with the number URL-encoded, takes the
   * first matching row's contact _ID and asks contactPhotoUri whether that contact has a photo.
   * Returns null when the cursor is null or empty; the cursor closes in finally even after the
   * return.
   */
  public static Uri findContactPhotoUri(Context context, String phoneNumber) {
		Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
		Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
		try {
		     if (cursor != null && cursor.getCount() > 0) {
			        cursor.moveToNext();
			        return contactPhotoUri(
			        		context,
			        		cursor.getLong(cursor.getColumnIndex(android.provider.ContactsContract.Contacts._ID))
			        );
		     } else return null;
		} finally {
				if (cursor != null) cursor.close();
		}
  }

  /**
   * Scans visible contacts for one owning the sender's address via findContactPosition, then
   * resolves its photo. A sender string that InternetAddress rejects throws AddressException,
   * which the catch turns into null, as with any other failure.
   */
  public static Uri findContactPhotoByEmail(Context context, String senderEmail) {
		Cursor contactCursor = null;
	  try {
	  		contactCursor = context.getContentResolver().query(
	  			ContactsContract.Contacts.CONTENT_URI, null,
	  			ContactsContract.Contacts.IN_VISIBLE_GROUP + "=?", new String[] {"1"},
	  			null
	  		);
	  		int pos = findContactPosition(
	  				context, 
	  				new InternetAddress[] { new InternetAddress(senderEmail) },
	  				contactCursor
	  		);
	  		
				if (pos >= 0) {
					// findContactPosition already leaves the cursor on that row; moving explicitly
					// keeps this correct if the search ever stops doing so.
					contactCursor.moveToPosition(pos);
					return contactPhotoUri(
				    	context,
				    	contactCursor.getLong(contactCursor.getColumnIndex(android.provider.ContactsContract.Contacts._ID))
				  );
				} else {
					return null;
				}
	  } catch (Exception e) {
				e.printStackTrace();
				return null;
	  } finally {
			  if (contactCursor != null) contactCursor.close();
		}
  }

  /**
   * Scan the user's address book for a contact matching the given email address.
   * Returns true if one is found.
   */
  public static boolean isContactAddress(Context context, String senderEmail, boolean importantOnly) {
		// Any exception, including an unparsable sender address, reports false, so callers cannot
		// tell 'not a contact' from 'lookup failed'.
		Cursor contactCursor = null;
	  try {
  		// With importantOnly the selection adds STARRED=1, so only starred contacts in visible
  		// groups count; otherwise every visible contact is searched.
  		if (!importantOnly) {
	  			contactCursor = context.getContentResolver().query(
		  			ContactsContract.Contacts.CONTENT_URI, null,
		  			ContactsContract.Contacts.IN_VISIBLE_GROUP + "=?", new String[] {"1"},
		  			null
		  		);
  		} else {
        contactCursor = context.getContentResolver().query(
        		ContactsContract.Contacts.CONTENT_URI, null,
        		ContactsContract.Contacts.STARRED + "=? AND " + ContactsContract.Contacts.IN_VISIBLE_GROUP +
                    "=?", new String[] {"1", "1"},
		  			null
		  		);

  		}
  		// The contact must own an email that addressMatchesText accepts: a display-name substring
  		// or an equal address part, as traced in addressesMatch.
  		final int pos =
  		findContactPosition(
  				context, 
  				new InternetAddress[] { new InternetAddress(senderEmail) },
  				contactCursor
  		);
  		return pos >= 0;
	  } catch (Exception e) {
				e.printStackTrace();
				return false;
	  } finally {
			  if (contactCursor != null) contactCursor.close();
		}
  }

  /**
   * Confirms that a Data row with the photo MIME type exists for the contact and only then builds
   * the photo URI, for example contactId 42 gives Contacts.CONTENT_URI/42/photo. The cursor is
   * closed before the URI is built because only the row's existence matters; a null cursor, no row
   * or any exception gives null.
   */
  private static Uri contactPhotoUri(Context context, long contactId) {
		final ContentResolver contentResolver = context.getContentResolver();
		Cursor cursor = null;
		try {
		   cursor = contentResolver
		         .query(ContactsContract.Data.CONTENT_URI,
		               null,
		               ContactsContract.Data.CONTACT_ID
		                     + "="
		                     + contactId
		                     + " AND "
		                     + ContactsContract.Data.MIMETYPE
		                     + "='"
		                     + ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE
		                     + "'", null, null);
		   if (cursor == null) {
		      return null;
		   }
		   if (!cursor.moveToFirst()) {
		      return null; // no photo
		   }
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (cursor != null) cursor.close();
		}
		return Uri.withAppendedPath(ContentUris.withAppendedId(
		            ContactsContract.Contacts.CONTENT_URI,
		            contactId), ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);		
	}
	
	/**
	 * Launch the mail or SMS app for replying to the notification's message.
	 */
  public static boolean openReplyForNotification(Context context, String id) {
      ContentResolver resolver = context.getContentResolver();

      String replyTo = "";
      String subject = "";
      int notificationType = 0;

      Cursor eventCursor = null;

      // The notification row is looked up by _id in the app provider; a null or empty result
      // returns false without opening any composer.
      try {
          eventCursor = resolver.query(ProviderUris.notificationUri,
              null,
              "_id=?",
              new String[] { id },
              null);

          if ((eventCursor == null) || (eventCursor.getCount() == 0)) {
            Log.w(LOG_TAG, "Notification event no longer exists");
            return false;
          }

          // getCount() was checked above, so moveToFirst lands on the single matching row.
          eventCursor.moveToFirst();
          notificationType = eventCursor.getInt(eventCursor.getColumnIndex("type"));
          replyTo = eventCursor.getString(eventCursor.getColumnIndex("replyTo"));
          subject = eventCursor.getString(eventCursor.getColumnIndex("data4"));
          try {
            // The subject is stored encrypted in data4; if decryption throws, the raw stored value
            // is kept, and 'Re: ' is prefixed either way.
            subject = SimpleCrypto.decrypt(context, CRYPTO_KEY, subject);

          } catch (Exception e) {
            // continue
          }
          subject = "Re: " + subject;

      } catch (Exception e) {
          // Other failures are only printed: the method carries on with the fields read so far,
          // and notificationType starts at 0, so a row that failed before its type was read opens
          // the mail composer.
          e.printStackTrace();


      } finally {
          if (eventCursor != null) {
        	  eventCursor.close();
          }
      }

      // Type 0 opens a mail composer with the recipient and the prefixed subject; any other type
      // opens an SMS composer with only the recipient.
      if (notificationType == 0) {
        ActivityHelper.openEmail(context, replyTo, subject);

      } else {
        ActivityHelper.openSms(context, replyTo);
      }
      return false;
  }

	/**
	 * Reply to the notification's message with the given text, by mail or by SMS.
	 */
  public static boolean replyToNotification(Context context, String id, String message) {
	  ContentResolver resolver = context.getContentResolver();
	  
	  String sendTo = "";
	  String accountId = null;
	  String subject = "";
	  int notificationType = 0;
	  
	  Cursor eventCursor = null;
	  
	  try {
		  // Besides the recipient and subject this reads accountId, which sendReplyMail needs to
		  // find the account to send from.
		  eventCursor = resolver.query(ProviderUris.notificationUri,
				  									 null,
				  									 "_id=?",
				  									 new String[] { id },
				  									 null);
		  if ((eventCursor == null) || (eventCursor.getCount() == 0)) {
	    	Log.w(LOG_TAG, "Notification event no longer exists");
	    	return false;
		  }

		  eventCursor.moveToFirst();
		  notificationType = eventCursor.getInt(eventCursor.getColumnIndex("type"));
		  accountId = eventCursor.getString(eventCursor.getColumnIndex("accountId"));
		  sendTo = eventCursor.getString(eventCursor.getColumnIndex("replyTo"));
		  subject = eventCursor.getString(eventCursor.getColumnIndex("data4"));
      try {
        subject = SimpleCrypto.decrypt(context, CRYPTO_KEY, subject);

      } catch (Exception e) {
        // continue
      }
		  subject = "Re: " + subject;	
		  
		} catch (Exception e) {
			
			e.printStackTrace();
		} finally {
			if (eventCursor != null) {
			  eventCursor.close();
			}
		}
		
		// Type 0 replies by mail through the row's account; any other type sends the text as an
		// SMS to replyTo. The result is the chosen sending path's result.
		if (notificationType == 0) {
	    	return sendReplyMail(context, accountId, sendTo, subject, message);
		}
		else {
			return replySmsBody(context, sendTo, message); 
		}
	  
	}

	/**
	 * Empty messages are refused before anything is sent. Jsoup.parse(...).text() strips the HTML
	 * so the SMS carries plain text, for example '<b>On my way</b>' becomes 'On my way'. Any
	 * sending failure is logged and reported as false.
	 */
	private static boolean replySmsBody(Context context, String replyTo, String message) {
	  try {
	    if (TextUtils.isEmpty(message)) {
	      return false;
	    }
	    sendSmsMessage(context, replyTo, Jsoup.parse(message).text());
	    return true;

	    } catch (Exception e) {
	    		e.printStackTrace();
	    		Logger.error(LOG_TAG, "Sony watch cannot reply to sms");
	    		return false;
	    }
  }
  
  /**
   * Looks up the account row, then sends one of two ways: server type 3 opens a MailHelper and
   * sends plain text through its EwsDriver, while any other type sends HTML over SMTP with the
   * account's decrypted credentials. A successful send is written to history under the active
   * profile and returns true. An exception, an empty account cursor or a disconnected driver ends
   * in false, and the helper is closed in finally on every exit.
   */
  private static boolean sendReplyMail(Context context, 
	   								String accountId, String sender, String subject,
	   								String message) {
	   		
	   	  Logger.debug(LOG_TAG, "Replying");

	   	  SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

	   	  Cursor accountCursor = null;

	   	  MailHelper mailHelper = null;

	   	  try {				// get account details from provider
	   		  
	   		  accountCursor = context.getContentResolver().query(
	   				  ProviderUris.accountUri,
	   				  null,
	   				  "_id=?",
	   				  new String[] { accountId },
	   				  null);

	   		  accountCursor.moveToFirst();

	   		  // serverType picks the sending path: 3 uses the EwsDriver, every other value uses
	   		  // SMTP with the smtp_* columns.
	   		  int serverType = accountCursor.getInt(accountCursor.getColumnIndex("serverType"));

	   		  if (serverType == 3) {
	   			  String serverName = accountCursor.getString(accountCursor.getColumnIndex("host"));
	   			  String userName = SimpleCrypto.decrypt(context, CRYPTO_KEY,
	   					  accountCursor.getString(accountCursor.getColumnIndex("userName")));
	   			  String password = SimpleCrypto.decrypt(context, CRYPTO_KEY,
	   					  accountCursor.getString(accountCursor.getColumnIndex("password")));
	   			  SimpleCrypto.decrypt(context, CRYPTO_KEY,
	   					  accountCursor.getString(accountCursor.getColumnIndex("emailAddress")));
	   			  String domain = accountCursor.getString(accountCursor.getColumnIndex("domain"));
	   			  String serviceUrl = accountCursor.getString(accountCursor.getColumnIndex("serviceUrl"));
	   			  mailHelper = new MailHelper(serverName, userName, password, domain, serviceUrl);
	   			  // The type 3 path always opens with TLS and accept-all-certs off, unlike
	   			  // getMailHelper, which reads both flags from the row.
	   			  mailHelper.open(3, false, false);

	   			  EwsDriver ewsDriver = mailHelper.getEwsDriver();

                  // Only this path strips HTML with Jsoup; the SMTP path passes the message
                  // unchanged and sendSmtpMail wraps it in an HTML body.
                  org.jsoup.nodes.Document jsoupDoc =    org.jsoup.Jsoup.parse(message);
                  String text = jsoupDoc.text();

	   			  if (ewsDriver.isConnected()) {
	   				  sendEwsMail(ewsDriver, sender, subject, text);
	   				  // History takes the name of the profile in active_profile_id, default 1, and
	   				  // records the reply recipient as the address.
	   				  logHistory(context, ProviderUris.Profiles.getProfileName(context, Integer.toString(prefs.getInt("active_profile_id", 1))),
	   					  sender, subject, 128, 0);
	                  return true;

	   			  } else {
	   				Logger.error(LOG_TAG, "EWS: checkAccount failed");
	   			  }
	   		  }
	   		  else {
              // Host and port come from smtp_host and smtp_port rather than host; sendSmtpMail
              // substitutes account-type defaults when the host is empty.
              int accountType = accountCursor.getInt(accountCursor.getColumnIndex("type"));
              String serverName = accountCursor.getString(accountCursor.getColumnIndex("smtp_host"));
              String serverPort = accountCursor.getString(accountCursor.getColumnIndex("smtp_port"));
              boolean useTls = accountCursor.getInt(accountCursor.getColumnIndex("use_tls")) == 1;

              String userName = SimpleCrypto.decrypt(context, CRYPTO_KEY,
                  accountCursor.getString(accountCursor.getColumnIndex("userName")));

              String password = SimpleCrypto.decrypt(context, CRYPTO_KEY,
                  accountCursor.getString(accountCursor.getColumnIndex("password")));

              String fromAddr = SimpleCrypto.decrypt(context, CRYPTO_KEY,
                  accountCursor.getString(accountCursor.getColumnIndex("emailAddress")));
	   	      
	   	      	sendSmtpMail(accountType, serverName, serverPort, useTls, userName, password, fromAddr, sender, subject, message);
	   	      	logHistory(context, ProviderUris.Profiles.getProfileName(context, Integer.toString(prefs.getInt("active_profile_id", 1))),
	   	      			sender, subject, 128, 0);
	   	      	return true;
	   		  }

	   	  } catch (SQLException e) {
	   		  Logger.error(LOG_TAG, e.getMessage());

	   	  } catch (SecurityException e) {

	   		  Logger.error(LOG_TAG, e.getMessage());
	   	  } catch (IllegalArgumentException e) {

	   		  Logger.error(LOG_TAG, e.getMessage());

      } catch (JSONException e) {
        Logger.error(LOG_TAG, e.getMessage());

	   	  } catch (Exception e) {
	   		  
	   		  Logger.error(LOG_TAG, e.getMessage());
	   		  
	   	  } finally {
	   		  if (accountCursor != null) {
	   			  accountCursor.close();
	   		  }
	   	      if (mailHelper != null) {
	   	        try {
	   	          mailHelper.close(false);
	   	        } catch (Exception e) {
	   	          e.printStackTrace();
	   	        }
	   	      }
	   	  }
	   	  return false;
   	}
  	
  	/**
  	 * Opens the account's folder read-write, scans the newest messages backwards for a matching
  	 * Message-ID and sets the given flags on the first hit; returns whether one was found. A
  	 * missing account makes getMailHelper return null, so the next line throws and the catch
  	 * leaves the result false.
  	 */
  	public static boolean setMessageFlags(Context context, String accountId, 
  						 String folderName, String sentMessageId, Flags flags) {
  			Folder ewsFolder = null;
  			MailHelper mailHelper = null;
  			boolean deleted = false;
  				
  			try {
  				mailHelper = getMailHelper(context, accountId);
  				ewsFolder = mailHelper.getFolder(folderName);
  				
  				// READ_WRITE is needed because the folder's flags are changed below.
  				ewsFolder.open(Folder.READ_WRITE);
  				
  				int messageCount = ewsFolder.getMessageCount();

          // Start of the inclusive 1-based range: a folder of 10 messages is scanned as 1..10, one
          // of 50 as 18..50.
          int messageCountToScan = (messageCount > MAX_MESSAGES_TO_SCAN)
              ? messageCount - MAX_MESSAGES_TO_SCAN : 1;
          Message[] messagesToDelete = ewsFolder.getMessages(messageCountToScan, messageCount);
  				
  				// Walking from the end visits the most recent messages first, so a recent match is
  				// found after few comparisons.
  				for (int i = messagesToDelete.length - 1; i >= 0; i--) {
  					Message message = messagesToDelete[i];
  					
  					if (message instanceof MimeMessage) {
  						MimeMessage mimeMessage = (MimeMessage)message;
  						
  						String msgId = mimeMessage.getMessageID();
  						
  						if (!TextUtils.isEmpty(msgId) && (msgId.equals(sentMessageId))){
  							Message[] message2Delete = { message };
  							
  							ewsFolder.setFlags(message2Delete, flags, true);
  							// The folder is closed right after flagging; the finally block tries
  							// to close it again and ignores any exception from that.
  							ewsFolder.close(false);
  							
  							deleted = true;
  							break;
  						}
  					}
  				}
  			} catch (Exception e) {
  					e.printStackTrace();
  			} finally {
  				if (ewsFolder != null) {
  					try {
  						ewsFolder.close(false);
  					} catch (Exception e) {
  						
  					}
  				}
  				if (mailHelper != null) {
  					try {
  						mailHelper.close(false);
  					} catch (Exception e) {
  						e.printStackTrace();
  					}
  				}
  			}
  			
  			return deleted;
  	}
	
	/**
	 * Adds a header by replacing the message: the matching message is copied, the header added,
	 * the copy appended to the same folder, and the original flagged deleted and expunged. The
	 * result becomes true once the copy is appended, even if the delete step then throws.
	 */
	public static boolean appendMessageWithHeader(Context context, String accountId, 
			 String folderName, String sentMessageId, String headerName, String headerValue) {
		Folder ewsFolder = null;
		MailHelper mailHelper = null;
		boolean messageDeleted = false;
		
		try {
			mailHelper = getMailHelper(context, accountId);
			
			ewsFolder = mailHelper.getFolder(folderName);
			ewsFolder.open(Folder.READ_WRITE); 
			
			int messageCount = ewsFolder.getMessageCount();
			int messageCountToScan = (messageCount > MAX_MESSAGES_TO_SCAN)
                ? messageCount - MAX_MESSAGES_TO_SCAN : 1;
      Message[] folderMessages = ewsFolder.getMessages(messageCountToScan, messageCount);
			
			for (int i = folderMessages.length - 1; i >= 0; i--) {
				Message folderMessage = folderMessages[i];
				
				if (!(folderMessage instanceof MimeMessage)) {
					continue;
				}
				
				MimeMessage mimeMessage = (MimeMessage)folderMessage;
				
				String messageId = mimeMessage.getMessageID();
				if ((!TextUtils.isEmpty(messageId)) && (messageId.equals(sentMessageId))){
					// The copy constructor takes the original's content, so the original can be
					// deleted independently of the appended copy.
					MimeMessage newMessage = new MimeMessage(mimeMessage);
					newMessage.addHeader(headerName, headerValue);
					newMessage.saveChanges();
					// saveChanges gives the copy a new Message-ID: keep the one the alert knows it by
					newMessage.setHeader("Message-ID", messageId);

					// Appending before deleting means a failure between the two steps leaves a
					// duplicate rather than losing the message.
					ewsFolder.appendMessages(new Message[] { newMessage });
					messageDeleted = true;
					// delete the original
					mimeMessage.setFlag(Flags.Flag.DELETED, true);
					// Expunge removes the flagged original right away, so only the copy with the
					// new header stays in the folder.
					ewsFolder.expunge();
					messageDeleted = true;
					break;
				}
			}
		} catch (Exception e) {
				e.printStackTrace();
		} finally {
			if (ewsFolder != null) {
				try {
					ewsFolder.close(false);
				} catch (Exception e) {
					
				}
			}
			if (mailHelper != null) {
				try {
					mailHelper.close(false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		return messageDeleted;
}

  /**
   * Reads the row's account, Message-ID and folder, and for type 0 stores the message again with
   * the header X-Priority: 1 via appendMessageWithHeader; other types return false without
   * touching the server.
   */
  public static boolean markNotificationImportant(Context context, String id) {
      ContentResolver resolver = context.getContentResolver();

      String messageId = "";
      String accountId = null;
      String folderName = "";
      int notificationType = 0;

      Cursor eventCursor = null;

      try {
          eventCursor = resolver.query(ProviderUris.notificationUri,
              null,
              "_id=?",
              new String[] { id },
              null);

          if ((eventCursor == null) || (eventCursor.getCount() == 0)) {
            Log.w(LOG_TAG, "Notification event no longer exists");
            return false;
          }

          eventCursor.moveToFirst();
          notificationType = eventCursor.getInt(eventCursor.getColumnIndex("type"));
          accountId = eventCursor.getString(eventCursor.getColumnIndex("accountId"));
          messageId = eventCursor.getString(eventCursor.getColumnIndex("msgId"));
          folderName = eventCursor.getString(eventCursor.getColumnIndex("folder"));

      } catch (Exception e) {

          e.printStackTrace();
      } finally {
          if (eventCursor != null) {
              eventCursor.close();
          }
      }

      if (notificationType == 0) {
        Logger.info(LOG_TAG, "Sony: Attempting to mark message as read");
        return appendMessageWithHeader(context, accountId, folderName, messageId,
            "X-Priority", "1");

      } else {
        return false;
      }


  }

    /**
     * Chooses the server path by the stored changeKey: a null or empty changeKey sets SEEN on the
     * folder's copy with setMessageFlags, while a non-empty one marks it read through
     * markEwsMessageRead with that key.
     */
    public static boolean markNotificationSeen(Context context, String id) {
        ContentResolver resolver = context.getContentResolver();

        String messageId = "";
        String accountId = null;
        String changeKey = "";
        String folderName = "";

        Cursor eventCursor = null;

        try {
            eventCursor = resolver.query(ProviderUris.notificationUri,
                    null,
                    "_id=?",
                    new String[] { id },
                    null);

            if ((eventCursor == null) || (eventCursor.getCount() == 0)) {
                Log.w(LOG_TAG, "Notification event no longer exists");
                return false;
            }

            eventCursor.moveToFirst();
            eventCursor.getInt(eventCursor.getColumnIndex("type"));
            accountId = eventCursor.getString(eventCursor.getColumnIndex("accountId"));
            messageId = eventCursor.getString(eventCursor.getColumnIndex("msgId"));
            changeKey = eventCursor.getString(eventCursor.getColumnIndex("changeKey"));
            folderName = eventCursor.getString(eventCursor.getColumnIndex("folder"));

        } catch (Exception e) {

            e.printStackTrace();
        } finally {
            if (eventCursor != null) {
                eventCursor.close();
            }
        }

        // A fresh Flags holding only SEEN, so setMessageFlags adds that flag and leaves the
        // message's other flags as they are.
        Flags mailFlags = new Flags();
        mailFlags.add(Flags.Flag.SEEN);
        return (TextUtils.isEmpty(changeKey)) ?
            setMessageFlags(context, accountId, folderName, messageId, mailFlags)
         :  markEwsMessageRead(context, accountId, messageId, changeKey);

    }

  /**
   * getMailHelper opens the helper with the account's stored settings, then open(3, false, false)
   * is called on it before the driver is fetched. The result is the driver's markAsRead answer
   * when connected, and false on a disconnected driver, a missing account or any exception; the
   * helper is closed in finally.
   */
  public static boolean markEwsMessageRead(Context context, String accountId, String msgId, String changeKey) {
	   		boolean isSuccess = false;
            MailHelper mailHelper = null;
            try {
                mailHelper = getMailHelper(context, accountId);
                mailHelper.open(3, false, false);
                EwsDriver ewsDriver = mailHelper.getEwsDriver();
                if (ewsDriver.isConnected()) {
                    isSuccess = ewsDriver.markAsRead(msgId, changeKey);
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (mailHelper != null) {
                    try {
                        mailHelper.close(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            return isSuccess;
      }

  /**
   * Reads where the message lives from the notification row and the archive folder name from its
   * account, then moves the message with moveToArchiveFolder. After a successful move it also runs
   * deleteImapMessageById on the trash folder; that second result does not change the return
   * value.
   */
  public static boolean archiveNotificationMessage(Context context, String id) {
    ContentResolver resolver = context.getContentResolver();

    String accountId = null;
    String sentMessageId = "";
    String folderName = "";
    String archiveFolder;
    Cursor eventCursor = null;
    Cursor accountCursor = null;

    try {
      eventCursor = resolver.query(ProviderUris.notificationUri,
          null,
          "_id=?",
          new String[]{id},
          null);

      if ((eventCursor == null) || (eventCursor.getCount() == 0)) {
        Log.w(LOG_TAG, "Notification event no longer exists");
        return false;
      }

      eventCursor.moveToFirst();
      eventCursor.getInt(eventCursor.getColumnIndex("type"));
      accountId = eventCursor.getString(eventCursor.getColumnIndex("accountId"));
      sentMessageId = eventCursor.getString(eventCursor.getColumnIndex("msgId"));
      folderName = eventCursor.getString(eventCursor.getColumnIndex("folder"));

      accountCursor = context.getContentResolver().query(
          ProviderUris.accountUri, null,
          "_id=?", new String[]{accountId}, null);

      // A missing account row returns false before any server work.
      if ((accountCursor == null) || (accountCursor.getCount() == 0)) {
        Logger.warning(LOG_TAG, "Accocunt no longer exists");
        return false;
      }

      accountCursor.moveToFirst();
      archiveFolder = accountCursor
          .getString(accountCursor.getColumnIndex("archiveFolderName"));

    } catch (Exception e) {
      // On a lookup failure archiveFolder becomes empty so the variable is definitely assigned
      // after the try, as Java requires; the move is still attempted with it.
      e.printStackTrace();
      archiveFolder = "";
    }
    finally {
      if (eventCursor != null) {
        eventCursor.close();
      }

      if (accountCursor != null) {
        accountCursor.close();
      }
    }

    Flags mailFlags = new Flags();
    mailFlags.add(Flags.Flag.SEEN);

    boolean result = moveToArchiveFolder(context, accountId, folderName, archiveFolder, sentMessageId);
    if (result) {
      deleteImapMessageById(context, accountId, sentMessageId);
    }

    return result;
  }


    /**
     * Deletes the message with the given id from the account's trash folder.
     */
    private static boolean deleteImapMessageById(Context context, String accountId, String sentMessageId) {
        MailHelper mailHelper = null;
        try {
            mailHelper = getMailHelper(context, accountId);

            // Lists every folder below the default folder and picks the one carrying the \\Trash
            // special-use attribute; with none, the method returns false without scanning.
            Folder rootFolder = mailHelper.getStore().getDefaultFolder();
            Folder[] folders = rootFolder.list("*");
            Folder trashFolder = findTrashFolder(folders);
            if (trashFolder == null) {
                return false;
            }
            trashFolder.open(Folder.READ_WRITE);
            int messageCount = trashFolder.getMessageCount();

            // Same inclusive window of the newest messages as the other scans, here over the trash
            // folder.
            int messageCountToScan = (messageCount > MAX_MESSAGES_TO_SCAN)
                    ? messageCount - MAX_MESSAGES_TO_SCAN : 1;
            Message[] messagesToDelete = trashFolder.getMessages(messageCountToScan, messageCount);

            for (int i = messagesToDelete.length - 1; i >= 0; i--) {
                Message message = messagesToDelete[i];

                if (message instanceof MimeMessage) {
                    MimeMessage mimeMessage = (MimeMessage)message;

                    String msgId = mimeMessage.getMessageID();
                    if (!TextUtils.isEmpty(msgId) && (msgId.equals(sentMessageId))) {
                        message.setFlag(Flags.Flag.DELETED, true);
                        // Expunging right after flagging means the message is gone when the method
                        // returns true.
                        trashFolder.expunge();
                        return true;
                    }
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (mailHelper != null) {
                try {
                    mailHelper.close(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

  /**
   * Archives by copy and delete: the matching message is copied, marked SEEN and appended to the
   * archive folder, then removal is handled in one of two ways. With a trash folder, the original
   * is copied to trash and the matching message among the newest trash messages is flagged deleted
   * and expunged; without one, the original is flagged deleted in the source and expunged. The
   * result becomes true once the archive append succeeds.
   */
  private static boolean moveToArchiveFolder(Context context, String accountId, 
  														 String folderName, String archiveFolderName, String messageId) {
  	Folder sourceFolder = null;
	MailHelper mailHelper = null;
	Folder archiveFolder = null;
	Folder trashFolder = null;
	boolean messageMoved = false;
	
	try {
		mailHelper = getMailHelper(context, accountId);
		
		sourceFolder = mailHelper.getFolder(folderName);
		// Both folders are opened read-write up front, since the source is expunged and the
		// archive receives an append.
		sourceFolder.open(Folder.READ_WRITE);
		
		archiveFolder = mailHelper.getFolder(archiveFolderName);
		archiveFolder.open(Folder.READ_WRITE);
		
		int messageCount = sourceFolder.getMessageCount();
    int messageCountToScan = (messageCount > MAX_MESSAGES_TO_SCAN)
        ? messageCount - MAX_MESSAGES_TO_SCAN : 1;
        // Messages whose Message-ID is empty or different are skipped by the loop below, so only
        // an exact id match is archived.
        Message[] messages = sourceFolder.getMessages(messageCountToScan, messageCount);   // limit the number of messages scanned
		
		
		for (int i = messages.length - 1; i >= 0; i--) {
			Message message = messages[i];
			
			if (!(message instanceof MimeMessage)) {
				continue;
			}
			
			MimeMessage mimeMessage = (MimeMessage)message;
			String messageIds = mimeMessage.getMessageID();
      if (TextUtils.isEmpty(messageIds) || (!messageIds.equals(messageId))) {
        continue;
      }

			MimeMessage newMessage = new MimeMessage(mimeMessage);
			newMessage.saveChanges();
			// saveChanges gives the copy a new Message-ID: the archived mail keeps its own
			newMessage.setHeader("Message-ID", messageIds);
			
			Flags mailFlags = new Flags();
			mailFlags.add(Flags.Flag.SEEN);			
			// SEEN is set on the copy so the archived message arrives already read.
			newMessage.setFlags(mailFlags, true);
			archiveFolder.appendMessages(new Message[] { newMessage });
			messageMoved = true;
			// move to trash if possible or else mark as deleted
			Folder rootFolder = mailHelper.getStore().getDefaultFolder();
		    Folder[] folders = rootFolder.list("*");
			trashFolder = findTrashFolder(folders);
			if (trashFolder != null) {
				// move to trash
				trashFolder.open(Folder.READ_WRITE);
				// The trash folder is found by special-use attribute each time, so no folder name
				// is assumed.
				sourceFolder.copyMessages(new Message[] { message }, trashFolder);
                int trashMessageCount = trashFolder.getMessageCount();
                // Only the last eleven or so trash messages are searched: with 50 in trash,
                // numbers 40..50; with 10 or fewer, the whole folder is fetched by getMessages().
                int trashStart = trashMessageCount - 10;
                Message[] trashMessages;

                if (trashStart > 0) {
                    trashMessages = trashFolder.getMessages(trashStart, trashMessageCount);

                } else {
                    trashMessages = trashFolder.getMessages();
                }
				
				for (int j = trashMessages.length - 1; j >= 0; j--) {
		  					Message m = trashMessages[j];
		  					
		  					String tempMesssageId = ((MimeMessage)m).getMessageID();
		  					if (!TextUtils.isEmpty(tempMesssageId) && tempMesssageId.equals(messageId)) {
		  						m.setFlag(Flags.Flag.DELETED, true);
                                // Expunge right after the flag, then break, so at most one trash
                                // message with that id is removed.
                                trashFolder.expunge();
		  						break;
		  					}
		  			} 
				trashFolder.close(true);
				messageMoved = true;
			}
			else {
				// delete
				message.setFlag(Flags.Flag.DELETED, true);
				sourceFolder.expunge();
				messageMoved = true;
			}
			break;
		}
	} catch (Exception e) {
			e.printStackTrace();
	} finally {
		try {
			if (sourceFolder != null) {
				sourceFolder.close(false);
			}
			if (archiveFolder != null) {
				archiveFolder.close(false);
			}
			if (trashFolder != null) {
				trashFolder.close(false);
			}
		} catch (Exception e) {
            e.printStackTrace();
		}
		if (mailHelper != null) {
			try {
				mailHelper.close(false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	return messageMoved;
	}

  /**
   * Returns the first folder whose IMAP attributes include \\Trash, or null for a null array or no
   * match. Each Folder is cast to IMAPFolder, so a store of another kind throws ClassCastException
   * here.
   */
  public static Folder findTrashFolder(Folder[] folders) throws MessagingException {
    if (folders != null) {
      for (Folder folder : folders) {
        IMAPFolder f = (IMAPFolder)folder;
        String[] specialFolders = f.getAttributes();
        for (String sp : specialFolders) {
          if ("\\Trash".equals(sp)) {
            return folder;
          }
        }
      }
    }
    return null;
  }

  /**
   * Builds and opens a mail helper for the given account, or returns null if the account does not exist.
   */
  public static MailHelper getMailHelper(Context context, String accountId) {
    Cursor accountCursor = null;
    MailHelper mailHelper = null;

    try {
      accountCursor = context.getContentResolver().query(
          ProviderUris.accountUri,
          null,
          "_id=?",
          new String[] { accountId },
          null);

      if ((accountCursor == null) || (accountCursor.getCount() == 0)) {
        Log.e(LOG_TAG, "Account does not exist");
        return null;
      }

      accountCursor.moveToFirst();

      // Credentials are stored encrypted and decrypted with CRYPTO_KEY; host, domain and
      // serviceUrl are read as stored.
      int serverType = accountCursor.getInt(accountCursor.getColumnIndex("serverType"));
      String serverName = accountCursor.getString(accountCursor.getColumnIndex("host"));
      String userName = SimpleCrypto.decrypt(context, CRYPTO_KEY,
          accountCursor.getString(accountCursor.getColumnIndex("userName")));
      String password = SimpleCrypto.decrypt(context, CRYPTO_KEY,
          accountCursor.getString(accountCursor.getColumnIndex("password")));
      String domain = accountCursor.getString(accountCursor.getColumnIndex("domain"));
      String serviceUrl = accountCursor.getString(accountCursor.getColumnIndex("serviceUrl"));
      boolean useTls = accountCursor.getInt(accountCursor.getColumnIndex("use_tls")) == 1;
      boolean acceptAllCerts = accountCursor.getInt(accountCursor.getColumnIndex("accept_all_certs")) == 1;

      mailHelper = new MailHelper(serverName, userName, password, domain, serviceUrl);
      // If open throws, the catch still returns the constructed helper, so a non-null result does
      // not prove a working connection; callers check isConnected or let later folder calls fail.
      mailHelper.open(serverType, useTls, acceptAllCerts);

    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (accountCursor != null) {
        accountCursor.close();
      }
    }
    return mailHelper;
  }
  
  /**
   * Only type 0 rows are deleted on the server through deleteEwsOrImapMessage; type 1 and any
   * other type log and return false.
   */
  public static boolean deleteNotificationMessage(Context context, String id) {
	  ContentResolver resolver = context.getContentResolver();
	  
	  String sentMessageId = "";
	  String accountId = null;
	  String folder = "";
      int notificationType = 0;

      Cursor eventCursor = null;

      try {
          eventCursor = resolver.query(ProviderUris.notificationUri,
                null,
                "_id=?",
                new String[] { id },
                null);

          if ((eventCursor == null) || (eventCursor.getCount() == 0)) {
            Log.w(LOG_TAG, "Notification event no longer exists");
            return false;
          }

          eventCursor.moveToFirst();
          notificationType = eventCursor.getInt(eventCursor.getColumnIndex("type"));
          accountId = eventCursor.getString(eventCursor.getColumnIndex("accountId"));
          sentMessageId = eventCursor.getString(eventCursor.getColumnIndex("msgId"));
          folder = eventCursor.getString(eventCursor.getColumnIndex("folder"));

        } catch (Exception e) {

          e.printStackTrace();
        } finally {
          if (eventCursor != null) {
            eventCursor.close();
          }
        }

        if (notificationType == 0) {
          Logger.info(LOG_TAG, "Attempting to delete the mesage");
          return deleteEwsOrImapMessage(context, accountId, folder, sentMessageId);

        } else if (notificationType == 1) {
          Logger.info(LOG_TAG, "Delete message not supported for SMS");
          return false;

        } else {
          Logger.info(LOG_TAG, "Delete message not supprted");
          return false;
        }

  }

  /**
   * Builds its own MailHelper from the account row, with the same fields as getMailHelper, and
   * deletes in one of two ways. Server type 3 asks the connected EwsDriver to delete by id. Other
   * types scan the newest messages of the folder for the Message-ID; when a trash folder exists
   * the message is copied there first, then the original is flagged DELETED and expunged.
   */
  public static boolean deleteEwsOrImapMessage(Context context, String accountId, 
		  										 String folderName, String sentMessageId) {

	  	Cursor accountCursor = null;
        Folder sourceFolder = null;
	    MailHelper mailHelper = null;

	    boolean messageDeleted = false;

	    try {				// get account details from provider

	      accountCursor = context.getContentResolver().query(
	          ProviderUris.accountUri,
	          null,
	          "_id=?",
	          new String[] { accountId },
	          null);

	      if ((accountCursor == null) || (accountCursor.getCount() == 0)) {
	          Log.e(LOG_TAG, "Account does not exist");
	          return false;
	      }

	      accountCursor.moveToFirst();

	      int serverType = accountCursor.getInt(accountCursor.getColumnIndex("serverType"));
	      String serverName = accountCursor.getString(accountCursor.getColumnIndex("host"));

	      String userName = SimpleCrypto.decrypt(context, CRYPTO_KEY,
	                  accountCursor.getString(accountCursor.getColumnIndex("userName")));

	      String password = SimpleCrypto.decrypt(context, CRYPTO_KEY,
	          accountCursor.getString(accountCursor.getColumnIndex("password")));

	      String domain = accountCursor.getString(accountCursor.getColumnIndex("domain"));
	      String serviceUrl = accountCursor.getString(accountCursor.getColumnIndex("serviceUrl"));

	      boolean useTls = accountCursor.getInt(accountCursor.getColumnIndex("use_tls")) == 1;
        boolean acceptAllCerts =
            accountCursor.getInt(accountCursor.getColumnIndex("accept_all_certs")) == 1;

	      mailHelper = new MailHelper(serverName, userName, password, domain, serviceUrl);
        mailHelper.open(serverType, useTls, acceptAllCerts);

	      // For type 3 the id is handed to the driver as is; a disconnected driver gives false
	      // with no retry.
	      if (serverType == 3) {
	    	  EwsDriver ewsDriver = mailHelper.getEwsDriver();

	    	  messageDeleted = (ewsDriver.isConnected()) ?
	    			  ewsDriver.deleteMessage(sentMessageId) :
	    				false;

	      }
	      else {
			  // The IMAP path needs the folder from the notification row, since message numbers
			  // are only meaningful within one folder.
			  sourceFolder = mailHelper.getFolder(folderName);
			  sourceFolder.open(Folder.READ_WRITE);
			  
			  int messageCount = sourceFolder.getMessageCount();
        // limit the number of messages scanned
        int messageCountToScan = (messageCount > MAX_MESSAGES_TO_SCAN)
            ? messageCount - MAX_MESSAGES_TO_SCAN : 1;
        Message[] messages = sourceFolder.getMessages(messageCountToScan, messageCount);
			  
			  for (int i = messages.length - 1; i >= 0; i--) {
	  				Message message = messages[i];
	  				
	  				if (message instanceof MimeMessage) {
	  					MimeMessage mimeMessage = (MimeMessage)message;
	  					String messageId = mimeMessage.getMessageID();
              String subject = mimeMessage.getSubject();
              Log.i(LOG_TAG, "subject: " + subject);
	  					// Messages without a Message-ID are skipped and can never be matched.
	  					if (TextUtils.isEmpty(messageId) || (!messageId.equals(sentMessageId))) {
	  						continue;
	  					}
	  					Message[] deleteMessages = { message };
	  					
	  					Folder trashFolder = null;
	  					
	  					// copy to trash if possible, then mark as deleted
						Folder rootFolder = mailHelper.getStore().getDefaultFolder();
	  					Folder[] folders = rootFolder.list("*");
	  					trashFolder = findTrashFolder(folders);
	  					if (trashFolder != null) {
	  						// move to trash
	  						trashFolder.open(Folder.READ_WRITE);
	  						
	  						// Copying before flagging keeps a trash copy if the delete step below
	  						// fails.
	  						sourceFolder.copyMessages(deleteMessages, trashFolder);
	  						

                // The trash copy alone already counts as success, so if flagging or expunging
                // below throws, the method still returns true.
                trashFolder.close(false);
	  						  messageDeleted = true;
	  					}
	  					
	  					try {
	  						Flags mailFlags = new Flags(Flags.Flag.DELETED);
	  						sourceFolder.setFlags(deleteMessages, mailFlags, true);
	  						sourceFolder.expunge();
	  						sourceFolder.close(true);
	  						messageDeleted = true;
	  					} catch (Exception e) {
	  						e.printStackTrace();
	  					}
	  					
	  					// With no trash folder and a failed delete, the loop goes on to older
	  					// messages looking for another match.
	  					if (messageDeleted) {
	  						break;
	  					}
	  				}
	  			}
	      }
	    } catch (Exception e) {
	    	e.printStackTrace();
	    	
	    } finally {
	      if (accountCursor != null) {
	    	  accountCursor.close();
	      }
	      if (mailHelper != null) {
	        try {
	          mailHelper.close(false);
	        } catch (Exception e) {
	          e.printStackTrace();
	        }
	      }
	    }
	    
	    return messageDeleted;
  }
  
	/**
	 * When accessory_vibrate_on_send is on (default true), picks a vibrate-pattern row id from
	 * accessory_send_success or accessory_send_failure, defaults '2' and '4', loads that row's
	 * pattern and repeat_index, and plays it through vibratePattern. A missing row plays nothing;
	 * a query exception propagates to the caller after the cursor is closed.
	 */
	public static void vibrateForSendResult(final Context context, final boolean sendSuccess) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		boolean vibrateOnSend = prefs.getBoolean("accessory_vibrate_on_send", true);
		
		if (vibrateOnSend) {
			Cursor vibrateCursor = null;
    	
    	try {
   		  String vibrateId = (sendSuccess) ? 
   			   prefs.getString("accessory_send_success", "2") : 
                       prefs.getString("accessory_send_failure", "4");
					  
	    	  vibrateCursor = context.getContentResolver().query(
	  					ProviderUris.vibrateUri,
	  					null,
	  					"_id=?",
	  					new String[] { vibrateId },
	  					null);
	  			
	    	  if ((vibrateCursor != null) && (vibrateCursor.moveToFirst())) {
	    		  String pattern = vibrateCursor.getString(vibrateCursor.getColumnIndex("pattern"));
	    		  int repeat = vibrateCursor.getInt(vibrateCursor.getColumnIndex("repeat_index"));
	    		  
	    		  vibratePattern(context, pattern, repeat);
	    	  }
    	 } finally {
    			if (vibrateCursor != null) {
      			vibrateCursor.close();
      	 }
    	 }
		}
	}	
	
  /**
   * For type 0 rows, opens the mail app recorded on the row's account with launchEmailApp, passing
   * the account id as the profile number; other types start the app stored in sms_package_name. If
   * the row lookup throws, type 0 and account '1' are used. A non-numeric accountId makes
   * Integer.parseInt throw, and nothing here catches that.
   */
  public static void openEmailClientForNotification(Context context, String id) {
    ContentResolver resolver = context.getContentResolver();
    int notificationType = 0;
    String accountId = "1" ;

    Cursor eventCursor = null;
    Cursor accountCursor = null;

    try {
      eventCursor = resolver.query(ProviderUris.notificationUri,
          null,
          "_id=?",
          new String[]{id},
          null);

      if ((eventCursor == null) || (eventCursor.getCount() == 0)) {
        Log.w(LOG_TAG, "Notification event no longer exists");
        return;
      }

      eventCursor.moveToFirst();
      notificationType = eventCursor.getInt(eventCursor.getColumnIndex("type"));
      accountId = eventCursor.getString(eventCursor.getColumnIndex("accountId"));

    } catch (Exception e) {
      e.printStackTrace();

    } finally {
      if (eventCursor != null) {
          eventCursor.close();
      }
    }

    if (notificationType == 0) {
      try {
          accountCursor = context.getContentResolver().query(
              ProviderUris.accountUri, null,
              "_id=?", new String[]{accountId}, null);

          if ((accountCursor == null) || (accountCursor.getCount() == 0)) {
              Log.w(LOG_TAG, "Accocunt does not exist");
              return;
          }

          accountCursor.moveToFirst();


          String packageName = accountCursor
              .getString(accountCursor.getColumnIndex("clientPackageName"));

          AlertUtils.launchEmailApp(context, Integer.parseInt(accountId), packageName);

      } finally {
          if (accountCursor != null) {
              accountCursor.close();
          }
      }

    } else {
      SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
      // An empty sms_package_name makes getEmailClientIntent open the ClientActivity chooser in
      // MODE_OTHER instead of a specific app.
      String smsPackage = prefs.getString("sms_package_name", "");
      try {
        startEmailClient(context, smsPackage);

      } catch (Exception e) {
        Logger.info(LOG_TAG, "cannot launch email client: " + smsPackage);

      }
    }

  }


  /**
   * Copies each trigger row with the given alert_id into ContentValues so the cursor can be closed
   * before returning. No rows give an empty list, and an error returns the rows copied so far.
   */
  public static List getAlertRows(Context context, String alertId) {
    ContentResolver resolver = context.getContentResolver();
    List<ContentValues> triggers = new ArrayList<ContentValues>();
    Cursor triggerCursor = null;

      try {
        triggerCursor = resolver.query(
            ProviderUris.triggerUri,
            null,
            "alert_id=?",
            new String[] { alertId },
            null);

        if (triggerCursor != null) {
         // A fresh cursor starts before the first row, so moveToNext visits every row from the
         // first.
         while (triggerCursor.moveToNext()) {
           ContentValues trigger = new ContentValues();
           DatabaseUtils.cursorRowToContentValues(triggerCursor, trigger);
           triggers.add(trigger);
         }
        }
      } catch (Exception e) {
        e.printStackTrace();

      } finally {
        if (triggerCursor != null) {
          triggerCursor.close();
        }
      }
      return triggers;
    }

    /**
     * Same copy-then-close pattern as getAlertRows, over the schedule rows of the alert.
     */
    public static List getAlertItems(Context context, String alertId) {
      ContentResolver resolver = context.getContentResolver();
      List<ContentValues> contents = new ArrayList<ContentValues>();
      Cursor contentCursor = null;

        try {
            contentCursor = resolver.query(
            ProviderUris.scheduleUri,
            null,
            "alert_id=?",
            new String[] { alertId },
            null);

            if (contentCursor != null) {
           while (contentCursor.moveToNext()) {
             ContentValues action = new ContentValues();
             DatabaseUtils.cursorRowToContentValues(contentCursor, action);
             contents.add(action);
           }
          }
        } catch (Exception e) {

            e.printStackTrace();

        } finally {
          if (contentCursor != null) {
            contentCursor.close();
          }
        }
        return contents;
    }

  /**
   * Sends one text with no sent or delivery PendingIntents, so the outcome is never reported back.
   * SmsManager.sendTextMessage throws IllegalArgumentException for an empty number or text, which
   * replySmsBody catches.
   */
  public static void sendSmsMessage(Context context, String phoneNumber, String message) {
    SmsManager smsManager = SmsManager.getDefault();
    smsManager.sendTextMessage(phoneNumber, null, message, null, null);		

  }

   /**
    * With wakeup_screen on, acquires and at once releases a bright wake lock;
    * ACQUIRE_CAUSES_WAKEUP turns the screen on and ON_AFTER_RELEASE keeps it on for the usual
    * timeout after the release. With remove_screen_lock also on, the keyguard is disabled through
    * a KeyguardLock.
    */
   public static void wakeScreen(Context context) {
       SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
       boolean wakeUpScreen = settings.getBoolean("wakeup_screen", false);
       if (wakeUpScreen) {
           Logger.info(LOG_TAG, "Wakeup screen on");
           PowerManager powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
           PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK |
                                   PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "wakeupScreen");
           wakeLock.acquire();
           wakeLock.release();

           boolean removePassword = settings.getBoolean("remove_screen_lock", false);
           if (removePassword) {
               Logger.info(LOG_TAG, "removing screen lock");

           KeyguardManager keyguardMgr = (KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);
           KeyguardManager.KeyguardLock keyguardLock = keyguardMgr.newKeyguardLock("keyguard");
           keyguardLock.disableKeyguard();
         }
       }
   }


    /**
     * Inserts one history row stamped with the current wall-clock time in milliseconds; when the
     * preference spelled 'icognito' is on, nothing is written. A null insert URI is only logged.
     */
    public static void logHistory(Context context, String profileName, String address, String subject,
                                  int alertType, int overrodeSilent) {
       if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("icognito", false)) {
           Logger.info(LOG_TAG, "incognito -- history not logged");
           return;
       }
       ContentValues values = new ContentValues();

       values.put("date", System.currentTimeMillis());
       values.put("profile", profileName);
       values.put("sender", address);
       values.put("subject", subject);
       values.put("type", alertType);
       values.put("overrode_silent", overrodeSilent);

	   
       Uri newUri = context.getContentResolver().insert(
				  ProviderUris.historyUri, values);
       if (newUri == null) {
       		Logger.info(LOG_TAG, "insert failed: " + values.toString());
       }
	   
   }

   /**
    * Alert mode 1 always matches; alert mode -1 matches unless the ringer mode is -1.
    */
   public static boolean matchesAlertMode(int alertMode, int ringerMode) {
       // Any other alertMode, 0 for example, never matches, whatever the ringer mode.
       return (alertMode == 1) || ((alertMode == -1) && (ringerMode != -1));
   }

   /**
    * Builds a picker list: first activities that accept message/rfc822, one per package, then each
    * launcher activity from a package not yet listed, and last a 'None' entry inserted at index 0.
    * This app's own two packages are seeded into the seen table first, so neither appears.
    */
   public static List getMailClientApps(Context context, boolean addNoneEntry) {
     List<ResolveInfo> filteredMailApps = new ArrayList<ResolveInfo>();

     Intent intent = new Intent();
     intent.setType("message/rfc822");

     PackageManager pkgManager = context.getPackageManager();

     List<ResolveInfo> activityList = pkgManager.queryIntentActivities(intent, 0);

     Hashtable<String, Object> filterEntries = new Hashtable<String, Object>();

     // exclude this product's own packages
     filterEntries.put("com.pelnozo.wearmail", 1);
     filterEntries.put("com.pelnozo.wearmaillite", 1);

     /** Mail apps, without duplicates */
     if(activityList!= null){
       // Hashtable lookups de-duplicate by package name, so an app with several matching
       // activities is listed once, by its first activity.
       for(ResolveInfo res : activityList) {
         String entry = res.activityInfo.packageName;
         if (!filterEntries.containsKey(entry)) {
           filterEntries.put(entry, 1);
           filteredMailApps.add(res);
         }
       }
     }

     /** Then all launchable apps not yet listed */
     Intent launchableIntent = new Intent(Intent.ACTION_MAIN, null);
     launchableIntent.addCategory(Intent.CATEGORY_LAUNCHER);

     List<ResolveInfo> filteredMailApps2 = pkgManager.queryIntentActivities(launchableIntent, 0);
     if(filteredMailApps2 != null){
       for(ResolveInfo res : filteredMailApps2) {
         // Launcher entries are checked by package name against the same table, so apps already
         // listed as mail handlers are not added twice.
         String entry = res.activityInfo.applicationInfo.packageName;
         if (!filterEntries.containsKey(entry)) {
           filterEntries.put(res.activityInfo.packageName, 1);
           filteredMailApps.add(res);
         }
       }
     }

     // The 'None' entry is a bare ResolveInfo whose package name is the literal None, the same
     // string getEmailClientIntent and buildEmailIntent treat as 'open the chooser'.
     ResolveInfo noneInfo = new ResolveInfo();
     noneInfo.activityInfo = new ActivityInfo();
     noneInfo.activityInfo.packageName = "None";

     filteredMailApps.add(0, noneInfo);

     return filteredMailApps;

   }

  /**
   * Lists launcher activities with SMS-looking apps first: a package whose lower-cased name
   * contains 'mms' or 'sms', such as x.y.sms.app, lands in the first group, and the rest follow,
   * each package once and this app's packages excluded. addNoneEntry prepends a 'None' entry. If
   * the package query throws, an empty list is returned.
   */
  public static List getSmsApps(Context context, boolean addNoneEntry) {
    List<ResolveInfo> filteredMailApps = new ArrayList<ResolveInfo>();

    final PackageManager pkgManager = context.getPackageManager();

    /** Check for launcher intents */
    Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
    mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

    List<ResolveInfo> mailmms = new ArrayList<ResolveInfo>();
    List<ResolveInfo> avail;
    try {
      avail = pkgManager.queryIntentActivities(mainIntent, 0);
    } catch (Exception e) {
      Logger.error(LOG_TAG, "Android framework died retrieving SMS apps");
      return mailmms;
    }
    Hashtable<String, Object> filterEntries = new Hashtable<String, Object>();

    // exclude this product's own packages
    filterEntries.put("com.pelnozo.wearmail", 1);
    filterEntries.put("com.pelnozo.wearmaillite", 1);

    /** SMS and MMS apps first */
    if(avail!=null){
      for(ResolveInfo res : avail) {
        String pkgName = res.activityInfo.packageName;
        // Empty package names are skipped here but may still enter the second group below.
        if (!TextUtils.isEmpty(pkgName) &&
            (pkgName.toLowerCase(Locale.getDefault()).contains("mms") ||
            pkgName.toLowerCase(Locale.getDefault()).contains("sms")
                
            )) {
          if (!filterEntries.containsKey(res.activityInfo.packageName)) {
            filterEntries.put(res.activityInfo.packageName, 1);
            filteredMailApps.add(res);
          }
        }
      }
    }
    /** Then all other launchable apps */
    if(avail!=null){
      for(ResolveInfo res : avail) {
        String pkgName = res.activityInfo.applicationInfo.packageName;
        if (!filterEntries.containsKey(pkgName)) {
          filterEntries.put(res.activityInfo.packageName, 1);
          filteredMailApps.add(res);
        }
      }
    }

    if (addNoneEntry) {
      ResolveInfo noneInfo = new ResolveInfo();
      noneInfo.activityInfo = new ActivityInfo();
      noneInfo.activityInfo.packageName = "None";

      filteredMailApps.add(0, noneInfo);
    }

    return filteredMailApps;
  }

    /**
     * Strips every non-digit from both numbers, drops one leading 0 or 1 from the second, then
     * tests whether the first contains it. For '+1 (555) 010-2000' against '1-555-010-2000', both
     * become 15550102000, the second loses its leading 1, and 5550102000 is contained, so they
     * match. The test is one-directional; swapping the arguments can change the result.
     */
    public static boolean matchesPhoneNumber(String phone1, String phone2) {
        boolean match = false;
        if ((!TextUtils.isEmpty(phone1))  && (!TextUtils.isEmpty(phone2))) {
            phone1 = phone1.replaceAll("[^0-9]", "");   // strip of non-numeric chars
            phone2 = phone2.replaceAll("[^0-9]", "");
            phone2 = (phone2.startsWith("0") || (phone2.startsWith("1"))) ? phone2.substring(1, phone2.length()) : phone2;   // remove leading zero or one
            match = phone1.contains(phone2);
        }

        return match;
    }

    /**
     * getPackageInfo is used as a probe: NameNotFoundException means the package is absent;
     * GET_ACTIVITIES only widens what is fetched.
     */
    public static boolean isPackageInstalled(Context context, String packagename) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Shows a one-button dialog whose OK uses a DismissClickListener and returns the dialog,
     * already shown, so the caller can dismiss it later.
     */
    public static android.app.AlertDialog showAlertDialog(Activity activity, 
                                                          String title, String message, boolean cancelOnly) {
        final android.app.AlertDialog dialog = 
          new android.app.AlertDialog.Builder(activity).create();

        dialog.setTitle(title);
        dialog.setMessage(message);

        dialog.setButton(DialogInterface.BUTTON_POSITIVE, 
            activity.getString(android.R.string.ok), new DismissClickListener());

        dialog.show();
        return dialog;
    }

  /**
   * Same dialog as showAlertDialog, but the OK button uses a CancelClickListener.
   */
  public static android.app.AlertDialog showInfoDialog(Activity activity,
                                                        String title, String message) {
    final android.app.AlertDialog dialog =
        new android.app.AlertDialog.Builder(activity).create();

    dialog.setTitle(title);
    dialog.setMessage(message);
    dialog.setButton(DialogInterface.BUTTON_POSITIVE,
        activity.getString(android.R.string.ok), new CancelClickListener());

    dialog.show();
    return dialog;
  }

  /**
   * Returns null for a null context or a package that is not installed; otherwise the label the
   * package manager reports for the application.
   */
  public static String getAppLabel(Context context, String packageName) {
    String result = null;
    if (context != null) {
      PackageManager pkgMgr = context.getPackageManager();
      ApplicationInfo appInfo = null;
      try {
        appInfo = pkgMgr.getApplicationInfo(packageName, 0);
      } catch (PackageManager.NameNotFoundException e) {
        appInfo = null;
      }

      CharSequence tempLabel = (appInfo != null) ?
      pkgMgr.getApplicationLabel(appInfo) : null;
      result = (String) tempLabel;
    }
    return result;
  }

	/**
	 * Starts the intent from buildEmailIntent; if that throws, for example with
	 * ActivityNotFoundException, it opens this app's ClientActivity chooser for the same profile
	 * instead. The fallback start is outside any try, so a failure there propagates to the caller.
	 */
	public static void launchEmailApp(Context context, int profileNumber, String emailClientPackage) {
		Intent emailClientIntent = buildEmailIntent(context, profileNumber, emailClientPackage);
		
		try {
          context.startActivity(emailClientIntent);
          
        } catch (Exception e) {
        		Logger.info("Intent failed trying generic: ", emailClientIntent.toString());

          Intent chooseMail = new Intent();  // open our chooser activity
          chooseMail.putExtra("id", profileNumber);
          chooseMail.setComponent(new ComponentName(context, ClientActivity.class));
          chooseMail.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
          context.startActivity(chooseMail);
          
          Logger.error(LOG_TAG, "Cannot launch email app: " + e.getMessage());
          e.printStackTrace();
        }		
	}
    
    /**
     * Start an email client app based on its package name.  Unlike #launchEmailApp, no
     * fallback is tried when the start fails.
     */
    public static void startEmailClient(Context context, String packageName) {
      try {
        // Any start failure, such as ActivityNotFoundException, is only logged; no chooser
        // fallback is tried.
        context.startActivity(getEmailClientIntent(context, packageName));

      } catch (Exception e) {
        Logger.error(LOG_TAG, "Cannot launch email app: " + e.getMessage());
        e.printStackTrace();
      }
    }

    /**
     * Build an intent to start the email client with the given packageName
     * @param context the context to use to retrieve the package manager service
     * @param packageName the email client (or SMS app) package name
     * @return an intent that may be started to launch an email client
     */
    public static Intent getEmailClientIntent(Context context, String packageName) {
        Intent emailClientIntent;

      // 'None' is compared ignoring case here, while buildEmailIntent compares it exactly. Empty
      // or None opens the chooser in MODE_OTHER, 'generic' gives a bare ACTION_SEND, and any other
      // name the package's launch intent, which is null when the package has none.
      if (TextUtils.isEmpty(packageName) || (packageName.equalsIgnoreCase("None"))) {
          emailClientIntent = new Intent();  // open our chooser activity
          emailClientIntent.putExtra(ClientActivity.EXTRA_TYPE, ClientActivity.MODE_OTHER);
          emailClientIntent.setComponent(new ComponentName(context, ClientActivity.class));
          emailClientIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

      } else if (packageName.equals("generic")) {
          emailClientIntent = new Intent(Intent.ACTION_SEND);
          emailClientIntent.setType("plain/text");

      } else {
          emailClientIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);    }

        return emailClientIntent;
    }

  /**
   * Resolves a launch intent for an account's mail client in tiers: empty or exactly 'None' opens
   * the chooser with the profile number as 'id'; 'generic' gives an ACTION_SEND; otherwise the
   * package's launch intent, then the name-based table in getDefectiveDeviceIntent, then a bare
   * ACTION_SEND. Every branch assigns a non-null intent, so the result is never null.
   */
  public static Intent buildEmailIntent(Context context, int profileNumber, String emailClientPackage) {
    Intent emailClientIntent;

    if (TextUtils.isEmpty(emailClientPackage) || (emailClientPackage.equals("None"))) {
      if (TextUtils.isEmpty(emailClientPackage)) {
        Logger.debug(LOG_TAG, "Email app: [package name empty]");
      }
      else {
        Logger.debug(LOG_TAG, "Email app: client package name set to none");
      }

      emailClientIntent = new Intent();  // open our chooser activity
      emailClientIntent.putExtra("id", profileNumber);
      emailClientIntent.setComponent(new ComponentName(context, ClientActivity.class));
      emailClientIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      Logger.debug(LOG_TAG, "Email app: chooser");

    }

    else if (emailClientPackage.equals("generic")) {
      Logger.debug(LOG_TAG, "Email app: [package name generic]");

      emailClientIntent = new Intent(Intent.ACTION_SEND);
      emailClientIntent.setType("plain/text");
      // NEW_TASK lets this intent start from a non-Activity context, which launchEmailApp may be
      // given.
      emailClientIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
      
      Logger.debug(LOG_TAG, "Email app: generic chooser");

        }
    else {
        emailClientIntent = context.getPackageManager().getLaunchIntentForPackage(emailClientPackage);

          // getLaunchIntentForPackage returns null when the package has no launcher activity,
          // which triggers the lookup table below.
          if (emailClientIntent == null) {
          
              Logger.warning(LOG_TAG, "Defective Device: no intent registered for package: " + emailClientPackage);


            // find the app on broken device (and log)
            emailClientIntent = getDefectiveDeviceIntent(emailClientPackage);
            
            if (emailClientIntent == null) {
                Logger.warning(LOG_TAG, "No entry in defective device DB, contact support to add: " + emailClientPackage);
              // fall back to a generic send intent
              emailClientIntent = new Intent(Intent.ACTION_SEND);
              emailClientIntent.setType("plain/text");

            } else {
          	  Logger.warning(LOG_TAG, "Found in defective device DB: " + emailClientPackage);
            }
            
          } else {
          		Logger.info(LOG_TAG, "Email app launch intent found: package = " + emailClientPackage );
        	}

    }
    return emailClientIntent;

  }

  /**
   * Maps a package name to a hard-coded main activity by lower-cased substring, tested in order,
   * so the first keyword found wins; a null or unrecognised name gives null.
   */
  private static Intent getDefectiveDeviceIntent(String packageName) {
    Logger.debug(LOG_TAG, "finding launch intent on broken device: " + packageName);

    Intent intent = null;

    if (packageName != null) {
        intent = new Intent();

        if (packageName.toLowerCase(Locale.getDefault()).contains("yahoo")) {
            intent.setAction("android.intent.action.MAIN");
            intent.setComponent(new ComponentName("com.yahoo.mobile.client.android.mail", "com.yahoo.mobile.client.android.mail.activity.MainActivity"));

        } else if (packageName.toLowerCase(Locale.getDefault()).contains("google")) {
            intent.setAction("android.intent.action.MAIN");
            intent.setComponent(new ComponentName("com.google.android.gm", "com.google.android.gm.ConversationListActivityGmail"));

        } else if (packageName.toLowerCase(Locale.getDefault()).contains("k9")) {
            intent.setAction("android.intent.action.MAIN");
            intent.setComponent(new ComponentName("com.fsck.k9", "com.fsck.k9.activity.Accounts"));

        } else if (packageName.toLowerCase(Locale.getDefault()).contains("moto")) {
            intent.setAction("android.intent.action.MAIN");
            intent.setComponent(new ComponentName("com.motorola.motoemail", "com.motorola.motoemail.Mailbox"));

        } else {
            intent = null;  // if can't find
        }
    }

    return intent;
  }

  /**
   * Expresses a notification-stream volume as a whole percentage by cutting the double's text at
   * the decimal point: volume 3 of a maximum 7 gives 42.857… and so '42%'; 7 of 7 gives 100.0 and
   * '100%'. The value is truncated, not rounded.
   */
  public static String getVolumePercent(Context context, int volume) {       
    AudioManager audioManager =
        (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
    double percentage = ((double)volume / (double)maxVolume) * 100;

    String perc =  Double.toString(percentage);
    perc = perc.substring(0, perc.indexOf("."));
    perc = perc + "%";
    return perc;

  }

  /**
   * Builds and shows a notification through MailNotificationBuilder. Type 16 takes the next id
   * from the rotating message counter in preferences; every other type passes the type number
   * itself as the builder's id. When the wear accessory is enabled the notification joins a group
   * as its summary, and gets a vibration pattern if shouldVibrate allows, '0,300' when none is
   * given.
   */
  public static void postNotification(Context context, int type, int id, String tickerText, String titleText,
                                      String contentText, NotificationCompat.Style style, String vibratePattern, int alertMode,
                                      PendingIntent intent) {

    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);

    // For example type 16 may yield 10001 while type 3 yields 3.
    int appId = (type == 16) ?
      nextMessageNotificationId(settings) :
      type;

    MailNotificationBuilder builder = new MailNotificationBuilder(context, appId, id);
    builder.placeholder(0)
            .setLocalOnly(false)
            .setContentTitle(titleText)
            .setTicker(tickerText)
            .setContentText(contentText)
            .applySmallIcon()
            .applyLed()
            .addStatusActions(context)
    .applyPriority()
    .setAutoCancel(true)
    .setContentIntent(intent)
            .setStyle(style)
            .setClearOnDelete(id);

    if (id != -2) {
      builder.placeholder(0).setSound((Uri) null);
    }

    if (AlertUtils.isWearAccessoryEnabled(context)) {
    	// Only the wear case sets the group and vibration; without the wear accessory the
    	// notification keeps whatever the builder applies by default.
    	builder.setGroup("myexample").setGroupSummary(true);
    	if (shouldVibrate(context, alertMode, true)) {
    		// parseIdList turns the comma-separated milliseconds into the long[] the builder
    		// expects, as vibratePattern below also relies on.
    		builder.setVibrate(ProviderUris.MessageUtils.parseIdList(
    				(TextUtils.isEmpty(vibratePattern)) ? "0,300" : vibratePattern));
    	}

    }
    else {
    	Log.i(LOG_TAG, "not adding wear properties");
    }

    builder.show(context);
  }

    /**
     * Posts a watch notification with its own id from nextWearNotificationId, so successive calls
     * get distinct ids until the counter wraps. The builder's title is summaryText and its ticker
     * is titleText, and the vibration is a fixed two-pulse pattern.
     */
    public static void postSimpleNotification(Context context, int type, String titleText, String summaryText,
                                        String contentText, PendingIntent intent) {
      SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);

      int appId = nextWearNotificationId(settings);

      WatchNotificationBuilder builder = new WatchNotificationBuilder(context, appId, type);
    builder
        .setGroup("myexample")
    .setAutoCancel(true)
      .setLocalOnly(false)
          .setSortKey("1")
          .setContentTitle(summaryText)
          .setContentText(contentText)
          .setTicker(titleText)
          .applySmallIcon()
          .addActions(context, appId)
          .setVibrate( new long[]{0, 500, 0, 500});

    builder.show(context);
    }


  /**
   * With notification_message_body on, wraps contentText and bodyText in a BigTextStyle, separated
   * by a blank line only when both are present, e.g. 'Hi' and 'See you' become 'Hi\n\nSee you'.
   * Otherwise the style stays null and postNotification posts without one.
   */
  public static void postMessageNotification(Context context, int type, int id, String tickerText, String titleText,
                                      String contentText, String bodyText, String vibratePattern, int alertMode,
                                      PendingIntent intent) {

       NotificationCompat.BigTextStyle style = null;
	   boolean showExtra = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
            "notification_message_body", false);
       
       if (showExtra) {  // big text with the message body
          style = new NotificationCompat.BigTextStyle();
          style.setBigContentTitle(titleText);
          StringBuilder body = new StringBuilder();
          if (!TextUtils.isEmpty(contentText)) {
              body.append(contentText);
              if (!TextUtils.isEmpty(bodyText)) {
                  body.append("\n\n");
              }
          }

          if (!TextUtils.isEmpty(bodyText)) {
              body.append(bodyText);
          }
          
          style.bigText(body.toString());
       }
      postNotification(context, type, id, tickerText, titleText,
              contentText, style, vibratePattern, alertMode, intent);
  }

    /**
     * Summarises stored notifications with _id at or above message_notification_info_id, newest
     * first, as InboxStyle lines of bold sender and italic subject decrypted from data2 and data4.
     * With notification_message_body on, each may be followed by up to 100 characters of its
     * decrypted body. The title becomes messages_n formatted with the row count, and titleText
     * moves into the content text.
     */
    public static void postInboxNotification(Context context, int type, int id, String tickerText, String titleText,
                                             String contentText, String bodyText, String vibratePattern, int alertMode,
                                             PendingIntent intent) {

       SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
       boolean messageBodyEnabled = settings.getBoolean("notification_message_body", false);
       // The lower _id bound starts at 0 when unset, so every stored notification is included
       // then.
       int firstNotificationId = settings.getInt("message_notification_info_id", 0);
       String where = "_id>=?";
       String[] whereParams = new String[] { Integer.toString(firstNotificationId) };

       Cursor notifications = null;

       ContentResolver resolver = context.getContentResolver();

        NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();
        String inboxTitle;
       try {
          notifications = resolver.query(
                 ProviderUris.notificationUri,
                 null,
                 where,
                 whereParams,
                 "_id DESC");

          int count = notifications.getCount();
          // The count is of rows, not lines; with bodies on, a row can add a second line.
          inboxTitle = String.format(context.getString(Resources.String.messages_n), count);

              while ((notifications != null) && notifications.moveToNext()) {

                  // message
                  String sender = notifications.getString(notifications.getColumnIndex("data2"));
                  String subject = notifications.getString(notifications.getColumnIndex("data4"));

                  // Both decrypts share one try, so if the sender fails the subject stays
                  // encrypted too; the raw values are shown rather than dropping the line.
                  try {
                    sender = SimpleCrypto.decrypt(context, CRYPTO_KEY, sender);
                    subject = SimpleCrypto.decrypt(context, CRYPTO_KEY, subject);

                  } catch (Exception e) {
                    e.printStackTrace();
                  }
                  style.addLine(Html.fromHtml("<b>" + sender + "</b> <i>" + subject + "</i>"));

                  if (messageBodyEnabled) {
                      String body = notifications.getString(notifications.getColumnIndex("data3"));
                      try {
                        body = SimpleCrypto.decrypt(context, CRYPTO_KEY, body);

                      } catch (Exception e) {
                        e.printStackTrace();
                      }
                    if (!TextUtils.isEmpty(body)) {
                          int len = body.length();
                          // A 250-character body shows characters 0 to 99; shorter bodies are
                          // shown whole.
                          len = (len > 100) ? 100 : len;
                      style.addLine(Html.fromHtml(body.substring(0, len)));
                    }
                  }
              }

       } finally {
          if (notifications != null) {
              notifications.close();
          }
       }
       postNotification(context, type, id, tickerText, inboxTitle,
               titleText, style, vibratePattern, alertMode, intent);
  }

  /**
   * Advances the id stored under message_notification_base_id. With number_of_notifications at 1,
   * the default, the stored id is returned every time. Otherwise ids step up from 10000 and wrap
   * to 10000 when they reach 10000 + count: with count 3 the sequence is 10001, 10002, 10000,
   * 10001 and so on.
   */
  private static int nextMessageNotificationId(SharedPreferences settings) {
   int baseId = 10000;   // offset of first notification
   int maxId = Integer.MAX_VALUE;

   int notificationCount = settings.getInt("number_of_notifications", 1);
   int currentId = settings.getInt("message_notification_base_id", baseId);
   // Integer.MAX_VALUE is special-cased because baseId + count would overflow; a sum that still
   // overflows to a non-positive bound falls back to maxId below.
   int systemMaxId = (notificationCount == Integer.MAX_VALUE) ? Integer.MAX_VALUE : baseId + notificationCount;
   int nextId;
   if (notificationCount == 1) {
     nextId = currentId;      // single notification - keep reusing the current id
   } else {
     nextId = currentId + 1;
     nextId = ((nextId < ((systemMaxId > 0) ? systemMaxId : maxId))) ? nextId : baseId;
   }
   // commit() writes synchronously, so the next call reads the new value at once.
   settings.edit().putInt("message_notification_base_id", nextId).commit();

   return nextId;
  }

  /**
   * Pre-increments, then wraps: from the default 5000 the first id is 5001, and after 5100 the
   * next is 5000, so ids cycle through 101 values.
   */
  public static int nextWearNotificationId(SharedPreferences settings) {
    int baseId = 5000;   // offset of first notification
    int maxId = 5100;   // max id that should not be exceeded

    int currentId = settings.getInt("current_wear_notification_id", baseId);
    currentId++;
    currentId = (currentId <= maxId) ? currentId : baseId;      // reset to base when max exceeded
    settings.edit().putInt("current_wear_notification_id", currentId).commit();

    return currentId;
  }

  /**
   * An alert override returns its own flag. Otherwise show_popup_nofications decides, except in
   * the free version while it is off: popups stay hidden until LITE_WINDOW_MS has passed since the
   * elapsedRealtime stored in show_popup_nofications_time, then the preference is switched on. For
   * example stored 1,000,000 and now 9,000,000 gives 8,000,000 ms, over the 7,200,000 window, so
   * popups turn on.
   */
  public static boolean shouldShowPopup(Context context, boolean alertOverride, boolean showPopup) {
    if (alertOverride) {
        return showPopup;   // it's an alert override so show as req in preferences
    }
    boolean shouldPopup = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
        "show_popup_nofications", false);

    /** On the lite version popups are held back within a time window */
    if (!shouldPopup && (AppConfig.isFreeVersion)) {
      long topNotificationBootTime = PreferenceManager.getDefaultSharedPreferences(context).getLong(
          "show_popup_nofications_time", 0);
      long now = SystemClock.elapsedRealtime();
      // A stored time later than now means the uptime clock was reset by a reboot; the time is
      // cleared and popups turned on rather than waiting for a window that cannot be measured.
      if (topNotificationBootTime > now) {        // device must have rebooted
        Logger.debug(LOG_TAG, "Show popup: device rebooted");
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(
            "show_popup_nofications_time", 0).commit();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(
            "show_popup_nofications", true).commit();
        return true;
      }
      else if ((now - topNotificationBootTime) > LITE_WINDOW_MS) {
        Logger.debug(LOG_TAG, "Show popup: lite version window expired");
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(
            "show_popup_nofications", true).commit();
        return true;
      }
      else {
        Logger.debug(LOG_TAG, "Show popup: not showing lite version within window");
        return false;
      }
    }
    else {
      return shouldPopup;
    }
  }

  /**
   * Without an override, the show_system_tray_notifications preference decides, defaulting to
   * true; shouldShowAccessory below does the same with show_accessory, defaulting to false.
   */
  public static boolean shouldShowSystemTray(Context context, boolean alertOverride, boolean showSystemTray) {
    if (alertOverride) {
        return showSystemTray;   // it's an alert override so show as req in preferences
    }
    boolean shouldShow = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
        "show_system_tray_notifications", true);
    return shouldShow;
  }

  public static boolean shouldShowAccessory(Context context, boolean alertOverride, boolean showAccessory) {
    if (alertOverride) {
        return showAccessory;   // it's an alert override so show as req in preferences
    }
    boolean shouldShow = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
        "show_accessory", false);
    return shouldShow;
  }



    /**
     * Broadcasts a title and body as a JSON array holding one object with those two keys, in the
     * notificationData extra, with messageType and sender extras alongside. Nothing is sent when
     * current_accessory is 3, the setting served by the manager-based alert method below. Any
     * failure is logged.
     */
    public static void sendPebbleNotification(Context context, String title, String body) {
   	   Intent i = null;
   	try {
   	  int accessory = PreferenceManager.getDefaultSharedPreferences(context).getInt(
             "current_accessory", -1);
       if (accessory == 3) {
      	  Logger.info(LOG_TAG, "Pebble: Not sending standard notification. Reason: " +
      	                "User personalize preference currently set to Pebble + App");
        return;
       }
   	      i = new Intent("com.getpebble.action.SEND_NOTIFICATION");
   	      Map data = new HashMap();
   	      data.put("title", title);
   	      data.put("body", body);
   	      // HashMap key order is not fixed, so the JSON object's key order may vary; only the keys
   	      // themselves are relied on.
   	      final JSONObject jsonData = new JSONObject(data);
   	      final String notificationData = new JSONArray().put(jsonData).toString();

   	      i.putExtra("messageType", "PEBBLE_ALERT");
   	      i.putExtra("sender", "eNotify");
   	      i.putExtra("notificationData", notificationData);
   	      context.sendBroadcast(i);	      
   	} catch (Exception e) {
   		Logger.error(LOG_TAG, "Error Cannot send pebble alert: " + e.getMessage());
   	}
   	
   }

  /**
   * Send the alert through the Pebble app when Pebble + App is the current accessory.
   */
  public static void sendPebbleAlert(Context context, int alertId) {
    int accessory = PreferenceManager.getDefaultSharedPreferences(context).getInt(
        "current_accessory", -1);

    if (accessory == 3) {
      try {
        // Failures from the manager are logged and swallowed so alert processing continues.
        PebbleManager.getInstance(context).sendMessage(context, alertId);
      }
      catch (Exception e) {
        Logger.error(LOG_TAG, "Error Cannot send pebble alert: " + e.getMessage());
      }
    }
  }


    /**
    * Post a simple alert to the Sony SmartWatch extension service.
    */
  public static void sendSonyNotification(Context context, String title, String message) {
     try {
         Intent openIntent = new Intent();
         // The explicit component targets this app's own extension service, so the custom action
         // reaches only that service. This variant sends type 2 with just title and message; the
         // message variant below sends type 0 plus the row's identifiers.
         openIntent.setAction("com.pelnozo.wearmail.sony.action.add");
         openIntent.setComponent(new ComponentName(context.getPackageName(), SampleExtensionService.class.getName()));

         Bundle extras = new Bundle();

         extras.putString("title", title);
         extras.putString("message", message);

         extras.putInt("type", 2);

         openIntent.putExtras(extras);
         context.startService(openIntent);
     }
     catch (Exception e) {
         Logger.error(LOG_TAG, "Error Cannot send sony alert: " + e.getMessage());
     }
  }


    /**
     * Post a message alert to the Sony SmartWatch extension service.
     */

    public static void sendSonyMessageAlert(Context context, String id, String accountId,
            String title, String message, String folder, String sentMessageId, String replyTo, String subject
    ) {
        try {
            Intent openIntent = new Intent();
            openIntent.setAction("com.pelnozo.wearmail.sony.action.add");
            openIntent.setComponent(new ComponentName(context.getPackageName(), SampleExtensionService.class.getName()));

            Bundle extras = new Bundle();
            // The extras mirror the notification row's fields: its _id, account, folder,
            // Message-ID, reply address and subject.
            extras.putString("notificationInfoId", id);

            extras.putInt("type", 0);
            extras.putString("title", title);
            extras.putString("message", message);
            extras.putString("folder", folder);
            extras.putString("msgId", sentMessageId);
            extras.putString("accountId", accountId);

            extras.putString("replyTo", replyTo);
            extras.putString("subject", subject);

            openIntent.putExtras(extras);
            context.startService(openIntent);
        }
        catch (Exception e) {
            Logger.error(LOG_TAG, "Error Cannot send sony alert: " + e.getMessage());
        }
    }


    /**
     * Starts this app's bundled service class with its add action and the title and message
     * extras; failures are logged.
     */
    public static void sendLiveViewAlert(Context context, String title, String message) {
     try {
         Intent openIntent = new Intent();
         openIntent.setAction(LiveViewService.INTENT_ACTION_LIVEVIEW_ADD);
         openIntent.setComponent(new ComponentName(context.getPackageName(), LiveViewService.class.getName()));

         Bundle extras = new Bundle();
         extras.putString("title", title);
         extras.putString("message", message);

         openIntent.putExtras(extras);
         context.startService(openIntent);
     }
     catch (Exception e) {
         Logger.error(LOG_TAG, "Error Cannot send livewview alert: " + e.getMessage());
     }
    }


    /**
     * Broadcasts to any receiver registered for that action, passing the vibrate_on, vibrate_off
     * and vibrate_cycles values through unchanged.
     */
    public static void sendMetaWatchAlert(Context context, String title, String message, int vibrateOn,
                                              int vibrateOff, int vibrateCycles) {
    try {


        Intent intent = new Intent("org.metawatch.manager.NOTIFICATION");
        intent.putExtra("title", title);
        intent.putExtra("text", message);
        intent.putExtra("vibrate_on",  vibrateOn);
        intent.putExtra("vibrate_off", vibrateOff);
        intent.putExtra("vibrate_cycles", vibrateCycles);
        context.sendBroadcast(intent);
    }
    catch (Exception e) {
        Logger.error(LOG_TAG, "Error Cannot send metawatch alert: " + e.getMessage());
    }
    }

    /**
     * Share the alert as a note with the smart watch notes app.
     */
    public static void sendMotoActvAlert(Context context, String title, String message) {
    try {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("ru.simthing.weardevice.sony.smartwatch.notes", "ru.simthing.weardevice.sony.smartwatch.notes.util.ShareNoteToDeviceFromThirdParty"));
        intent.setAction("android.intent.action.SEND");
        // NEW_TASK is required because the context may not be an Activity; if the target app is
        // absent, startActivity throws ActivityNotFoundException and the catch only logs it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setType("text/plain");
        intent.putExtra("ru.simthing.weardevice.sony.smartwatch.notes.extras.NOTIFICATION_TITLE", title);
        intent.putExtra(Intent.EXTRA_TEXT, message);
        intent.putExtra("ru.simthing.weardevice.sony.smartwatch.notes.extras.SUPPORTED_DEVICES", 1);
        context.startActivity(intent);
    }
    catch (Exception e) {
        Log.i(LOG_TAG, "Not sending motoactv alert: " + e.getMessage());
    }
}
    
    /**
     * Delegates to the applet manager singleton; exceptions are logged at info level and dropped.
     */
    public static void sendToqAlert(Context context, String title, String text, String titleBg, String invokeId) {
      try {
        ToqAppletManager toqAppletManager = ToqAppletManager.getInstance(context);
        toqAppletManager.postNotification(context, title, text, titleBg, invokeId);
          
      }
      catch (Exception e) {
          Log.i(LOG_TAG, "Not sending Toq alert: " + e.getMessage());
      }
  }

    /**
     * Routes an alert to the popup screen: when isPopupAllowed reports no chooser or reply screen
     * showing, PopupActivity is started directly with CLEAR_TOP and REORDER_TO_FRONT so an
     * existing instance is brought forward rather than stacked; otherwise the same extras go out
     * as an ACTION_POPUP_MESSAGE broadcast instead of starting a screen over them.
     */
    public static void openPopupOrBroadcast(Context context, int id, 
                                          String sender, String address, 
                                          String subject, String body,
                                          int accountId, String clientMailApp,
                                          int alertType) {

    Intent broadcast = new Intent();

    Bundle extras = buildPopupBundle(context, id, sender, address, subject, body,
            accountId, clientMailApp, alertType);
    
    broadcast.putExtras(extras);

    boolean okToPopup = isPopupAllowed();
    
    if (okToPopup) {
        broadcast.setComponent(new ComponentName(context, PopupActivity.class));
        broadcast.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
        						Intent.FLAG_ACTIVITY_CLEAR_TOP |
        						Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        context.startActivity(broadcast);
    }

    else {
      broadcast.setAction(AppConfig.ACTION_POPUP_MESSAGE);
      context.sendBroadcast(broadcast);
    }
   }

  public static void sendPopupEditorMessage(Context context) {
    Intent msg = new Intent();
    Bundle extras = new Bundle();

    extras.putInt("type", 5);
    msg.putExtras(extras);
  }

  /**
   * Same routing as openPopupOrBroadcast but with an empty body, the editor model added as a
   * Parcelable extra, and only NEW_TASK on the direct start.
   */
  public static void openPopupEditor(Context context, int id,
      String sender, String address, String subject,
      int accountId, String clientMailApp, int alertType,
      PopupEditorFragment.Model model) {
    Intent broadcast = new Intent();

    Bundle extras = buildPopupBundle(context, id, sender, address, subject, "",
            accountId, clientMailApp, alertType);
      
      extras.putParcelable("model", model);

    broadcast.putExtras(extras);


    boolean okToPopup = isPopupAllowed();

    if (okToPopup) {
      broadcast.setComponent(new ComponentName(context, PopupActivity.class));
      broadcast.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

       context.startActivity(broadcast);
    }
    else {
      broadcast.setAction(AppConfig.ACTION_POPUP_MESSAGE);
      context.sendBroadcast(broadcast);
    }
  }

    /**
     * The single place where popup extra keys are written, so both popup paths send identical
     * names; the address travels as reply_to and the id as notificationId.
     */
    private static Bundle buildPopupBundle(Context context, int id,
                                           String sender, String address,
                                           String subject, String body,
                                           int accountId, String clientMailApp,
                                           int alertType) {
        Bundle extras = new Bundle();
        extras.putString("sender", sender);
        extras.putString("reply_to",  address);
        extras.putString("subject", subject);
        extras.putString("body", body);
        extras.putString("emailClientPackage", clientMailApp);
        extras.putInt("accountId", accountId);
        extras.putInt("notificationId", id);
        extras.putInt("type", alertType);
        return extras;
    }

    /**
     * Reads the static isStarted and isInForeground flags of ClientActivity and ReplyActivity;
     * while either is set, callers broadcast instead of starting PopupActivity.
     */
    private static boolean isPopupAllowed() {
      final boolean okToPopup;

      if (ClientActivity.isStarted) {
        Logger.info(LOG_TAG, "shouldPopup: Not popping up client chooser actvity active");
        okToPopup = false;
      }
      else if (ReplyActivity.isInForeground) {
        Logger.info(LOG_TAG, "shouldPopup: Not popping up reply activity active");
        okToPopup = false;
      }
      else {
        okToPopup = true;
      }
      return okToPopup;
    }

    /**
     * Broadcasts ACTION_TYPE_5 carrying type 5 right away rather than returning the intent.
     */
    public static void prepareTypeFiveIntent(Context context) {
        Intent msg = new Intent();
        msg.setAction(AppConfig.ACTION_TYPE_5);
        msg.putExtra("type", 5);
        context.sendBroadcast(msg);
    }

  /**
   * Each of the three broadcast helpers sends a bare implicit intent carrying only an AppConfig
   * action: stopPlayAction here, stopRepeatNotificationAction and accountChangeAction below; every
   * registered receiver of that action gets it.
   */
  public static void broadcastSyncAction(Context context) {
    Intent msg = new Intent();
    msg.setAction(AppConfig.stopPlayAction);

    context.sendBroadcast(msg);
  }

  public static void broadcastUpdateAction(Context context) {
    Intent msg = new Intent();
    msg.setAction(AppConfig.stopRepeatNotificationAction);

    context.sendBroadcast(msg);
  }

  /** After a change of alert settings: the service rereads them and rescans. */
  public static void broadcastResetAction(Context context) {
    Intent msg = new Intent();
    msg.setAction(AppConfig.accountChangeAction);

    context.sendBroadcast(msg);
  }

  /**
   * Parses a comma-separated list of milliseconds such as '0,300' into the long[] Vibrator expects
   * and repeats from loopIndex, where -1 plays once. If parsing or vibrating throws, for instance
   * with loopIndex 3 on a two-element pattern, a plain 300 ms vibration is used instead.
   */
  public static void vibratePattern(Context context, String vibratePattern, int loopIndex) {
        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        try {
            long[] pattern = ProviderUris.MessageUtils.parseIdList(vibratePattern);
            v.vibrate(pattern, loopIndex);

        } catch (Exception e) {
            e.printStackTrace();
            v.vibrate(300);
        }
    }

	/**
	 * Vibrate with the given pattern, repeating from loopIndex (-1 for no repeat).
	 */
  public static void vibrateWaveform(Context context, long[] pattern, int loopIndex) {
        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Unlike vibratePattern, nothing is caught here, so a bad loopIndex throws to the caller.
        v.vibrate(pattern, loopIndex);
	}
	
	/**
	 * Explicit broadcast to this app's WearMailServiceStarter receiver with startAction, so only
	 * that component receives it.
	 */
	public static void requestServiceStart(Context context) {
		Intent msg = new Intent();
		
      	msg.setAction(AppConfig.startAction);
       	msg.setComponent(new ComponentName(context.getPackageName(), WearMailServiceStarter.class.getName()));
			    	
       	context.sendBroadcast(msg);  
	}

    /**
     * With enable_do_not_disturb off, returns false at once. Otherwise reads the window as hour
     * and minute pairs, default 0:00 to 0:00, and the day mask, default all days, and defers to
     * isWithinSchedule. With both time defaults start equals end, so only the minute 00:00 itself
     * counts as inside.
     */
    public static boolean isInDoNotDisturb(SharedPreferences settings) {
        boolean isDoNotDisturb = false;
        boolean doNotDisturbEnabled = settings.getBoolean("enable_do_not_disturb", false);
        if (!doNotDisturbEnabled) {
            Log.i(LOG_TAG, "Do not distrub: off, alerts okay");
            return false;

        }
        else {
            int startHour = settings.getInt("do_not_disturb_start_hour", 0);
            int startMinute = settings.getInt("do_not_disturb_start_min", 0);
            int endHour = settings.getInt("do_not_disturb_end_hour", 0);
            int endMinute = settings.getInt("do_not_disturb_end_min", 0);
            int days = settings.getInt("do_not_disturb_days", ProviderUris.Schedule.WeekdayFlags.ALL_DAYS);
            isDoNotDisturb = isWithinSchedule(startHour, startMinute, endHour, endMinute, days);
        }

        if (isDoNotDisturb) {
            Logger.info(LOG_TAG, "Do not disturb: No alert processing");
        }
        else {
            Log.i(LOG_TAG, "Do not disturb: Alerts okay");
        }
            return isDoNotDisturb;
    }
	
	/**
	 * Returns true if today is one of the given days and the current time lies between start and end.
	 * @param startTimeHour
	 * @param startTimeMinute
	 * @param endTimeHour
	 * @param endTimeMinute
	 * @return
	 */
	public static boolean isWithinSchedule(int startTimeHour, int startTimeMinute, int endTimeHour, int endTimeMinute, int days) {
		boolean okToRun = false; 
		// DAY_OF_WEEK follows Calendar's SUNDAY..SATURDAY constants, which matchesDay maps onto
		// WeekdayFlags bits.
		int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		
		if (!matchesDay(days, currentDay)) {
			Logger.debug(LOG_TAG, "[NO] Alert day does not match: Current Day: " + currentDay);
		}
		else {
            Logger.debug(LOG_TAG, "Schedule: Alert Start Hour: " + startTimeHour + ", StartMin: " + startTimeMinute
                    + " - End Hour: " + endTimeHour + ", End Min: " + endTimeMinute);
            // Times are compared in seconds since midnight at minute resolution, and both bounds
            // are inclusive, so a 22:00 to 23:30 window admits 23:30 itself.
            int startTimeSecs = (startTimeHour * 3600) + (startTimeMinute * 60);
            int endTimeSecs = (endTimeHour * 3600) + (endTimeMinute * 60);
    		
    		Time time = new Time();
    		time.setToNow();
    		
    		Logger.debug(LOG_TAG, "Schedule: Device Hour Now: " + time.hour + ", Min Now: " + time.minute);
    		int currTime = (time.hour * 3600) + (time.minute * 60);
    		
    		if (startTimeSecs <= endTimeSecs) {		// no day rollover
    			Logger.debug(LOG_TAG, "Schedule: One Day Span [secs]: currTime: " + currTime + ", startTime: " + startTimeSecs 
    					+ ", endTime: " + endTimeSecs);
    			okToRun = (currTime >= startTimeSecs) && (currTime <= endTimeSecs);
    			
    		}
    		else {		// end time rolls over into next day
    			
    			// A window whose end is earlier than its start, e.g. 22:00 to 06:00, becomes
    			// 79200..108000 seconds; 23:00 (82800) passes the first test, while 02:00 (7200)
    			// fails it, is shifted a day to 93600 and passes the second.
    			endTimeSecs = endTimeSecs + (24*3600);		// add 24 hours
    			Logger.debug(LOG_TAG, "Schedule: Two Day Span [secs]: currTime: " + currTime + ", startTime: " 
    			+ startTimeSecs  + ", endTime: " + endTimeSecs);
    			
	    		if ((currTime >= startTimeSecs) && (currTime <= endTimeSecs)) {
	    			okToRun = true;
	    		}
	    		else {
	    			
	    			currTime = currTime + (24*3600);
	    			if ((currTime >= startTimeSecs) && (currTime <= endTimeSecs)) {
		    			okToRun = true;
		    		}
	    		}
    		}
    		
    		if (okToRun) {
    			Logger.debug(LOG_TAG, "[OK] Current day and time match");
    		}
		}
		
		return okToRun;
	}

    /**
     * A day passes when its WeekdayFlags bit is set in enabledDays; a value of today outside
     * Calendar's seven day constants gives false.
     */
    public static boolean matchesDay(int enabledDays, int today) {
        boolean dayFound = true;

    	switch(today) {
	    	case Calendar.MONDAY:
                    dayFound = (enabledDays & ProviderUris.Schedule.WeekdayFlags.MONDAY) == ProviderUris.Schedule.WeekdayFlags.MONDAY;
	    		break;
	    	case Calendar.TUESDAY:
                    dayFound = (enabledDays & ProviderUris.Schedule.WeekdayFlags.TUESDAY) == ProviderUris.Schedule.WeekdayFlags.TUESDAY;
	    		break;
	    	case Calendar.WEDNESDAY:
                    dayFound = (enabledDays & ProviderUris.Schedule.WeekdayFlags.WEDNESDAY) == ProviderUris.Schedule.WeekdayFlags.WEDNESDAY;
	    		break;
	    	case Calendar.THURSDAY:
                    dayFound = (enabledDays & ProviderUris.Schedule.WeekdayFlags.THURSDAY) == ProviderUris.Schedule.WeekdayFlags.THURSDAY;
	    		break;
	    	case Calendar.FRIDAY:
                    dayFound = (enabledDays & ProviderUris.Schedule.WeekdayFlags.FRIDAY) == ProviderUris.Schedule.WeekdayFlags.FRIDAY;
	    		break;
	    	case Calendar.SATURDAY:
                    dayFound = (enabledDays & ProviderUris.Schedule.WeekdayFlags.SATURDAY) == ProviderUris.Schedule.WeekdayFlags.SATURDAY;
	    		break;
	    	case Calendar.SUNDAY:
                    dayFound = (enabledDays & ProviderUris.Schedule.WeekdayFlags.SUNDAY) == ProviderUris.Schedule.WeekdayFlags.SUNDAY;
	    		break;
	    	default: 
	    		dayFound = false;
	    		break;
    	}
    	
    	return dayFound;
    }

  /**
   * Sends the message as an HTML body. Without a host, account types 8 and 0 log and return
   * without sending, and other types take the ProviderSettings default host and port. Port 465
   * selects the smtps transport; other ports use smtp with STARTTLS when useTls is set. The
   * mail.smtp properties set a 1.5 s connect and 5 s I/O timeout.
   */
  public static void sendSmtpMail(int accountType, String serverName, String serverPort, boolean useTls,
                                  String userName, String password, String fromAddr, String sendTo,
                                  String subject, String message) throws MessagingException {
    if (TextUtils.isEmpty(serverName)) {
      if (accountType == 8 || accountType == 0) {
        Logger.info(LOG_TAG, "Cannot send: Account has no SMTP details");
        return;
      }
      // use the default SMTP server of the account type
      serverName = ProviderUris.AccountHelper.ProviderSettings.getDefaultSmtpHost(accountType);
      serverPort = ProviderUris.AccountHelper.ProviderSettings.getDefaultSmtpPort(accountType);
    }

    // The message text is inserted into the HTML body unchanged, so callers pass text already fit
    // for HTML.
    String html = "<html><head></head><body>" + message + "</body></html>";

    Properties props = System.getProperties();
    props.put("mail.smtp.starttls.enable", useTls ? "true" : "false");
    props.put("mail.smtp.host", serverName);
    props.put("mail.smtp.user", userName);
    props.put("mail.smtp.password", password);
    props.put("mail.smtp.port", serverPort);
    props.put("mail.smtp.auth", "true");
    props.put("mail.smtp.timeout", 5000);
    props.put("mail.smtp.connectiontimeout", 1500);

    // not the default session: whoever makes that first (EwsMessage does) fixes its properties
    Session session = Session.getInstance(props, null);
    DataHandler handler = new DataHandler(new ByteArrayDataSource("".getBytes(), "text/html"));

    MimeMessage mimeMessage = new MimeMessage(session);
    mimeMessage.setFrom(new InternetAddress(fromAddr));
    mimeMessage.setDataHandler(handler);
    MimeMultipart multipart = new MimeMultipart();
    InternetAddress toAddress = new InternetAddress(sendTo);
    mimeMessage.addRecipient(Message.RecipientType.TO, toAddress);
    mimeMessage.setSubject(subject);
    mimeMessage.setContent(multipart, "text/html; charset=utf-8");
    // setText with subtype html is the content that is sent: it replaces the handler and multipart
    // set above, so the message goes out as text/html in UTF-8.
    mimeMessage.setText(html, "utf-8", "html");

    Transport transport;
    // A null or empty port never equals 465, so it takes the plain smtp transport.
    if (!TextUtils.isEmpty(serverPort) && serverPort.equals("465")) {
      transport = session.getTransport("smtps");
    } else {
      transport = session.getTransport("smtp");
    }
    // connect sits before the try: a failed login throws to the caller with nothing to close, and
    // once connected, close runs in finally even when sending fails.
    transport.connect(serverName, userName, password);
    try {
      transport.sendMessage(mimeMessage, mimeMessage.getAllRecipients());
    } finally {
      transport.close();
    }
  }

  /**
   * sendReplyMail calls this only after the driver's isConnected() reports true.
   */
  public static void sendEwsMail(EwsDriver ewsDriver, String sendTo, String subject, String text) {
    ewsDriver.sendMessage(sendTo, subject, text);
  }

    /**
     * Resolve directories under the app's external files directory; getExternalFilesDir returns
     * null when external storage is unavailable, and both methods handle that.
     */
    public static class StoragePaths {
        public static final String TAG = StoragePaths.class.getCanonicalName();
        /**
         * Returns <external files>/UserSounds, creating it with mkdir if missing; the path is
         * returned even when creation fails, so callers must tolerate a missing directory. With no
         * external storage the result is an empty path rather than null.
         */
        public static final String getUserSoundDir(Context context) {
            Log.i(TAG, "getUserSoundDir");
            File userSoundDir = null;

            try {
                userSoundDir = context.getExternalFilesDir(null);

            } catch (Exception e) {
                // continue
            }
            if (userSoundDir == null) {
                // External storage not available
                return "";
            }
            else {
                StringBuilder path = new StringBuilder();
                path.append(userSoundDir.toString());
                path.append("/");
                path.append("UserSounds");
                File userSounds = new File(path.toString());
                if (!userSounds.exists()) {
                    Log.i(TAG, "getUserSoundDir(): creating");
                    boolean success = userSounds.mkdir();
                    if (!success) {
                        Log.i(TAG, "getUserSoundDir(): failed");
                    }
                }
                return path.toString();
            }

        }
        /**
         * Unlike getUserSoundDir this returns null when storage is unavailable, and uses mkdirs,
         * which also creates missing parents.
         */
        public static final String getLogDir(Context context) {

            File externalDir = null;
            String logDirPath = null;		// return result

            try {
                externalDir = context.getExternalFilesDir(null);

            } catch (Exception e) {
                e.printStackTrace();
                externalDir = null;    // continue
            }

            if (externalDir == null) {
                // external storage not available
                Log.i(TAG, "external storage not available");
            }
            else {

                StringBuilder path = new StringBuilder();
                path.append(externalDir.toString());
                path.append("/");
                path.append("Log");
                logDirPath = path.toString();

                // create logs directory if needed
                File logsDir = new File(logDirPath);
                if (!logsDir.exists() && !logsDir.mkdirs()) {
                    Log.w(TAG, "Cannot create log dir");
                }
            }
            return logDirPath;
        }
    }

    /**
     * Inflate settings-list rows from layout resources with no parent and attachToRoot false, so
     * the list that receives them supplies the layout params.
     */
    public static class RowViews {

        public static final View createHeaderRow(Context context, int titleRes) {
            return createHeaderRowText(context, context.getString(titleRes));
        }

        public static final View createHeaderRowText(Context context, String title) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(Resources.Layout.row_header, null, false);
            ((TextView) view.findViewById(Resources.Id.txt_title)).setText(title);
            return view;
        }

        /**
         * setText(int) treats titleRes as a string resource id, whereas createHeaderRowText takes
         * ready text.
         */
        public static final View createFooterRow(Context context, int titleRes) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(Resources.Layout.row_footer, null, false);
            ((TextView) view.findViewById(Resources.Id.txt_title)).setText(titleRes);
            return view;
        }

        public static final View createToggleRow(Context context, int titleRes) {
            return createToggleRowWithSecondary(context, titleRes, -1);
        }

        /**
         * secondaryRes of -1 is the 'no secondary line' value; any other id sets that text and
         * makes the secondary view VISIBLE. The same convention holds for the other WithSecondary
         * builders.
         */
        public static final View createToggleRowWithSecondary(Context context, int titleRes, int secondaryRes) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(Resources.Layout.row_toggle_button, null, false);
            ((TextView) view.findViewById(Resources.Id.txt)).setText(titleRes);
            if (secondaryRes != -1) {
                TextView secondaryText = (TextView) view.findViewById(Resources.Id.txt_secondary);
                secondaryText.setText(secondaryRes);
                secondaryText.setVisibility(View.VISIBLE);
            }
            return view;
        }

        public static final View createColorPreviewRow(Context context, int titleRes, int rgb) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(Resources.Layout.row_color_preview, null, false);
            ((TextView) view.findViewById(Resources.Id.txt_text)).setText(titleRes);
            return view;
        }

        public static final View createDaysRow(Context context, int titleRes, String value) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(Resources.Layout.row_days, null, false);
            ((TextView) view.findViewById(Resources.Id.txt_text)).setText(titleRes);
            ((TextView) view.findViewById(Resources.Id.txt_preview)).setText(value);
            return view;
        }


        public static final View createTextPreviewRow(Context context, int titleRes, String previewText) {
            return createTextPreviewRowWithSecondary(context, titleRes, previewText, -1);
        }

        public static final View createTextPreviewRowWithSecondary(Context context, int titleRes, String previewText, int secondaryRes) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(Resources.Layout.row_text_preview, null, false);
            ((TextView) view.findViewById(Resources.Id.txt_text)).setText(titleRes);
            ((TextView) view.findViewById(Resources.Id.txt_preview)).setText(previewText);
            if (secondaryRes != -1) {
                TextView secondaryText = (TextView) view.findViewById(Resources.Id.txt_secondary);
                secondaryText.setText(secondaryRes);
                secondaryText.setVisibility(View.VISIBLE);
            }
            return view;
        }

        public static final View createTwoLineTextPreviewRow(Context context, int titleRes, String label2, String previewText, int secondaryRes) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(Resources.Layout.row_text_preview2, null, false);
            ((TextView) view.findViewById(Resources.Id.txt_text)).setText(titleRes);
            ((TextView) view.findViewById(Resources.Id.txt_text2)).setText(label2);
            ((TextView) view.findViewById(Resources.Id.txt_preview)).setText(previewText);
            if (secondaryRes != -1) {
                TextView secondaryText = (TextView) view.findViewById(Resources.Id.txt_secondary);
                secondaryText.setText(secondaryRes);
                secondaryText.setVisibility(View.VISIBLE);
            }
            return view;
        }

        public static final View createTextRow(Context context, int textRes) {
            return createTextRowWithSecondary(context, textRes, -1);
        }

        public static final View createTextRowWithSecondary(Context context, int textRes, int secondaryRes) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(Resources.Layout.row_text, null, false);
            ((TextView) view.findViewById(Resources.Id.txt_text)).setText(textRes);
            if (secondaryRes != -1) {
                TextView secondaryText = (TextView) view.findViewById(Resources.Id.txt_secondary);
                secondaryText.setText(secondaryRes);
                secondaryText.setVisibility(View.VISIBLE);
            }
            return view;
        }

        public static final View createIconTextRow(Context context, int iconRes, int label1, String label2) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(Resources.Layout.row_icon_text2, null, false);
            ((ImageView) view.findViewById(Resources.Id.img_icon)).setImageResource(iconRes);
            ((TextView) view.findViewById(Resources.Id.txt_text1)).setText(label1);
            ((TextView) view.findViewById(Resources.Id.txt_text2)).setText(label2);
            return view;
        }

        public static View createSpaceRow(Context context) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(Resources.Layout.row_space, null, false);
            return v;
        }

        public static View createBigSpaceRow(Context context) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(Resources.Layout.row_big_space, null, false);
            return v;
        }

        /**
         * Picks a grouped-list background by position: a one-item list gets singleton, otherwise
         * the first row top, the last bottom and the rest middle; for listLength 3, positions 0,
         * 1, 2 get top, middle, bottom.
         */
        public static void applyListBackground(int listLength, int position, View info) {
            if (listLength == 1) {
                info.setBackgroundResource(Resources.Drawable.selector_list_singleton);

            } else if (position == 0) {
                info.setBackgroundResource(Resources.Drawable.selector_list_top);

            } else if (position == (listLength - 1)) {
                info.setBackgroundResource(Resources.Drawable.selector_list_bottom);

            } else {
                info.setBackgroundResource(Resources.Drawable.selector_list_middle);
            }
        }

        /**
         * Position 0 gets the top background and every later position middle; no row gets bottom.
         */
        public static void applyTopOrMiddleBackground(int listLength, int position, View info) {
            if (position == 0) {
                info.setBackgroundResource(Resources.Drawable.selector_list_top);

            } else {
                info.setBackgroundResource(Resources.Drawable.selector_list_middle);
            }
        }
    }

    public static class Capabilities {
        public final static boolean isSupported() {
            return true;
        }
    }



}
