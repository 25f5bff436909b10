/*
 * Reply action for one alert: type 0 opens an email draft to replyTo with "RE: " before the
 * subject, and any other type opens an SMS to replyTo. It then closes moreWindow. When
 * popup_close_after_reply is true or unset, it finishes the popup if this is its last alert, and
 * otherwise removes this alert by notificationId.
 */
package com.pelnozo.wearmaillib.activity;

import android.view.View;

import com.obtetra.activity.ActivityHelper;

class PopupReplyClickListener implements View.OnClickListener{
	final PopupActivity popupActivity;
	private final PopupActivity.AlertInfo alertInfo;

	PopupReplyClickListener(PopupActivity activity, PopupActivity.AlertInfo info){
		alertInfo = info;
		popupActivity = activity;
	}

	@Override public void onClick(final View v)
	{
		if(alertInfo.type == 0)
		{
			ActivityHelper.openEmail(
					popupActivity,
					alertInfo.replyTo, 
					"RE: " + alertInfo.subject);
		}
		else
		{
			ActivityHelper.openSms(popupActivity, alertInfo.replyTo);	
		}
		
		popupActivity.moreWindow.dismiss();
		popupActivity.moreWindow = null;

		if(popupActivity.prefs.getBoolean("popup_close_after_reply", true) == true)
		{
			// last alert in the queue
			if(popupActivity.alerts.size()==1)
				popupActivity.finish();
			else
				popupActivity.removeAlertById(alertInfo.notificationId, true);
		}
	}
}
