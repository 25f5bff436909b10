/*
 * Turns one stored alert into every configured notification channel: a status-bar notification, a
 * popup, messages to each connected watch accessory, an optional automatic reply, a spoken or
 * sound alert and a history row. showAlert reads the alert row's settings and the user's shared
 * preferences to decide which channels fire, and it returns early when alerts are disabled or
 * do-not-disturb is on. When repeat is enabled, the alert is queued in a static list shared by all
 * instances, and one AlarmManager alarm is set for the entry due soonest. When that alarm fires,
 * onRepeatAlarm reloads the alert row and message, sends them again through notifyFromMessage, and
 * then arms the alarm for the next entry.
 */
package com.pelnozo.wearmaillib.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.obtetra.encrypt.SimpleCrypto;
import com.pelnozo.wearmaillib.AlertUtils;
import com.pelnozo.wearmaillib.AppConfig;
import com.pelnozo.wearmaillib.FolderStats;
import com.pelnozo.wearmaillib.Resources;
import com.pelnozo.wearmaillib.activity.MainActivity2;
import com.pelnozo.wearmaillib.ews.EwsDriver;
import com.pelnozo.wearmaillib.log.Logger;
import com.pelnozo.wearmaillib.provider.ProviderUris;

import java.util.ArrayList;
import java.util.LinkedList;

import org.jsoup.Jsoup;

/**
 * Normally reached through getInstance. The notifier keeps per-instance state (lastNotifyTime,
 * context, prefs), so several instances would each keep their own throttle time.
 */
public class EmailAlertNotifier {
    public final static String TAG = EmailAlertNotifier.class.getName();

    /**
     * Singleton slot set by getInstance. It holds the first Context passed in, and every later
     * call reuses that Context.
     */
    private static EmailAlertNotifier instance = null;
    private Context context;
    // alerts waiting to be repeated, shared by all instances
    private static LinkedList<FolderStats> repeatNotifications = new LinkedList<FolderStats>();
    private MusicService notificationHelper;
    /**
     * Elapsed-realtime stamp of the last status-bar notification. It starts at 0, so
     * wasAlertedRecently can only be true within two seconds of boot until a notification has been
     * posted.
     */
    private long lastNotifyTime;
    private SharedPreferences prefs;

    /**
     * The preferences and the sound helper are fetched once here and used for the life of the
     * instance.
     */
    EmailAlertNotifier(Context context) {
        this.context = context;
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        notificationHelper = MusicService.getInstance(this.context);
    }

