package com.pelnozo.wearmaillib.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.obtetra.encrypt.SimpleCrypto;
import com.pelnozo.wearmaillib.AlertFixture;
import com.pelnozo.wearmaillib.AlertUtils;
import com.pelnozo.wearmaillib.AppConfig;
import com.pelnozo.wearmaillib.provider.ProviderUris;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AlertRepeatTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void repeatAlarmReAlertsUntilStopped() throws Exception {
		AlertFixture.freshProcess();
		ContentValues settings = new ContentValues();
		settings.put("showSystemTray", 1);
		settings.put("showAccessory", 1);
		settings.put("repeat", 1);
		settings.put("repeatCount", 3);
		settings.put("repeatInterval", 60000);
		// the device's battery state, sticky as on a phone; the service reads it when created
		AlertFixture.battery(80);
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("notification_message_body", true).commit();
		int id = AlertFixture.fire(AlertFixture.insertAlert(settings), 0, "Lunch", "<m1@example.com>");
		// the body the mail was shown with, as the scan stores it with the To line on: apart from the plain text
		ContentValues shown = new ContentValues();
		shown.put("accessoryBody", SimpleCrypto.encrypt(app, AlertFixture.KEY, "To: me\n\nBody of Lunch"));
		assertEquals(1, app.getContentResolver().update(ProviderUris.notificationUri, shown, "_id=?", new String[] { Integer.toString(id) }));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, AlertFixture.notifications().size());
		nm.cancelAll();

		// the alarm goes off a minute later: the starter hands it to the service, which alerts again
		PendingIntent alarm = AlertFixture.alarm(AppConfig.repeatNotificationAction);
		assertNotNull("repeat alarm set", alarm);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		alarm.send();
		Intent repeat = AlertFixture.started(WearMailService.class, AppConfig.repeatNotificationAction);
		assertNotNull("service asked to repeat", repeat);
		ServiceController<WearMailService> service = Robolectric.buildService(WearMailService.class, repeat).create().startCommand(0, 1);
		for (int i = 0; i < 100 && AlertFixture.notifications().isEmpty(); i++) {
			Thread.sleep(100);
		}
		assertEquals("alerted again", 1, AlertFixture.notifications().size());
		assertEquals("Lunch\n\nTo: me\n\nBody of Lunch",
				AlertFixture.notifications().get(0).extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
		assertNotNull("next repeat set", AlertFixture.alarm(AppConfig.repeatNotificationAction));

		// stopped as the screens and the notification commands stop it
		AlertUtils.broadcastUpdateAction(app);
		Intent stop = AlertFixture.started(WearMailService.class, AppConfig.stopRepeatNotificationAction);
		assertNotNull("service asked to stop repeating", stop);
		service.withIntent(stop).startCommand(0, 2);

		assertFalse(EmailAlertNotifier.getInstance(app).hasRepeats());
		assertNull("no repeat alarm left", AlertFixture.alarm(AppConfig.repeatNotificationAction));
		service.destroy();
	}
}
