/*
 * Opens the view from edge-on: it turns from 90 degrees on its Y axis and grows from zero scale,
 * pausing at set keyframes, while its alpha climbs in steps.
 */
package com.dradalin.fighting.view.dialog.lib.effects;

import android.animation.ObjectAnimator;
import android.view.View;

public class Slit extends BaseEffects {
	

	@Override
	protected void setupAnimation(View view) {
		// Keyframes are evenly spaced. With five values, each quarter of mDuration is one segment:
		// the rotation holds at 88 through the second quarter and the scale holds at 0.9 through
		// the third.
		getAnimatorSet().playTogether(
				ObjectAnimator.ofFloat(view, "rotationY", 90, 88, 88, 45, 0).setDuration(mDuration),
				ObjectAnimator.ofFloat(view, "alpha", 0, 0.4f, 0.8f, 1).setDuration((mDuration*3)/2),
				ObjectAnimator.ofFloat(view, "scaleX", 0, 0.5f, 0.9f, 0.9f, 1).setDuration(mDuration),
				ObjectAnimator.ofFloat(view, "scaleY", 0, 0.5f, 0.9f, 0.9f, 1).setDuration(mDuration)
		);
	}
}
