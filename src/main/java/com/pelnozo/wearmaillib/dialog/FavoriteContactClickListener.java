/*
 * Sends selection code 11 from an SmsTriggerDialog to its listener's onSelect. With no listener
 * attached it logs an error and dismisses the dialog instead.
 */
package com.pelnozo.wearmaillib.dialog;

import android.util.Log;
import android.view.View;

class FavoriteContactClickListener implements View.OnClickListener {
    final SmsTriggerDialog owner;

    FavoriteContactClickListener(SmsTriggerDialog o) {
        owner = o;
    }

    @Override
    public void onClick(View v) {
        if(owner.listener == null) {
            Log.e(SmsTriggerDialog.TAG, "no listener");
            // Exceptions from dismiss are swallowed, so they do not propagate out of onClick.
            try {
            	owner.dismiss();
            }
            catch(Exception dismissException) {
            	
            }
        }
        else {
        	owner.listener.onSelect(owner, 11);
        }
        
    }
}
