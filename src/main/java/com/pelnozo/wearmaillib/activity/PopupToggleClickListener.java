/*
 * Flips the popup-notification preference based on the clicked menu item's label, and records when
 * the change happened.
 */
package com.pelnozo.wearmaillib.activity;

import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.pelnozo.wearmaillib.AppConfig;
import com.pelnozo.wearmaillib.Resources;

class PopupToggleClickListener implements View.OnClickListener{
	final PopupActivity popupActivity;

	PopupToggleClickListener(PopupActivity activity){
		popupActivity = activity;
	}

	@Override
	public void onClick(View v) {
		try{
			// In the free version the warning is shown, but the toggle below still proceeds.
			if(AppConfig.isFreeVersion)
			{
				popupActivity.showAlertDialog(popupActivity, 
						popupActivity.getString(Resources.String.warning),
						popupActivity.getString(Resources.String.lite_popup_disabled));
			}
			final TextView tv = (TextView)v;
			final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(popupActivity);
			// A label equal to enable_popup turns popups on; any other label turns them off.
			if(tv.getText().equals(popupActivity.getString(Resources.String.enable_popup)))
			{
				prefs.edit().putBoolean("show_popup_nofications", true).commit();
			}
			else
			{
				prefs.edit().putBoolean("show_popup_nofications", false).commit();
			}
			// elapsedRealtime counts from boot, so the stored time is only comparable within the
			// same boot.
			prefs.edit().putLong("show_popup_nofications_time", SystemClock.elapsedRealtime()).commit();
			popupActivity.moreWindow.dismiss();
		} catch(Exception ex) {ex.printStackTrace();}
		// Cleared even when an exception skipped the dismiss.
		popupActivity.moreWindow = null;
	}
}
