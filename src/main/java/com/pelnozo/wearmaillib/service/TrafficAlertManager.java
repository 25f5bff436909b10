/*
 * Tracks wifi and cellular byte usage in shared preferences and fires data-plan alerts when
 * cellular usage crosses stored thresholds. syncTraffic first calls checkPlanReset, then diffs the
 * TrafficStats counters against the bases saved at the last sync or reset. It adds the difference
 * to the stored totals, moves the bases to the current counters and evaluates the untriggered
 * alert rows. resetUsage zeroes the totals, rebases and clears every alert's triggered flag. Both
 * methods are static synchronized and so serialize on the class lock, while the syncing and
 * resetting flags stop a second background thread from starting until TrafficSyncTask or
 * TrafficResetTask clears them.
 */
package com.pelnozo.wearmaillib.service;

import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.TrafficStats;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.pelnozo.wearmaillib.AlertUtils;
import com.pelnozo.wearmaillib.Resources;
import com.pelnozo.wearmaillib.activity.MainActivity2;
import com.pelnozo.wearmaillib.log.Logger;
import com.pelnozo.wearmaillib.provider.ProviderUris;

import java.util.Calendar;

/**
 * Class which manages network alerts
 * 
 */
public class TrafficAlertManager {
    public interface TrafficCheckListener {
        void onCheckComplete();
    }

    private static final String TAG = TrafficAlertManager.class.getName();

    /**
     * Set by startSyncInBackground and cleared by TrafficSyncTask when its run ends; volatile so
     * isSyncing sees the update made on the worker thread.
     */
    static volatile boolean syncing = false;
    /**
     * Notified by TrafficSyncTask after each background sync, whether the sync finished normally
     * or threw.
     */
    static TrafficCheckListener listener = null;
    /**
     * Guards startResetInBackground the way syncing guards syncs; TrafficResetTask clears it when
     * its run ends.
     */
    static boolean resetting = false;


    /**
     * Clears the listener registered to receive notifications when traffic
     * syncs complete.
     */
    public static void clearListener(TrafficCheckListener listener) {
        // The argument is ignored: the shared listener is nulled whichever instance is passed.
        TrafficAlertManager.listener = null;
    }


    /**
     * Starts a sync of traffic data to calculate Wifi/mobile usage
     */
    public static void startSyncInBackground(Context context) {
        if (!syncing) {
            // The flag is set before the thread starts, so a call made while the sync is running
            // starts nothing.
            syncing = true;
            TrafficSyncTask task = new TrafficSyncTask(context);
            Thread t = new Thread(task);
            t.start();
        }
    }

