package com.pelnozo.wearmaillib.fragment;

import static com.pelnozo.wearmaillib.AlertFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.os.Looper;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.ActionMenuItem;
import com.pelnozo.wearmaillib.AlertFixture;
import com.pelnozo.wearmaillib.R;
import com.pelnozo.wearmaillib.Screens;
import com.pelnozo.wearmaillib.activity.HistoryActivity;
import com.pelnozo.wearmaillib.activity.MainActivity2;
import com.pelnozo.wearmaillib.provider.ProviderUris;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HistoryFragmentTest {

	@Test
	public void historyMenuOpensTheAlertHistoryWhichCanBeCleared() {
		ContentValues values = new ContentValues();
		values.put("profile", "Work");
		values.put("sender", "Anna");
		values.put("subject", "Minutes");
		values.put("date", System.currentTimeMillis());
		RuntimeEnvironment.getApplication().getContentResolver().insert(ProviderUris.historyUri, values);

		MainActivity2 main = Screens.main();
		main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new ActionMenuItem(main, 0, R.id.menu_history, 0, 0, "history"));
		HistoryActivity history = Screens.next(main, HistoryActivity.class);
		final HistoryFragment fragment = (HistoryFragment) history.getSupportFragmentManager().getFragments().get(0);
		waitFor(() -> fragment.adapter.getCount() == 1);
		ListView list = fragment.getListView();
		assertEquals("Minutes", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.txt_subject)).getText().toString());

		history.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new ActionMenuItem(history, 0, R.id.menu_clear, 0, 0, "clear"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, AlertFixture.rows(ProviderUris.historyUri, null).size());
		waitFor(() -> fragment.adapter.getCount() == 0);
	}
}
