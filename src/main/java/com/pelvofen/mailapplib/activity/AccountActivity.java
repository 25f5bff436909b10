package com.pelvofen.mailapplib.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;

import com.pelvofen.mailapplib.AppResources;
import com.pelvofen.mailapplib.base.BaseActivity;

/**
 * Screen shown from the account_activity layout, with the action bar's up arrow enabled.
 */
public class AccountActivity extends BaseActivity {
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(AppResources.layout.activity_account);
		ActionBar bar = getSupportActionBar();
		assert bar != null;
		// The up arrow is turned on here. Any handling of it is left to the base class.
		bar.setDisplayHomeAsUpEnabled(true);
	}

}
