/*
 * Animation listener that clears the body-row adapter's animateRows flag once the animation ends.
 * The start and repeat events do nothing.
 */
package com.pelnozo.wearmaillib.fragment;

import android.view.animation.Animation;

class BodyRowFlagResetListener implements Animation.AnimationListener {
	final ConfigureAccessoriesFragment.BodyRowAdapter owner;

	BodyRowFlagResetListener(ConfigureAccessoriesFragment.BodyRowAdapter owner) {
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
