package com.jalvovo.bloodsugar.ui.myinfo.area;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.jalvovo.bloodsugar.ui.myinfo.area.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址滚轮: shows the item views of a WheelViewAdapter in rows, the current item in the middle
 * between two lines. Dragging, flinging and tapping a row scroll it; it always comes to rest on a
 * whole item. Changes are reported to OnWheelChangedListener, drags and their end to
 * OnWheelScrollListener.
 */
public class WheelView extends View {

	/** Rows shown when setVisibleItems gets no usable value */
	private static final int DEF_VISIBLE_ITEMS = 5;

	private static final int LINE_COLOR = 0xFFD0D0D0;

	private static final int SCROLLING_DURATION = 300;

	/** Largest adapter part measured for a wrap_content width */
	private static final int MAX_MEASURED_ITEMS = 200;

	private WheelViewAdapter viewAdapter;

	private int currentItem = 0;

	private int visibleItems = DEF_VISIBLE_ITEMS;

	/**
	 * Set by setViewAdapter: the next setCurrentItem reports a change even for the same index,
	 * since the item under it is a new one.
	 */
	private boolean adapterChanged;

	/** Row height in px, -1 = to be measured */
	private int itemHeight = -1;

	/** Parent handed to the adapter; the item views are drawn by this view, never attached */
	private LinearLayout itemsParent;

