/*
 * On click, passes level 23 to the font dialog's listener. With none set, the click is ignored and
 * the dialog stays open.
 */
package com.pelnozo.wearmaillib.dialog;

import android.view.View;

class FontLargeListener implements View.OnClickListener {
    final FontSizeDialog dialog;

    FontLargeListener(FontSizeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.listener != null) {
            dialog.listener.onSelect(dialog, 23);
        }
    }
}
