/*
 * Runnable that sends one GET to the configured license URL and, only on HTTP 200, stores the
 * current time under window_server_timeout in the owner's preferences. Any other status, or any
 * exception, leaves the stored time unchanged.
 */
package com.pelnozo.wearmaillib;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

class ServerPingTask implements Runnable {

	final ServerTimeoutCache owner;

	ServerPingTask(ServerTimeoutCache serverTimeoutCache) {
		this.owner = serverTimeoutCache;
	}

	@Override
	public void run() {
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet request = new HttpGet(AppConfig.licenseUrl);							
			HttpResponse response = httpClient.execute(request);
			
			int statusCode = response.getStatusLine().getStatusCode();
			if(statusCode == 200) {
				long dtNow = System.currentTimeMillis();
				// commit() writes synchronously on this worker thread, so the new time is saved
				// before run() returns.
				owner.prefs.edit().putLong("window_server_timeout", dtNow).commit();
			}
		} catch (Exception e) {
		}
	}

}
