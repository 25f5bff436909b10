package com.pelnozo.wearmaillib.customviews;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Root view of the profile rows of the alert profiles list (row_profile_layout). It is checkable like
 * {@link CheckedTextRow}.
 */
public class ProfileRow extends CheckedTextRow {

	public ProfileRow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
