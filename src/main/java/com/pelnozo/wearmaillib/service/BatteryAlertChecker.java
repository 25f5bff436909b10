/*
 * Fires battery-level alerts stored in a content provider and manages their active flag so each
 * alert fires once per drop. startMonitoring reads the current level from the sticky battery
 * broadcast and registers a receiver, and onBatteryChanged updates the cached level that every
 * check compares against. checkAlerts runs performCheck. performCheck reactivates alerts the
 * battery has risen above, queries the active ones in ascending trigger order and notifies the
 * first level reached. It then deactivates every alert at or above the current level, and the
 * checking flag and the listener callback bracket each check.
 */
package com.pelnozo.wearmaillib.service;

import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.obtetra.battery.BatteryUtil;
import com.pelnozo.wearmaillib.AlertUtils;
import com.pelnozo.wearmaillib.AppConfig;
import com.pelnozo.wearmaillib.Resources;
import com.pelnozo.wearmaillib.activity.MainActivity2;
import com.pelnozo.wearmaillib.provider.ProviderUris;

public class BatteryAlertChecker {
	public interface BatteryCheckListener {
		void onCheckRequested();
	}

	public static final String TAG = SharedPreferences.OnSharedPreferenceChangeListener.class.getName();

	/**
	 * A null projection makes the query return every column, which cursorRowToContentValues in
	 * notifyAlerts copies.
	 */
	private static final String[] projection = null;

	/**
	 * Set while performCheck runs so that checkAlerts skips overlapping checks; volatile so
	 * isChecking sees the latest value across threads.
	 */
	private volatile boolean checking;

	/**
	 * Last known battery level, compared against each alert's triggerLevel and used as the bound
	 * in the reactivate and deactivate updates.
	 */
	private int batteryLevel;
	private SharedPreferences prefs;
	/**
	 * Shared by reactivateAlerts and deactivateAlerts; each clears it before filling it so no
	 * stale column leaks into an update.
	 */
	private ContentValues values;
	private BatteryCheckListener listener;
	private MusicService notifier;

	private WearMailServiceStarter receiver;
	private ContentResolver resolver;

	private Intent batteryStatus;

	public BatteryAlertChecker(Context context, BatteryCheckListener listener){
		this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
		this.resolver = context.getContentResolver();
		this.values = new ContentValues();
		this.listener = listener;
		this.notifier = MusicService.getInstance(context);
	}


	public void startMonitoring(Context context){
		 // Registering a null receiver returns the current sticky ACTION_BATTERY_CHANGED intent,
		 // which gives an initial level before any broadcast arrives.
		 batteryStatus = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		 batteryLevel = BatteryUtil.getBatteryLevel(batteryStatus);
		IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		receiver = new WearMailServiceStarter();
		context.registerReceiver(receiver, ifilter);
	}

	public void stopMonitoring(Context context){
		// Only valid after startMonitoring has created and registered receiver.
		context.unregisterReceiver(receiver);
	}

	public boolean isChecking(){
		return checking;
	}

	public void onBatteryChanged(Intent intent){

			// Falls back to the cached level when the extra is missing, so a broadcast without it
			// leaves the level unchanged.
			batteryLevel = intent.getIntExtra(AppConfig.batteryLevelExtra, batteryLevel);
	}

	public void checkAlerts(Context context){
		// A check already in progress makes this call a no-op rather than queueing another.
		if (!checking){
			performCheck(context);}
	}

	private void performCheck(Context context){
		Cursor cursor = null;
		try {
			checking = true;
			boolean alertsEnabled = prefs.getBoolean("alerts_enabled", true);
			if(!alertsEnabled){
				Log.i(TAG, "stopping check -- alerts not enabled");
				return;
			}
			boolean doNotDisurb = AlertUtils.isInDoNotDisturb(prefs);
			if (doNotDisurb){
				Log.i(TAG, "stopping check -- do not disturb set");
				checking = false;
				return;
			}

			// Order matters: alerts are reactivated before the query so one the battery climbed
			// back above can fire in this same check. Example: with the battery at 15 and alerts
			// at 10, 20 and 50, the 10 alert becomes active and the query returns 10, 20, 50. The
			// scan stops at 20 and that row is notified, then 20 and 50 are deactivated while 10
			// stays active for a later drop.
			reactivateAlerts();
			cursor = queryActiveAlerts();

			if (cursor != null && cursor.getCount() > 0){
				boolean reached = notifyAlerts(context, cursor);
				if(reached){
					// Marks every alert at or above the current level inactive, including ones
					// above the notified row, so none fires again until the battery rises past it
					// and reactivateAlerts runs.
					deactivateAlerts();
				}
			}
			
		} finally {
			if(cursor != null){
				cursor.close();}
			// Runs on every exit path, including the early returns for disabled alerts and
			// do-not-disturb, so the flag is cleared and the listener is called each time.
			checking = false;
			listener.onCheckRequested();
		}
		
	}
	
