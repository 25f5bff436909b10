package com.pelnozo.wearmaillib;

import com.pelnozo.wearmaillib.log.Logger;

/**
 * Short forms of the {@link Logger} calls: e is an error, w a warning, i and log are info.
 */
public final class AppLog {

	private AppLog() {
	}

	public static void debug(String tag, String msg) {
		Logger.debug(tag, msg);
	}

	public static void info(String tag, String msg) {
		Logger.info(tag, msg);
	}

	public static void warning(String tag, String msg) {
		Logger.warning(tag, msg);
	}

	public static void error(String tag, String msg) {
		Logger.error(tag, msg);
	}

	public static boolean isLogDetails() {
		return Logger.isLogDetails();
	}

	public static void e(String tag, String msg) {
		Logger.error(tag, msg);
	}

	public static void w(String tag, String msg) {
		Logger.warning(tag, msg);
	}

	public static void i(String tag, String msg) {
		Logger.info(tag, msg);
	}

	public static void log(String tag, String msg) {
		Logger.info(tag, msg);
	}
}
