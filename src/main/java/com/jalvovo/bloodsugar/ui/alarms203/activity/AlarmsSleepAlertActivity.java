/*
 * Lets the user edit the set of alarms stored under one typeId and save them back. Alarms loaded
 * through DBHelp are split into rows of equal hour and minute by getAlarmOfTime. getTimeView draws
 * each row as a time label and seven day images, and its listeners edit the shared alarmsoftime
 * rows in place. After every day toggle, refreshTimeViews drops an emptied row and redraws all
 * rows, which keeps each row's captured position and each image's tag in step with the lists.
 * Saving deletes every alarm loaded at start and adds every alarm left in the rows through
 * Alarms203.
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

public class AlarmsSleepAlertActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView names;
	private RelativeLayout showBg;
	private int typeId;
	private TextView addTime;
	private LinearLayout allTimes;
	/**
	 * One inner list per row, all sharing one hour and minute. A row's index here is the p its
	 * listeners capture. At most one row is ever empty, the one appended by addTime, and it stays
	 * last, because addTime refuses while any row is empty and an emptied row is removed.
	 */
	private List<List<Alarm203>> alarmsoftime = new ArrayList<List<Alarm203>>();
	private DBHelp dbHelp;
	/**
	 * Alarms loaded at start. Save deletes each of them by id before re-adding the rows, so an
	 * alarm removed in the editor is also removed from storage.
	 */
	private List<Alarm203> old = new ArrayList<Alarm203>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarms_add_drug_alert_layout);
		initView();
	}

	private void initView() {
		// 赋空间
		names = (TextView) findViewById(R.id.names);
		names.setText(R.string.alarms_sleep_test_text);
		showBg = (RelativeLayout) findViewById(R.id.showBg);
		// 设置Background
		showBg.setBackgroundResource(R.drawable.ic_alarm_sm);
		//设置数值
		typeId = Integer.parseInt(getIntent().getSerializableExtra("typeId")
				.toString());
		// typeId arrives as a Serializable extra and is parsed from its string form, so a caller
		// may pass an int such as 44; a non-numeric value throws NumberFormatException.
		typeId=Integer.parseInt(getIntent().getSerializableExtra("typeId")
				.toString());
		dbHelp = new DBHelp(this);
		addTime = (TextView) findViewById(R.id.addTime);
		addTime.setOnClickListener(this);
		allTimes = (LinearLayout) findViewById(R.id.allTimes);
		// 根据id获取所有的闹钟
		List<Alarm203> alertByTypeId = dbHelp.getAlertByTypeId(typeId);
		// The rows built below hold these same Alarm203 objects, so a time change made in a row
		// also changes the objects in old; their ids stay the same, so save still deletes them.
		old = alertByTypeId;
		// 得到整理好数据
		alarmsoftime = getAlarmOfTime(alertByTypeId);
		// 把数据存进去
		for (int i = 0; i < alarmsoftime.size(); i++) {
			// Each row is built with its index, which its click listeners keep as p.
			allTimes.addView(getTimeView(alarmsoftime.get(i), i));
		}
		findViewById(R.id.btnBack).setOnClickListener(this);
		findViewById(R.id.addAlert).setOnClickListener(this);
	}

	/**
	 * 获取每一条view
	 * 
	 * @param alarmsa 同一时间的闹钟
	 * @param p 该时间组的位置
	 */
	private View getTimeView(List<Alarm203> alarmsa,final int p) {
		// Builds the row for group p. Each of the seven images is marked if an alarm in the group
		// falls on that day, and its tag holds that alarm's position in the group plus one, so a
		// later click can remove exactly that alarm.
		View view = LayoutInflater.from(this).inflate(
				R.layout.alarm_drug_time_item, null);
		// id
		final TextView times = (TextView) view.findViewById(R.id.times);
		final ImageView yi = (ImageView) view.findViewById(R.id.yi);
		final ImageView er = (ImageView) view.findViewById(R.id.er);
		final ImageView san = (ImageView) view.findViewById(R.id.san);
		final ImageView si = (ImageView) view.findViewById(R.id.si);
		final ImageView wu = (ImageView) view.findViewById(R.id.wu);
		final ImageView liu = (ImageView) view.findViewById(R.id.liu);
		final ImageView qi = (ImageView) view.findViewById(R.id.qi);
		// 设置时间
		if (alarmsa.size() > 0) {
			// All alarms in a group share one time, so the first alarm's time labels the row.
			times.setText(AbStrUtil.dateTimeFormat(alarmsa.get(0).hour + ":"
					+ alarmsa.get(0).minutes));
		} else {
			SimpleDateFormat formatter = new SimpleDateFormat("HH:mm"); // 初始化Formatter的转换格式。
			Date curDate = new Date(System.currentTimeMillis());
			String str = formatter.format(curDate);
			String[] strs = str.split(":");
			int hh = Integer.parseInt(strs[0]);
			int mm = Integer.parseInt(strs[1]);
			// An empty group is the row just added by addTime, so it sits last and the row before
			// it is size - 2. Its default time is one minute after that row's time, or one minute
			// after now when no other row exists.
			if (alarmsoftime.size() > 1) {
				int hour = alarmsoftime.get(alarmsoftime.size() - 2).get(0).hour;
				int minutes = alarmsoftime.get(alarmsoftime.size() - 2).get(0).minutes;
				if (minutes >= 60) {
					times.setText(AbStrUtil.dateTimeFormat((hour+1)+":" + (minutes-60)));
				} else {
					// Rolls a minute of 59 into the next hour, with hour 23 wrapping to 0: 7:59
					// becomes 8:00 and 23:59 becomes 0:00; otherwise 7:05 becomes 7:06.
					if (minutes + 1 == 60) {
						times.setText(AbStrUtil.dateTimeFormat(((hour+1) % 24) + ":00"));
					} else {
						times.setText(AbStrUtil.dateTimeFormat(hour + ":" + (minutes + 1)));
					}
				}
			} else {
				if (mm >= 60) {
					times.setText(AbStrUtil.dateTimeFormat((hh+1)+":" + (mm-60)));
				} else {
					if (mm + 1 == 60) {
						times.setText(AbStrUtil.dateTimeFormat(((hh+1) % 24) + ":00"));
					} else {
						times.setText(AbStrUtil.dateTimeFormat(hh + ":" + (mm + 1)));
					}
				}
			}
		}
		// getDayIndex values 1 to 7 select yi through qi in order. The tag i + 1 is the alarm's
		// position in alarmsa, shifted by one.
		for (int i = 0; i < alarmsa.size(); i++) {
			Alarm203.DaysOfWeek daysOfWeek = new Alarm203.DaysOfWeek(
					alarmsa.get(i).daysOfWeek.getCoded());
			int index = daysOfWeek.getDayIndex();
			switch (index) {
			case 1:
				yi.setImageResource(R.drawable.wanzi);
				yi.setTag((i + 1));
				break;
			case 2:
				er.setImageResource(R.drawable.wanzi);
				er.setTag((i + 1));
				break;
			case 3:
				san.setImageResource(R.drawable.wanzi);
				san.setTag((i + 1));
				break;
			case 4:
				si.setImageResource(R.drawable.wanzi);
				si.setTag((i + 1));
				break;
			case 5:
				wu.setImageResource(R.drawable.wanzi);
				wu.setTag((i + 1));
				break;
			case 6:
				liu.setImageResource(R.drawable.wanzi);
				liu.setTag((i + 1));
				break;
			case 7:
				qi.setImageResource(R.drawable.wanzi);
				qi.setTag((i + 1));
				break;
			}
		}
		View.OnClickListener dClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.times:
					OtherMmPopup mmPopup = new OtherMmPopup(
							AlarmsSleepAlertActivity.this,
							new MyInfoBasePopup.Change() {

								@Override
								public void change(int flag, String obj, int arg1) {
									// The popup returns "H:mm"-style text. The new time is
									// rejected if any alarm in another row already has it, so two
									// rows never share a time. Alarms in row p are not checked,
									// since they all move together.
									String[] ts = obj.split(":");
									int h = Integer.parseInt(ts[0].trim());
									int m = Integer.parseInt(ts[1].trim());
									String b = null;
									for (int i = 0; i < alarmsoftime.size(); i++) {
										if (i != p) {
											for (int j = 0; j < alarmsoftime
													.get(i).size(); j++) {
												Alarm203 alarm203 = alarmsoftime
														.get(i).get(j);
												if (alarm203.hour == h
														&& alarm203.minutes == m) {
													b = "1";
												}
											}
										}
									}
									// Moves every alarm of the row to the new time. For an empty
									// row only the label changes, and later day clicks read their
									// time from that label.
									if (b == null) {
										for (int i = 0; i < alarmsoftime.get(p)
												.size(); i++) {
											alarmsoftime.get(p).get(i).hour = h;
											alarmsoftime.get(p).get(i).minutes = m;
										}
										times.setText(obj);
									} else {
										Toast.makeText(
												AlarmsSleepAlertActivity.this,
												"已有相同提醒",
												Toast.LENGTH_SHORT).show();
									}
								}
							});
					mmPopup.show(findViewById(R.id.base));
					break;
				case R.id.yi:
					// An image with no drawable is unselected: clicking adds an alarm for that day
					// at the row's label time. Otherwise it clears the image and removes the alarm
					// whose position the tag holds. yi passes day position 0, and qi passes 6.
					if (yi.getDrawable() == null) {
						yi.setImageResource(R.drawable.sports_nao);
						final Alarm203 newAlarm203 = getNewAlert(0, times
								.getText().toString());
						alarmsoftime.get(p).add(newAlarm203);
					} else {
						yi.setImageDrawable(null);
						// tag - 1 is a valid index only because every toggle redraws all rows,
						// which reassigns tags after the list shifts.
						int tag = Integer.parseInt(yi.getTag().toString());
						alarmsoftime.get(p).remove(tag - 1);
					}
					// Redraws so tags and captured positions match the changed lists.
					refreshTimeViews(p);
					break;
				case R.id.er:
					if (er.getDrawable() == null) {
						er.setImageResource(R.drawable.sports_nao);
						final Alarm203 newAlarm203 = getNewAlert(1, times
								.getText().toString());
						alarmsoftime.get(p).add(newAlarm203);
					} else {
						er.setImageDrawable(null);
						int tag = Integer.parseInt(er.getTag().toString());
						alarmsoftime.get(p).remove(tag - 1);
					}
					refreshTimeViews(p);
					break;
				case R.id.san:
					if (san.getDrawable() == null) {
						san.setImageResource(R.drawable.sports_nao);
						final Alarm203 newAlarm203 = getNewAlert(2, times
								.getText().toString());
						alarmsoftime.get(p).add(newAlarm203);
					} else {
						san.setImageDrawable(null);
						int tag = Integer.parseInt(san.getTag().toString());
						alarmsoftime.get(p).remove(tag - 1);
					}
					refreshTimeViews(p);
					break;
				case R.id.si:
					if (si.getDrawable() == null) {
						si.setImageResource(R.drawable.sports_nao);
						final Alarm203 newAlarm203 = getNewAlert(3, times
								.getText().toString());
						alarmsoftime.get(p).add(newAlarm203);
					} else {
						si.setImageDrawable(null);
						int tag = Integer.parseInt(si.getTag().toString());
						alarmsoftime.get(p).remove(tag - 1);
					}
					refreshTimeViews(p);
					break;
				case R.id.wu:
					if (wu.getDrawable() == null) {
						wu.setImageResource(R.drawable.sports_nao);
						final Alarm203 newAlarm203 = getNewAlert(4, times
								.getText().toString());
						alarmsoftime.get(p).add(newAlarm203);
					} else {
						wu.setImageDrawable(null);
						int tag = Integer.parseInt(wu.getTag().toString());
						alarmsoftime.get(p).remove(tag - 1);
					}
					refreshTimeViews(p);
					break;
				case R.id.liu:
					if (liu.getDrawable() == null) {
						liu.setImageResource(R.drawable.sports_nao);
						final Alarm203 newAlarm203 = getNewAlert(5, times
								.getText().toString());
						alarmsoftime.get(p).add(newAlarm203);
					} else {
						liu.setImageDrawable(null);
						int tag = Integer.parseInt(liu.getTag().toString());
						alarmsoftime.get(p).remove(tag - 1);
					}
					refreshTimeViews(p);
					break;
				case R.id.qi:
					if (qi.getDrawable() == null) {
						qi.setImageResource(R.drawable.sports_nao);
						final Alarm203 newAlarm203 = getNewAlert(6, times
								.getText().toString());
						alarmsoftime.get(p).add(newAlarm203);
					} else {
						qi.setImageDrawable(null);
						int tag = Integer.parseInt(qi.getTag().toString());
						alarmsoftime.get(p).remove(tag - 1);
					}
					refreshTimeViews(p);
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
	 * 刷新时间列表
	 */
	private void refreshTimeViews(int p) {
		// Drops the row once its last day is cleared. Rows after it shift down one place, which is
		// why all rows are rebuilt with fresh indexes.
		if (alarmsoftime.get(p).size() == 0) {
			alarmsoftime.remove(p);
		}
		allTimes.removeAllViews();
		for (int i = 0; i < alarmsoftime.size(); i++) {
			allTimes.addView(getTimeView(alarmsoftime.get(i), i));
		}
	}

	/**
	 * 获取一个新的Alert
	 * 
	 * @param type 星期的位置
	 * @param time 时间 (HH:mm)
	 */
	private Alarm203 getNewAlert(int type, String time) {

		final Alarm203 alarm203 = new Alarm203();
		// time is the label text, for example "07:05", which gives hour 7 and minute 5; a label
		// without a colon throws.
		String[] times = time.split(":");
		int nh = Integer.parseInt(times[0].trim());
		int nm = Integer.parseInt(times[1].trim());
		alarm203.hour = nh;
		alarm203.minutes = nm;
		// 设置type_id
		alarm203.type_id = typeId;
		alarm203.vibrate = false;
		// Starts with no days set and sets only the clicked day, so each alarm covers exactly one
		// day of the week.
		Alarm203.DaysOfWeek mDaysOfWeek = new Alarm203.DaysOfWeek(0);
		mDaysOfWeek.set(type, true);
		alarm203.enabled = true;
		alarm203.daysOfWeek = mDaysOfWeek;
		return alarm203;
	}

	/**
	 * 按照时间分开组
	 * 
	 * @param a
	 * @return
	 */
	private List<List<Alarm203>> getAlarmOfTime(List<Alarm203> a) {
		// Merges only neighbouring alarms with equal hour and minute, so equal times must be
		// adjacent in the input. For example, 7:00, 7:00, 8:30 becomes [[7:00, 7:00], [8:30]], and
		// an empty input gives an empty list.
		List<List<Alarm203>> listAlarms = new ArrayList<List<Alarm203>>();
		int hour = 0;
		int minu = 0;
		List<Alarm203> alarmsT = null;
		for (int i = 0; i < a.size(); i++) {
			Alarm203 alarm203 = a.get(i);
			if (i == 0) {
				alarmsT = new ArrayList<Alarm203>();
				alarmsT.add(alarm203);
				hour = alarm203.hour;
				minu = alarm203.minutes;
				// A one-alarm list never reaches the else branch, so its single group is added
				// here.
				if (a.size() < 2) {
					listAlarms.add(alarmsT);
				}
			} else {
				if (alarm203.hour == hour && alarm203.minutes == minu) {
					alarmsT.add(alarm203);
					// The open group is only added when a different time starts a new one, so the
					// last group must be flushed when the final element is reached.
					if (i == (a.size() - 1)) {
						listAlarms.add(alarmsT);
					}
				} else {
					listAlarms.add(alarmsT);
					alarmsT = new ArrayList<Alarm203>();
					hour = alarm203.hour;
					minu = alarm203.minutes;
					alarmsT.add(alarm203);
					if (i == (a.size() - 1)) {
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
			// Replaces the stored set: every alarm loaded at start is deleted, then every alarm in
			// the rows is added, whether or not it changed.
			for (int i = 0; i < old.size(); i++) {
				Alarms203.deleteAlarm(this, old.get(i).id);
			}
			for (int i = 0; i < alarmsoftime.size(); i++) {
				List<Alarm203> list = alarmsoftime.get(i);
				for (int j = 0; j < list.size(); j++) {
					Alarms203.addAlarm(AlarmsSleepAlertActivity.this,
							list.get(j));
				}
			}
			dbHelp.updateTypeById(1, typeId);
			finish();
			break;
		case R.id.addTime:
			int tag = 0;
			// A new row is allowed only when no row is empty, so at most one row without days can
			// exist.
			for (int i = 0; i < alarmsoftime.size(); i++) {
				if (alarmsoftime.get(i).size() == 0) {
					tag = 1;
				}
			}
			if (tag == 1) {
				Toast.makeText(this, "有未设置的提醒", Toast.LENGTH_SHORT).show();
			} else {
				List<Alarm203> alarm203s = new ArrayList<Alarm203>();
				alarmsoftime.add(alarm203s);
				allTimes.removeAllViews();
				for (int i = 0; i < alarmsoftime.size(); i++) {
					allTimes.addView(getTimeView(alarmsoftime.get(i), i));
				}
			}
			break;
		}
	}

}
