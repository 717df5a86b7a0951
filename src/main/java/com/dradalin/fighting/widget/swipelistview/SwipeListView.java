package com.dradalin.fighting.widget.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * ListView whose rows slide left to uncover what lies behind them (a delete button). A row's
 * front is its last child, drawn over the others; when open, offsetLeft pixels of it stay in view.
 */
public class SwipeListView extends ListView {
	private final int slop;
	private float offsetLeft, downX, downY, startX;
	private View front;
	private boolean swiping;

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		slop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOffsetLeft(float offsetLeft) {
		this.offsetLeft = offsetLeft;
	}

	public void closeOpenedItems() {
		for (int i = 0; i < getChildCount(); i++)
			slide(front(getChildAt(i)), 0);
	}

	private static View front(View row) {
		return row instanceof ViewGroup ? ((ViewGroup) row).getChildAt(((ViewGroup) row).getChildCount() - 1) : row;
	}

	private static void slide(View v, float x) {
		if (v != null)
			v.animate().translationX(x).setDuration(200);
	}

	/** Starts a swipe once the finger has moved sideways more than up or down. */
	private boolean startSwipe(MotionEvent ev) {
		float dx = ev.getX() - downX;
		if (front == null || Math.abs(dx) < slop || Math.abs(dx) < Math.abs(ev.getY() - downY))
			return false;
		swiping = true;
		startX = front.getTranslationX() - dx;
		getParent().requestDisallowInterceptTouchEvent(true);
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			swiping = false;
			int position = pointToPosition((int) downX, (int) downY);
			front = position == INVALID_POSITION ? null : front(getChildAt(position - getFirstVisiblePosition()));
			// A touch anywhere closes the rows that are open, except the one touched.
			for (int i = 0; i < getChildCount(); i++)
				if (front(getChildAt(i)) != front)
					slide(front(getChildAt(i)), 0);
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !swiping && startSwipe(ev)) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!swiping) {
			if (ev.getActionMasked() != MotionEvent.ACTION_MOVE || !startSwipe(ev))
				return super.onTouchEvent(ev);
			// The list stops tracking this touch (no tap or long press on the row).
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
		}
		float max = getWidth() - offsetLeft;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			front.setTranslationX(Math.max(-max, Math.min(0, startX + ev.getX() - downX)));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			swiping = false;
			slide(front, front.getTranslationX() < -max / 2 ? -max : 0);
			break;
		}
		return true;
	}
}
