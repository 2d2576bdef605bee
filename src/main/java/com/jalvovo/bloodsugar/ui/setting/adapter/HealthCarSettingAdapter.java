/*
 * Lists health cards that the user can switch on or off. Each row shows a label chosen by card
 * type and a toggle icon. Tapping the icon flips the entity's alive flag, writes it through
 * HealthCarSettingDao, notifies ActivitiesManager and redraws.
 */
package com.jalvovo.bloodsugar.ui.setting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.db.dao.HealthCarSettingDao;
import com.jalvovo.bloodsugar.db.entity.HealthCarSettingEntity;
import com.jalvovo.bloodsugar.manager.ActivitiesManager;

import java.util.ArrayList;
import java.util.List;

public class HealthCarSettingAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Replaced wholesale by changeData, which keeps the caller's list, so toggles in getView
	 * change those same entities.
	 */
	protected List<HealthCarSettingEntity> dtos;
	private HealthCarSettingDao dao;
	
	public HealthCarSettingAdapter(Context context) {
		super();
		this.context = context;
		dtos = new ArrayList<HealthCarSettingEntity>();
		dao = new HealthCarSettingDao();
	}

	public void changeData(List<HealthCarSettingEntity> foodDtos) {
		dtos = foodDtos;
		notifyDataSetChanged();
	}
	
	public List<HealthCarSettingEntity> getList() {
		return dtos;
	}
	
	public int getCount() {
		return dtos.size();
	}

	public HealthCarSettingEntity getItem(int position) {
		return dtos.get(position);
	}

	/**
	 * Always 0; rows are not identified by id.
	 */
	public long getItemId(int position) {
		return 0;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.health_car_setting_adapter, null);
			ViewHolder newHolder = new ViewHolder();
			newHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
			newHolder.add = (ImageView) convertView.findViewById(R.id.iv_add);
			
			convertView.setTag(newHolder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		final HealthCarSettingEntity dto = getItem(position);
		// Only card types 60, 27, 66 and 65 get a label; any other type sets no text.
		switch (dto.getCardType()) {
			case 60:
				holder.name.setText(context.getString(R.string.mine_events));
				break;
			case 27:
				holder.name.setText(context.getString(R.string.mine_announcement));
				break;
			case 66:
				holder.name.setText(context.getString(R.string.main_mine_adapter_doctor_expet_forum));
				break;
			case 65:
				holder.name.setText(context.getString(R.string.main_adapter_weater));
				break;
		}
		
		// The listener is set again on each bind, so a recycled row toggles the entity now at its
		// position, not the one it first showed.
		holder.add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Flag 0 becomes 1 and any other value becomes 0, stored under the card type as a
				// string key.
				if(dto.getAliveFlag() == 0){
					dto.setAliveFlag(1);
					dao.update(String.valueOf(dto.getCardType()), 1);
				}else{
					dto.setAliveFlag(0);
					dao.update(String.valueOf(dto.getCardType()), 0);
				}
				ActivitiesManager.getInstance().changeHealth();
				notifyDataSetChanged();
			}
		});
		// 0 draws grey text and the off icon, 1 draws black text and the on icon; other values
		// leave the styling unchanged.
		if(dto.getAliveFlag() == 0){
			holder.name.setTextColor(context.getResources().getColor(R.color.main_line_color));
			holder.add.setImageResource(R.drawable.settring_health_car_nor);
		}else if(dto.getAliveFlag() == 1){
			holder.name.setTextColor(context.getResources().getColor(R.color.black));
			holder.add.setImageResource(R.drawable.settring_health_car_pre);
		}
		return convertView;
	}
	
	class ViewHolder {
		private TextView name;
		private ImageView add;
	}
}
