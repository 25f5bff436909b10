/*
 * Shows a titled SeekBar dialog whose title, range and starting value come from the fragment
 * arguments, and reports the bar's position to a SliderListener when OK is pressed. The OK
 * listener holds the SeekBar and reads getProgress at click time. Cancel calls onCancel or,
 * without a listener, dismisses the dialog.
 */
package com.pelnozo.wearmaillib.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;

import com.pelnozo.wearmaillib.Resources;
import com.pelnozo.wearmaillib.base.WebAdDialogFragment;

public class SliderDialog extends WebAdDialogFragment {
	final static String TAG = SliderDialog.class.getName();

	public interface SliderListener {
		void onSelect(DialogFragment dialog, int progress);
		void onCancel(DialogFragment dialog);
	}
	SliderListener listener;
	
	public void setListener(SliderListener listener) {
		this.listener = listener;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/** Factory Method. Use this to create the Dialog. */
	public static SliderDialog newInstance(SliderListener listener) {
		SliderDialog f = new SliderDialog();

		f.listener = listener;
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NORMAL, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(Resources.Layout.dialog_slider,
				container, false);
		
		// newInstance sets no arguments, so the caller must supply Slider, totalProgress and title
		// through setArguments before the view is created. A missing int key reads as 0, and a
		// missing title reads as null.
		int slider = getArguments().getInt("Slider");
        int totalProgress = getArguments().getInt("totalProgress");
        String title = getArguments().getString("title");
        
		Dialog d = getDialog();
        d.setTitle(title);
		
        SeekBar seekBar = (SeekBar)rootView.findViewById(Resources.Id.sek);
        // Max is set before progress because SeekBar clamps progress to the current max. For
        // example, with totalProgress 200 and slider 150, setting the progress first against the
        // default max of 100 would leave it at 100.
        seekBar.setMax(totalProgress);
        seekBar.setProgress(slider);
        
		Button btnOK = (Button) rootView.findViewById(Resources.Id.btn_ok);
		btnOK.setOnClickListener(new SliderOkClickListener(this, seekBar));


		Button btnCancel = (Button) rootView.findViewById(Resources.Id.btn_cancel);
		btnCancel.setOnClickListener(new CancelSliderClickListener(this));

		return rootView;

	}

	public void onPause() {
		super.onPause();
	}

	public void onDestroy() {
		super.onDestroy();
	}

}
