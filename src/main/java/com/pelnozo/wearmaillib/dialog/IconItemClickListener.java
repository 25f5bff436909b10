/*
 * Forwards a grid tap to the icon dialog's listener as the tapped position. With no listener the
 * tap is ignored, and the dialog is not dismissed here.
 */
package com.pelnozo.wearmaillib.dialog;

import android.view.View;
import android.widget.AdapterView;

class IconItemClickListener implements AdapterView.OnItemClickListener {
    final IconDialog dialog;

    IconItemClickListener(IconDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (dialog.listener != null) {
            dialog.listener.select(dialog, position);
        }
    }
}
