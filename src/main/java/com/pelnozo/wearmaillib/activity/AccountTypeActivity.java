/*
 * Shows the account-type screen: after the superclass setup it sets its layout, then enables the
 * action bar's home-as-up arrow so the bar offers a way back.
 */
package com.pelnozo.wearmaillib.activity;

import android.os.Bundle;
import com.actionbarsherlock.app.ActionBar;

import com.pelnozo.wearmaillib.Resources;
import com.pelnozo.wearmaillib.base.BaseActivity;

public class AccountTypeActivity extends BaseActivity {
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(Resources.Layout.activity_account_type);
		ActionBar bar = getSupportActionBar();
		assert bar != null;
		bar.setDisplayHomeAsUpEnabled(true);
	}

}
