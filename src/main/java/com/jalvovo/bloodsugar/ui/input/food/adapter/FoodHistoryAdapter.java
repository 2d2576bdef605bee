/*
 * Backs a paged history list of food records. Each row shows the record's time, meal name, food
 * name and kcal/weight, and a date header appears above the first record of each titleTime. The
 * map from titleTime to the position of that date's first record is the shared state: changeData,
 * add and remove keep it in step with the list. getView shows the header only when the current
 * position equals the mapped position.
 */
package com.jalvovo.bloodsugar.ui.input.food.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.rpc.dto.FoodHistoryDto;
import com.jalvovo.bloodsugar.utils.AbDateUtil;
import com.jalvovo.bloodsugar.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FoodHistoryAdapter extends BaseAdapter {

    private Context context;

    private List<FoodHistoryDto> mfilelist;

    /**
     * Maps each titleTime to the index of the first record carrying it. Later records with the
     * same titleTime never overwrite the entry, so each date gets exactly one header.
     */
    private Map<String, Integer> map = new HashMap<String, Integer>();

    public FoodHistoryAdapter(Context context) {
        super();
        this.context = context;
        mfilelist = new ArrayList<FoodHistoryDto>();
    }

    /**
     * pageIndex 1 replaces the list and resets the map. Any other page appends to the current
     * list, which is the list object passed in on page 1. For example, with five held records
     * dated A,A,B,B,B and a new page C,C, the scan starts at 4: B keeps its index 2 and C gets 5.
     */
    public void changeData(List<FoodHistoryDto> foodDtos, int pageIndex) {
        int index = 0;
        if (pageIndex == 1) {
            mfilelist = foodDtos;
            map.clear();
        } else {
            //从newsList的最后一个记录开始显示新增加记录的头部
            //原先的最后一个记录index
            index = Math.max(mfilelist.size() - 1, 0);
            mfilelist.addAll(foodDtos);
        }
        int size = mfilelist.size();
        for (int i = index; i < size; i++) {
            FoodHistoryDto foodHistoryDto = mfilelist.get(i);
            String titleTime = foodHistoryDto.getTitleTime();
            if (map.get(titleTime) == null) {
                map.put(titleTime, i);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Appends one record. Its date maps to the new last position only if that date has no header
     * yet; for example, adding a record with a new titleTime to a 7-record list maps that date to
     * 7.
     */
    public void add(FoodHistoryDto foodHistoryDto) {
        String titleTime = foodHistoryDto.getTitleTime();
        if (map.get(titleTime) == null) {
            map.put(titleTime, mfilelist.size());
        }
        mfilelist.add(foodHistoryDto);
        notifyDataSetChanged();
    }

    public void add(List<FoodHistoryDto> foods) {

    }

    /**
     * Every position after the removed one shifts down by one, so old map entries would put
     * headers on the wrong rows. A full rescan fixes this; for example, removing a date's only
     * first record moves its header to the next record of that date.
     */
    public void remove(int position) {
        mfilelist.remove(position);
        //重新计算每个日期头部的位置
        map.clear();
        int size = mfilelist.size();
        for (int i = 0; i < size; i++) {
            FoodHistoryDto foodHistoryDto = mfilelist.get(i);
            String titleTime = foodHistoryDto.getTitleTime();
            if (map.get(titleTime) == null) {
                map.put(titleTime, i);
            }
        }
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return mfilelist.size();
    }

    @Override
    public FoodHistoryDto getItem(int posiotion) {
        return mfilelist.get(posiotion);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(final int posiotion, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.food_history_item_adapter, null);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tvValue1 = (TextView) convertView.findViewById(R.id.tv_value1);
            holder.tvValue2 = (TextView) convertView.findViewById(R.id.tv_value2);
            holder.tvTitleTime = (TextView) convertView.findViewById(R.id.tv_title_time);
            holder.llTitleTime = (LinearLayout) convertView.findViewById(R.id.ll_title_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The value fields and background are reset because a recycled row may still hold the
        // previous record's content.
        holder.tvValue1.setText("");
        holder.tvValue2.setText("");
        holder.tvValue1.setBackgroundDrawable(null);
        FoodHistoryDto foodHistoryDto = getItem(posiotion);
        // Without a recordsTime the row shows no time and no header, even if it is the first
        // record of its date.
        if (StringUtils.isNotEmpty(foodHistoryDto.getRecordsTime())) {
            //输出时间
            holder.tvTime.setText(AbDateUtil.getStringByFormat(foodHistoryDto.getRecordsTime(), "HH:mm"));
            //判断是否显示头部区域
            String titleTime = foodHistoryDto.getTitleTime();
            if (null != map.get(titleTime) && map.get(titleTime).intValue() == posiotion) {
                holder.llTitleTime.setVisibility(View.VISIBLE);
                holder.tvTitleTime.setText(titleTime);
            } else {
                holder.llTitleTime.setVisibility(View.GONE);
            }
        } else {
            holder.tvTime.setText("");
            holder.llTitleTime.setVisibility(View.GONE);
        }

        holder.tvName.setText(context.getString(R.string.normal_food));
        holder.tvValue2.setText(foodHistoryDto.getFoodName());
        holder.tvValue1.setText(foodHistoryDto.getCalorie() + "kcal/" + foodHistoryDto.getFoodWeight() + "g");
        // Appends the meal name to whatever the time view already holds, giving for example
        // "08:30" followed by the meal label. If recordsTime was empty, the text is just the meal
        // label with a leading space.
        holder.tvTime.setText(holder.tvTime.getText().toString() + getFoodName(foodHistoryDto.getEalsType()));

        return convertView;
    }

    /**
     * Maps meal codes "1" to "6" to their string resources with a leading space; null or any other
     * code gives an empty string.
     */
    private String getFoodName(String type) {
        if ("1".equals(type)) {
            return " " + context.getResources().getString(R.string.food_record_name_1);
        } else if ("2".equals(type)) {
            return " " + context.getResources().getString(R.string.food_record_name_2);
        } else if ("3".equals(type)) {
            return " " + context.getResources().getString(R.string.food_record_name_3);
        } else if ("4".equals(type)) {
            return " " + context.getResources().getString(R.string.food_record_name_4);
        } else if ("5".equals(type)) {
            return " " + context.getResources().getString(R.string.food_record_name_5);
        } else if ("6".equals(type)) {
            return " " + context.getResources().getString(R.string.food_record_name_6);
        }
        return "";
    }

    class ViewHolder {
        TextView tvTime;
        TextView tvName;
        TextView tvValue1;
        TextView tvValue2;
        LinearLayout llTitleTime;
        TextView tvTitleTime;
    }

}
