/*
 * Shows a titled dialog of seven font-size buttons plus cancel, and reports the choice through
 * FontSizeListener. Each button has its own listener class, which reads the package-private
 * listener field at click time and calls onSelect with a fixed level: 14, 16, 18, 20, 23, 28 or
 * 33, from smallest to largest. Cancel goes to onCancel. A selection never dismisses the dialog
 * here, so the FontSizeListener must close it.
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

public class FontSizeDialog extends WebAdDialogFragment {

    public interface FontSizeListener {
        void onSelect(DialogFragment dialog, int level);

        void onCancel(DialogFragment dialog);
    }

    static final String TAG = FontSizeDialog.class.getName();

    public FontSizeDialog() {
        super();
    }

    /**
     * The button listener classes read this directly at click time, so it may be set before or
     * after the view is built. Null makes the size buttons do nothing.
     */
    FontSizeListener listener;

    public void setListener(FontSizeListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the listener only in a field, not in the arguments. An instance recreated by the
     * framework through the no-arg constructor therefore has a null listener until setListener is
     * called again.
     */
    public static FontSizeDialog newInstance(FontSizeListener listener) {
        FontSizeDialog dlg = new FontSizeDialog();
        dlg.listener = listener;
        return dlg;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 keeps the default theme for STYLE_NORMAL.
        setStyle(DialogFragment.STYLE_NORMAL, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_font, container, false);
        getDialog().setTitle(R.string.font_size);

        // Each lookup relies on dialog_font containing the id. A missing id makes findViewById
        // return null, and the next call throws.
        Button btn = (Button) v.findViewById(R.id.btn_smallest);
        btn.setOnClickListener(new FontSmallestListener(this));

        btn = (Button) v.findViewById(R.id.btn_very_small);
        btn.setOnClickListener(new FontVerySmallListener(this));

        btn = (Button) v.findViewById(R.id.btn_small);
        btn.setOnClickListener(new FontSmallListener(this));

        btn = (Button) v.findViewById(R.id.btn_normal);
        btn.setOnClickListener(new FontNormalListener(this));

        btn = (Button) v.findViewById(R.id.btn_large);
        btn.setOnClickListener(new FontLargeListener(this));

        btn = (Button) v.findViewById(R.id.btn_very_large);
        btn.setOnClickListener(new FontVeryLargeListener(this));

        btn = (Button) v.findViewById(R.id.btn_largest);
        btn.setOnClickListener(new FontLargestListener(this));

        btn = (Button) v.findViewById(R.id.btn_cancel);
        btn.setOnClickListener(new FontCancelListener(this));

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
