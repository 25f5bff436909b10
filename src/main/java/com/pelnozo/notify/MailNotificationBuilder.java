/*
 * Builds and posts one mail notification on the phone by wrapping a NotificationCompat.Builder in
 * chained setters that each return this. The constructor loads the stored record for infoId and
 * keeps its reply address and account id; later calls read display choices from the default shared
 * preferences. addStatusActions adds three phone buttons and then calls applyWearableActions,
 * which fills one WearableExtender with up to five actions and a background picture and then
 * attaches it. Every command action is a broadcast carrying notificationId, infoId and a command
 * id as extras. show builds from whatever has been set up to that point, so it comes last.
 */
package com.pelnozo.notify;

import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.app.RemoteInput;

import com.pelnozo.wearmaillib.activity.WReplyActivity;
import com.pelnozo.wearmaillib.NotificationResources;
import com.pelnozo.wearmaillib.AlertUtils;
import com.pelnozo.wearmaillib.log.Logger;
import com.pelnozo.wearmaillib.provider.ProviderUris.AccountHelper;
import com.pelnozo.wearmaillib.provider.ProviderUris.NotificationValues;
import com.pelnozo.wearmaillib.receiver.ClearReceiver;

import java.io.FileNotFoundException;
import java.io.IOException;

public class MailNotificationBuilder {
	private static final String TAG = MailNotificationBuilder.class.getName();
	/**
	 * Passed to notify in show and put into every command intent, so a later show with the same id
	 * replaces the posted notification.
	 */
	private int notificationId;
	/**
	 * Key of the stored notification record; a value of zero or below makes addStatusActions and
	 * applyWearableActions add no actions.
	 */
	private int infoId;
	
	SharedPreferences prefs;
	private Context context;
	NotificationCompat.Builder builder;
	NotificationCompat.WearableExtender wearableExtender;
	
	/**
	 * These defaults, "" and -1, stay in place when the record can't be loaded or when reading a
	 * field throws.
	 */
	private String replyTo = "";
	int accountId = -1;
	
	public MailNotificationBuilder(Context context, int notificationId, int infoId) {
		this.context = context;
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		this.builder = new NotificationCompat.Builder(context);
		this.notificationId = notificationId;
		this.infoId = infoId;
		
		ContentValues values = null;
		// A failed load is only logged; values stays null and both fields keep their defaults.
		try {
			values = NotificationValues.loadNotificationValues(context, infoId);			
		} catch (Exception e) {			
			Logger.error(TAG, "Issue 1: " + e.getMessage());
		}		
		if (values != null) {
			// Each field is read in its own try, so a failure on one still lets the other be read.
			try {
				replyTo = values.getAsString("replyTo");
			} catch (Exception e) {			
				Logger.error(TAG, "Issue 2: " + e.getMessage());
			}
			try {			
				// getAsInteger returns null for a missing key, and unboxing that null throws; the
				// catch then leaves accountId at -1.
				accountId = values.getAsInteger("accountId");
			} catch (Exception e) {			
				Logger.error(TAG, "Issue 3: " + e.getMessage());
			}
			values.clear();
		}		
		// Created once and reused; applyWearableActions clears its actions before refilling them.
		wearableExtender = new NotificationCompat.WearableExtender();
	}
	
	public MailNotificationBuilder placeholder(int apiVal) {
		return this;
	}	
	
	public MailNotificationBuilder setClearOnDelete(int clear) {
		// Dismissing the notification sends a broadcast with action "delete" to ClearReceiver.
		// Request code 0 and no flags mean every builder gets the same PendingIntent for it.
		Intent intent = new Intent(context, ClearReceiver.class);
		intent.setAction("delete");
		builder.setDeleteIntent(PendingIntent.getBroadcast(context, 0, intent, 0));
		return this;
	}
	
	public MailNotificationBuilder setGroup(String group) {
		builder.setGroup(group);
		return this;
	}
	
	public MailNotificationBuilder setGroupSummary(boolean summary) {
		builder.setGroupSummary(summary);
		return this;
	}
	
	public MailNotificationBuilder setLocalOnly(boolean local) {
		builder.setLocalOnly(local);
		return this;
	}
	
	public MailNotificationBuilder setContentTitle(String title) {
		builder.setContentTitle(title);
		return this;
	}
	
	public MailNotificationBuilder setContentText(String text) {
		builder.setContentText(text);
		return this;
	}
	
	public MailNotificationBuilder setTicker(String ticker) {
		builder.setTicker(ticker);
		return this;
	}
	
