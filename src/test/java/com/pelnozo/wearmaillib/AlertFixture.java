package com.pelnozo.wearmaillib;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.junit.GreenMailRule;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.obtetra.encrypt.SimpleCrypto;
import com.obtetra.network.ConnectionMonitor;
import com.pelnozo.wearmaillib.provider.ProviderUris;
import com.pelnozo.wearmaillib.service.EmailAlertNotifier;
import com.pelnozo.wearmaillib.service.MusicService;
import com.pelnozo.wearmaillib.service.WearMailService;
import com.pelnozo.wearmaillib.tasks.PebbleManager;
import com.pelnozo.wearmaillib.toq.ToqAppletManager;
import com.qualcomm.toq.smartwatch.api.v1.deckofcards.remote.a_2;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.mail.internet.MimeMessage;

/**
 * What the tests of the background jobs and the alert actions share: a fresh process per test, the
 * device's state, a GreenMail server (the mail protocols at their standard ports, which is all the
 * program connects to, and SMTP) on a loopback address of its own, an IMAP account row as the
 * account editor saves it, an alert fired the way AlertManager fires one (a notification row as
 * insertAlertRecord writes it, then EmailAlertNotifier.showAlert), the service passes the starter
 * asks for, and the provider's rows.
 */
public final class AlertFixture {

	/** a loopback address of this process's own, so that test runs side by side do not meet */
	public static final String HOST = "127.8." + (ProcessHandle.current().pid() / 250 % 250) + "." + (1 + ProcessHandle.current().pid() % 250);
	public static final String USER = "me@example.com";
	public static final String PASSWORD = "secret";
	public static final String SENDER = "alice@example.com";
	/** the seed the program encrypts account and alert data with */
	public static final String KEY = "CRYPTO_KEY_PLACEHOLDER";
	private static final Map<String, Integer> PORTS = Map.of("imap", 143, "imaps", 993, "pop3", 110, "pop3s", 995, "smtp", 3025);

	private AlertFixture() {
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The program's process-wide singletons keep the Application they were made with: each test's application gets its own. */
	public static void freshProcess() throws ReflectiveOperationException {
		for (Class<?> c : new Class<?>[] { EmailAlertNotifier.class, MusicService.class, ServerTimeoutCache.class,
				ConnectionMonitor.class, PebbleManager.class, ToqAppletManager.class, a_2.class }) {
			Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
	}

	/** The device's battery state, sticky as on a phone. */
	public static void battery(int percent) {
		app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, percent)
				.putExtra(BatteryManager.EXTRA_SCALE, 100));
	}

	/** A media player that plays any sound it is given. */
	public static void playableSounds() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	/** GreenMail with these protocols (SMTP at the account row's port 3025) and the user, running through each test. */
	public static GreenMailRule mailServer(String... protocols) {
		ServerSetup[] setups = new ServerSetup[protocols.length];
		for (int i = 0; i < protocols.length; i++) {
			setups[i] = new ServerSetup(PORTS.get(protocols[i]), HOST, protocols[i]);
		}
		return new GreenMailRule(setups).withConfiguration(GreenMailConfiguration.aConfig().withUser(USER, USER, PASSWORD));
	}

	/** Puts a mail from this sender into the user's INBOX; returns its Message-ID as the server keeps it. */
	public static String deliver(GreenMailRule mail, String from, String subject) throws Exception {
		MimeMessage message = GreenMailUtil.createTextEmail(USER, from, subject, "Body of " + subject, ServerSetup.SMTP);
		mail.getUserManager().getUser(USER).deliver(message);
		MimeMessage[] stored = mail.getReceivedMessages();
		return stored[stored.length - 1].getMessageID();
	}

	/** The account and its scanned INBOX as the account editor saves them. */
	public static int insertAccount(int serverType, int checkInterval) throws Exception {
		ContentValues cv = new ContentValues();
		cv.put("checkInterval", checkInterval);
		cv.put("description", "Test mail");
		cv.put("type", 8);
		cv.put("serverType", serverType);
		cv.put("host", HOST);
		cv.put("smtp_host", HOST);
		cv.put("smtp_port", 3025);
		cv.put("use_tls", 0);
		cv.put("accept_all_certs", 0);
		cv.put("wakelock", 1);
		cv.put("icon", -1);
		cv.put("hidden", 0);
		cv.put("userName", SimpleCrypto.encrypt(app(), KEY, USER));
		cv.put("password", SimpleCrypto.encrypt(app(), KEY, PASSWORD));
		cv.put("emailAddress", SimpleCrypto.encrypt(app(), KEY, USER));
		cv.put("primaryFolderName", "INBOX");
		cv.put("archiveFolderName", "Archive");
		int id = (int) ContentUris.parseId(app().getContentResolver().insert(ProviderUris.accountUri, cv));
		cv.clear();
		cv.put("account_id", id);
		cv.put("name", "INBOX");
		cv.put("scanned", 1);
		assertNotNull(app().getContentResolver().insert(ProviderUris.folderUri, cv));
		return id;
	}

