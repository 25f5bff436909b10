/*
 * Color picker callback that saves the chosen LED color and paints the settings row's preview with
 * it.
 */
package com.pelnozo.wearmaillib.fragment;

import android.widget.TextView;

import com.pelnozo.wearmaillib.Resources;

import net.margaritov.preference.colorpicker.ColorPickerDialog;

class LedColorListener implements ColorPickerDialog.OnColorChangedListener {
	final NotificationSettingsFragment owner;

	LedColorListener(NotificationSettingsFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onColorChanged(int color) {
		// The alpha byte is forced to opaque, e.g. 0x000080FF becomes 0xFF0080FF, so both the
		// stored value and the preview are solid colors.
		int withFullAlpha = 0xFF000000 | color;
		NotificationSettingsFragment.prefs.edit().putInt("led_color",
				withFullAlpha).commit();
		TextView previewView = (TextView) owner.ledColorRow
				.findViewById(Resources.Id.lyt_preview);
		previewView.setBackgroundColor(withFullAlpha);
	}
}
