/*
 * Decides, one incoming message at a time, whether an alert of the active profile should fire,
 * then records and shows the first one that does. reloadAlerts queries the profile's alert rows
 * for the current mode, ordered by fireOrder, and fills per-alert caches of trigger and schedule
 * rows. checkAlerts walks those rows and tests each enabled alert's schedule windows and then its
 * triggers through the MessageSource callbacks. For the alert that fires, it copies the alert row,
 * inserts a notification row with encrypted text fields through the content resolver, and hands
 * both to EmailAlertNotifier. Observers on the alert cursor only raise pendingUpdate; the requery
 * happens at the start of the next checkAlerts call, as does a reload when the stored active
 * profile id changes.
 */
package com.pelnozo.wearmaillib.service;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.obtetra.encrypt.SimpleCrypto;
import com.pelnozo.wearmaillib.AlertUtils;
import com.pelnozo.wearmaillib.ews.EwsDriver;
import com.pelnozo.wearmaillib.log.Logger;
import com.pelnozo.wearmaillib.provider.ProviderUris;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.mail.Message;
import javax.mail.internet.MimeMessage;

/**
 * Matches incoming messages against the alerts of the active profile.
 * The alert cursor is reloaded whenever its data is updated.
 */
public class AlertManager {

    /**
     * Per-message adapter that checkAlerts stores in a field for the duration of a scan;
     * checkTrigger calls the String predicates with a trigger's stored value, and the other
     * getters supply the subject, sender, ids, preview and raw Message that go into the
     * notification row and the notifier call.
     */
    public interface MessageSource {
        void setMessage(Message message);
        void setStatus(int id);
        boolean matchesFrom(String values);
        boolean matchesBody(String values);
        boolean matchesTo(String values);
        boolean matchesAttachment(String values);
        boolean matchesCc(String values);
        boolean matchesHeader(String values);
        boolean matchesSubject(String values);
        boolean getSenderAddress(String values);
        boolean getEmailAddressOrSomething(String values);
        boolean matchesFolder(String values);
        String getSubject();

        int getAccountId();
        Message getMessage();

        void markProcessed();

        String getFrom();
        String getBody(boolean isAttachment);

        void setChangeKey(String changeKey);

        void setMessageId(String messageId);

        void setFolder(String folderName);

        int getRemoteId();

        String getDisplayName();

        String getPreview();

        EwsDriver getAccount();

        String getSenderAddressText();

        String getEmailAddress();
    }

    static final String TAG = AlertManager.class.getName();

    /**
     * A null projection makes ContentResolver.query return every column, which
     * cursorRowToContentValues later copies whole into alertValues for the notifier.
     */
    private static final String[] COLUMNS = null; // all columns

    /**
     * Written by the cursor and provider observers from their callbacks, read and cleared by
     * checkAlerts; volatile makes a write from the handler's thread visible to the thread running
     * the scan.
     */
    volatile boolean pendingUpdate;
    private Context context;
    private int profileId;
    private ContentResolver resolver;
    private Cursor alertCursor;
    private Handler handler;
    EmailAlertNotifier notifier;
    private MessageSource messageSource;
    /**
     * Maps an alert _id (boxed Integer) to a Vector of its trigger rows in fireOrder DESC order.
     * An alert with no triggers has no entry, which matchesTriggers reads as having no triggers.
     */
    private Hashtable triggerCache;
    /**
     * Same shape as triggerCache but holds schedule rows; a missing entry means the alert is
     * always in schedule.
     */
    private Hashtable scheduleCache;
    private boolean cachingEnabled = false;
    private boolean loggingEnabled = false;
    private SharedPreferences prefs;
    private String profileName;
    ProviderChangeObserver observer;
    /**
     * Chooses which messageType the alert query loads: 1 loads messageType 1 rows, and any other
     * value loads messageType 0. It is also stored as the notification row's type.
     */
    private int alertMode;

