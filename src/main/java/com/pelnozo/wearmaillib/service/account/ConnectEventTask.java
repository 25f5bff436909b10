/*
 * Handles one finished scan on the manager's handler thread. Status 1 adds a disconnect; any other
 * status resets the counters, cancels notification 64 and calls prepareTypeFiveIntent. It then
 * writes the counters back, may call checkDisconnects, tells the listener and removes the thread
 * from the monitor.
 */
package com.pelnozo.wearmaillib.service.account;

import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.pelnozo.wearmaillib.AlertUtils;
import com.pelnozo.wearmaillib.log.Logger;

class ConnectEventTask implements Runnable {

	final MonitorEventForwarder forwarder;

	private final int accountId;
	private final int eventType;
	private final AccountScanThread monitorTask;

	ConnectEventTask(MonitorEventForwarder forwarder,
			int accountId, int eventType, AccountScanThread monitorTask) {
		this.forwarder = forwarder;
		this.accountId = accountId;
		this.eventType = eventType;
		this.monitorTask = monitorTask;
	}

	public void run() {
		ContentValues values = forwarder.manager
				.queryAccountValues(Integer.toString(accountId));

		if (values == null) {
			Log.i(AccountManager.TAG,
					"connect values null -- account deleted?");
		}
		else {
			int disconnects = values.getAsInteger("disconnects");
			int shown = values.getAsInteger("shownDisconnects");

			// event type 1 is a disconnect
			if (eventType == 1) {
				Logger.warning(AccountManager.TAG, "disconnect event recorded");
				++disconnects;
			}
			else {
				// After a connect, the next notice needs 3 disconnects, since 3 >= 1 * 3.
				shown = 1;
				disconnects = 0;
				NotificationManager nm = (NotificationManager) forwarder.manager.context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				nm
						.cancel(64);
				AlertUtils.prepareTypeFiveIntent(forwarder.manager.context);
			}

			// Cleared so the update writes only the two counters.
			values.clear();
			values.put("disconnects", disconnects);
			values.put("shownDisconnects", shown);
			forwarder.manager.updateAccountValues(Integer
					.toString(accountId), values);

			final boolean checkDisconnects = forwarder.manager.prefs.getBoolean(
					"show_disconnects", true);
			if (checkDisconnects) {
				int profileId = forwarder.manager.prefs
						.getInt(
								"active_profile_id",
								1);
				forwarder.manager.checkDisconnects(Integer
						.toString(profileId), Integer
						.toString(accountId));
			}
			// Skipped, like removeThread, when the account row is gone; the listener receives the
			// account id.
			forwarder.manager.listener.onAccountEvent(accountId);
			forwarder.manager.scheduler.removeThread(monitorTask);
		}
	}
}
