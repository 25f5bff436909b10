/*
 * Hosts an AlertOrderFragment in activity_frame with the intent extras as its arguments. No tag
 * string is passed and no reference is kept, so after onCreate this activity never reaches the
 * fragment again.
 */
package com.pelvofen.mailapplib.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;

import com.pelvofen.mailapplib.AppResources;
import com.pelvofen.mailapplib.base.BaseActivity;
import com.pelvofen.mailapplib.fragment.AlertOrderFragment;

public class AlertOrderActivity extends BaseActivity {
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(AppResources.layout.activity_frame);
		ActionBar bar = getSupportActionBar();
		assert bar != null;
		bar.setDisplayHomeAsUpEnabled(true);
		// The extras are read on every creation but used only when a new fragment is built.
		Bundle arguments = getIntent().getExtras();
		if (icicle == null) {
			AlertOrderFragment frg = new AlertOrderFragment();
			frg.setArguments(arguments);
			
			FragmentTransaction trans = getSupportFragmentManager().a();
			trans.a(AppResources.id.frg_container, frg);
			trans.c();
		}
	}

}
