/*
 * Plays notification alerts and remote play requests through one shared MediaPlayer and a
 * TextToSpeech engine, temporarily changing ringer mode or stream volume and restoring them
 * afterwards. Alerts arrive as ContentValues, are copied into a ProfileSettings record and pass
 * through playAlertNow, which filters on the enable flag, call state, current playback and recent
 * repeats. Remote clients reach playSound, playSpeech and stopCurrent through the binder from
 * getBinder. Player, speech and error callbacks all end in onPlaybackFinished, which releases the
 * player, restores saved volume and starts the next queued speech alert.
 */
package com.pelnozo.wearmaillib.service;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.pelnozo.wearmaillib.AlertUtils;
import com.pelnozo.wearmaillib.AppConfig;
import com.pelnozo.wearmaillib.ProfileSettings;
import com.pelnozo.wearmaillib.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

public class MusicService {
    static final String TAG = MusicService.class.getName();
    /**
     * Shared by all alerts. Each play method pre-increments it and stores the result in
     * protocolType, so the first alert gets 1.
     */
    private static int sequenceId = 0;

    private CallStateListener phoneListener;

    private SharedPreferences prefs = null;

    private MediaPlayer mediaPlayer;

    /**
     * Set by the binder-driven playSound and playSpeech and cleared when playback finishes;
     * stopCurrent acts only while it is true.
     */
    private boolean busy = false;

    private Context context;
    /**
     * Values for restoreVolume to put back; -1 means nothing was changed, so restoreVolume skips
     * that step.
     */
    private int savedVolume = -1;
    private int savedRingerMode = -1;
    /**
     * Maps a sound path to the elapsedRealtime of its last play or vibration, which canPlayAgain
     * reads.
     */
    private Hashtable lastPlayedTimes = new Hashtable();

    private PlaybackListener listener;

    /**
     * Speech alerts that arrived while something was playing. Guarded by queueLock because
     * onPlaybackFinished runs from player and TTS callbacks.
     */
    private java.util.ArrayList pendingAlerts = new ArrayList();
    private Object queueLock = new Object();

    private boolean soundEnabled = true;
    private TextToSpeech tts;
    /**
     * Reloaded from the audio_stream preference before each play; restoreVolume writes to whatever
     * stream is current at that moment.
     */
    private int streamType = AudioManager.STREAM_NOTIFICATION;
    private AudioManager audioManager;

    private final IPlayer.PlayerStub binder = new MusicServiceBinder(this);
    /**
     * Request from the latest playSound. applyOverrideSilent or playSound consumes it and resets
     * it to false after raising the volume.
     */
    private boolean forceAudible;

    private MusicService(Context _context) {
        mediaPlayer = new MediaPlayer();

        this.context = _context;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        tts = new TextToSpeech(context, null);
        audioManager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
    }

    interface PlaybackListener {
        void onPlay(boolean isHeaded);
    }

    public void setPlayListener(PlaybackListener listener) {
        this.listener = listener;
    }

    private static MusicService instance = null;

    /**
     * Lazily creates the single instance, synchronized so two threads cannot both create one. The
     * Context from the first call is kept and later contexts are ignored.
     */
    public static synchronized MusicService getInstance(Context context) {
        MusicService result = null;

        if (instance != null) {
            result = instance;
        }

        if (result == null) {
            result = new MusicService(context);
            instance = result;
        }

        return result;
    }

    /**
     * Registers for call-state changes so playback can pause during calls; stop unregisters the
     * same listener.
     */
    public void start() {
        Log.i(TAG, "MusicServicce::onCreate()");
        // check phone services
        phoneListener = new CallStateListener();
        phoneListener.startListening();
    }

    public void stop() {
        Log.i(TAG, "MusicServicce::onCreate()");
        // check phone services
        if (phoneListener != null) {
            phoneListener.stopListening();
        }
    }

