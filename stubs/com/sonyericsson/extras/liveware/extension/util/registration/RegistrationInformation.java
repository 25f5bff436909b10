/*
 * Stand-in for the Sony SmartExtension utils class RegistrationInformation (Sony ships it only as
 * an SDK add-on, no registry serves it). Written from what this app's subclass overrides.
 */
package com.sonyericsson.extras.liveware.extension.util.registration;

import android.content.ContentValues;

/** What an extension registers with the host: API levels, the extension and its sources. */
public abstract class RegistrationInformation {

	/** API level meaning "this API is not used". */
	public static final int API_NOT_REQUIRED = 0;

	public abstract int getRequiredNotificationApiVersion();

	public abstract int getRequiredWidgetApiVersion();

	public abstract int getRequiredControlApiVersion();

	public abstract int getRequiredSensorApiVersion();

	public abstract ContentValues getExtensionRegistrationConfiguration();

	public abstract ContentValues[] getSourceRegistrationConfigurations();
}