    /**
     * Measures the difference between the current traffic data and the base
     * measurements taken upon the last sync or reset.
     * Adds the difference to the totals in the shared preferences and moves the bases
     * to the current data
     */
    static synchronized void syncTraffic(Context context) {
        // Check Cellular data plan reset day
        checkPlanReset(context);

        // Read after checkPlanReset so that a reset's new bases are the ones diffed here, and
        // traffic from before the reset is not added to the fresh totals.
        long totalRxBytes = TrafficStats.getTotalRxBytes();
        long totalTxBytes = TrafficStats.getTotalTxBytes();

        // TrafficStats returns UNSUPPORTED when a counter is unavailable; without total counters
        // nothing is recorded and no alerts are checked.
        if( totalRxBytes == TrafficStats.UNSUPPORTED || totalTxBytes == TrafficStats.UNSUPPORTED ) {
            Logger.warning(TAG, "Device does not support traffic statistics");
        } else {
            long mobileRxBytes = TrafficStats.getMobileRxBytes();
            long mobileTxBytes = TrafficStats.getMobileTxBytes();

            if( mobileRxBytes == TrafficStats.UNSUPPORTED || mobileTxBytes == TrafficStats.UNSUPPORTED ) {
                Logger.warning(TAG, "Device does not support cellular traffic statistics");
                // Treating missing cellular counters as zero makes every byte count as wifi usage.
                mobileRxBytes = 0;
                mobileTxBytes = 0;
            }

            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            long totalRxBase = preferences.getLong("traffic_stats_total_base", 0);
            long mobileRxBase = preferences.getLong("traffic_stats_mobile_base", 0);
            long totalTxBase = preferences.getLong("traffic_stats_total_transmit_base", 0);
            long mobileTxBase = preferences.getLong("traffic_stats_mobile_transmit_base", 0);

            // A counter that has fallen below its base, as when counters restart after a device
            // reboot, gets a zero base, so the whole current counter is counted instead of a
            // negative difference.
            totalRxBase = clampBase(context, totalRxBase, totalRxBytes, "traffic_stats_total_base");
            mobileRxBase = clampBase(context, mobileRxBase, mobileRxBytes, "traffic_stats_mobile_base");
            totalTxBase = clampBase(context, totalTxBase, totalTxBytes, "traffic_stats_total_transmit_base");
            mobileTxBase = clampBase(context, mobileTxBase, mobileTxBytes, "traffic_stats_mobile_transmit_base");

            // Example: receive base/current are 1000/3000 total and 400/1400 mobile, and transmit
            // base/current are 500/1500 total and 100/300 mobile. Mobile usage is then 1000 + 200
            // = 1200 and total usage 2000 + 1000 = 3000.
            long currentMobileUsage = mobileRxBytes - mobileRxBase + mobileTxBytes - mobileTxBase;
            long newMobileUsage = currentMobileUsage + preferences.getLong("cellular_usage", 0);

            long currentTotalUsage = totalRxBytes - totalRxBase + totalTxBytes - totalTxBase;
            // Total counters include mobile traffic, so subtracting it leaves the wifi share: 3000
            // - 1200 = 1800 in the example.
            currentTotalUsage -= currentMobileUsage;
            long newTotalUsage = currentTotalUsage  + preferences.getLong("wifi_usage", 0);

            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong("cellular_usage", newMobileUsage);
            editor.putLong("wifi_usage", newTotalUsage);
            // The current counters become the next bases, so the following sync adds only new
            // traffic.
            editor.putLong("traffic_stats_total_base", totalRxBytes);
            editor.putLong("traffic_stats_mobile_base", mobileRxBytes);
            editor.putLong("traffic_stats_total_transmit_base", totalTxBytes);
            editor.putLong("traffic_stats_mobile_transmit_base", mobileTxBytes);
            editor.commit();

            // Alerts compare against cumulative cellular usage since the last reset, not just this
            // sync's increment.
            checkDataAlerts(context, newMobileUsage);
        }
    }

    private static long clampBase(Context context, long baseValue, long currentValue, String preferenceKey){
        if (baseValue > currentValue) {
           baseValue = 0;
            Logger.warning(TAG, "Warning network base statistics not correct");
           // Persists the zeroed base at once; syncTraffic overwrites it with the current counter
           // later in the same sync.
           SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
           editor.putLong(preferenceKey, 0);
           editor.commit();
        }
        return baseValue;
    }


    /**
     * @return true if the traffic stats are currently being synced on a
     * background thread
     */
    public static boolean isSyncing() {
        return syncing;
    }

    private static void checkDataAlerts(Context context, long cellularDataUsage) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        ContentResolver resolver = context.getContentResolver();


