package com.pelnozo.wearmaillib;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class ServerTimeoutCache {
	private Context context;
	private static ServerTimeoutCache instance = null;		

    /**
     * Returns the shared instance, creating it on first use.
     */
	public static synchronized ServerTimeoutCache getInstance(Context context) {
		if(instance != null) {
			return instance;
		}		
		if(instance == null) {
			instance = new ServerTimeoutCache(context);
		}
		return instance;
	}
	
	SharedPreferences prefs = null; 
	
	private ServerTimeoutCache(Context context) {
		this.context = context;
		prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
	}

	/**
	 * Records the first-run time if missing and starts a server ping
	 * when the last successful one is older than six hours.
	 *
	 * @return true if a ping was started.
	 */
	public boolean refreshServerTimeoutIfDue() {
		boolean ping = false;
	 
        long dtForBattery = prefs.getLong("battery_power_ratio", 0);
        long dtNow = System.currentTimeMillis();
 
        if (dtForBattery == 0) {
        	long dtRegClear = System.currentTimeMillis();
        	prefs.edit().putLong("battery_power_ratio", dtRegClear).commit();  	
        } 
    	
        long dtForLastLicenseCheck = prefs.getLong("window_server_timeout", 0);
        
        if ((dtNow - dtForLastLicenseCheck) > (6 * 3600000)) {
        		// Ping server every 6 hours.
        	startServerPing();
        	ping = true;
        } 
        
		return ping;
	}

	private void startServerPing() {
		ServerPingTask spt = new ServerPingTask(this);
        Thread t = new Thread(spt);
        t.start();
	}

	/**
	 * @return true if server timeout has not expired.
	 */
	public boolean isServerTimeoutFresh() {
		long dtLastLicenseCheck = prefs.getLong("window_server_timeout", -1);
		
		if (dtLastLicenseCheck == -1) {
			long dtBattery = prefs.getLong("battery_power_ratio", 0);

        	if ((System.currentTimeMillis() - dtBattery) < (86400000)) {
        		return true;
        	}
		}
		else if ((System.currentTimeMillis() - dtLastLicenseCheck) < (604800000)) {
			return true;
		}
		return false;
	}	
}
