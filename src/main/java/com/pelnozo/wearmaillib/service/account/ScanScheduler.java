/*
 * Decides when account scans are due and keeps one repeating alarm that broadcasts the scan
 * action. scheduleFromAccounts reads the check intervals of non-hidden accounts,
 * computeWakeInterval folds them by greatest common divisor into one wake period, and setAlarm
 * registers that period on the elapsed-realtime clock. isScanWindowOpen compares stored last scan
 * times against the same clock. Those times live in the accounts table of the provider and are
 * written by updateLastScanTime and resetLastScanTimes.
 */
package com.pelnozo.wearmaillib.service.account;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Log;

import com.pelnozo.wearmaillib.AppConfig;
import com.pelnozo.wearmaillib.AppLog;
import com.pelnozo.wearmaillib.provider.ProviderUris;
import com.pelnozo.wearmaillib.service.WearMailServiceStarter;

public class ScanScheduler {

    private final static String LOG_TAG = ScanScheduler.class.getName();

    /**
     * Ten minutes in milliseconds; used in place of any account whose check interval is -1.
     */
    public static int DEFAULT_CHECK_INTERVAL = (10 * 60) * 1000;
    /**
     * Starting value and upper bound of the wake interval, so the alarm fires at least every 30
     * minutes.
     */
    public static int MAX_WAKE_INTERVAL = (30 * 60) * 1000; // 30 min interval
    /**
     * Static, so it is shared by all instances; holds the elapsed-realtime of the next scan set by
     * the latest scheduleFromCursor call.
     */
    public static long lastScheduledTime = 0;
    private Context context;

    public ScanScheduler(Context context) {
        this.context = context;
    }

    /*
     * The scan window is open when more time than the check interval (less ten
     * seconds) has passed since the last scan, or when the last scan time lies
     * in the future.
     */
    public boolean isScanWindowOpen(String description, int checkInterval, long lastScan) {
        boolean isOpen = false;
        String outputMsg;

        Long elapsedRealTime = SystemClock.elapsedRealtime();
        long testInterval = (elapsedRealTime - lastScan);
        // The ten-second slack lets an alarm that fires slightly early still open the window.
        // Example: a 600000 ms interval gives 590000, so a scan last run 595000 ms ago is due.
        long deltaInterval = checkInterval - (10 * 1000);
        Log.i(LOG_TAG, "now: " + elapsedRealTime + ", last: " + lastScan + ", diff: " + testInterval + ", delta interval: " + deltaInterval);

        if (testInterval > deltaInterval) {
            outputMsg = "Scan window open: " + description;
            isOpen = true;
            AppLog.info(LOG_TAG, outputMsg);
        } else if (testInterval < 0) {
            outputMsg = "Last scan in the future: " + description;
            isOpen = true;
            AppLog.info(LOG_TAG, outputMsg);
        }

        return isOpen;
    }

