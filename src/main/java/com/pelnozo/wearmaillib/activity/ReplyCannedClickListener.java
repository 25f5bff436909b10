/*
 * Opens the reply activity's canned-reply chooser. A chosen reply later replaces the edit field's
 * text.
 */
package com.pelnozo.wearmaillib.activity;

import android.view.View;

class ReplyCannedClickListener implements View.OnClickListener {
	final ReplyActivity activity;

	ReplyCannedClickListener(ReplyActivity replyActivity) {
		this.activity = replyActivity;
	}

	@Override
	public void onClick(View v) {
		this.activity.showCannedDialog();
	}
}
