package com.obtetra.text;

/**
 * Text helpers.
 */
public class TextHelper {

	private TextHelper() {
	}

	/**
	 * Splits a camel-case name into words, e.g. "SoftBell2" becomes "Soft Bell 2".
	 */
	public static String splitCamelCase(String s) {
		return s.replaceAll(String.format("%s|%s|%s",
				"(?<=[A-Z])(?=[A-Z][a-z])",
				"(?<=[a-z0-9])(?=[A-Z])",
				"(?<=[A-Za-z])(?=[0-9])"), " ");
	}
}
