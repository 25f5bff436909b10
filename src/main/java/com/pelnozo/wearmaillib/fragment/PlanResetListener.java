/*
 * Confirm-button handler for a plan reset. It starts the reset in the background and shows a
 * toast. It refreshes the plan-use view and the triggers, then stores 0 under
 * plan_rests_on_day_time. Finally it requests that the service start, using the application
 * context.
 */
package com.pelnozo.wearmaillib.fragment;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.obtetra.activity.ActivityHelper;
import com.pelnozo.wearmaillib.AlertUtils;
import com.pelnozo.wearmaillib.Resources;
import com.pelnozo.wearmaillib.service.TrafficAlertManager;

class PlanResetListener implements DialogInterface.OnClickListener {
	final DataUsageFragment fragment;

	PlanResetListener(DataUsageFragment fragment) {
		this.fragment = fragment;
	}

	public void onClick(DialogInterface dialog, int which) {
		TrafficAlertManager.startResetInBackground(this.fragment.getActivity()
				.getApplicationContext());

		// update UI
		ActivityHelper.showToast(
				this.fragment.getActivity(),
				this.fragment.getString(Resources.String.reset),
				Toast.LENGTH_SHORT);
		// The UI is refreshed right after the background reset starts, without waiting for it to
		// finish.
		this.fragment.updatePlanUsage(this.fragment.mergeAdapter
				.findViewById(Resources.Id.plan_use));
        this.fragment.resetTriggers(true);

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this.fragment.getActivity());
		// The value is written with commit, so it is already stored when the service start request
		// below is made.
		prefs.edit().putLong("plan_rests_on_day_time", 0)
				.commit();
		AlertUtils.requestServiceStart(this.fragment.getActivity()
				.getApplicationContext());
	}
}
