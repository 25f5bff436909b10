package com.pelnozo.wearmaillib.service;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.pelnozo.wearmaillib.AlertFixture;
import com.pelnozo.wearmaillib.AppConfig;
import com.pelnozo.wearmaillib.Resources;
import com.pelnozo.wearmaillib.Screens;
import com.pelnozo.wearmaillib.activity.BatteryActivity;
import com.pelnozo.wearmaillib.activity.BatteryEditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BatteryAlertCheckerTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void alertAt20PercentFiresOnceAt15AndNotAt50() throws Exception {
		AlertFixture.freshProcess();
		AlertFixture.playableSounds();
		AlertFixture.battery(50);

		// a new alert from the list's add button; the editor's default level is 20 %
		BatteryActivity list = Robolectric.buildActivity(BatteryActivity.class).setup().get();
		shadowOf(list).clickMenuItem(Resources.Id.menu_add);
		shadowOf(Screens.next(list, BatteryEditActivity.class)).clickMenuItem(Resources.Id.menu_save);

		WearMailService service = Robolectric.buildService(WearMailService.class).create().get();
		service.onStartCommand(new Intent(AppConfig.startAction), 0, 1);
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		ShadowNotificationManager tray = shadowOf(manager);
		assertNull("not at 50 %", tray.getNotification(32));

		service.onStartCommand(batteryReport(15), 0, 2);
		assertNotNull("fires at 15 %", tray.getNotification(32));

		manager.cancelAll();
		service.onStartCommand(batteryReport(15), 0, 3);
		assertNull("fires once", tray.getNotification(32));
	}

	/** The device reports a level; the starter the service registered forwards it to the service. */
	private Intent batteryReport(int percent) {
		shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.MINUTES);
		AlertFixture.battery(percent);
		Intent report = AlertFixture.started(WearMailService.class, AppConfig.batteryChangedAction);
		assertNotNull("the report is forwarded", report);
		return report;
	}
}
