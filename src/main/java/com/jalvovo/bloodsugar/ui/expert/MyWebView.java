/*
 * WebView subclass that adds only the two-argument constructor used by layout inflation, so it can
 * be named in XML.
 */
package com.jalvovo.bloodsugar.ui.expert;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 文章内容的WebView（布局中按完整类名使用）
 */
public class MyWebView extends WebView {

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
