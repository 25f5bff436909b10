/*
 * Shows an FAQ web page in the WebView of the release notes layout, with an Up button and an FAQ
 * subtitle. Pressing Up finishes the screen, and any other menu item is reported as unhandled by
 * returning false.
 */
package com.pelnozo.wearmaillib.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.pelnozo.wearmaillib.R;
import com.pelnozo.wearmaillib.base.BaseActivity;

public class FaqActivity extends BaseActivity {
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_release_notes);
        ActionBar bar = getSupportActionBar();
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setSubtitle(getString(R.string.faq));
        // The release notes layout is reused here only for its WebView.
        WebView view = (WebView) findViewById(R.id.wbv);
        view.loadUrl("http://docs.example/porfolio/e_notify/faq.html");
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        if (item.getItemId() == android.R.id.home) {
            closeScreen();
            handled = true;
        }
        return handled;
    }
    private void closeScreen() {
        finish();
    }
}
