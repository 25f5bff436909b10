package com.pelnozo.wearmaillib.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import com.pelnozo.wearmaillib.AppConfig;
import com.pelnozo.wearmaillib.AppLog;

/**
 * Foreground service that listens for battery, connectivity, doze and screen-on broadcasts through
 * WearMailServiceStarter. It also keeps a repeating 15-minute alarm aimed at that receiver.
 */
public class WearMailEnvService extends Service {
  private static final String    TAG      = WearMailEnvService.class.getName();

  private static final String CHANNEL_ID = "environment_service";
  private static final String CHANNEL_NAME = "Environment service";

  private final WearMailServiceStarter receiver = new WearMailServiceStarter();


  public WearMailEnvService() {
  }

  @Override
  public void onCreate() {
    // This runs first so the foreground notification is posted before any other work.
    startForegroundNotification();

    AppLog.info(TAG, "Environmental service created");

    //
    // Service should not run?
    //

    final SharedPreferences prefs =
      PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

    // The service is enabled when the preference was never set. stopSelf only requests a stop, so
    // the rest of onCreate still runs.
    if (!prefs.getBoolean("enable_environment_service", true)) {
      stopSelf();
    }

    //
    // Schedule heartbeat
    //

    AppLog.info(TAG, "setting heartbeat: 15 mins");
    scheduleHeartbeat();

    //
    // Register for notifications
    //

    IntentFilter iFilter = new IntentFilter();

    // Battery charging state
    AppLog.info(TAG, "monitoring battery events");
    // Battery and screen-on broadcasts are delivered only to receivers registered at runtime, not
    // through the manifest.
    iFilter.addAction(Intent.ACTION_BATTERY_CHANGED);

    // Connected to network?
    AppLog.info(TAG, "monitoring network changes");
    iFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

    // Device in doze mode?
    AppLog.info(TAG, "monitoring doze updates");
    iFilter.addAction(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED);

    // Display is on?
    AppLog.info(TAG, "monitoring screen on and off updates");
    iFilter.addAction(Intent.ACTION_SCREEN_ON);

    //
    // Add receiver
    //

    getApplicationContext().registerReceiver(receiver, iFilter);
  }

  /**
   * Must unregister on the application context, the same one used for registration in onCreate.
   */
  @Override
  public void onDestroy() {
    // Unregister receiver
    getApplicationContext().unregisterReceiver(receiver);

    AppLog.warning(TAG, "Environmental service destroyed");
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  private void scheduleHeartbeat() {
    // Get alarm service
    final AlarmManager manager =
            (AlarmManager)getApplicationContext().getSystemService(Context.ALARM_SERVICE);
    if (manager != null) {
      // Pending intent for starter broadcast receiver
      final PendingIntent pendingIntent = createHeartbeatIntent();

      try {
        // 60000 * 15 = 900000 ms, which is 15 minutes. The first alarm fires 15 minutes from now.
        // Elapsed realtime keeps counting during sleep, and WAKEUP wakes the device.
        manager.setRepeating( AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + 60000 * 15,
                60000 * 15,
                pendingIntent);
      } catch (SecurityException e) {
        // Faulty device!
        AppLog.error(TAG, "Defective device: cannot set alarm");
      }
    }
  }

  private PendingIntent createHeartbeatIntent() {
    return PendingIntent.getBroadcast(getApplicationContext(),
            0,
            createStarterIntent(),
            PendingIntent.FLAG_UPDATE_CURRENT);
  }

  private Intent createStarterIntent() {
    final Intent intent = new Intent(AppConfig.pingAction);
    final Context context = getApplicationContext();

    // The explicit component makes the broadcast reach only WearMailServiceStarter.
    intent.setComponent(new ComponentName(context, WearMailServiceStarter.class));

    return intent;
  }
  public void startForegroundNotification() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      // Minimum importance with no sound or badge keeps the persistent notification quiet. This
      // branch is skipped below Android O.
      NotificationChannel chan = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_MIN);
      chan.setSound(null, null);
      chan.setShowBadge(false);
      NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
      manager.createNotificationChannel(chan);

      NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);
      Notification notification = notificationBuilder.setSmallIcon(android.R.drawable.stat_notify_sync).setContentTitle("Syncing").setContentText("Checking for mail").build();
      // The notification id must be nonzero, because startForeground rejects 0.
      startForeground(2, notification);
    }
  }
}
