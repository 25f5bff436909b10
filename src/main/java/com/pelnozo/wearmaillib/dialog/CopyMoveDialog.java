/*
 * Offers a choice between copying and moving and reports it through a CopyMoveListener. The
 * listener sits in a package-visible field that the button listener classes read. onCreateView
 * titles the dialog and wires the copy, move and cancel buttons, each to a listener object built
 * with this dialog as owner.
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

public class CopyMoveDialog extends WebAdDialogFragment {

	static final String TAG = CopyMoveDialog.class.getName();
	
	/**
	 * May be null; the copy button then does nothing.
	 */
	CopyMoveListener listener;
	
    public interface CopyMoveListener {
        void onCopy(DialogFragment dialog);
        void onMove(DialogFragment dialog);
        void onCancel(DialogFragment dialog);
    }
    
	public void setListener(CopyMoveListener listener) {
		this.listener = listener;
	}

	/**
	 * Assigns the listener directly; no arguments are needed.
	 */
	public static CopyMoveDialog newInstance(CopyMoveListener listener) {
		CopyMoveDialog d = new CopyMoveDialog();
		d.listener = listener;
		
		return d;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        int style = DialogFragment.STYLE_NORMAL, theme = 0;
       	setStyle(style, theme);    	
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(Resources.Layout.dialog_copy_move, container, false);
    	
    	Dialog dialog = getDialog();
    	dialog.setTitle(Resources.String.dialog_copy_move_title);

    	Button copy = (Button)view.findViewById(Resources.Id.btn_copy); 
    	copy.setOnClickListener(new CopyClickListener(this));

    	Button move = (Button)view.findViewById(Resources.Id.btn_move); 
    	// Move is wired to ConfirmClickListener and cancel to DismissClickListener, each given
    	// this dialog as owner, so what those buttons report depends on those classes.
    	move.setOnClickListener(new ConfirmClickListener(this));

    	Button cancel = (Button)view.findViewById(Resources.Id.btn_cancel); 
    	cancel.setOnClickListener(new DismissClickListener(this));
       	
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
