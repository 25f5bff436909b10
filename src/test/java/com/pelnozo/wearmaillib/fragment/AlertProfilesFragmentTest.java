package com.pelnozo.wearmaillib.fragment;

import static com.pelnozo.wearmaillib.AlertFixture.rows;
import static com.pelnozo.wearmaillib.AlertFixture.waitFor;
import static com.pelnozo.wearmaillib.Screens.click;
import static com.pelnozo.wearmaillib.Screens.fragment;
import static com.pelnozo.wearmaillib.Screens.idle;
import static com.pelnozo.wearmaillib.Screens.viewWithText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.pelnozo.wearmaillib.Resources;
import com.pelnozo.wearmaillib.Screens;
import com.pelnozo.wearmaillib.activity.AlertEditActivity;
import com.pelnozo.wearmaillib.activity.AlertOrderActivity;
import com.pelnozo.wearmaillib.activity.MainActivity2;
import com.pelnozo.wearmaillib.adapter.RowTag;
import com.pelnozo.wearmaillib.provider.ProviderUris;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

/**
 * The alerts tab of the main screen, the alert editor and the order screen, driven as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public class AlertProfilesFragmentTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void createProfileAddEmailAlertWithSubjectTriggerAndScheduleThenReorder() throws Exception {
		MainActivity2 main = Screens.main();
		// The alerts page makes the default profile with its default email and SMS alerts.
		waitFor(() -> rows(ProviderUris.alertUri, null).size() == 2);
		assertEquals(1, rows(ProviderUris.profileUri, null).size());

		main.getSupportActionBar().setSelectedNavigationItem(2);
		final AlertProfilesFragment alerts = fragment(main, AlertProfilesFragment.class);
		ListView list = alerts.getListView();

		// New profile: the "add profile" row, then its name.
		click(list, addRow(list, Resources.Id.profile));
		typeAndConfirm(main, "dialog_add", "Work");
		List<ContentValues> work = rows(ProviderUris.profileUri, "name=?", "Work");
		assertEquals(1, work.size());
		final int workId = work.get(0).getAsInteger("_id");
		// Tapping its row makes it the active profile.
		waitFor(() -> profileRow(alerts.getListView(), workId) >= 0);
		click(list, profileRow(list, workId));
		assertEquals(workId, PreferenceManager.getDefaultSharedPreferences(context).getInt("active_profile_id", -1));

		// New email alert with a subject trigger, twice (the order screen needs more than two alerts).
		addSubjectAlert(main, list, "Invoice");
		addSubjectAlert(main, list, "Meeting");
		List<ContentValues> workAlerts = alertsOf(workId);
		assertEquals(3, workAlerts.size());
		ContentValues invoice = workAlerts.get(1);
		assertEquals("Invoice", invoice.getAsString("name"));
		assertEquals(0, (int) invoice.getAsInteger("messageType"));
		final int invoiceId = invoice.getAsInteger("_id");
		List<ContentValues> triggers = rows(ProviderUris.triggerUri, "alert_id=?", Integer.toString(invoiceId));
		assertEquals(1, triggers.size());
		ContentValues trigger = triggers.get(0);
		assertEquals(3, (int) trigger.getAsInteger("triggerType"));
		assertEquals("Invoice", trigger.getAsString("triggerValue"));

		// Its row opens the editor; "add schedule" opens the time range dialog.
		waitFor(() -> alertRow(alerts.getListView(), "Invoice") >= 0);
		click(list, alertRow(list, "Invoice"));
		AlertEditActivity editor = Screens.next(main, AlertEditActivity.class);
		final AlertEditFragment editFragment = fragment(editor, AlertEditFragment.class);
		waitFor(() -> editFragment.getListAdapter() != null && editFragment.scheduleAdapter.getCursor() != null);
		ListView editList = editFragment.getListView();
		rowWithText(editList, context.getString(Resources.String.add_schedule)).performClick();
		idle();
		DialogFragment time = (DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("time_dialog_tag");
		View dialog = time.getView();
		turn((WheelView) dialog.findViewById(Resources.Id.hour), 9);
		turn((WheelView) dialog.findViewById(Resources.Id.mins), 30);
		rowWithText((ListView) dialog.findViewById(android.R.id.list), context.getString(Resources.String.end_time)).performClick();
		turn((WheelView) dialog.findViewById(Resources.Id.hour), 17);
		turn((WheelView) dialog.findViewById(Resources.Id.mins), 0);
		dialog.findViewById(Resources.Id.sat).performClick();
		dialog.findViewById(Resources.Id.sun).performClick();
		dialog.findViewById(Resources.Id.btn_save).performClick();
		idle();
		List<ContentValues> schedules = rows(ProviderUris.scheduleUri, null);
		assertEquals(1, schedules.size());
		ContentValues schedule = schedules.get(0);
		assertEquals(invoiceId, (int) schedule.getAsInteger("alert_id"));
		assertEquals(9, (int) schedule.getAsInteger("startHour"));
		assertEquals(30, (int) schedule.getAsInteger("startMin"));
		assertEquals(17, (int) schedule.getAsInteger("endHour"));
		assertEquals(0, (int) schedule.getAsInteger("endMin"));
		assertEquals(0x1f, (int) schedule.getAsInteger("days"));
		assertEquals(1, (int) alertsOf(workId).get(1).getAsInteger("schedule_count"));

		// Reorder: menu, "email alerts", then drag the first alert below the second and save.
		shadowOf(main).clickMenuItem(Resources.Id.menu_reorder);
		idle();
		DialogFragment kind = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog_add");
		kind.getView().findViewById(Resources.Id.btn_email).performClick();
		idle();
		Intent order = shadowOf(main).getNextStartedActivity();
		assertEquals(AlertOrderActivity.class.getName(), order.getComponent().getClassName());
		AlertOrderActivity orderActivity = Robolectric.buildActivity(AlertOrderActivity.class, order).setup().visible().get();
		final AlertOrderFragment orderFragment = fragment(orderActivity, AlertOrderFragment.class);
		waitFor(() -> orderFragment.adapter != null && orderFragment.adapter.getCount() == 2);
		ListView orderList = orderFragment.getListView();
		drag(orderList, 0, 1);
		shadowOf(orderActivity).clickMenuItem(Resources.Id.menu_save);
		idle();
		workAlerts = alertsOf(workId);
		assertEquals("Meeting", workAlerts.get(1).getAsString("name"));
		assertEquals(1, (int) workAlerts.get(1).getAsInteger("fireOrder"));
		assertEquals("Invoice", workAlerts.get(2).getAsString("name"));
		assertEquals(2, (int) workAlerts.get(2).getAsInteger("fireOrder"));
		assertTrue(orderActivity.isFinishing());
	}

	@Test
	public void copiesOfAnAlertAndOfAProfileKeepTheirTriggersAndSchedules() throws Exception {
		MainActivity2 main = Screens.main();
		waitFor(() -> rows(ProviderUris.alertUri, null).size() == 2);
		int defaultId = rows(ProviderUris.profileUri, null).get(0).getAsInteger("_id");
		ContentValues home = new ContentValues();
		home.put("name", "Home");
		final int homeId = Integer.parseInt(context.getContentResolver().insert(ProviderUris.profileUri, home).getLastPathSegment());
		ProviderUris.AlertHelper.createAlert(context, defaultId, 3, "Invoice", 1, 0);
		int alertId = alertsOf(defaultId).get(1).getAsInteger("_id");
		ContentValues hours = new ContentValues();
		hours.put("alert_id", alertId);
		hours.put("startHour", 9);
		hours.put("endHour", 17);
		hours.put("days", 0x1f);
		context.getContentResolver().insert(ProviderUris.scheduleUri, hours);

		// The editor's copy: menu, "copy", then the other profile.
		Intent edit = new Intent().putExtra("alert_id", alertId).putExtra("profile_id", defaultId)
				.putExtra("alert_type", 2).putExtra("message_type", 0);
		AlertEditActivity editor = Robolectric.buildActivity(AlertEditActivity.class, edit).setup().get();
		waitFor(() -> fragment(editor, AlertEditFragment.class).getListAdapter() != null);
		shadowOf(editor).clickMenuItem(Resources.Id.menu_copy);
		idle();
		((DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("copy_move_dialog_tag")).getView()
				.findViewById(Resources.Id.btn_copy).performClick();
		idle();
		final ListView profiles = (ListView) ((DialogFragment) editor.getSupportFragmentManager()
				.findFragmentByTag("profile_dialog_tag")).getView().findViewById(Resources.Id.lst);
		waitFor(() -> profiles.getAdapter().getCount() == 1);
		click(profiles, 0);
		assertCopied(homeId, 1);

		// The alerts tab's copy of the active profile: menu, then the new name.
		main.getSupportActionBar().setSelectedNavigationItem(2);
		fragment(main, AlertProfilesFragment.class);
		shadowOf(main).clickMenuItem(Resources.Id.menu_copy_profile);
		typeAndConfirm(main, "dialog_copy_profile", "Holiday");
		assertEquals(null, main.getSupportFragmentManager().findFragmentByTag("dialog_copy_profile"));
		assertCopied(rows(ProviderUris.profileUri, "name=?", "Holiday").get(0).getAsInteger("_id"), 2);
	}

	/** The profile holds a copy of the "Invoice" alert (after count - 1 others), with its trigger and schedule. */
	private void assertCopied(int profileId, int count) {
		List<ContentValues> copies = alertsOf(profileId);
		assertEquals(count, copies.size());
		ContentValues copy = copies.get(count - 1);
		assertEquals("Invoice", copy.getAsString("name"));
		String copyId = copy.getAsString("_id");
		List<ContentValues> triggers = rows(ProviderUris.triggerUri, "alert_id=?", copyId);
		assertEquals(1, triggers.size());
		assertEquals("Invoice", triggers.get(0).getAsString("triggerValue"));
		List<ContentValues> schedules = rows(ProviderUris.scheduleUri, "alert_id=?", copyId);
		assertEquals(1, schedules.size());
		assertEquals(17, (int) schedules.get(0).getAsInteger("endHour"));
	}

	private void addSubjectAlert(FragmentActivity main, ListView list, String subject) throws Exception {
		click(list, addRow(list, Resources.Id.email_alerts));
		idle();
		DialogFragment triggers = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("trigger_dialog_tag");
		triggers.getView().findViewById(Resources.Id.btn_subject).performClick();
		typeAndConfirm(main, "TEXT", subject);
	}

	private void typeAndConfirm(FragmentActivity activity, String tag, String text) {
		idle();
		DialogFragment input = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
		assertNotNull(tag, input);
		((EditText) input.getView().findViewById(Resources.Id.edt)).setText(text);
		input.getView().findViewById(Resources.Id.btn_ok).performClick();
		idle();
	}

	/** Drags the wheel with the finger until it shows the value, then lets go. */
	private static void turn(WheelView wheel, int value) {
		long t = SystemClock.uptimeMillis();
		float y = 200;
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		for (int i = 0; i < 5000 && wheel.getCurrentItem() != value; i++) {
			y -= 1;
			wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y, 0));
		assertEquals(value, wheel.getCurrentItem());
	}

	/** Takes a row by its grabber and lets it go over another row. */
	private static void drag(ListView list, int from, int to) {
		View grabber = list.getChildAt(from).findViewById(Resources.Id.icon);
		int[] at = new int[2];
		int[] listAt = new int[2];
		grabber.getLocationInWindow(at);
		list.getLocationInWindow(listAt);
		float x = at[0] - listAt[0] + grabber.getWidth() / 2f;
		float y = at[1] - listAt[1] + grabber.getHeight() / 2f;
		View target = list.getChildAt(to);
		float toY = target.getTop() + target.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, toY, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, toY, 0));
	}

	/** Position of the "add" row that ends the section with this list id. */
	private static int addRow(ListView list, int listId) {
		return rowOf(list, listId, 1, row -> true);
	}

	private static int profileRow(ListView list, int profileId) {
		return rowOf(list, Resources.Id.profile, 0, row -> row.findViewById(Resources.Id.rbn) != null
				&& Integer.valueOf(profileId).equals(row.findViewById(Resources.Id.rbn).getTag()));
	}

	private static int alertRow(ListView list, String name) {
		return rowOf(list, Resources.Id.email_alerts, 0, row -> viewWithText(row, name) != null);
	}

	/** Position of the first row in the state (0 an item, 1 "add") of the section with this list id that matches, or -1. */
	private static int rowOf(ListView list, int listId, int state, Predicate<View> match) {
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			if (row.getTag() instanceof RowTag && ((RowTag) row.getTag()).rowListId == listId
					&& ((RowTag) row.getTag()).rowState == state && match.test(row)) {
				return i;
			}
		}
		return -1;
	}

	/** The list row showing this text. */
	private static View rowWithText(ListView list, String text) {
		return list.getAdapter().getView(Screens.findText(list, text), null, list);
	}

	/** The profile's email alerts in their firing order. */
	private static List<ContentValues> alertsOf(int profileId) {
		List<ContentValues> alerts = rows(ProviderUris.alertUri, "profile_id=? AND messageType=0", Integer.toString(profileId));
		alerts.sort(Comparator.comparing(alert -> alert.getAsInteger("fireOrder")));
		return alerts;
	}
}
