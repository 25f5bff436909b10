package com.pelnozo.wearmaillib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.icegreen.greenmail.store.MailFolder;
import com.icegreen.greenmail.store.StoredMessage;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.pelnozo.wearmaillib.AlertFixture;
import com.pelnozo.wearmaillib.Resources;
import com.pelnozo.wearmaillib.fragment.SettingsFragmentTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import javax.mail.Flags;
import javax.mail.internet.MimeMessage;

@RunWith(RobolectricTestRunner.class)
public class PopupActivityTest {

	private Application app;
	private GreenMail mail;
	private int accountId;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		mail = AlertFixture.startMailServer();
		accountId = AlertFixture.insertAccount(app);
	}

	@After
	public void tearDown() throws Exception {
		mail.stop();
		AlertFixture.releaseNotifier();
	}

	/** Fires a popup alert and opens the popup the alert asked for. */
	private PopupActivity firePopupAlert(String subject, String msgId) throws Exception {
		ContentValues settings = new ContentValues();
		settings.put("overrideNotifications", 1);
		settings.put("showPopup", 1);
		// past the notifier's two seconds between alerts
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		AlertFixture.fire(app, AlertFixture.insertAlert(app, settings), accountId, subject, msgId);
		Intent popup = null;
		for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
			if (next.getComponent() != null && PopupActivity.class.getName().equals(next.getComponent().getClassName())) {
				popup = next;
			}
		}
		assertNotNull("popup started", popup);
		PopupActivity activity = Robolectric.buildActivity(PopupActivity.class, popup).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Waits for the popup's task to end with this toast. */
	private void awaitToast(String text) throws InterruptedException {
		for (int i = 0; i < 100 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(text, ShadowToast.getTextOfLatestToast());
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
		MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		SettingsFragmentTest.click(SettingsFragmentTest.settingsList(main), Resources.Id.popup_style);
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(PopupListActivity.class.getName(), started.getComponent().getClassName());

		// the second style, Abstract Navy, has light grey separators (the first one's are blue)
		PopupListActivity styles = Robolectric.buildActivity(PopupListActivity.class, started).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) styles.findViewById(android.R.id.list);
		list.getAdapter().getView(2, null, list).findViewById(Resources.Id.rbn).performClick();
		assertEquals(2, PreferenceManager.getDefaultSharedPreferences(app).getInt("active_popup_id", 1));

		PopupActivity popup = firePopupAlert("Lunch", "<m1@example.com>");
		assertEquals(0xdddddd, ((ColorDrawable) popup.findViewById(Resources.Id.div).getBackground()).getColor() & 0xffffff);
	}

	@Test
	public void replyFromThePopupMailsTheTypedTextToTheSender() throws Exception {
		PopupActivity popup = firePopupAlert("Lunch", "<m1@example.com>");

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
		String msgId = AlertFixture.deliver(mail, "Lunch");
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
		String msgId = AlertFixture.deliver(mail, "Lunch");
		PopupActivity popup = firePopupAlert("Lunch", msgId);

		popup.findViewById(Resources.Id.btn_rhs).performClick();
		popup.moreWindow.getContentView().findViewById(Resources.Id.txt_archive).performClick();

		awaitToast("Archived");
		assertEquals(0, mail.getManagers().getImapHostManager().getInbox(user).getMessageCount());
		assertEquals(1, archive.getMessageCount());
		assertEquals(msgId, archive.getMessages().get(0).getMimeMessage().getMessageID());
	}
}
