package com.pelnozo.wearmaillib.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;

/**
 * Clears the owner's animating flag when the slide-in ends, so later getView calls stop sliding rows in.
 */
@TargetApi(11)
class SlideInAnimatorListener extends AnimatorListenerAdapter {
	final AnimatedArrayAdapter owner;

	SlideInAnimatorListener(AnimatedArrayAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		owner.animating = false;
	}
}
