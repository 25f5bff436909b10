package com.pelnozo.wearmaillib.service;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.pelnozo.wearmaillib.AlertFixture;
import com.pelnozo.wearmaillib.AppConfig;
import com.pelnozo.wearmaillib.Resources;
import com.pelnozo.wearmaillib.Screens;
import com.pelnozo.wearmaillib.activity.DataActivity;
import com.pelnozo.wearmaillib.activity.DataEditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTrafficStats;

@RunWith(RobolectricTestRunner.class)
public class TrafficAlertManagerTest {

	private static final int MB = 1024 * 1024;

	@Test
	public void megabyteAlertFiresWhenCellularUsePassesIt() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		AlertFixture.freshProcess();
		AlertFixture.battery(80);

		// a new alert from the list's add button; the editor's default is 20 MB
		DataActivity list = Robolectric.buildActivity(DataActivity.class).setup().get();
		shadowOf(list).clickMenuItem(Resources.Id.menu_add);
		shadowOf(Screens.next(list, DataEditActivity.class)).clickMenuItem(Resources.Id.menu_save);

		// the first sync of the month starts the plan at the device's current counters
		traffic(5 * MB, 0);
		WearMailService service = Robolectric.buildService(WearMailService.class).create().get();
		startAndSync(service);

		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		traffic(20 * MB, 15 * MB);
		startAndSync(service);
		startAndSync(service);
		assertNull("15 MB, counted once, is below 20 MB", shadowOf(manager).getNotification(128));

		traffic(30 * MB, 25 * MB);
		startAndSync(service);
		assertNotNull("25 MB passes 20 MB", shadowOf(manager).getNotification(128));
	}

	private static void traffic(int total, int mobile) {
		ShadowTrafficStats.setTotalRxBytes(total);
		ShadowTrafficStats.setTotalTxBytes(0);
		ShadowTrafficStats.setMobileRxBytes(mobile);
		ShadowTrafficStats.setMobileTxBytes(0);
	}

	private static void startAndSync(WearMailService service) throws InterruptedException {
		service.onStartCommand(new Intent(AppConfig.startAction), 0, 1);
		for (int i = 0; i < 500 && TrafficAlertManager.isSyncing(); i++) {
			Thread.sleep(10);
		}
	}
}
