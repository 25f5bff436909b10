package com.pelnozo.wearmaillib.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;

/**
 * Clears the auto-response adapter's animateEntrance flag when the slide-in ends.
 */
@TargetApi(11)
class AutoResponseAnimatorListener extends AnimatorListenerAdapter {
	final AlertEditFragment.AutoResponseAdapter owner;

	AutoResponseAnimatorListener(AlertEditFragment.AutoResponseAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		owner.animateEntrance = false;
	}
}
