/*
 * Dialog click listener that ignores every click.
 */
package com.pelnozo.wearmaillib.fragment;

import android.content.DialogInterface;

class NoOpDialogListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
