/*
 * On click, passes position 2 to the host-type dialog's listener. With none set, the click is
 * ignored and the dialog stays open.
 */
package com.pelnozo.wearmaillib.dialog;

import android.view.View;

class HostPop3Listener implements View.OnClickListener {
    final OtherHostTypeDialog dialog;

    HostPop3Listener(OtherHostTypeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.listener != null) {
            dialog.listener.onSelect(dialog, 2);
        }
    }
}
