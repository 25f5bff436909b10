package com.pelnozo.wearmaillib;

import android.content.Context;

import java.util.UUID;

/**
 * Build variant and the names shared by senders and receivers. The variant comes from the
 * package name: the lite package is the free build, any other is the paid build.
 */
public final class AppConfig {

	public static final String litePackageName = "com.pelnozo.wearmaillite";
	public static final String paidPackageName = "com.pelnozo.wearmail";

	public static String packageName = litePackageName;
	public static String appName;
	public static String providerAuthority;
	public static String databaseName;
	public static boolean isFreeVersion;

	/** the free build checks for the paid build; the paid build checks its Play licence */
	public static final boolean licensed = true;
	public static final boolean enabled = true;

	/** the licence server; a setting (system property wearmail.license.url) points it at this machine */
	public static final String licenseUrl = System.getProperty("wearmail.license.url", "http://127.0.0.1:9/license");
	/** the Play licence public key: not shipped */
	public static final String licenseKey = "";
	public static final byte[] secretBytes = new byte[] { 46, 65, 30, -128, -103, -57, 74, -64, 51, 88, -95, -45, 77, -117, -36, -113, -11, 32, -64, 89 };

	/** the Pebble watch app */
	public static final UUID serviceUuid = UUID.fromString("5a1b2c3d-4e5f-4a6b-8c7d-9e0f1a2b3c4d");
	/** shortest time between two plays of the same sound */
	public static final long timeoutMs = 3000;

	private static final String ACTION = "com.pelnozo.wearmail.action_";
	public static final String bootAction = ACTION + "boot";
	public static final String quickbootPowerOnAction = "android.intent.action.QUICKBOOT_POWERON";
	public static final String batteryChangedAction = ACTION + "battery_changed";
	public static final String batteryLevelExtra = "battery_level";
	public static final String playAction = ACTION + "play";
	public static final String stopPlayAction = ACTION + "stop_play";
	public static final String repeatNotificationAction = ACTION + "repeat_notification";
	public static final String stopRepeatNotificationAction = ACTION + "stop_repeat_notification";
	public static final String shutdownAction = ACTION + "shutdown";
	public static final String startAction = ACTION + "start";
	public static final String accountChangeAction = ACTION + "account_change";
	public static final String scanAction = ACTION + "scan";
	public static final String pingAction = ACTION + "ping";
	public static final String pingEnvAction = ACTION + "ping_env";
	public static final String sendSmsAction = ACTION + "send_sms";
	public static final String openEmailAction = ACTION + "open_email";
	public static final String exportAction = ACTION + "export";
	public static final String importAction = ACTION + "import";
	public static final String ACTION_POPUP_MESSAGE = ACTION + "popup_message";
	public static final String ACTION_TYPE_5 = ACTION + "type_5";

	static {
		detectAppType(null);
	}

	private AppConfig() {
	}

	/** Sets the variant from the context's package name; with no context, from the last one known. */
	public static void detectAppType(Context context) {
		if (context != null) {
			packageName = context.getPackageName();
		}
		isFreeVersion = !paidPackageName.equals(packageName);
		appName = isFreeVersion ? "Mail Alerts Lite" : "Mail Alerts";
		providerAuthority = packageName + ".provider";
		databaseName = packageName + ".db";
	}

	public static String getMarketUrl() {
		return "market://details?id=" + packageName;
	}

	public static String getPlayStoreUrl() {
		return "https://play.google.com/store/apps/details?id=" + packageName;
	}
}
