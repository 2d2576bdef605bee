/*
 * The same full-height grid as the view package's MyGridView, with its measuring inherited
 * unchanged, so layouts in this package can use it by this name.
 */
package com.jalvovo.bloodsugar.view.pulldown;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 与 view.MyGridView 相同的全高GridView，供 pulldown 包下的布局使用。
 */
public class MyGridView extends com.jalvovo.bloodsugar.view.MyGridView {

	public MyGridView(Context context) {
		super(context);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
