package com.pelnozo.wearmaillib.fragment;

import static com.pelnozo.wearmaillib.AlertFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Looper;
import android.text.Html;
import android.support.v4.app.DialogFragment;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.ActionMenuItem;
import com.pelnozo.wearmaillib.AlertFixture;
import com.pelnozo.wearmaillib.R;
import com.pelnozo.wearmaillib.Screens;
import com.pelnozo.wearmaillib.activity.CannedActivity;
import com.pelnozo.wearmaillib.activity.ConfigureNotificationsActivity;
import com.pelnozo.wearmaillib.activity.EditorActivity;
import com.pelnozo.wearmaillib.activity.MainActivity2;
import com.pelnozo.wearmaillib.activity.ReplyActivity;
import com.pelnozo.wearmaillib.provider.ProviderUris;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CannedReplyFragmentTest {

	@Test
	public void aReplyAddedInItsScreenIsOfferedByTheReplyChooser() {
		// main screen -> notifications -> preset replies
		MainActivity2 main = Screens.main();
		Screens.clickRow(Screens.settingsList(main), R.id.configure_notifications);
		ConfigureNotificationsActivity notifications = Screens.next(main, ConfigureNotificationsActivity.class);
		Screens.clickRow(Screens.fragment(notifications, NotificationSettingsFragment.class).getListView(), R.id.canned);
		CannedActivity canned = Screens.next(notifications, CannedActivity.class);
		final CannedReplyFragment fragment = (CannedReplyFragment) canned.getSupportFragmentManager().getFragments().get(0);
		waitFor(() -> fragment.adapter.getCursor() != null);
		final int before = fragment.adapter.getCount();

		// "+" opens the editor; its text comes back and is stored and listed
		canned.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new ActionMenuItem(canned, 0, R.id.menu_add, 0, 0, "add"));
		edit(canned, "On my way");
		waitFor(() -> fragment.adapter.getCount() == before + 1);

		// the reply screen's chooser offers it and puts it into the reply
		ReplyActivity reply = Robolectric.buildActivity(ReplyActivity.class).setup().get();
		reply.findViewById(R.id.btn_canned).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment chooser = (DialogFragment) reply.getSupportFragmentManager().findFragmentByTag("canned_dialog_tag");
		final ListView offered = (ListView) chooser.getView().findViewById(R.id.lst);
		waitFor(() -> offered.getAdapter().getCount() == before + 1);
		int last = before;
		TextView shown = (TextView) offered.getAdapter().getView(last, null, offered).findViewById(R.id.txt_text);
		assertEquals("On my way", shown.getText().toString());
		offered.performItemClick(shown, last, offered.getAdapter().getItemId(last));
		assertEquals("On my way", ((EditText) reply.findViewById(R.id.edt)).getText().toString());
	}

	@Test
	public void editingAReplyChangesItInPlace() {
		ContentValues values = new ContentValues();
		values.put("message", "Call you later");
		RuntimeEnvironment.getApplication().getContentResolver().insert(ProviderUris.cannedUri, values);
		CannedActivity canned = Robolectric.buildActivity(CannedActivity.class).setup().get();
		final CannedReplyFragment fragment = (CannedReplyFragment) canned.getSupportFragmentManager().getFragments().get(0);
		waitFor(() -> fragment.adapter.getCursor() != null);
		int count = fragment.adapter.getCount();

		// the new reply is the last row, after the spacer header
		ListView list = fragment.getListView();
		list.performItemClick(list.getAdapter().getView(count, null, list), count, list.getAdapter().getItemId(count));
		edit(canned, "Call you tomorrow");

		List<ContentValues> rows = AlertFixture.rows(ProviderUris.cannedUri, null);
		assertEquals(count, rows.size());
		assertEquals("Call you tomorrow", Html.fromHtml(rows.get(count - 1).getAsString("message")).toString().trim());
	}

	/** Runs the editor the canned screen asked for, types the text, saves, and hands the result back. */
	private static void edit(CannedActivity canned, String text) {
		IntentForResult request = shadowOf(canned).getNextStartedActivityForResult();
		assertEquals(EditorActivity.class.getName(), request.intent.getComponent().getClassName());
		EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, request.intent).setup().get();
		EditText field = (EditText) editor.findViewById(R.id.editor);
		field.setText(text);
		editor.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new ActionMenuItem(editor, 0, R.id.menu_save, 0, 0, "save"));
		assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
		shadowOf(canned).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
	}
}
