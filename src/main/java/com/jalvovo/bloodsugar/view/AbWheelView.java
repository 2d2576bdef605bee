package com.jalvovo.bloodsugar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.Scroller;

import com.jalvovo.bloodsugar.view.adapter.AbWheelAdapter;
import com.jalvovo.bloodsugar.view.listener.AbOnWheelChangedListener;
import com.jalvovo.bloodsugar.view.listener.AbOnWheelScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件: draws the items of an AbWheelAdapter as text on the canvas, the current item in
 * the middle with an optional unit label after it. Dragging, flinging and tapping an upper or
 * lower row scroll the wheel; it always comes to rest on a whole item.
 */
public class AbWheelView extends View {

	/** Rows shown when setVisibleItems gets no usable value */
	private static final int DEF_VISIBLE_ITEMS = 5;

	/** Default text size of values and label, in sp */
	private static final int DEF_TEXT_SIZE = 20;

	private static final int DEF_TEXT_COLOR = 0xF0000000;

	private static final int LINE_COLOR = 0xFFD0D0D0;

	/** Duration of the settle / tap animation, ms */
	private static final int SCROLLING_DURATION = 300;

	/** Largest adapter part measured for the width */
	private static final int MAX_MEASURED_ITEMS = 1000;

	private AbWheelAdapter adapter;

	private int currentItem = 0;

	private int visibleItems = DEF_VISIBLE_ITEMS;

	private boolean isCyclic = false;

	private String label;

	private final TextPaint valuePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

	private final TextPaint itemsPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

	private final TextPaint labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private int valueTextColor = DEF_TEXT_COLOR;

	/** Widest value text in px, -1 = to be measured */
	private int maxValueWidth = -1;

	private final List<AbOnWheelChangedListener> changingListeners = new ArrayList<AbOnWheelChangedListener>();

	private final List<AbOnWheelScrollListener> scrollingListeners = new ArrayList<AbOnWheelScrollListener>();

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

	public AbWheelView(Context context) {
		super(context);
		init(context);
	}

