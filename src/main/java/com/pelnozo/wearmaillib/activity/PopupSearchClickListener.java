/*
 * Overflow-window handler that starts PopupActivity's ArchiveTask for the alert's notificationId,
 * logging any failure to start it, then dismisses and clears moreWindow.
 */
package com.pelnozo.wearmaillib.activity;

import android.view.View;

class PopupSearchClickListener implements View.OnClickListener{
	final PopupActivity popupActivity;
	private final PopupActivity.AlertInfo alertInfo;

	PopupSearchClickListener(PopupActivity activity, PopupActivity.AlertInfo info){
		alertInfo = info;
		popupActivity = activity;
	}

	@Override public void onClick(final View v) {
		try{ popupActivity.new ArchiveTask(alertInfo.notificationId).execute(); }catch(Exception ex){ex.printStackTrace();}
		popupActivity.moreWindow.dismiss();
		popupActivity.moreWindow = null;
	}
}
