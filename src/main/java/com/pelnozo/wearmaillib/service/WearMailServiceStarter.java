package com.pelnozo.wearmaillib.service;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import com.obtetra.battery.BatteryUtil;
import com.pelnozo.wearmaillib.AlertUtils;
import com.pelnozo.wearmaillib.AppConfig;
import com.pelnozo.wearmaillib.AppLog;

/**
 * recevier for starting service
 * 
 * 
 */
public class WearMailServiceStarter extends BroadcastReceiver {

	public static final String TAG = WearMailServiceStarter.class.getName();

	
	
	
	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();		
		
		if (action == null) {
			Log.w(TAG, "WearMailServiceStarter(): action null");
		}
		else if (action.equals(Intent.ACTION_BOOT_COMPLETED) 
				|| action.equals(AppConfig.quickbootPowerOnAction)
				|| action.equals(AppConfig.quickbootPowerOnAction)) { // BOOT
			Log.d(TAG, "WearMailServiceStarter(): INTENT_BOOT");
			sendDefaultIntent(context);
		}
		else if (action.equals(Intent.ACTION_BATTERY_CHANGED)) { // BATTERY
			Log.d(TAG, "WearMailServiceStarter(): INTENT_BATTERY_CHANGED");
			handleBatteryChanged(context, intent);
		}
		
