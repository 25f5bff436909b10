/*
 * Color picker callback that saves the chosen color, with its alpha byte set to 0xFF, as
 * model.messageTextColor and shows the same opaque value as the background of the messageColorRow
 * preview.
 */
package com.pelnozo.wearmaillib.fragment;

import android.widget.TextView;

import com.pelnozo.wearmaillib.Resources;

import net.margaritov.preference.colorpicker.ColorPickerDialog;

class BorderColorListener implements ColorPickerDialog.OnColorChangedListener {
	
	final PopupEditorFragment fragment;
	
	BorderColorListener(PopupEditorFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onColorChanged(int color) {
		fragment.model.messageTextColor = color | 0xFF000000;
		TextView previewRow = (TextView) fragment.messageColorRow.findViewById(Resources.Id.lyt_preview);
		previewRow.setBackgroundColor(color | 0xFF000000);
	}

}
