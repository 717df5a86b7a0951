package com.dradalin.fighting.view.gallery;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Gives an ImageView zoom and pan: the picture is fitted to the view, then the user's scale and
 * offset are applied on top and kept so the picture never leaves a gap it could fill.
 */
public class PhotoViewAttacher implements View.OnTouchListener {
	private static final float MAX_SCALE = 3f;
	private final ImageView view;
	private final Matrix base = new Matrix(), user = new Matrix(), shown = new Matrix();
	private final RectF rect = new RectF();
	private final float[] values = new float[9];
	private final GestureDetector gestures;
	private final ScaleGestureDetector scaler;
	private OnPhotoTapListener listener;

	public interface OnPhotoTapListener {
		/** x and y are the tap's place within the picture, from 0 to 1. */
		void onPhotoTap(View view, float x, float y);
	}

	public PhotoViewAttacher(ImageView imageView) {
		view = imageView;
		view.setScaleType(ImageView.ScaleType.MATRIX);
		view.setOnTouchListener(this);
		scaler = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector d) {
				float s = Math.max(1 / scale(), Math.min(d.getScaleFactor(), MAX_SCALE / scale()));
				user.postScale(s, s, d.getFocusX(), d.getFocusY());
				apply();
				return true;
			}
		});
		gestures = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				user.postTranslate(-dx, -dy);
				apply();
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				zoomTo(scale() > 1.01f ? 1 : 2, e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (listener != null && display() && rect.contains(e.getX(), e.getY()))
					listener.onPhotoTap(view, (e.getX() - rect.left) / rect.width(), (e.getY() - rect.top) / rect.height());
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				view.performLongClick();
			}
		});
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		// While zoomed in, drags move the picture instead of turning the page.
		v.getParent().requestDisallowInterceptTouchEvent(scale() > 1.01f || ev.getPointerCount() > 1);
		scaler.onTouchEvent(ev);
		if (!scaler.isInProgress())
			gestures.onTouchEvent(ev);
		return true;
	}

	/** Fits the current picture into the view and drops any zoom. */
	void reset() {
		Drawable d = view.getDrawable();
		user.reset();
		base.reset();
		if (d != null && d.getIntrinsicWidth() > 0 && view.getWidth() > 0)
			base.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, view.getWidth(), view.getHeight()), Matrix.ScaleToFit.CENTER);
		apply();
	}

	private float scale() {
		user.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	/** Eases the zoom to the target over about 200 ms, one step a frame. */
	private void zoomTo(final float target, final float x, final float y) {
		final long start = System.currentTimeMillis();
		final float from = scale();
		Compat.postOnAnimation(view, new Runnable() {
			@Override
			public void run() {
				float t = Math.min(1, (System.currentTimeMillis() - start) / 200f);
				float s = (from + (target - from) * t) / scale();
				user.postScale(s, s, x, y);
				apply();
				if (t < 1)
					Compat.postOnAnimation(view, this);
			}
		});
	}

	/** Puts the picture's shown bounds in rect; false when there is no picture. */
	private boolean display() {
		Drawable d = view.getDrawable();
		if (d == null)
			return false;
		rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		shown.set(base);
		shown.postConcat(user);
		shown.mapRect(rect);
		return true;
	}

	private void apply() {
		if (display()) {
			float w = view.getWidth(), h = view.getHeight();
			float dx = rect.width() <= w ? (w - rect.width()) / 2 - rect.left : Math.min(0, -rect.left) + Math.max(0, w - rect.right);
			float dy = rect.height() <= h ? (h - rect.height()) / 2 - rect.top : Math.min(0, -rect.top) + Math.max(0, h - rect.bottom);
			user.postTranslate(dx, dy);
			display();
		}
		view.setImageMatrix(shown);
	}
}
