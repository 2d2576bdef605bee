/*
 * Lets a list row slide its top child sideways to reveal the first child beneath it. The offset
 * field holds the top child's shift: drags change it through setOffset, which clamps it and relays
 * out the children, while settle, open and close animate it with a ValueAnimator. Because the row
 * consumes touches itself, taps and long presses are passed on to the enclosing AdapterView, which
 * is found by walking up the parents.
 */
package com.jalvovo.bloodsugar.ui.main.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.jalvovo.bloodsugar.R;

/**
 * 可侧滑的列表行：第一个子视图是底下的菜单（如删除、分享），最后一个子视图是表面。
 * 横向拖动表面露出菜单（drag_edge：right 向左拖、left 向右拖；show_mode：pull_out 菜单跟着
 * 拉出，lay_down 菜单固定在底下），超过一半松手即打开。
 * 行本身接收触摸，所以点按、长按转交给所在的 AdapterView（打开时点按表面则收起）。
 */
public class SwipeLayout extends FrameLayout {

	/**
	 * 开始打开时回调（适配器据此收起其它行）
	 */
	public interface OnStartOpenListener {
		void onStartOpen(SwipeLayout layout);
	}

	private static final int EDGE_LEFT = 0;
	private static final int EDGE_RIGHT = 1;
	private static final int MODE_LAY_DOWN = 0;
	private static final int MODE_PULL_OUT = 1;
	private static final int ANIM_DURATION = 200;

	private int dragEdge = EDGE_RIGHT;
	private int showMode = MODE_PULL_OUT;

	// 表面的水平偏移：0 为关闭
	private int offset;
	private int startOffset;
	private float downX;
	private float downY;
	private boolean dragging;
	/**
	 * touchDown lets the delayed longPress runnable act only while the finger is still down.
	 * longPressed stops ACTION_UP from also firing a click after a long press was handled.
	 */
	private boolean touchDown;
	private boolean longPressed;
	private final int touchSlop;
	private ValueAnimator animator;
	private OnStartOpenListener onStartOpenListener;

	private final Runnable longPress = new Runnable() {
		@Override
		public void run() {
			if (touchDown && !dragging) {
				longPressed = performAdapterViewItemLongClick();
			}
		}
	};

	public SwipeLayout(Context context) {
		this(context, null);
	}

