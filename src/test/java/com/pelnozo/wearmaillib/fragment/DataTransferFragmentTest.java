package com.pelnozo.wearmaillib.fragment;

import static com.pelnozo.wearmaillib.AlertFixture.rows;
import static com.pelnozo.wearmaillib.AlertFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import com.pelnozo.wearmaillib.ProfileTransfer;
import com.pelnozo.wearmaillib.R;
import com.pelnozo.wearmaillib.Screens;
import com.pelnozo.wearmaillib.activity.MainActivity2;
import com.pelnozo.wearmaillib.activity.TransferActivity;
import com.pelnozo.wearmaillib.provider.ProviderUris;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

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
		MainActivity2 main = Screens.main();
		Screens.clickRow(Screens.settingsList(main), R.id.transfer_settings_and_data);
		TransferActivity transfer = Screens.next(main, TransferActivity.class);
		DataTransferFragment fragment = Screens.fragment(transfer, DataTransferFragment.class);
		Screens.clickRow(fragment.getListView(), R.id.alert_data);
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
		ActivityController<MainActivity2> opened = Robolectric.buildActivity(MainActivity2.class,
				new Intent(Intent.ACTION_VIEW, Uri.fromFile(file))).setup();
		Intent next = shadowOf(opened.get()).getNextStartedActivity();
		assertEquals(file.getPath(), next.getStringExtra("import_file"));
		final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		ActivityController<TransferActivity> importing = Robolectric.buildActivity(TransferActivity.class, next).setup();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.import_success_message),
				shadowOf(result).getMessage().toString());

		// turning the screens imports nothing again
		assertNull(shadowOf(opened.recreate().get()).getNextStartedActivity());
		DataTransferFragment again = Screens.fragment(importing.recreate().get(), DataTransferFragment.class);
		waitFor(() -> again.currentTask == null || again.currentTask.getStatus() == AsyncTask.Status.FINISHED);

		List<ContentValues> profile = rows(ProviderUris.profileUri, "name=?", "Work");
		assertEquals(1, profile.size());
		List<ContentValues> alert = rows(ProviderUris.alertUri, "profile_id=? AND name=?", profile.get(0).getAsString("_id"), "Boss");
		assertEquals(1, alert.size());
		List<ContentValues> trigger = rows(ProviderUris.triggerUri, "alert_id=?", alert.get(0).getAsString("_id"));
		assertEquals(1, trigger.size());
		assertEquals("boss@example.org", trigger.get(0).getAsString("triggerValue"));
	}

	@Test
	public void exportThatCannotBeWrittenOffersNoFile() throws Exception {
		// a folder holding a file stands where export.ent is written, so the write fails
		File folder = new File(Environment.getExternalStorageDirectory(), "export.ent");
		assertTrue(folder.mkdirs());
		new File(folder, "kept").createNewFile();

		TransferActivity transfer = Robolectric.buildActivity(TransferActivity.class).setup().get();
		DataTransferFragment fragment = Screens.fragment(transfer, DataTransferFragment.class);
		Screens.clickRow(fragment.getListView(), R.id.alert_data);
		fragment.getView().findViewById(R.id.btn_export).performClick();
		waitFor(() -> fragment.currentTask == null);

		assertNull(shadowOf(transfer).getNextStartedActivity());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.generic_problem), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void importButtonPicksTheFileToImport() {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues values = new ContentValues();
		values.put("name", "Travel");
		resolver.insert(ProviderUris.profileUri, values);
		ProfileTransfer.exportData(RuntimeEnvironment.getApplication(), 4);

		TransferActivity transfer = Robolectric.buildActivity(TransferActivity.class).setup().get();
		DataTransferFragment fragment = Screens.fragment(transfer, DataTransferFragment.class);
		fragment.getView().findViewById(R.id.btn_import).performClick();
		IntentForResult pick = shadowOf(transfer).getNextStartedActivityForResult();
		shadowOf(transfer).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "export.ent"))));
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));

		assertEquals(2, rows(ProviderUris.profileUri, "name=?", "Travel").size());
	}
}
