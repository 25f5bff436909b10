package com.pelnozo.wearmaillib.fragment;

import static com.pelnozo.wearmaillib.AlertFixture.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.pelnozo.wearmaillib.R;
import com.pelnozo.wearmaillib.Screens;
import com.pelnozo.wearmaillib.activity.LogActivity;
import com.pelnozo.wearmaillib.activity.MainActivity2;
import com.pelnozo.wearmaillib.log.Logger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogFragmentTest {

	@Test
	public void theLogScreenListsLoggedLines() {
		Logger.info("Test", "Scanning account Work");

		MainActivity2 main = Screens.main();
		Screens.clickRow(Screens.settingsList(main), R.id.view_log);
		LogActivity log = Screens.next(main, LogActivity.class);
		final LogFragment fragment = (LogFragment) log.getSupportFragmentManager().getFragments().get(0);
		waitFor(() -> shows(fragment, "Scanning account Work"));

		// a line logged while the screen is open comes in at the top
		Logger.info("Test", "New mail from Anna");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(text(fragment, 0).endsWith("New mail from Anna"));
	}

	private static boolean shows(LogFragment fragment, String line) {
		for (int row = 0; row < fragment.logAdapter.getCount(); row++) {
			if (text(fragment, row).endsWith(line)) {
				return true;
			}
		}
		return false;
	}

	/** The text the list shows at this row of the log (after the spacer header). */
	private static String text(LogFragment fragment, int row) {
		return ((TextView) fragment.getListView().getAdapter().getView(row + 1, null, fragment.getListView())
				.findViewById(R.id.txt_text)).getText().toString();
	}
}
