/*
 * Dialog button handler for DataTransferFragment's alerts: a click dismisses the dialog and does
 * nothing else.
 */
package com.pelnozo.wearmaillib.fragment;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {

    final DataTransferFragment fragment;

    DismissListener(DataTransferFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(DialogInterface dialog, int which) {

        dialog.dismiss();
    }

}
