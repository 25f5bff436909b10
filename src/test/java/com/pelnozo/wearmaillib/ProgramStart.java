package com.pelnozo.wearmaillib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the program under Robolectric, its host: launches the manifest's launcher activity as the
 * launcher intent would, runs the main looper and prints what the screen shows.
 * Run with: mvn -B -q test -Dtest=ProgramStart (the default test run does not pick it up).
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramStart {

	@Test
	public void start() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
		launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		launcher.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
		Activity activity = Robolectric.buildActivity(cls, launcher).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println(describe(activity));
	}

	/** The title, the tabs, the visible texts and any dialog of the activity's screen. */
	public static String describe(Activity activity) {
		StringBuilder sb = new StringBuilder();
		sb.append("== screen: ").append(activity.getClass().getSimpleName()).append('\n');
		if (activity instanceof SherlockFragmentActivity) {
			ActionBar bar = ((SherlockFragmentActivity) activity).getSupportActionBar();
			if (bar != null) {
				sb.append("title: ").append(bar.getTitle()).append('\n');
				for (int i = 0; i < bar.getTabCount(); i++) {
					ActionBar.Tab tab = bar.getTabAt(i);
					sb.append("tab ").append(i).append(": ").append(tab.getText() != null ? tab.getText() : "(icon)")
							.append(bar.getSelectedNavigationIndex() == i ? " (selected)" : "").append('\n');
				}
			}
		} else {
			sb.append("title: ").append(activity.getTitle()).append('\n');
		}
		texts(activity.getWindow().getDecorView(), sb);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			sb.append("== dialog\n");
			texts(dialog.getWindow().getDecorView(), sb);
		}
		return sb.toString();
	}

	private static void texts(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.length() > 0) {
				sb.append("  ").append(text).append('\n');
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				texts(group.getChildAt(i), sb);
			}
		}
	}
}
