/*
 * A ListView with a pull-to-refresh header and a load-more footer. The header is shown by setting
 * its outer view's layout height, starting at 0, and the footer is shown through its bottom
 * padding. onTouchEvent grows one of them from per-move deltas and, on release, starts a refresh
 * or a load and then animates back with ValueAnimator. super.onTouchEvent runs for every event, so
 * normal scrolling goes on. The refreshing and loadingMore flags block a second start until
 * stopRefresh or stopLoadMore is called.
 */
package com.jalvovo.bloodsugar.view.pulldown;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 下拉刷新、上拉加载更多的列表（一个刷新头，列表位置 = 数据下标 + 1）。
 * 在顶部下拉超过刷新头高度后松手回调 onRefresh()，stopRefresh() 收起；
 * setPullLoadEnable(true) 时显示尾部，点击或在底部上拉后松手回调 onLoadMore()，stopLoadMore() 恢复。
 * XListView 在此基础上多一个占位头部。
 */
public class XListViewNotHeard extends ListView {

	/**
	 * 刷新与加载更多回调
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;

	/**
	 * Drag divisor: 1.8 px of finger travel opens 1 px of header or footer.
	 */
	private static final float OFFSET_RADIO = 1.8f;
	private static final int SCROLL_DURATION = 300;
	// 上拉超过这个距离（dp）松手才加载
	private static final int PULL_LOAD_MORE_DELTA_DP = 50;

	private IXListViewListener listener;

	// 刷新头：外层容器的高度就是露出的高度
	private View headerView;
	private View headerContent;
	private ImageView headerArrow;
	private ProgressBar headerProgress;
	private TextView headerHint;
	private TextView headerTime;
	/**
	 * Natural height of the header content: the header must be pulled taller than this to be
	 * ready, and it is the height held while refreshing.
	 */
	private int headerHeight;
	private boolean enablePullRefresh = true;
	private boolean refreshing;

	// 尾部
	private View footerView;
	private View footerContent;
	private ProgressBar footerProgress;
	private TextView footerHint;
	/**
	 * Written by updateFooterState; on release, onTouchEvent loads only if this is STATE_READY.
	 */
	private int footerState = STATE_NORMAL;
	private boolean enablePullLoad;
	private boolean loadingMore;
	/**
	 * The 50 dp threshold in pixels, truncated; at density 2 it is 100 px of padding, which is
	 * about 180 px of finger travel.
	 */
	private int pullLoadMoreDelta;

	/**
	 * -1 means no reference point; onTouchEvent sets it on the next event it sees and sets it back
	 * to -1 on release.
	 */
	private float lastY = -1;
	/**
	 * Kept so that a running animation can be cancelled before a new one starts.
	 */
	private ValueAnimator headerAnimator;
	private ValueAnimator footerAnimator;

