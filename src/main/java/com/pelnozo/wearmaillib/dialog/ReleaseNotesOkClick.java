/*
 * Dismisses the ReleaseNotesDialog when its okay button is pressed and ignores any exception that
 * dismiss throws.
 */
package com.pelnozo.wearmaillib.dialog;

import android.view.View;

class ReleaseNotesOkClick implements View.OnClickListener {
	final ReleaseNotesDialog dialog;

	ReleaseNotesOkClick(ReleaseNotesDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(final View v) {
		try {
			dialog.dismiss();
		} catch (final Exception e) {
		}
	}

}
