package com.dradalin.fighting.view.gallery;

import android.view.View;

/**
 * Posts a runnable roughly one animation frame later.
 */
public class Compat {
	/**
	 * NOTE: we assume 60 FPS.
	 */
	private static final int SIXTY_FPS_INTERVAL = 1000 / 60;

	public static void postOnAnimation(View view, Runnable runnable) {
		// Integer division makes this a fixed 16 ms delay, not tied to real frame timing.
		view.postDelayed(runnable, SIXTY_FPS_INTERVAL);
	}
}
