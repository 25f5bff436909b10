/*
 * Hosts an AdvancedFragment in the shared activity_frame layout and forwards the intent extras as
 * its arguments. The fragment is built only when icicle is null, so a recreated activity relies on
 * the restored fragment instead of adding a second one.
 */
package com.pelvofen.mailapplib.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;

import com.pelvofen.mailapplib.AppResources;
import com.pelvofen.mailapplib.base.BaseActivity;
import com.pelvofen.mailapplib.fragment.AdvancedFragment;

public class AdvancedActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(AppResources.layout.activity_frame);
		ActionBar bar = getSupportActionBar();
		assert bar != null;
		bar.setDisplayHomeAsUpEnabled(true);
		if (icicle == null) {
			Bundle arguments = getIntent().getExtras();
			AdvancedFragment frg = new AdvancedFragment();
			frg.setArguments(arguments);
			
			FragmentTransaction trans = getSupportFragmentManager().a();
			trans.a(AppResources.id.frg_container, frg, "AdvancedFragment");
			trans.c();
		}
	}

}
