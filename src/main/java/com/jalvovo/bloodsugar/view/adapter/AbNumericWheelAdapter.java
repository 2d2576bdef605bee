package com.jalvovo.bloodsugar.view.adapter;

/**
 * Numeric wheel adapter: items min..max as plain numbers (no padding).
 */
public class AbNumericWheelAdapter implements AbWheelAdapter {

	// Values
	private int minValue;
	private int maxValue;

	/**
	 * Constructor
	 * @param minValue the wheel min value
	 * @param maxValue the wheel max value
	 */
	public AbNumericWheelAdapter(int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	@Override
	public String getItem(int index) {
		// Out-of-range indexes give null, as in AbObjectWheelAdapter.
		if (index >= 0 && index < getItemsCount()) {
			return String.valueOf(minValue + index);
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return maxValue < minValue ? 0 : maxValue - minValue + 1;
	}

	@Override
	public int getMaximumLength() {
		int max = Math.max(Math.abs(maxValue), Math.abs(minValue));
		int maxLen = Integer.toString(max).length();
		if (minValue < 0) {
			maxLen++;
		}
		return maxLen;
	}
}
