/*
 * Scroll view that compares the vertical scroll position with a head height and tells a listener
 * when it crosses it: show once scrollY reaches the height, hide below it. Only changes are
 * reported, tracked in shown, and nothing is reported until both a listener and a positive height
 * are set.
 */
package com.jalvovo.bloodsugar.ui.goHealth.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 体检详情的滚动区: 滚过头部(体检图)高度时通知显示悬浮的购买栏, 滚回头部以内时通知隐藏
 */
public class MyScrollView extends ScrollView {

	/**
	 * 悬浮标题的显示/隐藏回调
	 */
	public interface onHeadTitel {
		void onShowHeadTitel();

		void onHideHeadTitel();
	}

	private onHeadTitel headTitel;
	/** 头部高度(px), 0 = 还未知 */
	private int headHeight;
	/** 上次通知的状态: null 未通知, true 显示, false 隐藏 */
	private Boolean shown;

	public MyScrollView(Context context) {
		super(context);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnHeadTitel(onHeadTitel headTitel) {
		this.headTitel = headTitel;
	}

	/**
	 * 头部高度; 设定后按当前滚动位置通知一次
	 */
	public void setHeadHeight(int headHeight) {
		this.headHeight = headHeight;
		// Clearing shown forces the next check to notify, so the listener learns the state for the
		// new height even if it matches the old one.
		shown = null;
		check(getScrollY());
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		check(t);
	}

	private void check(int scrollY) {
		if (headTitel == null || headHeight <= 0) {
			return;
		}
		// With a head of 400 px, scrollY 399 hides and 400 shows.
		boolean show = scrollY >= headHeight;
		if (shown != null && shown == show) {
			return;
		}
		shown = show;
		if (show) {
			headTitel.onShowHeadTitel();
		} else {
			headTitel.onHideHeadTitel();
		}
	}
}
