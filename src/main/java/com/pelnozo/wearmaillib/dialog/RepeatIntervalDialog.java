/*
 * Shows a titled dialog of interval buttons and hands the chosen value to a RepeatIntervalListener
 * through one small click listener class per button. Each of those listeners reads the listener
 * field when it is clicked, so setListener can attach or swap the callback after the view exists.
 * The interval buttons pass 60000, 120000, 300000 or 600000, the continuous button passes -1, and
 * cancel calls onCancelled. No click listener here dismisses the dialog while a listener is
 * present; the callback gets the dialog and can dismiss it.
 */
package com.pelnozo.wearmaillib.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.pelnozo.wearmaillib.Resources;
import com.pelnozo.wearmaillib.base.WebAdDialogFragment;

public class RepeatIntervalDialog extends WebAdDialogFragment {
	final static String TAG = RepeatIntervalDialog.class	.getName();

	/**
	 * This field is package-private so the click listener classes can read it. On an instance the
	 * system recreates it is null until setListener is called again.
	 */
	RepeatIntervalListener listener;

	public interface RepeatIntervalListener {
		void onRepeatIntervalSelected(DialogFragment dialog, int which);	
		void onCancelled(DialogFragment dialog);
	}
	
	public void setListener(RepeatIntervalListener listener) {
		this.listener = listener;
	}

	
	public static RepeatIntervalDialog newInstance(RepeatIntervalListener listener) {
		RepeatIntervalDialog f = new RepeatIntervalDialog();
		
		f.listener = listener; 
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This runs in onCreate because the style only takes effect if set before the dialog is
		// built. Theme 0 leaves the default theme for STYLE_NORMAL.
		setStyle(DialogFragment.STYLE_NORMAL, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(Resources.Layout.dialog_repeat_interval, container,	false);
		
		Dialog d = getDialog();
		d.setTitle(Resources.String.dialog_repeat_interval_title);
		
        Button oneMinute = (Button) rootView.findViewById(Resources.Id.btn_one_minute);
        oneMinute.setOnClickListener(new OneMinuteClickListener(this));

        Button twoMinutes = (Button) rootView.findViewById(Resources.Id.btn_two_minutes);
        twoMinutes.setOnClickListener(new TwoMinutesClickListener(this));

        Button fiveMinutes = (Button) rootView.findViewById(Resources.Id.btn_five_minutes);
        fiveMinutes.setOnClickListener(new FiveMinutesClickListener(this));

        Button tenMinutes = (Button) rootView.findViewById(Resources.Id.btn_ten_minutes);
        tenMinutes.setOnClickListener(new TenMinutesClickListener(this));

        Button continuous = (Button) rootView.findViewById(Resources.Id.btn_continuous);
        continuous.setOnClickListener(new ContinuousClickListener(this));

        Button cancel = (Button) rootView.findViewById(Resources.Id.btn_cancel);
        cancel.setOnClickListener(new CancelRepeatClickListener(this));

        return rootView;
		
	}	
	
	public void onPause() {
		super.onPause();
	}

	public void onDestroy() {
		super.onDestroy();
	}

}
