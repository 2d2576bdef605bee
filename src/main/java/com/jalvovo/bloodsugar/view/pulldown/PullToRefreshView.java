/*
 * Wraps one AdapterView child in a vertical LinearLayout and moves all the content by changing the
 * top margin of a header bar placed at index 0. At rest that margin is minus the header height,
 * which hides the header above the view. A downward drag raises the margin toward zero to show the
 * header; an upward drag pushes it below that value, so the whole column shifts up and the footer
 * bar, added last in onFinishInflate, slides in at the bottom. onInterceptTouchEvent takes a
 * gesture from the list only when isRefreshViewScroll allows it, and that method also records the
 * direction in pullState. onTouchEvent turns each move into a margin change and, on release,
 * either starts a refresh and calls the listener or snaps back.
 */
package com.jalvovo.bloodsugar.view.pulldown;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;

/**
 * 包住一个列表/网格（布局里的子视图）的容器：内容在顶部时下拉出刷新头，松手回调
 * onHeaderRefresh；内容在底部时上拉出加载尾（showFooter() 后才有），松手回调 onFooterRefresh。
 * 刷新结束分别调用 onHeaderRefreshComplete / onFooterRefreshComplete 收起。
 */
public class PullToRefreshView extends LinearLayout {

	/**
	 * 下拉刷新回调
	 */
	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	/**
	 * 上拉加载回调
	 */
	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	/**
	 * States shared by headerState and footerState; while either is REFRESHING,
	 * isRefreshViewScroll refuses to intercept and onTouchEvent consumes events without moving
	 * anything.
	 */
	private static final int PULL_TO_REFRESH = 2;
	private static final int RELEASE_TO_REFRESH = 3;
	private static final int REFRESHING = 4;

	/**
	 * Only isRefreshViewScroll sets pullState, and it keeps its last value between gestures; the
	 * field starts at 0, which is PULL_UP_STATE.
	 */
	private static final int PULL_UP_STATE = 0;
	private static final int PULL_DOWN_STATE = 1;

	// 手指移动距离与露出距离之比
	private static final float RATIO = 2f;

	private View headerView;
	private ImageView headerArrow;
	private TextView headerText;
	private TextView headerUpdated;
	/**
	 * Natural header height, measured once in init; it is both the hidden margin and the unit for
	 * the header and footer release thresholds.
	 */
	private int headerHeight;
	private int headerState = PULL_TO_REFRESH;

	private View footerView;
	private ImageView footerArrow;
	private TextView footerText;
	private int footerHeight;
	private int footerState = PULL_TO_REFRESH;
	/**
	 * Defaults to true, so after inflation the footer is visible unless hideFooter is called.
	 */
	private boolean footerEnabled = true;

	/**
	 * The first AdapterView child found after inflation; while it is null, isRefreshViewScroll
	 * never lets this view take a drag.
	 */
	private AdapterView<?> adapterView;
	private int pullState;
	/**
	 * downY anchors the whole-gesture slop test in onInterceptTouchEvent, while lastY gives the
	 * per-event deltas in onTouchEvent.
	 */
	private float downY;
	private float lastY;
	private final int touchSlop;

	private OnHeaderRefreshListener onHeaderRefreshListener;
	private OnFooterRefreshListener onFooterRefreshListener;

	public PullToRefreshView(Context context) {
		super(context);
		// touchSlop is final, so each constructor must set it before init runs.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		init();
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		headerView = buildBar(true);
		headerHeight = measureHeight(headerView);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
		// A negative top margin equal to the height puts the header just above the visible area,
		// and index 0 keeps it ahead of any inflated children.
		lp.topMargin = -headerHeight;
		addView(headerView, 0, lp);
	}

