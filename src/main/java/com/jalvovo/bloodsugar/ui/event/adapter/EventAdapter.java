/*
 * Feeds a paged list of events into a list view. Callers push each fetched page through
 * changeData, which either replaces or extends the backing list and then triggers a redraw.
 * getView binds each event's image, title, area and time, heat and status flag into a recycled
 * row. The row's child views are looked up once and cached in a ViewHolder stored as the row's
 * tag.
 */
package com.jalvovo.bloodsugar.ui.event.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.db.EventDto;
import com.jalvovo.bloodsugar.utils.StringUtils;
import com.jalvovo.bloodsugar.view.asyncimage.AsyncAvatarView;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动列表的适配器
 */
public class EventAdapter extends BaseAdapter {
    private Context context;

    public EventAdapter(Context context) {
        this.context = context;
        // Starts empty so getCount returns 0 and the list shows nothing before the first page
        // arrives.
        dtos = new ArrayList<EventDto>();
    }

    private List<EventDto> dtos;

    /**
     * Page 1 means a fresh load and replaces the whole list; any other page number appends behind
     * what is already shown.
     */
    public void changeData(int page, List<EventDto> dtos) {
        if (page == 1) {
            // Keeps the caller's list object itself rather than a copy, so later pages are added
            // into that same list.
            this.dtos = dtos;
        } else {
            this.dtos.addAll(dtos);
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dtos.size();
    }

    @Override
    public EventDto getItem(int position) {
        return dtos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        // Inflation and the findViewById lookups happen only when no recycled row is offered;
        // recycled rows reuse the holder from their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.event_list_adapter, null);
            mHolder = new ViewHolder();
            mHolder.mPortrait = (AsyncAvatarView) convertView
                    .findViewById(R.id.iv_activity);
            mHolder.mPortrait.setScalaPixel(0);
            mHolder.mPortrait.setDefaultImg(R.drawable.health_advice_adapter_default_img);
            // The placeholder stays visible until the asynchronous image load for the row's URL
            // finishes.
            mHolder.mPortrait.setImageResource(R.drawable.health_advice_adapter_default_img);
            mHolder.tvHot = (TextView) convertView
                    .findViewById(R.id.tv_activity_hot);
            mHolder.tvTitle = (TextView) convertView
                    .findViewById(R.id.tv_activity_title);
            mHolder.tvCity = (TextView) convertView
                    .findViewById(R.id.tv_activity_city);
            mHolder.tvStatus = (TextView) convertView
                    .findViewById(R.id.tv_activity_status);
            mHolder.tvTop=(TextView) convertView
                    .findViewById(R.id.tv_top);

            convertView.setTag(mHolder);
        }
        mHolder = (ViewHolder) convertView.getTag();

        EventDto dto = dtos.get(position);
        // Only the first row hides tvTop. Both branches set visibility because a recycled row
        // keeps whatever state it had for its previous position.
        if(position==0){
            mHolder.tvTop.setVisibility(View.GONE);
        }else{
            mHolder.tvTop.setVisibility(View.VISIBLE);
        }
        mHolder.mPortrait.setImageHttpURL(dto.getImageUrl());
        // Flag "1" shows 预告 and "2" shows 进行中. An empty flag or the literal text "null" leaves the
        // status blank.
        mHolder.tvStatus.setText("");
        if (StringUtils.isNotEmpty(dto.getFlag())) {
            if (!dto.getFlag().equals("null")) {
               if(dto.getFlag().equals("1")){
                   mHolder.tvStatus.setText("预告");
               }else if(dto.getFlag().equals("2")){
                   mHolder.tvStatus.setText("进行中");
               }
            }
        }
        mHolder.tvTitle.setText(dto.getTitle());
        // An area "A" and a time string "T" render as "A · T".
        mHolder.tvCity.setText(dto.getArea() + " · " + dto.getTimeStr());
        mHolder.tvHot.setText(dto.getHeat());
        return convertView;
    }

    class ViewHolder {
        AsyncAvatarView mPortrait; // 活动图片
        TextView tvHot; // 热点
        TextView tvTitle; // 标题
        TextView tvCity; // 城市
        TextView tvStatus; // 活动的状态
        TextView tvTop;
    }

}
