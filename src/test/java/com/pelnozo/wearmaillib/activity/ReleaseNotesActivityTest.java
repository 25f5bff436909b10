package com.pelnozo.wearmaillib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.actionbarsherlock.internal.view.menu.ActionMenuItem;
import com.pelnozo.wearmaillib.R;
import com.pelnozo.wearmaillib.fragment.NotificationSettingsFragment;
import com.pelnozo.wearmaillib.fragment.SettingsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class ReleaseNotesActivityTest {

	@Test
	public void releaseNotesAndNotificationPreviewShowTheirPackagedPages() throws Exception {
		MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new ActionMenuItem(main, 0, R.id.menu_release_notes, 0, 0, "notes"));
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(ReleaseNotesActivity.class.getName(), next.getComponent().getClassName());
		assertPageShown(Robolectric.buildActivity(ReleaseNotesActivity.class, next).setup().get(), "Release notes");

		// main screen -> notifications -> preview
		ListView settings = null;
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof SettingsFragment) {
				settings = ((SettingsFragment) f).getListView();
			}
		}
		click(settings, R.id.configure_notifications);
		next = shadowOf(main).getNextStartedActivity();
		ConfigureNotificationsActivity notifications = Robolectric.buildActivity(ConfigureNotificationsActivity.class, next).setup().get();
		click(((NotificationSettingsFragment) notifications.getSupportFragmentManager()
				.findFragmentByTag("configureNotificationsFragment")).getListView(), R.id.preview);
		next = shadowOf(notifications).getNextStartedActivity();
		assertEquals(PreviewActivity.class.getName(), next.getComponent().getClassName());
		assertPageShown(Robolectric.buildActivity(PreviewActivity.class, next).setup().get(), "Notifications preview");
	}

	/** The web view loads a page from the app's assets, and that page is there. */
	private static void assertPageShown(Activity activity, String heading) throws Exception {
		String url = shadowOf((WebView) activity.findViewById(R.id.wbv)).getLastLoadedUrl();
		String prefix = "file:///android_asset/";
		assertTrue(url, url.startsWith(prefix));
		InputStream in = activity.getAssets().open(url.substring(prefix.length()));
		String page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		assertTrue(page, page.contains(heading));
	}

	private static void click(ListView list, int id) {
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getView(i, null, list).getId() == id) {
				list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
				return;
			}
		}
		throw new AssertionError("no row " + id);
	}
}
