package com.pelnozo.wearmaillib.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.os.Looper;
import android.os.Vibrator;

import com.pelnozo.wearmaillib.AlertFixture;
import com.pelnozo.wearmaillib.AlertUtils;
import com.pelnozo.wearmaillib.provider.ProviderUris;

import org.apache.commons.io.IOUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.Arrays;

/**
 * A fired mail alert handed to EmailAlertNotifier the way AlertManager does it: its sound, speech
 * and vibration go out through MusicService.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicServiceTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		AlertFixture.freshProcess();
		app = RuntimeEnvironment.getApplication();
		AlertFixture.playableSounds();
		ProviderUris.AlertHelper.createDefaultAlert(app, ProviderUris.Profiles.createDefaultProfile(app), 0);
		// the phone has been up for a while (the notifier spaces alerts less than 2 s apart)
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	@Test
	public void alertWithAFileSoundPlaysItAndVibratesWithTheChosenPattern() throws Exception {
		File sound = new File(AlertUtils.StoragePaths.getUserSoundDir(app), "DoorBell");
		new FileOutputStream(sound).close();
		ContentValues choice = new ContentValues();
		choice.put("soundType", 16);
		choice.put("soundFile", sound.getAbsolutePath());
		choice.put("displayName", "DoorBell");
		choice.put("vibrateId", patternId("Short Short"));
		choice.put("vibrateOnSound", 1);
		app.getContentResolver().update(ProviderUris.alertUri, choice, "_id=1", null);

		fire("Ann Lee", "Lunch at noon");

		assertTrue(MusicService.getInstance(app).isPlaying());
		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		assertArrayEquals(new long[] {0, 300, 500, 300}, shadowOf(vibrator).getPattern());
		assertEquals(-1, shadowOf(vibrator).getRepeat());
	}

	@Test
	public void defaultAlertPlaysThePackagedDefaultSound() throws Exception {
		// the player's source is told apart by the bytes it reads: only the packaged sound can be played
		byte[] packaged = IOUtils.toByteArray(app.getAssets().open("Alerts/Professional/Alert1.mp3"));
		DataSource.setFileDescriptorTransform((fd, offset) -> {
			ByteBuffer read = ByteBuffer.allocate(packaged.length);
			try {
				new FileInputStream(fd).getChannel().read(read, offset);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
			return Arrays.equals(read.array(), packaged) ? "packaged" : "other";
		});
		ShadowMediaPlayer.setMediaInfoProvider(source -> source.equals(DataSource.toDataSource("packaged")) ? new ShadowMediaPlayer.MediaInfo(1000, 0) : null);

		fire("Ann Lee", "Lunch at noon");

		assertTrue(MusicService.getInstance(app).isPlaying());
	}

	@Test
	public void textToSpeechAlertSpeaksSenderAndSubject() {
		ContentValues choice = new ContentValues();
		choice.put("soundType", 32);
		app.getContentResolver().update(ProviderUris.alertUri, choice, "_id=1", null);

		fire("Ann Lee", "Lunch at noon");

		assertEquals("Message From Ann Lee Subject Lunch at noon",
				shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
	}

	/** Hands the alert row to the notifier as AlertManager.checkAlerts does for a matching message. */
	private void fire(String sender, String subject) {
		EmailAlertNotifier.getInstance(app).showAlert(AlertFixture.rows(ProviderUris.alertUri, "_id=1").get(0), 1, 0, sender, "ann@example.com", subject,
				"", "", 1, "INBOX", "", "", null, false);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String patternId(String name) {
		return AlertFixture.rows(ProviderUris.vibrateUri, "name=?", name).get(0).getAsString("_id");
	}
}
