/*
 * Presents a titled command menu of seven action buttons and a cancel button, and reports the
 * pressed button to a StatusCommandListener as an integer code. Open, delete, reply, mark as read,
 * delete message, quick reply and archive send onSelect codes 0, 1, 2, 3, 6, 8 and 9. These seven
 * listeners do nothing when no listener is set. Cancel calls onCancel or, lacking a listener, logs
 * a warning and dismisses the dialog itself.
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

public class StatusCommandDialog extends WebAdDialogFragment {
	final static String TAG = StatusCommandDialog.class.getName();

	/**
	 * The click listener classes read this field when a button is pressed, so whichever callback
	 * newInstance or setListener left here at that moment is the one used. An instance the system
	 * recreates holds null here.
	 */
	StatusCommandListener listener;

	public interface StatusCommandListener {
		void onSelect(DialogFragment dialog, int which);	
		void onCancel(DialogFragment dialog);
	}
	
	public void setListener(StatusCommandListener listener) {
		this.listener = listener;
	}

	
	public static StatusCommandDialog newInstance(StatusCommandListener listener) {
		StatusCommandDialog f = new StatusCommandDialog();
		
		f.listener = listener; 
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setStyle only takes effect before the dialog is built, which is why it is called in
		// onCreate.
		setStyle(DialogFragment.STYLE_NORMAL, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(Resources.Layout.dialog_status_command, container,	false);
		
		Dialog d = getDialog();
		d.setTitle(Resources.String.choose_command);
		
        Button open = (Button) rootView.findViewById(Resources.Id.btn_open);
        open.setOnClickListener(new StatusOpenClickListener(this));

        Button deleteSingle = (Button) rootView.findViewById(Resources.Id.btn_delete);
        deleteSingle.setOnClickListener(new StatusDeleteClickListener(this));

        Button quickReply = (Button) rootView.findViewById(Resources.Id.btn_quick_reply);
        quickReply.setOnClickListener(new QuickReplyClickListener(this));
        
        Button reply = (Button) rootView.findViewById(Resources.Id.btn_reply);
        reply.setOnClickListener(new StatusReplyClickListener(this));
        
        Button deleteMessage = (Button) rootView.findViewById(Resources.Id.btn_delete_message);
        deleteMessage.setOnClickListener(new StatusDeleteMessageClickListener(this));

        
        Button markAsRead = (Button) rootView.findViewById(Resources.Id.btn_mark_as_read);
        markAsRead.setOnClickListener(new StatusMarkAsReadClickListener(this));

        Button archive = (Button) rootView.findViewById(Resources.Id.btn_archive);
        archive.setOnClickListener(new StatusArchiveClickListener(this));

        
        Button cancel = (Button) rootView.findViewById(Resources.Id.btn_cancel);
        cancel.setOnClickListener(new CancelCommandClickListener(this));

        return rootView;
		
	}	
	
	public void onPause() {
		super.onPause();
	}

	public void onDestroy() {
		super.onDestroy();
	}

}
