/*
 * Hosts LogFragment in frg_container with an Up button and passes it the intent extras. The
 * fragment is added only on first creation, because a restored activity gets it back from the
 * fragment manager.
 */
package com.pelnozo.wearmaillib.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.pelnozo.wearmaillib.R;
import com.pelnozo.wearmaillib.base.BaseActivity;
import com.pelnozo.wearmaillib.fragment.LogFragment;

public class LogActivity extends BaseActivity {
    public static final String TAG = LogActivity.class.getName();
    @Override
    public void onCreate( final Bundle savedInstanceState ) {
        // Assigned before super.onCreate, so the inherited flag is already false when
        // BaseActivity's onCreate runs.
        licenseCheckEnabled = false;
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_frame );
        ActionBar bar = getSupportActionBar();
        bar.setDisplayHomeAsUpEnabled(true);
        if (savedInstanceState == null) {
            LogFragment fragment = new LogFragment();
            fragment.setArguments( getIntent().getExtras() );
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.frg_container, fragment);
            ft.commit();
        }
    }

    @Override
    public void onResume() {super.onResume();};

    @Override
    public void onPause() {super.onPause();};

    @Override
    public void onDestroy() {super.onDestroy();};
}
