package com.pelnozo.wearmaillib.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;

import com.obtetra.network.ConnectionMonitor;
import com.pelnozo.wearmaillib.AlertUtils;
import com.pelnozo.wearmaillib.AppConfig;
import com.pelnozo.wearmaillib.NotificationResources;
import com.pelnozo.wearmaillib.R;
import com.pelnozo.wearmaillib.ServerTimeoutCache;
import com.pelnozo.wearmaillib.WearMailApplication;
import com.pelnozo.wearmaillib.AppLog;
import com.pelnozo.wearmaillib.service.account.AccountManager;
import com.pelnozo.wearmaillib.toq.ToqAppletManager;

import java.lang.ref.WeakReference;

/**
 * Background service for interfacing with accounts, playing sounds, etc.
 * 
 * 
 */
public class WearMailService extends Service {

	public static final String TAG = WearMailService.class.getName();

	/** for getting system stuff */
	private SharedPreferences preferences;

	/** for scanning SMS that has been opened */
	SmsManager smsScanner = new SmsManager();

	/** for reacting to new messages */
	EmailAlertNotifier repeatController;

	/** for scanning battery level */
	private BatteryAlertChecker batteryScanner;

	/** for scanning accounts */
	private AccountManager accountScanner;

	/** for playing sound & vibrate */
	private MusicService player;

	/** for observing connection changes */
	private ConnectionMonitor connectionMonitor;

	private ServerTimeoutCache licenseChecker;

	private boolean connected;

	private static int wakeLockCount = 0;

	// *********************************************************************************************
	// ************************************* SERVICE LIFECYCLE
	// *****************************
	// *********************************************************************************************

	@Override
	public void onCreate() {
		Log.i(TAG, "onCreate");

		preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// connect the handler to a weak reference of this service
		handler.setService(this);

		super.onCreate();

		if (AppConfig.isFreeVersion && AppConfig.licensed) {
			if (AlertUtils.isPackageInstalled(getApplicationContext(), "com.pelnozo.wearmail")) {
				stopSelf();
				return;
			}
		}

		accountScanner = new AccountManager(getApplicationContext(), accountListener);
		accountScanner.start();

		batteryScanner = new BatteryAlertChecker(getApplicationContext(), scanListener);
		batteryScanner.startMonitoring(getApplicationContext());
		TrafficAlertManager.listener = dataScanListener;

		player = MusicService.getInstance(getApplicationContext());
		player.setPlayListener(playerListener);
		player.start();

		repeatController = EmailAlertNotifier.getInstance(getApplicationContext());

		connectionMonitor = ConnectionMonitor.getInstance();
		connectionMonitor.addObserver(getApplicationContext(), connectionObserver);

		if (preferences.getInt("current_accessory", -1) == 0) ToqAppletManager
				.getInstance(getApplicationContext()).ensureConnected();

		licenseChecker = ServerTimeoutCache.getInstance(getApplicationContext());

		WearMailServiceStarter.startEnvService(getApplicationContext(), new Intent(AppConfig.pingEnvAction));
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestroy");

		// clean up handler
		if (handler != null) {
			handler.removeMessages(16);
			handler.removeCallbacksAndMessages(null);
		}

		super.onDestroy();

		if (batteryScanner != null) batteryScanner.stopMonitoring(getApplicationContext());

		if (player != null) player.stop();

		if (accountScanner != null) accountScanner.stop();

		TrafficAlertManager.clearListener(dataScanListener);

		if (connectionMonitor != null) connectionMonitor.removeObserver(getApplicationContext(), connectionObserver);

		// clear any foreground services (affects notifications UI)
		stopForeground(true);

		// KILL handler -- to prevent shutdown after it's already started
		if (handler != null) handler.setService(null);
	}

