/*
 * Sends code 3 from a StatusCommandDialog to its listener's onSelect; with no listener the click
 * is silently ignored.
 */
package com.pelnozo.wearmaillib.dialog;

import android.view.View;

class StatusMarkAsReadClickListener implements View.OnClickListener {
    final StatusCommandDialog owner;

    StatusMarkAsReadClickListener(StatusCommandDialog o) {
        owner = o;
    }

    @Override
    public void onClick(View v) {
        if(owner.listener != null) {
        	owner.listener.onSelect(owner, 3);
        }
    }
}
