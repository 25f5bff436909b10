package com.pelnozo.wearmaillib.fragment;

import static com.pelnozo.wearmaillib.fragment.CannedReplyFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.pelnozo.wearmaillib.ProfileTransfer;
import com.pelnozo.wearmaillib.R;
import com.pelnozo.wearmaillib.activity.MainActivity2;
import com.pelnozo.wearmaillib.activity.TransferActivity;
import com.pelnozo.wearmaillib.provider.ProviderUris;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DataTransferFragmentTest {

	@Test
	public void exportWritesTheSettingsFileAndImportRestoresAChangedProfile() throws Exception {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues values = new ContentValues();
		values.put("name", "Work");
		String profileId = resolver.insert(ProviderUris.profileUri, values).getLastPathSegment();
		values = new ContentValues();
		values.put("profile_id", profileId);
		values.put("name", "Boss");
		String alertId = resolver.insert(ProviderUris.alertUri, values).getLastPathSegment();
		values = new ContentValues();
		values.put("alert_id", alertId);
		values.put("triggerValue", "boss@example.org");
		resolver.insert(ProviderUris.triggerUri, values);

		// main screen -> transfer; export the alert data
		MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		SettingsFragmentTest.click(SettingsFragmentTest.settingsList(main), R.id.transfer_settings_and_data);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(TransferActivity.class.getName(), next.getComponent().getClassName());
		final TransferActivity transfer = Robolectric.buildActivity(TransferActivity.class, next).setup().get();
		DataTransferFragment fragment = (DataTransferFragment) transfer.getSupportFragmentManager().getFragments().get(0);
		SettingsFragmentTest.click(fragment.getListView(), R.id.alert_data);
		fragment.getView().findViewById(R.id.btn_export).performClick();
		waitFor(() -> shadowOf(transfer).peekNextStartedActivity() != null);

		File file = new File(Environment.getExternalStorageDirectory(), "export.ent");
		Intent share = shadowOf(transfer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Uri.fromFile(file), share.getParcelableExtra(Intent.EXTRA_STREAM));
		String written = new String(Files.readAllBytes(file.toPath()), "UTF-8");
		assertTrue(written.length() > 0);
		assertFalse("stored encrypted", written.contains("Boss"));

		// the profile is changed: renamed, its alert gone
		values = new ContentValues();
		values.put("name", "Holiday");
		resolver.update(ProviderUris.profileUri, values, "_id=?", new String[] { profileId });
		resolver.delete(ProviderUris.alertUri, "_id=?", new String[] { alertId });

		// the file opened from outside reaches the transfer screen, which imports it
		MainActivity2 opened = Robolectric.buildActivity(MainActivity2.class,
				new Intent(Intent.ACTION_VIEW, Uri.fromFile(file))).setup().get();
		next = shadowOf(opened).getNextStartedActivity();
		assertEquals(file.getPath(), next.getStringExtra("import_file"));
		final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		Robolectric.buildActivity(TransferActivity.class, next).setup();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.import_success_message),
				shadowOf(result).getMessage().toString());

		Cursor profile = resolver.query(ProviderUris.profileUri, null, "name=?", new String[] { "Work" }, null);
		assertEquals(1, profile.getCount());
		profile.moveToFirst();
		Cursor alert = resolver.query(ProviderUris.alertUri, null, "profile_id=? AND name=?",
				new String[] { profile.getString(profile.getColumnIndex("_id")), "Boss" }, null);
		assertEquals(1, alert.getCount());
		alert.moveToFirst();
		Cursor trigger = resolver.query(ProviderUris.triggerUri, null, "alert_id=?",
				new String[] { alert.getString(alert.getColumnIndex("_id")) }, null);
		assertEquals(1, trigger.getCount());
		trigger.moveToFirst();
		assertEquals("boss@example.org", trigger.getString(trigger.getColumnIndex("triggerValue")));
		profile.close();
		alert.close();
		trigger.close();
	}

	@Test
	public void importButtonPicksTheFileToImport() {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues values = new ContentValues();
		values.put("name", "Travel");
		resolver.insert(ProviderUris.profileUri, values);
		ProfileTransfer.exportData(RuntimeEnvironment.getApplication(), 4);

		final TransferActivity transfer = Robolectric.buildActivity(TransferActivity.class).setup().get();
		DataTransferFragment fragment = (DataTransferFragment) transfer.getSupportFragmentManager().getFragments().get(0);
		fragment.getView().findViewById(R.id.btn_import).performClick();
		IntentForResult pick = shadowOf(transfer).getNextStartedActivityForResult();
		shadowOf(transfer).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "export.ent"))));
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));

		Cursor profiles = resolver.query(ProviderUris.profileUri, null, "name=?", new String[] { "Travel" }, null);
		assertEquals(2, profiles.getCount());
		profiles.close();
	}
}
