package com.obtetra.activity;

import android.content.Context;

/**
 * Display unit helpers.
 */
public class DisplayHelper {

	private DisplayHelper() {
	}

	/**
	 * Converts a size in dips to pixels for the context's screen density.
	 */
	public static int toDips(Context context, float dips) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dips * density + 0.5f);
	}
}
