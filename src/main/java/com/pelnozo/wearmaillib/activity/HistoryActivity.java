/*
 * Hosts HistoryFragment in frg_container with an Up button, handing the fragment the intent
 * extras. The subtitle and the fragment are both set up only when there is no saved state. On
 * recreation the fragment manager restores the fragment, and this code does not set the subtitle
 * again.
 */
package com.pelnozo.wearmaillib.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.pelnozo.wearmaillib.R;
import com.pelnozo.wearmaillib.base.BaseActivity;
import com.pelnozo.wearmaillib.fragment.HistoryFragment;

public class HistoryActivity extends BaseActivity {
    public static final String TAG = HistoryActivity.class.getName();
    @Override
    public void onCreate( final Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_frame );
        ActionBar bar = getSupportActionBar();
        bar.setDisplayHomeAsUpEnabled(true);
        if (savedInstanceState == null) {
            bar.setSubtitle(R.string.battery_alerts);
            final Bundle stateArgs = getIntent().getExtras();
            HistoryFragment fragment = new HistoryFragment();
            fragment.setArguments( stateArgs );
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.frg_container, fragment);
            ft.commit();
        }
    }

    /**
     * The lifecycle overrides only delegate to the base class.
     */
    @Override
    public void onResume() {super.onResume();};

    @Override
    public void onPause() {super.onPause();};

    @Override
    public void onDestroy() {super.onDestroy();};
}
