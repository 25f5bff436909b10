package com.obtetra.battery;

import android.content.Intent;

public class BatteryUtil {

	/**
	 * Integer percent, truncated; level 45 of scale 50 gives 90.
	 */
	public static int getBatteryLevel(Intent batteryIntent) {
		int level = batteryIntent.getIntExtra("level", -1);
		int scale = batteryIntent.getIntExtra("scale", -1);

		// Missing or invalid values
		if (level < 0 || scale <= 0) {
			return -1;
		}

		// Convert to a percentage and return it
		return ((level * 100) / scale);
	}

}
