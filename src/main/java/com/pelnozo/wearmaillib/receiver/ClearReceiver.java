package com.pelnozo.wearmaillib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.pelnozo.wearmaillib.log.Logger;

/**
 * Told when the user clears a message notification (its delete intent, action "delete"). The
 * summary notification lists the alerts from the first one still shown, whose id is kept in
 * "message_notification_info_id"; once the notification is cleared, the next alert starts anew.
 */
public class ClearReceiver extends BroadcastReceiver {

	static final String TAG = ClearReceiver.class.getName();

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("delete".equals(intent.getAction())) {
			Logger.info(TAG, "Message notification cleared");
			PreferenceManager.getDefaultSharedPreferences(context).edit()
					.remove("message_notification_info_id").commit();
		}
	}
}
