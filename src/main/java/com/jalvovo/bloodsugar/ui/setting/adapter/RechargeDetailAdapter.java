/*
 * Feeds a ListView with LastRechargeUser records shown through the recharge_detail_adapter layout.
 * change() loads pages: page 1 replaces the rows, other pages append, and the list is then told to
 * redraw. getView reuses row views through a ViewHolder kept in each view's tag. It fills in the
 * order number, amount, day count, login id, a time heading and a status icon. The icon depends on
 * both the user type and the flag, and the flag also sets the used or unused label and its color.
 */
package com.jalvovo.bloodsugar.ui.setting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.rpc.dto.LastRechargeUser;
import com.jalvovo.bloodsugar.utils.AbDateUtil;
import com.jalvovo.bloodsugar.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class RechargeDetailAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Backing rows. A page-1 change() keeps the caller's list object itself, and later pages are
	 * appended into that same object.
	 */
	private List<LastRechargeUser> list;

	public RechargeDetailAdapter(Context context) {
		this.context = context;
		list = new ArrayList<LastRechargeUser>();
	}

	/**
	 * 更改列表
	 * 
	 * @param obj
	 */
	@SuppressWarnings("unchecked")
	public void change(int page, List<LastRechargeUser> obj) {
		// For example, page 1 with 10 records and then page 2 with 5 leaves 15 rows; another
		// page-1 call drops back to only the new records.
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
	public LastRechargeUser getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row is inflated and its child views are stored in a holder; a recycled convertView
		// already has its holder as the tag.
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.recharge_detail_adapter, null);
			viewHolder = new ViewHolder();
			viewHolder.tvTime = (TextView) convertView
					.findViewById(R.id.tv_title_time);
			viewHolder.llTime = (LinearLayout) convertView
					.findViewById(R.id.ll_title_time);
			viewHolder.ivIcon = (ImageView) convertView
					.findViewById(R.id.iv_icon);
			viewHolder.tvId = (TextView) convertView.findViewById(R.id.tv_id);
			viewHolder.tvIdTitle = (TextView) convertView
					.findViewById(R.id.tv_id_title);
			viewHolder.tvUse = (TextView) convertView.findViewById(R.id.tv_use);
			viewHolder.tvUser = (TextView) convertView
					.findViewById(R.id.tv_user);
			viewHolder.tvUserTitle = (TextView) convertView
					.findViewById(R.id.tv_user_title);
			viewHolder.tvMoney = (TextView) convertView
					.findViewById(R.id.tv_money);
			viewHolder.tvMoneyTitle = (TextView) convertView
					.findViewById(R.id.tv_money_title);
			viewHolder.tvDay = (TextView) convertView.findViewById(R.id.tv_day);
			viewHolder.tvDayTitle = (TextView) convertView
					.findViewById(R.id.tv_day_title);
			viewHolder.tvTop = (TextView) convertView.findViewById(R.id.tv_top);
			convertView.setTag(viewHolder);
		}

		viewHolder = (ViewHolder) convertView.getTag();

		// 赋值
		String time = "";
		LastRechargeUser dto = getItem(position);
		// The heading is set only when the create time is non-empty. It is built from the title
		// time, a space, and the create time formatted with the pattern HH:mm, so a title T and a
		// 09:30 time give "T 09:30". With an empty create time, a recycled row keeps its old
		// heading.
		if (StringUtils.isNotEmpty(dto.getCreateTime())) {
			String strTime = AbDateUtil.getStringByFormat(dto.getCreateTime(),
					"HH:mm");
			time = dto.getTitleTime();
			viewHolder.tvTime.setText(time + " " + strTime);
		}

		// Only the first row shows the top view; the else branch hides it again on recycled rows
		// that were once first.
		if (position == 0) {
			viewHolder.tvTop.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tvTop.setVisibility(View.GONE);
		}

		viewHolder.tvId.setText(dto.getOrderNo());
		// The amount is the yen sign followed by the money value as returned by
		// StringUtils.subZeroAndDot. The day count gets the 天 suffix.
		viewHolder.tvMoney.setText("￥" + StringUtils.subZeroAndDot(dto.getMoney()));
		viewHolder.tvDay.setText(dto.getDayNumber() + "天");

		// User type 5, 8 or 9 picks the icon family, and flag 0 or 1 picks the _nor or _pre
		// variant. Any other type or flag value leaves the icon as the recycled row had it.
		if (dto.getUserType().equals("5")) {// 医生
			if (dto.getFlag().equals("0")) {
				viewHolder.ivIcon
						.setImageResource(R.drawable.recharge_detial_doctor_nor);
			} else if (dto.getFlag().equals("1")) {
				viewHolder.ivIcon
						.setImageResource(R.drawable.recharge_detial_doctor_pre);
			}
		} else if (dto.getUserType().equals("8")) {// 好医生
			if (dto.getFlag().equals("0")) {
				viewHolder.ivIcon
						.setImageResource(R.drawable.recharge_detial_groom_doctor_nor);
			} else if (dto.getFlag().equals("1")) {
				viewHolder.ivIcon
						.setImageResource(R.drawable.recharge_detial_groom_doctor_pre);
			}
		} else if (dto.getUserType().equals("9")) {// 全部
			if (dto.getFlag().equals("0")) {
				viewHolder.ivIcon
						.setImageResource(R.drawable.recharge_detial_all_nor);
			} else if (dto.getFlag().equals("1")) {
				viewHolder.ivIcon
						.setImageResource(R.drawable.recharge_detial_all_pre);
			}
		}

		// Flag 0 shows the recharge_detail_use_no text in the recharge_detail_user_no color, and
		// flag 1 shows recharge_detail_use in title_red. Both use the same icon mapping as above.
		// Any other flag keeps the recycled label and color.
		if (dto.getFlag().equals("0")) {
			if (dto.getUserType().equals("5")) {// 医生
				viewHolder.ivIcon
						.setImageResource(R.drawable.recharge_detial_doctor_nor);
			} else if (dto.getUserType().equals("8")) {// 好医生
				viewHolder.ivIcon
						.setImageResource(R.drawable.recharge_detial_groom_doctor_nor);
			} else if (dto.getUserType().equals("9")) {// 全部
				viewHolder.ivIcon
						.setImageResource(R.drawable.recharge_detial_all_nor);
			}
			viewHolder.tvUse
					.setText(context.getString(R.string.recharge_detail_use_no));
			viewHolder.tvUse.setTextColor(context.getResources().getColor(
					R.color.recharge_detail_user_no));

		} else if (dto.getFlag().equals("1")) {
			if (dto.getUserType().equals("5")) {// 医生
				viewHolder.ivIcon
						.setImageResource(R.drawable.recharge_detial_doctor_pre);
			} else if (dto.getUserType().equals("8")) {// 好医生
				viewHolder.ivIcon
						.setImageResource(R.drawable.recharge_detial_groom_doctor_pre);
			} else if (dto.getUserType().equals("9")) {// 全部
				viewHolder.ivIcon
						.setImageResource(R.drawable.recharge_detial_all_pre);
			}
			viewHolder.tvUse.setText(context
					.getString(R.string.recharge_detail_use));
			viewHolder.tvUse.setTextColor(context.getResources().getColor(
					R.color.title_red));
		}
		viewHolder.tvUser.setText(dto.getLoginId());

		return convertView;
	}

	/**
	 * Child views looked up once per inflated row and reached again through the view tag.
	 */
	class ViewHolder {
		TextView tvTime;
		LinearLayout llTime;
		ImageView ivIcon;
		TextView tvId;
		TextView tvIdTitle;
		TextView tvUse;
		TextView tvUser;
		TextView tvUserTitle;
		TextView tvMoney;
		TextView tvMoneyTitle;
		TextView tvDay;
		TextView tvDayTitle;
		TextView tvTop;
	}
}