    /**
     * Loads the message row whose _id equals alertId and decrypts its sender, subject, preview and
     * full body before handing them to showAlert. A field that fails to decrypt is logged, and its
     * stored value is used as it is. The accountId and type columns are unboxed to int, so a null
     * in either throws.
     */
    private void notifyFromMessage(ContentValues alertValues,
                                   int alertId,
                                   String name,
                                   EwsDriver client, boolean isRepeat) {
        ContentValues messageValues = loadMessageValues(alertId);
        if (messageValues == null) {
            Logger.error(TAG, "cannot load message for notification: " + alertId);
            return;
        }
        String senderName = messageValues.getAsString("data2");
        try {
            senderName = SimpleCrypto.decrypt(context, "CRYPTO_KEY_PLACEHOLDER", senderName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String subject = messageValues.getAsString("data4");
        try {
            subject = SimpleCrypto.decrypt(context, "CRYPTO_KEY_PLACEHOLDER", subject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The placeholder is applied after decryption so that an empty decrypted subject still
        // gets a visible title.
        if (TextUtils.isEmpty(subject)) {
           subject = "(No Subject)";
        }
        String replyTo = messageValues.getAsString("replyTo");
        int accountId = messageValues.getAsInteger("accountId");
        String preview = messageValues.getAsString("data3");
        try {
            preview = SimpleCrypto.decrypt(context, "CRYPTO_KEY_PLACEHOLDER", preview);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String fullBody = messageValues.getAsString("accessoryBody");
        try {
            fullBody = SimpleCrypto.decrypt(context, "CRYPTO_KEY_PLACEHOLDER", fullBody);
        } catch (Exception e) {
            e.printStackTrace();
        }
        int type = messageValues.getAsInteger("type");
        String folder = messageValues.getAsString("folder");
        String remoteId = messageValues.getAsString("msgId");

        showAlert(alertValues, alertId, type, senderName, replyTo, subject,
                preview, fullBody, accountId, folder, remoteId, name, client, isRepeat);
    }

    /**
     * Runs every channel in a fixed order: throttle, wake, status bar, popup, accessories and
     * repeat scheduling, auto-reply, sound, then history. The integer settings read from
     * alertValues are unboxed with == 1 or assigned to int, so a missing column throws a
     * NullPointerException. For type 0 the alert is treated as an email, and the accessory text
     * includes the full body. For any other type, only the subject is sent.
     */
    public void showAlert(ContentValues alertValues, int alertId,
                          int type, String sender, String email,
                          String subject, String preview, String fullBody,
                          int accountId, String folder, String remoteId,
                          String name, EwsDriver client, boolean isRepeat) {

        // Example: for type 0 with subject "Lunch" and body "At noon", the text is "Lunch\n\nAt
        // noon". For any other type it is just "Lunch".
        String messageBody = (type == 0) ? (subject + "\n\n" + fullBody) : subject;
        boolean enabledAlerts = prefs.getBoolean("alerts_enabled", true);
        if (!enabledAlerts) {
            Logger.info(TAG, "Alerts disabled");
            return;
        }

        if (AlertUtils.isInDoNotDisturb(prefs)) {
            Logger.info(TAG, "Do not disturb on");
            return;
        }

        // If the previous status-bar notification was posted 2000 ms ago or less, this blocks the
        // calling thread for two seconds so that the two alerts do not overlap.
        if (wasAlertedRecently()) {
            int millis = 2000;
            sleepMillis(millis);
        }

        // The vibrate row is loaded through the id stored on the alert. Its pattern column feeds
        // the status-bar notification, and the whole row is passed to playAlert.
        String tomJson = alertValues.getAsString("vibrateId");
        ContentValues messageValues = ProviderUris.MessageUtils.loadVibrateValues(
                context, tomJson);

        boolean wearAccessoryEnabled = AlertUtils.isWearAccessoryEnabled(context);
        // Resetting the count to 1 before postNotification runs means that, with the wear
        // accessory enabled, the summary path can still be chosen.
        resetNotificationCount(wearAccessoryEnabled);

        boolean overrideNotifications = alertValues.getAsInteger(
                "overrideNotifications") == 1;
        // With the wear accessory enabled, the per-alert override is ignored, and the AlertUtils
        // checks decide each channel without it.
        if (wearAccessoryEnabled) {
            overrideNotifications = false;
        }

        AlertUtils.wakeScreen(context);

        boolean masterSwitch = prefs.getBoolean("master_switch", false);
        // When the current accessory is 7, the master switch is cleared in preferences before it
        // is used, so the status bar, popup and sound below are not suppressed.
        masterSwitch = clearMasterSwitchForWear(masterSwitch);
        if (masterSwitch) {
            Logger.info(TAG, "Master switch: Watch only: " +
                    "No status bar (or Android Wear) notifications");
        }

        boolean systemTrayNotification = alertValues.getAsInteger(
                "showSystemTray") == 1;
        String pattern = messageValues.getAsString("pattern");
        int volume = alertValues.getAsInteger("vibrateOnSound");
        if (AlertUtils.shouldShowSystemTray(context, overrideNotifications,
                systemTrayNotification) && !masterSwitch) {
            // The arguments are passed positionally: the account id lands in the bodyType
            // parameter, which postSingleNotification and postSummaryNotification pass on to
            // buildContentIntent as the account id.
            postNotification(context, alertId, type, accountId, name, sender,
                    subject, (type == 0) ? fullBody : null, pattern, volume);
            // Only a posted status-bar notification updates the throttle stamp. Popups and
            // accessory sends do not affect wasAlertedRecently.
            lastNotifyTime = SystemClock.elapsedRealtime();
        }

        boolean showPopup = alertValues.getAsInteger("showPopup") == 1;
        // Because & is used instead of &&, shouldShowPopup is always called, even when the master
        // switch is on.
        if (AlertUtils.shouldShowPopup(context, overrideNotifications, showPopup)
                & !masterSwitch) {
            AlertUtils.openPopupOrBroadcast(context, alertId, sender, email,
                    subject, preview, accountId, name, type);
        }


        // These three values are used only by the metronome-style accessory sender. The defaults
        // are 500 ms vibrate, 500 ms pause and 3 cycles.
        boolean splitMessage = prefs.getBoolean("split_long_emails", false);
        int vibrate = prefs.getInt("vibrate", 500);
        int notification_Pause = prefs.getInt("pause", 500);
        int vibrateCycles = prefs.getInt("cycles", 3);

        boolean bluethoothWear =
                alertValues.getAsInteger("showAccessory") == 1;

        if (AlertUtils.shouldShowAccessory(context, overrideNotifications, bluethoothWear)) {
            // The user-set delay in milliseconds blocks this thread before any accessory message
            // is sent. It does not delay the status bar or popup, which have already been posted.
            applyDelay();

            // In split mode the combined text is paginated, and each page goes to every accessory
            // sender in turn. The full body is paginated separately for the last sender, which
            // takes the subject as its own field.
            if (splitMessage) {
                MessageSplitter splitSenderName = new MessageSplitter(context);
                ArrayList<String> textMessageForPebble =
                        splitSenderName.paginate(messageBody);
                for (String text : textMessageForPebble) {
                    AlertUtils.sendPebbleNotification(context, sender, text);
                    AlertUtils.sendSonyMessageAlert(
                            context, String.valueOf(alertId),
                            String.valueOf(accountId), sender, text,
                            folder, remoteId, email, subject);
                    AlertUtils.sendLiveViewAlert(context, sender, text);
                    AlertUtils.sendMetaWatchAlert(context, sender, text,
                            vibrate, notification_Pause, vibrateCycles);
                    AlertUtils.sendMotoActvAlert(context, sender, text);
                }

                ArrayList<String> textMessageForToq = splitSenderName.paginate(fullBody);
                for (String text : textMessageForToq) {
                    AlertUtils.sendToqAlert(context,
                            String.valueOf(alertId),
                            sender, subject, text);
                }
            } else {
                AlertUtils.sendPebbleNotification(context, sender, messageBody);
                AlertUtils.sendSonyMessageAlert(context,
                        String.valueOf(alertId), String.valueOf(accountId),
                        sender, messageBody, folder, remoteId, email, subject);

                AlertUtils.sendLiveViewAlert(context, sender, messageBody);
                AlertUtils.sendMetaWatchAlert(context, sender,
                        (subject + "\n\n" + messageBody),
                        vibrate, notification_Pause, vibrateCycles);
                AlertUtils.sendMotoActvAlert(context, sender, messageBody);

                AlertUtils.sendToqAlert(context,
                        String.valueOf(alertId),
                        sender, subject, fullBody);
            }
            AlertUtils.sendPebbleAlert(context, alertId);

            String ticker = String.format(
                    context.getString(Resources.String.email_notification_ticker_text), sender);

            // The wear accessory receives its own simple notification here, with the same content
            // intent the status bar would use. This happens even when the master switch suppressed
            // the status-bar notification.
            if (AlertUtils.isWearAccessoryEnabled(context)) {
                AlertUtils.postSimpleNotification(context,
                        alertId, ticker, sender, messageBody,
                        buildContentIntent(type, accountId, name));
            }
            boolean enableRepeat = alertValues.getAsInteger("repeat") == 1;
            if (enableRepeat) {
                // Repeats are scheduled only from the original alert. A resend has isRepeat set to
                // true, so it never queues itself again, and the remaining count is handled by
                // onRepeatAlarm.
                if (!isRepeat) {
                    int repeatCount = alertValues.getAsInteger("repeatCount");
                    int repeatInterval = alertValues.getAsInteger("repeatInterval");
                    scheduleRepeat(
                            alertValues.getAsInteger("_id"),
                            alertId, name, repeatCount, repeatInterval);
                }
            }
        }

        // Auto-reply runs only for the original alert, never for a resend. It needs both the
        // auto_respond flag set to 1 and a non-empty response message.
        if (!isRepeat) {
            int respond = alertValues.getAsInteger("auto_respond");
            String responseMessage = alertValues.getAsString("auto_response");
            boolean autoRespond = (respond == 1 &&
                    !TextUtils.isEmpty(responseMessage));
            if (autoRespond) {
                String id = alertValues.getAsString("_id");
                if (type == 0) {
                    // Email replies are limited by canAutoRespond, which checks the rows written
                    // by recordAutoResponse. SMS replies take the other branch and have no such
                    // limit.
                    if (canAutoRespond(id, subject)) {
                        String replySubject = "Re: " + subject;
                        Logger.info(TAG, "Auto Responding");
                        boolean result = autoRespond(accountId,
                                email, replySubject, responseMessage, client);
                        if (result) {
                            recordAutoResponse(id, replySubject);
                            Logger.info(TAG, "Auto response: Sent");
                        } else {
                            Logger.info(TAG, "Auto response: failed");
                        }
                    } else {
                        Logger.info(TAG, "Previous auto response sent: Not sending");
                    }
                } else {
                    // For SMS, Jsoup strips any HTML markup so that only the plain text of the
                    // response is sent.
                    responseMessage = Jsoup.parse(responseMessage).text();
                    AlertUtils.sendSmsMessage(context, email, responseMessage);
                }
            }
        }

        int soundType = alertValues.getAsInteger("soundType");
        // A soundType of 2 skips playback. The text built for speech is passed to playAlert
        // together with the alert row and the vibrate row.
        if (soundType != 2 && !masterSwitch) {
            String textToSpeech = buildSpeechText(alertValues, sender, subject);
            notificationHelper.playAlert(alertValues, messageValues, textToSpeech);
        }

        int overrideSilent = alertValues.getAsInteger("overrideSilent");
        // The history row names the profile linked to this alert. The auto-reply path instead logs
        // under the active profile.
        String profileName = ProviderUris.Profiles.getProfileName(context, alertValues.getAsString("profile_id"));
        boolean icognito = prefs.getBoolean("icognito", false);
        if (!icognito) {
            AlertUtils.logHistory(context, profileName, sender, subject,
                    soundType, overrideSilent);
        } else {
            Logger.info(TAG, "Icognito: No history update");
        }
    }

    /**
     * Clears the master switch, both in memory and in committed preferences, when the current
     * accessory is 7. Any other accessory value, including the default -1, leaves the switch as it
     * was.
     */
    private boolean clearMasterSwitchForWear(boolean masterSwitch) {
        if (masterSwitch) {
            int current_accessory = prefs.getInt("current_accessory", -1);
            // 7: Android Wear accessory
            if (current_accessory == 7) {
                prefs.edit().putBoolean("master_switch", false).commit();
                Logger.info(TAG, "Setting master switch off: " +
                        "Current accessory Android Wear");
                masterSwitch = false;
            }
        }
        return masterSwitch;
    }

    /**
     * Commits only when the stored value differs, so repeated alerts do not rewrite preferences
     * without need.
     */
    private void resetNotificationCount(boolean wearAccessoryEnabled) {
        if (wearAccessoryEnabled) {
            int numberOfNotifications = prefs.getInt("number_of_notifications", 1);
            if (numberOfNotifications != 1) {
                prefs.edit().putInt("number_of_notifications", 1).commit();
            }
        }
    }

    /**
     * Builds the queue entry with FolderStats fields used as they stand: unreadCount is the alert
     * id, totalCount is the alert row _id, disconnects is the remaining repeat count,
     * shownDisconnects is the interval, and lastScanTime is the start time.
     */
    private void scheduleRepeat(int alertRowId, int alertId, String name,
                                int repeatCount, int repeatInterval) {
        FolderStats repeatMessage = new FolderStats();
        repeatMessage.unreadCount = alertId;
        repeatMessage.totalCount = alertRowId;
        repeatMessage.disconnects = repeatCount;
        repeatMessage.shownDisconnects = repeatInterval;
        repeatMessage.name = name;
        repeatMessage.lastScanTime = SystemClock.elapsedRealtime();
        enqueueRepeat(repeatMessage);
    }

    /**
     * Writes one row with the alert id, the reply subject and the wall-clock send time.
     * canAutoRespond later reads response_date from this row to enforce its time window.
     */
    private boolean recordAutoResponse(String alertId, String subject) {
        boolean success = true;
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("alert_id", alertId);
        values.put("subject", subject);
        values.put("response_date", System.currentTimeMillis());
        Uri uri = contentResolver.insert(ProviderUris.autoRespondUri, values);

        if (uri == null) {
            Log.e(TAG, "insert failed" + values.toString());
        }
        return success;
    }


    /**
     * Builds the phrase to speak. Example: with no per-alert prefixes, default preferences, sender
     * "Ann", subject "Lunch" and no ttsAfter, the result is "Message From Ann Subject Lunch".
     */
    private String buildSpeechText(ContentValues alertValues,
                                   String sender, String subject) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        StringBuilder speechBuilder = new StringBuilder();
        String preSender = alertValues.getAsString("ttsPreSender");
        if (TextUtils.isEmpty(preSender)) {
            preSender = prefs.getString("tts_pre_sender", "Message From");
        }
        speechBuilder.append(preSender).append(" ").append(sender);

        // The subject is read by default. A ttsReadSubject value that cannot be read as an integer
        // is caught, and the default of true is kept.
        boolean readSubject = true;
        try {
            if (alertValues.containsKey("ttsReadSubject")) {
                readSubject = alertValues.getAsInteger("ttsReadSubject") == 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (readSubject) {

            String preSubject = alertValues.getAsString("ttsPreSubjecct");
            if (TextUtils.isEmpty(preSubject)) {
                preSubject = prefs.getString("tts_pre_subject", "Subject");
            }
            speechBuilder.append(" ").append(preSubject).append(" ").append(subject);
        }

        String postMessage = alertValues.getAsString("ttsAfter");
        if (!TextUtils.isEmpty(postMessage)) {
            speechBuilder.append(" ").append(postMessage);
        }

        return speechBuilder.toString();
    }


    /**
     * Posts a notification for one message. The notification's content intent comes from
     * buildContentIntent, with bodyType used as the account id.
     */
    private void postSingleNotification(Context context,
                                        int alertId,
                                        int type,
                                        int bodyType,
                                        String name,
                                        String from,
                                        String subject,
                                        String preview,
                                        String body,
                                        int volume) {

        String tickerText = String.format(
                context.getString(Resources.String.email_notification_ticker_text),
                from);

        PendingIntent contentIntent = buildContentIntent(type, bodyType, name);

        AlertUtils.postMessageNotification(
                context, 16, alertId,
                tickerText, from, subject, preview, body, volume, contentIntent);
    }

    /**
     * Same inputs as postSingleNotification, but posted through AlertUtils.postInboxNotification.
     */
    private void postSummaryNotification(Context context,
                                         int alertId,
                                         int type,
                                         int bodyType,
                                         String name,
                                         String from,
                                         String subject,
                                         String preview,
                                         String body,
                                         int volume) {

        String tickerText = String.format(
                context.getString(Resources.String.email_notification_ticker_text),
                from);

        PendingIntent contentIntent = buildContentIntent(type, bodyType, name);
        AlertUtils.postInboxNotification(
                context, 16, alertId,
                tickerText, from, subject, preview, body, volume, contentIntent);
    }

    /**
     * Chooses between a summary notification and a single one. The id of the last single
     * notification is kept in preferences and compared with this alert.
     */
    public void postNotification(Context context,
                                 int alertId,
                                 int type,
                                 int bodyType,
                                 String name,
                                 String from,
                                 String subject,
                                 String preview,
                                 String body,
                                 int volume) {
        int numberOfNotifications = prefs.getInt("number_of_notifications", 1);
        boolean notificationSummary = prefs.getBoolean("notification_summary", false);
        int messageNotificationId = prefs.getInt("message_notification_info_id", alertId);

        // Example: on the first run nothing is stored, so the default equals alertId and the
        // single path is taken, which stores that id. A later alert with a different id gets the
        // summary path, but only when the count is 1 or less and summaries are enabled.
        if (numberOfNotifications <= 1 && notificationSummary &&
                messageNotificationId != alertId) {
            Logger.info(TAG, "Creating summary system status notification");
            postSummaryNotification(context, alertId, type, bodyType, name,
                    from, subject, preview, body, volume);
        } else {
            Logger.info(TAG, "Creating invidual system status notification");
            postSingleNotification(context, alertId, type, bodyType, name,
                    from, subject, preview, body, volume);
            prefs.edit().putInt("message_notification_info_id",
                    alertId).commit();
        }
    }

    /**
     * Returns the notification row whose _id equals messageId as ContentValues. It returns null
     * when no row matches or when the query fails, including when the query returns null and
     * moveToFirst throws.
     */
    private ContentValues loadMessageValues(int messageId) {
        Cursor cursor = null;
        ContentValues contentValues = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            cursor = contentResolver.query(ProviderUris.notificationUri,
                    null, "_id=?",
                    new String[]{Integer.toString(messageId)},
                    null);
            if (cursor.moveToFirst()) {
                contentValues = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor, contentValues);
            } else {
                contentValues = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return contentValues;
    }

    /**
     * Compares against SystemClock.elapsedRealtime. Example: a last post at 10,000 ms and now at
     * 11,500 ms gives a difference of 1,500, which is within the 2,000 ms window.
     */
    private boolean wasAlertedRecently() {
        long now = SystemClock.elapsedRealtime();
        long diff = now - lastNotifyTime;
        return diff <= 2000;
    }

    private void sleepMillis(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized, so concurrent first calls create only one instance. Later calls return the
     * stored instance and ignore the context argument.
     */
    public static synchronized EmailAlertNotifier getInstance(Context context) {
        EmailAlertNotifier instance = null;
        if (EmailAlertNotifier.instance != null) {
            instance = EmailAlertNotifier.instance;
        }
        if (instance == null) {
            instance = new EmailAlertNotifier(context);
            EmailAlertNotifier.instance = instance;
        }
        return instance;
    }

    /**
     * Keeps at most one queue entry per alert id by dropping any earlier entry with the same
     * unreadCount. It then restarts the entry's clock and re-arms the single alarm for whichever
     * entry is due first.
     */
    public void enqueueRepeat(FolderStats notification) {
        notification.lastScanTime = SystemClock.elapsedRealtime();
        FolderStats existing = findRepeat(notification.unreadCount);
        if (existing != null) {
            repeatNotifications.remove(existing);
        }

        repeatNotifications.add(notification);
        // The list was just added to, so nextRepeat finds an entry here and does not return null.
        FolderStats nextNotification = nextRepeat();
        Bundle bundle = new Bundle();
        bundle.putInt("notification_id", nextNotification.unreadCount);
        scheduleAlarm(nextNotification.lastSyncTime, bundle);
    }

    /**
     * Same result as hasRepeats, but any exception is caught and reported as false.
     */
    public boolean hasRepeatsSafely() {
        boolean result = false;
        try {
            result = hasRepeats();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public boolean hasRepeats() {
        return repeatNotifications.size() > 0;
    }

    /**
     * Empties the shared queue and cancels the pending alarm. Without the cancel, a later alarm
     * would find no entry and only log an error.
     */
    public void clearRepeats() {
        repeatNotifications.clear();
        cancelAlarm();
    }

    /**
     * Handles the alarm set by scheduleAlarm, using the alert id in its extras. Example: with a
     * repeat count of 3, the first three alarms each resend the alert, count down to 0 and restart
     * the interval. The entry is removed after the third resend.
     */
    public void onRepeatAlarm(Bundle bundle) {
        try {
            Log.i(TAG, "repeat list count: " + repeatNotifications.size());
            int notifyId = bundle.getInt("notification_id");
            FolderStats repeat = findRepeat(notifyId);
            if (repeat == null) {
                Logger.error(TAG, "cannot repeat notification -- does not exist: " +
                        notifyId);
                return;
            }

            Logger.info(TAG, "Repeating notification: " + repeat.unreadCount);
            // An entry whose count is already 0 or below is not resent. The check below simply
            // removes it.
            if (repeat.disconnects > 0) {
                resendRepeat(repeat);
                repeat.disconnects -= 1;
                repeat.lastScanTime = SystemClock.elapsedRealtime();
            }

            if (repeat.disconnects <= 0) {
                removeRepeat(repeat);
            }

        } finally {
            // Runs even after the early return or an exception, so the remaining entries still get
            // an alarm. When the queue is empty, no alarm is set.
            FolderStats nextNotification = nextRepeat();
            if (nextNotification != null) {
                Bundle nextBundle = new Bundle();
                nextBundle.putInt("notification_id", nextNotification.unreadCount);
                scheduleAlarm(nextNotification.lastSyncTime, nextBundle);
            }
        }
    }

    // picks the repeat that is due soonest and sets its trigger time
    private FolderStats nextRepeat() {
        // Finds the entry with the smallest remaining wait and stores its absolute trigger time in
        // lastSyncTime, using the elapsed-realtime clock that scheduleAlarm uses. It returns null
        // when the queue is empty.
        FolderStats next = null;
        if (repeatNotifications == null || repeatNotifications.size() == 0) {
            Log.w(TAG, "nextNotification(): no repeat Notifications");
        } else {
            long minTimeUntil = Long.MAX_VALUE;
            for (FolderStats temp : repeatNotifications) {
                long diff = SystemClock.elapsedRealtime() - temp.lastScanTime;
                // Example: an interval of 60,000 with lastScanTime 10,000 ms ago leaves 50,000, so
                // the trigger time becomes now plus 50,000. A negative result means the entry is
                // overdue, and it is then set to fire now.
                long timeUntilTo = temp.shownDisconnects - diff;
                if (timeUntilTo < minTimeUntil) {
                    minTimeUntil = timeUntilTo;
                    next = temp;
                }
            }
            if (minTimeUntil <= 0) {

                // overdue by twelve minutes or more: trigger time is left unchanged
                if (Math.abs(minTimeUntil) >= 720000L) {

                    Logger.warning(TAG, next.unreadCount + " discarding too old");
                } else {
                    next.lastSyncTime = SystemClock.elapsedRealtime();
                }
            } else {
                next.lastSyncTime = minTimeUntil + SystemClock.elapsedRealtime();
            }
        }
        return next;
    }

    /**
     * totalCount holds the alert row _id. The row is reloaded so that current settings are used,
     * and the message is fetched again by the alert id in unreadCount. Passing a null client and
     * isRepeat set to true skips the auto-reply.
     */
    private void resendRepeat(FolderStats notification) {
        ContentValues values = new ContentValues();
        Cursor cursor = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            cursor = contentResolver.query(ProviderUris.alertUri, null, "_id=?",
                    new String[]{Integer.toString(notification.totalCount)}, null);
            if (cursor.moveToFirst()) {
                DatabaseUtils.cursorRowToContentValues(cursor, values);
                notifyFromMessage(values, notification.unreadCount,
                        notification.name, null, true);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void removeRepeat(FolderStats notification) {
        repeatNotifications.remove(notification);
    }

    /**
     * Linear search by alert id. enqueueRepeat keeps ids unique, so at most one entry matches.
     */
    private FolderStats findRepeat(int notifyId) {
        for (FolderStats temp : repeatNotifications) {
            if (temp.unreadCount == notifyId) {
                return temp;
            }
        }
        return null;
    }

    /**
     * Request code 0 and a fixed action and component mean there is only one alarm slot.
     * FLAG_UPDATE_CURRENT replaces the extras, and AlarmManager.set replaces any earlier alarm for
     * the same PendingIntent, so only the newest schedule fires.
     */
    private void scheduleAlarm(long time, Bundle bundle) {
        Intent intent = new Intent(context, WearMailServiceStarter.class);
        intent.putExtras(bundle);
        intent.setAction(AppConfig.repeatNotificationAction);
        AlarmManager alarmManager = (AlarmManager)
                context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            // ELAPSED_REALTIME_WAKEUP takes a time in the same elapsed-since-boot base as
            // lastSyncTime, and it wakes the device when the alarm fires.
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    time, PendingIntent.getBroadcast(context, 0, intent,
                            PendingIntent.FLAG_UPDATE_CURRENT));
        }
    }

    /**
     * Rebuilds an intent with the same component and action as scheduleAlarm. Extras do not take
     * part in PendingIntent matching, so this matches and cancels the scheduled alarm.
     */
    private void cancelAlarm() {
        Intent intent = new Intent(context, WearMailServiceStarter.class);
        intent.setAction(AppConfig.repeatNotificationAction);
        AlarmManager alarmManager = (AlarmManager)
                context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.cancel(PendingIntent.getBroadcast(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT));
        }
    }

    /**
     * The delay is read as an int number of milliseconds. Zero or a negative value means no wait.
     */
    private void applyDelay() {
        long delay = prefs.getInt("delay", 0);
        if (delay > 0) {
            try {
                Thread.sleep(delay);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the reply through the given EWS client when one is present. Otherwise it sends by SMTP
     * using the account row. Either way, a successful send is written to history under the active
     * profile with sound type 128.
     */
    private boolean autoRespond(int accountId,
                                String email, String subject, String responseMessage,
                                EwsDriver client) {
        boolean success = false;
        if (client != null) {
            AlertUtils.sendEwsMail(client, email, subject, responseMessage);
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            int profileId = prefs.getInt("active_profile_id", 1);
            String profileName = ProviderUris.Profiles.getProfileName(context, Integer.toString(profileId));
            int soundType = 128;
            int overrideSilent = 0;
            AlertUtils.logHistory(context, profileName,
                    email, subject, soundType, overrideSilent);
            success = true;
        } else {
            // The account row must hold SMTP host, port, TLS flag and encrypted credentials. If a
            // decrypt throws, the outer catch handles it and false is returned without any send.
            ContentResolver contentResolver = context.getContentResolver();
            Cursor cursor = null;
            try {
                cursor = contentResolver.query(ProviderUris.accountUri,
                        null, "_id=?",
                        new String[]{Integer.toString(accountId)}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    String server = cursor.getString(cursor.getColumnIndex("smtp_host"));
                    String port = cursor.getString(cursor.getColumnIndex("smtp_port"));
                    boolean useTls = cursor.getInt(cursor.getColumnIndex("use_tls")) == 1;
                    String userName = cursor.getString(cursor.getColumnIndex("userName"));
                    userName = SimpleCrypto.decrypt(context.getApplicationContext(), "CRYPTO_KEY_PLACEHOLDER", userName);
                    String password = cursor.getString(cursor.getColumnIndex("password"));
                    password = SimpleCrypto.decrypt(context.getApplicationContext(), "CRYPTO_KEY_PLACEHOLDER", password);
                    String address = cursor.getString(cursor.getColumnIndex("emailAddress"));
                    address = SimpleCrypto.decrypt(context.getApplicationContext(), "CRYPTO_KEY_PLACEHOLDER", address);

                    // success is set only after sendSmtpMail returns without throwing. A send
                    // failure is logged, and false is returned.
                    try {
                        int accountType = cursor.getInt(cursor.getColumnIndex("type"));
                        AlertUtils.sendSmtpMail(accountType, server, port,
                                useTls, userName, password,
                                address, email,
                                subject, responseMessage);
                        success = true;
                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                        int profileId = prefs.getInt("active_profile_id", 1);
                        String profileName = ProviderUris.Profiles.getProfileName(context, Integer.toString(profileId));
                        int soundType = 128;
                        int overrideSilent = 0;
                        AlertUtils.logHistory(context, profileName,
                                email, subject, soundType, overrideSilent);

                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.error(TAG, "Cannot auto respond: " + e.getMessage());

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return success;
    }

    /**
     * Type 1 opens the SMS target, and every other type opens the email target. Both builders
     * choose their action from the notice_action preference.
     */
    private PendingIntent buildContentIntent(int type, int accountId, String name) {
        PendingIntent contentIntent;
        if (type == 1) {
            contentIntent = buildSmsIntent();
        } else {
            contentIntent = buildEmailIntent(accountId, name);
        }
        return contentIntent;
    }

    /**
     * notice_action 0 gives an empty activity intent, 1 opens MainActivity2, and 2 broadcasts an
     * open-email action with the account id and package name. Any other value logs an error and
     * returns null.
     */
    private PendingIntent buildEmailIntent(int accountId, String name) {
        PendingIntent contentIntent;
        int noticeAction = prefs.getInt("notice_action", 1);
        switch (noticeAction) {
            case 0: {
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The request code is the current elapsed time cast to int, so each notification
                // gets its own PendingIntent instead of reusing and updating an earlier one.
                contentIntent = PendingIntent.getActivity(context,
                        (int) SystemClock.elapsedRealtime(),
                        intent, PendingIntent.FLAG_UPDATE_CURRENT);
                break;
            }
            case 1: {
                Intent intent = new Intent(context, MainActivity2.class);
                contentIntent = PendingIntent.getActivity(context,
                        (int) SystemClock.elapsedRealtime(), intent, 0);
                break;
            }
            case 2: {
                Intent intent = new Intent();
                intent.setAction("com.pelnozo.wearmail.action_open_email");
                intent.putExtra("account_id", accountId);
                intent.putExtra("package", name);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                contentIntent = PendingIntent.getBroadcast(context,
                        (int) SystemClock.elapsedRealtime(),
                        intent, PendingIntent.FLAG_UPDATE_CURRENT);
                break;
            }
            default:
                Logger.error(TAG, "Could not find notification action");
                contentIntent = null;
                break;
        }
        return contentIntent;
    }

    /**
     * Mirrors buildEmailIntent, except that option 2 broadcasts an open-SMS action without account
     * or package extras.
     */
    private PendingIntent buildSmsIntent() {
        PendingIntent contentIntent;
        int noticeAction = prefs.getInt("notice_action", 1);
        switch (noticeAction) {
            case 0: {
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                contentIntent = PendingIntent.getActivity(context,
                        (int) SystemClock.elapsedRealtime(),
                        intent, PendingIntent.FLAG_UPDATE_CURRENT);
                break;
            }
            case 1: {
                Intent intent = new Intent(context, MainActivity2.class);
                contentIntent = PendingIntent.getActivity(context,
                        (int) SystemClock.elapsedRealtime(),
                        intent, 0);
                break;
            }
            case 2: {
                Intent intent = new Intent();
                intent.setAction("com.pelnozo.wearmail.action_open_sms");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                contentIntent = PendingIntent.getBroadcast(context,
                        (int) SystemClock.elapsedRealtime(),
                        intent, 0);
                break;
            }
            default:
                Logger.error(TAG, "Could not find notification action");
                contentIntent = null;
                break;
        }
        return contentIntent;
    }

    /**
     * Returns false when a recorded reply for this alert matches the subject within the time
     * window. With no matching row, or a null cursor, it returns true.
     */
    private boolean canAutoRespond(String alertId,
                                   String subject) {
        boolean canRespond = true;

        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            // The stored subject is the reply subject, so a contains match is used. Example: for
            // subject "Lunch", the stored "Re: Lunch" matches "%Lunch%".
            cursor = contentResolver.query(ProviderUris.autoRespondUri,
                    null, "alert_id=? AND subject LIKE ?",
                    new String[]{alertId, "%" + subject + "%"}, null);
            // Only the first matching row's response_date is checked against the current
            // wall-clock time.
            if (cursor != null &&
                    cursor.getCount() > 0) {
                cursor.moveToFirst();
                long responseDate = cursor.getLong(
                        cursor.getColumnIndex("response_date"));
                long now = System.currentTimeMillis();
                // at most one auto response per alert and subject within a day
                if ((now - responseDate) <= 86400000) {
                    canRespond = false;
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return canRespond;
    }
}