	private boolean trialAllowed = false;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		try {
			if (!AppConfig.isFreeVersion && AppConfig.enabled) {
				com.b.a.a.a.e lc = WearMailApplication.getAccount();
				if (lc != null && !lc.a()) {
					trialAllowed = false;
					lc.a(licenseCallback);
					return Service.START_NOT_STICKY;
				}
			}

			if (licenseChecker != null) {
				licenseChecker.refreshServerTimeoutIfDue();
				if (!licenseChecker.isServerTimeoutFresh()) {
					AppLog.error(TAG, "Cannot obtain license file");
					return Service.START_NOT_STICKY;
				}
			}

			if (shouldPurge()) startPurge();

			if (intent == null) {
				Log.i(TAG, "null intent"); // should never happen
				return Service.START_REDELIVER_INTENT;
			}
			String action = intent.getAction();

			// check for lite version -- bail if paid version installed
			if (AppConfig.isFreeVersion && AppConfig.licensed) {
				if (AlertUtils.isPackageInstalled(getApplicationContext(), "com.pelnozo.wearmail")) {
					stopSelf();
					AppLog.warning(TAG, "** ABORTING LITE VERSION -- PAID VERSION HAS BEEN INSTALLED **");
					return Service.START_NOT_STICKY;
				}
			}


			if (!checkAppVersion0()) return Service.START_NOT_STICKY;


			// make sure we're not running in foreground unless we have to
			if (!player.isActive() && !repeatController.hasRepeatsSafely()) stopForeground(true);

			if (!accountScanner.isStarted()) {
				AppLog.warning(TAG, "Trial session extended : Account manager opening");
				accountScanner.start();
			}

			accountScanner.refreshMonitor();

			boolean needScan = true;

			Log.i(TAG, "action = " + action);

			if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
				resetSession();
			}
			else if (action.equals(AppConfig.batteryChangedAction)) {
				batteryScanner.onBatteryChanged(intent);
				needScan = false;
				Log.i(TAG, "Batttery event handled");
			}
			else if (action.equals(AppConfig.stopPlayAction)) {
				shutdownPlayer();
				needScan = false;
			}
			else if (action.equals(AppConfig.repeatNotificationAction)) {
				handleRepeatingSound(intent.getExtras());
				needScan = false;
			}
			else if (action.equals(AppConfig.stopRepeatNotificationAction)) {
				shutdownService();
				needScan = false;
			}
			else if (action.equals(AppConfig.sendSmsAction)) {
				sendText(intent.getStringExtra("number"), intent.getStringExtra("text"));
				needScan = false;
			}
			else if (action.equals(AppConfig.accountChangeAction)) {
				Log.i(TAG, "Account Info Changed -- cancelling scans");
				accountScanner.requestRescan();
			}

			smsScanner.startScanning(getApplicationContext());
			if (needScan) {
				Log.i(TAG, "Starting account scans");
				// start scans in background
				batteryScanner.checkAlerts(getApplicationContext());
				TrafficAlertManager.startSyncInBackground(getApplicationContext());
				accountScanner.startScanning();
			}
			else {
				// just start data plan scan if it doesn't need account scan
				batteryScanner.checkAlerts(getApplicationContext());
				TrafficAlertManager.startSyncInBackground(getApplicationContext());
			}

