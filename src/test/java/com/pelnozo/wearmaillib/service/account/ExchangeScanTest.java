package com.pelnozo.wearmaillib.service.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.obtetra.encrypt.SimpleCrypto;
import com.pelnozo.wearmaillib.AlertUtils;
import com.pelnozo.wearmaillib.AppConfig;
import com.pelnozo.wearmaillib.ServerTimeoutCache;
import com.pelnozo.wearmaillib.provider.ProviderUris;
import com.pelnozo.wearmaillib.service.EmailAlertNotifier;
import com.pelnozo.wearmaillib.service.MusicService;
import com.pelnozo.wearmaillib.service.WearMailService;

import ews.server.EwsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * An Exchange account (server type 3) against the stand-in Exchange server (stubs/ews/server): the scan
 * subscribes, new mail on the server becomes an alert, and the actions on it go back through the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ExchangeScanTest {

	private static final String SEED = "CRYPTO_KEY_PLACEHOLDER";

	private Application app;
	private EwsServer server;

	@Before
	public void setUp() throws Exception {
		// the delivery side's singletons keep the Application they were made with
		for (Class<?> c : new Class<?>[] { EmailAlertNotifier.class, MusicService.class, ServerTimeoutCache.class }) {
			Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
		app = RuntimeEnvironment.getApplication();
		// a device up for an hour, with its sticky battery state
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80)
				.putExtra(BatteryManager.EXTRA_SCALE, 100));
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

		List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
		assertEquals(1, shown.size());
		Notification notification = shown.get(0);
		assertEquals("Bob Sender", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Figures & forecasts", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		List<ContentValues> alerts = rows(ProviderUris.notificationUri);
		assertEquals(1, alerts.size());
		assertEquals(item.id, alerts.get(0).getAsString("msgId"));

		assertFalse(server.getItem(item.id).isRead);
		notification.actions[0].actionIntent.send();
		for (long deadline = System.currentTimeMillis() + 20000; !server.getItem(item.id).isRead; ) {
			if (System.currentTimeMillis() > deadline) {
				fail("the item was not marked read on the server");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	@Test
	public void autoResponseToExchangeMailIsSentThroughTheServer() throws Exception {
		// the alert editor's auto-respond switch and text on the default alert
		ContentValues values = new ContentValues();
		values.put("auto_respond", 1);
		values.put("auto_response", "Out of office");
		assertEquals(1, app.getContentResolver().update(ProviderUris.alertUri, values, null, null));
		newMailPasses();

		List<EwsServer.Item> sent = server.getFolder("sentitems");
		assertEquals(1, sent.size());
		assertEquals("Re: Figures & forecasts", sent.get(0).subject);
		assertEquals("[bob@example.org]", sent.get(0).to.toString());
		assertEquals("Out of office", sent.get(0).body);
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
		cv.put("userName", SimpleCrypto.encrypt(app, SEED, "anna"));
		cv.put("password", SimpleCrypto.encrypt(app, SEED, "s3cret"));
		cv.put("emailAddress", SimpleCrypto.encrypt(app, SEED, "anna@corp.example"));
		cv.put("serverType", 3);
		cv.put("type", 0);
		cv.put("use_tls", 0);
		cv.put("accept_all_certs", 0);
		cv.put("wakelock", 1);
		cv.put("hidden", 0);
		app.getContentResolver().insert(ProviderUris.accountUri, cv);

		AlertUtils.requestServiceStart(app);
		runPass(AppConfig.startAction);
		assertEquals(1, rows(ProviderUris.ewsUri).size());
		assertTrue(rows(ProviderUris.notificationUri).isEmpty());

		EwsServer.Item item = server.deliver("Bob Sender", "bob@example.org", "Figures & forecasts", "Numbers attached.");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm scan = shadowOf(alarms).getNextScheduledAlarm();
		assertNotNull("the scan alarm is set", scan);
		scan.operation.send();
		runPass(AppConfig.scanAction);
		return item;
	}

	/** Runs the service as the starter asked for it with this action, until it stops itself. */
	private void runPass(String action) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null && !action.equals(intent.getAction())) {
		}
		assertNotNull("the service was started with " + action, intent);
		ServiceController<WearMailService> service = Robolectric.buildService(WearMailService.class, intent).create()
				.startCommand(0, 1);
		for (long deadline = System.currentTimeMillis() + 20000; !shadowOf(service.get()).isStoppedBySelf(); ) {
			if (System.currentTimeMillis() > deadline) {
				fail("the scan pass did not end");
			}
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		service.destroy();
	}

	private List<ContentValues> rows(Uri uri) {
		List<ContentValues> rows = new ArrayList<ContentValues>();
		Cursor cursor = app.getContentResolver().query(uri, null, null, null, "_id");
		while (cursor.moveToNext()) {
			ContentValues row = new ContentValues();
			DatabaseUtils.cursorRowToContentValues(cursor, row);
			rows.add(row);
		}
		cursor.close();
		return rows;
	}
}
