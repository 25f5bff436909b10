/*
 * Presents a titled dialog with two source buttons and a cancel button, and reports the choice to
 * a SenderListener through this package's click listener classes. The manual button sends onSelect
 * code 1, the address book button sends code 2, and cancel calls onCancel. When no listener is
 * attached, each of these buttons dismisses the dialog itself.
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

public class SenderDialog extends WebAdDialogFragment {
	final static String TAG = SenderDialog.class.getName();

	/**
	 * The click listeners read this field at click time, so it can come from newInstance or from a
	 * later setListener call made before a button is pressed.
	 */
	SenderListener listener;

	public interface SenderListener {
		void onSelect(DialogFragment dialog, int which);
		void onCancel(DialogFragment dialog);
	}
	
	public void setListener(SenderListener listener) {
		this.listener = listener;
	}

	public static SenderDialog newInstance(SenderListener listener) {
		SenderDialog f = new SenderDialog();
		
		f.listener = listener; 
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The style is set before the dialog is built, with theme 0 for the default.
		setStyle(DialogFragment.STYLE_NORMAL, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(Resources.Layout.dialog_sender, container,	false);
		
		Dialog d = getDialog();
		d.setTitle(Resources.String.dialog_sender_title);
		
    	Button btnManual = (Button) rootView.findViewById(Resources.Id.btn_manually);
    	btnManual.setOnClickListener(new ManualClickListener(this));

    	Button btnAddressBook = (Button) rootView.findViewById(Resources.Id.btn_from_addressbook);
    	btnAddressBook.setOnClickListener(new AddressBookClickListener(this));

    	Button btnCancel = (Button) rootView.findViewById(Resources.Id.btn_cancel);
    	btnCancel.setOnClickListener(new CancelSenderClickListener(this));

        return rootView;
		
	}	
	
	public void onPause() {
		super.onPause();
	}

	public void onDestroy() {
		super.onDestroy();
	}

}
