/*
 * Adds no behaviour of its own: each of the three constructors forwards to the matching
 * HorizontalListView constructor, so the view can be inflated from XML with or without a style.
 */
package com.jalvovo.bloodsugar.ui.input.food.view;

import android.content.Context;
import android.util.AttributeSet;

import com.jalvovo.bloodsugar.view.HorizontalListView;

/**
 * 横向排列的页签列表（体重身体成分详情页 list_top）：setAdapter、setOnItemClickListener、
 * setSelection（把该项滚到可见处）都来自 {@link HorizontalListView}。
 */
public class WeightHorizontalListView extends HorizontalListView {

	public WeightHorizontalListView(Context context) {
		super(context);
	}

	public WeightHorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WeightHorizontalListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
