package com.pelnozo.wearmaillib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.pelnozo.wearmaillib.AppConfig;

/**
 * Hands alerts broadcast while the popup window is open (AppConfig.ACTION_POPUP_MESSAGE) and the
 * popup editor's "remove the preview" message (AppConfig.ACTION_TYPE_5) to its listener.
 */
public class ActionReceiver extends BroadcastReceiver {

	public interface ActionListener {
		void onAction(Intent intent);
	}

	private ActionListener listener;

	public void register(Context context, ActionListener listener) {
		this.listener = listener;
		IntentFilter filter = new IntentFilter();
		filter.addAction(AppConfig.ACTION_POPUP_MESSAGE);
		filter.addAction(AppConfig.ACTION_TYPE_5);
		context.registerReceiver(this, filter);
	}

	public void unregister(Context context, ActionListener listener) {
		if (this.listener == listener) {
			this.listener = null;
		}
		context.unregisterReceiver(this);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (listener != null) {
			listener.onAction(intent);
		}
	}
}
