/*
 * Asks for a whole number in a text field and hands it to a LevelListener once it passes
 * validateLevel. The arguments bundle configures the dialog: "level" seeds the field, a non-empty
 * "title" replaces the default title, and the mere presence of "percent" limits input to three
 * characters and the range 1 to 100. LevelOkListener validates the text, reports it, then calls
 * dismissDialog; LevelCancelListener routes cancel to the listener.
 */
package com.pelnozo.wearmaillib.dialog;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.obtetra.activity.ActivityHelper;
import com.pelnozo.wearmaillib.R;
import com.pelnozo.wearmaillib.base.WebAdDialogFragment;

public class LevelDialog extends WebAdDialogFragment {

    static final String TAG = LevelDialog.class.getName();

    public interface LevelListener {
        void onSelect(DialogFragment dialog, int value);

        void onCancel(DialogFragment dialog);
    }

    public LevelDialog() {
        super();
    }

    LevelListener listener;

    public static LevelDialog newInstance(LevelListener listener) {
        LevelDialog f = new LevelDialog();
        f.listener = listener;
        return f;
    }

    public void setListener(LevelListener listener) {
        this.listener = listener;
    }

    private int level = 0;
    EditText levelInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, 0);
        // An arguments bundle must be set before onCreate, or getArguments() is null. A missing
        // "level" key reads as 0.
        level = getArguments().getInt("level");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_level, container, false);

        Bundle args = getArguments();
        String title = args.getString("title");

        // TextUtils.isEmpty treats a missing title and an empty one alike, so both fall back to
        // the string resource.
        if (!TextUtils.isEmpty(title)) {
            getDialog().setTitle(title);
        } else {
            getDialog().setTitle(R.string.battery_level_title);
        }

        levelInput = (EditText) v.findViewById(R.id.edt_level);
        levelInput.setRawInputType(Configuration.KEYBOARD_12KEY);
        levelInput.setHint(R.string.battery_level_hint);
        levelInput.setText(Integer.toString(level));

        // Only the key's presence matters; the value stored under "percent" is never read. The
        // three-character limit still allows "100".
        if (args.containsKey("percent")) {
            percentEnabled = true;
            levelInput.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(3)
            });
        } else {
            percentEnabled = false;
        }

        Button btn = (Button) v.findViewById(R.id.btn_ok);
        btn.setOnClickListener(new LevelOkListener(this));

        btn = (Button) v.findViewById(R.id.btn_cancel);
        btn.setOnClickListener(new LevelCancelListener(this));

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

    /**
     * Reassigned in every onCreateView, so this initializer only matters if validateLevel runs
     * before the view is built.
     */
    boolean percentEnabled = true;

    /**
     * Returns true only for text that parses as an int and, when percentEnabled, lies in 1 to 100;
     * every false path shows the same toast. With percent, "0" and "101" fail and "100" passes.
     * Without it, "-5" and "500" both pass.
     */
    boolean validateLevel(String levelString) {
        boolean valid = false;
        // This local shadows the level field, so validation never changes the value the dialog
        // opened with.
        int level;
        if (TextUtils.isEmpty(levelString)) {
            ActivityHelper.showToast(getActivity(), getActivity().getString(
                    R.string.battery_level_incorrect), Toast.LENGTH_LONG);
        } else {
            try {
                level = Integer.parseInt(levelString);
            } catch (NumberFormatException e) {
                // phone keypad allows non-digit characters
                ActivityHelper.showToast(getActivity(), getActivity().getString(
                        R.string.battery_level_incorrect), Toast.LENGTH_LONG);
                return false;
            }

            if (percentEnabled && ((level < 1) || level > 100)) {
                ActivityHelper.showToast(getActivity(), getActivity().getString(
                        R.string.battery_level_incorrect), Toast.LENGTH_LONG);
            } else {
                Log.i(TAG, "valid");
                valid = true;
            }
        }
        return valid;
    }

    /**
     * Prints any exception instead of throwing, including the one raised when getDialog() returns
     * null.
     */
    final void dismissDialog() {
        try {
            getDialog().dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
