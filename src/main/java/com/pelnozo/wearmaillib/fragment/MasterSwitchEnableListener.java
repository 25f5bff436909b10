/*
 * On a dialog click, either turns the master switch on or, in the free version, only shows the
 * disabled_lite toast.
 */
package com.pelnozo.wearmaillib.fragment;

import android.content.DialogInterface;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.obtetra.activity.ActivityHelper;
import com.pelnozo.wearmaillib.AppConfig;
import com.pelnozo.wearmaillib.Resources;

class MasterSwitchEnableListener implements DialogInterface.OnClickListener {
	final WearSettingsFragment fragment;
	
	MasterSwitchEnableListener(WearSettingsFragment f) {
		fragment = f;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (AppConfig.isFreeVersion) {
			ActivityHelper.showToast(fragment.getActivity(), fragment.getString(Resources.String.disabled_lite), Toast.LENGTH_LONG);
		}
		else {
			// The stored master_switch value and the checkbox in masterSwitchRow are set together
			// so the row shows the saved state.
			WearSettingsFragment.prefs.edit().putBoolean("master_switch", true).commit();
			CompoundButton box = (CompoundButton) fragment.masterSwitchRow.findViewById(Resources.Id.chk);
			box.setChecked(true);
		}
	}
}
