package com.pelnozo.wearmaillib.base;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.pelnozo.wearmaillib.AppConfig;
import com.pelnozo.wearmaillib.Resources;

/**
 * Base of the app's dialogs. In the free version a dialog whose layout holds the web ad view
 * (wbv_ad) gets the ad loaded into it, as BaseActivity does for its screens.
 */
public class WebAdDialogFragment extends SherlockDialogFragment {

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if(AppConfig.isFreeVersion) {
			WebView adView = (WebView) view.findViewById(Resources.Id.wbv_ad);
			if(adView != null) {
				try {
					AdWebLoader.load(adView);
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
