package com.pelnozo.wearmaillib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnozo.wearmaillib.activity.MainActivity2;
import com.pelnozo.wearmaillib.fragment.SettingsFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What the screen tests share: the main screen as the launcher opens it, the screen a tap opens, and
 * list rows found by their view id or by a text they show.
 */
public final class Screens {

	private Screens() {
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static MainActivity2 main() {
		MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
		idle();
		return main;
	}

	/** The list of the main screen's settings tab. */
	public static ListView settingsList(MainActivity2 main) {
		return fragment(main, SettingsFragment.class).getListView();
	}

	@SuppressWarnings("unchecked")
	public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
		idle();
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return (T) f;
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	/** Opens the screen the given one started last, which must be of this type. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("a screen was started", intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	/** The last start of this activity the program asked for, or null. */
	public static Intent started(Class<? extends Activity> type) {
		Intent found = null;
		for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
			if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
				found = next;
			}
		}
		return found;
	}

	/** The position of the row with this view id. */
	public static int position(AdapterView<?> list, int id) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getView(i, null, list).getId() == id) {
				return i;
			}
		}
		throw new AssertionError("no row " + id);
	}

	/** The row with this view id, as the list's adapter gives it. */
	public static View row(AdapterView<?> list, int id) {
		return list.getAdapter().getView(position(list, id), null, list);
	}

	/** Taps the row with this view id. */
	public static void clickRow(AdapterView<?> list, int id) {
		click(list, position(list, id));
	}

	/** Taps the first row showing this text. */
	public static void clickText(AdapterView<?> list, String text) {
		int position = findText(list, text);
		if (position < 0) {
			throw new AssertionError("no row " + text);
		}
		click(list, position);
	}

	public static void click(AdapterView<?> list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
		idle();
	}

	/** The position of the first row showing the text, or -1. */
	public static int findText(AdapterView<?> list, String text) {
		Adapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			if (viewWithText(adapter.getView(i, null, list), text) != null) {
				return i;
			}
		}
		return -1;
	}

	/** The first view under root showing this text, or null. */
	public static View viewWithText(View root, String text) {
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = viewWithText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
