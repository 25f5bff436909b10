/*
 * Hosts a CannedFragment in activity_frame with the intent extras as its arguments. The fragment
 * is built only on a fresh start; on recreation the fragment manager restores the one added
 * before.
 */
package com.pelvofen.mailapplib.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;

import com.pelvofen.mailapplib.AppResources;
import com.pelvofen.mailapplib.base.BaseActivity;
import com.pelvofen.mailapplib.fragment.CannedFragment;

public class CannedActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(AppResources.layout.activity_frame);
		ActionBar bar = getSupportActionBar();
		assert bar != null;
		bar.setDisplayHomeAsUpEnabled(true);
		final Bundle arguments = getIntent().getExtras();
		// Skipped on recreation so that the container does not end up with two fragments.
		if (icicle == null) {
			CannedFragment frg = new CannedFragment();
			frg.setArguments(arguments);
			
			FragmentTransaction trans = getSupportFragmentManager().a();
			trans.a(AppResources.id.frg_container, frg);
			trans.c();
		}
	}

}
