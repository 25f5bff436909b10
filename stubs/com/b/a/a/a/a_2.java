/*
 * Stand-in for the obfuscator of the Play licensing library, which this app carries under
 * obfuscated names (class com.b.a.a.a.a_2 as the code writes it). Written from its one call:
 * a_2(byte[] salt, String packageName, String deviceId). No licence answer is stored here, so
 * there is nothing to obfuscate and it keeps nothing.
 */
package com.b.a.a.a;

/** What the stored licence answer would be obfuscated with. */
public class a_2 {

	public a_2(byte[] salt, String packageName, String deviceId) {
	}
}
