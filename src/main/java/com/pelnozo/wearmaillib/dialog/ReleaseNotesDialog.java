/*
 * Shows the bundled release-notes HTML in a web view, titled with the app's version name, plus an
 * okay button that dismisses it. onCreateView inflates the layout into the shared view field.
 * onActivityCreated then finds the web view in that layout and starts loading the page. When
 * loading finishes, ReleaseNotesWebClient reveals the button and the page and hides the progress
 * bar. onDestroy releases the web view.
 */
package com.pelnozo.wearmaillib.dialog;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.pelnozo.wearmaillib.R;
import com.pelnozo.wearmaillib.base.WebAdDialogFragment;

public class ReleaseNotesDialog extends WebAdDialogFragment {

	private static final String TAG = ReleaseNotesDialog.class.getName();
	/**
	 * Package-visible so ReleaseNotesWebClient can reach the button, web view and progress bar. It
	 * is set in onCreateView, which runs before onActivityCreated reads it.
	 */
	View view;
	private WebView webView2;

	public ReleaseNotesDialog() {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		webView2 = (WebView) view.findViewById(R.id.wbv);
		webView2.loadUrl("file:///android_asset/release_notes.html");
		webView2.setWebViewClient(new ReleaseNotesWebClient(this));
	}

	public static ReleaseNotesDialog newInstance() {
		ReleaseNotesDialog p = new ReleaseNotesDialog();
		return p;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NORMAL, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.dialog_upgrade, container, false);
		// This title stays only if the package lookup below throws; otherwise it is replaced.
		getDialog().setTitle(R.string.choose_host_type);

		PackageManager manager = getActivity().getPackageManager();
		PackageInfo info = null;
		try {
			info = manager.getPackageInfo(getActivity().getPackageName(), 0);
			// The release-notes string is joined directly to versionName; no separator is added
			// here.
			getDialog().setTitle(this.getString(R.string.release_notes) + info.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		((Button) view.findViewById(R.id.btn_okay)).setOnClickListener(new ReleaseNotesOkClick(this));

		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// If onActivityCreated never ran, webView2 is still null; the resulting exception is
		// caught here along with any thrown by destroy.
		try {
			webView2.destroy();
		} catch(Exception e){
		}
	}



}
