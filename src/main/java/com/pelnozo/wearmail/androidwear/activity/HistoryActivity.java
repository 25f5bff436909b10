/*
 * Shows the history screen: the support action bar gets an up arrow and, on a fresh start, a
 * history subtitle, and a new HistoryFragment receives the launching intent's extras as its
 * arguments before a transaction places it in the frame container.
 */
package com.pelnozo.wearmail.androidwear.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;

import com.pelvofen.mailapplib.base.BaseActivity;
import com.pelvofen.mailapplib.fragment.HistoryFragment;
import com.pelnozo.wearmail.androidwear.R;

public class HistoryActivity extends BaseActivity {
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_frame);

        final ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }

        // Only a fresh start builds the fragment; after recreation the fragment manager restores
        // the earlier one and the subtitle.
        if (savedInstanceState == null) {
            if (ab != null) {
                ab.setSubtitle(R.string.history);
            }
            final Bundle args = getIntent().getExtras();
            final HistoryFragment frg = new HistoryFragment();
            frg.setArguments(args);
            final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.a(R.id.frg_container, frg);
            ft.c();
        }
    }
}
