/*
 * Dialog button handler that dismisses its dialog, logging any error, and then opens MainActivity2
 * through ActivityHelper, so the main screen opens even if dismiss fails.
 */
package com.pelnozo.wearmaillib.activity;

import android.content.DialogInterface;

import com.obtetra.activity.ActivityHelper;

class PopupSettingsClickListener implements DialogInterface.OnClickListener{
	final PopupActivity popupActivity;

	PopupSettingsClickListener(PopupActivity activity){
		popupActivity = activity;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int clickedButton) {
		try{dialog.dismiss();} catch(Exception ex){ex.printStackTrace();}
		ActivityHelper.startActivity(popupActivity, MainActivity2.class);
	}
}
