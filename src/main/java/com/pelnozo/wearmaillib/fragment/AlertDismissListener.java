/*
 * Dismisses the clicked dialog and clears the fragment's alertDialog reference.
 */
package com.pelnozo.wearmaillib.fragment;

import android.content.DialogInterface;

class AlertDismissListener implements DialogInterface.OnClickListener {
	final AlertProfilesFragment fragment;

	AlertDismissListener(AlertProfilesFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		fragment.alertDialog = null;
	}
}
