/*
 * Color picker callback that stores the chosen color as model.buttonColor with full alpha and uses
 * that stored value for the buttonColorRow preview background. For example, 0x80FF0000 is saved as
 * 0xFFFF0000.
 */
package com.pelnozo.wearmaillib.fragment;

import android.widget.TextView;

import com.pelnozo.wearmaillib.Resources;

import net.margaritov.preference.colorpicker.ColorPickerDialog;

class ShadowColorListener implements ColorPickerDialog.OnColorChangedListener {
	
	final PopupEditorFragment fragment;
	
	ShadowColorListener(PopupEditorFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onColorChanged(int color) {
		fragment.model.buttonColor = 0xFF000000 | color;
		TextView previewRow = (TextView) fragment.buttonColorRow.findViewById(Resources.Id.lyt_preview);
		previewRow.setBackgroundColor(fragment.model.buttonColor);
	}

}
