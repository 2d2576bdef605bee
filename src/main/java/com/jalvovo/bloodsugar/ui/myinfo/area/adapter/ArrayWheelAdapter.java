/*
 * Feeds a text wheel from an array. The item count is the array length, or 0 when the array is
 * null.
 */
package com.jalvovo.bloodsugar.ui.myinfo.area.adapter;

import android.content.Context;

/**
 * 数组滚轮适配器: item i shows items[i].toString().
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

	private T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		super(context);
		this.items = items;
	}

	@Override
	protected CharSequence getItemText(int index) {
		if (items != null && index >= 0 && index < items.length) {
			T item = items[index];
			return item == null ? "" : item.toString();
		}
		// An index outside the array, or a null array, gives null. A null element inside the array
		// gives empty text instead.
		return null;
	}

	@Override
	public int getItemsCount() {
		return items == null ? 0 : items.length;
	}
}