	public AbWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public AbWheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		scroller = new Scroller(context);
		ViewConfiguration vc = ViewConfiguration.get(context);
		touchSlop = vc.getScaledTouchSlop();
		minFlingVelocity = vc.getScaledMinimumFlingVelocity();
		maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
		valuePaint.setTextAlign(Paint.Align.CENTER);
		itemsPaint.setTextAlign(Paint.Align.CENTER);
		labelPaint.setTextAlign(Paint.Align.LEFT);
		valuePaint.setTextSize(sp(DEF_TEXT_SIZE));
		itemsPaint.setTextSize(sp(DEF_TEXT_SIZE));
		labelPaint.setTextSize(sp(DEF_TEXT_SIZE));
		valuePaint.setColor(DEF_TEXT_COLOR);
		itemsPaint.setColor(DEF_TEXT_COLOR);
		labelPaint.setColor(DEF_TEXT_COLOR);
		linePaint.setColor(LINE_COLOR);
		linePaint.setStrokeWidth(Math.max(1f, dp(1)));
	}

	private float sp(int value) {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		return value * dm.scaledDensity;
	}

	private float dp(int value) {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		return value * dm.density;
	}

	// ------------------------------------------------------------------ properties

	public AbWheelAdapter getAdapter() {
		return adapter;
	}

	/**
	 * Sets the adapter. The current index is kept, pulled back to the last item when the new
	 * adapter is shorter; no change is reported for that.
	 */
	public void setAdapter(AbWheelAdapter adapter) {
		this.adapter = adapter;
		stopScrolling();
		int count = getItemsCount();
		if (currentItem >= count) {
			currentItem = count > 0 ? count - 1 : 0;
		}
		if (currentItem < 0) {
			currentItem = 0;
		}
		maxValueWidth = -1;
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
		if (index != currentItem) {
			stopScrolling();
			int old = currentItem;
			currentItem = index;
			notifyChangingListeners(old, currentItem);
		}
		invalidate();
	}

	public boolean isCyclic() {
		return isCyclic;
	}

	/** 可循环滚动 */
	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	/** Number of rows the wheel is measured for */
	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	/** Unit shown after the middle value, e.g. "CM" */
	public void setLabel(String label) {
		this.label = label;
		requestLayout();
		invalidate();
	}

	public void setLabelTextColor(int color) {
		labelPaint.setColor(color);
		invalidate();
	}

	/** Label text size in sp */
	public void setLabelTextSize(int size) {
		labelPaint.setTextSize(sp(size));
		requestLayout();
		invalidate();
	}

	public void setValueTextColor(int color) {
		valueTextColor = color;
		valuePaint.setColor(color);
		invalidate();
	}

	/** Value text size in sp */
	public void setValueTextSize(int size) {
		valuePaint.setTextSize(sp(size));
		itemsPaint.setTextSize(sp(size));
		maxValueWidth = -1;
		requestLayout();
		invalidate();
	}

	public void addChangingListener(AbOnWheelChangedListener listener) {
		if (listener != null) {
			changingListeners.add(listener);
		}
	}

	public void addScrollingListener(AbOnWheelScrollListener listener) {
		if (listener != null) {
			scrollingListeners.add(listener);
		}
	}

	private void notifyChangingListeners(int oldValue, int newValue) {
		for (AbOnWheelChangedListener l : new ArrayList<AbOnWheelChangedListener>(changingListeners)) {
			l.onChanged(this, oldValue, newValue);
		}
	}

	private void notifyScrollingStarted() {
		for (AbOnWheelScrollListener l : new ArrayList<AbOnWheelScrollListener>(scrollingListeners)) {
			l.onScrollingStarted(this);
		}
	}

	private void notifyScrollingFinished() {
		for (AbOnWheelScrollListener l : new ArrayList<AbOnWheelScrollListener>(scrollingListeners)) {
			l.onScrollingFinished(this);
		}
	}

	private int getItemsCount() {
		return adapter == null ? 0 : Math.max(0, adapter.getItemsCount());
	}

	private String getItemText(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return null;
		}
		if (isCyclic) {
			index %= count;
			if (index < 0) {
				index += count;
			}
		} else if (index < 0 || index >= count) {
			return null;
		}
		return adapter.getItem(index);
	}

	// ------------------------------------------------------------------ measuring

	private int getRows() {
		return visibleItems > 0 ? visibleItems : DEF_VISIBLE_ITEMS;
	}

	private int getItemHeight() {
		Paint.FontMetrics v = valuePaint.getFontMetrics();
		Paint.FontMetrics l = labelPaint.getFontMetrics();
		float text = Math.max(v.descent - v.ascent, l.descent - l.ascent);
		return Math.max(1, (int) Math.ceil(text + 2 * dp(6)));
	}

	private int getMaxValueWidth() {
		if (maxValueWidth < 0) {
			float max = 0;
			int count = Math.min(getItemsCount(), MAX_MEASURED_ITEMS);
			for (int i = 0; i < count; i++) {
				String s = adapter.getItem(i);
				if (s != null) {
					max = Math.max(max, valuePaint.measureText(s));
				}
			}
			if (adapter != null && adapter.getMaximumLength() > 0) {
				max = Math.max(max, valuePaint.measureText("0") * adapter.getMaximumLength());
			}
			maxValueWidth = (int) Math.ceil(max);
		}
		return maxValueWidth;
	}

	private float getLabelWidth() {
		return label == null || label.length() == 0 ? 0 : labelPaint.measureText(label);
	}

	private float getLabelGap() {
		return label == null || label.length() == 0 ? 0 : dp(4);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getPaddingLeft() + getPaddingRight() + getMaxValueWidth()
				+ (int) Math.ceil(getLabelGap() + getLabelWidth()) + (int) (2 * dp(10));
		int height = getPaddingTop() + getPaddingBottom() + getItemHeight() * getRows();
		width = Math.max(width, getSuggestedMinimumWidth());
		height = Math.max(height, getSuggestedMinimumHeight());
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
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

		// value column and label are centred together
		float valueW = getMaxValueWidth();
		float gap = getLabelGap();
		float blockW = valueW + gap + getLabelWidth();
		float blockLeft = left + ((right - left) - blockW) / 2f;
		float valueX = blockLeft + valueW / 2f;

		canvas.save();
		canvas.clipRect(left, top, right, bottom);

		// selection frame
		canvas.drawLine(left, centerY - h / 2f, right, centerY - h / 2f, linePaint);
		canvas.drawLine(left, centerY + h / 2f, right, centerY + h / 2f, linePaint);

		if (getItemsCount() > 0) {
			int half = (int) Math.ceil(halfHeight / h) + 1;
			Paint.FontMetrics fm = valuePaint.getFontMetrics();
			float textOffset = -(fm.ascent + fm.descent) / 2f;
			int baseAlpha = (valueTextColor >>> 24);
			for (int i = -half; i <= half; i++) {
				String text = getItemText(currentItem + i);
				if (text == null) {
					continue;
				}
				float rowCenter = centerY + i * h + scrollingOffset;
				float distance = Math.abs(rowCenter - centerY);
				TextPaint paint;
				if (distance < h / 2f) {
					paint = valuePaint;
				} else {
					paint = itemsPaint;
					float factor = 1f - 0.7f * Math.min(1f, distance / halfHeight);
					int alpha = (int) (baseAlpha * factor);
					paint.setColor((valueTextColor & 0x00FFFFFF) | (Math.max(0, Math.min(255, alpha)) << 24));
				}
				canvas.drawText(text, valueX, rowCenter + textOffset, paint);
			}
		}

		if (label != null && label.length() > 0) {
			Paint.FontMetrics lm = labelPaint.getFontMetrics();
			canvas.drawText(label, blockLeft + valueW + gap, centerY - (lm.ascent + lm.descent) / 2f, labelPaint);
		}
		canvas.restore();
	}

	// ------------------------------------------------------------------ scrolling

	/**
	 * Moves the items by delta px (positive = downwards, towards earlier items) and updates the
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
			int old = currentItem;
			currentItem = pos;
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
