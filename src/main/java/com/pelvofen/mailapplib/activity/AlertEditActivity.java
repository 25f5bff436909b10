package com.pelvofen.mailapplib.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;

import com.pelvofen.mailapplib.AppResources;
import com.pelvofen.mailapplib.base.BaseActivity;
import com.pelvofen.mailapplib.fragment.AlertEditFragment;

/**
 * Reuses the account-edit layout, which must provide frg_container, to host AlertEditFragment.
 */
public class AlertEditActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(AppResources.layout.activity_account_edit);
		ActionBar bar = getSupportActionBar();
		assert bar != null;
		bar.setDisplayHomeAsUpEnabled(true);
		// This runs only on first creation, so a recreated activity keeps the restored fragment
		// and not a duplicate.
		if (icicle == null) {
			Bundle arguments = getIntent().getExtras();
			AlertEditFragment accountFragment = new AlertEditFragment();
			accountFragment.setArguments(arguments);
			
			FragmentTransaction ft = getSupportFragmentManager().a();
			ft.a(AppResources.id.frg_container, accountFragment, "alertEditFragment");
			ft.c();
		}
	}
	
}
