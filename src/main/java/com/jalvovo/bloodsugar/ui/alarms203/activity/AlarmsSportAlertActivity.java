/*
 * Edits the weekly alarms for one alarm type id, shown as rows where each row is one time of day
 * and each marked day icon is one stored alarm at that time. initView loads the alarms for typeId
 * from DBHelp and keeps them in old. It groups them with getAlarmOfTime into alarmsoftime and
 * builds one row per group. Clicks on times and day icons change alarmsoftime in place and then
 * rebuild every row, because each row's listeners and icon tags hold indexes into that list.
 * Nothing is written until the save button, which deletes every alarm in old, adds every alarm in
 * alarmsoftime and updates the type record.
 */
package com.jalvovo.bloodsugar.ui.alarms203.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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

public class AlarmsSportAlertActivity extends BaseActivity implements
		OnClickListener {
	private RelativeLayout showBg;
	private TextView names;
	private TextView addTime;
	private int typeId;
	private LinearLayout allTimes;
	/**
	 * Each inner list holds the alarms sharing one hour and minute, one alarm per marked day; an
	 * empty inner list is a row added by addTime that has no day yet.
	 */
	private List<List<Alarm203>> alarmsoftime=new ArrayList<List<Alarm203>>();
	private DBHelp dbHelp;
	/**
	 * Alarms as loaded; on save each is deleted by id before the edited set is added, so saving
	 * replaces the whole set instead of merging.
	 */
	private List<Alarm203> old=new ArrayList<Alarm203>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarms_add_drug_alert_layout);
		initView();
	}

	private void initView() {
		names = (TextView) findViewById(R.id.names);
		names.setText(R.string.alarms_sport_title);
		showBg = (RelativeLayout) findViewById(R.id.showBg);
		showBg.setBackgroundResource(R.drawable.ic_alarm_yd);
		// The extra is turned into text and parsed, so an Integer extra and a numeric String extra
		// both work; a missing extra makes toString throw.
		typeId = Integer.parseInt(getIntent().getSerializableExtra("typeId").toString());
		typeId = Integer.parseInt(getIntent().getSerializableExtra("typeId").toString());
		dbHelp=new DBHelp(this);
		addTime=(TextView) findViewById(R.id.addTime);
		addTime.setOnClickListener(this);
		allTimes=(LinearLayout) findViewById(R.id.allTimes);
		// Grouping merges only neighbouring alarms with equal times, so equal times that are not
		// next to each other in this list become separate rows.
		List<Alarm203> alertByTypeId = dbHelp.getAlertByTypeId(typeId);
		old=alertByTypeId;
		alarmsoftime=getAlarmOfTime(alertByTypeId);
		for(int i=0;i<alarmsoftime.size();i++){
			allTimes.addView(getTimeView(alarmsoftime.get(i),i));
		}
		findViewById(R.id.btnBack).setOnClickListener(this);
		findViewById(R.id.addAlert).setOnClickListener(this);
	}

	/**
	 * Builds the row for the group at position; the listeners below capture both position and the
	 * group, so the row must be rebuilt whenever indexes shift.
	 */
	private View getTimeView(List<Alarm203> alarmsa,int position) {
	    View view=LayoutInflater.from(this).inflate(R.layout.alarm_drug_time_item, null);
	    TextView times=(TextView) view.findViewById(R.id.times);
	    ImageView yi=(ImageView) view.findViewById(R.id.yi);
	    ImageView er =(ImageView) view.findViewById(R.id.er);
	    ImageView san =(ImageView) view.findViewById(R.id.san);
	    ImageView si =(ImageView) view.findViewById(R.id.si);
	    ImageView wu =(ImageView) view.findViewById(R.id.wu);
	    ImageView liu=(ImageView) view.findViewById(R.id.liu);
	    ImageView qi =(ImageView) view.findViewById(R.id.qi);
	    // A non-empty group shows the time of its first alarm, since all alarms in a group share
	    // it; an empty group gets a suggested time instead.
	    if(alarmsa.size()>0){
	    	times.setText(AbStrUtil.dateTimeFormat(alarmsa.get(0).hour+":"+alarmsa.get(0).minutes));
	    }else{
	    	SimpleDateFormat formatter   =   new SimpleDateFormat("HH:mm");
	    	Date   curDate   =   new   Date(System.currentTimeMillis());
	    	String str = formatter.format(curDate);   
	    	String[] strs=str.split(":");
				int hh = Integer.parseInt(strs[0]);
				int mm = Integer.parseInt(strs[1]);
				// The suggestion is one minute after the row before the last one, because addTime
				// appends the empty row last; with no earlier row it is one minute after now.
				// Example: 08:30 gives 8:31, 08:59 gives 9:00, and 23:59 wraps through (hour+1)%24
				// to 0:00.
				if(alarmsoftime.size()>1){
					int hour = alarmsoftime.get(alarmsoftime.size()-2).get(0).hour;
					int minutes = alarmsoftime.get(alarmsoftime.size()-2).get(0).minutes;
					if(minutes>=60){
						times.setText(AbStrUtil.dateTimeFormat((hour+1)+":"+(minutes-60)));
					}else{
						if(minutes+1==60){
							times.setText(AbStrUtil.dateTimeFormat(((hour+1)%24)+":00"));
						}else{
							times.setText(AbStrUtil.dateTimeFormat((hour)+":"+(minutes+1)));
						}
					}
				}else{
					if(mm>=60){
						times.setText(AbStrUtil.dateTimeFormat((hh+1)+":"+(mm-60)));
					}else{
						if(mm+1==60){
							times.setText(AbStrUtil.dateTimeFormat(((hh+1)%24)+":00"));
						}else{
							times.setText(AbStrUtil.dateTimeFormat((hh)+":"+(mm+1)));
						}
					}
				}
			}
		// Day indexes 1 to 7 mark one of the seven icons, and any other index marks none; the tag
		// stores i+1 so that a later click can remove the alarm at list index tag-1.
		for(int i=0;i<alarmsa.size();i++){
				Alarm203.DaysOfWeek daysOfWeek = new Alarm203.DaysOfWeek(alarmsa.get(i).daysOfWeek.getCoded());
				int index=daysOfWeek.getDayIndex();
				switch (index) {
				case 1:
					yi.setImageResource(R.drawable.wanzi);
					yi.setTag(i+1);
					break;
				case 2:
					er.setImageResource(R.drawable.wanzi);
					er.setTag(i+1);
					break;
				case 3:
					san.setImageResource(R.drawable.wanzi);
					san.setTag(i+1);
					break;
				case 4:
					si.setImageResource(R.drawable.wanzi);
					si.setTag(i+1);
					break;
				case 5:
					wu.setImageResource(R.drawable.wanzi);
					wu.setTag(i+1);
					break;
				case 6:
					liu.setImageResource(R.drawable.wanzi);
					liu.setTag(i+1);
					break;
				case 7:
					qi.setImageResource(R.drawable.wanzi);
					qi.setTag(i+1);
					break;
				}
			}
	    View.OnClickListener dClickListener=new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.times:
					// The chosen time is refused with a toast if any other row already has an
					// alarm at that hour and minute; otherwise every alarm in this row takes the
					// new time.
					OtherMmPopup mmPopup = new OtherMmPopup(AlarmsSportAlertActivity.this, new MyInfoBasePopup.Change() {
						@Override
						public void change(int flag, String obj, int arg1) {
							String[] ts = obj.split(":");
							int h = Integer.parseInt(ts[0].trim());
							int m = Integer.parseInt(ts[1].trim());
							String b=null;
							for(int i=0;i<alarmsoftime.size();i++){
								if(i!=position){
									for(int j=0;j<alarmsoftime.get(i).size();j++){
										Alarm203 alarm203 = alarmsoftime.get(i).get(j);
										if((alarm203.hour==h)&&(alarm203.minutes==m)){
											b="1";
										}
									}
								}
							}
							if(b==null){
								for(int i=0;i<alarmsoftime.get(position).size();i++){
									alarmsoftime.get(position).get(i).hour=h;
									alarmsoftime.get(position).get(i).minutes=m;
								}
								times.setText(obj);
							}else{
								Toast.makeText(AlarmsSportAlertActivity.this, "已有相同提醒", 0).show();
							}
						}
					});
					mmPopup.show(findViewById(R.id.base));
					break;
				// An icon without a drawable counts as unmarked, so a click adds a new alarm for
				// day offset 0 at the row's shown time; a click on a marked icon removes the alarm
				// its tag points to.
				case R.id.yi:
					if(yi.getDrawable()==null){
						yi.setImageResource(R.drawable.sports_nao);
						Alarm203 newAlarm203 = getNewAlert(0, times.getText().toString());
						alarmsoftime.get(position).add(newAlarm203);
					}else{
						yi.setImageDrawable(null);
						int tag=Integer.parseInt(yi.getTag().toString());
						alarmsoftime.get(position).remove(tag-1);
					}
					// Rebuilding every row refreshes each icon's tag and each captured position to
					// match the changed list.
					refreshTimeViews(position);
					break;
				case R.id.er:
					if(er.getDrawable()==null){
						er.setImageResource(R.drawable.sports_nao);
						Alarm203 newAlarm203 = getNewAlert(1, times.getText().toString());
						alarmsoftime.get(position).add(newAlarm203);
					}else{
						er.setImageDrawable(null);
						int tag=Integer.parseInt(er.getTag().toString());
						alarmsoftime.get(position).remove(tag-1);
					}
					refreshTimeViews(position);
					break;
				case R.id.san:
					if(san.getDrawable()==null){
						san.setImageResource(R.drawable.sports_nao);
						Alarm203 newAlarm203 = getNewAlert(2, times.getText().toString());
						alarmsoftime.get(position).add(newAlarm203);
					}else{
						san.setImageDrawable(null);
						int tag=Integer.parseInt(san.getTag().toString());
						alarmsoftime.get(position).remove(tag-1);
					}
					refreshTimeViews(position);
					break;
				case R.id.si:
					if(si.getDrawable()==null){
						si.setImageResource(R.drawable.sports_nao);
						Alarm203 newAlarm203 = getNewAlert(3, times.getText().toString());
						alarmsoftime.get(position).add(newAlarm203);
					}else{
						si.setImageDrawable(null);
						int tag=Integer.parseInt(si.getTag().toString());
						alarmsoftime.get(position).remove(tag-1);
					}
					refreshTimeViews(position);
					break;
				case R.id.wu:
					if(wu.getDrawable()==null){
						wu.setImageResource(R.drawable.sports_nao);
						Alarm203 newAlarm203 = getNewAlert(4, times.getText().toString());
						alarmsoftime.get(position).add(newAlarm203);
					}else{
						wu.setImageDrawable(null);
						int tag=Integer.parseInt(wu.getTag().toString());
						alarmsoftime.get(position).remove(tag-1);
					}
					refreshTimeViews(position);
					break;
				case R.id.liu:
					if(liu.getDrawable()==null){
						liu.setImageResource(R.drawable.sports_nao);
						Alarm203 newAlarm203 = getNewAlert(5, times.getText().toString());
						alarmsoftime.get(position).add(newAlarm203);
					}else{
						liu.setImageDrawable(null);
						int tag=Integer.parseInt(liu.getTag().toString());
						alarmsoftime.get(position).remove(tag-1);
					}
					refreshTimeViews(position);
					break;
				case R.id.qi:
					if(qi.getDrawable()==null){
						yi.setImageResource(R.drawable.sports_nao);
						Alarm203 newAlarm203 = getNewAlert(6, times.getText().toString());
						alarmsoftime.get(position).add(newAlarm203);
					}else{
						qi.setImageDrawable(null);
						int tag=Integer.parseInt(qi.getTag().toString());
						alarmsoftime.get(position).remove(tag-1);
					}
					refreshTimeViews(position);
					break;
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
	 * When the last day of a row is removed, its group is dropped and the rows after it move down
	 * one index, so every row is rebuilt rather than only this one.
	 */
	private void refreshTimeViews(int position) {
		if(alarmsoftime.get(position).size()==0){
			alarmsoftime.remove(position);
		}
		allTimes.removeAllViews();
		for(int i=0;i<alarmsoftime.size();i++){
			allTimes.addView(getTimeView(alarmsoftime.get(i),i));
		}
	}

	/**
	 * type is set as the only day in a fresh DaysOfWeek, and the time text is split on the colon
	 * and trimmed before parsing, so "8:05" gives hour 8 and minute 5. The new alarm has vibrate
	 * off and is enabled.
	 */
	private Alarm203 getNewAlert(int type,String time) {
		Alarm203 alarm203=new Alarm203();
		String[] times = time.split(":");
		int nh=Integer.parseInt(times[0].trim());
		int nm=Integer.parseInt(times[1].trim());
		alarm203.hour=nh;
		alarm203.minutes=nm;
		alarm203.type_id=typeId;
		alarm203.vibrate=false;
		Alarm203.DaysOfWeek mDaysOfWeek = new Alarm203.DaysOfWeek(0);
		mDaysOfWeek.set(type, true);
		alarm203.enabled=true;
		alarm203.daysOfWeek=mDaysOfWeek;
		return alarm203;
	}

	/**
	 * Walks the list once and starts a new group whenever hour or minute differs from the current
	 * group; each group is added when the next one starts or at the last element. Example: 8:00,
	 * 8:00, 9:30 gives [[8:00, 8:00], [9:30]], and an empty input gives an empty list.
	 */
	private List<List<Alarm203>> getAlarmOfTime(List<Alarm203> alarms) {
		List<List<Alarm203>> listAlarms=new ArrayList<List<Alarm203>>();
		int hour=00;
		int minu=00;
		List<Alarm203> alarmsT=null;
		for(int i=0;i<alarms.size();i++){
			Alarm203 alarm203 = alarms.get(i);
			if(i==0){
				alarmsT=new ArrayList<Alarm203>();
				alarmsT.add(alarm203);
				hour=alarm203.hour;
				minu=alarm203.minutes;
				if(alarms.size()<2){
					listAlarms.add(alarmsT);
				}
			}else{
				if((alarm203.hour==hour)&&(alarm203.minutes==minu)){
					alarmsT.add(alarm203);
					if(i==(alarms.size()-1)){
						listAlarms.add(alarmsT);
					}
				}else{
					listAlarms.add(alarmsT);
					alarmsT=new ArrayList<Alarm203>();
					hour=alarm203.hour;
					minu=alarm203.minutes;
					alarmsT.add(alarm203);
					if(i==(alarms.size()-1)){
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
			// Old alarms are deleted before the edited ones are added, so alarms the user removed
			// do not stay scheduled.
			for(int i=0;i<old.size();i++){
				Alarms203.deleteAlarm(this, old.get(i).id);
			}
			for(int i=0;i<alarmsoftime.size();i++){
				List<Alarm203> list = alarmsoftime.get(i);
				for(int j=0;j<list.size();j++){
					Alarms203.addAlarm(this, list.get(j));
				}
			}
			dbHelp.updateTypeById(1, typeId);
			finish();
			break;
		case R.id.addTime:
			// A new row is allowed only while no row is empty, so at most one empty row exists and
			// it is always the last one, which the time suggestion in getTimeView depends on.
			int tag=0;
			for(int i=0;i<alarmsoftime.size();i++){
				if(alarmsoftime.get(i).size()==0){
					tag=1;
				}
			}
			if(tag==1){
				Toast.makeText(this, "有未设置的提醒", 0).show();
			}else{
			List<Alarm203> alarm203s=new ArrayList<Alarm203>();
			alarmsoftime.add(alarm203s);
			allTimes.removeAllViews();
			for(int i=0;i<alarmsoftime.size();i++){
				allTimes.addView(getTimeView(alarmsoftime.get(i),i));
			}
			}
			break;
		}
	}

}
