package com.pelvofen.mailapplib.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;

import com.pelvofen.mailapplib.AppResources;
import com.pelvofen.mailapplib.base.BaseActivity;

/**
 * Screen shown from the activity_account_type layout, with the up arrow enabled.
 */
public class AccountTypeActivity extends BaseActivity {
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(AppResources.layout.activity_account_type);
		ActionBar bar = getSupportActionBar();
		assert bar != null;
		bar.setDisplayHomeAsUpEnabled(true);
	}

}
