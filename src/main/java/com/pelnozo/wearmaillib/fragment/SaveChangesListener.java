/*
 * Dialog button handler for AccountEditFragment. It dismisses the dialog, ignoring any failure,
 * clears the fragment's alertDialog reference, and then saves the account through saveAccount.
 */
package com.pelnozo.wearmaillib.fragment;

import android.content.DialogInterface;

class SaveChangesListener implements DialogInterface.OnClickListener {
    
    final AccountEditFragment  fragment;

    SaveChangesListener(AccountEditFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(DialogInterface dialog, int which) {
        try {
            dialog.dismiss();
        } catch (Exception e) {
        }
        fragment.alertDialog = null;
        fragment.saveAccount();
    }

}
