/*
 * Supplies a fixed row of eight text labels and marks one of them as selected. setSelect stores
 * the index and redraws. getView builds each label from scratch and styles only the selected one,
 * with white, larger text and a visible underline view.
 */
package com.jalvovo.bloodsugar.ui.input.suger.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;

public class GalleryAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private String[] content = {
            "空腹", "早餐后", "午餐前", "午餐后", "晚餐前", "晚餐后", "睡前", "随机"
    };

    public GalleryAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Index of the highlighted label. It starts at the first label, and an index outside 0 to 7
     * highlights none.
     */
    private int index = 0;

    public void setSelect(int i) {
        index = i;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return content.length;
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself rather than the label text.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        // A new view is inflated on every call and convertView is ignored, so labels that are not
        // selected keep the layout's default style without being reset.
        view = mInflater.inflate(R.layout.food_gallery_item, null);
        ViewHolder viewholder = new ViewHolder();
        viewholder.mBoxName = (TextView) view.findViewById(R.id.m);
        viewholder.mBoxName.setText(content[i]);
        viewholder.line = (TextView) view.findViewById(R.id.tv_line);
        if (index == i) {
            viewholder.mBoxName.setTextColor(Color.parseColor("#ffffff"));
            viewholder.line.setVisibility(View.VISIBLE);
            viewholder.mBoxName.setTextSize(25);

        } else {
            viewholder.line.setVisibility(View.INVISIBLE);

        }

        return view;
    }


    class ViewHolder {
        public TextView mBoxName;
        public TextView line;
    }

}