		else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			onNetworkChanged(context);
		}
		
		
		else if (action.equals(AppConfig.playAction)) { // PLAY
			Log.d(TAG, "WearMailServiceStarter(): INTENT_PLAY");
			forwardPlay(context, intent);
		}
		else if (action.equals(AppConfig.stopPlayAction)) { // STOP PLAY
			Log.d(TAG, "WearMailServiceStarter(): INTENT_STOP_PLAY");
			forwardStopPlay(context, intent);
		}
		else if (action.equals(AppConfig.repeatNotificationAction)) { // REPEAT NOTIFICATION
			Log.d(TAG, "WearMailServiceStarter(): INTENT_REPEAT_NOTIFICATION");
			forwardRepeat(context, intent);
		}
		else if (action.equals(AppConfig.stopRepeatNotificationAction)) { // STOP REPEAT NOTIFICATION
			Log.d(TAG, "WearMailServiceStarter(): INTENT_STOP_PLAY");
			forwardStopService(context, intent);
		}
		else if (action.equals(AppConfig.shutdownAction)) {
			forwardAction(context);
		}
		else if (action.equals(AppConfig.startAction)) {
			forwardNetworkGained(context);
		}
		else if (action.equals(AppConfig.accountChangeAction)) { 
			forwardAccountChanged(context);
		}
		
		
		
		else if (action.equals(AppConfig.scanAction)) {
			forwardBootComplete(context);
		}
		
		else if (action.equals(AppConfig.pingAction)) {
			forwardServiceAction(context);
		}
		else if (action.equals(AppConfig.pingEnvAction)) {
			forwardEnvAction(context);
		}
		else if (action.equals(AppConfig.sendSmsAction)) {
			forwardAddAccount(context, intent);
		}
	
		else if (action.equals(AppConfig.openEmailAction)) {
			Bundle bundle = intent.getExtras();
			startAccountActivity(context, bundle.getInt("account_id"), bundle.getString("package"));
		}
		
		else if (action.equals(AppConfig.exportAction) && AppConfig.isFreeVersion) {
			startSync(context);
		}
		else if (action.equals(AppConfig.importAction) && !AppConfig.isFreeVersion) {
			startSecondarySync(context);
		}
		
		else {
			Log.w(TAG, "WearMailServiceStarter(): Unknown Intent Action: " + action);
			sendDefaultIntent(context); // start service to do whatever it needs to do
		}
	}
	
	private void startSync(Context context) {
		Runnable r = new StartupBroadcastTask(this, context);
		Thread t = new Thread(r);
		t.start();
	}
	
	private void startSecondarySync(Context context) {
		Runnable r = new ExportProfileTask(this, context);
		Thread t = new Thread(r);
		t.start();
	}
	
	void startAccountActivity(Context context, int accountId, String packageName) {
		try {
			context.startActivity(AlertUtils.buildEmailIntent(context, accountId, packageName));
		} catch (Exception e) {
			
		}
	}

	// *********************************************************************************************
	// ************************************* NETWORK LISTENERS
	// ****************************
	// *********************************************************************************************

	private void onNetworkChanged(Context context) {
		
		ConnectivityManager cm =  (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();		
		
		if (info == null) {
			AppLog.info(TAG, "No network");
		}
		else if (!info.isConnected()) {
			AppLog.info(TAG, "Network not connected");
		}
		else {
			AppLog.info(TAG, "Network gained: " + connectionTypeName(info.getType()));
			
			// restart self in new connection
			AlertUtils.requestServiceStart(context);		
		}
	}
	
	private String connectionTypeName(int type) {
		switch (type) {
			case ConnectivityManager.TYPE_MOBILE: return "TYPE_MOBILE";
			case ConnectivityManager.TYPE_WIFI: return "TYPE_WIFI";
			case 6: return "TYPE_WIMAX";
			case ConnectivityManager.TYPE_BLUETOOTH: return "TYPE_BLUETOOTH";
			case 9: return "TYPE_ETHERNET";
			default: return "unknown";
		}
	}
	
	
	
	// *********************************************************************************************
	// ************************************* FORWARD INTENTS TO SERVICE
	// ***********************
	// *********************************************************************************************

	
	private void sendDefaultIntent(Context context) {
		Intent intent = new Intent();
		intent.setAction(AppConfig.bootAction); 
		// wake lock handled in service
		startWearMailService(context, intent);
	}

	private void forwardPlay(Context context, Intent intent) {
		Intent newIntent = new Intent();
		newIntent.putExtras(intent.getExtras()); 
		newIntent.setAction(AppConfig.playAction);
		// wake lock handled in service
		startWearMailService(context, newIntent);
	}

	private void forwardStopPlay(Context context, Intent intent) {
		Intent newIntent = new Intent();
		newIntent.setAction(AppConfig.stopPlayAction);
		// wake lock handled in service
		startWearMailService(context, newIntent);
	}

	private void forwardRepeat(Context context, Intent intent) {
		Intent newIntent = new Intent();
		newIntent.putExtras(intent.getExtras()); 
		newIntent.setAction(AppConfig.repeatNotificationAction);	
		// wake lock handled in service
		startWearMailService(context, newIntent);
	}

	private void forwardStopService(Context context, Intent intent) {
		Intent newIntent = new Intent();
		// no extras passed
		newIntent.setAction(AppConfig.stopRepeatNotificationAction);	
		// wake lock handled in service
		startWearMailService(context, newIntent);
	}
	
	private void forwardAction(Context context) {
		Intent intent = new Intent();
		intent.setAction(AppConfig.shutdownAction);
		// wake lock handled in service
		startWearMailService(context, intent);
	}
	
	private void forwardNetworkGained(Context context) {
		Intent intent = new Intent();
		intent.setAction(AppConfig.startAction);
		// wake lock handled in service
		startWearMailService(context, intent);
	}
	
	private void forwardAccountChanged(Context context) {
		Intent intent = new Intent();
		intent.setAction(AppConfig.accountChangeAction);
		// wake lock handled in service
		startWearMailService(context, intent);
	}
	
	private void forwardBootComplete(Context context) {
		Intent intent = new Intent();
		intent.setAction(AppConfig.scanAction);
		// wake lock handled in service
		startWearMailService(context, intent);
	}
	
	private void forwardServiceAction(Context context) {
		Intent intent = new Intent();
		intent.setAction(AppConfig.pingAction);
		// wake lock handled in service
		startWearMailService(context, intent);
	}
	
	private void forwardEnvAction(Context context) {
		Intent intent = new Intent();
		intent.setAction(AppConfig.pingEnvAction);
		startEnvService(context, intent);
	}

	private void forwardAddAccount(Context context, Intent intent) {
		startWearMailService(context, intent);
	}
	

	// *********************************************************************************************
	// ************************************* BATTERY SHORT CIRCUIT
	// *************************
	// *********************************************************************************************
	
	long lastBatteryTime = 0;
	
	
	private void handleBatteryChanged(Context context, Intent intent) {
		
		// only send battery changes every two minutes or so
		if (SystemClock.elapsedRealtime() - lastBatteryTime < 1000*60*2) {
			return;
		}
		
		lastBatteryTime = SystemClock.elapsedRealtime();
		
		Intent newIntent = new Intent();
		// forward the battery level -- don't obtain here
		
		int batt = BatteryUtil.getBatteryLevel(intent);
				
		newIntent.putExtra(AppConfig.batteryLevelExtra, batt);
		newIntent.setAction(AppConfig.batteryChangedAction);
		startWearMailService(context, newIntent);
	}

	// *********************************************************************************************
	// ************************************* SERVICE STARTUP
	// ************************************
	// *********************************************************************************************

	public static void startWearMailService(Context context, Intent intent) {
		intent.setComponent(new ComponentName(context.getPackageName(), WearMailService.class.getName()));
		WearMailService.acquireWakeLock(context, "account change");
		context.startService(intent);
	}
	
	
	public static void startEnvService(Context context, Intent intent) {
		intent.setComponent(new ComponentName(context.getPackageName(), 
				WearMailEnvService.class.getName()));
		
		context.startService(intent);
	}
	
	
}
