/*
 * Color picker callback that ORs 0xFF000000 into the chosen color, stores it as
 * model.buttonTextColor, then paints the buttonTextColorRow preview from that stored value, so a
 * transparent pick still previews as opaque.
 */
package com.pelnozo.wearmaillib.fragment;

import android.widget.TextView;

import com.pelnozo.wearmaillib.Resources;

import net.margaritov.preference.colorpicker.ColorPickerDialog;

class HighlightColorListener implements ColorPickerDialog.OnColorChangedListener {
	
	final PopupEditorFragment fragment;
	
	HighlightColorListener(PopupEditorFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onColorChanged(int color) {
		fragment.model.buttonTextColor =  0xFF000000 | color;
		TextView previewRow = (TextView) fragment.buttonTextColorRow.findViewById(Resources.Id.lyt_preview);
		previewRow.setBackgroundColor(fragment.model.buttonTextColor);
	}

}
