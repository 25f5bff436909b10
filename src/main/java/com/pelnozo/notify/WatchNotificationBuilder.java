/*
 * Builds and posts the watch copy of a mail notification through chained setters on a
 * NotificationCompat.Builder. The constructor loads the stored record for infoId and keeps its
 * reply address, account id and high-priority mark. addActions puts up to five preference-chosen
 * commands straight onto the builder, sets a delete broadcast, and gives high-priority mail a
 * wearable content icon. Every intent it makes carries an is_wear extra set to true. show posts
 * whatever has been set under notificationId.
 */
package com.pelnozo.notify;

import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.app.RemoteInput;

import com.pelnozo.wearmaillib.activity.WReplyActivity;
import com.pelnozo.wearmaillib.NotificationResources;
import com.pelnozo.wearmaillib.Resources;
import com.pelnozo.wearmaillib.AlertUtils;
import com.pelnozo.wearmaillib.provider.ProviderUris.NotificationValues;

public class WatchNotificationBuilder {
	private int notificationId;
	private int infoId;
	
	SharedPreferences prefs;
	private Context context;
	NotificationCompat.Builder builder;
	
	private String replyTo;
	private int accountId;
	/**
	 * True only when the stored highPriority value equals 1.
	 */
	private boolean highPriority;
		
	public WatchNotificationBuilder(Context context, int notificationId, int infoId) {
		this.context = context;
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		this.builder = new NotificationCompat.Builder(context);
		this.notificationId = notificationId;
		this.infoId = infoId;		
		ContentValues values = NotificationValues.loadNotificationValues(context, infoId);			
			
		replyTo = values.getAsString("replyTo");
		accountId = values.getAsInteger("accountId");
		highPriority = values.getAsInteger("highPriority") == 1;
			
		values.clear();				
	}
	
	public WatchNotificationBuilder setGroup(String group) {
		builder.setGroup(group);
		return this;
	}
	
	public WatchNotificationBuilder setLocalOnly(boolean local) {
		builder.setLocalOnly(local);
		return this;
	}
	
	public WatchNotificationBuilder setContentTitle(String title) {
		builder.setContentTitle(title);
		return this;
	}
	
	public WatchNotificationBuilder setContentText(String text) {
		builder.setContentText(text);
		return this;
	}
	
	public WatchNotificationBuilder setTicker(String ticker) {
		builder.setTicker(ticker);
		return this;
	}
	
	public WatchNotificationBuilder applySmallIcon() {
		// Uses only the preference icon, with index 12 when unset; the account's icon is not
		// consulted here.
		int iconId = prefs.getInt("not_icon_id", 12);
		int icon = NotificationResources.getIconResource(iconId);		
		builder.setSmallIcon(icon);
		
		return this;
	}
	
	public WatchNotificationBuilder setAutoCancel(boolean autoCancel) {
		builder.setAutoCancel(autoCancel);
		return this;
	}
	
	public WatchNotificationBuilder setVibrate(long[] vibrate) {
		builder.setVibrate(vibrate);
		return this;
	}
	
	public WatchNotificationBuilder setSortKey(String key) {
		builder.setSortKey(key);
		return this;
	}
	
