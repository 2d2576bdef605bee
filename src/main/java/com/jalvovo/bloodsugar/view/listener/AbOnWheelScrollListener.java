package com.jalvovo.bloodsugar.view.listener;

import com.jalvovo.bloodsugar.view.AbWheelView;

/**
 * Wheel scrolled listener interface.
 */
public interface AbOnWheelScrollListener {
	
	/**
	 * Callback method to be invoked when scrolling started.
	 * @param wheel the wheel view
	 */
	void onScrollingStarted(AbWheelView wheel);
	
	/**
	 * Callback method to be invoked when scrolling ended.
	 * @param wheel the wheel view
	 */
	void onScrollingFinished(AbWheelView wheel);
}
