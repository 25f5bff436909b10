/*
 * A dialog fragment that asks for one line of text and is configured through its argument bundle:
 * title, instructions, initial text, hint, input type, and an optional checkbox label resource.
 * onCreateView reads those arguments, builds the view, and wires the OK and cancel buttons to
 * OkClickListener and TextCancelClickListener. Those two classes read the package-visible listener
 * field when clicked, so the listener can be supplied either through newInstance or later through
 * setListener. The listener is a plain field and is not stored in the arguments.
 */
package com.pelnozo.wearmaillib.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.pelnozo.wearmaillib.Resources;
import com.pelnozo.wearmaillib.base.WebAdDialogFragment;

public class TextInputDialog extends WebAdDialogFragment {

    static final String TAG = TextInputDialog.class.getName();

    public interface TextInputListener {
        void onConfirm(DialogFragment dialog, String text);
        void onCancel(DialogFragment dialog);
    }

    /**
     * Listener variant that also receives the checkbox state. OkClickListener tests for it with
     * instanceof, and when it matches, onConfirmWithCheck is called instead of onConfirm.
     */
    public interface TextConfirmWithCheckListener extends TextInputListener {
        public void onConfirmWithCheck(DialogFragment dialog, String text, boolean isChecked);
    }

    TextInputListener listener;
    /**
     * String resource id for the checkbox label. The default of -1 keeps the checkbox hidden, and
     * any value of 0 or above shows it with that text.
     */
    int checkStringId = -1;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Keeps the soft keyboard open while the dialog's window is shown, so text can be typed at
        // once.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        super.onActivityCreated(savedInstanceState);
    }

    public void setListener(TextInputListener listener) {
        this.listener = listener;
    }

    /**
     * Creates the dialog with its listener already attached; arguments, if any, still have to be
     * set by the caller before it is shown.
     */
    public static TextInputDialog newInstance(TextInputListener listener) {
        TextInputDialog dialog = new TextInputDialog();
        dialog.listener = listener;
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(Resources.Layout.dialog_text, container, false);

        String title = "";
        String instructions = "";
        String text = "";
        String hint = "";
        int inputType = 0;

        // Without arguments, every text stays empty, the title falls back to the default string,
        // and the input type keeps the layout's own setting.
        Bundle args = getArguments();
        if (args != null) {
            title = args.getString("title");
            instructions = args.getString("instructions");
            text = args.getString("text");
            hint = args.getString("hint");
            inputType = args.getInt("type", 0); // 0 = string, 1 = password, 2 = number
            checkStringId = args.getInt("check_string_id", -1);
        }

        // TextUtils.isEmpty also catches the null that getString returns for a missing "title"
        // key, so the fallback string resource is used in both cases.
        title = TextUtils.isEmpty(title) ? getString(Resources.String.enter_text) : title;

        getDialog().setTitle(title);

        if (!TextUtils.isEmpty(instructions)) {
            TextView txtInstructions = (TextView) view.findViewById(Resources.Id.txt_instructions);
            txtInstructions.setVisibility(View.VISIBLE);
            txtInstructions.setText(instructions);
        }

        EditText editText = (EditText) view.findViewById(Resources.Id.edt);
        editText.setText(text);

        // Type 1 gives a masked password field and type 2 a numeric field. Any other value,
        // including the default 0, leaves the input type defined in the layout.
        if (inputType == 1) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else if (inputType == 2) {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        if (!TextUtils.isEmpty(hint)) {
            editText.setHint(hint);
        }

        CompoundButton chk = (CompoundButton) view.findViewById(Resources.Id.chk);
        // chk is passed to OkClickListener even while hidden; its state is read only when the
        // listener is a TextConfirmWithCheckListener.
        if (checkStringId >= 0) {
            chk.setText(checkStringId);
            chk.setVisibility(View.VISIBLE);
        }

        Button btnOk = (Button) view.findViewById(Resources.Id.btn_ok);
        // The listener gets the views themselves, so the text and checkbox are read when OK is
        // pressed, not when the view is built.
        btnOk.setOnClickListener(new OkClickListener(this, editText, chk));

        Button btnCancel = (Button) view.findViewById(Resources.Id.btn_cancel);
        btnCancel.setOnClickListener(new TextCancelClickListener(this));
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
