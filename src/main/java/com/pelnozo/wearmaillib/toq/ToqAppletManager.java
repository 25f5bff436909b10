/*
 * Keeps one manager per process for the watch deck-of-cards service. It mirrors each incoming mail
 * notification as a card in a stored list deck and as a separate pop-up notification. It also
 * routes actions chosen on the watch back to the mail helpers in AlertUtils. The deck is persisted
 * as a string in the toq_prefs_file preferences; addCard, deleteNotification and deleteAll each
 * read or rebuild it, change the list, store it and push it to the remote manager. Construction
 * wires the install and notification listeners, registers a connection receiver and schedules the
 * first refresh message one minute later.
 */
package com.pelnozo.wearmaillib.toq;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

import com.pelnozo.wearmaillib.AlertUtils;
import com.pelnozo.wearmaillib.NotificationResources;
import com.pelnozo.wearmaillib.Resources;
import com.pelnozo.wearmaillib.log.Logger;
import com.qualcomm.toq.smartwatch.api.v1.deckofcards.card.Card;
import com.qualcomm.toq.smartwatch.api.v1.deckofcards.card.ListCard;
import com.qualcomm.toq.smartwatch.api.v1.deckofcards.card.NotificationTextCard;
import com.qualcomm.toq.smartwatch.api.v1.deckofcards.card.SimpleTextCard;
import com.qualcomm.toq.smartwatch.api.v1.deckofcards.remote.RemoteDeckOfCards;
import com.qualcomm.toq.smartwatch.api.v1.deckofcards.remote.RemoteResourceStore;
import com.qualcomm.toq.smartwatch.api.v1.deckofcards.remote.RemoteToqNotification;
import com.qualcomm.toq.smartwatch.api.v1.deckofcards.resource.DeckOfCardsLauncherIcon;

import java.io.InputStream;

public class ToqAppletManager {
    static final String LOG_TAG = ToqAppletManager.class.getName();
    /**
     * Static, so every caller of getInstance shares one manager together with its remote
     * connection and registered receiver.
     */
    private static ToqAppletManager instance = null;

    // Keep track of last received notification key
    static String lastNotificationKey = "";

    // Handler object for refreshing the notifications
    Handler refreshHandler;
    // Runnable object for refreshing the notifications
    Runnable refreshTask;

    /**
     * Assigned in initialize, which the constructor calls. Every deck update, notification send
     * and install check below goes through it.
     */
    private com.qualcomm.toq.smartwatch.api.v1.deckofcards.remote.a_2 remoteManager;
    private InstallationCallbacks installationCallbacks;
    NotificationListener notificationListener;

    /**
     * The order matters here. The listener objects and context must be set before initialize
     * registers them and reads context. preferences is assigned only after initialize, so nothing
     * reached from initialize may read it. The delayed empty message reaches RefreshHandler after
     * 60000 ms, and RefreshHandler then starts refreshTask on a new thread.
     */
    private ToqAppletManager(final Context context) {
        refreshHandler = new RefreshHandler(this);
        refreshTask = new KeepAliveTask(this);
        installationCallbacks = new InstallationCallbacks();
        notificationListener = new NotificationListener();
        this.context = context;
        initialize();
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        refreshHandler.sendEmptyMessageDelayed(1, 60000L);
    }

    /**
     * Synchronized, so concurrent first calls build only one manager. Once the manager exists,
     * later context arguments are ignored and it keeps the context from the first call.
     */
    public static synchronized ToqAppletManager getInstance(final Context context) {
        if (null != instance) {
            return instance;
        }
        if (null == instance) {
            instance = new ToqAppletManager(context);
        }
        return instance;
    }

    /**
     * context is set once by the constructor and used by every helper. preferences holds the
     * default shared preferences and is read for the confirmation_notification flag.
     */
    Context context;
    SharedPreferences preferences;

