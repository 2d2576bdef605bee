/*
 * Shows drugs by name only, one freshly inflated row per item, and starts with an empty list until
 * changeData supplies one.
 */
package com.jalvovo.bloodsugar.ui.input.drug.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.rpc.dto.PreditionDrugs;

import java.util.ArrayList;
import java.util.List;

/*
 *输入药品名称 adapter
 */
public class AddDrugAdapter extends BaseAdapter
{

	private LayoutInflater mInflater;
	private Context context;
	private List<PreditionDrugs> listDrugs;

	public AddDrugAdapter(Context context)
	{
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		listDrugs = new ArrayList<PreditionDrugs>();
	}

	/**
	 * Swaps the list reference only; callers must call notifyDataSetChanged for the rows to
	 * refresh.
	 */
	public void changeData(List<PreditionDrugs> listDrugs)
	{
		this.listDrugs = listDrugs;
	}

	@Override
	public int getCount()
	{
		return listDrugs.size();
	}

	@Override
	public Object getItem(int position)
	{
		return listDrugs.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A new row is inflated on every call, so convertView is never reused.
		View view = mInflater.inflate(R.layout.drugs_item_layout, null);
		TextView mName = (TextView) view.findViewById(R.id.mName);
		mName.setText(listDrugs.get(position).getName());
		return view;
	}
}
