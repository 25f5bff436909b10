/*
 * Hosts ConfigureAccessoriesFragment inside frg_container, with an Up button in the action bar. On
 * first creation it builds the fragment, gives it the intent extras as arguments and adds it under
 * a fixed tag. After recreation the fragment manager has already restored the fragment, so the
 * activity only looks it up by that tag instead of adding a second copy.
 */
package com.pelnozo.wearmaillib.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.pelnozo.wearmaillib.R;
import com.pelnozo.wearmaillib.base.BaseActivity;
import com.pelnozo.wearmaillib.fragment.ConfigureAccessoriesFragment;

public class ConfigureAccessoriesActivity extends BaseActivity {
    private ConfigureAccessoriesFragment accessoriesFragment;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.activity_account_edit );
        ActionBar bar = getSupportActionBar();
        bar.setDisplayHomeAsUpEnabled(true);
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            accessoriesFragment = new ConfigureAccessoriesFragment();
            accessoriesFragment.setArguments( extras );
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // This tag must match the one passed to findFragmentByTag below, or the field would be
            // null after recreation.
            ft.add(R.id.frg_container, accessoriesFragment,
                    "configureAccessoriesFragment");
            ft.commit();
        } else {
            accessoriesFragment = (ConfigureAccessoriesFragment)
                    getSupportFragmentManager().findFragmentByTag( "configureAccessoriesFragment" );
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns true so the options menu can show, but adds no items here; onPrepareOptionsMenu
     * likewise leaves the menu unchanged.
     */
    @Override
    public boolean onCreateOptionsMenu( final Menu menu ) {
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu( final Menu menu ) {
        return true;
    }


}
