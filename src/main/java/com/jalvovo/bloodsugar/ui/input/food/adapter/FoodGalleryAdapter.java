/*
 * Supplies the six fixed meal labels (breakfast, morning extra meal, lunch, afternoon extra meal,
 * dinner, late-night snack) and highlights the label at index. setSelect moves the highlight and
 * redraws, and getView reads index on each call to style the row.
 */
package com.jalvovo.bloodsugar.ui.input.food.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;

public class FoodGalleryAdapter extends BaseAdapter {
    /**
     * Position of the highlighted label, from 0 to 5; a value outside that range highlights
     * nothing.
     */
    private int index = 0;

    private String[] content = {"早餐", "早加餐", "午餐", "午加餐", "晚餐", "夜宵"};
    private Context context;
    private LayoutInflater mInflater;

    public FoodGalleryAdapter(Context context, int index) {
        super();
        this.index = index;
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setSelect(int index) {
        this.index = index;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return content.length;
    }

    @Override
    public String getItem(int posiotion) {
        return content[posiotion];
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is ignored. Because of this, the
        // white 28f text of the selected row never carries over to another position, and the else
        // branch only has to hide the line.
        convertView = mInflater.inflate(R.layout.food_gallery_item, null);
        ViewHolder holder = new ViewHolder();
        holder.mBoxName = (TextView) convertView.findViewById(R.id.m);
        holder.mBoxName.setText(content[position]);
        holder.line = (TextView) convertView.findViewById(R.id.tv_line);
        holder.line.setBackgroundColor(context.getResources().getColor(R.color.white));
        if (index == position) {
            holder.mBoxName.setTextColor(Color.WHITE);
            holder.mBoxName.setTextSize(28f);
            holder.line.setVisibility(View.VISIBLE);
        }else{
            holder.line.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    class ViewHolder {
        public TextView mBoxName;
        public TextView line;
    }
}
