/*
 * Lists drugs by name: each row is inflated from drugs_item_layout and shows the drug's name in
 * mName, while count and items come straight from the list given to the constructor.
 */
package com.jalvovo.bloodsugar.ui.alarms203.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.alarms203.dto.Drug203Dto;

import java.util.ArrayList;
import java.util.List;

public class ChoiceDrugListAdapter extends BaseAdapter {
	
	private List<Drug203Dto> mDrugs = new ArrayList<Drug203Dto>();
	private Context mContext;
	
	public ChoiceDrugListAdapter(List<Drug203Dto> mDrugs,Context mContext) {
		this.mDrugs = mDrugs;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return mDrugs.size();
	}

	@Override
	public Object getItem(int position) {
		return mDrugs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Inflates a new view on every call and ignores convertView, so each row is built from
		// scratch.
		View view = View.inflate(mContext, R.layout.drugs_item_layout, null);
		TextView mName = (TextView) view.findViewById(R.id.mName);
		mName.setText(mDrugs.get(position).getName());
		return view;
	}

}
