package com.pelnozo.wearmaillib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationManagerCompat;

import com.pelnozo.wearmaillib.AlertUtils;
import com.pelnozo.wearmaillib.activity.ReplyActivity;
import com.pelnozo.wearmaillib.log.Logger;

/**
 * Runs the command of a notification button or wearable action (…action_status_action_cmd1..5),
 * takes a watch notification swiped away (…watch_delete) and the content intent of an SMS alert
 * (…action_open_sms). Commands go through the same AlertUtils calls as the popup and the watches,
 * on a thread of their own, since most of them talk to the mail server.
 */
public class CommandReceiver extends BroadcastReceiver {

	static final String TAG = CommandReceiver.class.getName();

	@Override
	public void onReceive(Context context, final Intent intent) {
		final Context appContext = context.getApplicationContext();
		final PendingResult result = goAsync();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					runCommand(appContext, intent);
				} finally {
					result.finish();
				}
			}
		}).start();
	}

	static void runCommand(Context context, Intent intent) {
		String action = intent.getAction();
		// whatever the user does with an alert stops its sound and its repeats, as on the watches
		AlertUtils.broadcastSyncAction(context);
		AlertUtils.broadcastUpdateAction(context);
		if ("com.pelnozo.wearmail.watch_delete".equals(action)) {
			return;
		}
		if ("com.pelnozo.wearmail.action_open_sms".equals(action)) {
			AlertUtils.startEmailClient(context, PreferenceManager.getDefaultSharedPreferences(context).getString("sms_package_name", ""));
			return;
		}
		int notificationId = intent.getIntExtra("com.pelnozo.wearmail.action_notification_id", -1);
		String infoId = Integer.toString(intent.getIntExtra("com.pelnozo.wearmail.action_status_action_notification_info_id", -1));
		int command = intent.getIntExtra("com.pelnozo.wearmail.action_status_action_cmd", -1);
		Logger.info(TAG, "Command " + command + " on notification " + infoId);
		// the alert is answered: its notification goes
		NotificationManagerCompat.from(context).cancel(notificationId);
		switch (command) {
		case 0:
			AlertUtils.openEmailClientForNotification(context, infoId);
			break;
		case 2:
			Intent reply = new Intent(context, ReplyActivity.class);
			reply.putExtras(intent.getExtras());
			reply.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(reply);
			break;
		case 3:
			AlertUtils.vibrateForSendResult(context, AlertUtils.markNotificationSeen(context, infoId));
			break;
		case 4:
			NotificationManagerCompat.from(context).cancelAll();
			break;
		case 5:
			AlertUtils.markNotificationImportant(context, infoId);
			break;
		case 6:
			AlertUtils.vibrateForSendResult(context, AlertUtils.deleteNotificationMessage(context, infoId));
			break;
		case 8:
			AlertUtils.openReplyForNotification(context, infoId);
			break;
		case 9:
			AlertUtils.vibrateForSendResult(context, AlertUtils.archiveNotificationMessage(context, infoId));
			break;
		default:
			// 1 deletes the notification only
			break;
		}
	}
}
