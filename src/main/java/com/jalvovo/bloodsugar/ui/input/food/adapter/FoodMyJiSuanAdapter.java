/*
 * Backs a list view of PrivateKitchenDto rows, each showing a name, an image loaded from its URL
 * and a formatted time. Pages arrive through changeData: page 1 replaces the rows and later pages
 * append. remove and add edit the same list. Each change calls notifyDataSetChanged so the view
 * redraws.
 */
package com.jalvovo.bloodsugar.ui.input.food.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.rpc.dto.PrivateKitchenDto;
import com.jalvovo.bloodsugar.utils.AbDateUtil;
import com.jalvovo.bloodsugar.utils.StringUtils;
import com.jalvovo.bloodsugar.view.asyncimage.AsyncAvatarView;

import java.util.ArrayList;
import java.util.List;

public class FoodMyJiSuanAdapter extends BaseAdapter {

	private List<PrivateKitchenDto> foodDtos;

	private Context context;

	public FoodMyJiSuanAdapter(Context context) {
		this.context = context;
		this.foodDtos = new ArrayList<PrivateKitchenDto>();
	}

	/**
	 * On page 1 the caller's list object itself becomes the backing list, so later appends, add
	 * and remove also change that caller's list.
	 */
	public void changeData(List<PrivateKitchenDto> foodDtos, int page) {
		if (page == 1) {
			this.foodDtos = foodDtos;
		} else {
			this.foodDtos.addAll(foodDtos);
		}

		notifyDataSetChanged();
	}

	public void remove(int position) {
		this.foodDtos.remove(position);
		notifyDataSetChanged();
	}

	public void add(PrivateKitchenDto foodDtos) {
		this.foodDtos.add(foodDtos);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.foodDtos.size();
	}

	@Override
	public PrivateKitchenDto getItem(final int position) {
		return this.foodDtos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when no recycled view is given; the ViewHolder kept in the tag
		// avoids repeating findViewById on reuse.
		if (convertView == null) {

			convertView = LayoutInflater.from(this.context).inflate(R.layout.food_my_ji_suam_adapter, null);

			ViewHolder newHolder = new ViewHolder();

			newHolder.name = (TextView) convertView.findViewById(R.id.name);
			newHolder.headPortrait = (AsyncAvatarView) convertView.findViewById(R.id.iv_img);
			newHolder.headPortrait.setScalaPixel(4);
			newHolder.headPortrait.setDefaultImg(R.drawable.food_my_default_icon);
			newHolder.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(newHolder);

		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		final PrivateKitchenDto foodDto = getItem(position);
		holder.name.setText(foodDto.getPkName());
		// The default drawable is set again when the URL is empty so a recycled row does not keep
		// the previous row's image.
		if (StringUtils.isNotEmpty(foodDto.getPkUrl())) {
			holder.headPortrait.setImageHttpURL(foodDto.getPkUrl());
		} else {
			holder.headPortrait.setImageResource(R.drawable.food_my_default_icon);
		}
		if (StringUtils.isNotEmpty(foodDto.getPkTime())) {
			holder.time.setText(AbDateUtil.getStringByFormat(foodDto.getPkTime(), AbDateUtil.dateFormatYMDHM));
		} else {
			// The time is cleared explicitly for the same reason, so a reused row shows no stale
			// time.
			holder.time.setText("");
		}
		return convertView;
	}

	class ViewHolder {
		private AsyncAvatarView headPortrait;
		private TextView name;
		private TextView time;
	}

}