    /**
     * Does not load alerts. profileId stays 0 until reloadAlerts runs, so the log line below
     * prints 0, and profileName holds the given email address until reloadAlerts replaces it. The
     * first checkAlerts call therefore sees a profile mismatch, unless the stored id is 0, and
     * loads the alerts.
     */
    public AlertManager(Context context, Handler handler, String accountId, String emailAddress, int mode) {
        this.context = context;
        this.handler = handler;
        this.observer = new ProviderChangeObserver(handler);
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        this.resolver = this.context.getContentResolver();
        this.profileName = emailAddress;
        this.alertMode = mode;
        this.notifier = EmailAlertNotifier.getInstance(this.context);
        Log.d(TAG, "Active Profile name: " + this.profileName + ":"
                + this.profileId);
    }

    /**
     * Returns true if the active profile is the same as the profile being
     * processed.
     */
    public boolean isActiveProfile() {
        // A missing preference defaults to 1, the same default reloadAlerts uses, so an unset
        // preference never causes repeated reloads.
        return (prefs.getInt("active_profile_id", 1) == this.profileId);
    }

    /**
     * Requeries the alert rows and rebuilds both caches for the profile id currently stored in
     * preferences.
     */
    public void reloadAlerts()
    {
        this.profileId = prefs.getInt("active_profile_id", 1);

        // If the name lookup throws, profileName keeps its previous value, which can still be the
        // constructor's email address.
        try
        {
            this.profileName = ProviderUris.Profiles.getProfileName(this.context, Integer
                    .toString(this.profileId));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        Log.d(TAG, "Active Profile name: " + this.profileName + ":"
                + this.profileId);
        Log.d(TAG, "alert manager open: Profile ID:" + this.profileId);

        if (alertCursor != null && !alertCursor.isClosed()) {
            alertCursor.close();
            alertCursor = null;
        }

        String select_condition;

        // For example, alertMode 2 also selects messageType=0 rows.
        if (this.alertMode == 1)
            select_condition = "profile_id=? AND messageType=1";
        else
            select_condition = "profile_id=? AND messageType=0";

        // Descending fireOrder sets precedence. checkAlerts stops at the first alert that fires,
        // so if alerts with fireOrder 5 and 3 both match, only the fireOrder 5 alert is sent.
        alertCursor = resolver.query(ProviderUris.alertUri, COLUMNS,
                select_condition, new String[] { Integer
                        .toString(this.profileId) }, "fireOrder DESC");

        // With no rows, the caches keep their previous contents and no observers are attached to
        // this cursor.
        if (alertCursor == null || alertCursor.getCount() == 0) {
            Log.e(TAG, "No alarms");
        } else {
            Log.i(TAG, "Alarms: " + alertCursor.getCount());
            cacheTriggers();
            cacheSchedules();
            // Both observers only set pendingUpdate, so a provider change takes effect at the
            // start of the next checkAlerts and not immediately.
            alertCursor.registerContentObserver(new AlertCursorObserver(this,
                    handler));
            alertCursor.registerDataSetObserver(new AlertDataSetObserver(this));
        }
    }

    public void closeCursor() {
        if (alertCursor != null) {
            // A cursor that is already closed stays in the field, so after this call alertCursor
            // can be non-null but closed.
            if (alertCursor.isClosed() == true) {
                Log.w(TAG, "cursor already closed");
            } else {
                alertCursor.close();
                alertCursor = null;
            }
        }
    }

    /**
     * Runs one triggerUri query per alert row. It leaves alertCursor past its last row, so every
     * reader rewinds with moveToPosition(-1) first.
     */
    private void cacheTriggers() {
        Logger.info(TAG, "AlertManager: caching triggers");
        if (triggerCache != null) {
            triggerCache.clear();
            triggerCache = null;
        }
        // The new table is created before the null-cursor check, so once this method has run,
        // triggerCache is never null. The null case in matchesTriggers therefore applies only
        // before any caching.
        triggerCache = new Hashtable();

        if (this.alertCursor == null) {
            Logger.warning(TAG, "main alert cursor null");
            return;
        }
        this.alertCursor.moveToPosition(-1);
        while (this.alertCursor.moveToNext()) {
            int alert_id = this.alertCursor
                    .getInt(this.alertCursor
                            .getColumnIndex("_id"));
            String iid = Integer.toString(alert_id);
            Cursor ccurs = null;
            try {
                ccurs = resolver.query(ProviderUris.triggerUri, COLUMNS, "alert_id=?",
                        new String[] { iid }, "fireOrder DESC");

                if (ccurs == null || ccurs.getCount() == 0) {
                    Log.i(TAG, "No triggers");
                } else {
                    Log.i(TAG, "Triggers: " + ccurs.getCount());
                    Vector<ContentValues> v = new Vector<ContentValues>(ccurs
                            .getCount());
                    ContentValues cv = null;
                    while (ccurs.moveToNext()) {
                        cv = new ContentValues();
                        DatabaseUtils.cursorRowToContentValues(ccurs, cv);
                        v.add(cv);
                    }
                    // Only alerts with at least one trigger get an entry; an alert with none stays
                    // absent and later counts as triggered.
                    triggerCache.put(alert_id, v);
                }
            } finally {
                if (ccurs != null) {
                    ccurs.close();
                }
            }
        }
    }

    /**
     * Mirrors cacheTriggers for scheduleUri: one query per alert row, rows stored as Vectors of
     * ContentValues keyed by the alert _id, and alertCursor left past its last row.
     */
    private void cacheSchedules() {
        Logger.info(TAG, "AlertManager: caching schedules");
        if (this.scheduleCache != null) {
            scheduleCache.clear();
            scheduleCache = null;
        }
        this.scheduleCache = new Hashtable();

        // As in cacheTriggers, the empty table already exists, so scheduleCache stays non-null
        // even when there is no cursor.
        if (this.alertCursor == null) {
            return;
        }
        this.alertCursor.moveToPosition(-1);
        while (this.alertCursor.moveToNext()) {
            int alert_id = this.alertCursor.getInt(this.alertCursor
                    .getColumnIndex("_id"));
            String iid = Integer.toString(alert_id);
            Cursor ccurs = null;
            try {
                ccurs = resolver.query(ProviderUris.scheduleUri, null, "alert_id=?",
                        new String[] { iid }, "fireOrder DESC");

                if (ccurs == null || ccurs.getCount() == 0) {
                    Log.i(TAG, "No schedules");
                } else {
                    Log.i(TAG, "Schedules: " + ccurs.getCount());
                    Vector<ContentValues> v = new Vector<ContentValues>(ccurs
                            .getCount());
                    ContentValues cv = null;
                    while (ccurs.moveToNext()) {
                        cv = new ContentValues();
                        DatabaseUtils.cursorRowToContentValues(ccurs, cv);
                        v.add(cv);
                    }
                    this.scheduleCache.put(alert_id, v);
                }
            } finally {
                if (ccurs != null) {
                    ccurs.close();
                }
            }
        }
    }

    /**
     * Check if the new message matches any of the alerts.
     *
     * @param messageSource
     */
    public void checkAlerts(MessageSource messageSource) {

        // Runs before the pendingUpdate check so that a profile switch reloads for the new profile
        // id before anything else reads the cursor.
        if (!isActiveProfile()) {
            Logger.warning(TAG, "Alert profile not current: switching");
            closeCursor();
            reloadAlerts();
        }

        // dumpAlerts reads alertCursor directly, so the dump shows the rows loaded before any
        // pending update below is applied.
        loggingEnabled = prefs.getBoolean("logAlerts", false);
        if (loggingEnabled) {
            dumpAlerts();
        }

        Logger.info(TAG, "Alert scan: start: Profile = " + profileName + ":"
                + this.profileId);

        if (this.pendingUpdate) {
            // The flag is cleared before reloading, so a change reported while the reload runs
            // sets it again and causes another reload on the next call.
            this.pendingUpdate = false;
            closeCursor();
            reloadAlerts();
        }

        boolean triggered = false;
        String alert_name = null;

        // checkTrigger reads this field, so it has to be set before matchesTriggers runs below.
        this.messageSource = messageSource;

        if (alertCursor == null || (alertCursor.getCount() == 0)) {
            Logger.warning(TAG, "AlertManager: no alerts");
            return;
        }
        // Needed even after a reload, because dumpAlerts also leaves the cursor past its last row
        // when logging is on.
        alertCursor.moveToPosition(-1);

        int alert_id;
        while (alertCursor.moveToNext()) {
            // Check schedule and triggers of the current alert
            alert_id = alertCursor.getInt(alertCursor
                    .getColumnIndex("_id"));
            alert_name = "";
            try {
                alert_name = alertCursor.getString(alertCursor
                        .getColumnIndex("name"));
            } catch (Exception e) {
            }
            Logger.debug(TAG, "Checking alert: " + alert_name + ":" + alert_id);
	        // enabled 0 skips this alert and goes on to the next. 2 means the alert is still
	        // evaluated, but if it fires the scan ends without a notification.
	        int enabled = alertCursor.getInt(alertCursor
	                .getColumnIndex("enabled"));

	        if (enabled == 0) {
	            Logger.info(TAG, "Alert disabled by user");
                continue;
	        }

	        // Check schedule
            if (!isWithinSchedule(alert_id, alert_name)) {
                Logger.debug(TAG, "alert not scheduled: " + alert_name + ":" + alert_id);
                continue;
            }
            Logger.debug(TAG, "[OK] Alert scheduled: " + alert_name + ":" + alert_id);
            // Check triggers
            triggered = matchesTriggers(alert_id, alert_name, alertCursor
                    .getInt(alertCursor
                            .getColumnIndex("trigger_mode")));
	        // A non-matching alert lets the alert with the next lower fireOrder be tested;
	        // trigger_mode comes from this alert's own row.
	        if (!triggered) {
                Logger.debug(TAG, "alert not triggered: " + alert_name + ":" + alert_id);
	            continue;
	        }
            Logger.debug(TAG, "[OK] Alert triggered: " + alert_name + ":" + alert_id);
	        // break, not continue: an ignored alert that fires also suppresses every
	        // lower-fireOrder alert for this message.
	        if (enabled == 2) {
	            Logger.info(TAG, "Alert triggered, but set to ignore");
	            break;
	        }
            // --- At this point we know we have something to send
            boolean contactsOnly = prefs.getBoolean("contacts_only", false);
            boolean starredContactsOnly = prefs.getBoolean("starred_contacts_only", false);
            boolean bAllow = true;

            // The starred-only preference takes precedence, and contacts_only is checked only when
            // it is off. With both off, bAllow stays true.
            if (starredContactsOnly) {
                bAllow = AlertUtils.isContactAddress(context, messageSource.getEmailAddress(), true);
            } else if (contactsOnly) {
                bAllow = AlertUtils.isContactAddress(context, messageSource.getEmailAddress(), false);
            }

            // A sender that fails the contact filter ends the whole scan, so no other alert is
            // tried for this message.
            if(!bAllow) {
                Logger.info(TAG, "Not sending notification: "
                        + (starredContactsOnly ? "Sender not starred contact" : "Sender not contact"));
                break;
            }

            String sej = messageSource.getSubject();
            String sen = messageSource.getDisplayName();
            // Falls back to the sender address text when the display name is null or empty.
            if (TextUtils.isEmpty(sen)) {
                sen = messageSource.getSenderAddressText();
            }
            int aid = messageSource.getAccountId();
            String preview = messageSource.getPreview();
            int rid = messageSource.getRemoteId();
            String addr = messageSource.getEmailAddress();
            String folder = "";
            String msg_id = "";
            String change_key = "";

            // All three values come from one try block. An exception, for example from a Message
            // that is not a MimeMessage or has no folder, keeps whatever was already assigned and
            // leaves the rest at their empty defaults.
            try {
                MimeMessage mm = (MimeMessage) messageSource.getMessage();
                String[] headers = mm.getHeader("ChangeKey");
                // ChangeKey is used only when the header appears exactly once; zero or several
                // values leave change_key empty.
                if (headers != null && headers.length == 1) {
                    change_key = headers[0];
                }

                // Falls back to Content-ID when Message-ID is missing or empty.
                msg_id = mm.getMessageID();
                if (TextUtils.isEmpty(msg_id)) {
                    msg_id = mm.getContentID();
                }
                folder = messageSource.getMessage().getFolder().getName();
            } catch (Exception e) {
                // ignore
            }

            // Copies every column of the current alert row; needsBodyFetch reads its notification
            // flags, and the notifier receives the whole row.
            ContentValues alertValues = new ContentValues();
            DatabaseUtils.cursorRowToContentValues(alertCursor, alertValues);

            String from_email = "";
            String body = "";

            // Without a body fetch, from_email and body stay empty, so insertAlertRecord leaves
            // out the data3 and accessoryBody columns and the notifier gets empty strings.
            if (needsBodyFetch(alertValues)) {
                from_email = messageSource.getFrom();
                body = messageSource.getBody(true);
            }

            boolean priority = isHighPriority(messageSource.getMessage());
            // The row is inserted before showAlert so the notifier gets the new row id as
            // notif_id; a failed insert passes 0.
            int notif_id = insertAlertRecord(context,
                    alertMode,
                    addr, aid, sen, sej, from_email,
                    body,
                    folder, msg_id, priority, change_key);

            notifier.showAlert(alertValues, notif_id, rid,
                    sen,
                    addr,
                    sej,
                    from_email,
                    body,
                    aid, folder, msg_id, preview,
                    messageSource.getAccount(),
                    false);

            // Only the first matching alert is sent
            break;
        }
        Logger.debug(TAG, "Alert scan: complete");
    }

    /**
     * Same behavior as AlertCursorObserver, but as an inner class that writes the outer
     * pendingUpdate directly; the constructor builds it with the manager's handler.
     */
    private class ProviderChangeObserver extends ContentObserver {
        ProviderChangeObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean self) {
            Logger.info(TAG, "AlertManager: pending update");
            pendingUpdate = true;
        }

        /**
         * Returning true asks to also receive change notifications that this observer itself
         * caused.
         */
        @Override
        public boolean deliverSelfNotifications() {
            return true;
        }
    }

