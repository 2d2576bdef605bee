/*
 * Supplies a fixed five-entry list of labels read from string resources, such as for a tab strip.
 * One entry is marked as selected: its line is visible and its text is black, while the others
 * hide the line and use another colour. Selection starts at 0 and moves only through
 * changeSelection, which redraws the list.
 */
package com.jalvovo.bloodsugar.ui.input.weight.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;

public class WeightTypeAdapter extends BaseAdapter {
	private String[] list;
	private Context context;
	private int selectPosition=0;
	
	public WeightTypeAdapter(Context context) {
		super();
		this.context = context;
		// The order of this array defines the positions that changeSelection and getItem use.
		list = new String[] { 
				context.getString(R.string.main_mine_adapter_zi_fang_detail), 
				context.getString(R.string.weight_detail_ji_rou_detail),
				context.getString(R.string.weight_detail_gui_zhi_detail),
				context.getString(R.string.weight_detail_shui_fen_detail), 
				context.getString(R.string.weight_detail_dai_xie_detail)};

		selectPosition =0;
	}
	
	@Override
	public int getCount() {
		return list.length;
	}

	@Override
	public String getItem(int position) {
		return list[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.weight_type_adapter, null);
			holder = new ViewHolder();

			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.line = (ImageView) convertView.findViewById(R.id.iv_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.name.setText(getItem(position));
		if( selectPosition ==position){
			holder.line.setVisibility(View.VISIBLE);
			holder.name.setTextColor(context.getResources().getColor(R.color.black));
			
		}else {
			// INVISIBLE rather than GONE keeps the line's space, so rows keep the same height
			// whether selected or not.
			holder.line.setVisibility(View.INVISIBLE);
			holder.name.setTextColor(context.getResources().getColor(R.color.main_adapter_tv_weight));
		}
		
		return convertView;
	}
	
	/**
	 * Not bounds-checked: a position outside 0 to 4 leaves no entry highlighted.
	 */
	public void changeSelection(int position){
		selectPosition =position;
		notifyDataSetChanged();
	}

	class ViewHolder {
		private TextView name;
		private ImageView line;
	}
}
