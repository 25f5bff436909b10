package com.pelnozo.wearmaillib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.pelnozo.wearmaillib.fragment.HistoryFragment;
import com.pelnozo.wearmaillib.fragment.SettingsFragment;
import com.pelnozo.wearmaillib.service.WearMailService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivity2Test {

	@Test
	public void launcherOpensSettingsAndHistoryTabsAndStartsTheService() {
		Application app = RuntimeEnvironment.getApplication();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		assertEquals(MainActivity2.class.getName(),
				app.getPackageManager().queryIntentActivities(launcher, 0).get(0).activityInfo.name);

		MainActivity2 activity = Robolectric.buildActivity(MainActivity2.class, launcher).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(3, activity.getSupportActionBar().getTabCount());
		assertEquals("History", activity.getSupportActionBar().getTabAt(1).getText());
		List<Class<?>> pages = new ArrayList<Class<?>>();
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
			pages.add(fragment.getClass());
		}
		assertTrue(pages.toString(), pages.contains(SettingsFragment.class));
		assertTrue(pages.toString(), pages.contains(HistoryFragment.class));

		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(WearMailService.class.getName(), started.getComponent().getClassName());
	}
}
