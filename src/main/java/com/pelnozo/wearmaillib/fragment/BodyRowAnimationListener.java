package com.pelnozo.wearmaillib.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;

/**
 * Turns off the body adapter's animateRows when the slide-in ends.
 */
@TargetApi(11)
class BodyRowAnimationListener extends AnimatorListenerAdapter {
	final ConfigureAccessoriesFragment.BodyRowAdapter owner;

	BodyRowAnimationListener(ConfigureAccessoriesFragment.BodyRowAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		owner.animateRows = false;
	}
}
