package com.pelnozo.wearmaillib.activity;

import static com.pelnozo.wearmaillib.AlertFixture.waitFor;
import static com.pelnozo.wearmaillib.Screens.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.pelnozo.wearmaillib.AlertFixture;
import com.pelnozo.wearmaillib.AlertUtils;
import com.pelnozo.wearmaillib.Resources;
import com.pelnozo.wearmaillib.Screens;
import com.pelnozo.wearmaillib.provider.ProviderUris;
import com.pelnozo.wearmaillib.service.MusicService;
import com.pelnozo.wearmaillib.service.WearMailService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The sound and vibration choosers as the alert editor opens them: the choice is previewed through
 * the service's player and stored on the alert.
 */
@RunWith(RobolectricTestRunner.class)
public class SoundChoosersTest {

	private Application app;
	private final int alertId = 1;

	@Before
	public void setUp() throws Exception {
		AlertFixture.freshProcess();
		app = RuntimeEnvironment.getApplication();
		// binding to WearMailService hands out the player's binder (WearMailService.onBind)
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WearMailService.class),
				MusicService.getInstance(app).getBinder());
		AlertFixture.playableSounds();
		// the profile and default mail alert the profiles screen makes on a first run
		ProviderUris.AlertHelper.createDefaultAlert(app, ProviderUris.Profiles.createDefaultProfile(app), 0);
	}

	@Test
	public void userSoundChosenInTheChooserIsPreviewedAndStoredOnTheAlert() throws Exception {
		File sound = new File(AlertUtils.StoragePaths.getUserSoundDir(app), "SoftBell");
		new FileOutputStream(sound).close();

		ActivityController<AlertEditActivity> editor = openEditor();
		Intent request = clickRow(editor.get(), "alertEditFragment", Resources.Id.sound, null);
		ChooseSoundActivity chooser = Robolectric.buildActivity(ChooseSoundActivity.class, request).setup().get();
		waitForRow(chooser, "chooseSoundFragment", "Soft Bell");
		clickRow(chooser, "chooseSoundFragment", 0, "Soft Bell");

		assertTrue(MusicService.getInstance(app).isPlaying());
		ContentValues alert = alertRow();
		assertEquals(16, (int) alert.getAsInteger("soundType"));
		assertEquals(sound.getAbsolutePath(), alert.getAsString("soundFile"));
		assertEquals("Soft Bell", alert.getAsString("displayName"));
		// "add my own": the picked file is copied into the sound folder, and the copy is chosen
		File picked = new File(app.getCacheDir(), "TinyChime");
		new FileOutputStream(picked).close();
		Intent pick = clickRow(chooser, "chooseSoundFragment", 0, "Add my own");
		shadowOf(chooser).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		waitForRow(chooser, "chooseSoundFragment", "Tiny Chime");
		clickRow(chooser, "chooseSoundFragment", 0, "Tiny Chime");
		assertEquals(new File(sound.getParent(), "TinyChime").getPath(), alertRow().getAsString("soundFile"));

		back(chooser, editor.get(), request);
		waitForRow(editor.get(), "alertEditFragment", "Tiny Chime");
	}

	@Test
	public void presetVibrationChosenInTheChooserVibratesAndIsStoredOnTheAlert() {
		ActivityController<AlertEditActivity> editor = openEditor();
		Intent request = clickRow(editor.get(), "alertEditFragment", Resources.Id.vibration, null);
		ChooseVibrationActivity chooser = Robolectric.buildActivity(ChooseVibrationActivity.class, request).setup().get();
		waitForRow(chooser, "chooseVibrationFragment", "Short Medium");
		clickRow(chooser, "chooseVibrationFragment", 0, "Short Medium");

		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		assertArrayEquals(new long[] {0, 300, 500, 500}, shadowOf(vibrator).getPattern());
		ContentValues alert = alertRow();
		assertEquals("Short Medium", ProviderUris.MessageUtils.loadVibrateValues(app, alert.getAsString("vibrateId")).getAsString("name"));
		assertEquals(1, (int) alert.getAsInteger("vibrateOnSound"));

		back(chooser, editor.get(), request);
		waitForRow(editor.get(), "alertEditFragment", "Short Medium");
	}

	@Test
	public void recordedSoundIsSavedInTheSoundFolderAndOfferedByTheChooser() {
		ActivityController<AlertEditActivity> editor = openEditor();
		ChooseSoundActivity chooser = Robolectric.buildActivity(ChooseSoundActivity.class,
				clickRow(editor.get(), "alertEditFragment", Resources.Id.sound, null)).setup().get();
		waitForRow(chooser, "chooseSoundFragment", "Record my own");
		Intent request = clickRow(chooser, "chooseSoundFragment", 0, "Record my own");
		RecordSoundActivity recorder = Robolectric.buildActivity(RecordSoundActivity.class, request).setup().get();
		idle();
		recorder.findViewById(Resources.Id.img_record).performClick();
		recorder.findViewById(Resources.Id.img_record).performClick();
		((EditText) recorder.findViewById(Resources.Id.edt_recording_name)).setText("DoorBell");
		shadowOf(recorder).clickMenuItem(Resources.Id.menu_save);

		assertTrue(recorder.isFinishing());
		assertTrue(new File(AlertUtils.StoragePaths.getUserSoundDir(app), "DoorBell").isFile());
		shadowOf(chooser).receiveResult(request, shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());
		waitForRow(chooser, "chooseSoundFragment", "DoorBell");
	}

	@Test
	public void recordingStillRunningIsEndedBySaveOrByLeaving() {
		// the player service cannot be bound, so record is tapped with no player connected
		shadowOf(app).declareComponentUnbindable(new ComponentName(app, WearMailService.class));
		RecordSoundActivity recorder = Robolectric.buildActivity(RecordSoundActivity.class).setup().get();
		recorder.findViewById(Resources.Id.img_record).performClick();
		MediaRecorder microphone = ReflectionHelpers.getField(recorder, "recorder");
		((EditText) recorder.findViewById(Resources.Id.edt_recording_name)).setText("DoorBell");
		shadowOf(recorder).clickMenuItem(Resources.Id.menu_save);
		assertTrue(recorder.isFinishing());
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(microphone).getState());
		assertTrue(new File(AlertUtils.StoragePaths.getUserSoundDir(app), "DoorBell").isFile());

		ActivityController<RecordSoundActivity> left = Robolectric.buildActivity(RecordSoundActivity.class).setup();
		idle();
		left.get().findViewById(Resources.Id.img_record).performClick();
		microphone = ReflectionHelpers.getField(left.get(), "recorder");
		left.pause().stop().destroy();
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(microphone).getState());
	}

	/** A microphone that another app holds: starting the recorder fails as it does on a device. */
	@Implements(MediaRecorder.class)
	public static class BusyMicrophone extends ShadowMediaRecorder {
		@Implementation
		@Override
		protected void start() {
			throw new RuntimeException("start failed.");
		}
	}

	@Test
	@Config(shadows = BusyMicrophone.class)
	public void recordingThatFailsToStartLeavesNothingToSave() {
		RecordSoundActivity recorder = Robolectric.buildActivity(RecordSoundActivity.class).setup().get();
		idle();
		recorder.findViewById(Resources.Id.img_record).performClick();
		((EditText) recorder.findViewById(Resources.Id.edt_recording_name)).setText("DoorBell");
		shadowOf(recorder).clickMenuItem(Resources.Id.menu_save);

		assertFalse(recorder.isFinishing());
		assertEquals(app.getString(Resources.String.dlg_no_recording_title),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void recordingThatCannotBeCopiedIsNotReturned() throws Exception {
		// a file stands where the sound folder should be, so the copy into it fails
		File folder = new File(AlertUtils.StoragePaths.getUserSoundDir(app));
		assertTrue(folder.delete());
		new FileOutputStream(folder).close();
		RecordSoundActivity recorder = Robolectric.buildActivity(RecordSoundActivity.class).setup().get();
		idle();
		recorder.findViewById(Resources.Id.img_record).performClick();
		recorder.findViewById(Resources.Id.img_record).performClick();
		((EditText) recorder.findViewById(Resources.Id.edt_recording_name)).setText("DoorBell");
		shadowOf(recorder).clickMenuItem(Resources.Id.menu_save);

		assertFalse(recorder.isFinishing());
		assertNull(shadowOf(recorder).getResultIntent());
	}

	@Test
	public void recordingUnderATakenNameIsRefused() throws Exception {
		new FileOutputStream(new File(AlertUtils.StoragePaths.getUserSoundDir(app), "DoorBell")).close();
		RecordSoundActivity recorder = Robolectric.buildActivity(RecordSoundActivity.class).setup().get();
		idle();
		recorder.findViewById(Resources.Id.img_record).performClick();
		recorder.findViewById(Resources.Id.img_record).performClick();
		((EditText) recorder.findViewById(Resources.Id.edt_recording_name)).setText("DoorBell");
		shadowOf(recorder).clickMenuItem(Resources.Id.menu_save);

		assertFalse(recorder.isFinishing());
		assertEquals(app.getString(Resources.String.dlg_file_name_exists_title),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void recordedVibrationIsSavedAndCanBeChosen() throws InterruptedException {
		ActivityController<AlertEditActivity> editor = openEditor();
		ChooseVibrationActivity chooser = Robolectric.buildActivity(ChooseVibrationActivity.class,
				clickRow(editor.get(), "alertEditFragment", Resources.Id.vibration, null)).setup().get();
		RecordVibrationActivity recorder = Robolectric.buildActivity(RecordVibrationActivity.class,
				clickRow(chooser, "chooseVibrationFragment", Resources.Id.record_my_own, null)).setup().get();
		View button = recorder.findViewById(Resources.Id.img_record);
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		Thread.sleep(300);
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		((EditText) recorder.findViewById(Resources.Id.edt_recording_name)).setText("Knock");
		shadowOf(recorder).clickMenuItem(Resources.Id.menu_save);
		assertTrue(recorder.isFinishing());

		waitForRow(chooser, "chooseVibrationFragment", "Knock");
		clickRow(chooser, "chooseVibrationFragment", 0, "Knock");
		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		assertEquals(0, shadowOf(vibrator).getPattern()[0]);
		assertTrue(shadowOf(vibrator).getPattern()[1] >= 300);
		assertEquals("Knock", ProviderUris.MessageUtils.loadVibrateValues(app, alertRow().getAsString("vibrateId")).getAsString("name"));
	}

	@Test
	public void textToSpeechIsChosenAndItsWordingEditedWithASpokenPreview() {
		ActivityController<AlertEditActivity> editor = openEditor();
		ChooseSoundActivity chooser = Robolectric.buildActivity(ChooseSoundActivity.class,
				clickRow(editor.get(), "alertEditFragment", Resources.Id.sound, null)).setup().get();
		waitForRow(chooser, "chooseSoundFragment", "Record my own");
		clickRow(chooser, "chooseSoundFragment", 0, "Text to speech");
		ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		assertEquals(app.getString(Resources.String.message_from_john_smith_subject), tts.getLastSpokenText());
		assertEquals(32, (int) alertRow().getAsInteger("soundType"));

		Intent request = clickRow(chooser, "chooseSoundFragment", 0, "Configure text to speech");
		TtsActivity settings = Robolectric.buildActivity(TtsActivity.class, request).setup().get();
		idle();
		((EditText) settings.findViewById(Resources.Id.edt_from)).setText("Mail from");
		shadowOf(settings).clickMenuItem(Resources.Id.menu_preview);
		assertTrue(tts.getLastSpokenText(), tts.getLastSpokenText().startsWith("Mail from " + app.getString(Resources.String.john_smith)));
		assertEquals("Mail from", alertRow().getAsString("ttsPreSender"));

		back(settings, chooser, request);
		chooser.onBackPressed();
		assertEquals("Mail from", shadowOf(chooser).getResultIntent().getStringExtra("tts_pre_sender"));
		assertEquals(32, shadowOf(chooser).getResultIntent().getIntExtra("type", 0));
	}

	/** Opens the alert editor as the profiles screen does for a tap on the alert. */
	private ActivityController<AlertEditActivity> openEditor() {
		Bundle extras = new Bundle();
		extras.putInt("alert_id", alertId);
		extras.putInt("profile_id", 1);
		extras.putInt("alert_type", 1);
		extras.putInt("message_type", 0);
		ActivityController<AlertEditActivity> controller = Robolectric.buildActivity(AlertEditActivity.class,
				new Intent(app, AlertEditActivity.class).putExtras(extras)).setup();
		waitFor(() -> list(controller.get(), "alertEditFragment").getAdapter() != null);
		return controller;
	}

	/** Leaves the screen by the back key; the screen that asked for it gets its result. */
	private static void back(Activity screen, Activity asker, Intent request) {
		screen.onBackPressed();
		shadowOf(asker).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	private ContentValues alertRow() {
		return AlertFixture.rows(ProviderUris.alertUri, "_id=?", "" + alertId).get(0);
	}

	private static ListView list(FragmentActivity activity, String tag) {
		return ((ListFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getListView();
	}

	/** Clicks the list row with the view id, or showing the text, and returns the activity it started. */
	private static Intent clickRow(FragmentActivity activity, String tag, int id, String text) {
		if (id != 0) {
			Screens.clickRow(list(activity, tag), id);
		} else {
			Screens.clickText(list(activity, tag), text);
		}
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Waits for the list's loaders and tasks (background threads) to show a row with the text. */
	private static void waitForRow(FragmentActivity activity, String tag, String text) {
		waitFor(() -> Screens.findText(list(activity, tag), text) >= 0);
	}
}
