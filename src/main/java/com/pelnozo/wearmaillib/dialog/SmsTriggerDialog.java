/*
 * Builds a titled dialog of four trigger-choice buttons plus cancel, and routes each press to a
 * TriggerListener through this package's click listeners. The sender, message text, sender contact
 * and favorite contact buttons send onSelect codes 7, 8, 9 and 11, and cancel calls onCancel. When
 * no listener is attached, each of these five listeners logs and dismisses the dialog; otherwise
 * dismissal is left to the callback.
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

public class SmsTriggerDialog extends WebAdDialogFragment {
    final static String TAG = SmsTriggerDialog.class.getName();

    /**
     * This field is package-private so the click listener classes can read it when clicked;
     * setListener may replace it after the view is built.
     */
    TriggerListener listener;
    /**
     * Holds the inflated view that onCreateView returns.
     */
    private View rootView;

    public interface TriggerListener {
        void onSelect(DialogFragment dialog, int which);
        void onCancel(DialogFragment dialog);
    }

    public void setListener(TriggerListener listener) {
        this.listener = listener;
    }

	public static SmsTriggerDialog newInstance(TriggerListener listener) {
		SmsTriggerDialog f = new SmsTriggerDialog();
		
		f.listener = listener; 
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Theme 0 leaves the default theme for STYLE_NORMAL. The call must come before the dialog
		// is created.
		setStyle(DialogFragment.STYLE_NORMAL, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		rootView = inflater.inflate(Resources.Layout.dialog_sms_trigger, container,	false);
		
		Dialog d = getDialog();
		d.setTitle(Resources.String.dialog_trigger_title);

		final Button sender = (Button) rootView.findViewById(Resources.Id.btn_sender);
		sender.setOnClickListener(new SenderClickListener(this));
		
		final Button messageText = (Button) rootView.findViewById(Resources.Id.btn_message_text);
		messageText.setOnClickListener(new MessageTextClickListener(this));
		
		final Button senderContact = (Button) rootView.findViewById(Resources.Id.btn_sender_contact);
		senderContact.setOnClickListener(new SenderContactClickListener(this));
		
		final Button favoriteContact = (Button) rootView.findViewById(Resources.Id.btn_sender_favorite_contact); 
		favoriteContact.setOnClickListener(new FavoriteContactClickListener(this));
		
        final Button cancel = (Button) rootView.findViewById(Resources.Id.btn_cancel);
        cancel.setOnClickListener(new CancelTriggerClickListener(this));

        return rootView;
		
	}	
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


    }

	public void onPause() {
		super.onPause();
	}

	public void onDestroy() {
		super.onDestroy();
	}

}
