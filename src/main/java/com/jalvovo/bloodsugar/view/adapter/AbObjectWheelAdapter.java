package com.jalvovo.bloodsugar.view.adapter;

/**
 * Object wheel adapter.
 */
public class AbObjectWheelAdapter<T> implements AbWheelAdapter {

	/** The default length */
	public static final int DEFAULT_LENGTH = -1;

	// items
	private T items[];
	// length
	private int length;

	/**
	 * Constructor
	 * @param items the items
	 * @param length the length of items
	 */
	public AbObjectWheelAdapter(T items[], int length) {
		this.items = items;
		this.length = length;
	}

	/**
	 * Constructor
	 * @param items the items
	 */
	public AbObjectWheelAdapter(T items[]) {
		// DEFAULT_LENGTH (-1) tells the wheel to ignore the maximum item length.
		this(items, DEFAULT_LENGTH);
	}

	@Override
	public String getItem(int index) {
		// Out-of-range indexes give null; elements in range must not be null, since toString is
		// called on them.
		if (index >= 0 && index < items.length) {
			return items[index].toString();
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public int getMaximumLength() {
		return length;
	}

}
