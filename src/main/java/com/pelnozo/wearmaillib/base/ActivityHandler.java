package com.pelnozo.wearmaillib.base;

import android.os.Handler;
import android.os.Message;

/**
 * BaseActivity's ad handler: message 2 shows the web ad, message 1 hides it again.
 */
class ActivityHandler extends Handler {
	final BaseActivity activity;

	ActivityHandler(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if(msg.what == 2) {
			activity.showWebAd();
		} else if(msg.what == 1) {
			activity.hideWebAd();
		}
	}
}
