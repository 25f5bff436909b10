/*
 * Stores false under show_popup_lite_warning in the settings fragment's shared preferences,
 * committing synchronously.
 */
package com.pelnozo.wearmaillib.fragment;

import android.content.DialogInterface;

class LitePopupWarningListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		WearSettingsFragment.prefs.edit().putBoolean("show_popup_lite_warning", false).commit();
	}
}
