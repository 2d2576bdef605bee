/*
 * Binds the comments of one expert forum post to rows showing name, avatar, time, content and
 * reply count. Tapping the reply count opens ExpertSencondCommentDetail. changeData swaps both the
 * comment list and the post and notifies, so the post passed on with a tapped comment is the one
 * held at tap time.
 */
package com.jalvovo.bloodsugar.ui.expert.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.rpc.dto.ExpertForumCommentDto;
import com.jalvovo.bloodsugar.rpc.dto.ExpertForumDto;
import com.jalvovo.bloodsugar.ui.expert.ExpertSencondCommentDetail;
import com.jalvovo.bloodsugar.utils.AbDateUtil;
import com.jalvovo.bloodsugar.utils.StringUtils;
import com.jalvovo.bloodsugar.view.asyncimage.AsyncAvatarView;

import java.util.ArrayList;
import java.util.List;

public class ExpertForumCommentAdapter extends BaseAdapter {

	private Context context;
	private List<ExpertForumCommentDto> dtos;
	private ExpertForumDto dto;

	public ExpertForumCommentAdapter(Context context,ExpertForumDto dto) {
		this.context = context;
		this.dto = dto;
		this.dtos = new ArrayList<ExpertForumCommentDto>();
	}

	public void changeData(List<ExpertForumCommentDto> dtos,ExpertForumDto dto) {
		this.dtos = dtos;
		this.dto = dto;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dtos.size();
	}

	@Override
	public ExpertForumCommentDto getItem(int position) {

		return dtos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rows are inflated once and reused through the holder, which keeps the looked-up child
		// views.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.expert_forum_detail_adapter, null);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.name);
			viewHolder.tvContent = (TextView) convertView
					.findViewById(R.id.tv_content);
			viewHolder.tvTime = (TextView) convertView
					.findViewById(R.id.tv_time);
			viewHolder.tvNumber = (TextView) convertView
					.findViewById(R.id.tv_number);

			viewHolder.heardImg = (AsyncAvatarView) convertView.findViewById(R.id.iv_img);
			convertView.setTag(viewHolder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();

		holder.tvNumber.setText(getItem(position).getRepyNumber() + "");
		// Same fallback as the detail screen: the name if set, else "**" plus the last four
		// characters of the login id, which then needs at least four characters. With neither set,
		// the name text is not touched, and a reused row keeps the earlier name.
		if (StringUtils.isNotEmpty(getItem(position).getCommentName())) {
			holder.tvName.setText(getItem(position).getCommentName());
		} else if (StringUtils
				.isNotEmpty(getItem(position).getCommentLoginId())) {
			String mid = (String) getItem(position).getCommentLoginId();
			holder.tvName.setText("**"
					+ getItem(position).getCommentLoginId().substring(
							mid.length() - 4, mid.length()));
		}

		holder.tvTime.setText(AbDateUtil.formatDateStr2Desc(getItem(position).getCreateTime(), AbDateUtil.dateFormatYMDHM));
		holder.tvContent.setText(getItem(position).getContent());
		holder.heardImg.setScalaPixel(100);
		holder.heardImg.setDefaultImg(R.drawable.mine_defalut_heard_icon);
		holder.heardImg.setImageHttpURL(getItem(position).getCommentHeadPortrait());
		// The listener is set on every bind with this call's position, so a reused row opens its
		// current comment. The keys "dto" and "expertForumDto" are the ones
		// ExpertSencondCommentDetail reads in onCreate.
		holder.tvNumber.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ExpertSencondCommentDetail.class);
				intent.putExtra("dto", getItem(position));
				intent.putExtra("expertForumDto", dto);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView tvName, tvContent, tvTime, tvNumber;
		AsyncAvatarView heardImg;

	}
}
