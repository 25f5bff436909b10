/*
 * Hosts a BatteryEditFragment in activity_frame and passes the intent extras to it as arguments.
 * The fragment is created only when icicle is null, so a recreated activity keeps the restored one
 * instead of stacking another.
 */
package com.pelvofen.mailapplib.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;

import com.pelvofen.mailapplib.AppResources;
import com.pelvofen.mailapplib.base.BaseActivity;
import com.pelvofen.mailapplib.fragment.BatteryEditFragment;

public class BatteryEditActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(AppResources.layout.activity_frame);
		ActionBar bar = getSupportActionBar();
		assert bar != null;
		bar.setDisplayHomeAsUpEnabled(true);
		if (icicle == null) {
			Bundle arguments = getIntent().getExtras();
			BatteryEditFragment frg = new BatteryEditFragment();
			frg.setArguments(arguments);
			
			FragmentTransaction trans = getSupportFragmentManager().a();
			trans.a(AppResources.id.frg_container, frg);
			trans.c();
		}
	}

}
