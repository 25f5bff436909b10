/*
 * Shows DataUsageFragment in frg_container, passing it the intent extras, with an Up button and a
 * subtitle. The fragment is added only when there is no saved state. On recreation the fragment
 * manager restores the one already added, and adding it again would stack a second copy.
 */
package com.pelnozo.wearmaillib.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.pelnozo.wearmaillib.R;
import com.pelnozo.wearmaillib.base.BaseActivity;
import com.pelnozo.wearmaillib.fragment.DataUsageFragment;

public class DataActivity extends BaseActivity {
    public static final String TAG = DataActivity.class.getName();
    @Override
    public void onCreate( final Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_frame );
        ActionBar bar = getSupportActionBar();
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setSubtitle(R.string.battery_alerts);
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            DataUsageFragment fragment = new DataUsageFragment();
            fragment.setArguments( extras );
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.frg_container, fragment);
            ft.commit();
        }
    }

    /**
     * The lifecycle overrides only call through to the base class.
     */
    @Override
    public void onResume() {super.onResume();};

    @Override
    public void onPause() {super.onPause();};

    @Override
    public void onDestroy() {super.onDestroy();};
}