    /**
     * Each call creates a fresh remoteManager, passes both listeners to it through b and a,
     * re-registers the connection receiver, calls d, and then tries to connect. Being public, it
     * can be run again to rebuild all of this.
     */
    public void initialize() {

        remoteManager = com.qualcomm.toq.smartwatch.api.v1.deckofcards.remote.a_2.a(context);
        remoteManager.b(installationCallbacks);
        remoteManager.a(installationCallbacks);
        remoteManager.b(notificationListener);
        remoteManager.a(notificationListener);
        registerConnectionReceiver(context);
        remoteManager.d();
        ensureConnected();
    }

    private void registerConnectionReceiver(final Context context) {

        // Unregistering first lets initialize run more than once without registering the same
        // receiver twice. On the first run nothing is registered yet, so the exception thrown is
        // swallowed.
        try {
            context.unregisterReceiver(this.connectionReceiver);
        } catch (Exception ex) {
            // not registered, so nothing to do
        }

        IntentFilter filter = new IntentFilter();
        // Covers the bluetooth on/off, pairing and connection broadcasts from the watch's
        // companion app.
        filter.addAction("com.qualcomm.toq.smartwatch.bluetooth.enabled");
        filter.addAction("com.qualcomm.toq.smartwatch.bluetooth.disabled");
        filter.addAction("com.qualcomm.toq.smartwatch.paired");
        filter.addAction("com.qualcomm.toq.smartwatch.unpaired");
        filter.addAction("com.qualcomm.toq.smartwatch.connected");
        filter.addAction("com.qualcomm.toq.smartwatch.disconnected");

        context.registerReceiver(this.connectionReceiver, filter);
    }

    /**
     * Field initializers run before the constructor body, so the receiver already exists when
     * initialize registers it.
     */
    private ToqConnectionReceiver connectionReceiver = new ToqConnectionReceiver();

    void onOpen(final String notificationId) {
        AlertUtils.openEmailClientForNotification(context, notificationId);
    }

