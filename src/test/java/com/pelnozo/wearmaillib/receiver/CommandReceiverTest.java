package com.pelnozo.wearmaillib.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.icegreen.greenmail.store.MailFolder;
import com.icegreen.greenmail.util.GreenMail;
import com.pelnozo.wearmaillib.AlertFixture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CommandReceiverTest {

	private Application app;
	private GreenMail mail;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		mail = AlertFixture.startMailServer();
	}

	@After
	public void tearDown() throws Exception {
		mail.stop();
		AlertFixture.releaseNotifier();
	}

	@Test
	public void deleteButtonOnTheNotificationDeletesTheMessage() throws Exception {
		int accountId = AlertFixture.insertAccount(app);
		// first button: "delete message", as the notification settings store it
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("status_command1", 6).commit();
		String msgId = AlertFixture.deliver(mail, "Lunch");
		ContentValues settings = new ContentValues();
		settings.put("overrideNotifications", 1);
		settings.put("showSystemTray", 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		AlertFixture.fire(app, AlertFixture.insertAlert(app, settings), accountId, "Lunch", msgId);

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		Notification notification = shadowOf(nm).getAllNotifications().get(0);
		notification.actions[0].actionIntent.send();
		shadowOf(Looper.getMainLooper()).idle();

		MailFolder inbox = mail.getManagers().getImapHostManager().getInbox(mail.getUserManager().getUser(AlertFixture.USER));
		for (int i = 0; i < 100 && inbox.getMessageCount() > 0; i++) {
			Thread.sleep(100);
		}
		assertEquals(0, inbox.getMessageCount());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("notification answered", shadowOf(nm).getAllNotifications().isEmpty());
	}
}