        MusicService notifier = MusicService.getInstance(context);
        Cursor cursor = null;
        try {
            // Only rows not yet triggered are read, so a row marked below is skipped until
            // resetUsage clears its flag.
            cursor = resolver.query(
                    ProviderUris.dataUri,
                    null,
                    "triggered=0",
                    null,
                    null);

            while(cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndex("_id"));
                int triggerType = cursor.getInt(cursor.getColumnIndex("triggerType"));
                int triggerValue = cursor.getInt(cursor.getColumnIndex("triggerLevel"));
                int enabled = cursor.getInt(cursor.getColumnIndex("enabled"));

                // Disabled rows are never evaluated and stay untriggered.
                boolean triggered =  enabled == 1 && isAlertTriggered(context, triggerType, triggerValue, cellularDataUsage);
                if(triggered){
                    // With alerts turned off the row is not marked triggered, so it is evaluated
                    // again on the next sync.
                    if(prefs.getBoolean("alerts_enabled", true)){

                        AlertUtils.wakeScreen(context);
                        // master_switch suppresses the tray notification, popup and sound playback
                        // but not accessory alerts.
                        boolean master_switch = prefs.getBoolean("master_switch", false);
                        boolean override = cursor.getInt(cursor.getColumnIndex("overrideNotifications")) == 1 ? true : false;

                        if(AlertUtils.shouldShowSystemTray(context, override, cursor.getInt(cursor.getColumnIndex("showSystemTray")) == 1)){
                            if(!master_switch) showDataNotification(context, triggerType, triggerValue);
                        }
                        String msg = buildDataMessage(context, triggerType, triggerValue);
                        if(AlertUtils.shouldShowPopup(context, override, cursor.getInt(cursor.getColumnIndex("showPopup")) == 1)){
                            if(!master_switch)AlertUtils.openPopupOrBroadcast(context, -1, context.getString(Resources.String.data_notification_title), "", msg, "", 0, "", 3);
                        }
                        if(AlertUtils.shouldShowAccessory(context, override, cursor.getInt(cursor.getColumnIndex("showAccessory")) == 1)){
                            AlertUtils.sendPebbleNotification(context, context.getString(Resources.String.data_notification_title), msg);
                            AlertUtils.sendSonyNotification(context, context.getString(Resources.String.data_notification_title), msg);
                            AlertUtils.sendLiveViewAlert(context, context.getString(Resources.String.data_notification_title), msg);
                            int vibrateOn = prefs.getInt("vibrate", 500);
                            int vibrateOff = prefs.getInt("pause", 500);
                            int vibrateRepeats = prefs.getInt("cycles", 3);
                            AlertUtils.sendMetaWatchAlert(context, context.getString(Resources.String.data_notification_title), msg, vibrateOn, vibrateOff, vibrateRepeats);
                            AlertUtils.sendMotoActvAlert(context, context.getString(Resources.String.data_notification_title), msg);
                            AlertUtils.sendToqAlert(context, "-1", context.getString(Resources.String.data_notification_title), "", msg);
                        }
                        ContentValues dataValues = new ContentValues();
                        DatabaseUtils.cursorRowToContentValues(cursor, dataValues);
                        if(!master_switch){
                            ContentValues messageValues = ProviderUris.MessageUtils.loadVibrateValues(context, cursor.getString(cursor.getColumnIndex("vibrateId")));
                            notifier.playSimpleAlert(dataValues, messageValues, msg);
                        }

                        // Cleared so the update writes only the triggered column, not the whole
                        // copied row.
                        dataValues.clear();
                        dataValues.put("triggered", 1);
                        // Marking by _id makes each alert fire once per plan period; any count
                        // other than one updated row is logged.
                        int rows = resolver.update(ProviderUris.dataUri, dataValues, "_id=?", new String[]{id});
                        if(rows != 1){
                            Logger.error(TAG, "update error: " + dataValues);
                        }
                    } else {
                        Logger.warning(TAG, "network data alert: ALERTS_ENABLED: false");
                    }
                }
            }
        } finally {
            if(cursor != null){
                cursor.close();
            }
        }
    }

    private static boolean isAlertTriggered(Context context, int triggerType, int triggerValue,
                                            long cellularDataUsage) {
        boolean triggered;
        // Trigger type 1 means megabytes; every other value is treated as a percentage of the plan
        // limit.
        if (triggerType == 1) {
            // Trigger type = MB
            triggered = isMbReached(triggerValue, cellularDataUsage);
        } else {
            // Trigger type = Percent
            triggered = isPercentReached(context, triggerValue, cellularDataUsage);
        }
        return triggered;
    }

    private static boolean isPercentReached(Context context, int percentToTrigger, long cellularDataUsage) {
        boolean triggered = false;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        // The limit is stored in megabytes and converted to bytes in long arithmetic; a limit of
        // 0, the default, means percentage alerts never fire.
        int maxdata = preferences.getInt("cellular_data_limit", 0);
        long maxdataB = maxdata * 1024L * 1024; //to bytes

        if(maxdataB != 0){

            // Example: a 1000 MB limit with 750 MB used gives 75.0, which meets any threshold up
            // to 75. The int cast truncates, so 74.9 does not meet 75.
            double percentage = (double) cellularDataUsage / maxdataB * 100.0;

            if((int) percentage >= percentToTrigger) {
                triggered = true;
            }
        }

        return triggered;
    }

    private static boolean isMbReached(int mbToTrigger, long cellularDataUsage) {
        boolean triggered = false;
        //Convert to Bytes
        long triggerValue = mbToTrigger * 1024L * 1024;
        // The threshold is computed in long arithmetic so large values cannot overflow int; 500 MB
        // is 524,288,000 bytes, and usage equal to it triggers.
        if(cellularDataUsage >= triggerValue) {
            triggered = true;
        }
        return triggered;
    }
    /**
     * Check to see if it time to reset the counter.
     *
     * @return true if a reset was performed
     */
    public static boolean checkPlanReset(Context context) {
        boolean reset = false;

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Day of the month the plan resets; with the default 0 every date is at least 1, so the
        // on-day branch is always taken.
        int resetDay = preferences.getInt("plan_rests_on_day", 0);
        Calendar cal = Calendar.getInstance();

        // On or after the reset day the last reset must fall in the current month, and before it
        // in the previous month. Example: reset day 15 and last reset stamped 15 February. On 20
        // March the months differ, so usage resets with a 20 March stamp; on 10 March February
        // counts as current and nothing happens.
        if( cal.get(Calendar.DATE) >= resetDay) {
            // Reset on the day
            if (!isResetTimeCurrent(context, true)) {
                reset = true;
                // Do the reset
                resetUsage(context, true);
                Logger.info(TAG, "Reset network statistics, reset day: " + resetDay);

            }
        } else {
            // Reset after the day
            if (!isResetTimeCurrent(context, false)) {
                // A late reset is stamped one month back, so later checks before the reset day
                // find it current until the on-day branch takes over.
                reset = true;
                // Do the reset
                resetUsage(context, false);
                Logger.info(TAG, "Reset network statistics late, reset day: " + resetDay);
            }
        }
        return reset;
    }

    private static boolean isResetTimeCurrent(Context context, boolean resetOnDay) {
        boolean resetTimeIsCurrent = true;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The default 0 is the epoch, which matches neither the current nor the previous month, so
        // the first check resets.
        long resetTimeLong = preferences.getLong("plan_rests_on_day_time", 0);

        Calendar resetCal = Calendar.getInstance();
        resetCal.setTimeInMillis(resetTimeLong);
        int resetMonth = resetCal.get(Calendar.MONTH);
        int resetYear = resetCal.get(Calendar.YEAR);

        if (resetOnDay) {
            Calendar cal = Calendar.getInstance();
            int curMonth = cal.get(Calendar.MONTH);
            int curYear = cal.get(Calendar.YEAR);
            // Only month and year are compared; the day within the month is ignored.
            if (curMonth != resetMonth || curYear != resetYear) {
                resetTimeIsCurrent = false;
            }
        } else {
            Calendar cal = Calendar.getInstance();
            // Compared against the month before today, which Calendar rolls across a year
            // boundary, so January gives December of the previous year.
            cal.add(Calendar.MONTH, -1);
            int curMonth = cal.get(Calendar.MONTH);
            int curYear = cal.get(Calendar.YEAR);
            if (curMonth != resetMonth || curYear != resetYear) {
                resetTimeIsCurrent = false;
            }
        }

        return resetTimeIsCurrent;
    }

    /**
     * Starts a reset of the stored traffic data on a background thread.
     */
    public static void startResetInBackground(Context context) {
        if (!resetting) {
            TrafficResetTask task = new TrafficResetTask(context);
            resetting = true;
            Thread t = new Thread(task);
            t.start();
        }
    }


    /**
     * Resets wifi and cellular usage to zero
     * and resets the base traffic stats
     */
    static synchronized void resetUsage(Context context, boolean now) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        Calendar cal = Calendar.getInstance();

        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("wifi_usage", 0);
        editor.putLong("cellular_usage", 0);

        // now stamps the current time; otherwise the stamp moves one month back, as
        // checkPlanReset's late branch expects.
        if (now) {
            editor.putLong("plan_rests_on_day_time", cal.getTimeInMillis() );
        } else {
            cal.add(Calendar.MONTH, -1);
            editor.putLong("plan_rests_on_day_time", cal.getTimeInMillis());
        }

        long totalRXBytes = TrafficStats.getTotalRxBytes();
        long mobileRXBytes = TrafficStats.getMobileRxBytes();
        long totalTXBytes = TrafficStats.getTotalTxBytes();
        long mobileTXBytes = TrafficStats.getMobileTxBytes();

        // Unsupported (negative) counters are stored as zero
        if( mobileRXBytes < 0 ) {
            mobileRXBytes = 0;
        }
        if( totalTXBytes < 0 ) {
            totalTXBytes = 0;
        }
        if( mobileTXBytes < 0 ) {
            mobileTXBytes = 0;
        }
        if( totalRXBytes < 0 ) {
            totalRXBytes = 0;
        }
        // Storing the current counters as bases means the next sync counts only traffic made after
        // this reset.
        editor.putLong("traffic_stats_total_base", totalRXBytes);
        editor.putLong("traffic_stats_mobile_base", mobileRXBytes);
        editor.putLong("traffic_stats_total_transmit_base", totalTXBytes);
        editor.putLong("traffic_stats_mobile_transmit_base", mobileTXBytes);

        editor.commit();

        // Reset the data alert table
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("triggered", 0);
        // A null selection updates every data alert row, re-arming all of them for the new period;
        // zero rows means no alerts are defined.
        int rows = resolver.update(ProviderUris.dataUri, values, null, null);
        if (rows == 0) {
            Log.i(TAG, "No data plan");
        } else {
            Logger.info(TAG, "data plan reset");
        }
    }

    private static void showDataNotification(Context context, int triggerType, int triggerValue) {
        String tickerTxt = buildDataMessage(context, triggerType, triggerValue);

        String title = context.getString(Resources.String.data_notification_title);

        Intent intent = new Intent(context, MainActivity2.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);

        // Posted under fixed id 128, distinct from the battery alert's 32, so neither notification
        // replaces the other; tapping it opens MainActivity2.
        AlertUtils.postNotification(context, 128, -1, tickerTxt, title, tickerTxt, null,
                                    null, NotificationCompat.PRIORITY_HIGH, pendingIntent);

    }

    private static String buildDataMessage(Context context, int triggerType, int triggerValue) {
        String tickerTxt;

        // Mirrors isAlertTriggered: type 1 selects the megabyte wording and any other type the
        // percentage wording.
        if(triggerType == 1) {
            tickerTxt = buildMbMessage(context, triggerValue);
        } else {
            tickerTxt = buildPercentMessage(context, triggerValue);
        }
        return tickerTxt;
    }

    private static String buildPercentMessage(Context context, int percent) {
        String tickerTxt;
        tickerTxt = context.getString(Resources.String.cellular_notification_percent_ticker_text);
        // The percentage is the first format argument and a literal percent sign the second.
        tickerTxt = String.format(tickerTxt, percent, "%");
        return tickerTxt;
    }

    private static String buildMbMessage(Context context, int mb) {
        String tickerTxt;
        tickerTxt = context.getString(Resources.String.cellular_notification_mb_ticker_text);
        tickerTxt = String.format(tickerTxt, mb);
        return tickerTxt;
    }
}
