/*
 * Color picker callback that writes the picked color, forced opaque by ORing 0xFF000000, to
 * model.dividerColor and applies the same value as the dividerColorRow preview background.
 */
package com.pelnozo.wearmaillib.fragment;

import android.widget.TextView;

import com.pelnozo.wearmaillib.Resources;

import net.margaritov.preference.colorpicker.ColorPickerDialog;

class TextColorListener implements ColorPickerDialog.OnColorChangedListener {
	
	final PopupEditorFragment fragment;
	
	TextColorListener(PopupEditorFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onColorChanged(int color) {
		fragment.model.dividerColor = color | 0xFF000000;
		TextView previewRow = (TextView) fragment.dividerColorRow.findViewById(Resources.Id.lyt_preview);
		previewRow.setBackgroundColor(color | 0xFF000000);
	}

}
