/*
 * Shows a checklist of reasons and keeps the selected reason ids in a map that callers read
 * through getMap. changeData seeds the map with the reasons whose status is 1. getView draws
 * check_pre for rows whose id is in the map and check_nor for the rest, and a row tap edits the
 * map and redraws. The map stores each id as both key and value, and HealthResonTask later parses
 * those values as integers.
 */
package com.jalvovo.bloodsugar.ui.healthadvice.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.rpc.dto.HealthReasonDto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 
 * 健康建议原因选择适配器
 */
public class HealthAdviceReasonAdapter extends BaseAdapter {
	private Context context;
	protected List<HealthReasonDto> dtos;
	/**
	 * Selected reason ids, with each id as both key and value; null until changeData runs, so
	 * changeData must be called before any row is drawn.
	 */
	private Map<String,String> map;
	public HealthAdviceReasonAdapter(Context context) {
		this.context = context;
		dtos = new ArrayList<HealthReasonDto>();
	}

	public void changeData(List<HealthReasonDto> dtos) {
		this.dtos = dtos;
		// A fresh map on each data change drops selections made against the previous list.
		map = new HashMap<String, String>();
		for(HealthReasonDto d:dtos){
			if(d.getStatus()==1){
				map.put(d.getReasonId(), d.getReasonId());
			}
		}
		notifyDataSetChanged();
	}
	
	public Map<String, String> getMap() {
		return map;
	}
	
	public List<HealthReasonDto> getList() {
		return this.dtos;
	}

	public int getCount() {
		return dtos.size();
	}

	public HealthReasonDto getItem(int position) {
		return dtos.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	class ViewHolder {
		TextView tvContent,tvLeft;
		LinearLayout llParent;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.health_advice_reason_adapter, null);
			ViewHolder holder = new ViewHolder();
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
			holder.llParent = (LinearLayout)convertView.findViewById(R.id.ll_parent);
			holder.tvLeft = (TextView)convertView.findViewById(R.id.tv_left);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		HealthReasonDto dto = getItem(position);
		holder.tvContent.setText(dto.getNote());
		Drawable drawable;
		if(map.get(dto.getReasonId())!=null){
			drawable = convertView.getResources().getDrawable(R.drawable.check_pre);
		}else{
			drawable = convertView.getResources().getDrawable(R.drawable.check_nor);
		}
		// setCompoundDrawables uses the drawable's current bounds, unlike the WithIntrinsicBounds
		// variant, so the bounds are set here to the drawable's minimum size.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());// 设置图片的位置
        holder.tvContent.setCompoundDrawables(drawable, null, null, null);
		holder.llParent.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each tap first removes the last row's id, so selecting or deselecting any other
				// row also clears the last row's selection.
				if(getItem(getCount()-1).getReasonId()!=null){
					map.remove(getItem(getCount()-1).getReasonId());
				}
				
				if(map.get(getItem(position).getReasonId())!=null){
					map.remove(getItem(position).getReasonId());
				}else{
					// When the tapped row's note matches either listed spelling of "other reason",
					// every earlier selection is cleared, so that row ends up as the only one
					// selected.
					if(getItem(position).getNote().equals("其他原因") || getItem(position).getNote().equals("其它原因")){
						map.clear();
					}
					map.put(getItem(position).getReasonId(),getItem(position).getReasonId());
				}
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

}
