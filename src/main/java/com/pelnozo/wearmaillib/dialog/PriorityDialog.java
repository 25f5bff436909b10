/*
 * Shows five priority buttons and a cancel button, and reports the choice through
 * PriorityListener. Each button gets its own listener class that holds this dialog. These send
 * fixed values from 2 for highest, through 1, 0 and -1, down to -2 for lowest, and only when a
 * listener is set. Cancel calls onCancelled, or dismisses the dialog itself when no listener is
 * set.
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

public class PriorityDialog extends WebAdDialogFragment{
	static final String TAG=PriorityDialog.class.getName();
	
    public static interface PriorityListener{
        void onCancelled(DialogFragment dialog);
        void onPrioritySelected(DialogFragment dialog, int priority);
    }

    /**
     * Kept only in a plain field; the click listeners read it at click time, so a later
     * setListener call also reaches buttons wired earlier.
     */
    PriorityListener listener;

    public void setListener(PriorityListener listener) {
		this.listener = listener;
	}

	public static PriorityDialog newInstance(PriorityListener listener){
    	PriorityDialog ret=new PriorityDialog();
    	ret.listener=listener;
    	return ret;
    	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL,0);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View ret=inflater.inflate(R.layout.dialog_priority, container, false);
        getDialog().setTitle(R.string.notification_priority);
        
        // One Button variable is reused for each lookup; each button keeps the click listener set
        // on it.
        Button btn=(Button) ret.findViewById(R.id.btn_highest);
        btn.setOnClickListener(new PriorityHighestClickListener(this));

        btn=(Button) ret.findViewById(R.id.btn_high);
        btn.setOnClickListener(new PriorityHighClickListener(this));

        btn=(Button) ret.findViewById(R.id.btn_normal);
        btn.setOnClickListener(new PriorityNormalClickListener(this));

        btn=(Button) ret.findViewById(R.id.btn_low);
        btn.setOnClickListener(new PriorityLowClickListener(this));

        btn=(Button) ret.findViewById(R.id.btn_lowest);
        btn.setOnClickListener(new PriorityLowestClickListener(this));
        
        btn=(Button) ret.findViewById(R.id.btn_cancel);
        btn.setOnClickListener(new PriorityCancelClickListener(this));
        return ret;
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
