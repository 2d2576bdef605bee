/*
 * Adapter for a fixed row of twelve order-progress steps, each an icon and a label taken from
 * parallel arrays of equal length. changeStatus stores a 1-based step, and getView draws that step
 * with its alternate icon and a red label. Connector lines are cleared at both ends.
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

public class GoOrderHeadStatusAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Normal and highlighted icons; index i in both arrays and in strs describes the same step.
	 */
	private int[] arrImages1={R.drawable.ic_go_health_status_1,R.drawable.ic_go_health_status_2,R.drawable.ic_go_health_status_3,
			R.drawable.ic_go_health_status_4,R.drawable.ic_go_health_status_5,R.drawable.ic_go_health_status_6,
			R.drawable.ic_go_health_status_7,R.drawable.ic_go_health_status_8,R.drawable.ic_go_health_status_9,
			R.drawable.ic_go_health_status_10,R.drawable.ic_go_health_status_11,R.drawable.ic_go_health_status_12};
	private int[] arrImages2={R.drawable.ic_go_health_status_1_1,R.drawable.ic_go_health_status_2_2,R.drawable.ic_go_health_status_3_3,
			R.drawable.ic_go_health_status_4_4,R.drawable.ic_go_health_status_5_5,R.drawable.ic_go_health_status_6_6,
			R.drawable.ic_go_health_status_7_7,R.drawable.ic_go_health_status_8_8,R.drawable.ic_go_health_status_9_9,
			R.drawable.ic_go_health_status_10_10,R.drawable.ic_go_health_status_11_11,R.drawable.ic_go_health_status_12_12};
	private String[] strs={"护士未接单","护士已接单","护士已出发","护士已到达","护士开始服务",
			"护士完成服务","标本运送中","标本已送达","标本检测中","检测完成","已出报告","体检完成"};
	/**
	 * 1-based current step; 0, the initial value, or any value above 12 highlights nothing.
	 */
	private int status;
	public GoOrderHeadStatusAdapter(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * Only stores the value; rows show it the next time getView runs.
	 */
	public void changeStatus(int status) {
		this.status = status;
	}

	@Override
	public int getCount() {
		return arrImages1.length;
	}

	@Override
	public Object getItem(int position) {
		return arrImages1[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is inflated for every position, with no recycling.
		View view = LayoutInflater.from(mContext).inflate(R.layout.go_health_order_status_item, null);
		ImageView img = (ImageView) view.findViewById(R.id.img);
		TextView line = (TextView) view.findViewById(R.id.line);
		TextView line1 = (TextView) view.findViewById(R.id.line1);
		TextView title = (TextView) view.findViewById(R.id.title);
		img.setImageResource(arrImages1[position]);
		title.setText(strs[position]);
		// Step 3 highlights position 2, the third label.
		if(position==status-1){
			img.setImageResource(arrImages2[position]);
			title.setTextColor(mContext.getResources().getColor(R.color.title_red));
		}
		
		// setBackgroundColor(0) makes the line transparent, hiding the connector before the first
		// step and after the last.
		if(position==0){
			line1.setBackgroundColor(0);
		}
		if(position==arrImages1.length-1){
			line.setBackgroundColor(0);
		}
		return view;
	}
}
