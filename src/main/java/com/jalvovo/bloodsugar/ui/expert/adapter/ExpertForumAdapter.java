/*
 * Binds a list of expert forum posts to rows. Each row shows the title, an author badge, a
 * collected icon, two counts and a date, and the last row also shows a bottom line. Data comes in
 * through two changeData forms: one swaps the list reference without notifying, and one appends a
 * page and notifies. getView reads rows from whichever list is held at that moment.
 */
package com.jalvovo.bloodsugar.ui.expert.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.rpc.dto.ExpertForumDto;
import com.jalvovo.bloodsugar.utils.AbDateUtil;
import com.jalvovo.bloodsugar.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ExpertForumAdapter extends BaseAdapter{

	private Context context;
	private List<ExpertForumDto> expertForumDtos;
	private int listPostion=-1;

	public ExpertForumAdapter(Context context) {
		this.context = context;
		this.expertForumDtos = new ArrayList<ExpertForumDto>();
	}

	/**
	 * Holds the caller's own list and does not call notifyDataSetChanged, so the view changes only
	 * on a later notify. Later paged calls then clear and append into this same caller list.
	 */
	public void changeData(List<ExpertForumDto> expertForumDtos) {
		this.expertForumDtos = expertForumDtos;

	}

	public List<ExpertForumDto> getList() {

		return expertForumDtos;

	}

	/**
	 * Page 1 clears before appending, and any other page appends. A page-1 call with 10 items
	 * gives 10 rows, and a following page-2 call with 10 more gives 20.
	 */
	public void changeData(List<ExpertForumDto> foodDtos, int page) {
		if (page==1){
			expertForumDtos.clear();
		}
		expertForumDtos.addAll(foodDtos);
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return expertForumDtos.size();
	}

	@Override
	public ExpertForumDto getItem(int position) {

		return expertForumDtos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rows are inflated once and reused. The holder keeps the looked-up child views so reuse
		// skips findViewById, and each branch below sets every field so no value from an earlier
		// row stays.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.expert_forum_adapter, null);
			ViewHolder newHolder = new ViewHolder();
			newHolder.title = (TextView) convertView.findViewById(R.id.title);
			newHolder.expert_number = (TextView) convertView
					.findViewById(R.id.expert_number);
			newHolder.expert_collect = (ImageView) convertView
					.findViewById(R.id.expert_collect);
			newHolder.time = (TextView) convertView.findViewById(R.id.time);
			newHolder.expert_forum_type = (TextView) convertView
					.findViewById(R.id.expert_forum_type);
			newHolder.expert_collect_number= 	(TextView)  convertView
					.findViewById(R.id.expert_collect_number);
			newHolder.tvLine= (TextView)  convertView
					.findViewById(R.id.line);
			convertView.setTag(newHolder);
		}
		ViewHolder mHolder = (ViewHolder) convertView.getTag();
		ExpertForumDto expertForumDto = getItem(position);
		this.listPostion =position;
		//*****判断作者类型*******//
		if("5".equals(expertForumDto.getUserType())){
			// Reached for user type "5". Type "8" differs only in background color, and any other
			// type shows a fixed label on red with no name or position.
			mHolder.expert_forum_type.setVisibility(View.VISIBLE);
			mHolder.expert_forum_type.setText(expertForumDto.getUserName()+" "+expertForumDto.getPosition());
			mHolder.expert_forum_type.setTextColor(Color.parseColor("#ffffff"));
			mHolder.expert_forum_type.setBackgroundColor(Color.parseColor("#76c0fd"));
		}else if("8".equals(expertForumDto.getUserType())){
			mHolder.expert_forum_type.setText(expertForumDto.getUserName()+" "+expertForumDto.getPosition());
			mHolder.expert_forum_type.setBackgroundColor(Color.parseColor("#73d0a4"));
			mHolder.expert_forum_type.setTextColor(Color.parseColor("#ffffff"));
			mHolder.expert_forum_type.setVisibility(View.VISIBLE);
		}else{
			mHolder.expert_forum_type.setText("U糖健康顾问");
			mHolder.expert_forum_type.setTextColor(Color.parseColor("#ffffff"));
			mHolder.expert_forum_type.setBackgroundColor(Color.parseColor("#ff0000"));
			mHolder.expert_forum_type.setVisibility(View.VISIBLE);
		}
		// Flag "1" picks the collected icon; any other value, including null, picks the
		// not-collected one.
		if ("1".equals(expertForumDto.getFlag())) {
			mHolder.expert_collect
					.setImageResource(R.drawable.expert_new_collect);
		} else {
			mHolder.expert_collect.setImageResource(R.drawable.not_collect);
		}
		// The title must be non-null, since it is trimmed directly.
		mHolder.title.setText(expertForumDto.getTitle().trim());
		mHolder.expert_number.setText(expertForumDto.getNumber() + "");
		mHolder.expert_collect_number.setText(expertForumDto.getCollectNumber()+"");
		// An empty blog time clears the text, so a reused row does not keep the previous row's
		// date.
		if (StringUtils.isNotEmpty(expertForumDto.getBlogTime())) {
			String time=AbDateUtil.formatDateStr2Desc1(expertForumDto.getBlogTime(), "yyyy-MM-dd");;
			mHolder.time.setText(time);
		} else {
			mHolder.time.setText("");
		}
		// Only the last row shows the line. INVISIBLE rather than GONE keeps the line's space on
		// the other rows. With 5 rows, position 4 is the only one showing it.
		if(position==getCount()-1){
			mHolder.tvLine.setVisibility(View.VISIBLE);
		}else{
			mHolder.tvLine.setVisibility(View.INVISIBLE);
		}
		
		return convertView;
	}

	class ViewHolder {
		TextView title, expert_number, time,expert_forum_type,expert_collect_number;
		ImageView expert_collect;
		TextView tvLine;
	}
	



}
