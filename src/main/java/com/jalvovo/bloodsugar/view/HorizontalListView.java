/*
 * An AdapterView that measures every adapter item along the main axis into starts and lengths,
 * then uses these and one scroll offset to lay out only the items that overlap the viewport. On
 * every layout pass all children go into per-view-type queues, and each item is asked from the
 * adapter again with a queued view as convertView. Dragging changes scroll directly. On release, a
 * fast swipe starts a Scroller fling that computeScroll feeds through scrollToPosition, and a
 * release without a drag becomes an item click. Changes to the data, the adapter or the
 * orientation mark the sizes stale, so the next layout measures everything again.
 */
package com.jalvovo.bloodsugar.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import com.jalvovo.bloodsugar.R;

import java.util.ArrayDeque;

/**
 * 可横向（或纵向）排列的列表：按适配器的顺序一项接一项排开，可拖动、快速滑动，点击项回调
 * OnItemClickListener；setSelection 把该项滚到可见处。只创建可见的项，移出的项复用。
 * 布局属性 android:orientation（R.styleable.TwoWayView）决定初始方向，默认横向。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	/**
	 * 排列方向
	 */
	public enum Orientation {
		HORIZONTAL, VERTICAL
	}

	private ListAdapter adapter;
	private Orientation orientation = Orientation.HORIZONTAL;
	/**
	 * Both callbacks mark the sizes stale; onLayout then recycles, remeasures and clamps scroll to
	 * the new total length.
	 */
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			sizesValid = false;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			sizesValid = false;
			requestLayout();
			invalidate();
		}
	};

	// 各项在主方向上的起点和长度
	private int[] starts = new int[0];
	/**
	 * starts[i] is the sum of the lengths before item i. Example: lengths 100, 150, 80 give starts
	 * 0, 100, 250 and totalLength 330.
	 */
	private int[] lengths = new int[0];
	private int totalLength;
	/**
	 * Also decides whether recycleChildren may keep old child views for reuse.
	 */
	private boolean sizesValid;

	// 当前滚动距离（主方向）
	private int scroll;
	/**
	 * selectedPosition only drives setSelected on the child; pendingSelection is used once by the
	 * next onLayout and then cleared.
	 */
	private int selectedPosition = INVALID_POSITION;
	private int pendingSelection = INVALID_POSITION;
	/**
	 * Adapter position of child 0; getSelectedView and clickAt turn a child index into a position
	 * with it.
	 */
	private int firstPosition;

	/**
	 * Queues of detached views keyed by getItemViewType; negative types are never stored or handed
	 * out.
	 */
	private final SparseArray<ArrayDeque<View>> recycler = new SparseArray<ArrayDeque<View>>();

	private final Scroller scroller;
	private VelocityTracker velocityTracker;
	private final int touchSlop;
	private final int minFling;
	private final int maxFling;
	private float downMain;
	private float lastMain;
	/**
	 * Shared by onInterceptTouchEvent and onTouchEvent, so a drag detected in one carries over to
	 * the other.
	 */
	private boolean dragging;

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HorizontalListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TwoWayView, defStyle, 0);
			int value = a.getInt(R.styleable.TwoWayView_android_orientation, 0);
			a.recycle();
			// Value 1 of android:orientation is vertical; anything else, including a missing
			// attribute, stays horizontal.
			orientation = value == 1 ? Orientation.VERTICAL : Orientation.HORIZONTAL;
		}
		ViewConfiguration vc = ViewConfiguration.get(context);
		touchSlop = vc.getScaledTouchSlop();
		minFling = vc.getScaledMinimumFlingVelocity();
		maxFling = vc.getScaledMaximumFlingVelocity();
		scroller = new Scroller(context);
		setWillNotDraw(false);
		setClickable(true);
	}

	public void setOrientation(Orientation orientation) {
		if (orientation != null && this.orientation != orientation) {
			this.orientation = orientation;
			sizesValid = false;
			// Offsets along the old axis mean nothing on the new one, so scrolling starts again
			// from 0.
			scroll = 0;
			requestLayout();
		}
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		// Views from the previous adapter are dropped and the recycler cleared, so none of them is
		// passed as convertView to the new adapter.
		removeAllViewsInLayout();
		recycler.clear();
		scroll = 0;
		sizesValid = false;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		if (selectedPosition == INVALID_POSITION) {
			return null;
		}
		// getChildAt returns null when the selected item is not on screen, because the index then
		// falls outside the children.
		return getChildAt(selectedPosition - firstPosition);
	}

	/**
	 * 选中一项并把它滚到可见处（尽量放在开头）。
	 */
	@Override
	public void setSelection(int position) {
		// A position past the end is still stored, but onLayout only scrolls to it when it is
		// below the item count.
		if (position < 0) {
			return;
		}
		selectedPosition = position;
		pendingSelection = position;
		// The scroll happens in onLayout: scroll becomes starts[position] and is then clamped to
		// maxScroll, so an item near the end ends up visible but not at the start.
		requestLayout();
	}

	private boolean horizontal() {
		return orientation == Orientation.HORIZONTAL;
	}

	private int viewportLength() {
		return horizontal() ? getWidth() - getPaddingLeft() - getPaddingRight()
				: getHeight() - getPaddingTop() - getPaddingBottom();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// 交叉方向不定时按第一项的大小
		if (adapter != null && adapter.getCount() > 0
				&& ((horizontal() && heightMode != MeasureSpec.EXACTLY) || (!horizontal() && widthMode != MeasureSpec.EXACTLY))) {
			View child = obtainView(0);
			measureChild(child, horizontal() ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED) : widthMeasureSpec,
					horizontal() ? heightMeasureSpec : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			if (horizontal()) {
				int h = child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
				// AT_MOST caps the child size plus padding at the available size; UNSPECIFIED
				// takes it as is.
				height = heightMode == MeasureSpec.AT_MOST ? Math.min(h, height) : h;
			} else {
				int w = child.getMeasuredWidth() + getPaddingLeft() + getPaddingRight();
				width = widthMode == MeasureSpec.AT_MOST ? Math.min(w, width) : w;
			}
			// The view used for measuring goes back to the recycler, so the first layout can reuse
			// it.
			recycle(0, child);
		}
		setMeasuredDimension(width, height);
	}

	private void measureItem(View child) {
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		if (lp == null) {
			lp = generateDefaultLayoutParams();
			child.setLayoutParams(lp);
		}
		int crossSize = horizontal() ? getHeight() - getPaddingTop() - getPaddingBottom()
				: getWidth() - getPaddingLeft() - getPaddingRight();
		crossSize = Math.max(crossSize, 0);
		int mainSpec;
		int crossSpec;
		int mainLp = horizontal() ? lp.width : lp.height;
		int crossLp = horizontal() ? lp.height : lp.width;
		// A positive main-axis size is used exactly. WRAP_CONTENT and MATCH_PARENT both measure
		// unbounded, so the item takes its natural length.
		mainSpec = mainLp > 0 ? MeasureSpec.makeMeasureSpec(mainLp, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		if (crossLp > 0) {
			crossSpec = MeasureSpec.makeMeasureSpec(crossLp, MeasureSpec.EXACTLY);
		} else if (crossLp == ViewGroup.LayoutParams.MATCH_PARENT) {
			crossSpec = MeasureSpec.makeMeasureSpec(crossSize, MeasureSpec.EXACTLY);
		} else {
			crossSpec = MeasureSpec.makeMeasureSpec(crossSize, MeasureSpec.AT_MOST);
		}
		if (horizontal()) {
			child.measure(mainSpec, crossSpec);
		} else {
			child.measure(crossSpec, mainSpec);
		}
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return horizontal() ? new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
				: new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	private View obtainView(int position) {
		int type = adapter.getItemViewType(position);
		View convert = null;
		// Polls a reusable view of the same type; the adapter may reuse it or ignore it.
		if (type >= 0) {
			ArrayDeque<View> queue = recycler.get(type);
			if (queue != null) {
				convert = queue.poll();
			}
		}
		View child = adapter.getView(position, convert, this);
		if (child.getLayoutParams() == null) {
			child.setLayoutParams(generateDefaultLayoutParams());
		}
		return child;
	}

	private void recycle(int position, View child) {
		int type = adapter.getItemViewType(position);
		if (type < 0) {
			return;
		}
		ArrayDeque<View> queue = recycler.get(type);
		if (queue == null) {
			queue = new ArrayDeque<View>();
			recycler.put(type, queue);
		}
		queue.offer(child);
	}

	/** 量出所有项在主方向上的长度 */
	private void computeSizes() {
		// Calls getView for every item, not only the visible ones. Each view goes back to the
		// recycler after being measured.
		int count = adapter == null ? 0 : adapter.getCount();
		starts = new int[count];
		lengths = new int[count];
		int pos = 0;
		for (int i = 0; i < count; i++) {
			View child = obtainView(i);
			measureItem(child);
			starts[i] = pos;
			lengths[i] = horizontal() ? child.getMeasuredWidth() : child.getMeasuredHeight();
			pos += lengths[i];
			recycle(i, child);
		}
		totalLength = pos;
		sizesValid = true;
	}

	private int maxScroll() {
		// Example: totalLength 330 and viewport 200 give 130; content shorter than the viewport
		// gives 0.
		return Math.max(0, totalLength - viewportLength());
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (adapter == null) {
			removeAllViewsInLayout();
			return;
		}
		// Remeasures when the view's bounds changed, the data changed, or the item count no longer
		// matches the arrays.
		if (changed || !sizesValid || starts.length != adapter.getCount()) {
			// 旧的子视图回收后重新量
			recycleChildren();
			computeSizes();
		}
		if (pendingSelection != INVALID_POSITION && pendingSelection < starts.length) {
			scroll = starts[pendingSelection];
			pendingSelection = INVALID_POSITION;
		}
		// Keeps scroll in 0..maxScroll after a data change, a resize or a pending selection.
		scroll = Math.max(0, Math.min(scroll, maxScroll()));
		layoutChildren();
	}

	private void recycleChildren() {
		for (int i = getChildCount() - 1; i >= 0; i--) {
			int position = firstPosition + i;
			View child = getChildAt(i);
			// Old children are reused only while sizes are valid and the position still exists.
			// After a data change they are dropped and the whole recycler is cleared, because
			// their types may no longer match.
			if (sizesValid && position < (adapter == null ? 0 : adapter.getCount())) {
				recycle(position, child);
			}
		}
		removeAllViewsInLayout();
		if (!sizesValid) {
			recycler.clear();
		}
	}

	private void layoutChildren() {
		// Every pass detaches all children and adds back the visible ones, so no child stays
		// attached from one scroll step to the next.
		recycleChildren();
		int count = starts.length;
		int viewport = viewportLength();
		int first = 0;
		// Skips items that end at or before scroll. Example: starts 0, 100, 250, lengths 100, 150,
		// 80, scroll 120, viewport 200. Item 0 ends at 100 and is skipped, so first is 1; items 1
		// and 2 start before 320 and are laid out, item 1 at mainStart -20.
		while (first < count && starts[first] + lengths[first] <= scroll) {
			first++;
		}
		firstPosition = first;
		for (int i = first; i < count && starts[i] < scroll + viewport; i++) {
			View child = obtainView(i);
			// Added without requesting a new layout, then measured against the current cross size
			// before being placed.
			addViewInLayout(child, -1, child.getLayoutParams(), true);
			measureItem(child);
			int mainStart = starts[i] - scroll;
			if (horizontal()) {
				int left = getPaddingLeft() + mainStart;
				int top = getPaddingTop();
				child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			} else {
				int left = getPaddingLeft();
				int top = getPaddingTop() + mainStart;
				child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			}
			child.setSelected(i == selectedPosition);
		}
		invalidate();
	}

	private void scrollToPosition(int newScroll) {
		// Clamps to 0..maxScroll and relays out only when the value actually changes.
		newScroll = Math.max(0, Math.min(newScroll, maxScroll()));
		if (newScroll != scroll) {
			scroll = newScroll;
			layoutChildren();
		}
	}

	private float mainCoord(MotionEvent ev) {
		return horizontal() ? ev.getX() : ev.getY();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downMain = lastMain = mainCoord(ev);
			// A down during a running fling stops it and counts as a drag at once, so the gesture
			// is taken from the children.
			dragging = !scroller.isFinished();
			scroller.forceFinished(true);
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(mainCoord(ev) - downMain) > touchSlop) {
				dragging = true;
				lastMain = mainCoord(ev);
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		default:
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downMain = lastMain = mainCoord(ev);
			// Keeps a drag already found by onInterceptTouchEvent. The fling check only matters
			// when this view gets the down itself.
			dragging = dragging || !scroller.isFinished();
			scroller.forceFinished(true);
			return true;
		case MotionEvent.ACTION_MOVE: {
			float now = mainCoord(ev);
			if (!dragging && Math.abs(now - downMain) > touchSlop) {
				dragging = true;
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			if (dragging) {
				// Moving the finger towards the start raises scroll. Example: lastMain 300 and now
				// 280 add 20.
				scrollToPosition(scroll + (int) (lastMain - now));
				lastMain = now;
			}
			return true;
		}
		case MotionEvent.ACTION_UP:
			if (dragging) {
				velocityTracker.computeCurrentVelocity(1000, maxFling);
				float v = horizontal() ? velocityTracker.getXVelocity() : velocityTracker.getYVelocity();
				if (Math.abs(v) > minFling) {
					// The fling runs in scroll units on the Scroller's x axis for either
					// orientation, limited to 0..maxScroll. The velocity is negated because
					// content moves opposite to the scroll offset.
					scroller.fling(scroll, 0, (int) -v, 0, 0, maxScroll(), 0, 0);
					postInvalidateOnAnimation();
				}
			} else {
				clickAt(ev.getX(), ev.getY());
			}
			endTouch();
			return true;
		case MotionEvent.ACTION_CANCEL:
			endTouch();
			return true;
		default:
			return true;
		}
	}

	private void endTouch() {
		dragging = false;
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	private void clickAt(float x, float y) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Child bounds and event coordinates are both relative to this view, so they compare
			// directly.
			if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
				int position = firstPosition + i;
				performItemClick(child, position, adapter.getItemId(position));
				return;
			}
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			// Each fling frame goes through scrollToPosition, which clamps and lays out the
			// children again.
			scrollToPosition(scroller.getCurrX());
			postInvalidateOnAnimation();
		}
	}
}
