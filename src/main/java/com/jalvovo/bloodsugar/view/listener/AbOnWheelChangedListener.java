package com.jalvovo.bloodsugar.view.listener;

import com.jalvovo.bloodsugar.view.AbWheelView;

/**
 * Wheel changed listener interface.
 */
public interface AbOnWheelChangedListener {
	
	/**
	 * Callback method to be invoked when current item changed
	 * @param wheel the wheel view whose state has changed
	 * @param oldValue the old value of current item
	 * @param newValue the new value of current item
	 */
	void onChanged(AbWheelView wheel, int oldValue, int newValue);
}
