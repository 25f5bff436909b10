package com.obtetra.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;

/**
 * Tells observers when the network connection changes. One receiver for the platform's
 * connectivity broadcast is registered while at least one observer is added.
 */
public class ConnectionMonitor {

	public interface ConnectionObserver {
		/** info is the active network, or null when there is none */
		void onConnectionChange(NetworkInfo info);
	}

	private static ConnectionMonitor instance;

	private final ArrayList<ConnectionObserver> observers = new ArrayList<ConnectionObserver>();

	private ConnectivityReceiver receiver;

	private ConnectionMonitor() {
	}

	public static synchronized ConnectionMonitor getInstance() {
		if (instance == null) {
			instance = new ConnectionMonitor();
		}
		return instance;
	}

	public synchronized void addObserver(Context context, ConnectionObserver observer) {
		if (!observers.contains(observer)) {
			observers.add(observer);
		}
		if (receiver == null) {
			receiver = new ConnectivityReceiver();
			context.getApplicationContext().registerReceiver(receiver,
					new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		}
	}

	public synchronized void removeObserver(Context context, ConnectionObserver observer) {
		observers.remove(observer);
		if (observers.isEmpty() && receiver != null) {
			context.getApplicationContext().unregisterReceiver(receiver);
			receiver = null;
		}
	}

	private void notifyObservers(NetworkInfo info) {
		ArrayList<ConnectionObserver> current;
		synchronized (this) {
			current = new ArrayList<ConnectionObserver>(observers);
		}
		for (ConnectionObserver observer : current) {
			observer.onConnectionChange(info);
		}
	}

	private class ConnectivityReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager manager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = (manager == null) ? null : manager.getActiveNetworkInfo();
			notifyObservers(info);
		}
	}
}
