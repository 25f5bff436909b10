/*
 * Offers three Wi-Fi sleep choices plus cancel and forwards each press to a WifiSleepListener
 * through per-button click classes that read this fragment's listener field. Default sends 0,
 * never-plugged sends 1, never sends 2, and cancel calls onDialogCancel. Without a listener the
 * option buttons do nothing, while cancel dismisses the dialog itself.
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

public class WifiSleepDialog extends WebAdDialogFragment {

	static final String TAG = WifiSleepDialog.class.getName();

	public interface WifiSleepListener {
		void onDialogCancel(DialogFragment dialog);
		void onDialogOption(DialogFragment dialog, int which);
	}

	/**
	 * Held only here, not in the arguments, so an instance recreated through the default
	 * constructor has it null.
	 */
	WifiSleepListener listener;

	public void setListener(WifiSleepListener listener) {
		this.listener = listener;
	}

	public static WifiSleepDialog newInstance(WifiSleepListener listener) {
		WifiSleepDialog p = new WifiSleepDialog();
		p.listener = listener;
		return p;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NORMAL, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment attaches the returned view itself.
		View view = inflater.inflate(R.layout.dialog_wifi_sleep, container, false);
		getDialog().setTitle(R.string.wifi_sleep_policy);

		((Button) view.findViewById(R.id.btn_default)).setOnClickListener(new WifiSleepDefaultClick(this));
		((Button) view.findViewById(R.id.btn_never_plugged)).setOnClickListener(new WifiSleepNeverPluggedClick(this));
		((Button) view.findViewById(R.id.btn_never)).setOnClickListener(new WifiSleepNeverClick(this));

		((Button) view.findViewById(R.id.btn_cancel)).setOnClickListener(new WifiSleepCancelClick(this));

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