    /**
     * Reads only the first X-Priority value. "1", or any value containing "high" in any letter
     * case, counts as high priority: "1" and "2 (High)" give true, "3 (Normal)" gives false. A
     * missing header, an empty value or any exception, including a null message, gives false.
     */
    public boolean isHighPriority(Message m) {
        boolean priority = false;
        try
        {
            String[] values = m.getHeader("X-Priority");
            if (values != null && values.length != 0) {
                String value = values[0];
                if (TextUtils.isEmpty(value)) {
                    Logger.debug(TAG, "trigger not matched: priority");
                }
                else if ( value.equals("1") || value.toLowerCase(Locale.getDefault()).contains("high")) {
                    Logger.info(TAG, "matched trigger: priority");
                    priority = true;
                }
            }    
            else
                Logger.debug(TAG, "trigger not matched: priority");
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return priority;
    }

    /**
     * The cacheAlerts preference, defaulting to true, is read on every call and chooses between
     * scheduleCache and a fresh getSchedules query.
     */
    public boolean isWithinSchedule(int alert_id, String alert_name) {
        // the alert is scheduled if it has no schedules or if any schedule
        // covers the current time

        List triggerList;
        ContentValues trigger;

        cachingEnabled = prefs.getBoolean("cacheAlerts", true);
        if (cachingEnabled) {
            // Null only before any cacheSchedules call; in that state every alert counts as
            // scheduled.
            if (this.scheduleCache == null) {
                Logger.debug(TAG, "[OK] No alert schedules cached" + alert_name + ":"
                        + alert_id);
                return true;
            }
            triggerList = (List) this.scheduleCache.get(alert_id);

        } else {
            Logger.info(TAG, "Not using cached schedule");
            triggerList = getSchedules(Integer.toString(alert_id));
        }

        // The list is never empty here, because neither the cache nor getSchedules keeps a
        // zero-row result; null alone stands for no schedules.
        if (triggerList != null) {
            Iterator it = triggerList.iterator();
            Logger.debug(TAG, "Alert: " + alert_name + ":" + alert_id
                    + " num schedules: " + triggerList.size());
            while (it.hasNext()) {
                trigger = (ContentValues) it.next();
                // One covering row is enough; the remaining rows are not checked.
                if (AlertUtils.isWithinSchedule(trigger.getAsInteger("startHour"),
                        trigger.getAsInteger("startMin"),
                        trigger.getAsInteger("endHour"),
                        trigger.getAsInteger("endMin"),
                        trigger.getAsInteger("days"))) {
                    return true;
                }
            }
            Logger.debug(TAG, "Not alerting -- outside schedule: " + alert_id);
            return false;
        } else {
            Logger.debug(TAG, "[OK] Alert has no schedules: " + alert_name + ":"
                    + alert_id);
            return true;
        }
    }

    /**
     * Uncached counterpart of cacheTriggers for one alert id given as a string. It returns null,
     * not an empty list, when the query returns null or finds no rows, and the finally block
     * closes the cursor on every path.
     */
    public List getTriggers(String alert_id) {
        List v = null;
        Cursor ccurs = null;
        try {
            ccurs = resolver.query(ProviderUris.triggerUri, null, "alert_id=?",
                    new String[] { alert_id }, "fireOrder DESC");
    
            if (ccurs == null || ccurs.getCount() == 0) {
                Log.i(TAG, "No triggers");
            } else {
                v = new Vector(ccurs.getCount());
                Log.i(TAG, "Triggers: " + ccurs.getCount());
                while (ccurs.moveToNext()) {
                    ContentValues cv = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(ccurs, cv);
                    v.add(cv);
                }
            }
        } finally {
            if (ccurs != null) {
                ccurs.close();
            }
        }
        return v;
    }

    /**
     * Same as getTriggers but for scheduleUri; null likewise means no schedule rows.
     */
    public List getSchedules(String alert_id) {
        List v = null;
        Cursor ccurs = null;
        try {
            ccurs = resolver.query(ProviderUris.scheduleUri, null, "alert_id=?",
                    new String[] { alert_id }, "fireOrder DESC");

            if (ccurs == null || ccurs.getCount() == 0) {
                Log.i(TAG, "No schedules");
            } else {
                v = new Vector(ccurs.getCount());
                Log.i(TAG, "Schedules: " + ccurs.getCount());
                while (ccurs.moveToNext()) {
                    ContentValues cv = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(ccurs, cv);
                    v.add(cv);
                }
            }
        } finally {
            if (ccurs != null) {
                ccurs.close();
            }
        }
        return v;
    }

    /**
     * Trigger mode 0 requires all triggers to match, mode 1 any of them.
     */
    public boolean matchesTriggers(int alert_id, String alert_name,
            int trigger_mode) {
        List trigger_list;
        ContentValues trigger;

        // Like isWithinSchedule, it reads cacheAlerts on each call to choose between triggerCache
        // and a direct getTriggers query.
        cachingEnabled = prefs.getBoolean("cacheAlerts", true);
        if (cachingEnabled) {
            if (this.triggerCache == null) {
                Logger.debug(TAG, "[OK] There are no triggers: " + alert_name + ":" + alert_id);
                return true;
            }
            trigger_list = (List) this.triggerCache.get(alert_id);

        } else {
            Logger.info(TAG, "Not using cached triggers");
            trigger_list = getTriggers(Integer.toString(alert_id));
        }

        // null means no trigger rows, and such an alert matches whatever its mode.
        if (trigger_list != null) {
            int trigger_type;
            String value;
            for (Object aTrigger_list : trigger_list) {

                trigger = (ContentValues) aTrigger_list;
                trigger_type = trigger.getAsInteger("triggerType");
                value = trigger.getAsString("triggerValue");
                boolean tt = checkTrigger(trigger_type, value);
                // Short-circuits: mode 0 returns false at the first miss, mode 1 returns true at
                // the first hit. With triggers [hit, miss], mode 0 returns false on the second and
                // mode 1 returns true on the first.
                if (!tt && trigger_mode == 0) {
                    return false;
                }
                if (tt && trigger_mode == 1) {
                    return true;
                }
                Logger.debug(TAG, "[OK] Alert matched with trigger: " + value);
            }
            // Reached only when no early return fired: in mode 0 every trigger matched, giving
            // true; in mode 1 none matched, giving false. Any other mode value never returns early
            // and ends here with false.
            return trigger_mode == 0;
        } else {
            Logger.debug(TAG, "[OK] Alert has no triggers: " + alert_name + ":" + alert_id);
            return true;
        }
    }

    /**
     * Trigger types as the editor labels them: 0 sender domain, 1 account, 2 sender, 3 subject,
     * 4 recipient, 6 high priority, 7 phone number, 8 SMS text and 10 body (both body text),
     * 9 sender is a contact, 11 sender is a starred contact; each call below tests its type.
     * Type 5 and unknown types never match, so in mode 0 such a trigger blocks its alert.
     */
    private boolean checkTrigger(int trigger_type, String value) {
        // Dispatches on the stored triggerType to one MessageSource predicate and passes
        // triggerValue unchanged; the predicate decides how the value is compared.
        switch (trigger_type) {
        case 0:
            return this.messageSource.matchesFrom(value);
        case 1:
            return this.messageSource.matchesSubject(value);
        case 2:
            return this.messageSource.matchesBody(value);
        case 3:
            return this.messageSource.matchesAttachment(value);
        case 4:
            return this.messageSource.matchesCc(value);
        case 6:
            return this.messageSource.matchesTo(value);
        case 7:
            return this.messageSource.matchesFolder(value);
        case 8:
            // Types 8 and 10 both call matchesHeader, so they give the same result for the same
            // value.
            return this.messageSource.matchesHeader(value);
        case 9:
            return this.messageSource.getSenderAddress(value);
        case 10:
            return this.messageSource.matchesHeader(value);
        case 11:
            return this.messageSource.getEmailAddressOrSomething(value);
        default:
            break;

        }
        return false;
    }

    /**
     * Decides from the alert row's overrideNotifications, showAccessory, showSystemTray and
     * showPopup flags whether the sender and body must be fetched. The checks run in the order
     * accessory, system tray, popup, and the first one that applies yields true. For example, with
     * the accessory off, the tray on but notification_message_body false, and the popup on with
     * popup_show_email_body true, the body is fetched.
     */
    private boolean needsBodyFetch(ContentValues ccvv) {
        boolean overrideNotifications = (ccvv
                .getAsInteger("overrideNotifications") == 1) ? true
                : false;
        boolean fetchBody = true;

        // fetch body if accessory notifications enabled
        boolean showAccessory = ccvv.getAsInteger("showAccessory") == 1;
        // Accessory output needs the body without consulting any preference.
        if (AlertUtils.shouldShowAccessory(context, overrideNotifications,
                                           showAccessory)) {
            Logger.warning(TAG,
                    "Accessory ON: Retrieiving email body info: Issuing server request and waiting for response");

        } else {
            // otherwise fetch body if system tray notification is enabled and
            // the preference to get the body is selected
            boolean showSystemTray = ccvv.getAsInteger("showSystemTray") == 1;
            if (AlertUtils.shouldShowSystemTray(context,
                    overrideNotifications, showSystemTray)
                    && prefs.getBoolean("notification_message_body", false)) {

                Logger.warning(TAG,
                        "System Status Bar ON: User requested email body info: Issuing server request and waiting for response");

            } else {
                boolean showPopup = ccvv.getAsInteger("showPopup") == 1;
                if (AlertUtils.shouldShowPopup(context, overrideNotifications, showPopup)
                        && prefs.getBoolean("popup_show_email_body", false)) {

                    Logger.warning(TAG,
                            "Popup ON: User requested email body info: Issuing server request and waiting for response");

                } else {
                    // Reached only when none of the three outputs needs the body.
                    fetchBody = false;
                }
            }
        }

        return fetchBody;

    }
    
    /**
     * The display name, subject, sender address and body are encrypted and stored only when
     * non-empty. An empty value or a failed encryption leaves that column out. replyTo receives
     * the "from" argument, which checkAlerts fills with the message's email address. Returns the
     * new row id parsed from the inserted URI's last path segment, or 0 when the insert fails.
     */
    private int insertAlertRecord(Context context, int alertMode, String from, int accountId,
            String displayName, String subject, String fromEmail, String body,
            String folder, String msgId, boolean priority, String changeKey) {
        ContentResolver cr = context.getContentResolver();
        ContentValues cv = new ContentValues();
        // profileName is the value current when the alert fires, as set by reloadAlerts or, before
        // that, the constructor.
        cv.put("profileName", profileName);
        cv.put("accountId", accountId);
        cv.put("date", System.currentTimeMillis() );
        // Each text field is encrypted with SimpleCrypto using this manager's own context; the
        // Context parameter is used only to get the resolver.
        if(!TextUtils.isEmpty(displayName))
            try
            {
                cv.put("data2", SimpleCrypto.encrypt(this.context, "CRYPTO_KEY_PLACEHOLDER", displayName));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        if(!TextUtils.isEmpty(subject))
            try
            {
                cv.put("data4", SimpleCrypto.encrypt(this.context, "CRYPTO_KEY_PLACEHOLDER", subject));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        if(!TextUtils.isEmpty(fromEmail))
            try
            {
                cv.put("data3", SimpleCrypto.encrypt(this.context, "CRYPTO_KEY_PLACEHOLDER", fromEmail));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        if(!TextUtils.isEmpty(body))
            try
            {
                cv.put("accessoryBody", SimpleCrypto.encrypt(this.context, "CRYPTO_KEY_PLACEHOLDER", body));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        cv.put("folder", folder);
        cv.put("msgId", msgId);
        // remoteId is always stored as 0; the message's remote id goes only to the notifier.
        cv.put("remoteId", 0);
        cv.put("replyTo", from);
        cv.put("type", alertMode);
        cv.put("highPriority", priority ? 1 : 0);
        cv.put("changeKey", changeKey);

        Uri u = cr.insert(ProviderUris.notificationUri, cv);

        String id;
        if (u != null) {
            id = u.getLastPathSegment();
        } else {
            Log.e(TAG, "failed: " + cv.toString());
            id = null;
        }
        // For example, an inserted URI ending in /42 gives 42.
        return (id != null) ? Integer.parseInt(id) : 0;
    }

    /**
     * Logs each alert of alertCursor with its triggers labeled through TriggerLabels and its
     * schedules as start and end times plus day descriptions. Triggers and schedules are queried
     * fresh, not read from the caches, so the log shows the provider's current rows.
     */
    private void dumpAlerts() {

        List triggerList;
        List scheduleList;
        ContentValues trigger;
        ContentValues schedule;
        String alertId;
        String alertName;

        Logger.info(TAG, ">>> Start alert dump");

        alertCursor.moveToPosition(-1);

        while (alertCursor.moveToNext()) {

            alertId = alertCursor.getString(alertCursor
                    .getColumnIndex("_id"));
            alertName = alertCursor.getString(alertCursor
                    .getColumnIndex("name"));
            Logger.info(TAG, "AlertId: " + alertId + ", Alert Name: "
                    + alertName);

            triggerList = getTriggers(alertId);
            if (triggerList != null) {
                for (Object aTriggerList : triggerList) {
                    trigger = (ContentValues) aTriggerList;

                    int triggerType = trigger.getAsInteger("triggerType");
                    String triggerValue = trigger
                            .getAsString("triggerValue");
                    String triggerLabel = ProviderUris.Triggers.TriggerLabels.getTriggerLabel(context, triggerType, triggerValue);
                    Logger.info(TAG, triggerLabel);
                }
            }

            Log.i(TAG, "AlertId: " + alertId + ", Alert Name: " + alertName);
            scheduleList = getSchedules(alertId);
            if (scheduleList != null) {
                for (Object aScheduleList : scheduleList) {
                    schedule = (ContentValues) aScheduleList;

                    String startHour = schedule
                            .getAsString("startHour");

                    String startMin = schedule
                            .getAsString("startMin");

                    String endHour = schedule
                            .getAsString("endHour");

                    String endMin = schedule
                            .getAsString("endMin");

                    int days = schedule.getAsInteger("days");
                    String scheduleDays = ProviderUris.Schedule.WeekdayFlags.describeDays(context, days);

                    Logger.info(TAG, "start: " + startHour + ":" + startMin
                            + ", end: " + endHour + ":" + endMin + ", "
                            + scheduleDays);
                }
            }
        }
        Logger.info(TAG, ">>> End alert dump");
    }
}
