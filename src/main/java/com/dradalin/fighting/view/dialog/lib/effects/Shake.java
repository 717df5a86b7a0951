/*
 * Shakes the view sideways, swinging translationX between -25 and 25 pixels and ending at 0, all
 * within one mDuration.
 */
package com.dradalin.fighting.view.dialog.lib.effects;

import android.animation.ObjectAnimator;
import android.view.View;

public class Shake extends BaseEffects {
	

	@Override
	protected void setupAnimation(View view) {
		getAnimatorSet()
				.playTogether(
						ObjectAnimator
								.ofFloat(view, "translationX", 0, 0.10f, -25,
										0.26f, 25, 0.42f, -25, 0.58f, 25, 0.74f,
										-25, 0.9f, 1, 0).setDuration(mDuration));
	}
}
