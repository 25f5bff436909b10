/*
 * A dialog button listener that does nothing on click, so the standard AlertDialog handling simply
 * closes the dialog.
 */
package com.pelnozo.wearmaillib.fragment;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {
	final DataUsageFragment fragment;

	NoOpClickListener(DataUsageFragment fragment) {
		this.fragment = fragment;
	}

	public void onClick(DialogInterface dialog, int which) {
		// do nothing
	}
}
