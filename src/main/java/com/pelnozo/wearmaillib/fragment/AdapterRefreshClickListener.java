/*
 * Click handler that calls notifyDataSetChanged on the schedule adapter it holds, so the bound
 * list redraws on each click.
 */
package com.pelnozo.wearmaillib.fragment;

import android.view.View;

class AdapterRefreshClickListener implements View.OnClickListener {
	final AlertEditFragment.ScheduleAdapter adapter;

	AdapterRefreshClickListener(AlertEditFragment.ScheduleAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View view) {
		adapter.notifyDataSetChanged();
	}
}
