/*
 * Checkbox listener for TtsSettingsFragment: any change to the checked state writes the current
 * settings back through the fragment's saveChanges.
 */
package com.pelnozo.wearmaillib.fragment;

import android.widget.CompoundButton;

class TtsCheckListener implements CompoundButton.OnCheckedChangeListener {

    final TtsSettingsFragment fragment;

    TtsCheckListener(TtsSettingsFragment fragment) {
        this.fragment = fragment;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        fragment.saveChanges();
    }

}
