/*
 * Displays the bundled release notes HTML in a web view. The action bar subtitle shows the
 * installed version name, and the up arrow closes the activity.
 */
package com.pelnozo.wearmaillib.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.webkit.WebView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.pelnozo.wearmaillib.Resources;
import com.pelnozo.wearmaillib.base.BaseActivity;

/**
 * Shows the release notes bundled with the application.
 */
public class ReleaseNotesActivity extends BaseActivity {
    
    @Override
    protected void onStop() {
        super.onStop();
    }    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(Resources.Layout.activity_release_notes);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        
		PackageManager pm = getPackageManager();
		try {
			// Flag 0 asks for basic package info only. The subtitle becomes the release_notes
			// string, " : " and the manifest's versionName.
			PackageInfo p = pm.getPackageInfo(this.getPackageName(), 0);
			actionBar.setSubtitle(getString(Resources.String.release_notes) + " : " + p.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
        
        WebView bw = (WebView) findViewById(Resources.Id.wbv);
        bw.loadUrl("file:///android_asset/release_notes.html");        
    } 

    /**
	 * Let the home button close the activity.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Only the home item is handled; false passes any other item on.
	    boolean retval = false;
	    int itemId = item.getItemId();
	    if (itemId == android.R.id.home) {
	        closeActivity();
	        retval = true;
	    }
	    return retval;
	}
	
	/**
	 * Closes the activity.
	 */
	private void closeActivity() {
		finish();
	}
}
