/*
 * Handles a tap on a row of the activity's app list. It reads the tapped app's package name from
 * the adapter and substitutes "generic" when that name is empty or "None". Then, depending on the
 * activity's mode, it optionally saves the choice and opens the app, using the activity's adapter,
 * mode, remember flag and rowId.
 */
package com.pelnozo.wearmaillib.activity;

import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.pelnozo.wearmaillib.AlertUtils;
import com.pelnozo.wearmaillib.log.Logger;

class ClientItemClickListener implements AdapterView.OnItemClickListener {
	final ClientActivity activity;

	ClientItemClickListener(ClientActivity clientActivity) {
		this.activity = clientActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> a, View v, int position, long id) {
		String packageName = ((ResolveInfo) this.activity.adapter
				.getItem(position)).activityInfo.packageName;
		// Fall back to a generic package when none is known.
		if (TextUtils.isEmpty(packageName) || packageName.equals("None")) {
			Logger.info(ClientActivity.TAG, "Email app package name is null");
			packageName = "generic";
		}

		// In MODE_DEFAULT the package is saved as the client package when remember is set, and is
		// launched for the activity's rowId. In MODE_OTHER it is saved as the SMS package and
		// started without a row. Any other mode does nothing.
		if (this.activity.mode == ClientActivity.MODE_DEFAULT) {
			if (this.activity.remember) {
				this.activity.saveClientPackage(packageName);
			}
			AlertUtils
					.launchEmailApp(this.activity, this.activity.rowId, packageName);
		} else if (this.activity.mode == ClientActivity.MODE_OTHER) {
			if (this.activity.remember) {
				this.activity.saveSmsPackage(packageName);
			}
			AlertUtils.startEmailClient(this.activity, packageName);
		}
	}
}
