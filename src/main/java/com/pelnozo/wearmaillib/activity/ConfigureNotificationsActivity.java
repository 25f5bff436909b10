/*
 * Hosts NotificationSettingsFragment in frg_container, with an Up button and a personalize
 * subtitle. The fragment gets the intent extras as arguments and is added under a fixed tag only
 * on first creation. When state is restored, the fragment manager recreates the fragment and the
 * field is refilled by looking it up with the same tag.
 */
package com.pelnozo.wearmaillib.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.pelnozo.wearmaillib.R;
import com.pelnozo.wearmaillib.base.BaseActivity;
import com.pelnozo.wearmaillib.fragment.NotificationSettingsFragment;

public class ConfigureNotificationsActivity extends BaseActivity {
    private NotificationSettingsFragment notificationsFragment;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.activity_account_edit );
        ActionBar bar = getSupportActionBar();
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setSubtitle(R.string.personalize);
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            notificationsFragment = new NotificationSettingsFragment();
            notificationsFragment.setArguments( extras );
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // The tag here must match the one used in findFragmentByTag below, or the restored
            // fragment would not be found and the field would be null.
            ft.add(R.id.frg_container, notificationsFragment,
                    "configureNotificationsFragment");
            ft.commit();
        } else {
            notificationsFragment = (NotificationSettingsFragment)
                    getSupportFragmentManager().findFragmentByTag( "configureNotificationsFragment" );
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
     * Both menu callbacks return true without adding or changing any items.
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
