package com.pelnozo.wearmaillib.service.account;

import static com.pelnozo.wearmaillib.AlertFixture.KEY;
import static com.pelnozo.wearmaillib.AlertFixture.rows;
import static com.pelnozo.wearmaillib.AlertFixture.runPass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.obtetra.encrypt.SimpleCrypto;
import com.pelnozo.wearmaillib.AlertFixture;
import com.pelnozo.wearmaillib.AlertUtils;
import com.pelnozo.wearmaillib.AppConfig;
import com.pelnozo.wearmaillib.provider.ProviderUris;

import ews.server.EwsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

/**
 * An Exchange account (server type 3) against the stand-in Exchange server (stubs/ews/server): the scan
 * subscribes, new mail on the server becomes an alert, and the actions on it go back through the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ExchangeScanTest {

	private Application app;
	private EwsServer server;

	@Before
	public void setUp() throws Exception {
		AlertFixture.freshProcess();
		app = RuntimeEnvironment.getApplication();
		// a device up for an hour, with its battery state
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
		AlertFixture.battery(80);
		server = new EwsServer("CORP", "anna", "anna@corp.example");
		int profile = ProviderUris.Profiles.createDefaultProfile(app);
		assertTrue(ProviderUris.AlertHelper.createDefaultAlert(app, profile, 0));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void newItemAlertsWithSenderAndSubjectAndMarkReadReachesTheServer() throws Exception {
		// the notification's first button: mark as read, as the notification settings store it
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("status_command1", 3).commit();
		EwsServer.Item item = newMailPasses();

		List<Notification> shown = AlertFixture.notifications();
		assertEquals(1, shown.size());
		Notification notification = shown.get(0);
		assertEquals("Bob Sender", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Figures & forecasts", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		List<ContentValues> alerts = rows(ProviderUris.notificationUri, null);
		assertEquals(1, alerts.size());
		assertEquals(item.id, alerts.get(0).getAsString("msgId"));

		assertFalse(server.getItem(item.id).isRead);
		notification.actions[0].actionIntent.send();
		AlertFixture.waitFor(() -> server.getItem(item.id).isRead);
	}

	@Test
	public void autoResponseToExchangeMailIsSentThroughTheServer() throws Exception {
		// the alert editor's auto-respond switch and text on the default alert
		ContentValues values = new ContentValues();
		values.put("auto_respond", 1);
		values.put("auto_response", "Out of office");
		assertEquals(1, app.getContentResolver().update(ProviderUris.alertUri, values, null, null));
		AlertFixture.playableSounds();
		newMailPasses();

		List<EwsServer.Item> sent = server.getFolder("sentitems");
		assertEquals(1, sent.size());
		assertEquals("Re: Figures & forecasts", sent.get(0).subject);
		assertEquals("[bob@example.org]", sent.get(0).to.toString());
		assertEquals("Out of office", sent.get(0).body);
		// history: the reply sent, then the mail received under its own subject
		List<ContentValues> history = rows(ProviderUris.historyUri, null);
		assertEquals("Re: Figures & forecasts", history.get(0).getAsString("subject"));
		assertEquals("Figures & forecasts", history.get(1).getAsString("subject"));
	}

	/**
	 * The account as the account editor saves it; the start broadcast's pass subscribes to the inbox, new mail
	 * arrives, and the scan alarm's pass alerts on it.
	 */
	private EwsServer.Item newMailPasses() throws Exception {
		ContentValues cv = new ContentValues();
		cv.put("checkInterval", 10 * 60000);
		cv.put("description", "Work");
		cv.put("serviceUrl", server.getUrl());
		cv.put("domain", "CORP");
		cv.put("userName", SimpleCrypto.encrypt(app, KEY, "anna"));
		cv.put("password", SimpleCrypto.encrypt(app, KEY, "s3cret"));
		cv.put("emailAddress", SimpleCrypto.encrypt(app, KEY, "anna@corp.example"));
		cv.put("serverType", 3);
		cv.put("type", 0);
		cv.put("use_tls", 0);
		cv.put("accept_all_certs", 0);
		cv.put("wakelock", 1);
		cv.put("hidden", 0);
		app.getContentResolver().insert(ProviderUris.accountUri, cv);

		AlertUtils.requestServiceStart(app);
		runPass(AppConfig.startAction);
		assertEquals(1, rows(ProviderUris.ewsUri, null).size());
		assertTrue(rows(ProviderUris.notificationUri, null).isEmpty());

		EwsServer.Item item = server.deliver("Bob Sender", "bob@example.org", "Figures & forecasts", "Numbers attached.");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
		PendingIntent scan = AlertFixture.alarm(AppConfig.scanAction);
		assertNotNull("the scan alarm is set", scan);
		scan.send();
		runPass(AppConfig.scanAction);
		return item;
	}
}
