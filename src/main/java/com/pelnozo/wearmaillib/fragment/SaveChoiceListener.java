/*
 * Dialog button handler for AccountEditFragment. It first runs checkConnection, passing along
 * whether the activity should finish afterwards, and only then dismisses the dialog and clears the
 * fragment's alertDialog reference.
 */
package com.pelnozo.wearmaillib.fragment;

import android.content.DialogInterface;

class SaveChoiceListener implements DialogInterface.OnClickListener {
    
    final AccountEditFragment  fragment;

    private final boolean  finishWhenDone;

    SaveChoiceListener(AccountEditFragment fragment, boolean finishWhenDone) {
        this.finishWhenDone = finishWhenDone;
        this.fragment = fragment;
    }

    public void onClick(DialogInterface dialog, int which) {
		fragment.checkConnection(finishWhenDone);
		try{
            dialog.dismiss();
        } catch (Exception e) {
        }
        fragment.alertDialog = null;
    }

}
