/*
 * Wraps an inner ListView with a pull-to-refresh header and a load-more footer, coordinated by a
 * small state machine. The inner list's touch handler turns downward drags at the top into header
 * padding and state changes, and releasing past the header height starts a refresh. Scroll events
 * and footer clicks start a load-more. The state field and the loadingMore flag block overlapping
 * requests until the caller reports completion through RefreshComplete or notifyDidMore.
 */
package com.jalvovo.bloodsugar.view.pulldown;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;

/**
 * 带下拉刷新头和"查看更多"尾的列表容器。内部 ListView（getListView()）固定有一个头部行
 * （刷新头），所以列表位置 = 数据下标 + 1。
 * 下拉超过刷新头高度后松手回调 onRefresh()，RefreshComplete() 收起；尾部显示时点击或
 * （enableAutoFetchMore 后）滑到底回调 onMore()，notifyDidMore() 恢复。
 */
public class PullDownView extends LinearLayout {

	/**
	 * 刷新与加载更多回调
	 */
	public interface OnPullDownListener {
		void onRefresh();

		void onMore();
	}

	/**
	 * Header states: hidden, pulled less than its height, pulled far enough to refresh on release,
	 * and refreshing with the header fully shown.
	 */
	private static final int STATE_DONE = 0;
	private static final int STATE_PULL = 1;
	private static final int STATE_RELEASE = 2;
	private static final int STATE_REFRESHING = 3;

	// 手指移动距离与刷新头露出高度之比
	private static final float RATIO = 2f;

	private PullListView listView;

	private View headerView;
	private ImageView headerArrow;
	private ProgressBar headerLoading;
	private TextView headerText;
	/**
	 * Measured once in init with unspecified specs because the header has not been laid out yet; a
	 * top padding of minus this height hides it.
	 */
	private int headerHeight;
	private int state = STATE_DONE;
	private boolean headerEnabled = true;

	private View footerView;
	private TextView footerText;
	private ProgressBar footerLoading;
	private boolean footerShown;
	private boolean loadingMore;

	/**
	 * The auto-fetch flag and minimum data-row count set by enableAutoFetchMore are off and 0
	 * until that call.
	 */
	private boolean autoFetchMore;
	private int autoFetchMinCount;

	private OnPullDownListener onPullDownListener;

	public PullDownView(Context context) {
		super(context);
		init(context);
	}

	public PullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		LayoutInflater inflater = LayoutInflater.from(context);

		listView = new PullListView(context);
		// A cache colour hint of 0 stops the list from filling its background with a solid colour
		// while scrolling.
		listView.setCacheColorHint(0);

		headerView = inflater.inflate(R.layout.pull_down_head, listView, false);
		headerArrow = (ImageView) headerView.findViewById(R.id.pulldown_header_arrow);
		headerLoading = (ProgressBar) headerView.findViewById(R.id.pulldown_header_loading);
		headerText = (TextView) headerView.findViewById(R.id.pulldown_header_text);
		headerView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headerHeight = headerView.getMeasuredHeight();
		setHeaderPadding(-headerHeight);
		// Added as not selectable, so the header takes position 0 and data rows start at position
		// 1.
		listView.addHeaderView(headerView, null, false);

