/*
 * Waits for the release-notes page to finish loading. It then shows the okay button and web view
 * and removes the progress bar, reaching them through the dialog's shared view field.
 */
package com.pelnozo.wearmaillib.dialog;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelnozo.wearmaillib.R;

class ReleaseNotesWebClient extends WebViewClient {
	final ReleaseNotesDialog dialog;

	ReleaseNotesWebClient(ReleaseNotesDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		dialog.view.findViewById(R.id.btn_okay).setVisibility(View.VISIBLE);
		dialog.view.findViewById(R.id.wbv).setVisibility(View.VISIBLE);
		// GONE rather than INVISIBLE, so the progress bar also gives up its layout space.
		dialog.view.findViewById(R.id.prb).setVisibility(View.GONE);
	}

}
