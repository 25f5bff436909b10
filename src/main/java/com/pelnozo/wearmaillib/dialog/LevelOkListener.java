/*
 * Handles OK. With no listener it does nothing and the dialog stays open. Invalid text also keeps
 * it open after validateLevel's toast. Valid text is parsed, sent to onSelect, and then the dialog
 * is dismissed.
 */
package com.pelnozo.wearmaillib.dialog;

import android.view.View;

class LevelOkListener implements View.OnClickListener {
    final LevelDialog dialog;

    LevelOkListener(LevelDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        if (dialog.listener == null) {
            return;
        }

        String txtLevel = dialog.levelInput.getText().toString();

        if (dialog.validateLevel(txtLevel)) {
            int level = Integer.parseInt(txtLevel);
            dialog.listener.onSelect(dialog, level);
        } else {
            return;
        }

        dialog.dismissDialog();
    }
}
