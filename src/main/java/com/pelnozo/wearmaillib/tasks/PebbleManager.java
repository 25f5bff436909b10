package com.pelnozo.wearmaillib.tasks;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.util.Log;

import com.obtetra.encrypt.SimpleCrypto;
import com.getpebble.android.kit.PebbleKit;
import com.getpebble.android.kit.util.PebbleDictionary;
import com.pelnozo.wearmaillib.AlertUtils;
import com.pelnozo.wearmaillib.AppConfig;
import com.pelnozo.wearmaillib.log.Logger;
import com.pelnozo.wearmaillib.provider.ProviderUris;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;

/**
 * Singleton that sends mail notifications to the watch app as a summary/body pair and tracks each
 * pair until both parts are acknowledged.
 */
public class PebbleManager  {

    final static String TAG = PebbleManager.class.getName();

    Context context;
    private SharedPreferences prefs;
    private static PebbleManager instance = null;

    /**
     * Runs once per process through getInstance, so the receivers below are registered a single
     * time, with the first Context.
     */
    private PebbleManager(Context context) {
        super();
        this.context = context;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);

        PebbleKit.registerPebbleConnectedReceiver(context,new ConnectedReceiver(this));
        PebbleKit.registerPebbleDisconnectedReceiver(context,new DisconnectedReceiver(this));
        PebbleKit.registerReceivedAckHandler(this.context, new AckReceiver(this, AppConfig.serviceUuid));
        PebbleKit.registerReceivedNackHandler(this.context,new NackReceiver(this,AppConfig.serviceUuid));
        PebbleKit.registerReceivedDataHandler(this.context, new DataReceiver(this,AppConfig.serviceUuid));
        PebbleKit.requestDataLogsForApp(context,AppConfig.serviceUuid);

        if (PebbleKit.isDataLoggingSupported(context)) {
            Logger.debug(TAG, "Pebble logging supported");
        }

