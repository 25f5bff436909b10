/*
 * Stand-in for the LiveView plugin service of Sony's LiveView plugin sample (shipped only as
 * sample source, no registry serves it). Written from what this app calls: the service class and
 * INTENT_ACTION_LIVEVIEW_ADD with the extras title and message. No LiveView device is present, so
 * the alert is logged and the service stops.
 */
package com.sonyericsson.extras.liveview.plugins.helloworld;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/** Takes alerts for a LiveView device. */
public class LiveViewService extends Service {

	/** Action of an intent carrying an alert (extras title and message). */
	public static final String INTENT_ACTION_LIVEVIEW_ADD = "com.sonyericsson.extras.liveview.plugins.helloworld.action.add";

	private static final String TAG = "LiveViewService";

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && INTENT_ACTION_LIVEVIEW_ADD.equals(intent.getAction())) {
			Log.i(TAG, "no LiveView device connected, alert not shown: " + intent.getStringExtra("title"));
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
