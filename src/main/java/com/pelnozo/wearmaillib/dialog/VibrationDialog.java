/*
 * Offers three vibration patterns plus cancel and reports the choice through VibrationListener.
 * The short, long and short-short buttons send positions 0, 1 and 2 through their own listener
 * classes, which read the package-private listener field at click time; cancel goes to onCancel. A
 * selection never dismisses the dialog here, so the listener must close it.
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

public class VibrationDialog extends WebAdDialogFragment {
    static final String TAG = VibrationDialog.class.getName();

    public interface VibrationListener {
        void onSelect(DialogFragment dialog, int position);

        void onCancel(DialogFragment dialog);
    }

    public VibrationDialog() {
        super();
    }

    /**
     * Null makes the three pattern buttons inert, and cancel then dismisses the dialog directly.
     */
    VibrationListener listener;

    public void setListener(VibrationListener listener) {
        this.listener = listener;
    }

    /**
     * Only sets the field and saves nothing in arguments, so an instance recreated by the
     * framework needs setListener again.
     */
    public static VibrationDialog newInstance(VibrationListener listener) {
        VibrationDialog f = new VibrationDialog();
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
        View v = inflater.inflate(R.layout.dialog_pebble_vibration, container, false);
        Button btn;

        getDialog().setTitle(R.string.vibration_pattern);

        btn = (Button) v.findViewById(R.id.btn_short);
        btn.setOnClickListener(new VibrationShortListener(this));

        btn = (Button) v.findViewById(R.id.btn_long);
        btn.setOnClickListener(new VibrationLongListener(this));

        btn = (Button) v.findViewById(R.id.btn_short_short);
        btn.setOnClickListener(new VibrationShortShortListener(this));

        btn = (Button) v.findViewById(R.id.btn_cancel);
        btn.setOnClickListener(new VibrationCancelListener(this));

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
