/*
 * Shows a row of header labels given as string resource ids and marks one of them as selected.
 * setSelectIndex stores the position and redraws, and getView shows the marker image and black
 * text only on that row.
 */
package com.jalvovo.bloodsugar.ui.input.urine.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;

public class HeadListAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Holds string resource ids, one per row; getItem resolves them through the context.
	 */
	private int heads[] = new int[0];
	private int index = 0;
	/**
	 * Eleven color resources; getView reads this table at the selected index, so index must stay
	 * within 0..10 or the lookup throws.
	 */
	private int color[] = new int[]{R.color.urine_color_1,
			R.color.urine_color_2,R.color.urine_color_3,
			R.color.urine_color_4,R.color.urine_color_5,
			R.color.urine_color_6,R.color.urine_color_7,
			R.color.urine_color_8,R.color.urine_color_9,
			R.color.urine_color_10,R.color.urine_color_11};

	public HeadListAdapter(Context context,int heads[]){
		this.mContext = context;
		this.heads = heads;
	}

	public void setSelectIndex(int index){
		this.index = index;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return heads.length;
	}

	@Override
	public Object getItem(int position) {
		return mContext.getString(heads[position]);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, and convertView is not reused.
		View view = LayoutInflater.from(mContext).inflate(R.layout.health_data_explanation_head_list_item_layout, null);

		TextView nameText = (TextView)view.findViewById(R.id.nameText);
		ImageView sjImg = (ImageView)view.findViewById(R.id.sjImg);

		nameText.setText(heads[position]);

		if(index == position){
			sjImg.setVisibility(View.VISIBLE);
			nameText.setTextColor(Color.BLACK);
		}else{
			sjImg.setVisibility(View.GONE);
			nameText.setTextColor(mContext.getResources().getColor(color[index]));
		}
		return view;
	}

}