	/** 刷新头/加载尾：箭头 + 提示文字（头部还有更新时间） */
	private View buildBar(boolean header) {
		Context context = getContext();
		int padding = dp(10);
		LinearLayout bar = new LinearLayout(context);
		bar.setOrientation(HORIZONTAL);
		bar.setGravity(Gravity.CENTER);
		bar.setPadding(padding, padding, padding, padding);
		ImageView arrow = new ImageView(context);
		arrow.setImageResource(R.drawable.pull_down_arrow);
		LayoutParams arrowLp = new LayoutParams(dp(20), dp(20));
		arrowLp.rightMargin = padding;
		bar.addView(arrow, arrowLp);
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		texts.setGravity(Gravity.CENTER_HORIZONTAL);
		TextView text = new TextView(context);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		text.setTextColor(getResources().getColor(R.color.widget_pull_text));
		texts.addView(text);
		bar.addView(texts);
		if (header) {
			headerArrow = arrow;
			headerText = text;
			text.setText(R.string.xlistview_header_hint_normal);
			headerUpdated = new TextView(context);
			headerUpdated.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			headerUpdated.setTextColor(getResources().getColor(R.color.widget_pull_text));
			headerUpdated.setVisibility(View.GONE);
			texts.addView(headerUpdated);
		} else {
			footerArrow = arrow;
			footerText = text;
			arrow.setRotation(180);
			text.setText(R.string.xlistview_footer_hint_normal);
		}
		return bar;
	}

