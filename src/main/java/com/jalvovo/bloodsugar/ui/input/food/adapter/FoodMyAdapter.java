/*
 * Backs a list of FoodDetailDto items, each row showing an image, the name, kcal per 100 g and an
 * add button that reports the item and its position through AddInterface. A separate map set by
 * setEat, keyed by food name, switches the add icon between food_add_pre and food_add_nor.
 * changeData and remove change the list, while the map is only read in getView.
 */
package com.jalvovo.bloodsugar.ui.input.food.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.rpc.dto.FoodDetailDto;
import com.jalvovo.bloodsugar.ui.input.food.activity.AddInterface;
import com.jalvovo.bloodsugar.utils.StringUtils;
import com.jalvovo.bloodsugar.view.asyncimage.AsyncAvatarView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FoodMyAdapter extends BaseAdapter {

    private Context context;

    private List<FoodDetailDto> foodDtos;

    /**
     * Keyed by food name. It may be null until setEat is called, which getView checks for. setEat
     * does not call notifyDataSetChanged, so a new map shows only on the next redraw.
     */
    private Map<String, FoodDetailDto> eat;
    private AddInterface addInterface;

    public FoodMyAdapter(Context context, AddInterface addInterface) {
        super();
        this.context = context;
        foodDtos = new ArrayList<FoodDetailDto>();
        this.addInterface = addInterface;
    }

    public void setEat(Map<String, FoodDetailDto> eat) {
        this.eat = eat;
    }

    /**
     * 改变数据
     */
    public void changeData(List<FoodDetailDto> foodDtos) {
        this.foodDtos = foodDtos;
        notifyDataSetChanged();
    }

    /**
     * Removes from the list object given to changeData, so the caller's list shrinks as well. The
     * position must lie between 0 and getCount()-1, or List.remove throws.
     */
    public void remove(int posiotion) {
        foodDtos.remove(posiotion);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return foodDtos.size();
    }

    @Override
    public FoodDetailDto getItem(int posiotion) {
        return foodDtos.get(posiotion);
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(final int posiotion, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.food_my_adapter, null);
            ViewHolder holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.add = (ImageView) convertView.findViewById(R.id.iv_add);
            // Scale and default image are set once at inflation because they stay with the
            // recycled view.
            holder.headPortrait = (AsyncAvatarView) convertView.findViewById(R.id.iv_img);
            holder.headPortrait.setScalaPixel(4);
            holder.headPortrait.setDefaultImg(R.drawable.food_my_default_icon);
            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        final FoodDetailDto foodDto = getItem(posiotion);
        holder.name.setText(foodDto.getFoodName());
        holder.content.setText(foodDto.getCalorie() + "Kcal/100g");
        // The listener is replaced on every bind so that a click reports the item and position now
        // shown.
        holder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != addInterface) {
                    addInterface.add(foodDto, posiotion);
                }
            }
        });
        // A row counts as present only when the map has its name as a key and the stored item's
        // own name equals it. For example, an entry for rice stored under the key rice makes the
        // rice row show food_add_pre.
        if ((null != eat && null != eat.get(foodDto.getFoodName()) && eat.get(foodDto.getFoodName()).getFoodName().equals(foodDto.getFoodName()))) {
            holder.add.setImageResource(R.drawable.food_add_pre);
        } else {
            holder.add.setImageResource(R.drawable.food_add_nor);
        }
        // An empty URL sets the default drawable explicitly, so a reused row does not keep the
        // previous item's image.
        if (StringUtils.isNotEmpty(foodDto.getFoodUrl())) {
            holder.headPortrait.setImageHttpURL(foodDto.getFoodUrl());
        } else {
            holder.headPortrait.setImageResource(R.drawable.food_my_default_icon);
        }

        return convertView;
    }

    class ViewHolder {
        private TextView name;
        private TextView content;
        private ImageView add;
        private AsyncAvatarView headPortrait;
    }
}
