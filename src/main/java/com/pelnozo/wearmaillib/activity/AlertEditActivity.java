/*
 * Hosts an AlertEditFragment inside the frg_container of the account-edit layout, giving it the
 * launching intent's extras as its arguments. The fragment is built only on a fresh start; after a
 * recreation the fragment manager restores the one already added.
 */
package com.pelnozo.wearmaillib.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import com.actionbarsherlock.app.ActionBar;

import com.pelnozo.wearmaillib.Resources;
import com.pelnozo.wearmaillib.base.BaseActivity;
import com.pelnozo.wearmaillib.fragment.AlertEditFragment;

public class AlertEditActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(Resources.Layout.activity_account_edit);
		ActionBar bar = getSupportActionBar();
		assert bar != null;
		bar.setDisplayHomeAsUpEnabled(true);
		// A non-null icicle means the activity is being recreated and its fragment is restored for
		// it, so adding another here would put a duplicate in the container.
		if (icicle == null) {
			Bundle arguments = getIntent().getExtras();
			AlertEditFragment accountFragment = new AlertEditFragment();
			accountFragment.setArguments(arguments);
			
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(Resources.Id.frg_container, accountFragment, "alertEditFragment");
			ft.commit();
		}
	}
	
}
