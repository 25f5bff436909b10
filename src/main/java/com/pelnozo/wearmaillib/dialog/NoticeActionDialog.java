/*
 * Offers three notice-action choices plus cancel and reports the choice as a position through
 * NoticeActionListener. The none, wearmail and mail buttons map to 0, 1 and 2 through their own
 * listener classes, which read the package-private listener field at click time; cancel goes to
 * onCancel. A choice never dismisses the dialog here, so the listener must close it.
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

public class NoticeActionDialog extends WebAdDialogFragment {

    public interface NoticeActionListener {
        void onSelect(DialogFragment dialog, int position);

        void onCancel(DialogFragment dialog);
    }

    static final String TAG = NoticeActionDialog.class.getName();

    public NoticeActionDialog() {
        super();
    }

    /**
     * Null makes the three choice buttons inert, and cancel then falls back to dismissing the
     * dialog directly.
     */
    NoticeActionListener listener;

    public void setListener(NoticeActionListener listener) {
        this.listener = listener;
    }

    /**
     * Only sets the field and saves nothing in arguments, so an instance recreated by the
     * framework needs setListener again.
     */
    public static NoticeActionDialog newInstance(NoticeActionListener listener) {
        NoticeActionDialog f = new NoticeActionDialog();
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
        View v = inflater.inflate(R.layout.dialog_notice_action, container, false);
        Button btn;

        getDialog().setTitle(R.string.dlg_title_notice_action);

        btn = (Button) v.findViewById(R.id.btn_none);
        btn.setOnClickListener(new NoticeNoneListener(this));

        btn = (Button) v.findViewById(R.id.btn_wearmail);
        btn.setOnClickListener(new NoticeWearmailListener(this));

        btn = (Button) v.findViewById(R.id.btn_mail);
        btn.setOnClickListener(new NoticeMailListener(this));

        btn = (Button) v.findViewById(R.id.btn_cancel);
        btn.setOnClickListener(new NoticeCancelListener(this));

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
