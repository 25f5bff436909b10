/*
 * When moreWindow closes, moves the pager forward by newAlertCount from its current page and
 * resets the count.
 */
package com.pelnozo.wearmaillib.activity;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener{
	final PopupActivity popupActivity;

	PopupDismissListener(PopupActivity activity){
		popupActivity = activity;
	}

	@Override public void onDismiss() {
		// Example: on page 2 with newAlertCount 3, showPage(5) is called.
		int position = popupActivity.pager.getCurrentItem()+popupActivity.newAlertCount;
		popupActivity.showPage(position);
		popupActivity.newAlertCount = 0;
	}
}
