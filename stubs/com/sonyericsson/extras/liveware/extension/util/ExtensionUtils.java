/*
 * Stand-in for the Sony SmartExtension utils class ExtensionUtils (Sony ships it only as an SDK
 * add-on, no registry serves it). Written from what this app calls: getUriString(Context, int).
 */
package com.sonyericsson.extras.liveware.extension.util;

import android.content.ContentResolver;
import android.content.Context;

/** Helpers for extensions. */
public class ExtensionUtils {

	/** The android.resource URI of one of the app's resources, as a string. */
	public static String getUriString(Context context, int resourceId) {
		return ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + resourceId;
	}
}
