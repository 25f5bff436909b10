/*
 * Handles the confirm button of the text input dialog. It reads the edited text, trims surrounding
 * whitespace, and hands it to the dialog's listener, adding the checkbox state when the listener
 * implements the check-aware interface.
 */
package com.pelnozo.wearmaillib.dialog;

import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

class OkClickListener implements View.OnClickListener {
    final TextInputDialog dialog;
    private final EditText editText;
    private final CompoundButton checkBox;

    OkClickListener(TextInputDialog dialog, EditText editText, CompoundButton checkBox) {
        this.dialog = dialog;
        this.editText = editText;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View v) {
        // With no listener the press is only logged as an error, and this handler does not dismiss
        // the dialog.
        if (dialog.listener == null) {
            Log.e(TextInputDialog.TAG, "no listener");
        } else if (dialog.listener instanceof TextInputDialog.TextConfirmWithCheckListener) {
            ((TextInputDialog.TextConfirmWithCheckListener)dialog.listener).onConfirmWithCheck(dialog, editText.getText().toString().trim(), checkBox.isChecked());
        } else {
            dialog.listener.onConfirm(dialog, editText.getText().toString().trim());
        }
    }

}