    /**
     * Stops the player if needed, releases it and leaves mediaPlayer null. playFile and
     * playAlertNow create a fresh player before the next use.
     */
    private void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }

            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * True while either the media player or the speech engine is producing sound; an exception
     * from either check yields false.
     */
    public boolean isActive() {
        boolean result = false;
        try {
            // if any sound is currently playing
            if (isPlaying() || isSpeaking()) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public void setSoundEnabled(boolean enabled) {
        soundEnabled = enabled;
    }

    // ------------------------------------------------------------------------
    // play alert ring tone
    // ------------------------------------------------------------------------
    public synchronized void playAlert(ContentValues entry,
                                       ContentValues accountEntry, String text) {
        // Precondition: overrideSilent, overrideVolume, repeat, repeatCount, repeatInterval and
        // soundType must be present. getAsInteger returns null for a missing key, and unboxing
        // that null throws. A repeatCount of -1 becomes Integer.MAX_VALUE.
        ProfileSettings settings = new ProfileSettings();
        settings.protocolType = ++sequenceId;
        settings.useSsl = entry.getAsInteger("overrideSilent") == 1;
        settings.port = entry.getAsInteger("overrideVolume");
        settings.useTls = entry.getAsInteger("repeat") == 1;
        settings.timeout = entry.getAsInteger("repeatCount");
        if (settings.timeout == -1)
            settings.timeout = Integer.MAX_VALUE;
        settings.retryCount = entry.getAsInteger("repeatInterval");
        settings.host = entry.getAsString("soundFile");
        settings.priority = entry.getAsInteger("soundType");
        settings.username = entry.getAsString("displayName");
        settings.signature = text;
        try {
            // These fields are optional. An exception here, including one from a null
            // accountEntry, leaves the rest at their initial values, and the alert still plays.
            settings.maxMessages = entry.getAsInteger("vibrateOnSound");
            settings.folder = accountEntry.getAsString("pattern");
            settings.pageSize = accountEntry.getAsInteger("repeat_index");
        } catch (Exception e) {
        }

        tryPlay(settings);
    }

    // ------------------------------------------------------------------------
    // play alert ring tone
    // ------------------------------------------------------------------------
    public synchronized void playBatteryAlert(ContentValues entry,
                                              ContentValues accountEntry, String text) {
        // A null entry is only logged. The override keys are read only when present, and repeating
        // is switched off by fixing useTls, timeout and retryCount.
        if (entry == null) {
            Log.e(TAG, "SoundManager: RequestBatteryAlert: ContentValues null");
        } else {
            ProfileSettings settings = new ProfileSettings();
            settings.protocolType = ++sequenceId;
            if (entry.containsKey("overrideSilent"))
                settings.useSsl = entry.getAsInteger("overrideSilent") == 1;
            if (entry.containsKey("overrideVolume"))
                settings.port = entry.getAsInteger("overrideVolume");
            settings.useTls = false;
            settings.timeout = 0;
            settings.retryCount = 0;
            settings.host = entry.getAsString("soundFile");
            settings.priority = entry.getAsInteger("soundType");
            settings.username = entry.getAsString("displayName");
            settings.signature = text;
            try {
                settings.maxMessages = entry.getAsInteger("vibrateOnSound");
                settings.folder = accountEntry.getAsString("pattern");
                settings.pageSize = accountEntry.getAsInteger("repeat_index");
            } catch (Exception e) {
            }

            tryPlay(settings);
        }
    }

    // ------------------------------------------------------------------------
    // play alert ring tone
    // ------------------------------------------------------------------------
    public synchronized void playSimpleAlert(ContentValues entry,
                                             ContentValues accountEntry, String text) {
        // Same mapping as playAlert but without the repeat fields, which keep their initial
        // values.
        ProfileSettings settings = new ProfileSettings();
        settings.protocolType = ++sequenceId;
        settings.useSsl = entry.getAsInteger("overrideSilent") == 1;
        settings.port = entry.getAsInteger("overrideVolume");
        settings.host = entry.getAsString("soundFile");
        settings.priority = entry.getAsInteger("soundType");
        settings.username = entry.getAsString("displayName");
        settings.signature = text;
        try {
            settings.maxMessages = entry.getAsInteger("vibrateOnSound");
            settings.folder = accountEntry.getAsString("pattern");
            settings.pageSize = accountEntry.getAsInteger("repeat_index");
        } catch (Exception e) {
        }

        tryPlay(settings);
    }

    private void tryPlay(ProfileSettings settings) {
        if (!playAlertNow(settings)) {
        }
    }

    /**
     * Builds a fresh MediaPlayer for the path and prepares it synchronously but does not start it;
     * callers call start. Type 8 reads an app asset, type 64 parses a URI, and any other type
     * opens the path as a local file. Returns false for an empty path. An IOException runs
     * onPlaybackFinished and also returns false.
     */
    private boolean playFile(String path, int type) {
        try {
            boolean result = false;

            if (TextUtils.isEmpty(path)) {
                result = false;
            } else {
                if (listener != null) {
                    // The listener hears that sound is starting before any source is opened. A
                    // later failure is reported through onPlaybackFinished's onPlay(false).
                    listener.onPlay(true);
                }

                if (mediaPlayer != null) {
                    // The previous player is released rather than reused, so any sound it was
                    // making stops here.
                    mediaPlayer.release();
                }
                mediaPlayer = new MediaPlayer();

                mediaPlayer.reset();
                // The stream is reread from preferences for every file, so a changed setting takes
                // effect on the next sound.
                streamType = prefs.getInt("audio_stream", AudioManager.STREAM_NOTIFICATION);
                mediaPlayer.setAudioStreamType(streamType);
                mediaPlayer.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
                if (type == 8) {
                    AssetFileDescriptor descriptor = context.getAssets()
                            .openFd(path);
                    try {
                        mediaPlayer.setDataSource(descriptor.getFileDescriptor(),
                                descriptor.getStartOffset(), descriptor.getLength());
                    } finally {
                        // Closed in finally so the descriptor is released even when setDataSource
                        // throws.
                        descriptor.close();
                    }
                } else if (type == 64) {
                    mediaPlayer.setDataSource(context, Uri.parse(path));
                } else {
                    File file = new File(path);
                    FileInputStream fileInputStream = new FileInputStream(file);
                    try {
                        mediaPlayer.setDataSource(fileInputStream.getFD());
                    } finally {
                        fileInputStream.close();
                    }
                }

                // Blocks the calling thread until the source is ready to play. Any failure
                // surfaces here as an exception instead of through a listener callback.
                mediaPlayer.prepare();

                // listeners

                mediaPlayer
                        .setOnCompletionListener(new CompletionListener(this));
                mediaPlayer.setOnPreparedListener(new PreparedListener(this));
                mediaPlayer.setOnErrorListener(new ErrorListener(this));

                result = true;
            }

            return result;
        } catch (IOException ioe) {
            onPlaybackFinished();
            return false;
        }
    }

    /**
     * Common end path for completion, errors, speech callbacks and explicit stops. It clears busy,
     * releases the player, reports onPlay(false) and restores volume. It then takes at most one
     * queued alert, oldest first, and hands it to playAlertNow while still holding queueLock.
     */
    final void onPlaybackFinished() {
        if (busy) {
            busy = false;
        }

        releaseMediaPlayer();

        // inform listener playback is finished
        if (listener != null) {
            listener.onPlay(false);
        }

        restoreVolume();

        // play next alert
        synchronized (queueLock) {
            if (pendingAlerts.size() > 0) {
                ProfileSettings set = (ProfileSettings) pendingAlerts.remove(0);
                playAlertNow(set);
            }
        }
    }

    /**
     * Ringer mode is restored before stream volume, and each saved value is reset to -1 so a
     * second call does nothing. For example, after an override of a muted stream savedVolume is 0,
     * so the stream returns to 0.
     */
    private void restoreVolume() {
        if (savedRingerMode >= 0) {
            audioManager.setRingerMode(savedRingerMode);
            savedRingerMode = -1;
        }

        if (savedVolume >= 0) {
            audioManager.setStreamVolume(streamType, savedVolume, 0);
            savedVolume = -1;
        }
    }

    /**
     * Checks run in order: sound disabled; a call in progress, unless alert_during_phone_call is
     * set; priority 2; something already playing; and the same sound played within
     * AppConfig.timeoutMs. The first check that matches skips the alert. Returns true once the
     * final branch is reached, even when ringer mode allowed only vibration or neither.
     */
    private boolean playAlertNow(ProfileSettings alert) {
        boolean played = false;

        if (alert != null) {
            if (mediaPlayer == null) {
                Logger.error(TAG, "SoundManager playing alert after closed");
                // Replaces a released player so the isPlaying check below has an object to query.
                mediaPlayer = new MediaPlayer();
            }

            // Alert playback does not use busy; only the binder's playSound and playSpeech set it.
            busy = false;

            boolean phoneAlerts = prefs.getBoolean("alert_during_phone_call",
                    false);

            if (!soundEnabled) {
                Logger.info(TAG,
                        "Not playing: " + alert.username
                                + "-- MediaPlayer disabled");
            } else if (!phoneAlerts && isInCall(context)) {
                Logger.info(TAG, "Not playing: " + alert.username
                        + "-- Phone Call Active");
            } else if (alert.priority == 2) {
                Log.w(TAG, "unplayable alert passed");
            } else if (isPlaying()) {
                Logger.info(TAG, "Not playing: " + alert.username
                        + "-- MediaPlayer active");
                // speech alerts are queued until the current playback ends
                if (alert.priority == 32) {
                    synchronized (queueLock) {
                        pendingAlerts.add(alert);
                    }
                }
            } else if (!canPlayAgain(alert.host, alert.priority)) {
                Logger.info(TAG, "Not playing: " + alert.username
                        + "-- Played recently");
            } else {
                Logger.info(TAG, "Playing sound: " + alert.username);

                streamType = prefs.getInt("audio_stream", AudioManager.STREAM_NOTIFICATION);
                // Must follow the stream reload above, because the override reads and changes the
                // volume of streamType.
                applyOverrideSilent(alert);

                boolean vibrate = AlertUtils.shouldVibrate(context,
                        alert.maxMessages, false);
                // Ringer mode decides sound and AlertUtils decides vibration. The two are
                // independent, so a phone in vibrate mode can still vibrate without any sound.
                boolean play = shouldPlay(alert);

                if (play) {
                    if (alert.priority == 32) {
                        speak(alert.signature);
                    } else {
                        // A low volume is only logged; playback goes ahead.
                        if (audioManager.getStreamVolume(streamType) <= 2) {
                            Logger.info(TAG, "Alert volume level low: "
                                    + audioManager.getStreamVolume(streamType));
                        }

                        if (playFile(alert.host, alert.priority) && mediaPlayer != null) {
                            // A repeatInterval of -1 loops the sound until it is stopped; any
                            // other value plays it once.
                            mediaPlayer.setLooping(alert.retryCount == -1);
                            mediaPlayer.start();
                        }
                    }
                }

                if (vibrate) {
                    AlertUtils.vibratePattern(context, alert.folder, alert.pageSize);
                }

                // The timestamp feeds canPlayAgain and is stored only when something was actually
                // heard or felt.
                if (play || vibrate) {
                    long now = SystemClock.elapsedRealtime();

                    // save last played time for this file
                    if (alert.host != null) {
                        lastPlayedTimes.put(alert.host, now);
                    }
                    alert.lastSyncTime = now;
                }

                played = true;
            }
        }

        return played;
    }

    // ------------------------------------------------------------------------
    // speak via Text to Speech
    // ------------------------------------------------------------------------
    private void speak(String text) {
        // Sends the text to TTS on the current stream and flushes anything already queued. The
        // utterance id lets the engine report completion, which leads to onPlaybackFinished. API
        // 15 and later use UtteranceProgressListener, which also reports errors.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(TextToSpeech.Engine.KEY_PARAM_STREAM,
                String.valueOf(streamType));
        params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "1");

        tts.speak(text, TextToSpeech.QUEUE_FLUSH, params);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            tts.setOnUtteranceProgressListener(new UtteranceListener(this));
        } else {
            tts.setOnUtteranceCompletedListener(new UtteranceCompletedListener(this));
        }
    }

    // play based on ringer mode
    private boolean shouldPlay(ProfileSettings settings) {
        // check ringer mode and play sound based on that
        boolean result = false;

        // Silent and vibrate modes never play. Normal mode plays only types 8, 16, 32 and 64. Any
        // other ringer mode value plays whatever the type.
        switch (audioManager.getRingerMode()) {
            case AudioManager.RINGER_MODE_SILENT:
            case AudioManager.RINGER_MODE_VIBRATE:
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                switch (settings.priority) {
                    case 8:
                    case 16:
                    case 32:
                    case 64:
                        result = true;
                        break;
                }
                break;
            default:
                result = true;
                break;
        }

        return result;
    }

    /**
     * When the overrideSilent flag held in useSsl is set and the stream is at 0, switches to
     * normal ringer mode and sets the volume from port, the overrideVolume value. A value below 1
     * becomes 3. For example, overrideVolume 0 on a muted stream gives volume 3, with the old
     * ringer mode and a volume of 0 saved for restoreVolume. Otherwise a pending forceAudible
     * request raises the volume instead.
     */
    private void applyOverrideSilent(ProfileSettings settings) {
        // change from silent
        if (settings.useSsl) {
            int currVolume = audioManager.getStreamVolume(streamType);
            if (currVolume == 0) {
                Log.i(TAG, "Override silent on: Volume =  " + currVolume);
                savedRingerMode = audioManager.getRingerMode();
                audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);

                // set override volume
                currVolume = settings.port;

                // if user didn't specify volume to change to
                if (currVolume < 1) {
                    // default to 3
                    currVolume = 3;

                    Logger.info(TAG,
                            "Overriding silent: Override volume: 0, "
                                    + "Changing to:  " + 3);
                }

                audioManager.setStreamVolume(streamType, currVolume, 0);
                // Records the pre-override volume, known to be 0 from the check above.
                savedVolume = 0;
                Logger.info(TAG, "Overriding silent: Volume = " + currVolume);
            }
        } else if (forceAudible) {
            makeAudible();
            forceAudible = false;
        }
    }

    /**
     * Raises the stream to three quarters of its maximum when it is below half. For example,
     * current 3 and max 15 give 0.2, so the volume becomes (int) 11.25 = 11 and savedVolume is 3.
     * The ringer mode is saved but left unchanged, so restoreVolume sets it back to the same
     * value.
     */
    private void makeAudible() {
        // raise volume if below half
        int currVolume = audioManager.getStreamVolume(streamType);
        int maxvol = audioManager.getStreamMaxVolume(streamType);

        if ((double) currVolume / maxvol < .5) {
            int newVolume = (int) (0.75 * maxvol);

            Logger.info(TAG, "Make audible: Curr Volume, New Volume: "
                    + currVolume + ", " + newVolume);

            savedRingerMode = audioManager.getRingerMode();
            audioManager.setStreamVolume(streamType, newVolume, 0);
            savedVolume = currVolume;
        }
    }

    /**
     * Binder play entry: stops any speech, loads the file, raises the volume if asked, then
     * starts. Unlike playAlertNow, it applies no enable, call or repeat checks.
     */
    void playSound(String path, int type, boolean forceAudible) {
        this.forceAudible = forceAudible;
        busy = true;

        if (tts != null && isSpeaking()) {
            stopSpeech();
        }

        // play sound
        playFile(path, type);

        // play
        if (this.forceAudible) {
            makeAudible();
            this.forceAudible = false;
        }

        // If playFile hit an IOException, the finish path has already released the player and set
        // it to null, so start is skipped.
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    /**
     * Speech from the binder is always made audible: forceAudible is set to true, then consumed by
     * makeAudible before speaking. A running media sound is stopped, not released.
     */
    void playSpeech(String phrase) {
        forceAudible = true;
        busy = true;

        if (tts != null && isSpeaking()) {
            stopSpeech();
        }
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }

        if (this.forceAudible) {
            makeAudible();
            this.forceAudible = false;
        }
        speak(phrase);
    }

    /**
     * Unlike stopCurrent, this ignores busy and speech and acts only when the media player is
     * playing.
     */
    public void stopPlayback() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            onPlaybackFinished();
        }
    }

    /**
     * Binder stop: acts only on playback started through playSound or playSpeech, stopping either
     * the player or the speech and then running the finish path.
     */
    final void stopCurrent() {
        if (busy) {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                onPlaybackFinished();
            } else if (isSpeaking()) {
                stopSpeech();
                onPlaybackFinished();
            }
        }

    }

    /**
     * Engine failures are reported as not speaking rather than thrown.
     */
    private boolean isSpeaking() {
        try {
            return tts!=null?tts.isSpeaking():false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private void stopSpeech() {
        try {
            if (tts != null) {
                tts.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Speech is checked first. An IllegalStateException from the player is logged and read as not
     * playing.
     */
    public boolean isPlaying() {
        boolean result = false;
        if (tts != null && isSpeaking()) {
            result = true;
        } else if (this.mediaPlayer != null) {
            try {
                result = mediaPlayer.isPlaying();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public boolean isBusy() {
        return this.busy;
    }

    /**
     * Pauses the media player when a call starts and resumes it when the line goes idle, unless
     * the user allows alerts during calls. pausedByCall ensures that only playback this listener
     * paused is resumed.
     */
    private class CallStateListener extends PhoneStateListener {
        private TelephonyManager telephonyManager = null;
        boolean pausedByCall = false;

        public CallStateListener() {
            telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);

            if (telephonyManager == null) {
                Log.e(TAG, "No telephony manager");
            }
        }

        public void startListening() {
            if (telephonyManager != null)
                telephonyManager.listen(this, PhoneStateListener.LISTEN_CALL_STATE);
        }

        public void stopListening() {
            if (telephonyManager != null)
                telephonyManager.listen(this, PhoneStateListener.LISTEN_NONE);
        }

        /**
         * Pause mediaPlayer on a call based on the user's prefs
         */
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // The player is null between a release and the next playback.
            if (mediaPlayer == null) {
                return;
            }

            boolean phoneAlerts = prefs.getBoolean("alert_during_phone_call",
                    false);

            if (phoneAlerts) {
                return;
            }

            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    if (pausedByCall) {
                        pausedByCall = false;
                        mediaPlayer.start();
                    }
                    break;

                // Ringing and off-hook both count as a call here.
                default:
                    if (mediaPlayer.isPlaying()) {
                        pausedByCall = true;
                        mediaPlayer.pause();
                    }
            }

        }
    }

    /**
     * Reads the audio mode. Any failure, such as a null AudioManager, gives false, so alerts are
     * not blocked by it.
     */
    public static boolean isInCall(Context ctx) {
        boolean result = false;
        try {
            AudioManager audioM = (AudioManager) ctx
                    .getSystemService(Context.AUDIO_SERVICE);
            result = (audioM.getMode() == AudioManager.MODE_IN_CALL);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Determines whether the sound should be played based on the lastPlayed
     * times
     *
     * @param soundFile file for sound
     * @return true if can be played, false otherwise
     */
    private boolean canPlayAgain(String soundFile, int type) {
        // Speech alerts, a null path and sounds never played before are allowed. Otherwise the
        // time since the stored timestamp must be at least AppConfig.timeoutMs; if that were
        // 30000, a sound last played 12000 ms ago would be blocked.
        boolean play = true;

        // is TTS, play
        if (type == 32) {
            play = true;
        } else {
            Long lastPlayed = (soundFile != null) ? (Long) lastPlayedTimes.get(soundFile) : null;

            if (lastPlayed == null) {
                play = true;
            } else {
                long elapsed = SystemClock.elapsedRealtime()
                        - lastPlayed.longValue();
                play = elapsed >= AppConfig.timeoutMs;
            }
        }

        return play;
    }

    /**
     * Returns the one binder created with this service; clients in other processes receive it as
     * an IBinder.
     */
    public IPlayer.PlayerStub getBinder() {
        return binder;
    }
}
