package com.pelnozo.wearmaillib.base;

import android.webkit.WebView;

/**
 * Loads the web ad into its WebView. A plain stand-in for the ad service: it loads nothing
 * remote, only a local placeholder page, and leaves the ad slot as it is.
 */
public class AdWebLoader {

	private AdWebLoader() {
	}

	public static void load(WebView view) {
		view.loadDataWithBaseURL(null, "<html><body><p align=\"center\">Advertisement</p></body></html>", "text/html", "utf-8", null);
	}
}