	private int dp(int value) {
		// Adding 0.5 before truncating rounds to the nearest pixel; at density 3, dp(10) is 30 and
		// dp(20) is 60.
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	private int measureHeight(View v) {
		// UNSPECIFIED specs let the bar report its natural size before any layout pass, so the
		// header and footer heights are known up front.
		v.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		return v.getMeasuredHeight();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The footer is built here rather than in init so it comes after the XML children and ends
		// up as the last child; until inflation finishes footerView is null, which is why
		// showFooter and hideFooter check for it.
		footerView = buildBar(false);
		footerHeight = measureHeight(footerView);
		addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, footerHeight));
		footerView.setVisibility(footerEnabled ? View.VISIBLE : View.GONE);
		// Only the first AdapterView child is tracked; any later ones are ignored.
		findAdapterView();
	}

	private void findAdapterView() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof AdapterView<?>) {
				adapterView = (AdapterView<?>) child;
				return;
			}
		}
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		this.onHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		this.onFooterRefreshListener = listener;
	}

	/** 允许上拉加载 */
	public void showFooter() {
		footerEnabled = true;
		if (footerView != null) {
			footerView.setVisibility(View.VISIBLE);
		}
	}

	/** 禁止上拉加载 */
	public void hideFooter() {
		footerEnabled = false;
		if (footerView != null) {
			footerView.setVisibility(View.GONE);
		}
	}

	/** 刷新结束，收起刷新头 */
	public void onHeaderRefreshComplete() {
		// Puts the header back out of sight, stops the progress_round animation started in
		// headerRefreshing, and returns to PULL_TO_REFRESH so a new pull can be accepted.
		setHeaderTopMargin(-headerHeight);
		headerArrow.clearAnimation();
		headerArrow.setRotation(0);
		headerText.setText(R.string.xlistview_header_hint_normal);
		headerState = PULL_TO_REFRESH;
	}

	/** 刷新结束并显示更新时间 */
	public void onHeaderRefreshComplete(CharSequence lastUpdated) {
		// A null time hides the second line instead of leaving the old text on screen.
		if (lastUpdated != null) {
			headerUpdated.setText(lastUpdated);
			headerUpdated.setVisibility(View.VISIBLE);
		} else {
			headerUpdated.setVisibility(View.GONE);
		}
		onHeaderRefreshComplete();
	}

	/** 加载结束，收起加载尾 */
	public void onFooterRefreshComplete() {
		// An upward pull moves the same header margin, so restoring it to minus the header height
		// also hides the footer; the null check covers the case where the footer has not been
		// built yet.
		setHeaderTopMargin(-headerHeight);
		if (footerArrow != null) {
			footerArrow.clearAnimation();
			footerArrow.setRotation(180);
			footerText.setText(R.string.xlistview_footer_hint_normal);
		}
		footerState = PULL_TO_REFRESH;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Nothing is intercepted on DOWN, so the list still gets taps and normal scrolling.
			downY = lastY = e.getRawY();
			break;
		case MotionEvent.ACTION_MOVE: {
			// Measured from the DOWN point, so the slop test uses the whole drag; with a slop of
			// 24 px, a 30 px downward drag with the list at its top is taken over.
			float deltaY = e.getRawY() - downY;
			if (Math.abs(deltaY) > touchSlop && isRefreshViewScroll(deltaY)) {
				// Resetting lastY here means the first move handled in onTouchEvent counts only
				// movement past this point, not the slop distance already covered.
				lastY = e.getRawY();
				return true;
			}
			break;
		}
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// During a refresh or a load, touches reaching this view are consumed but cause no
		// movement.
		if (headerState == REFRESHING || footerState == REFRESHING) {
			return true;
		}
		float y = event.getRawY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = lastY = y;
			// Returning true on DOWN keeps the rest of the gesture coming to this view.
			return true;
		case MotionEvent.ACTION_MOVE: {
			// Per-event delta; the margin step itself divides it by RATIO.
			float deltaY = y - lastY;
			lastY = y;
			if (pullState == PULL_DOWN_STATE) {
				headerPrepareToRefresh(deltaY);
			} else if (pullState == PULL_UP_STATE && footerEnabled) {
				footerPrepareToRefresh(deltaY);
			}
			return true;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: {
			// On release the margin decides the outcome: for the header, 0 or more means it is
			// fully shown; for the footer, with a 60 px header and a 50 px footer, the margin must
			// be -110 or lower.
			int topMargin = getHeaderTopMargin();
			// CANCEL never starts a refresh; it only snaps the header or footer back.
			boolean up = event.getActionMasked() == MotionEvent.ACTION_UP;
			if (pullState == PULL_DOWN_STATE) {
				if (up && topMargin >= 0) {
					headerRefreshing();
				} else {
					setHeaderTopMargin(-headerHeight);
					onHeaderRefreshComplete();
				}
			} else if (pullState == PULL_UP_STATE) {
				if (up && footerEnabled && Math.abs(topMargin) >= headerHeight + footerHeight) {
					footerRefreshing();
				} else {
					onFooterRefreshComplete();
				}
			}
			return true;
		}
		default:
			return true;
		}
	}

	/** 内容在顶部且下拉，或在底部且上拉时由本视图处理 */
	private boolean isRefreshViewScroll(float deltaY) {
		if (headerState == REFRESHING || footerState == REFRESHING || adapterView == null) {
			return false;
		}
		if (deltaY > 0) {
			View first = adapterView.getChildAt(0);
			// An empty list can always be pulled down.
			if (first == null) {
				pullState = PULL_DOWN_STATE;
				return true;
			}
			// Pulling down is allowed only when the first adapter item is showing and its top has
			// reached the list's top padding.
			if (adapterView.getFirstVisiblePosition() == 0 && first.getTop() >= adapterView.getPaddingTop()) {
				pullState = PULL_DOWN_STATE;
				return true;
			}
		} else if (deltaY < 0 && footerEnabled) {
			View last = adapterView.getChildAt(adapterView.getChildCount() - 1);
			if (last == null) {
				// No children means an empty list, and an empty list is never pulled up.
				return false;
			}
			// Both checks are needed: the last child must sit inside the bottom padding and must
			// be the adapter's final item, not just the last one on screen.
			if (last.getBottom() <= adapterView.getHeight() - adapterView.getPaddingBottom()
					&& adapterView.getLastVisiblePosition() == adapterView.getCount() - 1) {
				pullState = PULL_UP_STATE;
				return true;
			}
		}
		return false;
	}

	private void headerPrepareToRefresh(float deltaY) {
		int newTopMargin = changingHeaderViewTopMargin(deltaY);
		// Texts and the arrow change only when a threshold is crossed, not on every move; rotating
		// the arrow by 180 flips it to the release hint.
		if (newTopMargin >= 0 && headerState != RELEASE_TO_REFRESH) {
			headerText.setText(R.string.xlistview_header_hint_ready);
			headerArrow.setRotation(180);
			headerState = RELEASE_TO_REFRESH;
		} else if (newTopMargin < 0 && newTopMargin > -headerHeight && headerState != PULL_TO_REFRESH) {
			headerText.setText(R.string.xlistview_header_hint_normal);
			headerArrow.setRotation(0);
			headerState = PULL_TO_REFRESH;
		}
	}

	private void footerPrepareToRefresh(float deltaY) {
		int newTopMargin = changingHeaderViewTopMargin(deltaY);
		// Ready once the margin passes the sum of both heights, when the footer is fully shown;
		// with heights 60 and 50 that is a margin of -110, reached by about 100 px of finger
		// travel.
		if (Math.abs(newTopMargin) >= headerHeight + footerHeight && footerState != RELEASE_TO_REFRESH) {
			footerText.setText(R.string.xlistview_footer_hint_ready);
			footerArrow.setRotation(0);
			footerState = RELEASE_TO_REFRESH;
		} else if (Math.abs(newTopMargin) < headerHeight + footerHeight && footerState != PULL_TO_REFRESH) {
			footerText.setText(R.string.xlistview_footer_hint_normal);
			footerArrow.setRotation(180);
			footerState = PULL_TO_REFRESH;
		}
	}

	/** 按手指移动改变刷新头的上边距（整体上下移动），返回新的上边距 */
	private int changingHeaderViewTopMargin(float deltaY) {
		LayoutParams params = (LayoutParams) headerView.getLayoutParams();
		// The finger moves RATIO times farther than the content: from -60, a 30 px downward move
		// gives -45.
		float newTopMargin = params.topMargin + deltaY / RATIO;
		// The clamp keeps each direction on its own side of the rest margin: a down-pull can never
		// uncover the footer, and an up-pull can never uncover the header.
		if (pullState == PULL_DOWN_STATE) {
			newTopMargin = Math.max(newTopMargin, -headerHeight);
		} else {
			newTopMargin = Math.min(newTopMargin, -headerHeight);
		}
		// The cast truncates toward zero, so fractional steps are dropped.
		params.topMargin = (int) newTopMargin;
		headerView.setLayoutParams(params);
		return params.topMargin;
	}

	private void headerRefreshing() {
		// The state is set before the listener runs, so a listener that calls
		// onHeaderRefreshComplete right away is not overwritten afterwards.
		headerState = REFRESHING;
		// A margin of 0 holds the header fully in view while the refresh runs.
		setHeaderTopMargin(0);
		headerArrow.setRotation(0);
		headerArrow.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.progress_round));
		headerText.setText(R.string.xlistview_header_hint_loading);
		if (onHeaderRefreshListener != null) {
			onHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	private void footerRefreshing() {
		footerState = REFRESHING;
		// Holds the margin at minus both heights, which keeps the footer fully in view during the
		// load.
		setHeaderTopMargin(-(headerHeight + footerHeight));
		footerArrow.setRotation(0);
		footerArrow.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.progress_round));
		footerText.setText(R.string.load_more_loading);
		if (onFooterRefreshListener != null) {
			onFooterRefreshListener.onFooterRefresh(this);
		}
	}

	private void setHeaderTopMargin(int topMargin) {
		// The params object is edited in place and passed back through setLayoutParams so a new
		// layout pass runs.
		LayoutParams params = (LayoutParams) headerView.getLayoutParams();
		params.topMargin = topMargin;
		headerView.setLayoutParams(params);
	}

	private int getHeaderTopMargin() {
		return ((LayoutParams) headerView.getLayoutParams()).topMargin;
	}
}
