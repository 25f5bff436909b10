package com.pelnozo.wearmaillib.customviews;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Root view of the trigger rows of the alert editor (row_text_secondary_layout). It is checkable like
 * {@link CheckedTextRow}.
 */
public class CheckedSecondaryTextRow extends CheckedTextRow {

	public CheckedSecondaryTextRow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