	Cursor queryActiveAlerts(){
		// Ascending triggerLevel order lets hasReachedAnyLevel stop at the lowest level the
		// battery is at or below.
		return resolver.query(ProviderUris.batteryAlertUri, projection, "active=1", null, "triggerLevel ASC");
	}
	public void reactivateAlerts(){
		values.clear();
		values.put("active", 1);
		// Only levels strictly below the battery are re-armed, meaning ones the battery has
		// recovered past.
		resolver.update(ProviderUris.batteryAlertUri, values, "triggerLevel<? AND active=0", new String[]{Integer.toString(batteryLevel)});
	}
	
	public void deactivateAlerts(){
		values.clear();
		values.put("active", 0);
		resolver.update(ProviderUris.batteryAlertUri, values, "triggerLevel>=? AND active=1", new String[]{Integer.toString(batteryLevel)});
	}

	/**
	 * Returns whether a level was reached even when the row is disabled or alerts are off, so
	 * performCheck still deactivates those alerts. All later column reads rely on
	 * hasReachedAnyLevel leaving the cursor on the matched row.
	 */
	private boolean notifyAlerts(Context context, Cursor cursor){
		boolean reached = hasReachedAnyLevel(cursor);
		if(reached){
			int enabled = cursor.getInt(cursor.getColumnIndex("enabled"));
			if(prefs.getBoolean("alerts_enabled", true) && enabled == 1){
				AlertUtils.wakeScreen(context);
				int level = cursor.getInt(cursor.getColumnIndex("triggerLevel"));
				boolean override = cursor.getInt(cursor.getColumnIndex("overrideNotifications")) == 1 ? true : false;
				// When master_switch is true the tray notification, popup and sound playback are
				// skipped, but accessory alerts are still sent.
				boolean master_switch = prefs.getBoolean("master_switch", false);
				if(AlertUtils.shouldShowSystemTray(context, override, cursor.getInt(cursor.getColumnIndex("showSystemTray")) == 1)){
					if(!master_switch) showTriggerNotification(context, level);
				}
				String message = String.format(context.getString(Resources.String.battery_notification_ticker_text), level);
				if(AlertUtils.shouldShowPopup(context, override, cursor.getInt(cursor.getColumnIndex("showPopup")) == 1)){
					if(!master_switch) AlertUtils.openPopupOrBroadcast(context, -1, context.getString(Resources.String.battery_notification_title), "", message, "", 0, "", 2);
				}

				if(AlertUtils.shouldShowAccessory(context, override, cursor.getInt(cursor.getColumnIndex("showAccessory")) == 1 ? true : false)){
					AlertUtils.sendPebbleNotification(context, context.getString(Resources.String.battery_notification_title), message);
					AlertUtils.sendSonyNotification(context, context.getString(Resources.String.battery_notification_title), message);
					AlertUtils.sendLiveViewAlert(context, context.getString(Resources.String.battery_notification_title), message);
					// Vibration timing for the watch alert, defaulting to 500 on, 500 off and 3
					// cycles.
					int vibrateOn = prefs.getInt("vibrate", 500);
					int vibrateOff = prefs.getInt("pause", 500);
					int vibrateRepeats = prefs.getInt("cycles", 3);
					AlertUtils.sendMetaWatchAlert(context, context.getString(Resources.String.battery_notification_title), message, vibrateOn, vibrateOff, vibrateRepeats);
					AlertUtils.sendMotoActvAlert(context, context.getString(Resources.String.battery_notification_title), message);
					AlertUtils.sendToqAlert(context, "-1", context.getString(Resources.String.battery_notification_title), "", message);
				}
				ContentValues batteryValues = new ContentValues();
				DatabaseUtils.cursorRowToContentValues(cursor, batteryValues);
				ContentValues messageValues = null;
				if (!master_switch){
					messageValues = ProviderUris.MessageUtils.loadVibrateValues(context, cursor.getString(cursor.getColumnIndex("vibrateId")));
					notifier.playBatteryAlert(batteryValues, messageValues, message);
				}
			} else {
				Log.i(TAG, "ALERTS_ENABLED: false");
			}
		}
		return reached;
	}
	
	private  boolean hasReachedAnyLevel(Cursor cursor){
		boolean reached = false;
		// Rewinds to before the first row so the scan covers every row whatever the cursor's
		// position, and the loop leaves the cursor on the first row where battery <= triggerLevel.
		cursor.moveToPosition(-1);
		while (cursor.moveToNext()){
			int alertLevel = cursor.getInt(cursor.getColumnIndex("triggerLevel"));
			if (batteryLevel <= alertLevel){
				reached = true;
				break;
			}
		}
		return reached;
	}

	private void showTriggerNotification(Context context, int level){
		// The appended %% becomes a literal percent sign after formatting, so the ticker ends with
		// the level followed by a percent sign.
		String tickerTxt = String.format(context.getString(Resources.String.battery_notification_ticker_text) + "%%", level);
		String title = context.getString(Resources.String.battery_notification_title);
		Intent intent = new Intent(context, MainActivity2.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
		// Posted under fixed id 32; tapping it opens MainActivity2, reusing an existing instance
		// through CLEAR_TOP and SINGLE_TOP.
		AlertUtils.postNotification(context, 32,
									-1, tickerTxt, title, tickerTxt, null, null, NotificationCompat.PRIORITY_HIGH, pendingIntent);
	}

}
