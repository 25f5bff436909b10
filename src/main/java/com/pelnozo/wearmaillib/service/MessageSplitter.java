/*
 * Splits a message into at most maxNotifications pages of up to notificationSize characters,
 * breaking at whitespace where it can. It can then reverse the page order and append an "[i/n]"
 * counter to each page. The constructor reads every setting once from the default shared
 * preferences, so later changes need a new instance.
 */
package com.pelnozo.wearmaillib.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;

public class MessageSplitter {

	/**
	 * Reused by every call: splitMessage clears it, and paginate returns this same list object.
	 */
	private ArrayList pages = new ArrayList();

	private int maxNotifications;
	private int notificationSize;
	private boolean reverseOrder;
	private boolean annotatePages;
	private SharedPreferences prefs;

	public MessageSplitter(Context ctx) {
		prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		maxNotifications = prefs.getInt("max_notifications", 3);
		notificationSize = prefs.getInt("notification_size", 160);
		reverseOrder = prefs.getBoolean("notification_reverse", true);
		annotatePages = prefs.getBoolean("notification_annotate", true);
		// With the defaults the page limit becomes 160 - 8 = 152 characters.
		if (annotatePages) {
			// leave room for the "[i/n]" page counter
			notificationSize -= 8;
		}
	}

	public ArrayList paginate(String text) {
		splitMessage(text);
		if (reverseOrder) {
			Collections.reverse(pages);
		}

		if (annotatePages) {
			if (reverseOrder) {
				numberPagesBackward();
			}
			else {
				numberPagesForward();
			}
		}
		return pages;
	}
	
	private void numberPagesForward() {
		StringBuilder sb = new StringBuilder();
		int size = pages.size();
		for (int i = 0; i < size; i++) {
			sb.setLength(0);
			sb.append((String)pages.get(i));
			sb.append("\n");
			sb.append("[");
			sb.append(Integer.toString(i+1));
			sb.append("/");
			sb.append(Integer.toString(size));
			sb.append("]");
			pages.set(i, sb.toString());
		}
	}

	/**
	 * After reversal the last entry holds the first chunk, so labels follow reading order. Three
	 * chunks stored as [c3, c2, c1] get c3 "[3/3]", c2 "[2/3]", c1 "[1/3]".
	 */
	private void numberPagesBackward() {
		StringBuilder sb = new StringBuilder();
		int size = pages.size();
		for (int i = (size-1); i >= 0; --i) {
			sb.setLength(0);
			sb.append((String)pages.get(i));
			sb.append("\n");
			sb.append("[");
			sb.append(Integer.toString(size-i));
			sb.append("/");
			sb.append(Integer.toString(size));
			sb.append("]");
			pages.set(i, sb.toString());
		}
	}

	public void splitMessage(String messageBody) {
		pages.clear();

		// Null or empty text yields no pages, and text beyond maxNotifications pages is dropped.
		// With limit 152, a 200-character body whose last fitting space is at 150 gives a page of
		// characters 0 to 149, and the rest starts at 151.
		while (pages.size() < maxNotifications && !(TextUtils.isEmpty(messageBody))) {
			if (messageBody.length() <= notificationSize) {
				pages.add(messageBody);
				break;
			}

			int breakIndex = findBreakIndex(messageBody);
			String next = messageBody.substring(0, breakIndex);
			pages.add(next);
			if (breakIndex < messageBody.length()) {
				// A whitespace break character is skipped; a forced break keeps every character.
				int skip = Character.isWhitespace(messageBody.charAt(breakIndex)) ? 1 : 0;
				messageBody = messageBody.substring(breakIndex + skip, messageBody.length());
			}
			else {
				messageBody = "";
			}
		}
	}

	// Last whitespace at or before the page size; the page size itself if there is none.
	private int findBreakIndex(String messageBody) {
		// Called only when the text is longer than the limit, so charAt(notificationSize) is in
		// range. Whitespace found only at index 0 counts as none, which avoids an empty page.
		int index = notificationSize;
		while (index >= 0) {
			if (!Character.isWhitespace(messageBody.charAt(index))) {
				index--;
				continue;
			}
			return index == 0 ? notificationSize : index;
		}
		return notificationSize;
	}
}