		footerView = inflater.inflate(R.layout.pulldown_footer, listView, false);
		footerText = (TextView) footerView.findViewById(R.id.pulldown_footer_text);
		footerLoading = (ProgressBar) footerView.findViewById(R.id.pulldown_footer_loading);
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startMore();
			}
		});
		listView.addFooterView(footerView, null, false);
		// The footer starts collapsed because footerShown is false until setShowFooter.
		updateFooter();

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int scrollState = SCROLL_STATE_IDLE;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				this.scrollState = scrollState;
				if (scrollState == SCROLL_STATE_IDLE) {
					// A check when scrolling stops also covers a fling that comes to rest at the
					// bottom.
					checkAutoFetch();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// 只在用户滑动时自动加载，布局本身不触发
				if (scrollState != SCROLL_STATE_IDLE) {
					checkAutoFetch();
				}
			}
		});

		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		updateHeader();
	}

	public void setOnPullDownListener(OnPullDownListener listener) {
		this.onPullDownListener = listener;
	}

	/**
	 * 内部列表（第0行是刷新头）。
	 */
	public ListView getListView() {
		return listView;
	}

	/**
	 * 滑到底部时自动加载更多；列表里的数据行不少于 minCount 时才自动加载。
	 */
	public void enableAutoFetchMore(boolean enable, int minCount) {
		this.autoFetchMore = enable;
		this.autoFetchMinCount = minCount;
	}

	/** 允许下拉刷新 */
	public void setShowHeader() {
		headerEnabled = true;
	}

	/** 禁止下拉刷新 */
	public void setHideHeader() {
		headerEnabled = false;
		// A refresh in progress keeps its header until RefreshComplete; only the pull states are
		// reset.
		if (state != STATE_REFRESHING) {
			state = STATE_DONE;
			setHeaderPadding(-headerHeight);
			updateHeader();
		}
	}

	/** 显示"查看更多" */
	public void setShowFooter() {
		footerShown = true;
		updateFooter();
	}

	/** 隐藏"查看更多" */
	public void setHideFooter() {
		footerShown = false;
		loadingMore = false;
		updateFooter();
	}

	/** 刷新结束，收起刷新头 */
	public void RefreshComplete() {
		state = STATE_DONE;
		setHeaderPadding(-headerHeight);
		updateHeader();
	}

	/** 加载更多结束，尾部恢复为"查看更多" */
	public void notifyDidMore() {
		loadingMore = false;
		updateFooter();
	}

	private void checkAutoFetch() {
		if (!autoFetchMore || !footerShown || loadingMore || state == STATE_REFRESHING) {
			return;
		}
		// Example: 12 data rows plus the header and footer give a count of 14 and a data count of
		// 12.
		int dataCount = listView.getCount() - listView.getHeaderViewsCount() - listView.getFooterViewsCount();
		if (dataCount < autoFetchMinCount) {
			return;
		}
		// The last position is the footer, so this fires only once the footer row is on screen.
		if (listView.getLastVisiblePosition() >= listView.getCount() - 1) {
			startMore();
		}
	}

	private void startMore() {
		// These are the same guards as in checkAutoFetch because footer clicks arrive here
		// directly; loadingMore stays set until notifyDidMore or setHideFooter.
		if (!footerShown || loadingMore || state == STATE_REFRESHING) {
			return;
		}
		loadingMore = true;
		updateFooter();
		if (onPullDownListener != null) {
			onPullDownListener.onMore();
		}
	}

	private void startRefresh() {
		state = STATE_REFRESHING;
		// Zero top padding shows the whole header while the refresh runs.
		setHeaderPadding(0);
		updateHeader();
		if (onPullDownListener != null) {
			onPullDownListener.onRefresh();
		}
	}

	private void setHeaderPadding(int top) {
		headerView.setPadding(headerView.getPaddingLeft(), top, headerView.getPaddingRight(), headerView.getPaddingBottom());
	}

	private void updateHeader() {
		switch (state) {
		case STATE_RELEASE:
			headerArrow.setVisibility(View.VISIBLE);
			// The arrow flips when releasing will refresh and turns back in the other states.
			headerArrow.setRotation(180);
			headerLoading.setVisibility(View.GONE);
			headerText.setText(R.string.xlistview_header_hint_ready);
			break;
		case STATE_REFRESHING:
			headerArrow.setVisibility(View.GONE);
			headerLoading.setVisibility(View.VISIBLE);
			headerText.setText(R.string.xlistview_header_hint_loading);
			break;
		default:
			headerArrow.setVisibility(View.VISIBLE);
			headerArrow.setRotation(0);
			headerLoading.setVisibility(View.GONE);
			headerText.setText(R.string.xlistview_header_hint_normal);
			break;
		}
	}

	private void updateFooter() {
		if (!footerShown) {
			// 两个子视图都隐藏后尾部高度为0
			footerText.setVisibility(View.GONE);
			footerLoading.setVisibility(View.GONE);
			return;
		}
		footerText.setVisibility(View.VISIBLE);
		if (loadingMore) {
			footerText.setText(R.string.load_more_loading);
			footerLoading.setVisibility(View.VISIBLE);
		} else {
			footerText.setText(R.string.load_more);
			footerLoading.setVisibility(View.GONE);
		}
	}

	/**
	 * 处理下拉手势的列表
	 */
	private class PullListView extends ListView {

		private float startY;
		private boolean recording;
		private boolean pulling;

		PullListView(Context context) {
			super(context);
		}

		/**
		 * The list is at its top when the header row is first and its top edge is not scrolled
		 * above the list padding; a list with no children counts too.
		 */
		private boolean atTop() {
			if (getFirstVisiblePosition() != 0) {
				return false;
			}
			View first = getChildAt(0);
			return first == null || first.getTop() >= getListPaddingTop();
		}

		@Override
		public boolean onTouchEvent(MotionEvent ev) {
			// Pulling is off while the header is disabled or a refresh is running, so the list
			// scrolls normally.
			if (!headerEnabled || state == STATE_REFRESHING) {
				return super.onTouchEvent(ev);
			}
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				recording = atTop();
				pulling = false;
				startY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE: {
				float y = ev.getY();
				// A drag that starts mid-list measures from the point where it reaches the top, so
				// the header grows only with further movement.
				if (!recording && atTop()) {
					recording = true;
					startY = y;
				}
				if (recording) {
					// Example with RATIO 2: a 120 px drag reveals 60 px, which with an 80 px
					// header is a padding of -20 and the pull state; 160 px or more reaches
					// release.
					int visible = (int) ((y - startY) / RATIO);
					// Once pulling, upward movement stays in this branch and is clamped at 0, so
					// dragging back up hides the header instead of scrolling the list.
					if (visible > 0 || pulling) {
						if (!pulling) {
							pulling = true;
							// 取消列表自己的按下状态（避免长按、点击）
							MotionEvent cancel = MotionEvent.obtain(ev);
							cancel.setAction(MotionEvent.ACTION_CANCEL);
							super.onTouchEvent(cancel);
							cancel.recycle();
						}
						visible = Math.max(0, visible);
						setHeaderPadding(visible - headerHeight);
						int newState = visible >= headerHeight ? STATE_RELEASE : (visible > 0 ? STATE_PULL : STATE_DONE);
						if (newState != state) {
							state = newState;
							updateHeader();
						}
						// Keeps the list on its first row while the header padding changes.
						setSelection(0);
						// Consuming the move keeps the list from scrolling along with the pull.
						return true;
					}
				}
				break;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				recording = false;
				if (pulling) {
					pulling = false;
					// Only a real lift past the threshold refreshes; a cancelled gesture or a
					// short pull collapses the header.
					if (state == STATE_RELEASE && ev.getActionMasked() == MotionEvent.ACTION_UP) {
						startRefresh();
					} else {
						state = STATE_DONE;
						setHeaderPadding(-headerHeight);
						updateHeader();
					}
					// Consumed so the list does not treat the end of a pull as a tap.
					return true;
				}
				break;
			default:
				break;
			}
			return super.onTouchEvent(ev);
		}
	}
}
