package com.pelnozo.wearmaillib.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.icegreen.greenmail.junit.GreenMailRule;
import com.icegreen.greenmail.store.MailFolder;
import com.pelnozo.wearmaillib.AlertFixture;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommandReceiverTest {

	@Rule
	public final GreenMailRule mail = AlertFixture.mailServer("imap");
	private Application app;

	@Before
	public void setUp() throws Exception {
		AlertFixture.freshProcess();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void deleteButtonOnTheNotificationDeletesTheMessage() throws Exception {
		int accountId = AlertFixture.insertAccount(1, 10 * 60000);
		// first button: "delete message", as the notification settings store it
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("status_command1", 6).commit();
		String msgId = AlertFixture.deliver(mail, AlertFixture.SENDER, "Lunch");
		ContentValues settings = new ContentValues();
		settings.put("showSystemTray", 1);
		AlertFixture.fire(AlertFixture.insertAlert(settings), accountId, "Lunch", msgId);

		assertEquals(1, AlertFixture.notifications().size());
		AlertFixture.notifications().get(0).actions[0].actionIntent.send();

		MailFolder inbox = mail.getManagers().getImapHostManager().getInbox(mail.getUserManager().getUser(AlertFixture.USER));
		AlertFixture.waitFor(() -> inbox.getMessageCount() == 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("notification answered", AlertFixture.notifications().isEmpty());
	}
}
