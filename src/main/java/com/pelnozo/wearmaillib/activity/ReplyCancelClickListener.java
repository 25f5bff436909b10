/*
 * Handles the Cancel button by calling the reply activity's cancelReply, which closes the screen
 * without sending.
 */
package com.pelnozo.wearmaillib.activity;

import android.view.View;

class ReplyCancelClickListener implements View.OnClickListener {
	final ReplyActivity activity;

	ReplyCancelClickListener(ReplyActivity replyActivity) {
		this.activity = replyActivity;
	}

	@Override
	public void onClick(View v) {
		this.activity.cancelReply();
	}
}
