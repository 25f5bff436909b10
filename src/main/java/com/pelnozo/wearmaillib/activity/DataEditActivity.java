/*
 * Hosts BatteryEditFragment in frg_container with an Up button, giving the fragment the intent
 * extras as its arguments. The fragment is created and added only on first creation. After a
 * configuration change or process restore, the fragment manager brings back the existing fragment,
 * so no new transaction is made.
 */
package com.pelnozo.wearmaillib.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.pelnozo.wearmaillib.R;
import com.pelnozo.wearmaillib.base.BaseActivity;
import com.pelnozo.wearmaillib.fragment.BatteryEditFragment;

public class DataEditActivity extends BaseActivity {
    public static final String TAG = BatteryActivity.class.getName();
    @Override
    public void onCreate( final Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_frame );
        ActionBar bar = getSupportActionBar();
        bar.setDisplayHomeAsUpEnabled(true);
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            BatteryEditFragment fragment = new BatteryEditFragment();
            fragment.setArguments( extras );
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.frg_container, fragment);
            ft.commit();
        }
    }

    /**
     * These overrides do nothing beyond the base class lifecycle calls.
     */
    @Override
    public void onResume() {super.onResume();};

    @Override
    public void onPause() {super.onPause();};

    @Override
    public void onDestroy() {super.onDestroy();};
}