	/** An alert row with the given settings over the app's notification settings, read back whole as AlertManager hands it on. */
	public static ContentValues insertAlert(ContentValues settings) {
		settings.put("name", "Test alert");
		settings.put("overrideNotifications", 1);
		settings.put("soundType", 2);
		return rows(ProviderUris.alertUri, "_id=?", app().getContentResolver().insert(ProviderUris.alertUri, settings)
				.getLastPathSegment()).get(0);
	}

	/** Fires the alert for a mail from SENDER, past the notifier's two seconds between alerts; returns the notification row id. */
	public static int fire(ContentValues alert, int accountId, String subject, String msgId) throws Exception {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Context context = app();
		ContentValues cv = new ContentValues();
		cv.put("accountId", accountId);
		cv.put("date", System.currentTimeMillis());
		cv.put("data2", SimpleCrypto.encrypt(context, KEY, "Alice"));
		cv.put("data4", SimpleCrypto.encrypt(context, KEY, subject));
		cv.put("data3", SimpleCrypto.encrypt(context, KEY, "Body of " + subject));
		cv.put("accessoryBody", SimpleCrypto.encrypt(context, KEY, "Body of " + subject));
		cv.put("folder", "INBOX");
		cv.put("msgId", msgId);
		cv.put("remoteId", 0);
		cv.put("replyTo", SENDER);
		cv.put("type", 0);
		cv.put("highPriority", 0);
		cv.put("changeKey", "");
		int id = (int) ContentUris.parseId(context.getContentResolver().insert(ProviderUris.notificationUri, cv));
		EmailAlertNotifier.getInstance(context).showAlert(alert, id, 0, "Alice", SENDER, subject, "Body of " + subject,
				"Body of " + subject, accountId, "INBOX", msgId, "", null, false);
		return id;
	}

	/** The next start of the service with this action that the program asked for, or null. */
	public static Intent started(Class<?> service, String action) {
		shadowOf(Looper.getMainLooper()).idle();
		for (Intent intent; (intent = shadowOf(app()).getNextStartedService()) != null; ) {
			if (service.getName().equals(intent.getComponent().getClassName()) && action.equals(intent.getAction())) {
				return intent;
			}
		}
		return null;
	}

	/** Runs the service as the starter asked for it with this action, until it stops itself when its work is done. */
	public static void runPass(String action) {
		Intent intent = started(WearMailService.class, action);
		assertNotNull("the service was started with " + action, intent);
		ServiceController<WearMailService> service = Robolectric.buildService(WearMailService.class, intent).create()
				.startCommand(0, 1);
		waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
		service.destroy();
	}

	/** The pending alarm that sends this action, or null. */
	public static PendingIntent alarm(String action) {
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE))
				.getScheduledAlarms()) {
			if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
				return alarm.operation;
			}
		}
		return null;
	}

	public static List<Notification> notifications() {
		return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	/** The provider's rows, oldest first. */
	public static List<ContentValues> rows(Uri uri, String where, String... args) {
		List<ContentValues> rows = new ArrayList<ContentValues>();
		Cursor cursor = app().getContentResolver().query(uri, null, where, args.length == 0 ? null : args, "_id");
		while (cursor.moveToNext()) {
			ContentValues row = new ContentValues();
			DatabaseUtils.cursorRowToContentValues(cursor, row);
			rows.add(row);
		}
		cursor.close();
		return rows;
	}

	/**
	 * Runs the main looper, with time for the provider's delayed change notices and the program's
	 * timers, while loaders, tasks and mail threads work, until the condition holds (30 s at most).
	 */
	public static void waitFor(BooleanSupplier condition) {
		for (int i = 0; i < 3000; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("timed out");
	}
}
