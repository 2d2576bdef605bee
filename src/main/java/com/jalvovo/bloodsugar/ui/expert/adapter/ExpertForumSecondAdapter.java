/*
 * Binds a list of forum comments to rows that show the commenter's name or masked login id, a time
 * description, the comment text and an avatar. changeData swaps the list and refreshes the rows.
 * getView fills each row through a ViewHolder kept in the view's tag. A tap on a row's tvNumber
 * view passes that row's comment to the ExpertInterface set by setExpertInterface, which must be
 * set before any tap.
 */
package com.jalvovo.bloodsugar.ui.expert.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.rpc.dto.ExpertForumCommentDto;
import com.jalvovo.bloodsugar.utils.AbDateUtil;
import com.jalvovo.bloodsugar.utils.Logger;
import com.jalvovo.bloodsugar.utils.StringUtils;
import com.jalvovo.bloodsugar.view.asyncimage.AsyncAvatarView;

import java.util.ArrayList;
import java.util.List;

public class ExpertForumSecondAdapter extends BaseAdapter {

	private Context context;
	private List<ExpertForumCommentDto> dtos;
	private ExpertInterface expertInterface;
	private String commentLogginId;

	public ExpertForumSecondAdapter(Context context, String commentLogginId) {
		this.context = context;
		this.commentLogginId = commentLogginId;
		dtos = new ArrayList<ExpertForumCommentDto>();
	}

	public void changeData(List<ExpertForumCommentDto> dtos,
			String commentLogginId) {
		// The list is kept by reference, not copied, and a null list would make getCount throw.
		this.dtos = dtos;
		this.commentLogginId = commentLogginId;
		notifyDataSetChanged();
	}

	public int getCount() {
		return dtos.size();
	}

	public ExpertForumCommentDto getItem(int position) {
		return dtos.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// Only new rows are inflated and given a holder. Recycled rows reuse the holder in their
		// tag, so each field below must be set on every call to overwrite the previous row's
		// values.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.expertsecond_item, null);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.name);
			viewHolder.tvContent = (TextView) convertView
					.findViewById(R.id.tv_content);
			viewHolder.tvTime = (TextView) convertView
					.findViewById(R.id.tv_time);
			viewHolder.tvNumber = (TextView) convertView
					.findViewById(R.id.tv_number);
			viewHolder.heardImg = (AsyncAvatarView) convertView
					.findViewById(R.id.iv_img);
			convertView.setTag(viewHolder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		String loginId = getItem(position).getCommentLoginId();
		if (StringUtils.isNotEmpty(getItem(position).getCommentName())) {
			holder.tvName.setText(getItem(position).getCommentName());
		} else {
			// With no name, two asterisks and the last four characters of the login id are shown;
			// for example, "user5678" gives "**5678". The id needs at least four characters, or
			// substring throws.
			holder.tvName.setText("**"
					+ getItem(position).getCommentLoginId().substring(
							loginId.length() - 4, loginId.length()));
		}

		holder.tvTime.setText(AbDateUtil.formatDateStr2Desc(getItem(position)
				.getCreateTime(), AbDateUtil.dateFormatYMDHM));
		final String replyLoginId = getItem(position).getReplyLoginId();

		// The tap target is hidden on the current user's own comments. Visibility is set in both
		// branches because a recycled row may still carry the other state.
		if (GuiceContainer.get(Configure.class).getUserName()
				.equals(getItem(position).getCommentLoginId())) {
			holder.tvNumber.setVisibility(View.GONE);
		} else {
			holder.tvNumber.setVisibility(View.VISIBLE);
		}
		Logger.e("%s,%s", commentLogginId, getItem(position)
				.getCommentLoginId());
		// Type "2" rows are replies. The reply target's name, or its id masked as above, is shown
		// in blue with a colon, followed by a line break and the content, all parsed as HTML.
		if ("2".equals(getItem(position).getType())) {
			Spanned spanned;
			if (StringUtils.isNotEmpty(getItem(position).getReplyName())) {
				spanned = Html.fromHtml("回复"
						+ "<font color=#0b85f7>"
						+ getItem(position).getReplyName() + "："
						+ "</font><br/>" + getItem(position).getContent());
			} else {
				spanned = Html.fromHtml("回复"
						+ "<font color=#0b85f7>"
						+ "**"
						+ replyLoginId.substring(replyLoginId.length() - 4,
								replyLoginId.length()) + "：" + "</font><br/>"
						+ getItem(position).getContent());
			}
			holder.tvContent.setText(spanned);
		} else {
			holder.tvContent.setText(getItem(position).getContent());
		}

		holder.heardImg.setScalaPixel(100);
		holder.heardImg.setDefaultImg(R.drawable.mine_defalut_heard_icon);
		// Setting the default drawable before the URL keeps a recycled row from showing the
		// previous row's avatar.
		holder.heardImg.setImageResource(R.drawable.mine_defalut_heard_icon);
		holder.heardImg.setImageHttpURL(getItem(position)
				.getCommentHeadPortrait());
		// A new listener is attached on every bind so that the captured position matches the row
		// now shown.
		holder.tvNumber.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				expertInterface.onClick(ExpertForumSecondAdapter.this
						.getItem(position));
			}
		});
		return convertView;
	}

	public void setExpertInterface(ExpertInterface expertInterface) {
		this.expertInterface = expertInterface;
	}

	class ViewHolder {
		AsyncAvatarView heardImg;
		TextView tvName;
		TextView tvTime;
		TextView tvContent;
		TextView tvNumber;
	}

	public interface ExpertInterface {
		public void onClick(ExpertForumCommentDto dto);
	}

}
