/*
 * Overflow-window handler that starts DeleteTask for the alert's notificationId and finishes
 * PopupActivity when alerts holds a single entry. It then closes and clears moreWindow even when
 * the task or finish throws.
 */
package com.pelnozo.wearmaillib.activity;

import android.view.View;

class PopupDeleteClickListener implements View.OnClickListener{
	final PopupActivity popupActivity;
	private final PopupActivity.AlertInfo alertInfo;

	PopupDeleteClickListener(PopupActivity activity, PopupActivity.AlertInfo info){
		alertInfo = info;
		popupActivity = activity;
	}

	@Override public void onClick(final View v) {
		try{popupActivity.new DeleteTask(alertInfo.notificationId).execute();
			// last alert in the queue
			if(popupActivity.alerts.size()==1)
				popupActivity.finish();
		} catch(Exception ex) {ex.printStackTrace();}
		popupActivity.moreWindow.dismiss();
		popupActivity.moreWindow = null;
	}
}
