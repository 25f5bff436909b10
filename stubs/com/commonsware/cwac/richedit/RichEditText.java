/*
 * Stand-in for CommonsWare's cwac-richedit RichEditText (no Maven registry serves it). Written
 * from what this app calls: an EditText that holds styled (Spanned) text, plus
 * enableActionModes(boolean).
 */
package com.commonsware.cwac.richedit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/** An EditText for styled text; bold, italic etc. come in and go out as spans of its text. */
public class RichEditText extends EditText {

	public RichEditText(Context context) {
		super(context);
	}

	public RichEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RichEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Turns the text-selection action mode (cut, copy, paste on a long press) on or off. No
	 * formatting entries are added to it.
	 */
	public void enableActionModes(boolean enable) {
		setLongClickable(enable);
	}
}
