/*
 * Closes the dialog it is attached to and ignores any exception; it serves as the negative button
 * of the no-accounts prompt.
 */
package com.pelnozo.wearmaillib.base;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {
	final BaseActivity activity;
	
	DismissListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			dialog.dismiss();
		} catch (Exception e) {
		}
	}
}
