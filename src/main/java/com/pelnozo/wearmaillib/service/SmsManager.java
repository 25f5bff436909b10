package com.pelnozo.wearmaillib.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.ContactsContract.PhoneLookup;
import android.telephony.PhoneNumberUtils;

import com.pelnozo.wearmaillib.AlertUtils;
import com.pelnozo.wearmaillib.ews.EwsDriver;
import com.pelnozo.wearmaillib.log.Logger;

import java.util.Locale;

import javax.mail.Message;

/**
 * SMS side of the service: scans the SMS inbox for messages received since the last scan and
 * raises the SMS alerts they match (AlertManager mode 1), and sends text messages (replies and
 * auto-responses) through the platform's SMS manager.
 */
public class SmsManager {

	static final String TAG = SmsManager.class.getName();

	/** the platform's SMS inbox */
	private static final Uri INBOX = Uri.parse("content://sms/inbox");

	/** set while a scan runs; the service does not stop meanwhile */
	private volatile boolean scanning;

	public boolean isScanning() {
		return scanning;
	}

	/** Scans the inbox on a thread of its own, unless a scan is running. */
	public void startScanning(final Context context) {
		if (scanning) {
			return;
		}
		scanning = true;
		new Thread(new Runnable() {
			public void run() {
				try {
					scanInbox(context);
				} finally {
					scanning = false;
				}
			}
		}).start();
	}

	/**
	 * Matches each SMS that came in after the last scanned one (by inbox row id, kept in pref
	 * sms_scan_id) against the SMS alerts of the active profile. The first scan only notes where
	 * the inbox stands, so older SMS raise no alerts.
	 */
	private void scanInbox(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		long lastId = prefs.getLong("sms_scan_id", -1);
		long newestId = Math.max(lastId, 0);
		AlertManager alerts = null;
		SmsSource source = new SmsSource(context);
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(INBOX, new String[] { "_id", "address", "body" },
					"_id>?", new String[] { Long.toString(lastId) }, "_id ASC");
			while (cursor != null && cursor.moveToNext()) {
				newestId = cursor.getLong(0);
				if (lastId < 0) {
					continue;
				}
				prefs.edit().putLong("sms_scan_id", newestId).commit();
				if (alerts == null) {
					alerts = new AlertManager(context, null, null, null, 1);
					alerts.reloadAlerts();
				}
				source.address = cursor.getString(1);
				source.text = cursor.getString(2);
				Logger.info(TAG, "New SMS from " + source.address);
				alerts.checkAlerts(source);
			}
			prefs.edit().putLong("sms_scan_id", newestId).commit();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (alerts != null) {
				alerts.closeCursor();
			}
		}
	}

	/** Sends text to number. */
	public void sendSmsMessage(Context context, String number, String text) {
		try {
			AlertUtils.sendSmsMessage(context, number, text);
			Logger.info(TAG, "SMS sent to " + number);
		} catch (Exception e) {
			Logger.error(TAG, "SMS not sent: " + e.getMessage());
		}
	}

	/**
	 * One SMS as the alert matcher asks about it. Only the SMS trigger types answer: 7 sender
	 * number (matchesFolder), 8 message text (matchesHeader), 9 sender is a contact
	 * (getSenderAddress) and 11 sender is a starred contact (getEmailAddressOrSomething); the
	 * mail triggers never match. The text stands as subject and body, the number as reply address.
	 */
	private static class SmsSource implements AlertManager.MessageSource {

		private final Context context;
		String address;
		String text;

		SmsSource(Context context) {
			this.context = context;
		}

		public boolean matchesFolder(String number) {
			return PhoneNumberUtils.compare(address, number);
		}

		public boolean matchesHeader(String value) {
			return text != null && value != null
					&& text.toLowerCase(Locale.getDefault()).contains(value.toLowerCase(Locale.getDefault()));
		}

		public boolean getSenderAddress(String value) {
			return isContact(false);
		}

		public boolean getEmailAddressOrSomething(String value) {
			return isContact(true);
		}

		/** Looks the sender's number up among the contacts, or among the starred ones only. */
		private boolean isContact(boolean starredOnly) {
			Cursor cursor = null;
			try {
				cursor = context.getContentResolver().query(
						Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(address)),
						new String[] { PhoneLookup.STARRED }, null, null, null);
				while (cursor != null && cursor.moveToNext()) {
					if (!starredOnly || cursor.getInt(0) == 1) {
						return true;
					}
				}
			} catch (Exception e) {
				Logger.error(TAG, "contact lookup: " + e.getMessage());
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return false;
		}

		public boolean matchesFrom(String values) {
			return false;
		}

		public boolean matchesBody(String values) {
			return false;
		}

		public boolean matchesTo(String values) {
			return false;
		}

		public boolean matchesAttachment(String values) {
			return false;
		}

		public boolean matchesCc(String values) {
			return false;
		}

		public boolean matchesSubject(String values) {
			return false;
		}

		public String getSubject() {
			return text;
		}

		public String getFrom() {
			return text;
		}

		public String getBody(boolean isAttachment) {
			return text;
		}

		public String getEmailAddress() {
			return address;
		}

		public String getSenderAddressText() {
			return address;
		}

		public String getDisplayName() {
			return null;
		}

		/** the message type: 1 is SMS */
		public int getRemoteId() {
			return 1;
		}

		public int getAccountId() {
			return 0;
		}

		public String getPreview() {
			return null;
		}

		public EwsDriver getAccount() {
			return null;
		}

		public Message getMessage() {
			return null;
		}

		public void setMessage(Message message) {
		}

		public void setStatus(int id) {
		}

		public void setChangeKey(String changeKey) {
		}

		public void setMessageId(String messageId) {
		}

		public void setFolder(String folderName) {
		}

		public void markProcessed() {
		}
	}
}
