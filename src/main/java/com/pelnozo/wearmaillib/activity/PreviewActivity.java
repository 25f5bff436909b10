/*
 * Shows a fixed page of notification examples. The page is loaded from the app's bundled assets
 * into a web view. The action bar's up arrow ends the activity.
 */
package com.pelnozo.wearmaillib.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.pelnozo.wearmaillib.Resources;
import com.pelnozo.wearmaillib.base.BaseActivity;

public class PreviewActivity extends BaseActivity {
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(Resources.Layout.activity_preview);
        
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        
        actionBar.setSubtitle(Resources.String.notifications_preview);
        
        WebView bw = (WebView) findViewById(Resources.Id.wbv);
        bw.loadUrl("file:///android_asset/notification_examples.html");
	} 

	/**
	 * Let the home button close the activity.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    boolean retval = false;
	    int itemId = item.getItemId();
	    if (itemId == android.R.id.home) {
	        closeActivity();
	        retval = true;
	    }
	    // Any item other than home returns false, so the framework can pass it on to other
	    // handlers.
	    return retval;
	}
	
	/**
	 * Closes the activity.
	 */
	private void closeActivity() {
		finish();
	}
}
