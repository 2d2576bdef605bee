/*
 * Shows one row per test type. Each row header gives the name, the content, a background image
 * chosen by position and a status text: 已启用 when any of the row's alert types is enabled, 未启用
 * otherwise. Tapping the header expands or collapses a menu of four alert types. On row 0, if the
 * configured alarms string is null or empty, AlarmsQuestionActivity opens instead. In the menu,
 * tapping a label opens the matching activity from activitys with the type id, and tapping a
 * switch goes through setSw, which toggles the type's alarms and saves the flag. setTypedtos must
 * supply a list for every row before drawing, since getView reads typedtos by position.
 */
package com.jalvovo.bloodsugar.ui.alarms203.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.ui.alarms203.Alarm203;
import com.jalvovo.bloodsugar.ui.alarms203.activity.AlarmsAddPreeuerAlertActivity;
import com.jalvovo.bloodsugar.ui.alarms203.activity.AlarmsQuestionActivity;
import com.jalvovo.bloodsugar.ui.alarms203.activity.AlarmsSleepAlertActivity;
import com.jalvovo.bloodsugar.ui.alarms203.activity.AlarmsSportAlertActivity;
import com.jalvovo.bloodsugar.ui.alarms203.activity.AlarmsSugarAlertActivity;
import com.jalvovo.bloodsugar.ui.alarms203.database.DBHelp;
import com.jalvovo.bloodsugar.ui.alarms203.dto.AlarmsAlertTypeDto;
import com.jalvovo.bloodsugar.ui.alarms203.dto.AlarmsTestTypeDto;
import com.jalvovo.bloodsugar.ui.alarms203.service.Alarms203;

import java.util.ArrayList;
import java.util.List;

/**
 * 检测提醒
 * 
 */
public class AlarmsTestTypeAdapter extends BaseAdapter implements View.OnClickListener {

	private List<AlarmsTestTypeDto> dtos = new ArrayList<AlarmsTestTypeDto>();
	private Context mContext;
	/**
	 * Read by row position for the header background, so it needs an entry for every row.
	 */
	private int[] images = new int[] {};
	/**
	 * Holds one inner list per row, read by index 0 to 3 in getView. Each list must hold at least
	 * four entries, in the order of the sugar, pressuer, sm and sport views and of activitys.
	 */
	private List<List<AlarmsAlertTypeDto>> typedtos = new ArrayList<List<AlarmsAlertTypeDto>>();

	/**
	 * The index matches the first argument of startActivity, so this order must match the four
	 * layout cases in the click listener.
	 */
	@SuppressWarnings("rawtypes")
	private Class[] activitys = new Class[] {AlarmsSugarAlertActivity.class,AlarmsAddPreeuerAlertActivity.class, AlarmsSleepAlertActivity.class,AlarmsSportAlertActivity.class };

