package com.pelnozo.wearmaillib.tasks;

import android.content.Context;

import com.pelnozo.wearmaillib.AlertUtils;

class PreferenceWriteTask implements Runnable {
	final PebbleManager host;
	private final int key;
	private final String prefName;
	
	PreferenceWriteTask(PebbleManager host, int key, String prefName){
		this.host = host;
		this.key = key;
		this.prefName = prefName;
	}

	@Override
	public void run() {
		// The int key is the notification id, passed as its decimal text (key 12 becomes "12"); the
		// reply's result is reported whether or not it was sent.
		boolean success = AlertUtils.replyToNotification(host.context, Integer.toString(key), prefName);
		AlertUtils.vibrateForSendResult(host.context, success);
	}

}
