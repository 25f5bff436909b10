package com.pelnozo.wearmaillib.service;

import static com.pelnozo.wearmaillib.AlertFixture.KEY;
import static com.pelnozo.wearmaillib.AlertFixture.alarm;
import static com.pelnozo.wearmaillib.AlertFixture.deliver;
import static com.pelnozo.wearmaillib.AlertFixture.notifications;
import static com.pelnozo.wearmaillib.AlertFixture.rows;
import static com.pelnozo.wearmaillib.AlertFixture.runPass;
import static com.pelnozo.wearmaillib.AlertFixture.started;
import static com.pelnozo.wearmaillib.AlertFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.icegreen.greenmail.junit.GreenMailRule;
import com.obtetra.encrypt.SimpleCrypto;
import com.pelnozo.wearmaillib.AlertFixture;
import com.pelnozo.wearmaillib.AlertUtils;
import com.pelnozo.wearmaillib.AppConfig;
import com.pelnozo.wearmaillib.provider.ProviderUris;
import com.pelnozo.wearmaillib.service.account.AccountScanThread;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

/**
 * Mail check from the start broadcast: accounts saved as the account editor saves them, the default
 * email alert as the alert profiles screen creates it, a GreenMail server on a loopback address at
 * the protocols' default ports (the account row has no port).
 */
@RunWith(RobolectricTestRunner.class)
public class MailScanTest {

	private static final String BOB = "Bob Sender <bob@example.org>";

	@Rule
	public final GreenMailRule server = AlertFixture.mailServer("imap", "pop3");
	private Application app;
	private int profile;
	private final List<ServiceController<WearMailService>> services = new ArrayList<ServiceController<WearMailService>>();

	@Before
	public void setUp() throws Exception {
		AlertFixture.freshProcess();
		app = RuntimeEnvironment.getApplication();
		// a device up for an hour, with its battery state and a media player that plays the alert sounds
		AlertFixture.playableSounds();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
		AlertFixture.battery(80);

		profile = ProviderUris.Profiles.createDefaultProfile(app);
		assertTrue(ProviderUris.AlertHelper.createDefaultAlert(app, profile, 0));
	}

	@After
	public void tearDown() {
		for (ServiceController<WearMailService> service : services) {
			service.destroy();
		}
	}

