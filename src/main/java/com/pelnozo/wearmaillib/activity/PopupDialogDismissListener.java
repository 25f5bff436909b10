/*
 * Dialog button handler that only dismisses the dialog it was clicked in, logging any exception;
 * which button was pressed is ignored.
 */
package com.pelnozo.wearmaillib.activity;

import android.content.DialogInterface;

class PopupDialogDismissListener implements DialogInterface.OnClickListener{
	final PopupActivity popupActivity;

	PopupDialogDismissListener(PopupActivity activity){
		popupActivity = activity;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int clickedButton) {
		try{ dialog.dismiss(); }catch(Exception ex){ ex.printStackTrace(); }
	}
}
