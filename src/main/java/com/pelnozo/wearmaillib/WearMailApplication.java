package com.pelnozo.wearmaillib;

import android.app.Application;
import android.net.Uri;

import com.b.a.a.a.e;
import com.pelnozo.wearmaillib.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Application class. onCreate sets up the Logger and runs AppInitializer on a worker thread,
 * which creates the license checker and then tells every registered listener.
 */
public class WearMailApplication extends Application {

	static volatile e account;
	static final List<AccountListener> listeners = new ArrayList<AccountListener>();
	private static WearMailApplication instance;
	boolean syncStarted;

	public interface AccountListener {
		void onAccountReady(e account);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// on a device the provider starts before the application; a host that starts providers on
		// first use starts it here, on the main thread, as its Handler needs
		getContentResolver().getType(Uri.parse("content://" + AppConfig.providerAuthority));
		Logger.init(this);
		new Thread(new AppInitializer(this)).start();
	}

	public static e getAccount() {
		return account;
	}

	/**
	 * Calls back at once when the checker already exists; otherwise the listener is told by
	 * AppInitializer. It locks on the application, as AppInitializer does, so no call is lost.
	 */
	public static void addListener(AccountListener listener) {
		synchronized(lock()) {
			if(account != null) {
				listener.onAccountReady(account);
			} else {
				listeners.add(listener);
			}
		}
	}

	public static void removeListener(AccountListener listener) {
		synchronized(lock()) {
			listeners.remove(listener);
		}
	}

	private static Object lock() {
		return instance != null ? instance : listeners;
	}
}
