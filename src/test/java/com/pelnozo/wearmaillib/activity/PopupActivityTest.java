package com.pelnozo.wearmaillib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.icegreen.greenmail.junit.GreenMailRule;
import com.icegreen.greenmail.store.MailFolder;
import com.icegreen.greenmail.store.StoredMessage;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.pelnozo.wearmaillib.AlertFixture;
import com.pelnozo.wearmaillib.Resources;
import com.pelnozo.wearmaillib.Screens;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import javax.mail.Flags;
import javax.mail.internet.MimeMessage;

@RunWith(RobolectricTestRunner.class)
public class PopupActivityTest {

	@Rule
	public final GreenMailRule mail = AlertFixture.mailServer("imap", "smtp");
	private Application app;
	private int accountId;

	@Before
	public void setUp() throws Exception {
		AlertFixture.freshProcess();
		app = RuntimeEnvironment.getApplication();
		accountId = AlertFixture.insertAccount(1, 10 * 60000);
	}

	/** Fires a popup alert and opens the popup the alert asked for. */
	private PopupActivity firePopupAlert(String subject, String msgId) throws Exception {
		ContentValues settings = new ContentValues();
		settings.put("showPopup", 1);
		AlertFixture.fire(AlertFixture.insertAlert(settings), accountId, subject, msgId);
		Intent popup = Screens.started(PopupActivity.class);
		assertNotNull("popup started", popup);
		PopupActivity activity = Robolectric.buildActivity(PopupActivity.class, popup).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Waits for the popup's task to end with this toast. */
	private void awaitToast(String text) {
		AlertFixture.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void firedAlertOpensThePopup() throws Exception {
		PopupActivity popup = firePopupAlert("Lunch", "<m1@example.com>");

		assertEquals(1, popup.alerts.size());
		assertEquals("Alice", ((TextView) popup.findViewById(Resources.Id.txt_1)).getText().toString());
		assertEquals("Lunch", ((TextView) popup.findViewById(Resources.Id.txt_2)).getText().toString());
	}

	@Test
	public void popupStyleChosenFromTheSettingsDrawsTheNextPopup() throws Exception {
		MainActivity2 main = Screens.main();
		Screens.clickRow(Screens.settingsList(main), Resources.Id.popup_style);

		// the second style, Abstract Navy, has light grey separators (the first one's are blue)
		PopupListActivity styles = Screens.next(main, PopupListActivity.class);
		ListView list = (ListView) styles.findViewById(android.R.id.list);
		list.getAdapter().getView(2, null, list).findViewById(Resources.Id.rbn).performClick();
		assertEquals(2, PreferenceManager.getDefaultSharedPreferences(app).getInt("active_popup_id", 1));

		PopupActivity popup = firePopupAlert("Lunch", "<m1@example.com>");
		assertEquals(0xdddddd, ((ColorDrawable) popup.findViewById(Resources.Id.div).getBackground()).getColor() & 0xffffff);
	}

	@Test
	public void replyFromThePopupMailsTheTypedTextToTheSender() throws Exception {
		// the popup is turned before the reply: the new one takes its alert from the saved state
		PopupActivity turned = firePopupAlert("Lunch", "<m1@example.com>");
		Bundle state = new Bundle();
		turned.onSaveInstanceState(state);
		Parcel parcel = Parcel.obtain();
		state.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		state = parcel.readBundle(PopupActivity.class.getClassLoader());
		PopupActivity popup = Robolectric.buildActivity(PopupActivity.class, turned.getIntent()).setup(state).get();

		popup.findViewById(Resources.Id.btn_reply).performClick();
		ShadowActivity.IntentForResult started = shadowOf(popup).getNextStartedActivityForResult();
		assertEquals(ReplyActivity.class.getName(), started.intent.getComponent().getClassName());
		ReplyActivity reply = Robolectric.buildActivity(ReplyActivity.class, started.intent).setup().get();
		((EditText) reply.findViewById(Resources.Id.edt)).setText("See you at noon");
		reply.findViewById(Resources.Id.btn_send).performClick();

		assertTrue("reply received", mail.waitForIncomingEmail(10000, 1));
		MimeMessage sent = mail.getReceivedMessages()[0];
		assertEquals(AlertFixture.SENDER, sent.getAllRecipients()[0].toString());
		assertEquals("Re: Lunch", sent.getSubject());
		assertTrue(GreenMailUtil.getBody(sent), GreenMailUtil.getBody(sent).contains("See you at noon"));
	}

	@Test
	public void markReadFromThePopupSetsSeenOnTheServer() throws Exception {
		String msgId = AlertFixture.deliver(mail, AlertFixture.SENDER, "Lunch");
		PopupActivity popup = firePopupAlert("Lunch", msgId);

		popup.findViewById(Resources.Id.btn_rhs).performClick();
		popup.moreWindow.getContentView().findViewById(Resources.Id.txt_mark_as_read).performClick();

		awaitToast("Marked as Read");
		StoredMessage stored = mail.getManagers().getImapHostManager()
				.getInbox(mail.getUserManager().getUser(AlertFixture.USER)).getMessages().get(0);
		assertTrue("\\Seen on the server", stored.isSet(Flags.Flag.SEEN));
	}

	@Test
	public void archiveFromThePopupMovesTheMailKeepingItsMessageId() throws Exception {
		GreenMailUser user = mail.getUserManager().getUser(AlertFixture.USER);
		MailFolder archive = mail.getManagers().getImapHostManager().createMailbox(user, "Archive");
		String msgId = AlertFixture.deliver(mail, AlertFixture.SENDER, "Lunch");
		PopupActivity popup = firePopupAlert("Lunch", msgId);

		popup.findViewById(Resources.Id.btn_rhs).performClick();
		popup.moreWindow.getContentView().findViewById(Resources.Id.txt_archive).performClick();

		awaitToast("Archived");
		assertEquals(0, mail.getManagers().getImapHostManager().getInbox(user).getMessageCount());
		assertEquals(1, archive.getMessageCount());
		assertEquals(msgId, archive.getMessages().get(0).getMimeMessage().getMessageID());
	}
}
