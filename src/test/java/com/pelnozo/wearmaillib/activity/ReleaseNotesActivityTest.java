package com.pelnozo.wearmaillib.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.Window;
import android.webkit.WebView;

import com.actionbarsherlock.internal.view.menu.ActionMenuItem;
import com.pelnozo.wearmaillib.R;
import com.pelnozo.wearmaillib.Screens;
import com.pelnozo.wearmaillib.fragment.NotificationSettingsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class ReleaseNotesActivityTest {

	@Test
	public void releaseNotesAndNotificationPreviewShowTheirPackagedPages() throws Exception {
		MainActivity2 main = Screens.main();

		main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new ActionMenuItem(main, 0, R.id.menu_release_notes, 0, 0, "notes"));
		assertPageShown(Screens.next(main, ReleaseNotesActivity.class), "Release notes");

		// main screen -> notifications -> preview
		Screens.clickRow(Screens.settingsList(main), R.id.configure_notifications);
		ConfigureNotificationsActivity notifications = Screens.next(main, ConfigureNotificationsActivity.class);
		Screens.clickRow(Screens.fragment(notifications, NotificationSettingsFragment.class).getListView(), R.id.preview);
		assertPageShown(Screens.next(notifications, PreviewActivity.class), "Notifications preview");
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
}
