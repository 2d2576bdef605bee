/*
 * Edits the weekly alarms stored for one alarm type, which comes from the "typeId" intent extra.
 * Stored alarms are loaded through DBHelp and grouped into runs that share an hour and minute.
 * Each group becomes one row with a time label and seven day toggles. The in-memory list of groups
 * is the working state: toggles, time edits and new rows change it, and toggles and new rows then
 * rebuild the rows. Nothing reaches storage until the save control deletes the originally loaded
 * alarms and adds every alarm now held in the groups.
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
import com.jalvovo.bloodsugar.ui.alarms203.Alarm203.DaysOfWeek;
import com.jalvovo.bloodsugar.ui.alarms203.database.DBHelp;
import com.jalvovo.bloodsugar.ui.alarms203.service.Alarms203;
import com.jalvovo.bloodsugar.ui.input.other.popup.OtherMmPopup;
import com.jalvovo.bloodsugar.ui.myinfo.popup.MyInfoBasePopup;
import com.jalvovo.bloodsugar.utils.AbStrUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AlarmsWeightAlertActivity extends BaseActivity implements OnClickListener {
	private RelativeLayout showBg;
	private TextView names;
	private DBHelp dbHelp;
	private int typeId;
	private TextView addTime;
	private LinearLayout allTimes;

	/**
	 * Alarms grouped by shared time. Group index i matches the i-th row in allTimes and the p
	 * captured by that row's listeners, so this list and the rows must be rebuilt together.
	 */
	private List<List<Alarm203>> alarmsoftime = new ArrayList<List<Alarm203>>();
	/**
	 * Alarms as loaded at start, kept so that saving can delete each of them by id before the
	 * edited groups are written.
	 */
	private List<Alarm203> old = new ArrayList<Alarm203>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarms_add_drug_alert_layout);
		initView();
	}

	private void initView() {
		names = (TextView) findViewById(R.id.names);
		names.setText(R.string.alarms_weight_title);

		showBg = (RelativeLayout) findViewById(R.id.showBg);
		showBg.setBackgroundResource(R.drawable.ic_alarm_tz);

		// The extra can be any Serializable, but its string form must parse as an int or parseInt
		// throws.
		typeId = Integer.parseInt(getIntent().getSerializableExtra("typeId").toString());

		typeId = Integer.parseInt(getIntent().getSerializableExtra("typeId").toString());
		dbHelp = new DBHelp(this);
		addTime = (TextView) findViewById(R.id.addTime);
		addTime.setOnClickListener(this);
		allTimes = (LinearLayout) findViewById(R.id.allTimes);
		
		old = dbHelp.getAlertByTypeId(typeId);
		// Only neighbouring alarms with equal hour and minute are merged, so equal times separated
		// by another time become separate rows.
		alarmsoftime = getAlarmOfTime(old);
		
		for (int i = 0; i < alarmsoftime.size(); i++) {
			allTimes.addView(getTimeView(alarmsoftime.get(i), i));
		}

		findViewById(R.id.btnBack).setOnClickListener(this);
		findViewById(R.id.addAlert).setOnClickListener(this);
	}
	
	
	/**
	 * Builds the row for group p. It shows the group's time, marks each day that has an alarm, and
	 * wires listeners that edit alarmsoftime.get(p) in place.
	 */
	private View getTimeView(List<Alarm203> alarmsa,final int p) {
		View view = LayoutInflater.from(this).inflate(R.layout.alarm_drug_time_item, null);
		
		final TextView times = (TextView) view.findViewById(R.id.times);
		final ImageView yi = (ImageView) view.findViewById(R.id.yi);
		final ImageView er = (ImageView) view.findViewById(R.id.er);
		final ImageView san = (ImageView) view.findViewById(R.id.san);
		final ImageView si = (ImageView) view.findViewById(R.id.si);
		final ImageView wu = (ImageView) view.findViewById(R.id.wu);
		final ImageView liu = (ImageView) view.findViewById(R.id.liu);
		final ImageView qi = (ImageView) view.findViewById(R.id.qi);
		
		if(alarmsa.size() > 0){
			times.setText(AbStrUtil.dateTimeFormat(alarmsa.get(0).hour+":"+alarmsa.get(0).minutes));
		}else{
			SimpleDateFormat formatter = new SimpleDateFormat("HH:mm"); 
			Date curDate = new  Date(System.currentTimeMillis());
			String str = formatter.format(curDate);
			String[] strs = str.split(":");
			int hh = Integer.parseInt(strs[0]);
			int mm = Integer.parseInt(strs[1]);
			// An empty group is a freshly added row, which is always last, so the group before it
			// (size - 2) supplies the base time. The default is that time plus one minute,
			// wrapping hour and day: 23:59 gives (23+60/60)%24=0 and 60%60=0, that is 0:0 before
			// formatting.
			if(alarmsoftime.size() > 1){
				int hour = alarmsoftime.get(alarmsoftime.size() - 2).get(0).hour;
				int minutes = alarmsoftime.get(alarmsoftime.size() - 2).get(0).minutes;
				times.setText(AbStrUtil.dateTimeFormat((hour+(minutes+1)/60)%24+":"+(minutes+1)%60));
			}else{
				// With no earlier row, the default is the current clock time plus one minute, so
				// 09:59 becomes 10:0.
				times.setText(AbStrUtil.dateTimeFormat((hh+(mm+1)/60)%24+":"+(mm+1)%60));
			}
		}
		
		// Each alarm in a group carries one day. getDayIndex values 1 to 7 select the seven views,
		// and each view is tagged with the alarm's position plus one so a later click can remove
		// that alarm by index.
		for (int i = 0; i < alarmsa.size(); i++) {
			DaysOfWeek daysOfWeek = new DaysOfWeek(alarmsa.get(i).daysOfWeek.getCoded());
			int index = daysOfWeek.getDayIndex();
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
			default:
				break;
			}
		}
		
		OnClickListener dClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.times:
					OtherMmPopup mmPopup = new OtherMmPopup(AlarmsWeightAlertActivity.this,
							new MyInfoBasePopup.Change() {
								@Override
								public void change(int flag, String time, int water) {
									// The popup returns the time as "h:m". Parsing throws if
									// either part is not an integer.
									String[] ts = time.split(":");
									int h = Integer.parseInt(ts[0].trim());
									int m = Integer.parseInt(ts[1].trim());
									
									// b stays null unless some other group already has an alarm at
									// the chosen hour and minute. In that case a toast is shown
									// and nothing changes.
									String b = null;
									for(int i=0;i<alarmsoftime.size();i++){
										if(i == p){
											
										}else{
											for(int j=0;j<alarmsoftime.get(i).size();j++){
												Alarm203 alarm203 = alarmsoftime.get(i).get(j);
												if((alarm203.hour == h) && (alarm203.minutes == m)){
													b = "1";
												}
											}
										}
									}
									
									if(b == null){
										// Every alarm in this group is moved to the new time, so
										// the row stays one shared time. Only the label is
										// refreshed, with no rebuild.
										for(int i=0;i<alarmsoftime.get(p).size();i++){
											alarmsoftime.get(p).get(i).hour = h;
											alarmsoftime.get(p).get(i).minutes = m;
										}
										times.setText(time);
									}else{
										Toast.makeText(AlarmsWeightAlertActivity.this, "已有相同提醒", Toast.LENGTH_SHORT).show();
									}
								}
							});
					mmPopup.show(findViewById(R.id.base));
					break;
				case R.id.yi:
					// An empty image means the day is off. Turning it on appends a one-day alarm
					// at the row's displayed time, with index 0 for this first view. Turning it
					// off removes the alarm at the position stored in the tag.
					if(yi.getDrawable() == null){
						yi.setImageResource(R.drawable.sports_nao);
						Alarm203 newAlarm203 = getNewAlert(0,times.getText().toString());
						alarmsoftime.get(p).add(newAlarm203);
					}else{
						yi.setImageDrawable(null);
						int tag = Integer.parseInt(yi.getTag().toString());
						alarmsoftime.get(p).remove(tag-1);
					}
					// The rebuild is needed so tags and row indexes match the list again after an
					// add or remove.
					fs(p);
					break;
				case R.id.er:
					if(er.getDrawable() == null){
						er.setImageResource(R.drawable.sports_nao);
						Alarm203 newAlarm203 = getNewAlert(1,times.getText().toString());
						alarmsoftime.get(p).add(newAlarm203);
					}else{
						er.setImageDrawable(null);
						int tag = Integer.parseInt(er.getTag().toString());
						alarmsoftime.get(p).remove(tag-1);
					}
					fs(p);
					break;
				case R.id.san:
					if(san.getDrawable() == null){
						san.setImageResource(R.drawable.sports_nao);
						Alarm203 newAlarm203 = getNewAlert(2,times.getText().toString());
						alarmsoftime.get(p).add(newAlarm203);
					}else{
						san.setImageDrawable(null);
						int tag = Integer.parseInt(san.getTag().toString());
						alarmsoftime.get(p).remove(tag-1);
					}
					fs(p);
					break;
				case R.id.si:
					if(si.getDrawable() == null){
						si.setImageResource(R.drawable.sports_nao);
						Alarm203 newAlarm203 = getNewAlert(3,times.getText().toString());
						alarmsoftime.get(p).add(newAlarm203);
					}else{
						si.setImageDrawable(null);
						int tag = Integer.parseInt(si.getTag().toString());
						alarmsoftime.get(p).remove(tag-1);
					}
					fs(p);
					break;
				case R.id.wu:
					if(wu.getDrawable() == null){
						wu.setImageResource(R.drawable.sports_nao);
						Alarm203 newAlarm203 = getNewAlert(4,times.getText().toString());
						alarmsoftime.get(p).add(newAlarm203);
					}else{
						wu.setImageDrawable(null);
						int tag = Integer.parseInt(wu.getTag().toString());
						alarmsoftime.get(p).remove(tag-1);
					}
					fs(p);
					break;
				case R.id.liu:
					if(liu.getDrawable() == null){
						liu.setImageResource(R.drawable.sports_nao);
						Alarm203 newAlarm203 = getNewAlert(5,times.getText().toString());
						alarmsoftime.get(p).add(newAlarm203);
					}else{
						liu.setImageDrawable(null);
						int tag = Integer.parseInt(liu.getTag().toString());
						alarmsoftime.get(p).remove(tag-1);
					}
					fs(p);
					break;
				case R.id.qi:
					if(qi.getDrawable() == null){
						yi.setImageResource(R.drawable.sports_nao);
						Alarm203 newAlarm203 = getNewAlert(6,times.getText().toString());
						alarmsoftime.get(p).add(newAlarm203);
					}else{
						qi.setImageDrawable(null);
						int tag = Integer.parseInt(qi.getTag().toString());
						alarmsoftime.get(p).remove(tag-1);
					}
					fs(p);
					break;
				default:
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
	 * Drops group p once its last day is removed, then recreates every row. Removing a group
	 * shifts the indexes of later groups, so all rows are rebuilt rather than just row p.
	 */
	private void fs(int p) {
		if(alarmsoftime.get(p).size() == 0){
			alarmsoftime.remove(p);
		}
		allTimes.removeAllViews();
		for (int i = 0; i < alarmsoftime.size(); i++) {
			allTimes.addView(getTimeView(alarmsoftime.get(i), i));
		}
	}
	
	/**
	 * Builds an enabled, non-vibrating alarm for typeId at the "h:m" text, with only the given day
	 * index set. The text must split on a colon into two integers.
	 */
	private Alarm203 getNewAlert(int type,String time) {

		Alarm203 alarm203 = new Alarm203();

		String[] times = time.split(":");
		int nh = Integer.parseInt(times[0].trim());
		int nm = Integer.parseInt(times[1].trim());

		alarm203.hour = nh;
		alarm203.minutes = nm;

		alarm203.type_id = typeId;
		alarm203.vibrate = false;

		DaysOfWeek mDaysOfWeek = new DaysOfWeek(0);

		mDaysOfWeek.set(type, true);

		alarm203.enabled = true;
		alarm203.daysOfWeek = mDaysOfWeek;
		return alarm203;
	}
	
	/**
	 * Splits the list into runs of consecutive alarms with the same hour and minute, keeping
	 * order. For example, 8:00, 8:00, 9:30, 8:00 gives three groups of sizes 2, 1 and 1. An empty
	 * input gives an empty list.
	 */
	private List<List<Alarm203>> getAlarmOfTime(List<Alarm203> alarms) {
		List<List<Alarm203>> listAlarms = new ArrayList<List<Alarm203>>();
		int hour = 0, minu = 0;
		List<Alarm203> alarmsT = null;
		for (int i = 0; i < alarms.size(); i++) {
			Alarm203 alarm203 = alarms.get(i);
			if (i == 0) {
				alarmsT = new ArrayList<Alarm203>();
				alarmsT.add(alarm203);
				hour = alarm203.hour;
				minu = alarm203.minutes;
				// A one-element input has no later iteration to close the run, so it is added
				// here.
				if (alarms.size() < 2) {
					listAlarms.add(alarmsT);
				}
			} else {

				if ((alarm203.hour == hour) && (alarm203.minutes == minu)) {
					alarmsT.add(alarm203);
					// The last run is added when the final element is reached, because no later
					// mismatch will close it.
					if (i == (alarms.size() - 1)) {
						listAlarms.add(alarmsT);
					}
				} else {
					listAlarms.add(alarmsT);

					alarmsT = new ArrayList<Alarm203>();
					hour = alarm203.hour;
					minu = alarm203.minutes;

					alarmsT.add(alarm203);

					if (i == (alarms.size() - 1)) {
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
			this.finish();
			break;
		case R.id.addAlert:
			// Saving replaces rather than updates. Each alarm loaded at start is deleted by id,
			// then every alarm currently in the groups is added, including unchanged ones.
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
			// Only one unset row may exist at a time. A new empty group is appended only when no
			// group is empty, which also guarantees that the row before a new row has a time to
			// copy.
			int tag = 0;
			for(int i=0;i<alarmsoftime.size();i++){
				if(alarmsoftime.get(i).size() == 0){
					tag = 1;
				}
			}
			if(tag == 1){
				Toast.makeText(this, "有未设置的提醒", Toast.LENGTH_SHORT).show();
			}else{
				List<Alarm203> alarm203s = new ArrayList<Alarm203>();
				alarmsoftime.add(alarm203s);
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