	/**
	 * The id parameter goes into the delete intent and the reply activity's extras, while
	 * notificationId goes into the command broadcasts.
	 */
	public WatchNotificationBuilder addActions(Context context, int id) {
		// Number of command slots. For example, 3 adds slots 1 to 3; 0 or less adds none; anything
		// above 5 still adds five.
		int numCommands = prefs.getInt("accessory_num_commands", 3);
		if (this.infoId > 0) {
			if (numCommands >= 1) {
				int cmdId = prefs.getInt("command1", 0);
				int action = NotificationResources.getActionIconForStatus(context,cmdId);
				String actionDesc = NotificationResources.getActionDescription(context,cmdId);				
				PendingIntent pendingAction = buildActionIntent(context,
						"com.pelnozo.wearmail.action_status_action_cmd1",
						notificationId, 
						cmdId,
						this.infoId);				
				// Added to the builder itself rather than to a WearableExtender, so they are the
				// notification's own actions.
				builder.addAction(buildAction(context, id, this.infoId, cmdId, action, actionDesc, pendingAction));
			}
			if (numCommands >= 2) {
				int cmdId = prefs.getInt("command2", 1);
				int action = NotificationResources.getActionIconForStatus(context,cmdId);
				String actionDesc = NotificationResources.getActionDescription(context,cmdId);				
				PendingIntent pendingAction = buildActionIntent(context,
						"com.pelnozo.wearmail.action_status_action_cmd2",
						notificationId, 
						cmdId,
						this.infoId);				
				builder.addAction(buildAction(context, id, this.infoId, cmdId, action, actionDesc, pendingAction));
			}
			if (numCommands >= 3) {
				int cmdId = prefs.getInt("command3", 8);
				int action = NotificationResources.getActionIconForStatus(context,cmdId);
				String actionDesc = NotificationResources.getActionDescription(context,cmdId);				
				PendingIntent pendingAction = buildActionIntent(context,
						"com.pelnozo.wearmail.action_status_action_cmd3",
						notificationId, 
						cmdId,
						this.infoId);				
				builder.addAction(buildAction(context, id, this.infoId, cmdId, action, actionDesc, pendingAction));
			}
			if (numCommands >= 4) {
				int cmdId = prefs.getInt("command4", 9);
				int action = NotificationResources.getActionIconForStatus(context,cmdId);
				String actionDesc = NotificationResources.getActionDescription(context,cmdId);				
				PendingIntent pendingAction = buildActionIntent(context,
						"com.pelnozo.wearmail.action_status_action_cmd4",
						notificationId, 
						cmdId,
						this.infoId);				
				builder.addAction(buildAction(context, id, this.infoId, cmdId, action, actionDesc, pendingAction));
			}
			if (numCommands >= 5) {
				int cmdId = prefs.getInt("command5", 3);
				int action = NotificationResources.getActionIconForStatus(context,cmdId);
				String actionDesc = NotificationResources.getActionDescription(context,cmdId);				
				PendingIntent pendingAction = buildActionIntent(context,
						"com.pelnozo.wearmail.action_status_action_cmd5",
						notificationId, 
						cmdId,
						this.infoId);				
				builder.addAction(buildAction(context, id, this.infoId, cmdId, action, actionDesc, pendingAction));
			}
		}		
		
		// The delete intent is set whatever infoId is, so a notification without actions still
		// reports its dismissal.
		Intent intent = new Intent();
		intent.setAction("com.pelnozo.wearmail.watch_delete");
		intent.putExtra("com.pelnozo.wearmail.action_notification_id", id);
		intent.putExtra("com.pelnozo.wearmail.action_status_action_notification_info_id", this.infoId);
		intent.putExtra("is_wear", true);
		// The request code comes from uptime and the flags are 0, so a delete intent built in
		// another millisecond gets a PendingIntent of its own.
		PendingIntent deleteIntent = PendingIntent.getBroadcast(context, (int)SystemClock.elapsedRealtime(), intent, 0);		
		
		builder.setDeleteIntent(deleteIntent);
		
		if (this.highPriority) {
			// Only high-priority mail gets this wearable content icon; other mail gets no extender
			// from this method.
			NotificationCompat.WearableExtender iconStyleExtender = new NotificationCompat.WearableExtender().setContentIcon(
					Resources.Drawable.ic_not_important);
			builder.extend(iconStyleExtender);
		}
		
		return this;
	}
	
	private static NotificationCompat.Action buildAction(Context context, int id, int notificationInfoId, int cmdId, int iconId, String description, PendingIntent intent) {

		NotificationCompat.Action.Builder builder = new NotificationCompat.Action.Builder(iconId, description, intent);
		
		// For command 2 the broadcast passed in is replaced by an intent that opens WReplyActivity
		// with a reply input.
		if (cmdId == 2) {
			Intent nextIntent = new Intent(context, WReplyActivity.class);
			// Setting the current time as the action makes each Intent differ under
			// Intent.filterEquals. Each reply PendingIntent therefore stays separate and keeps its
			// own extras, even though the flags are 0.
			nextIntent.setAction(Long.toString(System.currentTimeMillis()));
			nextIntent.putExtra("id", id);
			nextIntent.putExtra("info_id", notificationInfoId);
			nextIntent.putExtra("extra_type", 1);			
			nextIntent.putExtra("is_wear", true);
			
			PendingIntent pendingWearableIntent = PendingIntent.getActivity(
					context,
					(int)SystemClock.elapsedRealtime(),
					nextIntent, 
					0
			);					
			builder = new NotificationCompat.Action.Builder(iconId, description, pendingWearableIntent);					
			Bundle extra = new Bundle();
			
			// The reply comes back under key "extra_reply", with the canned reply names as
			// choices; the later setLabel is the one that remains.
			builder.addRemoteInput(
					new RemoteInput.Builder("extra_reply")
		            .setLabel("Preset Replies")
		            .setLabel("Preset Choices")
			        .setChoices(AlertUtils.getCannedReplyNames(context))
			        .addExtras(extra)
			        .build());
		}
		return builder.build();
	}
	
	private static PendingIntent buildActionIntent(Context context, String intentAction, int notificationId, int cmd, int notificationInfoId) {
		Intent intent = new Intent();
		intent.setAction(intentAction);
		intent.putExtra("com.pelnozo.wearmail.action_notification_id", notificationId);
		intent.putExtra("com.pelnozo.wearmail.action_status_action_notification_info_id", notificationInfoId);
		intent.putExtra("com.pelnozo.wearmail.action_status_action_cmd", cmd);
		intent.putExtra("is_wear", true);
		// Only uptime forms the request code, so two builds with the same action string in one
		// millisecond share a PendingIntent. FLAG_UPDATE_CURRENT then leaves the extras of the
		// last build. Each slot here uses its own action string.
		return PendingIntent.getBroadcast(context, (int)SystemClock.elapsedRealtime(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
	
	public void show(Context context) {
		// Posting again with the same notificationId replaces the watch notification that is
		// already shown.
		NotificationManagerCompat nm = NotificationManagerCompat.from(context);
		nm.notify(notificationId, builder.build());
	}
}
