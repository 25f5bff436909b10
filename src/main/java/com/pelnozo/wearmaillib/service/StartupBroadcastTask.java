package com.pelnozo.wearmaillib.service;

import android.content.Context;
import android.content.Intent;

import com.pelnozo.wearmaillib.AppConfig;
import com.pelnozo.wearmaillib.ProfileTransfer;

class StartupBroadcastTask implements Runnable {

	final WearMailServiceStarter starter;

	private final Context context;

	StartupBroadcastTask(WearMailServiceStarter starter, Context context) {
		this.starter = starter;
		this.context = context;
	}

	public void run() {
		// The export runs before the import broadcast. A failed export or any exception skips the
		// broadcast; an exception is printed.
		try {
			if (!ProfileTransfer.exportData(
					this.context, 
					6)) {
				return;
			}

			Intent importProfileIntent = new Intent(
					AppConfig.importAction);
			context.sendBroadcast(importProfileIntent);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