	@Test
	public void imapNewMailAlertsOnceFromTheStartBroadcast() throws Exception {
		int account = AlertFixture.insertAccount(1, 10 * 60000);
		deliver(server, BOB, "Lunch at noon");

		AlertUtils.requestServiceStart(app);
		runPass(AppConfig.startAction);

		Notification shown = onlyNotification();
		assertEquals("Bob Sender", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Lunch at noon", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		List<ContentValues> rows = rows(ProviderUris.notificationUri, null);
		assertEquals(1, rows.size());
		assertEquals("Bob Sender", SimpleCrypto.decrypt(app, KEY, rows.get(0).getAsString("data2")));
		assertEquals("Lunch at noon", SimpleCrypto.decrypt(app, KEY, rows.get(0).getAsString("data4")));
		assertEquals(account, (int) rows.get(0).getAsInteger("accountId"));
		List<ContentValues> history = rows(ProviderUris.historyUri, null);
		assertEquals(1, history.size());
		assertEquals(ProviderUris.Profiles.getProfileName(app, Integer.toString(profile)), history.get(0).getAsString("profile"));

		// the service stopped itself; the scan alarm brings the next pass, in which only the new mail alerts
		deliver(server, "Carol <carol@example.org>", "Minutes");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
		PendingIntent scan = alarm(AppConfig.scanAction);
		assertNotNull("the scan alarm is set", scan);
		scan.send();
		runPass(AppConfig.scanAction);

		rows = rows(ProviderUris.notificationUri, null);
		assertEquals(2, rows.size());
		assertEquals("Minutes", SimpleCrypto.decrypt(app, KEY, rows.get(1).getAsString("data4")));
		assertEquals("Minutes", onlyNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void subjectTriggerOfAnIgnoreAlertSilencesOnlyTheMailsItMatches() throws Exception {
		// an alert on subject "invoice" ahead of the default one, set to ignore in its editor
		ProviderUris.AlertHelper.createAlert(app, profile, 3, "invoice", 1, 0);
		ContentValues ignore = new ContentValues();
		ignore.put("enabled", 2);
		assertEquals(1, app.getContentResolver().update(ProviderUris.alertUri, ignore, "fireOrder=1", null));
		AlertFixture.insertAccount(1, 10 * 60000);
		deliver(server, BOB, "Your invoice");
		deliver(server, BOB, "Lunch at noon");

		AlertUtils.requestServiceStart(app);
		runPass(AppConfig.startAction);

		List<ContentValues> rows = rows(ProviderUris.notificationUri, null);
		assertEquals(1, rows.size());
		assertEquals("Lunch at noon", SimpleCrypto.decrypt(app, KEY, rows.get(0).getAsString("data4")));
	}

	@Test
	public void mailWithOnlyAnAttachmentAlertsWhenTheBodyIsShortened() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putBoolean("notification_message_body", true).putInt("body_n", 50).commit();
		AlertFixture.insertAccount(1, 10 * 60000);
		MimeMessage message = new MimeMessage(Session.getInstance(new Properties()));
		message.setFrom(new InternetAddress(BOB));
		message.setRecipients(Message.RecipientType.TO, AlertFixture.USER);
		message.setSubject("Scan attached");
		MimeBodyPart scan = new MimeBodyPart();
		scan.setDataHandler(new DataHandler(new ByteArrayDataSource(new byte[] { 37, 80, 68, 70 }, "application/pdf")));
		message.setContent(new MimeMultipart(scan));
		message.saveChanges();
		server.getUserManager().getUser(AlertFixture.USER).deliver(message);

		AlertUtils.requestServiceStart(app);
		runPass(AppConfig.startAction);

		assertEquals("Scan attached", onlyNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void pop3NewMailAlerts() throws Exception {
		AlertFixture.insertAccount(2, 10 * 60000);
		deliver(server, BOB, "Over POP3");

		AlertUtils.requestServiceStart(app);
		runPass(AppConfig.startAction);

		assertEquals("Over POP3", onlyNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(1, rows(ProviderUris.notificationUri, null).size());
	}

	@Test
	public void pushAccountAlertsFromIdleAndKeepsOneIdleThread() throws Exception {
		AlertFixture.insertAccount(1, -1);
		final int idling = threadsIn("com.sun.mail.imap.protocol.IMAPProtocol", "readIdleResponse");
		AlertUtils.requestServiceStart(app);
		ServiceController<WearMailService> service = startedService(AppConfig.startAction);
		waitFor(() -> threadsIn("com.sun.mail.imap.protocol.IMAPProtocol", "readIdleResponse") == idling + 1);

		deliver(server, BOB, "Pushed");
		waitFor(() -> notifications().size() == 1);
		assertEquals("Pushed", onlyNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		// the next start finds the account's thread still running and starts no second one
		int scanning = threadsIn(AccountScanThread.class.getName(), "run");
		AlertUtils.requestServiceStart(app);
		service.withIntent(started(WearMailService.class, AppConfig.startAction)).startCommand(0, 2);
		waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("AccountManagerThread")));
		Thread.sleep(500); // a second thread, had one been handed to the pool, runs by now
		assertEquals(scanning, threadsIn(AccountScanThread.class.getName(), "run"));
	}

	@Test
	public void networkRegainedAfterALossStartsAScan() throws Exception {
		AlertUtils.requestServiceStart(app);
		startedService(AppConfig.startAction);

		network(true);
		network(false);
		assertNull(started(WearMailService.class, AppConfig.startAction));
		network(true);
		assertNotNull(started(WearMailService.class, AppConfig.startAction));
	}

	@Test
	public void environmentServiceHeartbeatStartsAScan() throws Exception {
		AlertUtils.requestServiceStart(app);
		startedService(AppConfig.startAction);
		Intent env = started(WearMailEnvService.class, AppConfig.pingEnvAction);
		assertNotNull(env);
		ServiceController<WearMailEnvService> envService = Robolectric.buildService(WearMailEnvService.class, env).create();
		try {
			PendingIntent heartbeat = alarm(AppConfig.pingAction);
			assertNotNull("the heartbeat is set", heartbeat);
			heartbeat.send();
			assertNotNull(started(WearMailService.class, AppConfig.pingAction));
		} finally {
			envService.destroy();
		}
	}

	private void network(boolean connected) {
		ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true,
				connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The service the starter started with this action, running that intent. */
	private ServiceController<WearMailService> startedService(String action) {
		Intent intent = started(WearMailService.class, action);
		assertNotNull("the service was started with " + action, intent);
		ServiceController<WearMailService> service = Robolectric.buildService(WearMailService.class, intent).create();
		services.add(service);
		return service.startCommand(0, 1);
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

	private Notification onlyNotification() {
		List<Notification> all = notifications();
		assertEquals(1, all.size());
		return all.get(0);
	}
}
