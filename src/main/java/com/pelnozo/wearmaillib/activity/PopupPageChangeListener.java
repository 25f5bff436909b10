/*
 * Keeps the popup's page indicator in step with the pager; only onPageSelected acts.
 */
package com.pelnozo.wearmaillib.activity;

import android.support.v4.view.ViewPager;

class PopupPageChangeListener implements ViewPager.OnPageChangeListener{
	final PopupActivity popupActivity;

	PopupPageChangeListener(PopupActivity activity){
		popupActivity = activity;
	}

    @Override
    public void onPageScrollStateChanged(int state) {
    	
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
            int positionOffsetPixels) {
    	
    }

    @Override
    public void onPageSelected(int position) {

    	// Below 12 alerts, the radio id equal to position is checked; from 12 up, a one-based page
    	// number is set, so position 0 shows page 1.
    	if(popupActivity.alerts.size()<12)
    		popupActivity.radioIndicator.check(position);
    	else
    		popupActivity.pageIndex.setPage(position+1);
    }
}
