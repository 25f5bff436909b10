package com.pelnozo.wearmaillib.fragment;

import static com.pelnozo.wearmaillib.Screens.clickRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.text.format.Time;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnozo.wearmaillib.AlertUtils;
import com.pelnozo.wearmaillib.AppConfig;
import com.pelnozo.wearmaillib.R;
import com.pelnozo.wearmaillib.Screens;
import com.pelnozo.wearmaillib.activity.MainActivity2;
import com.pelnozo.wearmaillib.provider.ProviderUris.Schedule.WeekdayFlags;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import kankan.wheel.widget.WheelView;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

	@Test
	public void masterSwitchAndDoNotDisturbTimesAreSavedAndHonoured() {
		Application app = RuntimeEnvironment.getApplication();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		MainActivity2 main = Screens.main();
		ListView list = Screens.settingsList(main);

		// the master switch: alerts off, and the service is told to reread its settings
		clickRow(list, R.id.alerts_enabled);
		assertFalse(prefs.getBoolean("alerts_enabled", true));
		assertEquals(AppConfig.accountChangeAction, shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1).getAction());

		// each switch shows the state the service acts on, so the first tap turns it over
		clickRow(list, R.id.vibrate_on_silent);
		assertTrue(prefs.getBoolean("vibrate_on_silent", false));

		// do not disturb on: the time row appears under the switch
		clickRow(list, R.id.enable_do_not_disturb);
		assertTrue(prefs.getBoolean("enable_do_not_disturb", false));

		// a range around the hour now, every day
		Time now = new Time();
		now.setToNow();
		clickRow(list, R.id.time);
		DialogFragment dialog = timeDialog(main);
		setWheels(dialog, (now.hour + 23) % 24, 0);
		clickTab(dialog, 1);
		setWheels(dialog, (now.hour + 1) % 24, 59);
		dialog.getView().findViewById(R.id.btn_save).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals((now.hour + 23) % 24, prefs.getInt("do_not_disturb_start_hour", -1));
		assertEquals(59, prefs.getInt("do_not_disturb_end_min", -1));
		assertEquals(WeekdayFlags.ALL_DAYS, prefs.getInt("do_not_disturb_days", -1));
		assertTrue(AlertUtils.isInDoNotDisturb(prefs));
		String shown = ((TextView) Screens.row(list, R.id.time).findViewById(R.id.txt_preview)).getText().toString();
		assertEquals(String.format("%02d:00 - %02d:59", (now.hour + 23) % 24, (now.hour + 1) % 24), shown);

		// today taken out of the days: not in do not disturb any more
		clickRow(list, R.id.time);
		dialog = timeDialog(main);
		clickTab(dialog, 2);
		int[] dayRows = { 0, R.id.sun, R.id.mon, R.id.tue, R.id.wed, R.id.thu, R.id.fri, R.id.sat };
		dialog.getView().findViewById(dayRows[Calendar.getInstance().get(Calendar.DAY_OF_WEEK)]).performClick();
		dialog.getView().findViewById(R.id.btn_save).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(prefs.getInt("do_not_disturb_days", -1) != WeekdayFlags.ALL_DAYS);
		assertFalse(AlertUtils.isInDoNotDisturb(prefs));
	}

	private static DialogFragment timeDialog(MainActivity2 main) {
		shadowOf(Looper.getMainLooper()).idle();
		return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("timeDialog");
	}

	/** Start, end or days tab of the time dialog. */
	private static void clickTab(DialogFragment dialog, int tab) {
		ListView tabs = (ListView) dialog.getView().findViewById(android.R.id.list);
		tabs.getAdapter().getView(tab, null, tabs).performClick();
	}

	/** Turns both wheels to the values and lets go of each. */
	private static void setWheels(DialogFragment dialog, int hour, int minute) {
		turn((WheelView) dialog.getView().findViewById(R.id.hour), hour);
		turn((WheelView) dialog.getView().findViewById(R.id.mins), minute);
	}

	private static void turn(WheelView wheel, int item) {
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		wheel.setCurrentItem(item);
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
	}
}
