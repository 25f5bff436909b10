package com.obtetra.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Counts the app's starts. From the tenth start on it offers to open the app's store page, until
 * the user answers yes or no; the answer is kept in the "store_page_offer" preferences.
 */
public class AppRater {

	private static final int STARTS_BEFORE_OFFER = 10;

	private AppRater() {
	}

	public static void appLaunched(final Activity activity, String appName, String packageName, final String marketUrl) {
		final SharedPreferences offer = activity.getSharedPreferences("store_page_offer", 0);
		if(offer.getBoolean("answered", false)) {
			return;
		}
		int starts = offer.getInt("starts", 0) + 1;
		offer.edit().putInt("starts", starts).commit();
		if(starts < STARTS_BEFORE_OFFER) {
			return;
		}

		DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				offer.edit().putBoolean("answered", true).commit();
				if(which == DialogInterface.BUTTON_POSITIVE) {
					try {
						activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl)));
					} catch(Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
		new AlertDialog.Builder(activity)
			.setTitle(appName)
			.setMessage("Would you tell others what you think of " + appName + " on its store page?")
			.setPositiveButton("Open store page", answer)
			.setNegativeButton("No", answer)
			.show();
	}
}
