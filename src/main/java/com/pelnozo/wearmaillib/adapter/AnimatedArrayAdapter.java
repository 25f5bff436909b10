/*
 * Base for list adapters whose items are placeholders. populate fills the list with count copies
 * of 1 or empties it. While the animating flag is set, getView slides the row it is given in from
 * the right. The legacy listener clears the flag when its animation ends.
 */
package com.pelnozo.wearmaillib.adapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;

import com.pelnozo.wearmaillib.R;

import java.util.List;

public abstract class AnimatedArrayAdapter extends ArrayAdapter {

	/**
	 * Package-visible so that AnimatingResetListener can clear it.
	 */
	boolean animating;
	private int count;

	public AnimatedArrayAdapter(Context context, List alertOrderMap, int initialCount) {
		super(context, 0, alertOrderMap);
		this.count = initialCount;
	}

	/**
	 * With an initial count of 3 and load true, the list becomes [1, 1, 1]; load false leaves it
	 * empty.
	 */
	public void populate(boolean load, boolean animate) {
		animating = animate;
		if (load) {
			this.clear();
			for (int i=0; i<count; i++) { 
				this.add(1);
				}
		} else {
			this.clear();
		}
		notifyDataSetChanged();
	}


	/**
	 * Rows are not built here; the method only animates and returns the view it was handed.
	 */
	public View getView(int position, View convertView, ViewGroup viewgroup) {

		if (animating) {
			// Property animators need API 11; older devices fall back to a view animation loaded
			// from a resource.
			if (android.os.Build.VERSION.SDK_INT >=11) animateSlideIn((ViewGroup) convertView);
			else animateSlideInLegacy((ViewGroup) convertView);
		}

		return convertView;
	}


	@TargetApi(11)
	private void animateSlideIn(ViewGroup viewgroup) {
		// Moves the row from 600 pixels right of its place to 0 over 250 ms.
		final Animator slideIn = ObjectAnimator.ofFloat(viewgroup, "translationX", 600, 0);
		slideIn.addListener(new SlideInAnimatorListener(this));
		slideIn.setDuration(250);
		slideIn.start();
	}

	private void animateSlideInLegacy(ViewGroup viewgroup) {
		Animation slideIn = AnimationUtils.loadAnimation(viewgroup.getContext(), R.anim.right_left);
		slideIn.setAnimationListener(new AnimatingResetListener(this));
		// Overrides any duration set in the resource, so both paths last 250 ms.
		slideIn.setDuration(250);
		viewgroup.startAnimation(slideIn);
	}

}