	public AlarmsTestTypeAdapter(Context mContext, List<AlarmsTestTypeDto> dtos,
			int[] images) {
		this.mContext = mContext;
		this.dtos = dtos;
		this.images = images;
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

	/**
	 * Only swaps the reference; the caller must trigger a redraw for rows to pick up the new
	 * lists.
	 */
	public void setTypedtos(List<List<AlarmsAlertTypeDto>> typedtos) {
		this.typedtos = typedtos;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A new view is built on each call and convertView is ignored, so the menu's open state is
		// not kept when a row is redrawn.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.alarm_test_type_item, null);

		ImageView bgs = (ImageView) view.findViewById(R.id.bgs);
		TextView names = (TextView) view.findViewById(R.id.names);
		TextView content = (TextView) view.findViewById(R.id.content);
		final LinearLayout allLayout = (LinearLayout) view.findViewById(R.id.allLayout);
		final LinearLayout menuLayout = (LinearLayout) view.findViewById(R.id.menuLayout);
		final TextView status = (TextView) view.findViewById(R.id.status);
		final RelativeLayout sugarLayout = (RelativeLayout) view.findViewById(R.id.sugarLayout);
		final RelativeLayout pressuerLayout = (RelativeLayout) view.findViewById(R.id.pressuerLayout);
		final RelativeLayout smLayout = (RelativeLayout) view.findViewById(R.id.smLayout);
		final RelativeLayout sportLayout = (RelativeLayout) view.findViewById(R.id.sportLayout);
		/**
		 * 智能添加提醒
		 */
		final RelativeLayout allUNStart = (RelativeLayout) view.findViewById(R.id.allUNStart);
		final ImageView  sugarSW = (ImageView) view.findViewById(R.id.sugarSW);
		final ImageView  pressuerSW = (ImageView) view.findViewById(R.id.pressuerSW);
		final ImageView  smSW = (ImageView) view.findViewById(R.id.smSW);
		final ImageView  sportSW = (ImageView) view.findViewById(R.id.sportSW);
		
		// The menu starts collapsed whenever the row is rebuilt.
		menuLayout.setVisibility(View.GONE);
		
		String alarms = GuiceContainer.get(Configure.class).getAlarms();
		if(position==1){
			if(alarms!=null&&!"".equals(alarms)){
			}else{
				allUNStart.setVisibility(View.GONE);
			}
		}
		allLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(position==0){
					// Read again at click time, so a setting saved after the row was drawn is
					// honoured.
					String alarms = GuiceContainer.get(Configure.class).getAlarms();
					if(alarms!=null&&!"".equals(alarms)){
						if(menuLayout.isShown()){
							menuLayout.setVisibility(View.GONE);
						}else{
							menuLayout.setVisibility(View.VISIBLE);
						}
					}else{
						Intent intent = new Intent();
						// Status 1 marks entry from the row 0 header; the smart-add entry sends 2.
						intent.putExtra("status", 1);
						intent.setClass(mContext, AlarmsQuestionActivity.class);
						mContext.startActivity(intent);
					}
				}else{
					if(menuLayout.isShown()){
						menuLayout.setVisibility(View.GONE);
					}else{
						menuLayout.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		
		// Only row 0 keeps the smart-add entry visible; every other row hides it here.
		if(position>0){
			allUNStart.setVisibility(View.GONE);
		}
		names.setText(dtos.get(position).getName());
		content.setText(dtos.get(position).getContent());
		allLayout.setBackgroundResource(images[position]);
		
		
		// The listener below captures this list, and setSw changes its dtos in place, so the
		// recount after a click sees the new flags.
		final List<AlarmsAlertTypeDto> types = typedtos.get(position);
		// abc turns 1 if any entry is enabled. Flags 0,0,1,0 give 已启用 in title_red; all zeros give
		// 未启用 in black.
		int abc = 0;
		
		for (AlarmsAlertTypeDto dto : types) {
			if(dto.getEnable()==1){
				abc=1;
			}
		}
		if(abc==0){
			status.setText("未启用");
			status.setTextColor(mContext.getResources().getColor(R.color.black));
		}else if(abc==1){
			status.setText("已启用");
			status.setTextColor(mContext.getResources().getColor(R.color.title_red));
		}
		
		Log.e("TAG", types.toString());
		
		// Entries 0 to 3 drive the sugar, pressuer, sm and sport switch icons; a list with fewer
		// than four entries throws IndexOutOfBoundsException here.
		if(types.get(0).getEnable()==1){
			sugarSW.setImageResource(R.drawable.ic_alarms_n_sw_true);
		}else{
			sugarSW.setImageResource(R.drawable.ic_alarms_n_sw_false);
		}
		
		if(types.get(1).getEnable()==1){
			pressuerSW.setImageResource(R.drawable.ic_alarms_n_sw_true);
		}else{
			pressuerSW.setImageResource(R.drawable.ic_alarms_n_sw_false);
		}
		
		if(types.get(2).getEnable()==1){
			smSW.setImageResource(R.drawable.ic_alarms_n_sw_true);
		}else{
			smSW.setImageResource(R.drawable.ic_alarms_n_sw_false);
		}
		
		if(types.get(3).getEnable()==1){
			sportSW.setImageResource(R.drawable.ic_alarms_n_sw_true);
		}else{
			sportSW.setImageResource(R.drawable.ic_alarms_n_sw_false);
		}
		
		
		 // One listener serves all nine views and dispatches on the clicked view's id.
		 View.OnClickListener mOnclick = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				switch (v.getId()) {
				case R.id.sugarLayout:
					startActivity(0 ,types.get(0).getId());
					break;
				case R.id.sugarSW:
					setSw(0, sugarSW, types);
					break;
				case R.id.pressuerLayout:
					startActivity(1 ,types.get(1).getId());
					
					break;
				case R.id.pressuerSW:
					setSw(1, pressuerSW, types);
					break;
				case R.id.smLayout:
					startActivity(2 ,types.get(2).getId());
					
					break;
				case R.id.smSW:
					setSw(2, smSW, types);
					break;
				case R.id.sportLayout:
					startActivity(3 ,types.get(3).getId());
					
					break;
				case R.id.sportSW:
					setSw(3, sportSW, types);
					break;
				case R.id.allUNStart:
					Intent intent = new Intent();
					intent.putExtra("status", 2);
					intent.setClass(mContext, AlarmsQuestionActivity.class);
					mContext.startActivity(intent);
					break;
				default:
					break;
				}
				
				// Recounts after every click, including label taps that only start an activity, so
				// the header status follows the switches at once.
				int abc = 0;
				
				for (AlarmsAlertTypeDto dto : types) {
					if(dto.getEnable()==1){
						abc=1;
					}
				}
				if(abc==0){
					status.setText("未启用");
					status.setTextColor(mContext.getResources().getColor(R.color.black));
				}else if(abc==1){
					status.setText("已启用");
					status.setTextColor(mContext.getResources().getColor(R.color.title_red));
				}
				
			}
		};
		
		sugarSW.setOnClickListener(mOnclick);
		pressuerSW.setOnClickListener(mOnclick);
		smSW.setOnClickListener(mOnclick);
		sportSW.setOnClickListener(mOnclick);
	
		sugarLayout.setOnClickListener(mOnclick);
		pressuerLayout.setOnClickListener(mOnclick);
		smLayout.setOnClickListener(mOnclick);
		sportLayout.setOnClickListener(mOnclick);
		allUNStart.setOnClickListener(mOnclick);

		return view;
	}

	@Override
	public void onClick(View v) {

	}
	
	/**
	 * 开关切换
	 */
	private void setSw(int index, ImageView switchView, List<AlarmsAlertTypeDto> types){
		// Opens a DBHelp for this one toggle; it is closed with databaseColse once the flag is
		// saved.
		DBHelp dbHelp = new DBHelp(mContext);
		// Alarms are queried at click time, so the toggle covers every alarm stored for the type
		// at that moment.
		List<Alarm203> alertByTypeIdOrderWeek = dbHelp.getAlertByTypeIdOrderWeek(types.get(index).getId());
		// Flips on the dto's current flag. A value of 1 disables each alarm, shows the false icon
		// and stores 0; any other value enables them and stores 1.
		if(types.get(index).getEnable()==1){
			for (int i = 0; i < alertByTypeIdOrderWeek.size(); i++) {
				Alarms203.enableAlarm(mContext, alertByTypeIdOrderWeek.get(i).id, false);
			}
			switchView.setImageResource(R.drawable.ic_alarms_n_sw_false);
			dbHelp.updateTypeById(0, types.get(index).getId());
			types.get(index).setEnable(0);
		}else{
			for (int i = 0; i < alertByTypeIdOrderWeek.size(); i++) {
				Alarms203.enableAlarm(mContext, alertByTypeIdOrderWeek.get(i).id, true);
			}
			switchView.setImageResource(R.drawable.ic_alarms_n_sw_true);
			dbHelp.updateTypeById(1, types.get(index).getId());
			types.get(index).setEnable(1);
		}
		dbHelp.databaseColse();
	}
	
	
	/**
	 * 启动指定活动
	 */
	private void startActivity(int position ,int id){
		// Picks the screen by index into activitys and passes the type id as the typeId extra. The
		// click listener calls this adapter method, not Context.startActivity.
		Intent intent = new Intent();
		intent.setClass(mContext, activitys[position]);
		intent.putExtra("typeId",id);
		mContext.startActivity(intent);
	}
	
}
