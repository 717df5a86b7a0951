/*
 * Draws four evenly spaced rings and, while a search runs, a rotating sweep-gradient beam over
 * them. setHandler must be called first. startSearch posts this view as a Runnable on that
 * handler, and each run advances the angle by 6 degrees and posts itself again after 16 ms while
 * searching lasts. searchFinish stops the posts and redraws the rings alone.
 */
package com.dradalin.fighting.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The radar of "luck": rings with a sweeping beam that turns while a search runs. The frames are
 * posted on the handler given by the screen.
 */
public class SearchDevicesView extends FrameLayout implements Runnable {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix matrix = new Matrix();
	private Handler handler;
	private boolean searching;
	private int degrees;

	public SearchDevicesView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void startSearch() {
		searching = true;
		// Clearing pending posts first keeps repeated starts from running two animation loops.
		handler.removeCallbacks(this);
		handler.post(this);
	}

	public void searchFinish() {
		searching = false;
		handler.removeCallbacks(this);
		invalidate();
	}

	@Override
	public void run() {
		// 6 degrees per 16 ms frame is one turn in 60 frames, about a second.
		degrees = (degrees + 6) % 360;
		invalidate();
		if (searching)
			handler.postDelayed(this, 16);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy);
		paint.setShader(null);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		paint.setColor(0x88FFFFFF);
		for (int i = 1; i <= 4; i++)
			canvas.drawCircle(cx, cy, r * i / 4, paint);
		if (!searching)
			return;
		SweepGradient beam = new SweepGradient(cx, cy, Color.TRANSPARENT, 0xAA6DDDF1);
		matrix.setRotate(degrees, cx, cy);
		beam.setLocalMatrix(matrix);
		paint.setShader(beam);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawCircle(cx, cy, r, paint);
	}
}
