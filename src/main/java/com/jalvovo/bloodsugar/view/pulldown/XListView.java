/*
 * Extends XListViewNotHeard with a second, non-selectable header inflated from
 * view_header_placeholder and exposed as mPlaceHolderView.
 */
package com.jalvovo.bloodsugar.view.pulldown;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.jalvovo.bloodsugar.R;

/**
 * 首页卡片列表：XListViewNotHeard 再加一个占位头部 mPlaceHolderView（布局 view_header_placeholder，
 * 内含 list_rl_spline_data），所以列表位置 = 数据下标 + 2。
 */
public class XListView extends XListViewNotHeard {

	/** 刷新头之后的占位头部 */
	public View mPlaceHolderView;

	public XListView(Context context) {
		super(context);
		addPlaceHolder(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		addPlaceHolder(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		addPlaceHolder(context);
	}

	private void addPlaceHolder(Context context) {
		// Each constructor calls this after super has added the refresh header, so the refresh
		// header stays at position 0 and the placeholder sits at position 1.
		mPlaceHolderView = LayoutInflater.from(context).inflate(R.layout.view_header_placeholder, this, false);
		// A null data object and false for isSelectable make the placeholder a fixed, unselectable
		// row.
		addHeaderView(mPlaceHolderView, null, false);
	}
}
