package com.pelnozo.wearmaillib.customviews;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Root view of the sound rows of the sound chooser (row_sound_layout). It is checkable like
 * {@link CheckedTextRow}.
 */
public class SoundRow extends CheckedTextRow {

	public SoundRow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
