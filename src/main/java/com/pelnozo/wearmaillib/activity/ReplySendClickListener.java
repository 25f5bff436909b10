/*
 * Sends whatever the reply field currently holds, including empty text, through sendReply, which
 * also closes the screen.
 */
package com.pelnozo.wearmaillib.activity;

import android.view.View;

class ReplySendClickListener implements View.OnClickListener {
	final ReplyActivity activity;

	ReplySendClickListener(ReplyActivity replyActivity) {
		this.activity = replyActivity;
	}

	@Override
	public void onClick(View v) {
		this.activity.sendReply(activity.replyText.getText().toString());
	}
}
