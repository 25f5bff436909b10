/*
 * Hosts a ChooseVibrationFragment in activity_frame under a choose-vibration subtitle and lets it
 * react to Back before the activity closes. A new fragment gets the intent extras as its
 * arguments; after recreation the field is refilled from the fragment manager using the
 * chooseVibrationFragment string given when it was added.
 */
package com.pelvofen.mailapplib.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;

import com.pelvofen.mailapplib.AppResources;
import com.pelvofen.mailapplib.base.BaseActivity;
import com.pelvofen.mailapplib.fragment.ChooseVibrationFragment;

public class ChooseVibrationActivity extends BaseActivity {
	/**
	 * Set in both branches of onCreate so that onBackPressed can reach the fragment.
	 */
	private ChooseVibrationFragment vibrationFragment;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(AppResources.layout.activity_frame);
		ActionBar bar = getSupportActionBar();
		assert bar != null;
		bar.setDisplayHomeAsUpEnabled(true);
		// Set on every creation, including recreation, because it sits outside the icicle check.
		bar.setSubtitle(AppResources.string.choose_vibration);
		if (icicle == null) {
			Bundle arguments = getIntent().getExtras();
			vibrationFragment = new ChooseVibrationFragment();
			vibrationFragment.setArguments(arguments);
			
			FragmentTransaction trans = getSupportFragmentManager().a();
			trans.a(AppResources.id.frg_container, vibrationFragment, "chooseVibrationFragment");
			trans.c();
		}
		else {
			vibrationFragment = (ChooseVibrationFragment)getSupportFragmentManager().a("chooseVibrationFragment");
		}
	}

	/**
	 * When the field is null the fragment step is skipped, but the default Back handling still
	 * runs and the screen still closes.
	 */
	@Override
	public void onBackPressed() {
		if (vibrationFragment != null) {
			vibrationFragment.handleBackPressed();
		}
		super.onBackPressed();
	}
	
}
