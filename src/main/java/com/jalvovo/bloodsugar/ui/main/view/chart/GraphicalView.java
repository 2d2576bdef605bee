/*
 * Base view for charts: after View's own onDraw, drawing goes to the subclass's render, and the
 * constructing Context is kept in a protected field for subclasses.
 */
package com.jalvovo.bloodsugar.ui.main.view.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * 图表 View 的基类：onDraw 交给子类的 render。
 * 首页卡片的图表在后台线程里创建并画成位图，所以这里的构造方法不创建 Handler。
 */
public abstract class GraphicalView extends View {

	protected Context context;

	public GraphicalView(Context context) {
		super(context);
		this.context = context;
	}

	public GraphicalView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public GraphicalView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		render(canvas);
	}

	/**
	 * 把图表画到画布上
	 */
	public abstract void render(Canvas canvas);
}