        PebbleKit.registerDataLogReceiver(this.context, new DataLogReceiver(this,AppConfig.serviceUuid));
        PebbleKit.requestDataLogsForApp(context, AppConfig.serviceUuid);
    }

    /**
     * The first caller's Context is kept for the life of the instance; later Context arguments are
     * ignored.
     */
    public static synchronized PebbleManager getInstance(Context context) {
        PebbleManager s = null;
        if (instance != null) {
            s = instance;
        }

        if (instance == null) {
            s = new PebbleManager(context);

            // set to instance
            instance = s;
        }

        return s;

    }


    /**
     * One message in flight. Both parts use the message id as the PebbleKit transaction id, so an
     * ack for that id moves the transaction from summary to body.
     */
    class Transaction {
        PebbleDictionary summary;
        PebbleDictionary body;
        int transactionId; // the transactionId is equal to the message id
        int attempts;  //counted on each resend after a nack, used to discard the message
        boolean summarySent;
        boolean bodySent;
    }


    /**
     * Read by PendingSender threads and receivers. Code that changes it locks on this manager.
     */
    ArrayList transactions = new ArrayList();

    private void addTransaction(Transaction transaction) {
        synchronized(this) {
                transactions.add(transaction);
        }
    }

    /**
     * Find and existing transaction
     *
     * @param id
     * @return
     */
    Transaction findTransaction(int id) {
        Transaction transaction;
        // Iterates a copy. When the same message id was sent twice, the earliest transaction is
        // returned.
        synchronized (this) {
        for (Iterator iterator = (new ArrayList(transactions)).iterator(); iterator.hasNext(); ) {
            transaction = (Transaction) iterator.next();
            if (transaction.transactionId == id) {
                return transaction;
            }
        }
        }

        return null;
    }


    /**
     * Removes only the first transaction with this id, and nothing when none matches.
     */
    synchronized void removeTransaction(int id) {
        Transaction transaction = null;
        for (Iterator iterator = (new ArrayList(transactions)).iterator(); iterator.hasNext(); ) {
            transaction = (Transaction) iterator.next();

            if (transaction.transactionId == id) {
                break;
            }

            transaction = null;
        }

        if (transaction != null) {
            synchronized (this) {
                transactions.remove(transaction);
            }
        }
    }


    /**
     * Remove a transaction with exhausted attempts
     */
    final void removeExhausted() {
        synchronized (this) {
            final ArrayList copy = new ArrayList(transactions);
            final ArrayList exhausted = new ArrayList();
            for (Iterator iterator = copy.iterator(); iterator.hasNext();) {
                final Transaction transaction = (Transaction)iterator.next();
                // A transaction is dropped after 8 counted attempts. The break removes at most one
                // per call.
                if (transaction.attempts >= 8) {
                    exhausted.add(transaction);
                    break;
                }
            }

            for (Iterator iterator1 = exhausted.iterator(); iterator1.hasNext();) {
                final Transaction transaction = (Transaction)iterator1.next();
                synchronized (this) {
                    transactions.remove(transaction);
                }
            }
        }
    }

    /**
     * Resend the pending transactions on a background thread
     */
    final void sendPending() {
        // Each call starts its own thread, so overlapping nacks resend the pending list more than
        // once.
        final PendingSender pendingSender = new PendingSender(this);
        (new Thread(pendingSender)).start();
        return;
    }

    /**
     * Delete the mail
     */
     final void deleteMessage(int messageId) {
        final DeleteTask delTask = new DeleteTask(this, messageId);
        (new Thread(delTask)).start();
    }

    /**
     * Send the first configured action
     */
     final void sendAction1(int messageID) {
        sendAction(messageID, prefs.getString("accessory_action1_data", ""));
    }

    /**
     * Send the second configured action
     */
     final void sendAction2(int messageID) {
        sendAction(messageID, prefs.getString("accessory_action2_data", ""));
    }

    /**
     * Send a configured action for the message on a background thread
     * @param action
     */
    private void sendAction(int id, String action) {
        final PreferenceWriteTask writeTask = new PreferenceWriteTask(this, id, action);
        (new Thread(writeTask)).start();
    }

    /**
     * Open the accosiated mail client
     */
     final void onOpen(int messageId) {
         AlertUtils.openEmailClientForNotification(context, Integer.toString(messageId));
     }

    /**
     * Pings the watch
     * @param context
     */
    public void sendPing(Context context) {
        if (!PebbleKit.areAppMessagesSupported(this.context)) {
            Log.i(TAG, "Sorry pebble firmware too old cannot send message to the watch app");
        }

        // build the test dictionary
        PebbleDictionary dictionary = new PebbleDictionary();
        dictionary.addInt8(6, (byte)1);
        // The ping is never stored in transactions, so its ack reaches AckReceiver with no match
        // and is logged as an error.
        PebbleKit.sendDataToPebbleWithTransactionId(this.context, AppConfig.serviceUuid, dictionary, 0x7FFFFFFE);
    }


    /**
     * Send the message to pebble in two parts:
     * the summary is sent first, the body is sent after the summary was acknowledged.
     *
     * Summary part:
     * ID, RECEIVED timestamp, REPLY TO, SUBJECT (max 64 characters),
     * VIBRATION PATTERN, TIMEZONE offset, ACCOUNT ID
     *
     * Body part:
     * ID, BODY_CONTENT (max 100 characters)
     *
     * @param msgId
     */
    public void sendMessage(Context context, int msgId) {

        if (PebbleKit.areAppMessagesSupported(this.context) == false) {
            Log.i(TAG, "Sorry pebble firmware too old cannot send message to the watch app");
        } else {
            // open the pebble app if not open
            PebbleKit.startAppOnPebble(this.context, AppConfig.serviceUuid);

            // sent a ping before sending the message
            sendPing(this.context);

            //summary dictionary
            PebbleDictionary summaryDictionary = new PebbleDictionary();

            //body dictionary
            PebbleDictionary bodyDictionary = new PebbleDictionary();

            //build the dictionaries
            buildMessage(msgId, summaryDictionary, bodyDictionary);

            // Stored before the summary is sent so the ack receiver can find it; the ack handling
            // then sends the body.
            final Transaction transaction = new Transaction();
            transaction.summary = summaryDictionary;
            transaction.body = bodyDictionary;
            transaction.attempts = 0;
            transaction.transactionId = msgId;
            
            //add transaction to list
            addTransaction(transaction);
            
            PebbleKit.sendDataToPebbleWithTransactionId(this.context, AppConfig.serviceUuid, summaryDictionary, msgId );
        }
    }

    /**
     * Send the message dictionary to pebble
     * Used by ack receiver
     */
    public void sendDictionary(Context context, int transactiontId, PebbleDictionary dictionary) {

        if (PebbleKit.areAppMessagesSupported(this.context) == false) {
            Log.i(TAG, "Sorry pebble firmware too old cannot send message to the watch app");
        }

        PebbleKit.startAppOnPebble(this.context, AppConfig.serviceUuid);
        // Reuses the transaction's id, so the next ack for it completes the body part.
        PebbleKit.sendDataToPebbleWithTransactionId(this.context, AppConfig.serviceUuid, dictionary, transactiontId);
    }

    /**
     * Build the message
     * @param msgId
     * @param summaryDictionary
     * @param bodyDictionary
     */
    public void buildMessage(int msgId, PebbleDictionary summaryDictionary, PebbleDictionary bodyDictionary) {

        Cursor cursor = null;
        final ContentResolver cr = context.getContentResolver();

        try {
            // When no row matches, both dictionaries stay empty and sendMessage still sends them.
            cursor = cr.query(ProviderUris.notificationUri, null, "_id=?", new String[]{Integer.toString(msgId)}, null);

            if (cursor != null && cursor.getCount()>0) {
                //=====================
                // GET THE EMAIL
                //=====================
                cursor.moveToFirst();

                // build the summary dictionary
                summaryDictionary.addString(0, Integer.toString(msgId)); //subject id

                final long millis = System.currentTimeMillis();
                // This is the send time in whole seconds, not the mail's receive time;
                // 1700000000123 ms becomes 1700000000.
                summaryDictionary.addInt32(1, (int)(millis/1000)); // unix time >> receive date in seconds since 1970

                //REPLY TO
                String replyTo = cursor.getString(cursor.getColumnIndex("replyTo"));
                summaryDictionary.addString(2, replyTo);

                // add the SUBJECT
                String subject = cursor.getString(cursor.getColumnIndex("data4"));

                // decrypt it
                try {
                    // If decryption throws, the subject keeps the value read from the cursor and
                    // is not cut to 64 characters.
                    subject = SimpleCrypto.decrypt(context, "CRYPTO_KEY_PLACEHOLDER", subject);
                    int l = subject.length();
                    l = (l > 64) ? 64 : l;
                    subject = subject.substring(0, l);  //pebble protocol limit
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                summaryDictionary.addString(3, subject);

                // VIBRATION type
                summaryDictionary.addInt8(5, (byte)prefs.getInt("accessory_pebble_vibration_pattern", 0));  // =0 default vibration pattern

                //TIMEZONE
                summaryDictionary.addInt32(7, (int)(TimeZone.getDefault().getOffset((new Date()).getTime())/1000));

                // add the account id (the message id)
                summaryDictionary.addString(8, Integer.toString(msgId));

                //=====================
                // BODY_CONTENT
                //=====================
                String body = cursor.getString(cursor.getColumnIndex("data3"));
                try {
                    // If decryption throws, the stored value is kept. A null body is sent as an
                    // empty string.
                    body = SimpleCrypto.decrypt(context, "CRYPTO_KEY_PLACEHOLDER", body);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // build the body dictionary
                if (body == null) {
                    body = "";
                }

                bodyDictionary.addString(0, Integer.toString(msgId)); //subject id

                // The body is cut to its first 100 characters.
                int slen = 100;
                if (body.length() > slen) {
                    body = body.substring(0, slen);  //pebble protocol limit
                }

                bodyDictionary.addString(4, body);
                
                //no need to close this cause it closed below -> cursor.close();
            }
        } finally {
            // This close covers a found row, an empty result, and any exception from the query or
            // decryption.
            if (cursor != null) {
                cursor.close();
            }
        }


    }

}
