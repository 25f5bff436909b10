package com.pelnozo.wearmaillib;

/**
 * One request to the sound player (MusicService): what to play, how to vibrate and whether to
 * repeat. Each field says what it holds.
 */
public class ProfileSettings {
	/** sequence number of the request */
	public int protocolType;
	/** override silent mode */
	public boolean useSsl;
	/** volume to use when overriding silent mode */
	public int port;
	/** repeat the alert */
	public boolean useTls;
	/** number of repeats */
	public int timeout;
	/** repeat interval; -1 loops the sound */
	public int retryCount;
	/** sound file path, asset name or content URI */
	public String host;
	/** sound type: 2 none, 8 asset, 32 text-to-speech, 64 content URI, other a file path */
	public int priority;
	/** display name of the sound */
	public String username;
	/** text to speak */
	public String signature;
	/** vibrate with the sound (the alert's vibrateOnSound) */
	public int maxMessages;
	/** vibrate pattern */
	public String folder;
	/** index in the vibrate pattern to repeat from; -1 does not repeat */
	public int pageSize = -1;
	/** elapsed real time when last played */
	public long lastSyncTime;
}