	/**
	 * Starts from the preference icon (index 12 when unset) and switches to the account's own icon
	 * when the record and its account row both load and that icon is not -1. For example, an
	 * account icon of 4 gives getIconResource(4), while -1 keeps the preference choice.
	 */
	public MailNotificationBuilder applySmallIcon() {
		
		int iconId = prefs.getInt("not_icon_id", 12);
		int icon = NotificationResources.getIconResource(iconId);
		
		int accountId = -1;
		
		ContentValues values = null;
		// The record is loaded again here instead of using the accountId field set by the
		// constructor.
		values = NotificationValues.loadNotificationValues(context, infoId);			
		if (values != null) {
			accountId = values.getAsInteger("accountId");
			
			ContentValues values2 = null;
			values2 = AccountHelper.loadAccountValues(context, accountId);	
			
			if (values2 != null) {
				int accountIcon = values2.getAsInteger("icon");
				if (accountIcon != -1) {
					icon = NotificationResources.getIconResource(accountIcon);
				}				
			}
		}		
		
		builder.setSmallIcon(icon);
		
		return this;
	}
	
	public MailNotificationBuilder applyLed() {
		// LED is off unless the preference turns it on.
		boolean ledEnabled = prefs.getBoolean("led", false);

		if (ledEnabled) {
			boolean ledFlash = prefs.getBoolean("led_flash", true);
			int ledColor = prefs.getInt("led_color", -16777012);
			if (ledFlash) {
				// Blink timing in milliseconds, 1000 on and 300 off by default.
				int ledOn = prefs.getInt("led_on", 1000);
				int ledOff = prefs.getInt("led_off", 300);
				builder.setLights(ledColor, ledOn, ledOff);
			} else {
				// Integer.MAX_VALUE on and 1 off asks for a steady light instead of blinking; an off
				// time of 0 would drop the show-lights flag.
				builder.setLights(ledColor, Integer.MAX_VALUE, 1);
			}			
		} else {
			// A zero colour and zero times leave the show-lights flag unset, so the LED stays
			// dark.
			builder.setLights(0, 0, 0);
		}
		return this;
	}
	
	public MailNotificationBuilder applyPriority() {
		// 0 is NotificationCompat.PRIORITY_DEFAULT; the stored value is passed on without a range
		// check.
		int priority = prefs.getInt("notification_priority", 0);
		builder.setPriority(priority);
		return this;
	}
	
	public MailNotificationBuilder setAutoCancel(boolean autoCancel) {
		builder.setAutoCancel(autoCancel);
		return this;
	}
	
	public MailNotificationBuilder setSound(Uri soundUri) {
		builder.setSound(soundUri);
		return this;
	}
	
	public MailNotificationBuilder setVibrate(long[] vibrate) {
		builder.setVibrate(vibrate);
		return this;
	}
	
	public MailNotificationBuilder setContentIntent(PendingIntent intent) {
		builder.setContentIntent(intent);
		return this;
	}
	
	@SuppressWarnings("deprecation")
	public MailNotificationBuilder setStyle(NotificationCompat.Style style) {
		builder.setStyle(style);
		return this;
	}
	
	public MailNotificationBuilder addStatusActions(Context context) {
		// Without a stored record nothing is added here, and the wearable actions are skipped as
		// well.
		if (infoId <= 0) {
			return this;
		}
		int cmdId1 = prefs.getInt("status_command1", 0);
		int cmdId2 = prefs.getInt("status_command2", 1);
		int cmdId3 = prefs.getInt("status_command3", 8);
		
		int action1 = NotificationResources.getActionIcon(context,cmdId1); 
		int action2 = NotificationResources.getActionIcon(context,cmdId2);
		int action3 = NotificationResources.getActionIcon(context,cmdId3);
		
		// Phone buttons use the compact labels, while the wearable actions built later use
		// getActionDescription.
		String action1Desc = context.getString(NotificationResources.getActionLabelCompact(context,cmdId1));
		String action2Desc = context.getString(NotificationResources.getActionLabelCompact(context,cmdId2));
		String action3Desc = context.getString(NotificationResources.getActionLabelCompact(context,cmdId3));
		
		PendingIntent pendingAction1 = buildActionIntent(context,
				"com.pelnozo.wearmail.action_status_action_cmd1",
				notificationId, 
				cmdId1,
				infoId);
		PendingIntent pendingAction2 = buildActionIntent(context,
				"com.pelnozo.wearmail.action_status_action_cmd2",
				notificationId, 
				cmdId2,
				infoId);
		PendingIntent pendingAction3 = buildActionIntent(context,
				"com.pelnozo.wearmail.action_status_action_cmd3",
				notificationId, 
				cmdId3,
				infoId);
		// The order of these calls sets the order of the buttons on the notification.
		builder.addAction(action1, action1Desc, pendingAction1);
		builder.addAction(action2, action2Desc, pendingAction2);
		builder.addAction(action3, action3Desc, pendingAction3);
		
		// Runs after the phone buttons, so wearable slots 1 to 3 reuse the same action strings
		// with their own command ids.
		applyWearableActions(context);
		
		return this;
	}
	
