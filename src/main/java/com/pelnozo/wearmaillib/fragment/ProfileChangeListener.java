/*
 * Watches shared preferences and, when active_profile_id changes, broadcasts the account-change
 * action through the fragment's activity.
 */
package com.pelnozo.wearmaillib.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.pelnozo.wearmaillib.AppConfig;
import com.pelnozo.wearmaillib.AppLog;

class ProfileChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
	final AlertProfilesFragment fragment;

	ProfileChangeListener(AlertProfilesFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		if (!TextUtils.isEmpty(key) && key.equals("active_profile_id")) {
			AppLog.info(AlertProfilesFragment.TAG, "New profile set");
			Intent intent = new Intent();
			intent.setAction(AppConfig.accountChangeAction);
			Activity activity = fragment.getActivity();
			// The fragment may be detached when the preference changes; then no broadcast is sent.
			if (activity != null) {
				activity.sendBroadcast(intent);
			}
		}
	}
}