    /**
     * Loads the stored deck and looks for the card whose a() equals notificationId. It then pushes
     * the changed deck with an empty resource store, stores it, and optionally sends a "removed"
     * confirmation. A missing deck or an unmatched ID only logs a warning. A failure while pushing
     * or storing is printed, and the method returns without sending the confirmation.
     */
    void deleteNotification(String notificationId) {
        Logger.info(LOG_TAG, "Toq: onDelete: notification ID: " + notificationId);
        RemoteDeckOfCards remoteDeckOfCards = null;

        try {
            remoteDeckOfCards = getStoredDeck();
        } catch (Exception e) {
            e.printStackTrace();
        }

        RemoteDeckOfCards deckOfCards;

        if (remoteDeckOfCards != null) {
            deckOfCards = remoteDeckOfCards;
        } else {
            Logger.warning(LOG_TAG,
                           "Toq: onDelete: no notifications found -- aborting: " + notificationId);
            return;
        }

        ListCard listCard = deckOfCards.a();
        for (int i = 0; i < listCard.a(); i++) {
            Card card = listCard.a(i);
            // Calling equals on notificationId, not on card.a(), lets a card whose a() is null
            // simply fail to match.
            if (notificationId.equals(card.a())) {
                // Found our card, now remove it
                listCard.a(card);

                try {
                    RemoteResourceStore remoteResourceStore = new RemoteResourceStore();
                    remoteManager.b(deckOfCards, remoteResourceStore);
                    // The remote update runs before storeDeck, so if the update throws, the stored
                    // copy still holds the card.
                    storeDeck(deckOfCards);
                    // confirmation_notification defaults to true, so confirmations are sent until
                    // the user turns them off.
                    if (preferences.getBoolean("confirmation_notification", true)) {
                        // Send notification
                        sendNotification(context, context.getString(Resources.String.removed),
                                         context.getString(Resources.String.removed_toq));
                    }
                    // Returning at the first match means at most one card per ID is removed per
                    // call.
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
        }
        Logger.warning(LOG_TAG,
                       "Toq: onDelete: cannot find notification to remove -- aborting: " + notificationId);
    }

    /**
     * Builds a one-off notification card with the current time and empty placeholder strings, then
     * applies the given title and a one-element text array. Exceptions of type g from the send are
     * logged and not rethrown.
     */
    private void sendNotification(final Context context, final String title, final String text) {
        NotificationTextCard notificationTextCard = new NotificationTextCard(
            System.currentTimeMillis(), "", new String[] {
                ""
            });
        notificationTextCard.a(true);
        notificationTextCard.a(title);
        notificationTextCard.b(new String[] {
            text
        });
        RemoteToqNotification remoteToqNotification = new RemoteToqNotification(context,
                notificationTextCard);
        try {
            remoteManager.a(remoteToqNotification);
        } catch (com.qualcomm.toq.smartwatch.api.v1.deckofcards.remote.g e) {
            Log.e(LOG_TAG, "Toq: sendNotification: " + e.getMessage());
        }
    }

    /**
     * markRead, deleteMessage and onToggle follow one pattern. The AlertUtils call returns whether
     * it worked, and vibrateForSendResult reports that outcome to the wearer. markImportant gives
     * no such feedback.
     */
    void markRead(String notificationId) {
        boolean ok = AlertUtils.markNotificationSeen(context, notificationId);
        AlertUtils.vibrateForSendResult(context, ok);
    }

    void deleteMessage(String notificationId) {
        boolean ok = AlertUtils.deleteNotificationMessage(context, notificationId);
        AlertUtils.vibrateForSendResult(context, ok);
    }

    void onDeleteAll() {
        deleteAll();
    }

    /**
     * Clears everything by pushing a brand-new empty list deck instead of removing cards one at a
     * time. Because storeDeck follows the push, the stored copy is overwritten only when the push
     * does not throw; any failure is logged.
     */
    public void deleteAll() {
        Logger.info(LOG_TAG, "Toq: onDeleteAll");
        ensureConnected();
        ListCard listCard = new ListCard();
        RemoteDeckOfCards newDeck = new RemoteDeckOfCards(context, listCard);
        try {
            RemoteResourceStore remoteResourceStore = new RemoteResourceStore();
            remoteManager.b(newDeck, remoteResourceStore);
            storeDeck(newDeck);
            Logger.info(LOG_TAG, "Toq: onDeleteAll: Success");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.warning(LOG_TAG, "Toq: onDeleteAll: Failure: " + e.getMessage());
        }
    }

    void markImportant(String notificationId) {
        AlertUtils.markNotificationImportant(context, notificationId);
    }

    void onToggle(final String notificationId) {
        boolean flipped = AlertUtils.archiveNotificationMessage(context, notificationId);
        AlertUtils.vibrateForSendResult(context, flipped);
    }

    /**
     * The confirmation depends on the result. For example, a failed reply sends the failed title
     * with the send_fail_toq text. With confirmation_notification turned off, the result is not
     * reported at all.
     */
    void onReply(String notificationId, String replyText) {
        boolean ok = AlertUtils.replyToNotification(context, notificationId, replyText);
        if (preferences.getBoolean("confirmation_notification", true)) {
            // Send notification after result

            if (ok) {
                sendNotification(context, context.getString(Resources.String.sent),
                                 context.getString(Resources.String.send_success_toq));
            } else {
                sendNotification(context, context.getString(Resources.String.failed),
                                 context.getString(Resources.String.send_fail_toq));
            }
        }

    }

    /**
     * Returns null when no deck string has been stored yet. addCard treats null as a cue to start
     * an empty deck, and deleteNotification treats it as nothing to delete.
     */
    private RemoteDeckOfCards getStoredDeck() {
        RemoteDeckOfCards deckOfCards = null;

        if (isStoredDeckValid()) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("toq_prefs_file", 0);
            String serializedDoc = sharedPreferences.getString("deck_of_cards_key", null);
            if (serializedDoc != null) {
                // The string read here is the one storeDeck writes under deck_of_cards_key,
                // rebuilt through RemoteDeckOfCards.CREATOR.
                deckOfCards = (RemoteDeckOfCards) com.qualcomm.toq.smartwatch.api.v1.deckofcards.a.c.a(
                        serializedDoc, RemoteDeckOfCards.CREATOR);
            }
        } else {
            Log.w("DeckOfCards",
                  "ToqApiDemo.getStoredDeckOfCards - stored deck of cards not valid for this version of the demo, recreating...");
        }

        return deckOfCards;
    }

    /**
     * Writes the serialized deck and a version value of 140 in a single commit. commit blocks
     * until the write finishes, so a later getStoredDeck sees the new deck.
     */
    private void storeDeck(RemoteDeckOfCards deckOfCards) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("toq_prefs_file", 0);
        SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
        prefsEditor.putString("deck_of_cards_key",
                com.qualcomm.toq.smartwatch.api.v1.deckofcards.a.c.a(deckOfCards));
        prefsEditor.putInt("deck_of_cards_version_key", 140);
        prefsEditor.commit();
    }

