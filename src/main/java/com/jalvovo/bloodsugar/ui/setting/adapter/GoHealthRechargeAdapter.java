/*
 * List adapter for health-service orders loaded page by page. change() replaces the rows for page
 * 1 and appends them for later pages, then refreshes. getView fills a recycled row from the order
 * at that position, formatting its time, price, photo and status.
 */
package com.jalvovo.bloodsugar.ui.setting.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.goHealth.dto.GoOrderInfo;
import com.jalvovo.bloodsugar.utils.AbDateUtil;
import com.jalvovo.bloodsugar.utils.StringUtils;
import com.jalvovo.bloodsugar.view.asyncimage.AsyncAvatarView;

import java.util.ArrayList;
import java.util.List;

public class GoHealthRechargeAdapter extends BaseAdapter {

	/**
	 * Holds the caller's list itself on page 1, so later pages are appended into that same list.
	 */
	private List<GoOrderInfo> infos;
	private Context mContext;

	public GoHealthRechargeAdapter(Context mContext) {
		this.mContext = mContext;
		infos = new ArrayList<GoOrderInfo>();
	}

	/**
	 * Page 1 starts over; any other page number is appended, so loading page 2 twice adds its rows
	 * twice.
	 */
	public void change(int page, List<GoOrderInfo> infos) {
		if (page == 1) {
			this.infos = infos;
		} else {
			this.infos.addAll(infos);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public GoOrderInfo getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 创建ViewHolder对象
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.go_health_orders_item, null);
			// The holder is built only for a new row and stored as its tag; recycled rows reuse it
			// and skip the findViewById lookups.
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.createTime = (TextView) convertView.findViewById(R.id.createTime);
			viewHolder.orderNo = (TextView) convertView.findViewById(R.id.orderNo);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.totalMoney = (TextView) convertView.findViewById(R.id.totalMoney);
			viewHolder.status = (TextView) convertView.findViewById(R.id.status);
			viewHolder.logo = (AsyncAvatarView) convertView.findViewById(R.id.logo);
			convertView.setTag(viewHolder);
		}
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		GoOrderInfo info = infos.get(position);
		if(StringUtils.isNotEmpty(info.getCreateTime())){
			// The list shows the creation time as "yyyy-MM-dd HH:mm". A row with no time shows an
			// empty time.
			String date = AbDateUtil.getStringByFormat(info.getCreateTime(), "yyyy-MM-dd HH:mm");
			viewHolder.createTime.setText(date);
		}else{
			viewHolder.createTime.setText("");
		}
		viewHolder.orderNo.setText(info.getOrderNo());
		viewHolder.name.setText(info.getTitle());
		
		// The price is shown behind a fullwidth currency sign, so a total of 128 reads as that
		// sign followed by 128.
		viewHolder.totalMoney.setText("\uffe5"+info.getTotalMoney());
		// Only a null photo gets the default image; an empty string is still passed to the loader.
		if(info.getPhoto()==null){
			viewHolder.logo.setImageResource(R.drawable.ic_productions_default);
		}else{
			viewHolder.logo.setImageHttpURLforGoHealth(info.getPhoto());
		}
		// Status codes map to groups: 1–6 awaiting the nurse check, 7–10 awaiting the report, 11
		// report ready, 19 awaiting an appointment, 20–21 cancelled; any other code sets neither
		// text nor colour.
		switch (info.getStatu()) {
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
			viewHolder.status.setText("待护士体检");
			viewHolder.status.setTextColor(Color.parseColor("#4FC989"));
			break;
		case 7:
		case 8:
		case 9:
		case 10:
			viewHolder.status.setText("待生成报告");
			viewHolder.status.setTextColor(Color.parseColor("#04ADF4"));
			break;
		case 11:
			viewHolder.status.setText("查看报告");
			viewHolder.status.setTextColor(Color.parseColor("#5E5E5E"));
			break;
		case 19:
			viewHolder.status.setText("待预约时间");
			viewHolder.status.setTextColor(Color.parseColor("#F59532"));
			break;
		case 20:
		case 21:
			viewHolder.status.setText("订单已取消");
			viewHolder.status.setTextColor(Color.BLACK);
			break;

		default:
			break;
		}
		return convertView;
	}

	/**
	 * 用来显示控件的类
	 */
	class ViewHolder {
		public TextView createTime;
		public TextView orderNo;
		public TextView name;
		public TextView totalMoney,status;
		public AsyncAvatarView logo;
	}
}
