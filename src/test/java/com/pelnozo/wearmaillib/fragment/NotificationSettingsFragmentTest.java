package com.pelnozo.wearmaillib.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.pelnozo.wearmaillib.R;
import com.pelnozo.wearmaillib.Screens;
import com.pelnozo.wearmaillib.activity.ConfigureNotificationsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationSettingsFragmentTest {

	@Test
	public void turningTheLedOnShowsItsRowsOnce() {
		ConfigureNotificationsActivity activity = Robolectric.buildActivity(ConfigureNotificationsActivity.class).setup().get();
		NotificationSettingsFragment fragment = (NotificationSettingsFragment) activity.getSupportFragmentManager()
				.findFragmentByTag("configureNotificationsFragment");
		ListView list = fragment.getListView();

		Screens.clickRow(list, R.id.led);
		assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("led", false));
		for (int i = 0; i < 2; i++) {
			list.measure(0, 0);
			list.layout(0, 0, 480, 4000);
		}

		assertEquals(1, rows(list, R.id.led_color));
		assertEquals(1, rows(list, R.id.led_flash));
		assertEquals(1, rows(list, R.id.led_off));
	}

	private static int rows(ListView list, int id) {
		ListAdapter adapter = list.getAdapter();
		int found = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getView(i, null, list).getId() == id) {
				found++;
			}
		}
		return found;
	}
}