    private boolean isStoredDeckValid() {
        return true;
    }

    /**
     * Builds the five action labels shown on cards, in the slot order command1, command2,
     * command3, command4, command5, with defaults 0, 1, 2, 3 and 9. The local command6 holds the
     * command3 preference and command3 holds the command5 preference. Any slot whose command is 2
     * shows that slot's reply name instead of the generic label. Example: with no saved
     * preferences, the labels are the names of commands 0 and 1, the third reply name, and the
     * names of commands 3 and 9.
     */
    private String[] getCommandLabels(Context context) {
        int command4;
        int command3;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        final int DEFAULT_COMMAND_1 = 0;
        final int DEFAULT_COMMAND_2 = 1;
        final int DEFAULT_COMMAND_3 = 2;
        final int command1 = prefs.getInt("command1", DEFAULT_COMMAND_1);
        final int command2 = prefs.getInt("command2", DEFAULT_COMMAND_2);
        final int command6 = prefs.getInt("command3", DEFAULT_COMMAND_3);

        command3 = prefs.getInt("command5", 9);

        command4 = prefs.getInt("command4", 3);
        final String[] labels = new String[] {
            NotificationResources.getActionName(context, command1),
            NotificationResources.getActionName(context, command2),
            NotificationResources.getActionName(context, command6),
            NotificationResources.getActionName(context, command4),
            NotificationResources.getActionName(context, command3)
        };
        // Command 2 is the canned reply, labelled by the user's reply name
        if (command1 == 2) {
            labels[0] = prefs.getString("accessory_action1_name",
                                        this.context.getString(Resources.String.canned_reply_name1));
        }
        if (command2 == 2) {
            labels[1] = prefs.getString("accessory_action2_name",
                                        this.context.getString(Resources.String.canned_reply_name2));
        }
        if (command6 == 2) {
            labels[2] = prefs.getString("accessory_action3_name",
                                        this.context.getString(Resources.String.canned_reply_name3));
        }
        if (command4 == 2) {
            labels[3] = prefs.getString("accessory_action4_name",
                                        this.context.getString(Resources.String.canned_reply_name4));
        }
        if (command3 == 2) {
            labels[4] = prefs.getString("accessory_action5_name",
                                        this.context.getString(Resources.String.canned_reply_name5));
        }
        return labels;
    }

    /**
     * Adds the card to the stored deck first, records the key, and then sends a separate pop-up
     * for the same message. The card and the pop-up both carry the labels from getCommandLabels.
     */
    public void postNotification(Context context, String notificationKey, String contact,
                                 String notificationText, String notificationRawKey) {
        addCard(context, notificationKey, contact, notificationText, notificationRawKey);
        lastNotificationKey = notificationKey;

        sendNotificationCard(context, contact, notificationText, notificationRawKey);
    }

