/*
 * Animation listener that clears the result-row adapter's animateRows flag when the animation
 * ends. The start and repeat events are ignored.
 */
package com.pelnozo.wearmaillib.fragment;

import android.view.animation.Animation;

class ResultRowFlagResetListener implements Animation.AnimationListener {
	final ConfigureAccessoriesFragment.ResultRowAdapter owner;

	ResultRowFlagResetListener(ConfigureAccessoriesFragment.ResultRowAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		owner.animateRows = false;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
