package com.pelnozo.wearmaillib.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Lets the user pick the transfer file to import. The picked file comes back to the fragment's
 * onActivityResult under request code 21. As in the sound chooser, the file manager's pick action
 * is used; without one, its store page is opened.
 */
class ImportClickListener implements View.OnClickListener {

	final DataTransferFragment fragment;

	ImportClickListener(DataTransferFragment fragment) {
		this.fragment = fragment;
	}

	public void onClick(View v) {
		try {
			Intent pickIntent = new Intent("com.estrongs.action.PICK_FILE");
			pickIntent.putExtra("com.estrongs.intent.extra.TITLE", "Select File");
			fragment.startActivityForResult(pickIntent, 21);
		} catch (ActivityNotFoundException e) {
			Intent pickIntent = new Intent(Intent.ACTION_VIEW);
			pickIntent.setData(Uri.parse("market://details?id=com.estrongs.android.pop"));
			fragment.startActivity(pickIntent);
		}
	}
}