	@SuppressWarnings("deprecation")
	public MailNotificationBuilder applyWearableActions(Context context) {
		// Number of wearable slots. For example, 3 adds slots 1 to 3 and skips 4 and 5; 0 or less
		// adds none; anything above 5 still adds five.
		int numCommands = prefs.getInt("accessory_num_commands", 3);
		if (this.infoId > 0) {
			// Cleared first so that calling this again, directly or through addStatusActions, does
			// not add the actions twice.
			wearableExtender.clearActions();
			if (numCommands >= 1) {
				int cmdId = prefs.getInt("command1", 0);
				int action = NotificationResources.getActionIconForStatus(context,cmdId);
				String actionDesc = NotificationResources.getActionDescription(context,cmdId);				
				PendingIntent pendingAction = buildActionIntent(context,
						"com.pelnozo.wearmail.action_status_action_cmd1",
						notificationId, 
						cmdId,
						this.infoId);				
				wearableExtender.addAction(buildAction(context, this.infoId, cmdId, action, actionDesc, pendingAction));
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
				wearableExtender.addAction(buildAction(context, this.infoId, cmdId, action, actionDesc, pendingAction));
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
				wearableExtender.addAction(buildAction(context, this.infoId, cmdId, action, actionDesc, pendingAction));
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
				wearableExtender.addAction(buildAction(context, this.infoId, cmdId, action, actionDesc, pendingAction));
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
				wearableExtender.addAction(buildAction(context, this.infoId, cmdId, action, actionDesc, pendingAction));
			}
		}				
		// This part lies outside the infoId check, so a background is set even when no actions
		// were added.
		boolean showContactPhoto = prefs.getBoolean("show_contact_photo", true);
		boolean backgroundSet = false;
		
		if (showContactPhoto) {
			// replyTo comes from the constructor; the contact photo is looked up by that email
			// address.
			Uri uri = AlertUtils.findContactPhotoByEmail(context, this.replyTo);
			if(uri != null){
		        try {
		            Bitmap bitmap = 
		                MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
		            wearableExtender.setBackground(bitmap);
		            backgroundSet = true;
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		// Fall back to the configured background image when no contact photo was set
		if (!backgroundSet) {
			// "None" is the stored value meaning no background image.
			String backgroundString = prefs.getString("background_image", "None");
			if (!backgroundString.equals("None")) {
				try {
					Uri backgroundImage = Uri.parse(backgroundString);			
		            Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), backgroundImage);
		            wearableExtender.setBackground(bitmap);
				} catch (Exception e) {
					e.printStackTrace();
				}			
			}
		}				
		// extend writes the extender's current state into the builder, so it must follow every
		// change above; a later change to the extender needs another extend call.
		builder.extend(wearableExtender);
		return this;
	}
	
	/**
	 * Wraps one wearable command in an Action; only the reply command gets different handling.
	 */
	private static NotificationCompat.Action buildAction(Context context, int notificationInfoId, int cmdId, int iconId, String description, PendingIntent intent) {

		NotificationCompat.Action.Builder builder = new NotificationCompat.Action.Builder(iconId, description, intent);
		
		// For command 2 the broadcast intent passed in is replaced by one that opens
		// WReplyActivity, and a voice or preset reply input is added.
		if (cmdId == 2) {
			Intent nextIntent = new Intent(context, WReplyActivity.class);
			nextIntent.putExtra("info_id", notificationInfoId);
			nextIntent.putExtra("extra_type", 1);		
			
			// The request code is the record id and FLAG_UPDATE_CURRENT is set, so each record has
			// one reply PendingIntent, and rebuilding it refreshes its extras.
			PendingIntent pendingWearableIntent = PendingIntent.getActivity(
					context,
					notificationInfoId,
					nextIntent, 
					PendingIntent.FLAG_UPDATE_CURRENT
			);					
			builder = new NotificationCompat.Action.Builder(iconId, description, pendingWearableIntent);					
			Bundle extra = new Bundle();
			
			// The reply comes back under key "extra_reply", with the canned reply names as
			// choices; the second setLabel replaces the first, so "Preset Choices" is shown.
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
		// No component is set, so the broadcast goes to whichever receivers match the action
		// string.
		Intent intent = new Intent();
		intent.setAction(intentAction);
		intent.putExtra("com.pelnozo.wearmail.action_notification_id", notificationId);
		intent.putExtra("com.pelnozo.wearmail.action_status_action_notification_info_id", notificationInfoId);
		intent.putExtra("com.pelnozo.wearmail.action_status_action_cmd", cmd);	
		// The cast truncates the long uptime, so the code wraps negative after 2^31 ms, about 24.8
		// days. It still serves as a request code. The command is added: a phone button and the
		// wearable action of the same slot share the action string, and built in one millisecond
		// they would otherwise be one PendingIntent, carrying whichever command was built last.
		return PendingIntent.getBroadcast(context, (int)SystemClock.elapsedRealtime() + cmd, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
	
	public void show(Context context) {
		// notify replaces any notification already posted under the same id.
		NotificationManagerCompat nm = NotificationManagerCompat.from(context);
		nm.notify(notificationId, builder.build());
	}
}
