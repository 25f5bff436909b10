package com.pelnozo.wearmaillib;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.obtetra.encrypt.SimpleCrypto;
import com.pelnozo.wearmaillib.provider.ProviderUris;
import com.pelnozo.wearmaillib.service.EmailAlertNotifier;

import java.lang.reflect.Field;

import javax.mail.internet.MimeMessage;

/**
 * What the alert-action tests share: a GreenMail server (IMAP on the default port 143, which is all
 * the program connects to, and SMTP) on a loopback address of its own, an IMAP account row as the
 * account editor saves it, and an alert fired the way AlertManager fires one: a notification row as
 * insertAlertRecord writes it, then EmailAlertNotifier.showAlert.
 */
public final class AlertFixture {

	/** a loopback address of this process's own, so that test runs side by side do not meet */
	public static final String HOST = "127.8." + (ProcessHandle.current().pid() / 250 % 250) + "." + (1 + ProcessHandle.current().pid() % 250);
	public static final String USER = "me@example.com";
	public static final String SENDER = "alice@example.com";
	private static final String KEY = "CRYPTO_KEY_PLACEHOLDER";

	private AlertFixture() {
	}

	public static GreenMail startMailServer() {
		GreenMail mail = new GreenMail(new ServerSetup[] {
				new ServerSetup(143, HOST, ServerSetup.PROTOCOL_IMAP),
				new ServerSetup(3025, HOST, ServerSetup.PROTOCOL_SMTP) });
		mail.start();
		mail.setUser(USER, USER, "secret");
		return mail;
	}

	/** Puts a mail from SENDER into the user's INBOX; returns its Message-ID as the server keeps it. */
	public static String deliver(GreenMail mail, String subject) throws Exception {
		MimeMessage message = GreenMailUtil.createTextEmail(USER, SENDER, subject, "Body of " + subject, mail.getImap().getServerSetup());
		mail.getUserManager().getUser(USER).deliver(message);
		MimeMessage[] stored = mail.getReceivedMessages();
		return stored[stored.length - 1].getMessageID();
	}

	public static int insertAccount(Context context) throws Exception {
		ContentValues cv = new ContentValues();
		cv.put("description", "Test mail");
		cv.put("type", 8);
		cv.put("serverType", 1);
		cv.put("host", HOST);
		cv.put("smtp_host", HOST);
		cv.put("smtp_port", 3025);
		cv.put("use_tls", 0);
		cv.put("userName", SimpleCrypto.encrypt(context, KEY, USER));
		cv.put("password", SimpleCrypto.encrypt(context, KEY, "secret"));
		cv.put("emailAddress", SimpleCrypto.encrypt(context, KEY, USER));
		cv.put("primaryFolderName", "INBOX");
		cv.put("archiveFolderName", "Archive");
		return (int) ContentUris.parseId(context.getContentResolver().insert(ProviderUris.accountUri, cv));
	}

	/** An alert row with the given settings, read back whole as AlertManager hands it on. */
	public static ContentValues insertAlert(Context context, ContentValues settings) {
		settings.put("name", "Test alert");
		settings.put("soundType", 2);
		Uri uri = context.getContentResolver().insert(ProviderUris.alertUri, settings);
		Cursor cursor = context.getContentResolver().query(ProviderUris.alertUri, null, "_id=?",
				new String[] { uri.getLastPathSegment() }, null);
		ContentValues alert = new ContentValues();
		if (cursor.moveToFirst()) {
			DatabaseUtils.cursorRowToContentValues(cursor, alert);
		}
		cursor.close();
		return alert;
	}

	/** Fires the alert for a mail from SENDER; returns the notification row id. */
	public static int fire(Context context, ContentValues alert, int accountId, String subject, String msgId) throws Exception {
		ContentValues cv = new ContentValues();
		cv.put("accountId", accountId);
		cv.put("date", System.currentTimeMillis());
		cv.put("data2", SimpleCrypto.encrypt(context, KEY, "Alice"));
		cv.put("data4", SimpleCrypto.encrypt(context, KEY, subject));
		cv.put("data3", SimpleCrypto.encrypt(context, KEY, "Body of " + subject));
		cv.put("folder", "INBOX");
		cv.put("msgId", msgId);
		cv.put("remoteId", 0);
		cv.put("replyTo", SENDER);
		cv.put("type", 0);
		cv.put("highPriority", 0);
		cv.put("changeKey", "");
		int id = (int) ContentUris.parseId(context.getContentResolver().insert(ProviderUris.notificationUri, cv));
		notifier(context).showAlert(alert, id, 0, "Alice", SENDER, subject, "Body of " + subject, "Body of " + subject,
				accountId, "INBOX", msgId, "", null, false);
		return id;
	}

	/** The notifier is a process-wide singleton: each test's application gets its own. */
	public static EmailAlertNotifier notifier(Context context) throws Exception {
		Field instance = EmailAlertNotifier.class.getDeclaredField("instance");
		instance.setAccessible(true);
		EmailAlertNotifier notifier = (EmailAlertNotifier) instance.get(null);
		Field ctx = EmailAlertNotifier.class.getDeclaredField("context");
		ctx.setAccessible(true);
		if (notifier != null && ctx.get(notifier) != context.getApplicationContext()) {
			releaseNotifier();
		}
		return EmailAlertNotifier.getInstance(context.getApplicationContext());
	}

	/** Leaves no notifier bound to this test's application for the tests after it. */
	public static void releaseNotifier() throws Exception {
		Field instance = EmailAlertNotifier.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}
}