	/** Item views kept for reuse, one per drawn row */
	private final List<View> recycled = new ArrayList<View>();

	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			itemHeight = -1;
			int count = getItemsCount();
			if (currentItem >= count) {
				currentItem = count > 0 ? count - 1 : 0;
			}
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	// scrolling state
	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private int scrollingOffset;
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

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		scroller = new Scroller(context);
		itemsParent = new LinearLayout(context);
		itemsParent.setOrientation(LinearLayout.VERTICAL);
		ViewConfiguration vc = ViewConfiguration.get(context);
		touchSlop = vc.getScaledTouchSlop();
		minFlingVelocity = vc.getScaledMinimumFlingVelocity();
		maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
		linePaint.setColor(LINE_COLOR);
		linePaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
	}

	// ------------------------------------------------------------------ properties

	/** Number of rows the wheel is measured for; 0 or less means the default of 5 */
	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public WheelViewAdapter getViewAdapter() {
		return viewAdapter;
	}

	/**
	 * Sets the adapter. The current index is kept (pulled back into the new list) and the next
	 * setCurrentItem reports a change even when it selects the same index.
	 */
	public void setViewAdapter(WheelViewAdapter adapter) {
		if (viewAdapter != null) {
			viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		viewAdapter = adapter;
		if (viewAdapter != null) {
			viewAdapter.registerDataSetObserver(dataObserver);
		}
		stopScrolling();
		int count = getItemsCount();
		if (currentItem >= count) {
			currentItem = count > 0 ? count - 1 : 0;
		}
		adapterChanged = true;
		itemHeight = -1;
		recycled.clear();
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Selects item index and reports it to the changing listeners (also for the same index right
	 * after a new adapter). An index outside the list is ignored.
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0 || index < 0 || index >= count) {
			return;
		}
		if (index != currentItem || adapterChanged) {
			stopScrolling();
			int old = currentItem;
			currentItem = index;
			adapterChanged = false;
			notifyChangingListeners(old, currentItem);
		}
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		if (listener != null) {
			changingListeners.add(listener);
		}
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		if (listener != null) {
			scrollingListeners.add(listener);
		}
	}

	private void notifyChangingListeners(int oldValue, int newValue) {
		for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			l.onChanged(this, oldValue, newValue);
		}
	}

	private void notifyScrollingStarted() {
		for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
			l.onScrollingStarted(this);
		}
	}

	private void notifyScrollingFinished() {
		for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
			l.onScrollingFinished(this);
		}
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : Math.max(0, viewAdapter.getItemsCount());
	}

	// ------------------------------------------------------------------ measuring

	private int getRows() {
		return visibleItems > 0 ? visibleItems : DEF_VISIBLE_ITEMS;
	}

	private int getItemHeight() {
		if (itemHeight < 0) {
			int h = 0;
			if (getItemsCount() > 0) {
				View v = prepare(viewAdapter.getItem(0, null, itemsParent));
				if (v != null) {
					int w = getWidth() - getPaddingLeft() - getPaddingRight();
					int ws = w > 0 ? MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY)
							: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
					v.measure(ws, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
					h = v.getMeasuredHeight();
				}
			}
			if (h <= 0) {
				h = (int) (36 * getResources().getDisplayMetrics().density);
			}
			itemHeight = Math.max(1, h);
		}
		return itemHeight;
	}

	/** Item views are never attached, so they get layout params here (TextView reads them when measured) */
	private View prepare(View v) {
		if (v != null && v.getLayoutParams() == null) {
			v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		return v;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxW = 0;
		int count = Math.min(getItemsCount(), MAX_MEASURED_ITEMS);
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		for (int i = 0; i < count; i++) {
			View v = prepare(viewAdapter.getItem(i, recycled.isEmpty() ? null : recycled.get(0), itemsParent));
			if (v != null) {
				if (recycled.isEmpty()) {
					recycled.add(v);
				}
				v.measure(unspecified, unspecified);
				maxW = Math.max(maxW, v.getMeasuredWidth());
			}
		}
		int width = Math.max(getSuggestedMinimumWidth(), maxW + getPaddingLeft() + getPaddingRight());
		int height = Math.max(getSuggestedMinimumHeight(),
				getItemHeight() * getRows() + getPaddingTop() + getPaddingBottom());
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		itemHeight = -1;
	}

	// ------------------------------------------------------------------ drawing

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
		float centerY = (top + bottom) / 2f;
		float halfHeight = Math.max(1f, (bottom - top) / 2f);

		canvas.save();
		canvas.clipRect(left, top, right, bottom);
		int count = getItemsCount();
		if (count > 0) {
			int half = (int) Math.ceil(halfHeight / h) + 1;
			int widthSpec = MeasureSpec.makeMeasureSpec(right - left, MeasureSpec.EXACTLY);
			int heightSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
			int slot = 0;
			for (int i = -half; i <= half; i++, slot++) {
				int index = currentItem + i;
				if (index < 0 || index >= count) {
					continue;
				}
				while (recycled.size() <= slot) {
					recycled.add(null);
				}
				View v = prepare(viewAdapter.getItem(index, recycled.get(slot), itemsParent));
				if (v == null) {
					continue;
				}
				recycled.set(slot, v);
				v.measure(widthSpec, heightSpec);
				v.layout(0, 0, right - left, h);
				float rowTop = centerY + i * h + scrollingOffset - h / 2f;
				float distance = Math.abs(rowTop + h / 2f - centerY);
				int alpha = distance < h / 2f ? 255
						: (int) (255 * (1f - 0.7f * Math.min(1f, distance / halfHeight)));
				int saved = canvas.saveLayerAlpha(left, rowTop, right, rowTop + h, alpha);
				canvas.translate(left, rowTop);
				v.draw(canvas);
				canvas.restoreToCount(saved);
			}
		}
		// selection frame
		canvas.drawLine(left, centerY - h / 2f, right, centerY - h / 2f, linePaint);
		canvas.drawLine(left, centerY + h / 2f, right, centerY + h / 2f, linePaint);
		canvas.restore();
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
		if (pos < 0) {
			shift = currentItem;
			pos = 0;
		} else if (pos >= count) {
			shift = currentItem - (count - 1);
			pos = count - 1;
		}
		scrollingOffset -= shift * h;
		// only half a row of over-scroll at either end
		int limit = h / 2;
		if (pos == 0 && scrollingOffset > limit) {
			scrollingOffset = limit;
		}
		if (pos == count - 1 && scrollingOffset < -limit) {
			scrollingOffset = -limit;
		}
		if (pos != currentItem) {
			int old = currentItem;
			currentItem = pos;
			adapterChanged = false;
			notifyChangingListeners(old, pos);
		}
		invalidate();
	}

	private void startScrolling() {
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			notifyScrollingStarted();
		}
	}

	private void finishScrolling() {
		justifying = false;
		scrollingOffset = 0;
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
			notifyScrollingFinished();
		}
		invalidate();
	}

	/** Stops a running animation at once (used when the selection is set from code) */
	private void stopScrolling() {
		if (scroller != null) {
			scroller.forceFinished(true);
		}
		scrollingOffset = 0;
		justifying = false;
		if (isScrollingPerformed && !dragging) {
			isScrollingPerformed = false;
			notifyScrollingFinished();
		}
	}

	/** Animates to the nearest whole item */
	private void justify() {
		int count = getItemsCount();
		int h = getItemHeight();
		int off = scrollingOffset;
		int dist;
		if (off > h / 2 && currentItem > 0) {
			dist = h - off;
		} else if (off < -h / 2 && currentItem < count - 1) {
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
		int maxY = currentItem * h - scrollingOffset;
		int minY = -((count - 1 - currentItem) * h + scrollingOffset);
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
		int target = currentItem - rows;
		if (target < 0) {
			rows = currentItem;
		} else if (target >= getItemsCount()) {
			rows = currentItem - (getItemsCount() - 1);
		}
		if (rows != 0) {
			animateBy(rows * h);
		}
	}
}
