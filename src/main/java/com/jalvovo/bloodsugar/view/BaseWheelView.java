package com.jalvovo.bloodsugar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.Scroller;

/**
 * 滚轮的共同部分: rows around the current item, which sits in the middle between two lines.
 * Dragging, flinging and tapping a row above or below the centre scroll the wheel; it always
 * comes to rest on a whole item. Subclasses give the items (count, row height, width, drawing)
 * and report changes and scrolls to their own listener types.
 */
public abstract class BaseWheelView extends View {

	/** Rows shown when setVisibleItems gets no usable value */
	private static final int DEF_VISIBLE_ITEMS = 5;

	private static final int LINE_COLOR = 0xFFD0D0D0;

	/** Duration of the settle / tap animation, ms */
	private static final int SCROLLING_DURATION = 300;

	protected int currentItem = 0;

	private int visibleItems = DEF_VISIBLE_ITEMS;

	/** Past either end the wheel goes on at the other one; false unless a subclass sets it */
	protected boolean isCyclic = false;

	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	// scrolling state
	private Scroller scroller;
	private VelocityTracker velocityTracker;
	/** Shift of the rows from their resting place, px */
	protected int scrollingOffset;
	private int lastScrollY;
	private boolean isScrollingPerformed;
	private boolean justifying;
	private boolean dragging;
	private boolean beingDragged;
	private float downY;
	private float lastTouchY;
	private int touchSlop;
	private int minFlingVelocity;
	private int maxFlingVelocity;

	public BaseWheelView(Context context) {
		super(context);
		init(context);
	}

