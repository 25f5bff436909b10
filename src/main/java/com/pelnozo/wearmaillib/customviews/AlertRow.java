package com.pelnozo.wearmaillib.customviews;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Root view of the email and SMS alert rows (row_alert_layout). It is checkable like
 * {@link CheckedTextRow}.
 */
public class AlertRow extends CheckedTextRow {

	public AlertRow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
