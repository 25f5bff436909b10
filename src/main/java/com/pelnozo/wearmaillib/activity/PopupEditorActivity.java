/*
 * Hosts PopupEditorFragment in frg_container with an Up button, handing it the intent extras as
 * arguments. The fragment is added only when there is no saved state; otherwise the fragment
 * manager restores the existing one. Lifecycle and menu callbacks are not overridden here and are
 * left to the base class.
 */
package com.pelnozo.wearmaillib.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.pelnozo.wearmaillib.R;
import com.pelnozo.wearmaillib.base.BaseActivity;
import com.pelnozo.wearmaillib.fragment.PopupEditorFragment;

public class PopupEditorActivity extends BaseActivity {
    public static final String TAG  = PopupEditorActivity.class.getName();
    public static final String logTag = LogActivity.class.getName();

    @Override
    public void onCreate( final Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_frame );
        // Show the Up button in the action bar.
        ActionBar bar = getSupportActionBar();
        bar.setDisplayHomeAsUpEnabled(true);
        if (savedInstanceState == null) {
            PopupEditorFragment fragment = new PopupEditorFragment();
            fragment.setArguments( getIntent().getExtras() );
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.frg_container, fragment);
            ft.commit();
        }
    }
}
