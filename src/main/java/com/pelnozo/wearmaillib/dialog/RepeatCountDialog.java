/*
 * Shows buttons for repeat counts one to four, a fifth button whose label comes from a string
 * resource, and a cancel button, and reports the choice through RepeatCountListener. Each of the
 * four numbered buttons has its own listener class, which sends 1, 2, 3 or 4. onCreateView reads
 * optional arguments: infinite replaces the fifth button's label resource, and title replaces the
 * dialog title.
 */
package com.pelnozo.wearmaillib.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.pelnozo.wearmaillib.R;
import com.pelnozo.wearmaillib.base.WebAdDialogFragment;

/**
 * A dialog to choose notification repeat count
 */
public class RepeatCountDialog extends WebAdDialogFragment{
	static final String TAG=RepeatCountDialog.class.getName();
	
    public static interface RepeatCountListener{
        void onCancelled(DialogFragment dialog);
        void onRepeatCountSelected(DialogFragment dialog, int repeatCount);
    }

    RepeatCountListener listener;
    /**
     * Holds a string resource id, not a count; it becomes the fifth button's text, and its default
     * is until_app_opens.
     */
    int repeatCount=R.string.until_app_opens;

    public void setListener(RepeatCountListener listener) {
		this.listener = listener;
	}

	public static RepeatCountDialog newInstance(RepeatCountListener listener){
    	RepeatCountDialog ret=new RepeatCountDialog();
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
        View ret=inflater.inflate(R.layout.dialog_repeat_count, container, false);
        String dialogTitle="";
        Bundle args=getArguments();
        if (args!=null){
        	// The infinite value must be a string resource id, because it ends up in setText; when
        	// the key is absent the default stays.
        	if (args.containsKey("infinite")) repeatCount=args.getInt("infinite", R.string.until_app_opens);
        	if (args.containsKey("title")) dialogTitle=args.getString("title");
        	}
        // A missing, null or empty title falls back to dialog_repeat_count_title.
        if(TextUtils.isEmpty(dialogTitle)) dialogTitle=getString(R.string.dialog_repeat_count_title);
        getDialog().setTitle(dialogTitle);

        Button btn=(Button) ret.findViewById(R.id.btn_one);
        btn.setOnClickListener(new RepeatOneClickListener(this));

        btn=(Button) ret.findViewById(R.id.btn_two);
        btn.setOnClickListener(new RepeatTwoClickListener(this));

        btn=(Button) ret.findViewById(R.id.btn_three);
        btn.setOnClickListener(new RepeatThreeClickListener(this));

        btn=(Button) ret.findViewById(R.id.btn_four);
        btn.setOnClickListener(new RepeatFourClickListener(this));
        
        btn=(Button) ret.findViewById(R.id.btn_until_app_opens);
        btn.setOnClickListener(new RepeatCountSelectClickListener(this));
        // setText(int) looks the value up as a string resource.
        btn.setText(repeatCount);

        btn=(Button) ret.findViewById(R.id.btn_cancel);
        btn.setOnClickListener(new RepeatCountCancelClickListener(this));
        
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