    public static void updateLastScanTime(Context context, int accountId, long lastScanTime) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues cv = new ContentValues();
        cv.put("lastScanTime", lastScanTime);
        String accountIdAsString = Integer.toString(accountId);
        String where = "_id=?";
        Uri uri = ProviderUris.accountUri;
        String[] whereArgs = {accountIdAsString};
        // Matches the row by _id; any count other than one is only logged as the account having
        // been removed, and no exception is raised.
        int changes = resolver.update(uri, cv, where, whereArgs);
        if (changes != 1) {
            AppLog.info(LOG_TAG, "Update of last scan time failed -> Account was deleted");
        }
    }

    public void scheduleFromAccounts() {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;

        try {
            String[] columns = {"checkInterval"};
            // Hidden accounts are left out, so their intervals cannot shorten the wake period.
            String where = "hidden=0";
            cursor = resolver.query(ProviderUris.accountUri, columns,
                    where, null, null);
            scheduleFromCursor(cursor);
        } finally {
            // Closed in finally so the cursor is released even if scheduling throws; a null query
            // result yields the maximum interval.
            if (cursor != null) cursor.close();
        }
    }

    public void scheduleFromCursor(Cursor cursor) {
        int wakeInterval = computeWakeInterval(cursor);

        long elapsedTime = SystemClock.elapsedRealtime();
        // The first trigger is one full wake interval from now, on the elapsedRealtime clock that
        // ELAPSED_REALTIME_WAKEUP expects.
        long scanTime = elapsedTime + wakeInterval;
        lastScheduledTime = scanTime;
        Log.i(LOG_TAG, "scanning in minutes: " + wakeInterval / 60000);

        Log.i(LOG_TAG, "scan elapse real time: " + scanTime);

        setAlarm(scanTime, wakeInterval);

    }

    /**
     * Using the cursor, computes the wake interval as the greatest common divisor
     * of the maximum wake interval and the accounts' check intervals
     * (push accounts count with the default check interval).
     */
    private int computeWakeInterval(Cursor cursor) {
        int wakeInterval = MAX_WAKE_INTERVAL;

        if (cursor != null) {
            String outputMsg;
            // Rewinds before iterating so a cursor the caller has already moved is still read from
            // its first row.
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                int accountInterval = cursor.getInt(cursor.getColumnIndex("checkInterval"));
                if (accountInterval == -1) {
                    accountInterval = DEFAULT_CHECK_INTERVAL;
                }
                // Example: starting at 1800000, an account of 900000 gives 900000, then the
                // default 600000 gives 300000, a five-minute wake. An interval of 0 leaves the
                // value unchanged, since gcd(a, 0) is a.
                wakeInterval = gcd(wakeInterval, accountInterval);
            }

            int wakeIntervalInMinutes = wakeInterval / 60000;
            outputMsg = "Wake up in: " + wakeIntervalInMinutes + " minutes";
            AppLog.info(LOG_TAG, outputMsg);
        }
        return wakeInterval;
    }

    // Calculate the greatest common divisor of two numbers.

    public int gcd(int a, int b) {
        // Euclid's algorithm by recursion; once b is zero the answer is a.
        return b != 0 ? gcd(b, a % b) : a;
    }

    // Set a repeating alarm that broadcasts the scan action

    private void setAlarm(long interval, int wakeInterval) {
        Intent intent = new Intent(AppConfig.scanAction);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            // The second argument is the first trigger time, not a period. Request code 0 with
            // FLAG_UPDATE_CURRENT makes each call replace the earlier alarm for the same intent
            // instead of adding another.
            alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    interval, wakeInterval, PendingIntent.getBroadcast(context, 0, intent
                            , PendingIntent.FLAG_UPDATE_CURRENT));
        }
    }

    public boolean isAlarmSet() {
        // check if alarm is set
        boolean isAlarmSet = false;
        Intent intent = new Intent(AppConfig.scanAction);
        // FLAG_NO_CREATE returns null instead of creating an entry when no matching pending
        // broadcast exists, so the check leaves nothing behind.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_NO_CREATE);
        if (pendingIntent != null) {
            isAlarmSet = true;
        }

        if (isAlarmSet) {
            Log.d(LOG_TAG, "Alarm set");
        } else {
            Log.d(LOG_TAG, "Alarm not set");
        }

        return isAlarmSet;
    }

    public void cancelAlarm() {
        Intent intent = new Intent(context, WearMailServiceStarter.class);
        intent.setAction(AppConfig.scanAction);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Cancels the alarm whose pending intent matches this one by action, component and request
        // code 0.
        if (alarmManager != null) alarmManager.cancel(PendingIntent.getBroadcast(context, 0, intent
                , PendingIntent.FLAG_UPDATE_CURRENT));
    }

    public void resetLastScanTimes() {
        ContentResolver resolver = context.getContentResolver();
        ContentValues cv = new ContentValues();
        cv.put("lastScanTime", 0);
        // A null selection updates every account row; zero changed rows is only logged.
        int changes = resolver.update(ProviderUris.accountUri, cv, null, null);
        if (changes <= 0) {
            AppLog.info(LOG_TAG, "Update failed: Last Scan Time: ");
        }
    }
}
