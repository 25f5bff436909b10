package com.obtetra.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.UUID;

/**
 * Device helpers.
 */
public class DeviceHelper {

	private static final String UID_KEY = "device_uid";

	private DeviceHelper() {
	}

	/**
	 * Returns this install's id, making and saving a random one on first use.
	 */
	public static synchronized String getOrSetUid(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String uid = prefs.getString(UID_KEY, null);
		if(uid == null) {
			uid = UUID.randomUUID().toString();
			prefs.edit().putString(UID_KEY, uid).commit();
		}
		return uid;
	}
}
