package com.pelnozo.wearmaillib.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;

/**
 * Keeps the do-not-disturb adapter's animatingIn flag true until the slide-in ends.
 */
@TargetApi(11)
class AnimatorEndListener extends AnimatorListenerAdapter {
	final WearSettingsFragment.DndAdapter owner;

	AnimatorEndListener(WearSettingsFragment.DndAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		owner.animatingIn = false;
	}
}
