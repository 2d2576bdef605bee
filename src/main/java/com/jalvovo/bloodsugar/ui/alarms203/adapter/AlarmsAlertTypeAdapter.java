/*
 * Shows one row per alert type. Each row has the type's name and content, a background image taken
 * from images by row position, and an on/off icon drawn from the kai or guan drawable according to
 * the type's enable flag. Tapping the icon flips the type: each alarm that DBHelp returns for the
 * type id is enabled or disabled through Alarms203.enableAlarm, the new flag is written with
 * updateTypeById, and the dto is updated in place before the list redraws. One DBHelp, built in
 * the constructor, serves every row.
 */
package com.jalvovo.bloodsugar.ui.alarms203.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.alarms203.Alarm203;
import com.jalvovo.bloodsugar.ui.alarms203.database.DBHelp;
import com.jalvovo.bloodsugar.ui.alarms203.dto.AlarmsAlertTypeDto;
import com.jalvovo.bloodsugar.ui.alarms203.service.Alarms203;

import java.util.ArrayList;
import java.util.List;

public class AlarmsAlertTypeAdapter extends BaseAdapter{
	private List<AlarmsAlertTypeDto> dtos = new ArrayList<AlarmsAlertTypeDto>(); 
	private Context mContext;
	/**
	 * Read by row position in getView, so it needs at least as many entries as dtos.
	 */
	private int[] images = new int[] {}; 
	private DBHelp dbHelp;
	public AlarmsAlertTypeAdapter(List<AlarmsAlertTypeDto> dtos,Context mContext,int[] images){
		this.dtos=dtos;
		this.mContext=mContext;
		this.images=images;
		dbHelp =new DBHelp(mContext);
	}
	@Override
	public int getCount() {
		return dtos.size();
	}

	@Override
	public Object getItem(int position) {
		return dtos.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// A new view is inflated on every call and convertView is ignored, so no state from an
		// earlier row carries over.
		View view = LayoutInflater.from(mContext).inflate(R.layout.alarm_alert_type_item, null);
		
		ImageView bgs = (ImageView) view.findViewById(R.id.bgs);
		TextView names = (TextView) view.findViewById(R.id.names);
		TextView content = (TextView) view.findViewById(R.id.content);
		final ImageView  status = (ImageView) view.findViewById(R.id.status);
		
		names.setText(dtos.get(position).getName());
		content.setText(dtos.get(position).getContent());
		bgs.setBackgroundResource(images[position]);
		if(dtos.get(position).getEnable()==1){
			status.setImageResource(R.drawable.kai);
		}else{
			status.setImageResource(R.drawable.guan);
		}
		
		// The alarm list is read once, when the row is built, and the click handler works on that
		// snapshot rather than a fresh query.
		final List<Alarm203> alertByTypeIdOrderWeek = dbHelp.getAlertByTypeIdOrderWeek(dtos.get(position).getId());
		status.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Reads the dto's flag at click time rather than the icon, so each tap reverses
				// the last one; for example, flag 1 disables every alarm, shows guan and stores 0.
				if(dtos.get(position).getEnable()==1){
					for (int i = 0; i < alertByTypeIdOrderWeek.size(); i++) {
						Alarms203.enableAlarm(mContext, alertByTypeIdOrderWeek.get(i).id, false);
					}
					status.setImageResource(R.drawable.guan);
					dbHelp.updateTypeById(0, dtos.get(position).getId());
					dtos.get(position).setEnable(0);
				}else{
					for (int i = 0; i < alertByTypeIdOrderWeek.size(); i++) {
						Alarms203.enableAlarm(mContext, alertByTypeIdOrderWeek.get(i).id, true);
					}
					status.setImageResource(R.drawable.kai);
					dbHelp.updateTypeById(1, dtos.get(position).getId());
					dtos.get(position).setEnable(1);
				}
				// The redraw reruns getView, which rebuilds the icon from the updated dto flag.
				notifyDataSetChanged();
			}
		}); 
		
		
		return view;
	}

}
