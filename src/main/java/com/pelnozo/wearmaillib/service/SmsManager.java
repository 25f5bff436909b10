package com.pelnozo.wearmaillib.service;

import android.content.Context;

import com.pelnozo.wearmaillib.log.Logger;

import java.util.ArrayList;

/**
 * SMS side of the service: sends text messages (replies and auto-responses) through the
 * platform's SMS manager.
 */
public class SmsManager {

	static final String TAG = SmsManager.class.getName();

	/** set while SMS work is in progress; the service does not stop meanwhile */
	private volatile boolean scanning;

	public SmsManager() {
	}

	public boolean isScanning() {
		return scanning;
	}

	/** Sends text to number, split into parts when it is longer than one SMS. */
	public void sendSmsMessage(Context context, String number, String text) {
		scanning = true;
		try {
			android.telephony.SmsManager sms = android.telephony.SmsManager.getDefault();
			ArrayList<String> parts = sms.divideMessage(text);
			if (parts.size() > 1) {
				sms.sendMultipartTextMessage(number, null, parts, null, null);
			} else {
				sms.sendTextMessage(number, null, text, null, null);
			}
			Logger.info(TAG, "SMS sent to " + number);
		} catch (Exception e) {
			Logger.error(TAG, "SMS not sent: " + e.getMessage());
		} finally {
			scanning = false;
		}
	}
}
