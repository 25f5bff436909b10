/*
 * Routes a long press on a row to the fragment's selection toggle for that row's list, using the
 * RowTag stored as the row view's tag.
 */
package com.pelnozo.wearmaillib.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.pelnozo.wearmaillib.Resources;
import com.pelnozo.wearmaillib.adapter.RowTag;

class AlertsLongClickListener implements AdapterView.OnItemLongClickListener {
	final AlertProfilesFragment fragment;

	AlertsLongClickListener(AlertProfilesFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
		final RowTag holder = (RowTag) view.getTag();
		// Only rows with rowState 0 are routed. Other rows, and unmatched list ids, return false
		// so the long press is not consumed.
		if (holder.rowState == 0) {
			if (holder.rowListId == Resources.Id.email_alerts) {
				return fragment.toggleEmailAlertSelection(holder);

			} else if (holder.rowListId == Resources.Id.sms_alerts) {
				return fragment.toggleSmsAlertSelection(holder);

			} else if (holder.rowListId == Resources.Id.profile) {
				return fragment.toggleProfileSelection(holder);
			}
		}
		return false;
	}
}
