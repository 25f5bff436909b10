/*
 * Color picker callback that stores the chosen color, forced fully opaque, in the fragment's
 * model.titleTextColor and paints the titleColorRow preview with it. For example, 0x00336699
 * becomes 0xFF336699.
 */
package com.pelnozo.wearmaillib.fragment;

import android.widget.TextView;

import com.pelnozo.wearmaillib.Resources;

import net.margaritov.preference.colorpicker.ColorPickerDialog;

class BackgroundColorListener implements ColorPickerDialog.OnColorChangedListener {
	
	final PopupEditorFragment fragment;
	
	BackgroundColorListener(PopupEditorFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onColorChanged(int color) {
		fragment.model.titleTextColor = color | 0xFF000000;
		TextView previewRow = (TextView) fragment.titleColorRow.findViewById(Resources.Id.lyt_preview);
		previewRow.setBackgroundColor(color | 0xFF000000);
	}

}
