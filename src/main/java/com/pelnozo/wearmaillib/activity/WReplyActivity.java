/*
 * Receives a reply entered through a notification's RemoteInput under the key extra_reply. It
 * replaces that text with canned reply data when AlertUtils returns some, sends the reply on a new
 * thread through ReplySendRunnable, and finishes at once. It sets no layout.
 */
package com.pelnozo.wearmaillib.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.RemoteInput;

import com.pelnozo.wearmaillib.AlertUtils;
import com.pelnozo.wearmaillib.base.BaseActivity;
import com.pelnozo.wearmaillib.log.Logger;

public class WReplyActivity extends BaseActivity {

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		// Without an intent or extras there is no reply to send, so onCreate returns here.
		if (intent == null) {
			Logger.info(TAG, "WReplyActivity: no intent");
			return;
		}
		Bundle bundle = intent.getExtras();
		if (bundle == null) {
			Logger.info(TAG, "WReplyActivity: no extras");
			return;
		}

		// id is only logged, while info_id identifies the notification the reply goes to. Both
		// default to -1.
		int id = bundle.getInt("id", -1);
		Logger.info(TAG, "WReplyActivity: info id: " + id);

		int replyInfoId = bundle.getInt("info_id", -1);
		Logger.info(TAG, "WReplyActivity: info id: " + replyInfoId);

		// Null when the intent carries no RemoteInput results or lacks extra_reply.
		// ReplySendRunnable then sends nothing.
		String replyText = extractReply(intent);

		String cannedReply = AlertUtils.getCannedReplyData(getApplicationContext(), replyText);
		// Prefer the canned reply text when one is found.
		if (cannedReply != null) {
			replyText = cannedReply;
		}
		// Sending runs on its own thread so finish is not delayed. The runnable holds this
		// activity but uses only its application context.
		sendReplyInBackground(replyInfoId, replyText);
		finish();
	}

	private void sendReplyInBackground(int replyInfoId, String replyText) {
		ReplySendRunnable runnable = new ReplySendRunnable(this, replyText, replyInfoId);
		new Thread(runnable).start();
	}

	private String extractReply(Intent intent) {
		String replyText = null;
		// Returns null when the intent carries no RemoteInput results, which the check below
		// handles.
		Bundle data = RemoteInput.getResultsFromIntent(intent);
		if (data != null && data.containsKey("extra_reply")) {
			replyText = data.getCharSequence("extra_reply").toString();
		}
		return replyText;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
