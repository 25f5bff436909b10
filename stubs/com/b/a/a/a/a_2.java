/*
 * Stand-in for the obfuscator of the Play licensing library, which this app carries under
 * obfuscated names (class com.b.a.a.a.a_2 as the code writes it). Written from its one call:
 * a_2(byte[] salt, String packageName, String deviceId). It only holds the values.
 */
package com.b.a.a.a;

/** Holds what the stored licence answer would be obfuscated with. */
public class a_2 {
	final byte[] salt;
	final String packageName;
	final String deviceId;

	public a_2(byte[] salt, String packageName, String deviceId) {
		this.salt = salt;
		this.packageName = packageName;
		this.deviceId = deviceId;
	}
}
