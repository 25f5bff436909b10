/*
 * For every touch event, calls performClick on the view and broadcasts a sync action; returning
 * false lets the event continue to the view's other handlers.
 */
package com.pelnozo.wearmaillib.activity;

import android.view.MotionEvent;
import android.view.View;

import com.pelnozo.wearmaillib.AlertUtils;

class PopupTouchListener implements View.OnTouchListener{
	final PopupActivity popupActivity;

	PopupTouchListener(PopupActivity activity){
		popupActivity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		v.performClick();
		AlertUtils.broadcastSyncAction(popupActivity);
	    return false;
	}
}
