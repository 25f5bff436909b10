/*
 * Hosts a ChooseSoundFragment in activity_frame and lets it react to Back before the activity
 * closes. On a fresh start the fragment is created with the intent extras as its arguments; on
 * recreation the field is refilled from the fragment manager using the chooseSoundFragment string
 * given when it was added.
 */
package com.pelvofen.mailapplib.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;

import com.pelvofen.mailapplib.AppResources;
import com.pelvofen.mailapplib.base.BaseActivity;
import com.pelvofen.mailapplib.fragment.ChooseSoundFragment;

public class ChooseSoundActivity extends BaseActivity {
	/**
	 * Set in both branches of onCreate so that onBackPressed can reach the fragment.
	 */
	private ChooseSoundFragment soundFragment;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(AppResources.layout.activity_frame);
		ActionBar bar = getSupportActionBar();
		assert bar != null;
		bar.setDisplayHomeAsUpEnabled(true);
		if (icicle == null) {
			Bundle arguments = getIntent().getExtras();
			soundFragment = new ChooseSoundFragment();
			soundFragment.setArguments(arguments);
			
			FragmentTransaction trans = getSupportFragmentManager().a();
			trans.a(AppResources.id.frg_container, soundFragment, "chooseSoundFragment");
			trans.c();
		}
		else {
			soundFragment = (ChooseSoundFragment)getSupportFragmentManager().a("chooseSoundFragment");
		}
	}
	
	/**
	 * The fragment handles Back first; after that the default behaviour finishes the activity.
	 */
	@Override
	public void onBackPressed() {
		soundFragment.handleBackPressed();
		super.onBackPressed();
	}
}
