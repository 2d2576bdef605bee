/*
 * Lists health advice articles as numbered titles and reports taps to the owning screen through a
 * Handler. changeData swaps the backing list and triggers a redraw, and getView reuses row views
 * through a ViewHolder stored in the view tag. A tap sends a message with what 0 and the tapped
 * article's id as obj, so the receiving handler must read what 0 as an article selection.
 */
package com.jalvovo.bloodsugar.ui.healthadvice.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.rpc.dto.HealthAdviceArticleDto;

import java.util.ArrayList;
import java.util.List;

/** 
 * 更多健康建议
 */
public class HealthAdviceMoreAdapter extends BaseAdapter {
	private Context context;
	private Handler handler;
	protected List<HealthAdviceArticleDto> dtos;

	public HealthAdviceMoreAdapter(Context context,Handler handler) {
		this.context = context;
		this.handler = handler;
		dtos = new ArrayList<HealthAdviceArticleDto>();
	}

	/**
	 * Keeps the caller's list reference instead of copying it, so later changes to that list show
	 * up at the next redraw.
	 */
	public void changeData(List<HealthAdviceArticleDto> dtos) {
		this.dtos = dtos;
		notifyDataSetChanged();
	}
	public List<HealthAdviceArticleDto> getList() {
		return this.dtos;
	}

	public int getCount() {
		return dtos.size();
	}

	public HealthAdviceArticleDto getItem(int position) {
		return dtos.get(position);
	}

	/**
	 * Every row reports id 0, so ids cannot tell rows apart.
	 */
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
		HealthAdviceArticleDto dto = getItem(position);
		holder.tvContent.setText(dto.getTitle());
		// Numbering is 1-based: position 0 shows "1、" and position 4 shows "5、".
		holder.tvLeft.setText((position+1)+"、");
		holder.llParent.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				handler.obtainMessage(0, getItem(position).getHealthArticleId()).sendToTarget();
			}
		});
		return convertView;
	}

}
