package com.jalvovo.bloodsugar.view.adapter;

/**
 * Wheel adapter interface
 */
public interface AbWheelAdapter {

	/**
	 * Gets item by index.
	 * @param index the item index
	 * @return the wheel item text or null
	 */
	public String getItem(int index);

	/**
	 * Get adapter data count
	 */
	public int getItemsCount();

	/**
	 * Gets maximum item length.
	 * @return the maximum item length or DEFAULT_LENGTH if you want to ignore it
	 */
	public int getMaximumLength();
}
