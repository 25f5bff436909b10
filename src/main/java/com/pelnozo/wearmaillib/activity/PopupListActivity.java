/*
 * Hosts PopupSelectFragment in frg_container with an Up button, giving it the intent extras as
 * arguments. The add transaction runs only on first creation. A recreated activity already has the
 * fragment restored by the fragment manager, and adding it again would show two copies.
 */
package com.pelnozo.wearmaillib.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.pelnozo.wearmaillib.R;
import com.pelnozo.wearmaillib.base.BaseActivity;
import com.pelnozo.wearmaillib.fragment.PopupSelectFragment;

public class PopupListActivity extends BaseActivity {
    public static final String TAG = PopupListActivity.class.getName();
    @Override
    public void onCreate( final Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_frame );
        // Show the Up button in the action bar.
        ActionBar bar = getSupportActionBar();
        bar.setDisplayHomeAsUpEnabled(true);
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            PopupSelectFragment fragment = new PopupSelectFragment();
            fragment.setArguments( extras );
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.frg_container, fragment);
            ft.commit();
        }
    }

    /**
     * The lifecycle overrides add nothing to the base class behaviour.
     */
    @Override
    public void onResume() {super.onResume();};

    @Override
    public void onPause() {super.onPause();};

    @Override
    public void onDestroy() {super.onDestroy();};
}
