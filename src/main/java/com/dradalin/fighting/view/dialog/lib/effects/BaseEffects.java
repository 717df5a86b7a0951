package com.dradalin.fighting.view.dialog.lib.effects;

import android.animation.AnimatorSet;
import android.view.View;

/**
 * An entrance animation for a dialog's view. Subclasses fill the animator set in setupAnimation,
 * timing it from mDuration.
 */
public abstract class BaseEffects {

	protected long mDuration = 700;
	private final AnimatorSet mAnimatorSet = new AnimatorSet();

	protected abstract void setupAnimation(View view);

	public void start(View view) {
		setupAnimation(view);
		mAnimatorSet.start();
	}

	public AnimatorSet getAnimatorSet() {
		return mAnimatorSet;
	}

	public BaseEffects setDuration(long duration) {
		mDuration = duration;
		return this;
	}
}