	public BaseWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public BaseWheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		scroller = new Scroller(context);
		ViewConfiguration vc = ViewConfiguration.get(context);
		touchSlop = vc.getScaledTouchSlop();
		minFlingVelocity = vc.getScaledMinimumFlingVelocity();
		maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
		linePaint.setColor(LINE_COLOR);
		linePaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
	}

	// ------------------------------------------------------------------ what the subclass gives

	protected abstract int getItemsCount();

	/** Row height in px, at least 1 */
	protected abstract int getItemHeight();

	/** Width wanted for the items, without padding */
	protected abstract int getContentWidth();

	/** Draws the rows (and drawFrame) into the clipped area between left and right */
	protected abstract void drawRows(Canvas canvas, int left, int right, float centerY, float halfHeight, int h);

	/** Reports a new current item to the changing listeners */
	protected abstract void onCurrentItemChanged(int oldValue, int newValue);

	/** Reports the start (true) or the end (false) of a scroll to the scrolling listeners */
	protected abstract void onScrolling(boolean started);

	/** True when setCurrentItem must report a change even for the same index */
	protected boolean mustReportSameItem() {
		return false;
	}

	// ------------------------------------------------------------------ properties

	/** Number of rows the wheel is measured for; 0 or less means the default of 5 */
	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Selects item index and reports the change to the changing listeners. A negative index
	 * (e.g. -1 from indexOf) is ignored; an index past the end wraps on a cyclic wheel and is
	 * ignored otherwise.
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0 || index < 0) {
			return;
		}
		if (index >= count) {
			if (!isCyclic) {
				return;
			}
			index %= count;
		}
		if (index != currentItem || mustReportSameItem()) {
			stopScrolling();
			changeCurrentItem(index);
		}
		invalidate();
	}

	private void changeCurrentItem(int index) {
		int old = currentItem;
		currentItem = index;
		onCurrentItemChanged(old, index);
	}

	/** Pulls the current item back to the last one when the list got shorter; reports nothing */
	protected void clampCurrentItem() {
		int count = getItemsCount();
		if (currentItem >= count) {
			currentItem = count > 0 ? count - 1 : 0;
		}
	}

	// ------------------------------------------------------------------ measuring and drawing

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = Math.max(getSuggestedMinimumWidth(), getContentWidth() + getPaddingLeft() + getPaddingRight());
		int rows = visibleItems > 0 ? visibleItems : DEF_VISIBLE_ITEMS;
		int height = Math.max(getSuggestedMinimumHeight(),
				getItemHeight() * rows + getPaddingTop() + getPaddingBottom());
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int left = getPaddingLeft();
		int top = getPaddingTop();
		int right = getWidth() - getPaddingRight();
		int bottom = getHeight() - getPaddingBottom();
		if (right <= left || bottom <= top) {
			return;
		}
		int h = getItemHeight();
		canvas.save();
		canvas.clipRect(left, top, right, bottom);
		drawRows(canvas, left, right, (top + bottom) / 2f, Math.max(1f, (bottom - top) / 2f), h);
		canvas.restore();
	}

	/** The two lines framing the middle row */
	protected void drawFrame(Canvas canvas, int left, int right, float centerY, int h) {
		canvas.drawLine(left, centerY - h / 2f, right, centerY - h / 2f, linePaint);
		canvas.drawLine(left, centerY + h / 2f, right, centerY + h / 2f, linePaint);
	}

	/** Opacity factor of a row whose centre is distance px away from the middle (down to 0.3) */
	protected static float fade(float distance, float halfHeight) {
		return 1f - 0.7f * Math.min(1f, distance / halfHeight);
	}

	// ------------------------------------------------------------------ scrolling

	/**
	 * Moves the rows by delta px (positive = downwards, towards earlier items) and updates the
	 * current item whenever a whole row has passed the centre.
	 */
	private void doScroll(int delta) {
		int count = getItemsCount();
		if (count == 0) {
			scrollingOffset = 0;
			return;
		}
		int h = getItemHeight();
		scrollingOffset += delta;
		int shift = scrollingOffset / h;
		int pos = currentItem - shift;
		if (isCyclic) {
			pos %= count;
			if (pos < 0) {
				pos += count;
			}
		} else if (pos < 0) {
			shift = currentItem;
			pos = 0;
		} else if (pos >= count) {
			shift = currentItem - (count - 1);
			pos = count - 1;
		}
		scrollingOffset -= shift * h;
		if (!isCyclic) {
			// only half a row of over-scroll at either end
			int limit = h / 2;
			if (pos == 0 && scrollingOffset > limit) {
				scrollingOffset = limit;
			}
			if (pos == count - 1 && scrollingOffset < -limit) {
				scrollingOffset = -limit;
			}
		}
		if (pos != currentItem) {
			changeCurrentItem(pos);
		}
		invalidate();
	}

	private void startScrolling() {
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			onScrolling(true);
		}
	}

	private void finishScrolling() {
		justifying = false;
		scrollingOffset = 0;
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
			onScrolling(false);
		}
		invalidate();
	}

	/** Stops a running animation at once (used when the selection or the items are set from code) */
	protected void stopScrolling() {
		if (scroller != null) {
			scroller.forceFinished(true);
		}
		scrollingOffset = 0;
		justifying = false;
		if (isScrollingPerformed && !dragging) {
			isScrollingPerformed = false;
			onScrolling(false);
		}
	}

	/** Animates to the nearest whole item */
	private void justify() {
		int count = getItemsCount();
		int h = getItemHeight();
		int off = scrollingOffset;
		boolean canPrev = isCyclic || currentItem > 0;
		boolean canNext = isCyclic || currentItem < count - 1;
		int dist;
		if (off > h / 2 && canPrev) {
			dist = h - off;
		} else if (off < -h / 2 && canNext) {
			dist = -h - off;
		} else {
			dist = -off;
		}
		if (count > 0 && dist != 0) {
			animateBy(dist);
		} else {
			finishScrolling();
		}
	}

	private void animateBy(int dist) {
		startScrolling();
		justifying = true;
		lastScrollY = 0;
		scroller.forceFinished(true);
		scroller.startScroll(0, 0, 0, dist, SCROLLING_DURATION);
		postInvalidateOnAnimation();
	}

	private void fling(int velocityY) {
		int count = getItemsCount();
		int h = getItemHeight();
		int minY;
		int maxY;
		if (isCyclic) {
			maxY = Integer.MAX_VALUE / 2;
			minY = -maxY;
		} else {
			maxY = currentItem * h - scrollingOffset;
			minY = -((count - 1 - currentItem) * h + scrollingOffset);
		}
		justifying = false;
		lastScrollY = 0;
		scroller.forceFinished(true);
		scroller.fling(0, 0, 0, velocityY, 0, 0, minY, maxY);
		postInvalidateOnAnimation();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			int delta = y - lastScrollY;
			lastScrollY = y;
			if (delta != 0) {
				doScroll(delta);
			}
			postInvalidateOnAnimation();
		} else if (isScrollingPerformed && !dragging) {
			if (justifying) {
				finishScrolling();
			} else {
				justify();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return super.onTouchEvent(event);
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			justifying = false;
			dragging = true;
			beingDragged = false;
			downY = event.getY();
			lastTouchY = downY;
			disallowParentIntercept(true);
			return true;
		case MotionEvent.ACTION_MOVE: {
			float y = event.getY();
			if (!beingDragged && Math.abs(y - downY) > touchSlop) {
				beingDragged = true;
				lastTouchY = y;
				startScrolling();
			}
			if (beingDragged) {
				int dy = (int) (y - lastTouchY);
				if (dy != 0) {
					lastTouchY += dy;
					doScroll(dy);
				}
			}
			return true;
		}
		case MotionEvent.ACTION_UP:
			dragging = false;
			if (beingDragged) {
				velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
				int vy = (int) velocityTracker.getYVelocity();
				if (Math.abs(vy) > minFlingVelocity) {
					fling(vy);
				} else {
					justify();
				}
			} else if (isScrollingPerformed) {
				// a running animation was stopped by the touch
				justify();
			} else {
				onTap(event.getY());
				performClick();
			}
			endTouch();
			return true;
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			if (isScrollingPerformed) {
				justify();
			}
			endTouch();
			return true;
		default:
			return true;
		}
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}

	private void endTouch() {
		beingDragged = false;
		disallowParentIntercept(false);
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	private void disallowParentIntercept(boolean disallow) {
		ViewParent parent = getParent();
		if (parent != null) {
			parent.requestDisallowInterceptTouchEvent(disallow);
		}
	}

	/** A tap on a row above or below the centre scrolls that row into the middle */
	private void onTap(float y) {
		int h = getItemHeight();
		float centerY = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2f;
		int rows = Math.round((centerY - y) / h);
		if (rows == 0) {
			return;
		}
		if (!isCyclic) {
			// rows > 0 moves towards earlier items
			int target = currentItem - rows;
			if (target < 0) {
				rows = currentItem;
			} else if (target >= getItemsCount()) {
				rows = currentItem - (getItemsCount() - 1);
			}
		}
		if (rows != 0) {
			animateBy(rows * h);
		}
	}
}
