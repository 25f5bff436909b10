package com.pelnozo.wearmaillib.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.telephony.SmsManager;
import android.widget.EditText;

import com.pelnozo.wearmaillib.AlertFixture;
import com.pelnozo.wearmaillib.AppConfig;
import com.pelnozo.wearmaillib.R;
import com.pelnozo.wearmaillib.activity.ReplyActivity;
import com.pelnozo.wearmaillib.provider.ProviderUris;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;

@RunWith(RobolectricTestRunner.class)
public class SmsManagerTest {

	private static final Uri INBOX = Uri.parse("content://sms/inbox");

	/** The device's SMS store, as far as the scan reads it: its inbox. */
	public static class SmsStore extends ContentProvider {
		private SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			db = SQLiteDatabase.create(null);
			db.execSQL("CREATE TABLE inbox (_id INTEGER PRIMARY KEY AUTOINCREMENT, address TEXT, body TEXT)");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			return db.query(uri.getLastPathSegment(), projection, selection, args, null, null, sort);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return ContentUris.withAppendedId(uri, db.insert(uri.getLastPathSegment(), null, values));
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}
	}

	@Test
	public void smsFromTheTriggerNumberFiresItsAlertOnceAndTheReplyGoesBackBySms() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		AlertFixture.freshProcess();
		AlertFixture.battery(80);
		Robolectric.setupContentProvider(SmsStore.class, "sms");
		ContentResolver resolver = app.getContentResolver();
		resolver.insert(INBOX, sms("+15551234567", "Read long ago"));

		// an SMS alert with a sender trigger, as the alert profiles screen adds one
		int profile = ProviderUris.Profiles.createDefaultProfile(app);
		ProviderUris.AlertHelper.createAlert(app, profile, 7, "+15551234567", 1, 1);

		WearMailService service = Robolectric.buildService(WearMailService.class).create().get();
		scan(service);
		resolver.insert(INBOX, sms("+1 555 123 4567", "Call me"));
		resolver.insert(INBOX, sms("+15559999999", "Someone else"));
		scan(service);
		scan(service);

		Cursor fired = resolver.query(ProviderUris.notificationUri, null, "type=1", null, null);
		assertEquals("one alert, for the trigger's number", 1, fired.getCount());
		fired.moveToFirst();
		assertEquals("+1 555 123 4567", fired.getString(fired.getColumnIndexOrThrow("replyTo")));
		Intent open = new Intent(app, ReplyActivity.class).putExtra(
				"com.pelnozo.wearmail.action_status_action_notification_info_id", fired.getInt(fired.getColumnIndexOrThrow("_id")));
		fired.close();
		// the notification's third button, quick reply, opens the messaging app addressed to the sender
		AlertFixture.notifications().get(0).actions[2].actionIntent.send();
		AlertFixture.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertEquals("smsto:+1 555 123 4567", shadowOf(app).getNextStartedActivity().getDataString());

		ReplyActivity reply = Robolectric.buildActivity(ReplyActivity.class, open).setup().get();
		((EditText) reply.findViewById(R.id.edt)).setText("On my way");
		reply.findViewById(R.id.btn_send).performClick();
		ShadowSmsManager platform = shadowOf(SmsManager.getDefault());
		for (int i = 0; i < 500 && platform.getLastSentTextMessageParams() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertEquals("+1 555 123 4567", platform.getLastSentTextMessageParams().getDestinationAddress());
		assertEquals("On my way", platform.getLastSentTextMessageParams().getText());
	}

	private static ContentValues sms(String address, String body) {
		ContentValues values = new ContentValues();
		values.put("address", address);
		values.put("body", body);
		return values;
	}

	/** A service start, and its SMS scan run to its end. */
	private static void scan(WearMailService service) throws InterruptedException {
		service.onStartCommand(new Intent(AppConfig.startAction), 0, 1);
		for (int i = 0; i < 500 && service.smsScanner.isScanning(); i++) {
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
