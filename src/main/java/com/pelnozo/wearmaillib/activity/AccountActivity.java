/*
 * Shows the account screen from its layout resource and turns on the action bar's up arrow; all
 * other behaviour comes from the layout and BaseActivity.
 */
package com.pelnozo.wearmaillib.activity;

import android.os.Bundle;
import com.actionbarsherlock.app.ActionBar;

import com.pelnozo.wearmaillib.Resources;
import com.pelnozo.wearmaillib.base.BaseActivity;

public class AccountActivity extends BaseActivity {
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(Resources.Layout.activity_account);
		ActionBar bar = getSupportActionBar();
		assert bar != null;
		bar.setDisplayHomeAsUpEnabled(true);
	}

}