			return Service.START_STICKY;

		} finally {
			Log.i(TAG, "releasing wakelock");
			WearMailService.releaseWakeLock(getApplicationContext(), "onStartCommand()");
		}
	}

	private void sendText(String number, String text) {
		Runnable r = new SmsSendTask(this, number, text);
		Thread t = new Thread(r);
		t.start();
	}

	private void resetSession() { // intended to be run at start-up only
		Log.i(TAG, "system boot -- resetting session");
		preferences.edit().putLong("session_time", 0).commit();

		// also, reset account manager
		Log.i(TAG, "system boot -- resetting account manager");
		accountScanner.resetScanPolicy();
	}

	// *********************************************************************************************
	// ************************************* BOUND SERVICE LIFECYCLE
	// ****************************
	// *********************************************************************************************

	private int boundCount;

	@Override
	public IBinder onBind(Intent arg0) {
		try {
			if (player != null) {
				boundCount += 1;
				return player.getBinder();
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		boundCount -= 1;
		return false;
	}

	// *********************************************************************************************
	// ************************************* LOCAL METHODS
	// *************************************
	// *********************************************************************************************

	private void shutdownPlayer() {

		Log.i(TAG, "Shutting down player");

		if (player.isPlaying() && !player.isBusy()) player.stopPlayback();

		if (repeatController.hasRepeats()) repeatController.clearRepeats();

		// stop service if player inactive and we have no repeat notifications
		// pending
		if (!player.isActive() && !repeatController.hasRepeatsSafely()) stopForeground(true);

		// check if service is ready for shutdown
		handler.sendEmptyMessage(16);
	}

	private void handleRepeatingSound(Bundle extras) {
		Log.i(TAG, "Handling repeating sound");

		Runnable r = new BundleTask(this, extras);
		Thread t = new Thread(r);
		t.start();
	}

	private void shutdownService() {
		Log.i(TAG, "Shuttin down service");

		if (repeatController.hasRepeats()) repeatController.clearRepeats();

		// stop service if player inactive and we have no repeat notifications
		// pending
		if (!player.isActive() && !repeatController.hasRepeatsSafely()) stopForeground(true);

		// check if service is ready for shutdown
		handler.sendEmptyMessage(16);
	}

	// *********************************************************************************************
	// ************************************* WAKE LOCK
	// ************************************
	// *********************************************************************************************

	public static PowerManager.WakeLock wakeLock = null;

	public synchronized static void acquireWakeLock(Context ctx, String id) {
		getWakeLock(ctx).acquire();
		wakeLockCount++;
		Log.i(TAG, "acquireWakeLock(): id = " + id + ", count = " + wakeLockCount);
	}

	public synchronized static void releaseWakeLock(Context ctx, String id) {
		try {
			getWakeLock(ctx).release();
			wakeLockCount--;
			Log.i(TAG, "releaseWakeLock(): id = " + id + ", count = " + wakeLockCount);
		} catch (Exception ex) {
			Log.w(TAG, "Caught exception releasing wakelock: " + wakeLockCount + ", " + ex.getMessage());
		}

	}

	private synchronized static PowerManager.WakeLock getWakeLock(Context context) {
		if (wakeLock == null) {
			String lockName = "WakeLock:" + SystemClock.elapsedRealtime();
			PowerManager mPowerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			wakeLock = mPowerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, lockName);
			wakeLock.setReferenceCounted(true);
		}

		return wakeLock;
	}

	/** notification id -- allows us to report to user */
	public static int notificationId = 33;

	// *********************************************************************************************
	// ************************************* NOTIFICATION BUILDER
	// ****************************
	// *********************************************************************************************

	private Notification buildNotification() {

		int iconResId = NotificationResources.getIconResource(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("not_icon_id",
						R.drawable.ic_launcher));

		Notification notification = new Notification(iconResId, null, System.currentTimeMillis());

		notification.icon = iconResId;

		Intent notificationIntent = new Intent(getApplicationContext(), WearMailServiceStarter.class);
		notificationIntent.setAction(AppConfig.stopPlayAction);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, notificationIntent, 0);

		String title = getApplicationContext().getResources().getString(R.string.app_name);
		String message = getApplicationContext().getResources().getString(R.string.notification_ongoing);

		notification.setLatestEventInfo(getApplicationContext(), title, message, pendingIntent);

		return notification;
	}

	// *********************************************************************************************
	// ************************************* HANDLER MESSAGES
	// *****************************
	// *********************************************************************************************

	// handler; message 16 asks it to check whether the service can shut down
	private static ServiceHandler handler = new ServiceHandler();

	private static class ServiceHandler extends Handler {

		private WeakReference serviceRef;

		public void setService(WearMailService service) {
			serviceRef = new WeakReference(service);
		}

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case 16:
				stopIfIdle();
				break;

			default:
				Log.i(TAG, "bad message: " + msg);
				break;
			}

			super.handleMessage(msg);
		}

		private void stopIfIdle() {
			if (isIdle()) ((WearMailService) serviceRef.get()).stopSelf();
		}

		private boolean isIdle() {

			if ((WearMailService) serviceRef.get() == null) {
				Log.i(TAG, "service null -- stray signal");
				return false;
			}

			if (((WearMailService) serviceRef.get()).boundCount > 0) {
				Log.i(TAG, "Cannot shutdown -- service bound");
				return false;
			}

			if (((WearMailService) serviceRef.get()).player.isActive()) {
				Log.i(TAG, "Cannot shutdown -- player active");
				return false;
			}

			if (((WearMailService) serviceRef.get()).repeatController.hasRepeatsSafely()) {
				Log.i(TAG, "Cannot shutdown -- repeat notifications active");
				return false;
			}

			if (((WearMailService) serviceRef.get()).accountScanner.isBusy()) {
				Log.i(TAG, "Cannot shutdown -- account scan");
				return false;
			}

			if (((WearMailService) serviceRef.get()).batteryScanner.isChecking()) {
				Log.i(TAG, "Cannot shutdown -- battery scan");
				return false;
			}

			if (((WearMailService) serviceRef.get()).smsScanner.isScanning()) {
				Log.i(TAG, "Cannot shutdown -- sms scan");
				return false;
			}

			if (TrafficAlertManager.isSyncing()) {
				Log.i(TAG, "Cannot shutdown -- data scan");
				return false;
			}

			AppLog.info(TAG, "Work complete: Waking up soon ");
			return true;
		}
	}

	// *********************************************************************************************
	// ************************************* LISTENERS
	// ********************************
	// *********************************************************************************************

	/**
	 * listen for events on accounts
	 * 
	 * 
	 */
	private class AccountListener implements AccountManager.AccountListener {
		@Override
		public void onAccountEvent(int event) {
			handler.sendEmptyMessage(16);
		}
	}

	/**
	 * listen for battery scan completion
	 * 
	 * 
	 */
	private class ScanListener implements BatteryAlertChecker.BatteryCheckListener {
		@Override
		public void onCheckRequested() {
			handler.sendEmptyMessage(16);
		}
	}

	/**
	 * listen for events indicating data scans complete
	 * 
	 * 
	 */
	private class DataScanListener implements TrafficAlertManager.TrafficCheckListener {
		@Override
		public void onCheckComplete() {
			handler.sendEmptyMessage(16);
		}
	}

	/**
	 * listen for player events on playback + vibration complete
	 * 
	 * 
	 */
	private class PlayerListener implements MusicService.PlaybackListener {
		@Override
		public void onPlay(boolean started) {
			if (started) {
				Notification notification = buildNotification();
				if (!preferences.getBoolean("show_system_tray_notifications", true)) {
					startForeground(notificationId, notification);
				}
			}
			else { // playback stopping
				if (!player.isPlaying() && !repeatController.hasRepeats()) stopForeground(true);
				else Log.i(TAG, "still active");
				handler.sendEmptyMessage(16);
			}
		}
	}

	private class ConnectionListener2 implements ConnectionMonitor.ConnectionObserver {
		@Override
		public void onConnectionChange(NetworkInfo connectionInfo) {
			if (connectionInfo == null || !connectionInfo.isConnected()) {
				if (connected) {
					AppLog.info(TAG, "Network Connection Lost");
					accountScanner.requestRescan();
				}
				else AppLog.info(TAG, "No network connection");
			}
			else {
				if (connected) {
					AppLog.info(TAG, "Network Connection gained: " + connectionInfo.getTypeName());

					// restart self in new connection, if connected previously (otherwise just report status)
					Intent intent = new Intent();
					intent.setAction(AppConfig.startAction);
					getApplicationContext().sendBroadcast(intent);
				}
				else AppLog.info(TAG, "Network connection: " + connectionInfo.getTypeName());
			}

			connected = true;
		}

	}

	private AccountListener accountListener = new AccountListener();

	private ScanListener scanListener = new ScanListener();

	private DataScanListener dataScanListener = new DataScanListener();

	private PlayerListener playerListener = new PlayerListener();

	private ConnectionListener2 connectionObserver = new ConnectionListener2();

	LicenseCallback licenseCallback = new LicenseCallback();

	private class LicenseCallback implements com.b.a.a.a.h {

		@Override
		public void a(int arg0) {
			AppLog.warning(TAG, "allowed");
			if (!trialAllowed) AlertUtils.requestServiceStart(getApplicationContext());
		}

		@Override
		public void b(int arg0) {
			AppLog.warning(TAG, "not allowed: stopping");
			stopSelf();
		}

		@Override
		public void c(int arg0) {
			AppLog.warning(TAG, "app error");
		}

	}

	

	public static boolean isSupportedVersion() {
		return AlertUtils.Capabilities.isSupported();
	}

	private boolean checkAppVersion0() {
		boolean supported = isSupportedVersion();
		if (!supported)
			AppLog.warning(TAG, "App too old for android version please upgrade  from GooglePlay");
		return supported;
	}

	boolean shouldPurge() {
		boolean result = false;
		try {

			long time = preferences.getLong("purge_time", 0);

			if (time == 0) preferences.edit().putLong("purge_time", System.currentTimeMillis()).commit();
			else {
				if (System.currentTimeMillis() - time > 1000 * 60 * 60 * 24) {
					preferences.edit().putLong("purge_time", System.currentTimeMillis()).commit();
					return true;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return result;
	}

	void startPurge() {
		Thread t = new Thread(new PurgeOldMessagesTask(this));
		t.start();
	}
}
