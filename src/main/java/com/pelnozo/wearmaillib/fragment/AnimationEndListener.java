/*
 * Clears the DndAdapter's animatingIn flag when an animation ends; start and repeat events are
 * ignored.
 */
package com.pelnozo.wearmaillib.fragment;

import android.view.animation.Animation;

class AnimationEndListener implements Animation.AnimationListener {
	final WearSettingsFragment.DndAdapter holder;

	AnimationEndListener(WearSettingsFragment.DndAdapter dndAdapter) {
		holder = dndAdapter;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		holder.animatingIn = false;
	}
}
