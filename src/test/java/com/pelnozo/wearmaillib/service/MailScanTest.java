package com.pelnozo.wearmaillib.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;

import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.obtetra.encrypt.SimpleCrypto;
import com.obtetra.network.ConnectionMonitor;
import com.pelnozo.wearmaillib.AlertUtils;
import com.pelnozo.wearmaillib.AppConfig;
import com.pelnozo.wearmaillib.ServerTimeoutCache;
import com.pelnozo.wearmaillib.provider.ProviderUris;
import com.pelnozo.wearmaillib.service.account.AccountScanThread;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Mail check from the start broadcast: accounts saved as the account editor saves them, the default
 * email alert as the alert profiles screen creates it, a GreenMail server on a loopback address at
 * the protocols' default ports (the account row has no port).
 */
@RunWith(RobolectricTestRunner.class)
public class MailScanTest {

	/** a loopback address of this process's own, so that test runs side by side do not meet */
	private static final String HOST = "127.9." + (ProcessHandle.current().pid() / 250 % 250) + "." + (1 + ProcessHandle.current().pid() % 250);
	private static final String SEED = "CRYPTO_KEY_PLACEHOLDER";

	private Application app;
	private GreenMail server;
	private GreenMailUser anna;
	private int profile;
	private final List<ServiceController<WearMailService>> services = new ArrayList<ServiceController<WearMailService>>();

	@Before
	public void setUp() throws Exception {
		// a fresh process per test: these singletons would keep an earlier test's Application
		for (Class<?> c : new Class<?>[] { EmailAlertNotifier.class, MusicService.class, ServerTimeoutCache.class,
				ConnectionMonitor.class }) {
			Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
		app = RuntimeEnvironment.getApplication();
		// a device up for an hour, with its sticky battery state and a media player that plays the alert sounds
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80)
				.putExtra(BatteryManager.EXTRA_SCALE, 100));
		server = new GreenMail(new ServerSetup[] { new ServerSetup(143, HOST, "imap"), new ServerSetup(110, HOST, "pop3") });
		server.start();
		anna = server.setUser("anna@example.org", "anna", "s3cret");

