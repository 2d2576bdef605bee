package com.jalvovo.bloodsugar.view.adapter;

import java.util.List;

/**
 * String list wheel adapter.
 */
public class AbStringWheelAdapter implements AbWheelAdapter {

	// items
	private List<String> items;
	// length
	private int length;

	/**
	 * Constructor
	 * @param items the items
	 * @param length the maximum item length (see getMaximumLength)
	 */
	public AbStringWheelAdapter(List<String> items, int length) {
		this.items = items;
		this.length = length;
	}

	@Override
	public String getItem(int index) {
		// Out-of-range indexes give null, like AbObjectWheelAdapter.
		if (items != null && index >= 0 && index < items.size()) {
			return items.get(index);
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public int getMaximumLength() {
		return length;
	}

}
