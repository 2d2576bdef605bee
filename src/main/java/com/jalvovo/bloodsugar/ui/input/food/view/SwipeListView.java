/*
 * Splits each touch gesture between row swiping and normal list handling. onInterceptTouchEvent
 * records the down point and touched row, and either swallows a tap that only closes the open row
 * or takes over once horizontal movement passes the touch slop. onTouchEvent then scrolls the row,
 * clamped to 0..rightViewWidth, and on release animates it fully open or shut with scrollRow.
 * touchRow, openRow and the swiping and swallow flags carry one gesture's state between both
 * methods. The recycler listener resets rows moved to the scrap heap, so a reused view never
 * appears half open.
 */
package com.jalvovo.bloodsugar.ui.input.food.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.jalvovo.bloodsugar.R;

/**
 * 行可左滑的列表：行布局是横向的 item_left（占满宽度）+ item_right（宽 getRightViewWidth()），
 * 向左滑动一行露出右侧按钮，超过一半松手即停在打开位置；同一时间只开一行，点别处先收起。
 * 右侧宽度取布局属性 right_width（R.styleable.swipelistviewstyle），默认 80dp。
 */
public class SwipeListView extends ListView {

	private static final int DEFAULT_RIGHT_WIDTH_DP = 80;
	private static final int ANIM_DURATION = 200;

	private int rightViewWidth;
	private final int touchSlop;

	private View openRow;
	private View touchRow;
	private float downX;
	private float downY;
	private int startScroll;
	private boolean swiping;
	private boolean swallow;

	public SwipeListView(Context context) {
		this(context, null);
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public SwipeListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 80dp converted to pixels with rounding: at density 3.0 this gives 80*3+0.5 = 240.5,
		// truncated to 240.
		int def = (int) (DEFAULT_RIGHT_WIDTH_DP * context.getResources().getDisplayMetrics().density + 0.5f);
		rightViewWidth = def;
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.swipelistviewstyle);
			// The layout attribute replaces the default only when it is set; otherwise
			// getDimensionPixelSize returns def.
			rightViewWidth = a.getDimensionPixelSize(R.styleable.swipelistviewstyle_right_width, def);
			a.recycle();
		}
		setRecyclerListener(new RecyclerListener() {
			@Override
			public void onMovedToScrapHeap(View view) {
				// 复用前收回滑开的行
				if (view.getScrollX() != 0) {
					view.scrollTo(0, 0);
				}
				if (view == openRow) {
					openRow = null;
				}
			}
		});
	}

	/**
	 * 右侧按钮区的宽度（像素）。
	 */
	public int getRightViewWidth() {
		return rightViewWidth;
	}

	/**
	 * 收起已打开的行。
	 */
	public void hideRight() {
		if (openRow != null) {
			scrollRow(openRow, 0);
			openRow = null;
		}
	}

	private View rowAt(float x, float y) {
		int position = pointToPosition((int) x, (int) y);
		if (position == INVALID_POSITION) {
			return null;
		}
		// pointToPosition gives an adapter position, and subtracting the first visible position
		// turns it into a child index, e.g. position 12 with first visible 10 is child 2.
		return getChildAt(position - getFirstVisiblePosition());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			swiping = false;
			swallow = false;
			touchRow = rowAt(downX, downY);
			startScroll = touchRow != null ? touchRow.getScrollX() : 0;
			if (openRow != null) {
				// Only a touch on the open row within its rightmost rightViewWidth pixels, where
				// the revealed buttons sit, is let through to them.
				boolean onOpenButton = touchRow == openRow && downX >= getWidth() - rightViewWidth;
				if (!onOpenButton) {
					// 点别处只收起打开的行
					hideRight();
					swallow = true;
					// Returning true sends the rest of the gesture to onTouchEvent, where swallow
					// consumes it up to ACTION_UP or ACTION_CANCEL so the tap does not also click
					// a row.
					return true;
				}
			}
			break;
		case MotionEvent.ACTION_MOVE: {
			float dx = ev.getX() - downX;
			float dy = ev.getY() - downY;
			// Horizontal travel must both exceed the slop and beat vertical travel, so vertical
			// drags still scroll the list.
			if (touchRow != null && !swiping && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
				swiping = true;
				getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			}
			break;
		}
		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (swallow) {
			if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
				swallow = false;
			}
			return true;
		}
		int action = ev.getActionMasked();
		// Move events skip onInterceptTouchEvent when no child took the down, so the swipe start
		// has to be detected here as well.
		if (!swiping && action == MotionEvent.ACTION_MOVE && touchRow != null) {
			float dx = ev.getX() - downX;
			float dy = ev.getY() - downY;
			if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
				swiping = true;
				getParent().requestDisallowInterceptTouchEvent(true);
				// 取消列表自己的按下、长按
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
			}
		}
		if (!swiping) {
			return super.onTouchEvent(ev);
		}
		switch (action) {
		case MotionEvent.ACTION_MOVE: {
			// With an open row (startScroll 240), moving the finger 100px right gives 140;
			// dragging a closed row 300px left gives 300, clamped to 240.
			int scroll = startScroll - (int) (ev.getX() - downX);
			touchRow.scrollTo(Math.max(0, Math.min(scroll, rightViewWidth)), 0);
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			swiping = false;
			// With a width of 240, releasing at 121 snaps the row open and releasing at 120 snaps
			// it shut.
			if (touchRow.getScrollX() > rightViewWidth / 2) {
				scrollRow(touchRow, rightViewWidth);
				openRow = touchRow;
			} else {
				scrollRow(touchRow, 0);
				// Dragging the open row back closed must clear openRow, or the next tap would try
				// to hide an already closed row.
				if (openRow == touchRow) {
					openRow = null;
				}
			}
			break;
		default:
			break;
		}
		return true;
	}

	private void scrollRow(final View row, int target) {
		int from = row.getScrollX();
		if (from == target) {
			return;
		}
		ValueAnimator animator = ValueAnimator.ofInt(from, target);
		animator.setDuration(ANIM_DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				row.scrollTo((Integer) animation.getAnimatedValue(), 0);
			}
		});
		animator.start();
	}
}
