/*
 * Sends a reply for a notification info id in the background, then vibrates to signal success or
 * failure. Null or empty text sends nothing and gives no vibration. The id is passed to AlertUtils
 * as its decimal string.
 */
package com.pelnozo.wearmaillib.activity;

import android.text.TextUtils;

import com.pelnozo.wearmaillib.AlertUtils;

class ReplySendRunnable implements Runnable {
	final WReplyActivity activity;
	private final String replyText;
	private final int infoId;

	ReplySendRunnable(WReplyActivity wReplyActivity, String replyText, int infoId) {
		this.activity = wReplyActivity;
		this.replyText = replyText;
		this.infoId = infoId;
	}

	@Override
	public void run() {
		if (!TextUtils.isEmpty(replyText)) {
			// Uses the application context, so the send and vibration still work after the
			// activity has finished.
			boolean sent = AlertUtils.replyToNotification(activity.getApplicationContext(), Integer.toString(infoId), replyText);
			AlertUtils.vibrateForSendResult(activity.getApplicationContext(), sent);
		}
	}
}
