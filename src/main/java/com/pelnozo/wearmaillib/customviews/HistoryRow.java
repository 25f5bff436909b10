package com.pelnozo.wearmaillib.customviews;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Root view of the alert history rows (row_history_layout). It is checkable like
 * {@link CheckedTextRow}.
 */
public class HistoryRow extends CheckedTextRow {

	public HistoryRow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
