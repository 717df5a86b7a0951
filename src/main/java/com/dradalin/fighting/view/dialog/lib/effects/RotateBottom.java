/*
 * Flips the view up about its X axis from 90 degrees, raises it 300 pixels from below, and fades
 * it in.
 */
package com.dradalin.fighting.view.dialog.lib.effects;

import android.animation.ObjectAnimator;
import android.view.View;

public class RotateBottom extends BaseEffects {
	

	@Override
	protected void setupAnimation(View view) {
		// The rotation and the translation share mDuration and finish together. The fade ends
		// later, at (mDuration*3)/2.
		getAnimatorSet().playTogether(
				ObjectAnimator.ofFloat(view, "rotationX", 90, 0).setDuration(mDuration),
				ObjectAnimator.ofFloat(view, "translationY", 300, 0).setDuration(mDuration),
				ObjectAnimator.ofFloat(view, "alpha", 0, 1).setDuration((mDuration*3)/2)
		   );
	}
}
