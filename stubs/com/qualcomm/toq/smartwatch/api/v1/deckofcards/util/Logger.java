/*
 * Stand-in for the Qualcomm Toq SDK (discontinued; no registry serves it), under the names this app calls.
 * util.Logger: the SDK's log.
 */
package com.qualcomm.toq.smartwatch.api.v1.deckofcards.util;

import android.util.Log;

/** Writes the SDK's messages to the Android log. */
public class Logger {
	private static final String TAG = "DeckOfCards";

	public static void log(String message) {
		Log.d(TAG, message);
	}

	public static void log(String message, Throwable throwable) {
		Log.d(TAG, message, throwable);
	}

	public static void logError(String message) {
		Log.e(TAG, message);
	}

	public static void logError(String message, Throwable throwable) {
		Log.e(TAG, message, throwable);
	}
}
