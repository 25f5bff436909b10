/*
 * Sends one SMS off the caller's thread. It stores a new SmsManager in the service's smsScanner
 * field, replacing any earlier one, and sends the body to the address with the application
 * context.
 */
package com.pelnozo.wearmaillib.service;

import com.pelnozo.wearmaillib.log.Logger;

class SmsSendTask implements Runnable {

	final WearMailService service;

	private final String address;
	private final String body;

	SmsSendTask(WearMailService service, String address, String body) {
		this.service = service;
		this.address = address;
		this.body = body;
	}

	public void run() {
		Logger.debug(WearMailService.TAG, "New SMS: Starting thread");
		service.smsScanner = new SmsManager();
		service.smsScanner.sendSmsMessage(service.getApplicationContext(), 
				address, body);
		Logger.debug(WearMailService.TAG, "New SMS: THread complete");
	}
}
