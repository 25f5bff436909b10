package com.pelnozo.wearmaillib.dialog;

import android.util.Log;
import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final IconListDialog dialog;

    CancelClickListener(IconListDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Cancel handler for IconListDialog. With no listener the dialog dismisses itself;
        // otherwise onCancelled decides what happens.
        if (dialog.listener == null) {
            Log.w(IconListDialog.TAG, "no listener");
            try {
                // Any exception from dismiss is swallowed, so the tap never throws.
                dialog.dismiss();
            } catch (Exception e) {
            }
        } else {
            dialog.listener.onCancelled(dialog);
        }
    }
}
