/*
 * Hosts a BatteryFragment in activity_frame, sets the battery-alerts subtitle and passes the
 * intent extras as the fragment's arguments. All of this happens only on a fresh start, so on
 * recreation the restored fragment is kept.
 */
package com.pelvofen.mailapplib.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;

import com.pelvofen.mailapplib.AppResources;
import com.pelvofen.mailapplib.base.BaseActivity;
import com.pelvofen.mailapplib.fragment.BatteryFragment;

public class BatteryActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(AppResources.layout.activity_frame);
		ActionBar bar = getSupportActionBar();
		assert bar != null;
		bar.setDisplayHomeAsUpEnabled(true);
		if (icicle == null) {
			// This call is inside the fresh-start branch, so it does not run again when the
			// activity is recreated.
			bar.setSubtitle(AppResources.string.battery_alerts);
			Bundle arguments = getIntent().getExtras();
			BatteryFragment frg = new BatteryFragment();
			frg.setArguments(arguments);
			
			FragmentTransaction trans = getSupportFragmentManager().a();
			trans.a(AppResources.id.frg_container, frg);
			trans.c();
		}
	}

}