    private void sendNotificationCard(Context context, String contact, String notificationText,
                                      String notificationRawKey) {
        NotificationTextCard notificationTextCard = new NotificationTextCard(
            System.currentTimeMillis(), contact, new String[] {
                notificationText
            });
        notificationTextCard.a(true);

        notificationTextCard.a(getCommandLabels(context));
        notificationTextCard.b(true);
        notificationTextCard.c(true);
        notificationTextCard.a(contact);
        // notificationRawKey travels as the second element of this array, after the text.
        notificationTextCard.b(new String[] {
            notificationText,
            notificationRawKey
        });
        RemoteToqNotification remoteToqNotification = new RemoteToqNotification(context,
                notificationTextCard);
        try {
            remoteManager.a(remoteToqNotification);
        } catch (com.qualcomm.toq.smartwatch.api.v1.deckofcards.remote.g e) {
            Log.e(LOG_TAG, "Toq: sendNotification: " + e.getMessage());
        }
    }

    /**
     * Calls c only when b returns false, and swallows the g exception. Callers therefore carry on
     * whether or not a connection was made.
     */
    public void ensureConnected() {
        if (!remoteManager.b()) {
            try {
                remoteManager.c();
            } catch (com.qualcomm.toq.smartwatch.api.v1.deckofcards.remote.g e) {
            }
        }
    }

    /**
     * Reuses the stored deck or starts an empty one, inserts the new card at index 0, and stores
     * the deck. It then pushes the deck only when remoteManager.a() returns true, and logs a
     * warning otherwise. The deck is stored even when the push is skipped or fails, so the next
     * successful push sends every card added since the last one.
     */
    public void addCard(Context context, String notificationKey, String contact, String notificationText,
                        String notificationRawKey) {
        ensureConnected();

        RemoteDeckOfCards deckOfCards;
        try {
            RemoteDeckOfCards storedDeck = getStoredDeck();
            if (storedDeck == null) {
                ListCard newCard = new ListCard();
                RemoteDeckOfCards newDeck = new RemoteDeckOfCards(context, newCard);
                deckOfCards = newDeck;
            } else {
                deckOfCards = storedDeck;
            }
        } catch (Exception e) {
            Logger.error(LOG_TAG, "Toq: Exception: " + e.getMessage());
            return;
        }

        ListCard listCard = deckOfCards.a();
        // New cards go in at index 0, so the oldest entries sit at the end. When a() is exactly
        // 20, the call below receives index 19, the last position.
        if (listCard.a() == 20) {
            // Make room for new item by removing last item
            listCard.b(listCard.a() - 1);
        }

        SimpleTextCard textCard = new SimpleTextCard(notificationKey, contact, System.currentTimeMillis(),
                notificationText, new String[] {
                ""
        });
        textCard.a(true);
        textCard.a(getCommandLabels(context));
        textCard.b(true);
        textCard.a(contact);
        textCard.b(notificationText);
        textCard.b(new String[] {
            notificationRawKey
        });
        textCard.a(true);
        textCard.b(true);
        textCard.a(System.currentTimeMillis());

        listCard.a(0, textCard);

        try {
            storeDeck(deckOfCards);
        } catch (Exception e) {
            Logger.error(LOG_TAG, "Toq: Cannot store cards: " + e.getMessage());
        }

        RemoteResourceStore resourceStore = new RemoteResourceStore();

        try {
            if (!remoteManager.a()) {
                Logger.warning(LOG_TAG,
                               "Warning: Toq Applet deactivated: Go to Qualcomm Toq App -> 'More Applets' to reactivate");
            } else {
                Logger.info(LOG_TAG, "Toq: installed: updating");
                remoteManager.b(deckOfCards, resourceStore);
            }

        } catch (com.qualcomm.toq.smartwatch.api.v1.deckofcards.remote.g e) {
            Logger.info(LOG_TAG, "Toq: Cannot send notification: " + e.getMessage());
        } catch (Exception e) {
            Logger.info(LOG_TAG, "Toq: Cannot send notification: " + e.getMessage());
        }
    }

    /** Return true if the Applet is currently installed. */
    public boolean isInstalled() {
        boolean rval = false;
        try {
            rval = remoteManager.a();
        } catch (com.qualcomm.toq.smartwatch.api.v1.deckofcards.remote.g ex) {
            Logger.info(LOG_TAG, "Toq: isInstalled: Exception");
        }
        return rval;
    }

