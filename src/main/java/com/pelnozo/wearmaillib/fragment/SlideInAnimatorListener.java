package com.pelnozo.wearmaillib.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;

/**
 * Resets the do-not-disturb adapter's animate flag when the slide-in ends.
 */
@TargetApi(11)
class SlideInAnimatorListener extends AnimatorListenerAdapter {
	final SettingsFragment.DndAdapter owner;

	SlideInAnimatorListener(SettingsFragment.DndAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		owner.animate = false;
	}
}
