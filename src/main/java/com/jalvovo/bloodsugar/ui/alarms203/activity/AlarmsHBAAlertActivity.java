/*
 * Edits the stored alarms of one alarm type, given by the "typeId" extra, as rows that each hold
 * one time and seven day toggles. At start the alarms are read through DBHelp and grouped by
 * getAlarmOfTime into alarmsoftime. getTimeView builds each row's view, and its click handler
 * changes alarmsoftime in place and then rebuilds every row. Nothing is written until the save
 * button, which deletes every alarm loaded at start and adds every alarm left in the rows.
 */
package com.jalvovo.bloodsugar.ui.alarms203.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.alarms203.Alarm203;
import com.jalvovo.bloodsugar.ui.alarms203.database.DBHelp;
import com.jalvovo.bloodsugar.ui.alarms203.service.Alarms203;
import com.jalvovo.bloodsugar.ui.input.other.popup.OtherMmPopup;
import com.jalvovo.bloodsugar.ui.myinfo.popup.MyInfoBasePopup;
import com.jalvovo.bloodsugar.utils.AbStrUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AlarmsHBAAlertActivity extends BaseActivity implements View.OnClickListener {
	private TextView names;
	private RelativeLayout showBg;
	private TextView addTime;
	private LinearLayout allTimes;
	/**
	 * Rows of alarms, one per time, with one Alarm203 for each selected day. At most one row is
	 * empty, and it is always the last: addTime refuses a new row while one is empty, and a row is
	 * dropped once a day click empties it.
	 */
	private List<List<Alarm203>> alarmsoftime=new ArrayList<List<Alarm203>>();
	private DBHelp dbHelp;
	/**
	 * Snapshot of the stored alarms. Save deletes each of these by id before it adds the edited
	 * rows, so alarms removed in the editor are also removed from storage.
	 */
	private List<Alarm203> old=new ArrayList<Alarm203>();
	private int typeId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarms_add_drug_alert_layout);
		initView();
	}
	private void initView() {
		
		names=(TextView) findViewById(R.id.names);
		names.setText(R.string.alarms_db_title);
		showBg=(RelativeLayout) findViewById(R.id.showBg);
		showBg.setBackgroundResource(R.drawable.ic_alarm_db);
		// The caller must supply a "typeId" extra whose string form parses as an int. A missing
		// extra throws NullPointerException, and a non-numeric one throws NumberFormatException.
		typeId=Integer.parseInt(getIntent().getSerializableExtra("typeId").toString());
		dbHelp=new DBHelp(this);
		addTime=(TextView) findViewById(R.id.addTime);
		addTime.setOnClickListener(this);
		allTimes=(LinearLayout) findViewById(R.id.allTimes);
		old=dbHelp.getAlertByTypeId(typeId);
		alarmsoftime=getAlarmOfTime(old);
		for (int i = 0; i < alarmsoftime.size(); i++) {
			allTimes.addView(getTimeView(alarmsoftime.get(i), i));
		}
		findViewById(R.id.btnBack).setOnClickListener(this);
		findViewById(R.id.addAlert).setOnClickListener(this);
	}
	/**
	 * The day icon of each alarm is filled, and its tag is set to the alarm's index in alarmsT
	 * plus one so a later click can remove that alarm. The listeners capture position, so any
	 * change that shifts indices needs a full rebuild.
	 */
	private View getTimeView(final List<Alarm203> alarmsT, final int position) {
		
		View view=LayoutInflater.from(this).inflate(R.layout.alarm_drug_time_item, null);
		final TextView times=(TextView) view.findViewById(R.id.times);
		final ImageView yi=(ImageView) view.findViewById(R.id.yi);
		final ImageView er=(ImageView) view.findViewById(R.id.er);
		final ImageView san=(ImageView) view.findViewById(R.id.san);
		final ImageView si=(ImageView) view.findViewById(R.id.si);
		final ImageView wu=(ImageView) view.findViewById(R.id.wu);
		final ImageView liu=(ImageView) view.findViewById(R.id.liu);
		final ImageView qi=(ImageView) view.findViewById(R.id.qi);
		// All alarms in a row share one time, so the first alarm's time stands for the row.
		if (alarmsT.size()>0) {
			times.setText(AbStrUtil.dateTimeFormat(alarmsT.get(0).hour+":"+alarmsT.get(0).minutes));
		}
		else {
			SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
			Date curDate = new Date(System.currentTimeMillis());//获取当前时间
			String   str   =   formatter.format(curDate);
			String[] strs=str.split(":");
			int hh=Integer.parseInt(strs[0]);
			int mm=Integer.parseInt(strs[1]);
			// Only the new empty last row reaches this branch, so index size-2 is the previous
			// row, and that row is never empty. Its time plus one minute is shown and wraps past
			// midnight: 23:59 gives (23+60/60)%24 = 0 and 60%60 = 0.
			if (alarmsoftime.size()>1) {
				int hour=alarmsoftime.get(alarmsoftime.size()-2).get(0).hour;
				int minutes=alarmsoftime.get(alarmsoftime.size()-2).get(0).minutes;
				times.setText(AbStrUtil.dateTimeFormat((hour+(minutes+1)/60)%24+":"+(minutes+1)%60));
			}
			else {
				times.setText(AbStrUtil.dateTimeFormat((hh+(mm+1)/60)%24+":"+(mm+1)%60));
			}
		}
		// getDayIndex is matched against 1 to 7, while getNewAlert sets day bits 0 to 6. yi pairs
		// with case 1 and bit 0, and the other icons follow in order. Any other index leaves every
		// icon empty.
		for (int i = 0; i < alarmsT.size(); i++) {
			Alarm203.DaysOfWeek daysOfWeek=new Alarm203.DaysOfWeek(alarmsT.get(i).daysOfWeek.getCoded());
			int index = daysOfWeek.getDayIndex();
			System.out.println(index+"index+-------");
			switch (index) {
			case 1:
				yi.setImageResource(R.drawable.sports_nao);
				yi.setTag(i+1);
				break;
			case 2:
				er.setImageResource(R.drawable.sports_nao);
				er.setTag(i+1);
				break;
			case 3:
				san.setImageResource(R.drawable.sports_nao);
				san.setTag(i+1);
				break;
			case 4:
				si.setImageResource(R.drawable.sports_nao);
				si.setTag(i+1);
				break;
			case 5:
				wu.setImageResource(R.drawable.sports_nao);
				wu.setTag(i+1);
				break;
			case 6:
				liu.setImageResource(R.drawable.sports_nao);
				liu.setTag(i+1);
				break;
			case 7:
				qi.setImageResource(R.drawable.sports_nao);
				qi.setTag(i+1);
				break;

			default:
				break;
			}
		}
		//点击事件
		View.OnClickListener dClickListener=new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.yi:
					// An empty icon means the day has no alarm yet. The new alarm takes the text
					// now shown in times, so an empty row gets the default time it displays.
					if (yi.getDrawable()==null) {
						//添加
						yi.setImageResource(R.drawable.sports_nao);
						Alarm203 newAlarm = getNewAlert(0, times.getText().toString());
						alarmsoftime.get(position).add(newAlarm);
					}
					else {
						//删除
						yi.setImageDrawable(null);
						// The tag is valid only while this row still matches the list it was built
						// from, and the rebuild below keeps that true.
						int tag2=Integer.parseInt(yi.getTag().toString());
						alarmsoftime.get(position).remove(tag2-1);
					}
					break;
				case R.id.er:
					if (er.getDrawable()==null) {
						//添加
						er.setImageResource(R.drawable.sports_nao);
						Alarm203 newAlarm = getNewAlert(1, times.getText().toString());
						alarmsoftime.get(position).add(newAlarm);
					}
					else {
						//删除
						er.setImageDrawable(null);
						int tag2=Integer.parseInt(er.getTag().toString());
						alarmsoftime.get(position).remove(tag2-1);
					}
					break;
				case R.id.san:
					if (san.getDrawable()==null) {
						//添加
						san.setImageResource(R.drawable.sports_nao);
						Alarm203 newAlarm = getNewAlert(2, times.getText().toString());
						alarmsoftime.get(position).add(newAlarm);
					}
					else {
						//删除
						san.setImageDrawable(null);
						int tag2=Integer.parseInt(san.getTag().toString());
						alarmsoftime.get(position).remove(tag2-1);
					}
					break;
				case R.id.si:
					if (si.getDrawable()==null) {
						//添加
						si.setImageResource(R.drawable.sports_nao);
						Alarm203 newAlarm = getNewAlert(3, times.getText().toString());
						alarmsoftime.get(position).add(newAlarm);
					}
					else {
						//删除
						si.setImageDrawable(null);
						int tag2=Integer.parseInt(si.getTag().toString());
						alarmsoftime.get(position).remove(tag2-1);
					}
					break;
				case R.id.wu:
					if (wu.getDrawable()==null) {
						//添加
						wu.setImageResource(R.drawable.sports_nao);
						Alarm203 newAlarm = getNewAlert(4, times.getText().toString());
						alarmsoftime.get(position).add(newAlarm);
					}
					else {
						//删除
						wu.setImageDrawable(null);
						int tag2=Integer.parseInt(wu.getTag().toString());
						alarmsoftime.get(position).remove(tag2-1);
					}
					break;
				case R.id.liu:
					if (liu.getDrawable()==null) {
						//添加
						liu.setImageResource(R.drawable.sports_nao);
						Alarm203 newAlarm = getNewAlert(5, times.getText().toString());
						alarmsoftime.get(position).add(newAlarm);
					}
					else {
						//删除
						liu.setImageDrawable(null);
						int tag2=Integer.parseInt(liu.getTag().toString());
						alarmsoftime.get(position).remove(tag2-1);
					}
					break;
				case R.id.qi:
					if (qi.getDrawable()==null) {
						//添加
						qi.setImageResource(R.drawable.sports_nao);
						Alarm203 newAlarm = getNewAlert(6, times.getText().toString());
						alarmsoftime.get(position).add(newAlarm);
					}
					else {
						//删除
						qi.setImageDrawable(null);
						int tag2=Integer.parseInt(qi.getTag().toString());
						alarmsoftime.get(position).remove(tag2-1);
					}
					break;
				case R.id.times:
					//时间选择
					OtherMmPopup mmPopup = new OtherMmPopup(AlarmsHBAAlertActivity.this, new 
							MyInfoBasePopup.Change() {
								
								@Override
								public void change(int flag, String obj, int arg1) {
									// obj must look like "h:m" with integer parts. The new time is
									// refused if an alarm in any other row has the same hour and
									// minute, so no two rows share a time.
									String[] ts = obj.split(":");
									int h=Integer.parseInt(ts[0].trim());
									int m=Integer.parseInt(ts[1].trim());
									String b=null;
									for (int i = 0; i < alarmsoftime.size(); i++) {
										if (i!=position) {
											for (int j = 0; j < alarmsoftime.get(i).size(); j++) {
												Alarm203 alarm = alarmsoftime.get(i).get(j);
												if (alarm.hour==h&&alarm.minutes==m) {
													b= "1";
												}
											}
										}
									}
									// When there is no clash, every alarm in this row takes the
									// new time. An empty row only changes its text, and
									// getNewAlert reads that text later.
									if (b==null) {
										for (int i = 0; i < alarmsoftime.get(position).size(); i++) {
											alarmsoftime.get(position).get(i).hour=h;
											alarmsoftime.get(position).get(i).minutes=m;
										}
										times.setText(obj);
									}
									else {
										Toast.makeText(AlarmsHBAAlertActivity.this, "已有相同提醒", Toast.LENGTH_SHORT).show();
									}
								}
							});
					mmPopup.show(findViewById(R.id.base));
					break;
				default:
					break;
				}
				// The time popup changes no list sizes, so only day clicks rebuild. For example, a
				// row with alarms for yi and san has tags 1 and 2. After yi is removed one alarm
				// is left, and without a rebuild san would keep tag 2 and its next click would
				// call remove(1) on a list of size 1.
				if (v.getId() != R.id.times) {
					// 重建所有行，标签才与列表位置一致；空行去掉
					if (alarmsoftime.get(position).size() == 0) {
						alarmsoftime.remove(position);
					}
					allTimes.removeAllViews();
					for (int i = 0; i < alarmsoftime.size(); i++) {
						allTimes.addView(getTimeView(alarmsoftime.get(i), i));
					}
				}
			}
		};
		yi.setOnClickListener(dClickListener);
		er.setOnClickListener(dClickListener);
		san.setOnClickListener(dClickListener);
		si.setOnClickListener(dClickListener);
		wu.setOnClickListener(dClickListener);
		liu.setOnClickListener(dClickListener);
		qi.setOnClickListener(dClickListener);
		times.setOnClickListener(dClickListener);
		
		return view;
	}
	
	/**
	 * Builds one enabled, non-vibrating alarm for typeId. Its time is parsed from "h:m" text, and
	 * only the day bit type is set.
	 */
	private Alarm203 getNewAlert(int type,String time) {
		Alarm203 alarm=new Alarm203();
		String[] times = time.split(":");
		int nh=Integer.parseInt(times[0].trim());
		int nm=Integer.parseInt(times[1].trim());
		alarm.hour=nh;
		alarm.minutes=nm;
		alarm.type_id=typeId;
		alarm.vibrate=false;
		alarm.enabled=true;
		Alarm203.DaysOfWeek mDaysOfWeek=new Alarm203.DaysOfWeek(0);
		mDaysOfWeek.set(type, true);
		System.out.println(type+"type+;;;;;");
		alarm.daysOfWeek=mDaysOfWeek;
		return alarm;
	}
	/**
	 * Splits alarms into rows but merges only neighbours with equal hour and minute, so the result
	 * depends on the order DBHelp returns. Input 8:00, 8:00, 9:30 gives [[8:00, 8:00], [9:30]]. An
	 * empty list gives no rows. A time that appears again after a different one starts a new row.
	 */
	private List<List<Alarm203>> getAlarmOfTime(List<Alarm203> alarms) {
		List<List<Alarm203>> listAlarms=new ArrayList<List<Alarm203>>();
		List<Alarm203> alarmsT=null;
		int hour=0,minu=0;
		for (int i = 0; i < alarms.size(); i++) {
			Alarm203 alarm=alarms.get(i);
			// A group is added to the result when a different time arrives or at the last alarm. A
			// single alarm has no later step, so it is added here.
			if (i==0) {
				alarmsT=new ArrayList<Alarm203>();
				alarmsT.add(alarm);
				hour=alarm.hour;
				minu=alarm.minutes;
				//判断是否只有一个时间点
				if (alarms.size()<2) {
					listAlarms.add(alarmsT);
				}
			}
			else {
				if (alarm.hour==hour&&alarm.minutes==minu) {
					alarmsT.add(alarm);
					if (i==alarms.size()-1) {
						listAlarms.add(alarmsT);
					}
				}
				else {
					listAlarms.add(alarmsT);
					alarmsT=new ArrayList<Alarm203>();
					 hour=alarm.hour;
					 minu=alarm.minutes;
					 alarmsT.add(alarm);
					 if (i==alarms.size()-1) {
						 listAlarms.add(alarmsT);
					 }
				}
			}
		}
		return listAlarms;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.addAlert:
			// Each loaded alarm is deleted, then every alarm in every row is added. Empty rows add
			// nothing.
			for (int i = 0; i < old.size(); i++) {
				Alarms203.deleteAlarm(this, old.get(i).id);
			}
			for (int i = 0; i < alarmsoftime.size(); i++) {
				List<Alarm203> alarmsT = alarmsoftime.get(i);
				for (int j = 0; j < alarmsT.size(); j++) {
					Alarm203 alarm = alarmsT.get(j);
					Alarms203.addAlarm(this, alarm);
				}
			}
			dbHelp.updateTypeById(1, typeId);
			finish();
			break;
		case R.id.addTime:
			// A new row is refused while any row is still empty.
			int tag=0;
			for (int i = 0; i < alarmsoftime.size(); i++) {
				if (alarmsoftime.get(i).size()==0) {
					tag=1;
				}
			}
			if (tag==1) {
				Toast.makeText(AlarmsHBAAlertActivity.this, "有未设置的提醒", Toast.LENGTH_SHORT).show();
			}
			else {
				// The empty row goes last, and getTimeView gives it a default time.
				List<Alarm203> alarms=new ArrayList<Alarm203>();
				alarmsoftime.add(alarms);
				allTimes.removeAllViews();
				for (int i = 0; i < alarmsoftime.size(); i++) {
					allTimes.addView(getTimeView(alarmsoftime.get(i), i));
				}
			}
			
			break;
		default:
			break;
		}
		
	}
}
