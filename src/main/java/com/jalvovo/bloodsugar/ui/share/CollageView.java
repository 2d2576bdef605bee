/*
 * An ImageView with no behaviour of its own. Its three constructors only pass through, so it can
 * be created in code or inflated from layout XML.
 */
package com.jalvovo.bloodsugar.ui.share;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 拼图里可移动的一张图片（分享预览）。
 * 移动、缩放、旋转由 MultiTouchListener 改变本视图的位移/缩放/旋转属性，图片本身不变。
 */
public class CollageView extends ImageView {

	public CollageView(Context context) {
		super(context);
	}

	public CollageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CollageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