	public XListViewNotHeard(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListViewNotHeard(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListViewNotHeard(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		pullLoadMoreDelta = (int) (PULL_LOAD_MORE_DELTA_DP * context.getResources().getDisplayMetrics().density);

		headerView = inflater.inflate(R.layout.xlistview_header, this, false);
		headerContent = headerView.findViewById(R.id.xlistview_header_content);
		headerArrow = (ImageView) headerView.findViewById(R.id.xlistview_header_arrow);
		headerProgress = (ProgressBar) headerView.findViewById(R.id.xlistview_header_progressbar);
		headerHint = (TextView) headerView.findViewById(R.id.xlistview_header_hint_textview);
		headerTime = (TextView) headerView.findViewById(R.id.xlistview_header_time);
		// The inner content is measured instead of the outer view, because the outer view's height
		// is forced to 0 just below.
		headerContent.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headerHeight = headerContent.getMeasuredHeight();
		// ListView children need AbsListView.LayoutParams; a height of 0 keeps the header
		// collapsed until it is pulled.
		headerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		headerTime.setText(now());
		// Added first, so it takes list position 0.
		addHeaderView(headerView, null, false);

		footerView = inflater.inflate(R.layout.xlistview_footer, this, false);
		footerContent = footerView.findViewById(R.id.xlistview_footer_content);
		footerProgress = (ProgressBar) footerView.findViewById(R.id.xlistview_footer_progressbar);
		footerHint = (TextView) footerView.findViewById(R.id.xlistview_footer_hint_textview);
		// Tapping the footer also loads; startLoadMore's guards stop repeated or disabled loads.
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footerView, null, false);
		// The footer row stays in the list, but its content is hidden until
		// setPullLoadEnable(true).
		footerContent.setVisibility(View.GONE);
		updateHeaderState(STATE_NORMAL);
		updateFooterState(STATE_NORMAL);
	}

	/**
	 * 允许/禁止下拉刷新。
	 */
	public void setPullRefreshEnable(boolean enable) {
		enablePullRefresh = enable;
		headerContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
		// The header is collapsed only when no refresh is running, so a header that is currently
		// refreshing stays open.
		if (!enable && !refreshing) {
			setHeaderVisibleHeight(0);
		}
	}

	/**
	 * 显示/隐藏加载更多的尾部。
	 */
	public void setPullLoadEnable(boolean enable) {
		enablePullLoad = enable;
		if (!enable) {
			// Disabling clears the loading flag and any pull padding, so a later enable starts
			// clean.
			loadingMore = false;
			footerContent.setVisibility(View.GONE);
			footerView.setPadding(0, 0, 0, 0);
		} else {
			footerContent.setVisibility(View.VISIBLE);
			updateFooterState(loadingMore ? STATE_LOADING : STATE_NORMAL);
		}
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	/**
	 * 刷新结束：收起刷新头，记下更新时间。
	 */
	public void stopRefresh() {
		if (refreshing) {
			// The time text is refreshed only when a refresh was actually running.
			refreshing = false;
			headerTime.setText(now());
		}
		updateHeaderState(STATE_NORMAL);
		resetHeaderHeight();
	}

	/**
	 * 加载更多结束。
	 */
	public void stopLoadMore() {
		if (loadingMore) {
			loadingMore = false;
		}
		updateFooterState(STATE_NORMAL);
	}

	private static String now() {
		// Fixed month-day hour:minute pattern with a Chinese locale.
		return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date());
	}

	private int getHeaderVisibleHeight() {
		ViewGroup.LayoutParams lp = headerView.getLayoutParams();
		// Reads 0 if the header has no layout params yet.
		return lp != null ? lp.height : 0;
	}

	private void setHeaderVisibleHeight(int height) {
		if (height < 0) {
			height = 0;
		}
		ViewGroup.LayoutParams lp = headerView.getLayoutParams();
		// Skips a relayout when the height has not changed.
		if (lp.height != height) {
			lp.height = height;
			headerView.setLayoutParams(lp);
		}
	}

	private void updateHeaderHeight(float delta) {
		// With a header height of 60 and 50 px showing, a delta of 20 gives 70, which is more than
		// 60, so the state becomes ready; the state is not touched during a refresh, so the
		// loading text stays.
		setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
		if (enablePullRefresh && !refreshing) {
			updateHeaderState(getHeaderVisibleHeight() > headerHeight ? STATE_READY : STATE_NORMAL);
		}
		// 保持在顶部
		setSelection(0);
	}

	private void resetHeaderHeight() {
		int height = getHeaderVisibleHeight();
		// While refreshing, a header pulled past its height settles back to headerHeight, and one
		// showing between 1 px and headerHeight stays where it is; otherwise it collapses to 0.
		int target = refreshing ? headerHeight : 0;
		if (refreshing && height <= headerHeight && height > 0) {
			// 刷新时露出一部分则保持
			target = height;
		}
		animateHeader(height, target);
	}

	private void animateHeader(int from, int to) {
		if (headerAnimator != null) {
			// Cancelling first stops two animators from setting the height against each other.
			headerAnimator.cancel();
		}
		if (from == to) {
			setHeaderVisibleHeight(to);
			return;
		}
		headerAnimator = ValueAnimator.ofInt(from, to);
		headerAnimator.setDuration(SCROLL_DURATION);
		headerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setHeaderVisibleHeight((Integer) animation.getAnimatedValue());
			}
		});
		headerAnimator.start();
	}

	private void updateFooterHeight(float delta) {
		// The delta is added to the current padding: 80 px of padding plus 30 gives 110, which
		// passes a 100 px threshold and makes the footer ready.
		int height = footerView.getPaddingBottom() + (int) delta;
		if (height < 0) {
			height = 0;
		}
		if (enablePullLoad && !loadingMore) {
			updateFooterState(height > pullLoadMoreDelta ? STATE_READY : STATE_NORMAL);
		}
		footerView.setPadding(0, 0, 0, height);
	}

	private void resetFooterHeight() {
		int bottom = footerView.getPaddingBottom();
		// No padding means nothing to animate back.
		if (bottom <= 0) {
			return;
		}
		if (footerAnimator != null) {
			footerAnimator.cancel();
		}
		footerAnimator = ValueAnimator.ofInt(bottom, 0);
		footerAnimator.setDuration(SCROLL_DURATION);
		footerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				footerView.setPadding(0, 0, 0, (Integer) animation.getAnimatedValue());
			}
		});
		footerAnimator.start();
	}

	private void startRefresh() {
		// The flag is set before the callback so that resetHeaderHeight, called right after on
		// release, holds the header open.
		refreshing = true;
		updateHeaderState(STATE_LOADING);
		if (listener != null) {
			listener.onRefresh();
		}
	}

	private void startLoadMore() {
		// Both the click path and the release path pass through here; a load is refused while
		// disabled, while already loading, or during a refresh.
		if (!enablePullLoad || loadingMore || refreshing) {
			return;
		}
		loadingMore = true;
		updateFooterState(STATE_LOADING);
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	/**
	 * The header state is not stored; this only sets the views, so calling it again with the same
	 * state changes nothing.
	 */
	private void updateHeaderState(int state) {
		switch (state) {
		case STATE_READY:
			headerArrow.setVisibility(View.VISIBLE);
			headerArrow.setRotation(180);
			headerProgress.setVisibility(View.INVISIBLE);
			headerHint.setText(R.string.xlistview_header_hint_ready);
			break;
		case STATE_LOADING:
			headerArrow.setVisibility(View.INVISIBLE);
			headerProgress.setVisibility(View.VISIBLE);
			headerHint.setText(R.string.xlistview_header_hint_loading);
			break;
		default:
			headerArrow.setVisibility(View.VISIBLE);
			headerArrow.setRotation(0);
			headerProgress.setVisibility(View.INVISIBLE);
			headerHint.setText(R.string.xlistview_header_hint_normal);
			break;
		}
	}

	private void updateFooterState(int state) {
		footerState = state;
		switch (state) {
		case STATE_READY:
			footerProgress.setVisibility(View.GONE);
			footerHint.setVisibility(View.VISIBLE);
			footerHint.setText(R.string.xlistview_footer_hint_ready);
			break;
		case STATE_LOADING:
			footerProgress.setVisibility(View.VISIBLE);
			footerHint.setVisibility(View.GONE);
			break;
		default:
			footerProgress.setVisibility(View.GONE);
			footerHint.setVisibility(View.VISIBLE);
			footerHint.setText(R.string.xlistview_footer_hint_normal);
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (lastY == -1) {
			// Covers a gesture whose DOWN never reached this method, so the first delta is 0
			// rather than measured from -1.
			lastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE: {
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// The header grows while the first row is showing and either it is already open, so
			// pushing up shrinks it, or the drag is downward with the list at its very top.
			if (enablePullRefresh && getFirstVisiblePosition() == 0
					&& (getHeaderVisibleHeight() > 0 || (deltaY > 0 && atTop()))) {
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (enablePullLoad && !loadingMore && getLastVisiblePosition() == getCount() - 1
					&& (footerView.getPaddingBottom() > 0 || deltaY < 0)) {
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			if (getFirstVisiblePosition() == 0 && getHeaderVisibleHeight() > 0) {
				if (enablePullRefresh && !refreshing && getHeaderVisibleHeight() > headerHeight
						&& ev.getActionMasked() == MotionEvent.ACTION_UP) {
					// startRefresh runs before resetHeaderHeight, so the reset sees refreshing as
					// true and settles at headerHeight instead of collapsing.
					startRefresh();
				}
				resetHeaderHeight();
			}
			if (footerView.getPaddingBottom() > 0) {
				// STATE_READY is set only by updateFooterHeight once the padding passes
				// pullLoadMoreDelta, so a short pull just springs back.
				if (footerState == STATE_READY && ev.getActionMasked() == MotionEvent.ACTION_UP) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		default:
			break;
		}
		// Every event also goes to ListView, so normal scrolling and clicks still work.
		return super.onTouchEvent(ev);
	}

	private boolean atTop() {
		View first = getChildAt(0);
		// No child counts as being at the top; otherwise the first child's top must have reached
		// the list's top padding.
		return first == null || first.getTop() >= getListPaddingTop();
	}
}
