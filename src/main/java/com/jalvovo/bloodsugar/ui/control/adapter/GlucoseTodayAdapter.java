/*
 * Shows today's Glucose tasks as rows with content, an HH:mm time, a coloured title strip, a check
 * icon and a line. Tapping the check icon of a record whose flag is 0 sends an empty message to
 * the constructor's handler, with the row position as its what, so the owner knows which row was
 * tapped. Taps on records with flag 1 do nothing. changeData swaps the list and redraws.
 */
package com.jalvovo.bloodsugar.ui.control.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.rpc.dto.Glucose;
import com.jalvovo.bloodsugar.utils.AbDateUtil;
import com.jalvovo.bloodsugar.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 今日血糖
 *
 */
public class GlucoseTodayAdapter extends BaseAdapter {

	private Context context;
	private List<Glucose> list = new ArrayList<Glucose>();
	/**
	 * This handler receives row positions as message codes from check-icon taps.
	 */
	private Handler handler;
	
	public GlucoseTodayAdapter(Context context, Handler handler){
		this.context = context;
		this.handler = handler;
	}
	
	public void changeData(List<Glucose> list){
		this.list = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Glucose getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The holder pattern lets recycled views reuse their cached child views.
		ViewHolder holder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.glucose_today_adapter, null);
			holder = new ViewHolder();
			holder.tvTime = (TextView)convertView.findViewById(R.id.tv_time);
			holder.tvContent = (TextView)convertView.findViewById(R.id.tv_content);
			holder.tvTitle = (TextView)convertView.findViewById(R.id.tv_title);
			holder.rlLine = (RelativeLayout)convertView.findViewById(R.id.rl_line);
			holder.ivCheck = (ImageView)convertView.findViewById(R.id.tv_right);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		// The record is final so the click listener below can capture it. It is bound again each
		// time a view is reused.
		final Glucose dto = getItem(position);
		holder.tvContent.setText(dto.getContent());
		if(StringUtils.isNotEmpty(dto.getCreateTime())){
			holder.tvTime.setText(AbDateUtil.getStringByFormat(dto.getCreateTime(), "HH:mm"));
		}else {
			holder.tvTime.setText("");
		}
		// The listener is replaced on every bind, so a recycled view reports its current position
		// and record. A tap on row 3 with flag 0 sends what 3.
		holder.ivCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dto.getFlag() == 0) {
					handler.sendEmptyMessage(position);
				}
			}
		});
		// Flag 1 gets the done style: ok icon, ok colour for the title strip and content, and a
		// visible line. Any other flag gets the not-done icon, a title colour chosen by dataType,
		// the not-ok content colour, and a hidden line.
		if(dto.getFlag() == 1){
			holder.ivCheck.setImageResource(R.drawable.glucose_today_ok);
			holder.tvTitle.setBackgroundColor(context.getResources().getColor(R.color.glucose_content_ok));
			holder.tvContent.setTextColor(context.getResources().getColor(R.color.glucose_content_ok));
			holder.rlLine.setVisibility(View.VISIBLE);
		}else {
			holder.ivCheck.setImageResource(R.drawable.glucose_today_not);
			// dataType "1" and "4" share the same title colour. Each other value from "2" to "7"
			// has its own colour.
			if (dto.getDataType().equals("1")) { // 体征
				holder.tvTitle.setBackgroundColor(context.getResources().getColor(R.color.main_health_top_bg));
			} else if (dto.getDataType().equals("2")) { // 血糖
				holder.tvTitle.setBackgroundColor(context.getResources().getColor(R.color.main_adapter_tv_suger));
			} else if (dto.getDataType().equals("3")) { // 血压
				holder.tvTitle.setBackgroundColor(context.getResources().getColor(R.color.main_adapter_tv_pressure));
			} else if (dto.getDataType().equals("4")) { // 药物
				holder.tvTitle.setBackgroundColor(context.getResources().getColor(R.color.main_health_top_bg));
			} else if (dto.getDataType().equals("5")) { // 饮食
				holder.tvTitle.setBackgroundColor(context.getResources().getColor(R.color.main_adapter_tv_food));
			} else if (dto.getDataType().equals("6")) { // 运动
				holder.tvTitle.setBackgroundColor(context.getResources().getColor(R.color.main_adapter_tv_sport));
			} else if (dto.getDataType().equals("7")) { // 其他
				holder.tvTitle.setBackgroundColor(context.getResources().getColor(R.color.main_adapter_tv_other));
			}
			holder.tvContent.setTextColor(context.getResources().getColor(R.color.glucose_content_not_ok));
			holder.rlLine.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	/*
	 * 内部类,用于优化listview
	 *
	 */
	class ViewHolder {
		private TextView tvTime;
		private TextView tvContent;
		private TextView tvTitle;
		RelativeLayout rlLine;
		private ImageView ivCheck;
	}
}
