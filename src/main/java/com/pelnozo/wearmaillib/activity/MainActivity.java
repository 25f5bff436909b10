/*
 * Settings screen that places SettingsFragment in frg_container, with the intent extras as its
 * arguments, and does not enable the Up button. The subtitle and the fragment are set only on
 * first creation. A recreated activity gets the fragment back from the fragment manager.
 */
package com.pelnozo.wearmaillib.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.pelnozo.wearmaillib.R;
import com.pelnozo.wearmaillib.base.BaseActivity;
import com.pelnozo.wearmaillib.fragment.SettingsFragment;

public class MainActivity extends BaseActivity {
    public static final String TAG = BatteryActivity.class.getName();
    @Override
    public void onCreate( final Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_frame );
        ActionBar bar = getSupportActionBar();
        if (savedInstanceState == null) {
            bar.setSubtitle(R.string.settings);
            Bundle extras = getIntent().getExtras();
            SettingsFragment settings = new SettingsFragment();
            settings.setArguments( extras );
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.frg_container, settings);
            ft.commit();
        }
    }

    /**
     * The lifecycle overrides just call the base class.
     */
    @Override
    public void onResume() {super.onResume();};

    @Override
    public void onPause() {super.onPause();};

    @Override
    public void onDestroy() {super.onDestroy();};
}
