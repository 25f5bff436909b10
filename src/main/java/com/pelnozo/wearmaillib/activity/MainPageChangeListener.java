package com.pelnozo.wearmaillib.activity;

import android.support.v4.view.ViewPager;

/**
 * Swiping the main pager selects the matching action-bar tab.
 */
class MainPageChangeListener implements ViewPager.OnPageChangeListener {
	final MainActivity2 mainActivity;

	MainPageChangeListener(MainActivity2 activity) {
		mainActivity = activity;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		mainActivity.actionBar.setSelectedNavigationItem(position);
	}
}
