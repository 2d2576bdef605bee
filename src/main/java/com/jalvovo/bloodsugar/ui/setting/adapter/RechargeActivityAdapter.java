/*
 * Feeds a ListView with ActivityOrderDto rows built from the recharge_activity_adapter layout.
 * Callers push pages of data through change(), which either starts the rows over or appends to
 * them, and then asks the list to redraw. The framework then calls getCount, getItem and getView.
 * getView reuses row views by keeping their child views in a ViewHolder stored as the view's tag.
 * Every field it fills must therefore be set on each call, or a recycled row keeps what it showed
 * before.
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
import com.jalvovo.bloodsugar.rpc.dto.ActivityOrderDto;
import com.jalvovo.bloodsugar.utils.AbDateUtil;
import com.jalvovo.bloodsugar.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class RechargeActivityAdapter extends BaseAdapter {

	/**
	 * Used to inflate rows and to resolve the string resources for the order status label.
	 */
	private Context context;
	/**
	 * Backing rows. After a page-1 change() this is the very list the caller passed in, so rows
	 * appended from later pages also land in the caller's list.
	 */
	private List<ActivityOrderDto> list;

	public RechargeActivityAdapter(Context context) {
		this.context = context;
		list = new ArrayList<ActivityOrderDto>();
	}

	/**
	 * 更改列表
	 * 
	 * @param obj
	 */
	@SuppressWarnings("unchecked")
	public void change(int page, List<ActivityOrderDto> obj) {
		// Page 1 replaces the rows with the given list and any other page number appends. For
		// example, a page-1 call with 10 items followed by a page-2 call with 10 items gives 20
		// rows.
		if (page == 1) {
			list = obj;
		} else {
			list.addAll(obj);
		}

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ActivityOrderDto getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an id does not follow its record across change() calls.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a fresh view is inflated and given a holder; a recycled convertView already carries
		// its holder in the tag from an earlier pass.
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.recharge_activity_adapter, null);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.tvId = (TextView) convertView.findViewById(R.id.tv_id);
			viewHolder.tvName = (TextView) convertView
					.findViewById(R.id.tv_name);
			viewHolder.tvAddress = (TextView) convertView
					.findViewById(R.id.tv_address);
			viewHolder.tvMobile = (TextView) convertView
					.findViewById(R.id.tv_mobile);
			viewHolder.tvMoney = (TextView) convertView
					.findViewById(R.id.tv_money);
			viewHolder.ivType = (ImageView) convertView
					.findViewById(R.id.iv_type);
			viewHolder.tvType = (TextView) convertView
					.findViewById(R.id.tv_type);
			viewHolder.tvLine2 = (TextView) convertView
					.findViewById(R.id.tv_line_2);
			viewHolder.tvLine3 = (TextView) convertView
					.findViewById(R.id.tv_line_3);
			// Both line views draw through a software layer instead of hardware acceleration, and
			// this is set only once, when the row is created.
			viewHolder.tvLine2.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			viewHolder.tvLine3.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			viewHolder.tvLineTop = (TextView) convertView
					.findViewById(R.id.tv_line_top);
			viewHolder.tvTime = (TextView) convertView
					.findViewById(R.id.tv_time);
			convertView.setTag(viewHolder);
		}

		ViewHolder holder = (ViewHolder) convertView.getTag();

		// The top line shows only above the first row. The GONE branch is needed because a
		// recycled view may have been the first row before.
		if (position == 0) {
			holder.tvLineTop.setVisibility(View.VISIBLE);
		} else {
			holder.tvLineTop.setVisibility(View.GONE);
		}

		// 赋值
		ActivityOrderDto dto = list.get(position);
		holder.tvId.setText(dto.getOrderNumber());
		holder.tvName.setText(dto.getConsignee());
		holder.tvAddress.setText(dto.getReceivingAddress());
		holder.tvMoney.setText("￥1200");
		Logger.e("%s", dto.getOrderFlag());

		// The order flag picks the label text, the label background and the icon: 1 is red, 2
		// gray, 3 blue and 4 black, while 5 reuses flag 3's text and blue drawables. Any other
		// value leaves the label and icon as the recycled row last had them.
		if (dto.getOrderFlag().equals("1")) {
			holder.tvType.setText(context
					.getString(R.string.recharge_detail_activity_flag_1));
			holder.tvType
					.setBackgroundResource(R.drawable.recharge_detail_item_red_bg);
			holder.ivType
					.setImageResource(R.drawable.recharge_detail_item_red);

		} else if (dto.getOrderFlag().equals("2")) {
			holder.tvType.setText(context
					.getString(R.string.recharge_detail_activity_flag_2));
			holder.tvType
					.setBackgroundResource(R.drawable.recharge_detail_item_gray_bg);
			holder.ivType
					.setImageResource(R.drawable.recharge_detail_item_gray);

		} else if (dto.getOrderFlag().equals("3")) {
			holder.tvType.setText(context
					.getString(R.string.recharge_detail_activity_flag_3));
			holder.tvType
					.setBackgroundResource(R.drawable.recharge_detail_item_blue_bg);
			holder.ivType
					.setImageResource(R.drawable.recharge_detail_item_blue);

		} else if (dto.getOrderFlag().equals("4")) {
			holder.tvType.setText(context
					.getString(R.string.recharge_detail_activity_flag_4));
			holder.tvType
					.setBackgroundResource(R.drawable.recharge_detail_item_black_bg);
			holder.ivType
					.setImageResource(R.drawable.recharge_detail_item_black);
		} else if (dto.getOrderFlag().equals("5")) {
			holder.tvType.setText(context
					.getString(R.string.recharge_detail_activity_flag_3));
			holder.tvType
					.setBackgroundResource(R.drawable.recharge_detail_item_blue_bg);
			holder.ivType
					.setImageResource(R.drawable.recharge_detail_item_blue);
		}

		holder.tvTime.setText(AbDateUtil.getStringByFormat(dto.getCreateTime(),
				AbDateUtil.dateFormatYMDHM));
		holder.tvMobile.setText(dto.getContactInformation());

		return convertView;
	}

	/**
	 * Child views looked up once per inflated row and reached again through the view tag instead
	 * of by repeated findViewById calls.
	 */
	class ViewHolder {
		TextView tvId;
		TextView tvName;
		TextView tvAddress;
		TextView tvMobile;
		TextView tvMoney;
		ImageView ivType;
		TextView tvType;
		TextView tvLine2;
		TextView tvLine3;
		TextView tvLineTop;
		TextView tvTime;
	}
}
