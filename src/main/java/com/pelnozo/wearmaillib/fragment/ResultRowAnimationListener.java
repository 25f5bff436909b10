package com.pelnozo.wearmaillib.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;

/**
 * Turns off the result adapter's animateRows when the slide-in ends.
 */
@TargetApi(11)
class ResultRowAnimationListener extends AnimatorListenerAdapter {
	final ConfigureAccessoriesFragment.ResultRowAdapter owner;

	ResultRowAnimationListener(ConfigureAccessoriesFragment.ResultRowAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		owner.animateRows = false;
	}
}
