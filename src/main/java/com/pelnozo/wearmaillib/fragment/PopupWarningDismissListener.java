/*
 * Dialog button listener that sets the "show_popup_lite_warning" flag to false in
 * SettingsFragment's shared preferences, committing synchronously.
 */
package com.pelnozo.wearmaillib.fragment;

import android.content.DialogInterface;

class PopupWarningDismissListener implements DialogInterface.OnClickListener {

    PopupWarningDismissListener() {

    }

    public void onClick(DialogInterface dialog, int which) {
        SettingsFragment.preferences.edit().putBoolean("show_popup_lite_warning", false).commit();
    }

}
