/*
 * Dialog button handler for AccountEditFragment. It dismisses the dialog, clears the fragment's
 * alertDialog reference, and finishes the hosting activity without saving.
 */
package com.pelnozo.wearmaillib.fragment;

import android.content.DialogInterface;

class ExitListener implements DialogInterface.OnClickListener {
    final AccountEditFragment  fragment;

    ExitListener(AccountEditFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(DialogInterface dialog, int which) {
        try {
            dialog.dismiss();
        } catch (Exception e) {
        }
        fragment.alertDialog = null;
        fragment.getActivity().finish();
    }

}
