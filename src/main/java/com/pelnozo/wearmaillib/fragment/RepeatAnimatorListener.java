package com.pelnozo.wearmaillib.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;

/**
 * Clears the repeat adapter's animateEntrance flag when the slide-in ends.
 */
@TargetApi(11)
class RepeatAnimatorListener extends AnimatorListenerAdapter {
	final AlertEditFragment.RepeatAdapter owner;

	RepeatAnimatorListener(AlertEditFragment.RepeatAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		owner.animateEntrance = false;
	}
}
