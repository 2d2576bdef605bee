/*
 * Presents a list of strings as wheel items through AbstractWheelTextAdapter, reporting the list
 * size as the item count and each string as item text.
 */
package com.jalvovo.bloodsugar.ui.goHealth.adapter;

import android.content.Context;

import com.jalvovo.bloodsugar.ui.myinfo.area.adapter.AbstractWheelTextAdapter;

import java.util.List;

public class ListWheelAdapter<T> extends AbstractWheelTextAdapter {
    private List<String> str;

    public ListWheelAdapter(Context context,List<String> str) {
        super(context);
        this.str = str;
    }

    @Override
    protected CharSequence getItemText(int index) {
        // An index outside 0 to size-1 yields null: for a two-item list, index 2 returns null
        // while index 1 returns the second string.
        String result = null;
        if ((index >= 0) && (index < str.size())) {
            result = str.get(index) + "";
            if (!(result instanceof CharSequence))
                result = result.toString();
        }
        return result;
    }

    @Override
    public int getItemsCount() {
        return str.size();
    }
}
