package com.pelnozo.wearmaillib.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.pelnozo.wearmaillib.AlertFixture;
import com.pelnozo.wearmaillib.AlertUtils;
import com.pelnozo.wearmaillib.AppConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AlertRepeatTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

	@After
	public void tearDown() throws Exception {
		AlertFixture.releaseNotifier();
	}

	/** The pending repeat alarm, or null. */
	private ShadowAlarmManager.ScheduledAlarm repeatAlarm() {
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
			if (AppConfig.repeatNotificationAction.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
				return alarm;
			}
		}
		return null;
	}

	/** The next start of the service with this action, as the starter asks for it. */
	private Intent startedService(String action) {
		for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
			if (action.equals(next.getAction())) {
				return next;
			}
		}
		return null;
	}

	@Test
	public void repeatAlarmReAlertsUntilStopped() throws Exception {
		ContentValues settings = new ContentValues();
		settings.put("overrideNotifications", 1);
		settings.put("showSystemTray", 1);
		settings.put("showAccessory", 1);
		settings.put("repeat", 1);
		settings.put("repeatCount", 3);
		settings.put("repeatInterval", 60000);
		// the device's battery state, sticky as on a phone; the service reads it when created
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80).putExtra("scale", 100));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		AlertFixture.fire(app, AlertFixture.insertAlert(app, settings), 0, "Lunch", "<m1@example.com>");
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		nm.cancelAll();

		// the alarm goes off a minute later: the starter hands it to the service, which alerts again
		ShadowAlarmManager.ScheduledAlarm alarm = repeatAlarm();
		assertNotNull("repeat alarm set", alarm);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		Intent repeat = startedService(AppConfig.repeatNotificationAction);
		assertNotNull("service asked to repeat", repeat);
		ServiceController<WearMailService> service = Robolectric.buildService(WearMailService.class, repeat).create().startCommand(0, 1);
		for (int i = 0; i < 100 && shadowOf(nm).getAllNotifications().isEmpty(); i++) {
			Thread.sleep(100);
		}
		assertEquals("alerted again", 1, shadowOf(nm).getAllNotifications().size());
		assertNotNull("next repeat set", repeatAlarm());

		// stopped as the screens and the notification commands stop it
		AlertUtils.broadcastUpdateAction(app);
		shadowOf(Looper.getMainLooper()).idle();
		Intent stop = startedService(AppConfig.stopRepeatNotificationAction);
		assertNotNull("service asked to stop repeating", stop);
		service.withIntent(stop).startCommand(0, 2);

		assertFalse(AlertFixture.notifier(app).hasRepeats());
		assertNull("no repeat alarm left", repeatAlarm());
		service.destroy();
	}
}
