/*
 * Lays out every adapter item left to right in one row and scrolls it sideways through the view's
 * own scroll offset. onMeasure builds the children from the adapter when the row is empty,
 * onLayout places them and derives maxX, and scrollTo keeps the offset within 0 to maxX. Every
 * touch reaches a gesture detector. A mostly sideways scroll sets dragging, which takes the touch
 * from the children. A fling runs the Scroller that computeScroll steps each frame. A tap is
 * matched to the child under it. A data change drops all children so the next measure rebuilds
 * them.
 */
package com.dradalin.fighting.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * A row of adapter views side by side that scrolls and flings sideways. Every item is built
 * (no recycling), which suits the short lists it holds.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter adapter;
	/**
	 * Farthest scroll offset, set in onLayout from the content width plus right padding minus the
	 * view width, never below 0.
	 */
	private int maxX;
	/**
	 * True once the current touch has become a sideways drag; every down resets it.
	 */
	private boolean dragging;
	private final Scroller scroller;
	private final GestureDetector detector;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			// With no children left, the next onMeasure rebuilds every item from the adapter.
			removeAllViewsInLayout();
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A new touch stops any fling still running.
				scroller.forceFinished(true);
				dragging = false;
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// Only a move more sideways than vertical becomes a drag; from then on the parent
				// may not intercept the touch.
				if (!dragging && Math.abs(dx) > Math.abs(dy)) {
					dragging = true;
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				if (dragging)
					scrollTo(getScrollX() + (int) dx);
				return dragging;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				if (!dragging)
					return false;
				// Velocity is negated because a leftward fling (negative vx) must increase the
				// scroll offset. The fling is bounded to 0..maxX horizontally and held at 0
				// vertically.
				scroller.fling(getScrollX(), 0, (int) -vx, 0, 0, maxX, 0, 0);
				postInvalidateOnAnimation();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Children keep their unscrolled positions, so the tap is moved into content
				// coordinates, e.g. a tap at x 50 with scroll 200 is content x 250.
				int x = (int) e.getX() + getScrollX();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (x >= child.getLeft() && x < child.getRight()) {
						// Child index equals adapter position because the items are added in
						// adapter order.
						performItemClick(child, i, adapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null)
			this.adapter.unregisterDataSetObserver(observer);
		this.adapter = adapter;
		adapter.registerDataSetObserver(observer);
		super.scrollTo(0, 0);
		observer.onChanged();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	/**
	 * Scrolls to x pixels from the start; kept within the row once it is laid out.
	 */
	public void scrollTo(int x) {
		// Before the first layout the width is 0 and maxX is not known yet, so the offset is kept
		// as given and onLayout clamps it later. With maxX 400, x 500 becomes 400 and x -20
		// becomes 0.
		super.scrollTo(getWidth() == 0 ? x : Math.max(0, Math.min(x, maxX)), 0);
	}

	@Override
	public void computeScroll() {
		// Each frame takes the Scroller's next position and asks for another frame until the fling
		// ends.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX());
			postInvalidateOnAnimation();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Children are built only while the row is empty. Each gets wrap_content params if the
		// adapter's view has none.
		if (adapter != null && getChildCount() == 0)
			for (int i = 0; i < adapter.getCount(); i++) {
				View child = adapter.getView(i, null, this);
				LayoutParams lp = child.getLayoutParams();
				addViewInLayout(child, -1, lp == null ? new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT) : lp, true);
			}
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getLayoutParams().width;
			// A positive fixed width is measured exactly; wrap or match is unspecified, so items
			// take their natural width. The row's height is its tallest item plus padding.
			child.measure(w > 0 ? MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY) : MeasureSpec.UNSPECIFIED,
					getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), child.getLayoutParams().height));
			height = Math.max(height, child.getMeasuredHeight());
		}
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = getPaddingLeft();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
			left += child.getMeasuredWidth();
		}
		// E.g. items totalling 900 px with 10 px padding on each side in a 400 px view: left ends
		// at 910, so maxX = 920 - 400 = 520.
		maxX = Math.max(0, left + getPaddingRight() - (r - l));
		// Clamps the current offset again in case the content got narrower.
		scrollTo(getScrollX());
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every event passes the detector once, whichever view ends up handling it.
		detector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Once a drag starts, the row takes the rest of the touch from the child under the finger.
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Claiming the touch keeps the rest of the gesture coming to this row, so the detector
		// sees every later event.
		return true;
	}
}
