/*
 * Turns the view about its Y axis from 90 degrees and slides it in from 300 pixels to the left
 * while it fades in.
 */
package com.dradalin.fighting.view.dialog.lib.effects;

import android.animation.ObjectAnimator;
import android.view.View;

public class RotateLeft extends BaseEffects {
	

	@Override
	protected void setupAnimation(View view) {
		// With mDuration 600, the turn and the slide end at 600 and the fade ends at 900.
		getAnimatorSet().playTogether(
				ObjectAnimator.ofFloat(view, "rotationY", 90, 0).setDuration(mDuration),
				ObjectAnimator.ofFloat(view, "translationX", -300, 0).setDuration(mDuration),
				ObjectAnimator.ofFloat(view, "alpha", 0, 1).setDuration((mDuration*3)/2)
		   );
	}
}
