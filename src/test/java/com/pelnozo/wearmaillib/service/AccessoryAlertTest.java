package com.pelnozo.wearmaillib.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.RemoteInput;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.NotificationCompat;
import android.widget.ListView;

import com.getpebble.android.kit.util.PebbleDictionary;
import com.icegreen.greenmail.junit.GreenMailRule;
import com.icegreen.greenmail.store.MailFolder;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.pelnozo.wearmaillib.AlertFixture;
import com.pelnozo.wearmaillib.Resources;
import com.pelnozo.wearmaillib.Screens;
import com.pelnozo.wearmaillib.activity.ConfigureAccessoriesActivity;
import com.pelnozo.wearmaillib.activity.WReplyActivity;
import com.pelnozo.wearmaillib.toq.ToqAppletManager;
import com.qualcomm.toq.smartwatch.api.v1.deckofcards.card.ListCard;
import com.qualcomm.toq.smartwatch.api.v1.deckofcards.remote.a_2;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.mail.internet.MimeMessage;

/** Alerts forwarded to the accessory chosen in the settings: Android Wear, the Pebble watch app, Toq. */
@RunWith(RobolectricTestRunner.class)
public class AccessoryAlertTest {

	@Rule
	public final GreenMailRule mail = AlertFixture.mailServer("imap", "smtp");
	private Application app;
	private int accountId;
	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		AlertFixture.freshProcess();
		app = RuntimeEnvironment.getApplication();
		accountId = AlertFixture.insertAccount(1, 10 * 60000);
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
	}

	/** Fires an alert that goes to the accessory only; returns the notification row id. */
	private int fireAccessoryAlert(int accessory, String subject, String msgId) throws Exception {
		prefs.edit().putBoolean("show_accessory", true).putInt("current_accessory", accessory).commit();
		ContentValues settings = new ContentValues();
		settings.put("showAccessory", 1);
		return AlertFixture.fire(AlertFixture.insertAlert(settings), accountId, subject, msgId);
	}

	@Test
	public void wearAlertPostsTheWatchNotificationWhoseReplySendsTheChosenCannedText() throws Exception {
		// on the accessories screen, the device row opens the picker: Android Wear
		ConfigureAccessoriesActivity screen = Robolectric.buildActivity(ConfigureAccessoriesActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(android.R.id.list);
		Screens.clickRow(list, Resources.Id.accessory);
		DialogFragment devices = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("DIALOG_TAG_accessory");
		((ListView) devices.getDialog().findViewById(Resources.Id.lst)).performItemClick(null, 7, 7);
		assertEquals(7, prefs.getInt("current_accessory", -1));
		// then the first watch command becomes "canned reply"
		Screens.clickRow(list, Resources.Id.command_1);
		DialogFragment commands = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("DIALOG_TAG_command_1");
		commands.getDialog().findViewById(Resources.Id.btn_reply).performClick();
		assertEquals(2, prefs.getInt("command1", 0));

		fireAccessoryAlert(7, "Lunch", "<m1@example.com>");

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification watch = null;
		for (StatusBarNotification posted : nm.getActiveNotifications()) {
			if (posted.getId() > 5000 && posted.getId() <= 5100) {
				watch = posted.getNotification();
			}
		}
		assertNotNull("watch notification", watch);
		assertEquals(3, watch.actions.length);
		RemoteInput[] inputs = watch.actions[0].getRemoteInputs();
		assertEquals("extra_reply", inputs[0].getResultKey());

		// the watch answers with the second canned reply's name
		Intent answer = new Intent();
		Bundle results = new Bundle();
		results.putCharSequence("extra_reply", inputs[0].getChoices()[1]);
		RemoteInput.addResultsToIntent(inputs, answer, results);
		watch.actions[0].actionIntent.send(app, 0, answer);
		Intent started = Screens.started(WReplyActivity.class);
		assertNotNull("reply activity started", started);
		Robolectric.buildActivity(WReplyActivity.class, started).setup();

		assertTrue("reply received", mail.waitForIncomingEmail(10000, 1));
		MimeMessage sent = mail.getReceivedMessages()[0];
		assertEquals(AlertFixture.SENDER, sent.getAllRecipients()[0].toString());
		assertEquals("Re: Lunch", sent.getSubject());
		String body = GreenMailUtil.getBody(sent);
		assertTrue(body, body.contains(app.getString(Resources.String.canned_reply_default_2)));

		// each mail's phone notification, bridged to the watch, keeps its own voice reply
		prefs.edit().putBoolean("show_accessory", false).putInt("number_of_notifications", 5).commit();
		ContentValues tray = new ContentValues();
		tray.put("showSystemTray", 1);
		ContentValues alert = AlertFixture.insertAlert(tray);
		List<Integer> mails = Arrays.asList(AlertFixture.fire(alert, accountId, "Tea", "<m2@example.com>"),
				AlertFixture.fire(alert, accountId, "Supper", "<m3@example.com>"));
		List<Integer> replies = new ArrayList<Integer>();
		for (Notification posted : AlertFixture.notifications()) {
			for (NotificationCompat.Action action : new NotificationCompat.WearableExtender(posted).getActions()) {
				if (action.getRemoteInputs() != null) {
					replies.add(shadowOf(action.actionIntent).getSavedIntent().getIntExtra("info_id", 0));
				}
			}
		}
		assertTrue(replies.toString(), replies.containsAll(mails));
	}

	/** The Pebble phone app's state, as PebbleKit reads it: a watch is connected and takes app messages. */
	public static class PebbleAppState extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			MatrixCursor state = new MatrixCursor(new String[] { "connected", "app_messages", "data_logging",
					"major", "minor", "point", "tag" });
			state.addRow(new Object[] { 1, 1, 1, 2, 0, 0, "" });
			return state;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	/** The app messages sent to the Pebble watch app under this transaction id, in order. */
	private List<PebbleDictionary> pebbleMessages(int transactionId) throws Exception {
		List<PebbleDictionary> messages = new ArrayList<PebbleDictionary>();
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			if ("com.getpebble.action.app.SEND".equals(sent.getAction()) && sent.getIntExtra("transaction_id", -1) == transactionId) {
				messages.add(PebbleDictionary.fromJson(sent.getStringExtra("msg_data")));
			}
		}
		return messages;
	}

	@Test
	public void pebbleWatchAppGetsTheSubjectAndAfterItsAckTheBody() throws Exception {
		Robolectric.buildContentProvider(PebbleAppState.class).create("com.getpebble.android.provider");

		int id = fireAccessoryAlert(3, "Lunch", "<m1@example.com>");

		List<PebbleDictionary> sent = pebbleMessages(id);
		assertEquals(1, sent.size());
		assertEquals("Lunch", sent.get(0).getString(3));

		app.sendBroadcast(new Intent("com.getpebble.action.app.RECEIVE_ACK").putExtra("transaction_id", id));
		shadowOf(Looper.getMainLooper()).idle();

		sent = pebbleMessages(id);
		assertEquals(2, sent.size());
		assertEquals("Body of Lunch", sent.get(1).getString(4));
	}

	@Test
	public void toqAlertAddsACardToTheDeck() throws Exception {
		a_2 toq = a_2.a(app);
		toq.setWatch(true, true);

		int id = fireAccessoryAlert(0, "Lunch", "<m1@example.com>");

		assertEquals(1, toq.decks.size());
		ListCard cards = toq.decks.get(0).a();
		assertEquals(1, cards.a());
		assertEquals(Integer.toString(id), cards.a(0).a());
		assertEquals(1, toq.notifications.size());

		// the Toq app asks to install the applet on a watch that lacks it: the deck goes with its icons
		toq.setWatch(true, false);
		ToqAppletManager.getInstance(app).ensureConnected();
		app.sendBroadcast(new Intent("com.qualcomm.toq.smartwatch.install.applet"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("applet installed", toq.a());
	}

	@Test
	public void markHighPriorityOnTheToqCardKeepsTheMailWithXPriority() throws Exception {
		a_2 toq = a_2.a(app);
		toq.setWatch(true, true);
		String msgId = AlertFixture.deliver(mail, AlertFixture.SENDER, "Lunch");
		int id = fireAccessoryAlert(0, "Lunch", msgId);

		toq.chooseOption(Integer.toString(id), app.getString(Resources.String.mark_high_pri));
		shadowOf(Looper.getMainLooper()).idle();

		MailFolder inbox = mail.getManagers().getImapHostManager().getInbox(mail.getUserManager().getUser(AlertFixture.USER));
		for (int i = 0; i < 100 && inbox.getMessages().get(0).getMimeMessage().getHeader("X-Priority") == null; i++) {
			Thread.sleep(100);
		}
		assertEquals(1, inbox.getMessageCount());
		MimeMessage kept = inbox.getMessages().get(0).getMimeMessage();
		assertEquals(msgId, kept.getMessageID());
		assertEquals("1", kept.getHeader("X-Priority")[0]);
	}
}
