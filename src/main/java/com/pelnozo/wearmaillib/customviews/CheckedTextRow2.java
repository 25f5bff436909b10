package com.pelnozo.wearmaillib.customviews;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Root view of the schedule rows of the alert editor (row_text_layout2). It is checkable like
 * {@link CheckedTextRow}.
 */
public class CheckedTextRow2 extends CheckedTextRow {

	public CheckedTextRow2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
