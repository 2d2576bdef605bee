package com.jalvovo.bloodsugar.ui.myinfo.area.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel view adapter interface.
 */
public interface WheelViewAdapter {
    /**
     * 得到视图项的数目

     * @return the count of wheel items
     */
    public int getItemsCount();
    
    /**
     * 返回视图项

     * @param index the item index
     * @param convertView
     *            可重用的视图对象
     * @param parent
     *            视图视图父对象
     * @return the item view
     */
    public View getItem(int index, View convertView, ViewGroup parent);
    
    /**
     * 返回空视图项
     *
     * @param convertView
     *            可重用的视图对象
     * @param parent
     *            视图视图父对象
     * @return the empty item view
     */
    public View getEmptyItem(View convertView, ViewGroup parent);
    
    /**
     * Register an observer that is called when changes happen to the data used
     * by this adapter.
     *
     * @param observer the object that gets notified when the data set changes.
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregister an observer that has previously been registered with this
     * adapter via {@link #registerDataSetObserver}.
     *
     * @param observer the object to unregister.
     */
    void unregisterDataSetObserver(DataSetObserver observer);
}
