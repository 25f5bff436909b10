/*
 * On click, passes position 2 to the notice-action dialog's listener. With none set, the click is
 * ignored and the dialog stays open.
 */
package com.pelnozo.wearmaillib.dialog;

import android.view.View;

class NoticeMailListener implements View.OnClickListener {
    final NoticeActionDialog dialog;

    NoticeMailListener(NoticeActionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.listener != null) {
            dialog.listener.onSelect(dialog, 2);
        }
    }
}
