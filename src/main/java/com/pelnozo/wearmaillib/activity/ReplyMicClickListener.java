package com.pelnozo.wearmaillib.activity;

import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.View;

import com.obtetra.activity.ActivityHelper;

class ReplyMicClickListener implements View.OnClickListener {
	final ReplyActivity activity;

	ReplyMicClickListener(ReplyActivity replyActivity) {
		this.activity = replyActivity;
	}

	@Override
	public void onClick(View v) {
		// Starts speech recognition; ReplyActivity.onActivityResult takes result 34 into the
		// reply field.
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		try {
			this.activity.startActivityForResult(intent, 34);
		} catch (Exception e) {
			ActivityHelper.toastGenericProblem(this.activity);
		}
	}
}
