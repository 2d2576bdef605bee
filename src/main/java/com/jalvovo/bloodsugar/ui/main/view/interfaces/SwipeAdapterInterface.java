/*
 * Lets an adapter supply a swipe layout resource id per position.
 */
package com.jalvovo.bloodsugar.ui.main.view.interfaces;

public interface SwipeAdapterInterface {
    public int getSwipeLayoutResourceId(int position);
}
