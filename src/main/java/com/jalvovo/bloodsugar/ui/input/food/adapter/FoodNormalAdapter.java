/*
 * Lists FoodDetailDto rows with a name, calories per 100 g and an add button whose icon shows
 * whether the food is already chosen. The chosen foods come from setEat as a map keyed by food
 * name. Pressing the button hands the row's dto and position to the AddInterface given at
 * construction. setEat does not redraw by itself; rows only pick up a changed map on the next
 * bind.
 */
package com.jalvovo.bloodsugar.ui.input.food.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.rpc.dto.FoodDetailDto;
import com.jalvovo.bloodsugar.ui.input.food.activity.AddInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FoodNormalAdapter extends BaseAdapter {

	protected List<FoodDetailDto> foodDtos;

	private Context context;

	private AddInterface addInterface;

	private Map<String, FoodDetailDto> eat;

	public void setEat(Map<String, FoodDetailDto> eat) {
		this.eat = eat;
	}

	public FoodNormalAdapter(Context context, AddInterface addInterface) {
		this.context = context;
		this.foodDtos = new ArrayList<FoodDetailDto>();
		this.addInterface = addInterface;
	}

	/**
	 * Page 1 starts a fresh list and copies the items in, so the caller's list is never held. For
	 * example, page 1 with 20 items followed by page 2 with 20 gives 40 rows.
	 */
	public void changeData(List<FoodDetailDto> foodDtos, int page) {
		if (page == 1) {
			this.foodDtos = new ArrayList<FoodDetailDto>();
		}
		this.foodDtos.addAll(foodDtos);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.foodDtos.size();
	}

	@Override
	public FoodDetailDto getItem(final int position) {
		return this.foodDtos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {

			convertView = LayoutInflater.from(this.context).inflate(R.layout.food_normal_adapter, null);

			ViewHolder newHolder = new ViewHolder();

			newHolder.name = (TextView) convertView.findViewById(R.id.name);
			newHolder.content = (TextView) convertView.findViewById(R.id.content);
			newHolder.add = (ImageView) convertView.findViewById(R.id.iv_add);
			convertView.setTag(newHolder);

		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		final FoodDetailDto foodDto = getItem(position);
		holder.name.setText(foodDto.getFoodName());
		// A calorie value of 52 makes the row read "52Kcal/100g".
		holder.content.setText(foodDto.getCalorie() + "Kcal/" + "100g");
		// The listener is set on every bind, not only on inflate, so a recycled row reports the
		// dto and position it now shows.
		holder.add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (addInterface != null) {
					addInterface.add(foodDto, position);
				}
			}
		});
		// The selected icon appears only when the map holds an entry under this food name whose
		// own name matches. A missing map or entry gives the normal icon, which must be set so a
		// recycled row loses an earlier selected state.
		if (eat != null) {
			if (eat.get(foodDto.getFoodName()) != null) {
				if (eat.get(foodDto.getFoodName()).getFoodName().equals(foodDto.getFoodName())) {
					holder.add.setImageResource(R.drawable.food_add_pre);
				} else {
					holder.add.setImageResource(R.drawable.food_add_nor);
				}
			} else {
				holder.add.setImageResource(R.drawable.food_add_nor);
			}
		} else {
			holder.add.setImageResource(R.drawable.food_add_nor);
		}
		return convertView;
	}

	class ViewHolder {
		private TextView name;
		private TextView content;
		private ImageView add;
	}

}