	public SwipeLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwipeLayout, defStyle, 0);
			dragEdge = a.getInt(R.styleable.SwipeLayout_drag_edge, EDGE_RIGHT);
			showMode = a.getInt(R.styleable.SwipeLayout_show_mode, MODE_PULL_OUT);
			a.recycle();
		}
	}

	public void setOnStartOpenListener(OnStartOpenListener listener) {
		this.onStartOpenListener = listener;
	}

	/** 是否（部分）打开 */
	public boolean isOpen() {
		return offset != 0;
	}

	/**
	 * 平滑收起。
	 */
	public void close() {
		close(true);
	}

	/**
	 * 收起，smooth 为 false 时立即收起（列表行复用时）。
	 */
	public void close(boolean smooth) {
		// Animate only when laid out and open. Otherwise any running animation is cancelled first,
		// so its later updates cannot move the row again after offset is reset.
		if (smooth && getWidth() > 0 && offset != 0) {
			animateTo(0);
		} else {
			if (animator != null) {
				animator.cancel();
			}
			setOffset(0);
		}
	}

	private void open() {
		// The listener fires only when opening from fully closed. A drag has already made offset
		// non-zero by the time settle calls open.
		if (onStartOpenListener != null && offset == 0) {
			onStartOpenListener.onStartOpen(this);
		}
		animateTo(openOffset());
	}

	private View getSurfaceView() {
		return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
	}

	private View getBottomView() {
		return getChildCount() > 1 ? getChildAt(0) : null;
	}

	private int dragDistance() {
		View bottom = getBottomView();
		// The travel equals the bottom view's measured width: with a 120px menu, offset ranges
		// over [-120, 0] for a right drag edge and [0, 120] for a left one.
		return bottom == null ? 0 : bottom.getMeasuredWidth();
	}

	private int openOffset() {
		return dragEdge == EDGE_LEFT ? dragDistance() : -dragDistance();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// If the menu got narrower since the last layout, an open offset is pulled back to the new
		// full-open position.
		if (offset != 0 && Math.abs(offset) > dragDistance()) {
			offset = openOffset();
		}
		layoutChildrenWithOffset();
	}

	private void layoutChildrenWithOffset() {
		View surface = getSurfaceView();
		if (surface == null) {
			return;
		}
		int l = getPaddingLeft();
		int t = getPaddingTop();
		int sw = surface.getMeasuredWidth();
		int sh = surface.getMeasuredHeight();
		surface.layout(l + offset, t, l + offset + sw, t + sh);
		View bottom = getBottomView();
		if (bottom != null) {
			int bw = bottom.getMeasuredWidth();
			int bh = bottom.getMeasuredHeight();
			int bl;
			if (dragEdge == EDGE_LEFT) {
				// In pull-out mode the menu sits flush against the surface's edge and travels with
				// it; for a right edge it starts at the surface's right side. In lay-down mode it
				// is pinned to this view's padded edge and the surface uncovers it.
				bl = showMode == MODE_PULL_OUT ? l + offset - bw : l;
			} else {
				bl = showMode == MODE_PULL_OUT ? l + offset + sw : getWidth() - getPaddingRight() - bw;
			}
			bottom.layout(bl, t, bl + bw, t + bh);
			// 关闭时菜单不可见，避免透过表面显示或被点到
			bottom.setVisibility(offset == 0 ? View.INVISIBLE : View.VISIBLE);
		}
	}

	private void setOffset(int value) {
		int max = dragDistance();
		if (dragEdge == EDGE_LEFT) {
			// Clamped to [0, max] for a left edge and [-max, 0] for a right edge, so dragging the
			// wrong way or too far stops at the limit. Layout runs only on a real change.
			value = Math.max(0, Math.min(value, max));
		} else {
			value = Math.max(-max, Math.min(value, 0));
		}
		if (value != offset) {
			offset = value;
			layoutChildrenWithOffset();
			invalidate();
		}
	}

	private void animateTo(int target) {
		if (animator != null) {
			animator.cancel();
		}
		if (target == offset) {
			return;
		}
		animator = ValueAnimator.ofInt(offset, target);
		animator.setDuration(ANIM_DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setOffset((Integer) animation.getAnimatedValue());
			}
		});
		animator.start();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (getBottomView() == null || !isEnabled()) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			startOffset = offset;
			dragging = false;
			// 打开时点在表面上：交给本视图处理（收起）
			return offset != 0 && touchOnSurface(ev);
		case MotionEvent.ACTION_MOVE: {
			float dx = ev.getX() - downX;
			float dy = ev.getY() - downY;
			// A drag needs a horizontal move past the touch slop that is longer than the vertical
			// one. The parent is then asked not to intercept, so a list scroll cannot take over
			// the gesture. Returning true sends the rest of the gesture to onTouchEvent.
			if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
				dragging = true;
				requestParentDisallowIntercept();
				return true;
			}
			return dragging;
		}
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (getBottomView() == null || !isEnabled()) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			startOffset = offset;
			dragging = false;
			touchDown = true;
			longPressed = false;
			// Long press is detected here: the runnable is posted for the system long-press
			// timeout and removed on any move past the slop or when the finger lifts.
			postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
			return true;
		case MotionEvent.ACTION_MOVE: {
			float dx = ev.getX() - downX;
			float dy = ev.getY() - downY;
			if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
				dragging = true;
				requestParentDisallowIntercept();
			}
			if (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
				removeCallbacks(longPress);
			}
			if (dragging) {
				// Notifies the listener while a drag that began closed still has offset 0, that
				// is, before the surface first moves.
				if (startOffset == 0 && dx != 0 && onStartOpenListener != null && offset == 0) {
					onStartOpenListener.onStartOpen(this);
				}
				// Example: right edge, 120px menu, start 0. dx -80 gives offset -80, and dx +30 is
				// clamped to 0.
				setOffset(startOffset + (int) dx);
			}
			return true;
		}
		case MotionEvent.ACTION_UP:
			removeCallbacks(longPress);
			touchDown = false;
			if (dragging) {
				dragging = false;
				settle();
			} else if (!longPressed) {
				if (offset != 0) {
					close();
				} else {
					performAdapterViewItemClick();
				}
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			removeCallbacks(longPress);
			touchDown = false;
			if (dragging) {
				dragging = false;
				settle();
			}
			return true;
		default:
			return true;
		}
	}

	/** 拖过一半打开，否则收起 */
	private void settle() {
		int distance = dragDistance();
		// With a 120px menu, releasing at -61 opens to -120, while -60 closes. A zero-width menu
		// always closes.
		if (distance > 0 && Math.abs(offset) > distance / 2) {
			open();
		} else {
			animateTo(0);
		}
	}

	private boolean touchOnSurface(MotionEvent ev) {
		View surface = getSurfaceView();
		return surface != null && ev.getX() >= surface.getLeft() && ev.getX() < surface.getRight()
				&& ev.getY() >= surface.getTop() && ev.getY() < surface.getBottom();
	}

	private void requestParentDisallowIntercept() {
		ViewParent parent = getParent();
		if (parent != null) {
			parent.requestDisallowInterceptTouchEvent(true);
		}
	}

	/** 找到所在列表和本行 */
	private View findRowInAdapterView() {
		// Walks up until the parent is an AdapterView and returns the child directly inside it,
		// which is the row the list knows. Returns null when there is no AdapterView above.
		View child = this;
		ViewParent parent = getParent();
		while (parent instanceof View) {
			if (parent instanceof AdapterView<?>) {
				return child;
			}
			child = (View) parent;
			parent = parent.getParent();
		}
		return null;
	}

	private boolean performAdapterViewItemClick() {
		View row = findRowInAdapterView();
		if (row == null) {
			return performClick();
		}
		AdapterView<?> list = (AdapterView<?>) row.getParent();
		int position = list.getPositionForView(row);
		if (position == AdapterView.INVALID_POSITION) {
			return false;
		}
		return list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	private boolean performAdapterViewItemLongClick() {
		View row = findRowInAdapterView();
		if (row == null) {
			return performLongClick();
		}
		AdapterView<?> list = (AdapterView<?>) row.getParent();
		int position = list.getPositionForView(row);
		AdapterView.OnItemLongClickListener listener = list.getOnItemLongClickListener();
		if (position == AdapterView.INVALID_POSITION || listener == null) {
			return false;
		}
		// The listener's return value becomes longPressed, so only a handled long press suppresses
		// the click on release.
		return listener.onItemLongClick(list, row, position, list.getItemIdAtPosition(position));
	}
}