		profile = ProviderUris.Profiles.createDefaultProfile(app);
		assertTrue(ProviderUris.AlertHelper.createDefaultAlert(app, profile, 0));
	}

	@After
	public void tearDown() {
		for (ServiceController<WearMailService> service : services) {
			service.destroy();
		}
		server.stop();
	}

	@Test
	public void imapNewMailAlertsOnceFromTheStartBroadcast() throws Exception {
		int account = addAccount(1, 10 * 60000);
		deliver("Bob Sender", "bob@example.org", "Lunch at noon");

		AlertUtils.requestServiceStart(app);
		runPass(startedService(AppConfig.startAction));

		Notification shown = onlyNotification();
		assertEquals("Bob Sender", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Lunch at noon", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		List<ContentValues> rows = rows(ProviderUris.notificationUri);
		assertEquals(1, rows.size());
		assertEquals("Bob Sender", SimpleCrypto.decrypt(app, SEED, rows.get(0).getAsString("data2")));
		assertEquals("Lunch at noon", SimpleCrypto.decrypt(app, SEED, rows.get(0).getAsString("data4")));
		assertEquals(account, (int) rows.get(0).getAsInteger("accountId"));
		List<ContentValues> history = rows(ProviderUris.historyUri);
		assertEquals(1, history.size());
		assertEquals(ProviderUris.Profiles.getProfileName(app, Integer.toString(profile)), history.get(0).getAsString("profile"));

		// the service stopped itself; the scan alarm brings the next pass, in which only the new mail alerts
		deliver("Carol", "carol@example.org", "Minutes");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
		PendingIntent scan = alarm(AppConfig.scanAction);
		assertNotNull("the scan alarm is set", scan);
		scan.send();
		runPass(startedService(AppConfig.scanAction));

		rows = rows(ProviderUris.notificationUri);
		assertEquals(2, rows.size());
		assertEquals("Minutes", SimpleCrypto.decrypt(app, SEED, rows.get(1).getAsString("data4")));
		assertEquals("Minutes", onlyNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void subjectTriggerOfAnIgnoreAlertSilencesOnlyTheMailsItMatches() throws Exception {
		// an alert on subject "invoice" ahead of the default one, set to ignore in its editor
		ProviderUris.AlertHelper.createAlert(app, profile, 3, "invoice", 1, 0);
		ContentValues ignore = new ContentValues();
		ignore.put("enabled", 2);
		assertEquals(1, app.getContentResolver().update(ProviderUris.alertUri, ignore, "fireOrder=1", null));
		addAccount(1, 10 * 60000);
		deliver("Bob Sender", "bob@example.org", "Your invoice");
		deliver("Bob Sender", "bob@example.org", "Lunch at noon");

		AlertUtils.requestServiceStart(app);
		runPass(startedService(AppConfig.startAction));

		List<ContentValues> rows = rows(ProviderUris.notificationUri);
		assertEquals(1, rows.size());
		assertEquals("Lunch at noon", SimpleCrypto.decrypt(app, SEED, rows.get(0).getAsString("data4")));
	}

	@Test
	public void pop3NewMailAlerts() throws Exception {
		addAccount(2, 10 * 60000);
		deliver("Bob Sender", "bob@example.org", "Over POP3");

		AlertUtils.requestServiceStart(app);
		runPass(startedService(AppConfig.startAction));

		assertEquals("Over POP3", onlyNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(1, rows(ProviderUris.notificationUri).size());
	}

	@Test
	public void pushAccountAlertsFromIdleAndKeepsOneIdleThread() throws Exception {
		addAccount(1, -1);
		final int idling = threadsIn("com.sun.mail.imap.protocol.IMAPProtocol", "readIdleResponse");
		AlertUtils.requestServiceStart(app);
		ServiceController<WearMailService> service = startedService(AppConfig.startAction);
		waitFor("the account idles", new Condition() {
			public boolean met() {
				return threadsIn("com.sun.mail.imap.protocol.IMAPProtocol", "readIdleResponse") == idling + 1;
			}
		});

		deliver("Bob Sender", "bob@example.org", "Pushed");
		waitFor("the pushed mail alerts", new Condition() {
			public boolean met() {
				return notifications().size() == 1;
			}
		});
		assertEquals("Pushed", onlyNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		// the next start finds the account's thread still running and starts no second one
		int scanning = threadsIn(AccountScanThread.class.getName(), "run");
		AlertUtils.requestServiceStart(app);
		shadowOf(Looper.getMainLooper()).idle();
		service.withIntent(nextStarted(WearMailService.class, AppConfig.startAction)).startCommand(0, 2);
		waitFor("the scan pass ends", new Condition() {
			public boolean met() {
				for (Thread thread : Thread.getAllStackTraces().keySet()) {
					if (thread.getName().equals("AccountManagerThread")) {
						return false;
					}
				}
				return true;
			}
		});
		Thread.sleep(500); // a second thread, had one been handed to the pool, runs by now
		assertEquals(scanning, threadsIn(AccountScanThread.class.getName(), "run"));
	}

	@Test
	public void networkRegainedAfterALossStartsAScan() throws Exception {
		AlertUtils.requestServiceStart(app);
		startedService(AppConfig.startAction);

		network(true);
		network(false);
		assertNull(nextStarted(WearMailService.class, AppConfig.startAction));
		network(true);
		assertNotNull(nextStarted(WearMailService.class, AppConfig.startAction));
	}

	@Test
	public void environmentServiceHeartbeatStartsAScan() throws Exception {
		AlertUtils.requestServiceStart(app);
		startedService(AppConfig.startAction);
		Intent env = nextStarted(WearMailEnvService.class, AppConfig.pingEnvAction);
		assertNotNull(env);
		ServiceController<WearMailEnvService> envService = Robolectric.buildService(WearMailEnvService.class, env).create();
		try {
			PendingIntent heartbeat = alarm(AppConfig.pingAction);
			assertNotNull("the heartbeat is set", heartbeat);
			heartbeat.send();
			assertNotNull(nextStarted(WearMailService.class, AppConfig.pingAction));
		} finally {
			envService.destroy();
		}
	}

	private PendingIntent alarm(String action) {
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
				.getScheduledAlarms()) {
			if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
				return alarm.operation;
			}
		}
		return null;
	}

	private void network(boolean connected) {
		ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true,
				connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Saves the account and its scanned primary folder as the account editor does. */
	private int addAccount(int serverType, int checkInterval) throws Exception {
		ContentValues cv = new ContentValues();
		cv.put("checkInterval", checkInterval);
		cv.put("description", "Anna");
		cv.put("host", HOST);
		cv.put("userName", SimpleCrypto.encrypt(app, SEED, "anna"));
		cv.put("password", SimpleCrypto.encrypt(app, SEED, "s3cret"));
		cv.put("emailAddress", SimpleCrypto.encrypt(app, SEED, "anna@example.org"));
		cv.put("primaryFolderName", "INBOX");
		cv.put("serverType", serverType);
		cv.put("type", 8);
		cv.put("use_tls", 0);
		cv.put("accept_all_certs", 0);
		cv.put("wakelock", 1);
		cv.put("icon", -1);
		cv.put("hidden", 0);
		Uri account = app.getContentResolver().insert(ProviderUris.accountUri, cv);
		int id = Integer.parseInt(account.getPathSegments().get(1));
		cv.clear();
		cv.put("account_id", id);
		cv.put("name", "INBOX");
		cv.put("scanned", 1);
		assertNotNull(app.getContentResolver().insert(ProviderUris.folderUri, cv));
		return id;
	}

	private void deliver(String name, String address, String subject) throws Exception {
		MimeMessage message = new MimeMessage(Session.getInstance(new Properties()));
		message.setFrom(new InternetAddress(address, name));
		message.setRecipient(Message.RecipientType.TO, new InternetAddress("anna@example.org"));
		message.setSubject(subject);
		message.setText("See you.");
		message.saveChanges();
		anna.deliver(message);
	}

	/** The service the starter started with this action, running that intent. */
	private ServiceController<WearMailService> startedService(String action) {
		Intent intent = nextStarted(WearMailService.class, action);
		assertNotNull("the service was started with " + action, intent);
		ServiceController<WearMailService> service = Robolectric.buildService(WearMailService.class, intent).create();
		services.add(service);
		return service.startCommand(0, 1);
	}

	/** The next start of the service with this action that the program asked for, or null. */
	private Intent nextStarted(Class<?> service, String action) {
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			if (service.getName().equals(intent.getComponent().getClassName())
					&& action.equals(intent.getAction())) {
				return intent;
			}
		}
		return null;
	}

	private interface Condition {
		boolean met();
	}

	private static void waitFor(String what, Condition condition) throws Exception {
		long deadline = System.currentTimeMillis() + 30000;
		while (!condition.met()) {
			if (System.currentTimeMillis() > deadline) {
				fail(what + ": timed out");
			}
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	/** How many threads are running the method. */
	private static int threadsIn(String className, String method) {
		int count = 0;
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : stack) {
				if (frame.getClassName().equals(className) && frame.getMethodName().equals(method)) {
					count++;
					break;
				}
			}
		}
		return count;
	}

	/** Lets the scan pass run until the service stops itself, as it does when its work is done. */
	private void runPass(final ServiceController<WearMailService> service) throws Exception {
		waitFor("the scan pass ends", new Condition() {
			public boolean met() {
				return shadowOf(service.get()).isStoppedBySelf();
			}
		});
		service.destroy();
		services.remove(service);
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	private Notification onlyNotification() {
		List<Notification> all = notifications();
		assertEquals(1, all.size());
		return all.get(0);
	}

	private List<ContentValues> rows(Uri uri) {
		List<ContentValues> rows = new ArrayList<ContentValues>();
		Cursor cursor = app.getContentResolver().query(uri, null, null, null, "_id");
		while (cursor.moveToNext()) {
			ContentValues row = new ContentValues();
			android.database.DatabaseUtils.cursorRowToContentValues(cursor, row);
			rows.add(row);
		}
		cursor.close();
		return rows;
	}
}
