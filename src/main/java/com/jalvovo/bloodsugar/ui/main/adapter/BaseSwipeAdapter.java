/*
 * Shares one OnStartOpenListener across all rows: when a row starts opening, the listener closes
 * the row held in openLayout, unless it is the same row, and then holds the new one. getView is
 * final, so every row, fresh or recycled, gets that listener before fillValues runs.
 */
package com.jalvovo.bloodsugar.ui.main.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalvovo.bloodsugar.ui.main.view.SwipeLayout;
import com.jalvovo.bloodsugar.ui.main.view.interfaces.SwipeAdapterInterface;

import java.lang.ref.WeakReference;

/**
 * 行里带 SwipeLayout 的列表适配器：子类用 generateView 创建行、fillValues 填内容；
 * 同一时间最多一行打开，开始打开一行时收起上一行，行被复用时先收起。
 */
public abstract class BaseSwipeAdapter extends BaseAdapter implements SwipeAdapterInterface {

	// 当前打开的行
	private WeakReference<SwipeLayout> openLayout;

	private final SwipeLayout.OnStartOpenListener onStartOpenListener = new SwipeLayout.OnStartOpenListener() {
		@Override
		public void onStartOpen(SwipeLayout layout) {
			// A cleared weak reference, or none yet, means there is no open row to close.
			SwipeLayout previous = openLayout != null ? openLayout.get() : null;
			if (previous != null && previous != layout) {
				previous.close();
			}
			openLayout = new WeakReference<SwipeLayout>(layout);
		}
	};

	/**
	 * 创建一行（只在没有可复用的行时调用）。
	 */
	public abstract View generateView(int position, ViewGroup parent);

	/**
	 * 把第 position 项的数据填到行里。
	 */
	public abstract void fillValues(int position, View convertView);

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = generateView(position, parent);
		}
		// A row with no SwipeLayout under that id is still filled, just without the listener or
		// the close.
		View found = v.findViewById(getSwipeLayoutResourceId(position));
		if (found instanceof SwipeLayout) {
			SwipeLayout swipeLayout = (SwipeLayout) found;
			swipeLayout.setOnStartOpenListener(onStartOpenListener);
			if (convertView != null) {
				// 复用的行可能还开着上一项的菜单
				swipeLayout.close(false);
			}
		}
		fillValues(position, v);
		return v;
	}
}