    /** @return true - if install succeeded. */
    public boolean install(final Context context) {
        try {
            if (!remoteManager.a()) {
                ListCard newCard = new ListCard();
                RemoteDeckOfCards newDeck = new RemoteDeckOfCards(context, newCard);

                DeckOfCardsLauncherIcon whiteIcon = new DeckOfCardsLauncherIcon("white",
                        loadIcon("toq_white.png"), 1);
                DeckOfCardsLauncherIcon colorIcon = new DeckOfCardsLauncherIcon("color",
                        loadIcon("toq_color.png"), 2);
                RemoteResourceStore remoteResourceStore = new RemoteResourceStore();
                newDeck.a(remoteResourceStore, new DeckOfCardsLauncherIcon[] {
                    whiteIcon,
                    colorIcon
                });

                remoteManager.a(newDeck, remoteResourceStore);
            }
        } catch (com.qualcomm.toq.smartwatch.api.v1.deckofcards.remote.g ex) {
            ex.printStackTrace();
            return false;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * The finally block closes the asset stream even when decoding fails, and the wrapper
     * exception carries the file name. BitmapFactory.decodeStream returns null for data it cannot
     * decode without throwing, so a null bitmap can reach the launcher icon.
     */
    private Bitmap loadIcon(String filename) throws Exception {
        Bitmap bitmap;
        try {
            InputStream inputStream = context.getAssets().open(filename);
            try {
                bitmap = BitmapFactory.decodeStream(inputStream);
            } finally {
                inputStream.close();
            }
        } catch (Exception e) {
            throw new Exception("An error occurred getting the icon: " + filename, e);
        }

        return bitmap;
    }

    /**
     * Notification installation callbacks for life-cycle events.
     */
    private class InstallationCallbacks implements com.qualcomm.toq.smartwatch.api.v1.deckofcards.remote.e {
        /**
         * Registered with the remote manager in initialize. These callbacks only log, so
         * installation outcomes change no state in the manager.
         */
        @Override
        public void a() {
        }

        @Override
        public void b() {
        }

        @Override
        public void c() {
            Logger.info(LOG_TAG, "Toq: Installation Denied");
        }

        @Override
        public void d() {
            Logger.info(LOG_TAG, "Toq: Installation successful");
        }

        @Override
        public void e() {
            Logger.info(LOG_TAG, "Toq: Uninstalled");
        }
    }

    /*
      Receives card events and menu option selections from the watch.
    */
    class NotificationListener implements com.qualcomm.toq.smartwatch.api.v1.deckofcards.b {
        /**
         * Exposes the enclosing manager as a field. The listener itself is what gets passed to
         * ActionStarter.
         */
        final ToqAppletManager manager = ToqAppletManager.this;

        /**
         * Private, so only the enclosing manager creates listeners.
         */
        private NotificationListener() {
        }

        @Override
        public void a(final String notificationId) {
            Logger.info(LOG_TAG, "Toq: notification opened: " + notificationId);
        }

        @Override
        public void b(final String notificationId) {
            Logger.info(LOG_TAG, "Toq: notification visible: " + notificationId);
        }

        @Override
        public void c(final String notificationId) {
            Logger.info(LOG_TAG, "Toq: notification invisible: " + notificationId);
        }

        @Override
        public void d(final String notificationId) {
            Logger.info(LOG_TAG, "Toq: notification closed: " + notificationId);
        }

        @Override
        public void a(final String notificationId, final String command) {
            Log.i(LOG_TAG, "onMenuOptionSelected: " + command);

            // A new Handler bound to the context's main looper is made on every selection, so the
            // posted ActionStarter runs on the main thread whichever thread delivered the
            // callback.
            Handler handler = new Handler(context.getMainLooper());
            // Run the selected action on the main thread
            handler.post(new ActionStarter(this, notificationId, command));
        }
    }
}
