/*
 * Shows a titled choice of three alert states plus a cancel button. Each press goes to an
 * AlertStateListener through a small click class that reads this fragment's package-visible
 * listener field. Enabled sends option 1, disabled sends 0, ignore sends 2, and cancel calls
 * onDialogCancel. While a listener is set, no handler dismisses the dialog, so the listener gets
 * the fragment and must close it.
 */
package com.pelnozo.wearmaillib.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.pelnozo.wearmaillib.R;
import com.pelnozo.wearmaillib.base.WebAdDialogFragment;

public class AlertStateDialog extends WebAdDialogFragment {

	static final String TAG = AlertStateDialog.class.getName();

	public interface AlertStateListener {
		void onDialogCancel(DialogFragment dialog);
		void onDialogOption(DialogFragment dialog, int which);
	}

	/**
	 * Set only by newInstance or setListener and kept in no arguments bundle, so an instance
	 * rebuilt through the default constructor holds null here; every click handler checks for
	 * that.
	 */
	AlertStateListener listener;

	public void setListener(AlertStateListener listener) {
		this.listener = listener;
	}

	public static AlertStateDialog newInstance(AlertStateListener listener) {
		AlertStateDialog p = new AlertStateDialog();
		p.listener = listener;
		return p;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A theme of 0 lets DialogFragment pick the theme that fits STYLE_NORMAL.
		setStyle(DialogFragment.STYLE_NORMAL, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment attaches the returned view itself.
		View view = inflater.inflate(R.layout.dialog_alert_state, container, false);
		getDialog().setTitle(R.string.alert_state);

		((Button) view.findViewById(R.id.btn_enabled)).setOnClickListener(new AlertStateEnabledClick(this));
		((Button) view.findViewById(R.id.btn_disabled)).setOnClickListener(new AlertStateDisabledClick(this));
		((Button) view.findViewById(R.id.btn_ignore)).setOnClickListener(new AlertStateIgnoreClick(this));

		((Button) view.findViewById(R.id.btn_cancel)).setOnClickListener(new AlertStateCancelClick(this));
		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}



}
