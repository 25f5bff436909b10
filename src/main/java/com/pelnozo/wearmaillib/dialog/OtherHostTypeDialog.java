/*
 * Offers two host types plus cancel and reports the choice through HostTypeListener. The imap
 * button sends position 1 and the pop3 button sends 2, each through its own listener class that
 * reads the package-private listener field at click time; cancel goes to onCancel. A selection
 * never dismisses the dialog here, so the listener must close it.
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

public class OtherHostTypeDialog extends WebAdDialogFragment {
    static final String TAG = OtherHostTypeDialog.class.getName();

    public interface HostTypeListener {
        void onSelect(DialogFragment dialog, int position);

        void onCancel(DialogFragment dialog);
    }

    public OtherHostTypeDialog() {
        super();
    }

    /**
     * Null makes both choice buttons inert, and cancel then dismisses the dialog directly.
     */
    HostTypeListener listener;

    public void setListener(HostTypeListener listener) {
        this.listener = listener;
    }

    /**
     * Only sets the field and saves nothing in arguments, so an instance recreated by the
     * framework needs setListener again.
     */
    public static OtherHostTypeDialog newInstance(HostTypeListener listener) {
        OtherHostTypeDialog f = new OtherHostTypeDialog();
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
        View v = inflater.inflate(R.layout.dialog_other, container, false);
        Button btn;

        getDialog().setTitle(R.string.choose_host_type);

        btn = (Button) v.findViewById(R.id.btn_imap);
        btn.setOnClickListener(new HostImapListener(this));

        btn = (Button) v.findViewById(R.id.btn_pop3);
        btn.setOnClickListener(new HostPop3Listener(this));

        btn = (Button) v.findViewById(R.id.btn_cancel);
        btn.setOnClickListener(new HostCancelListener(this));

        return v;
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
