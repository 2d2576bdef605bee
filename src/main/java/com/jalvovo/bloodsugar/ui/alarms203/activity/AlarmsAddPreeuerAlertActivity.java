/*
 * Edits the reminders of one type, whose id arrives as the "typeId" extra, as rows that each hold
 * a time and seven day icons. Stored alarms are grouped by shared hour and minute into
 * alarmsoftime, and getTimeView draws each group as one row. Switching a day icon adds or removes
 * one Alarm203 in its group, and each day switch or added row rebuilds all rows from the groups.
 * Nothing is written until addAlert, which deletes every alarm loaded at start and then adds every
 * alarm now in the groups.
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

public class AlarmsAddPreeuerAlertActivity extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout allTimes;
	private TextView addTime;

	private DBHelp dbHelp;
	private RelativeLayout showBg;
	private TextView names;

	private int typeId;
	/**
	 * One inner list per displayed row, in display order. The outer index is the position a row's
	 * listeners capture, and every alarm in an inner list has the same hour and minutes.
	 */
	private List<List<Alarm203>> alarmsoftime = new ArrayList<List<Alarm203>>();

	/**
	 * Alarms as loaded for typeId; on save each one is deleted by id so that the groups fully
	 * replace them.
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
		names.setText(R.string.alarms_pressuer_title);
		showBg = (RelativeLayout) findViewById(R.id.showBg);
		showBg.setBackgroundResource(R.drawable.ic_alarm_xya);

		// Callers must pass a "typeId" extra whose string form parses as an int, or this line
		// throws before the rest of initView runs.
		typeId = Integer.parseInt(getIntent().getSerializableExtra("typeId")
				.toString());
		dbHelp = new DBHelp(this);

		addTime = (TextView) findViewById(R.id.addTime);
		addTime.setOnClickListener(this);

		allTimes = (LinearLayout) findViewById(R.id.allTimes);
		old = dbHelp.getAlertByTypeId(typeId);
		// Grouping merges only neighbouring alarms with equal times, so the rows follow the order
		// getAlertByTypeId returns.
		alarmsoftime = getAlarmOfTime(old);
		for (int i = 0; i < alarmsoftime.size(); i++) {
			allTimes.addView(getTimeView(alarmsoftime.get(i), i));
		}

		findViewById(R.id.btnBack).setOnClickListener(this);
		findViewById(R.id.addAlert).setOnClickListener(this);
	}

	/**
	 * Inflates one row for the group at position. The listeners below capture position and this
	 * row's views, and this holds because every day switch rebuilds all rows with fresh indices.
	 */
	private View getTimeView(List<Alarm203> alarmsa, final int position) {

		View view = LayoutInflater.from(this).inflate(
				R.layout.alarm_drug_time_item, null);
		final TextView times = (TextView) view.findViewById(R.id.times);
		final ImageView yi = (ImageView) view.findViewById(R.id.yi);
		final ImageView er = (ImageView) view.findViewById(R.id.er);
		final ImageView san = (ImageView) view.findViewById(R.id.san);
		final ImageView si = (ImageView) view.findViewById(R.id.si);
		final ImageView wu = (ImageView) view.findViewById(R.id.wu);
		final ImageView liu = (ImageView) view.findViewById(R.id.liu);
		final ImageView qi = (ImageView) view.findViewById(R.id.qi);
		// All alarms in a group share one time, so the first alarm's time labels the row.
		if (alarmsa.size() > 0) {
			times.setText(AbStrUtil.dateTimeFormat(alarmsa.get(0).hour + ":"
					+ alarmsa.get(0).minutes));
		} else {
			// An empty group is the row just appended by addTime, and it gets a starting time one
			// minute after a reference time.
			SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
			Date curDate = new Date(System.currentTimeMillis());
			String str = formatter.format(curDate);
			String[] strs = str.split(":");
			int hh = Integer.parseInt(strs[0]);
			int mm = Integer.parseInt(strs[1]);

			// The empty row is always last, so size() - 2 is the row above it, and because addTime
			// refuses to append while any row is empty, that row has a get(0). Trace: 08:30
			// becomes 8:31, 08:59 takes the (minutes + 1) == 60 branch and becomes 9:00, and % 24
			// turns 23:59 into 0:00.
			if (alarmsoftime.size() > 1) {
				int hour = alarmsoftime.get(alarmsoftime.size() - 2).get(0).hour;
				int minutes = alarmsoftime.get(alarmsoftime.size() - 2).get(0).minutes;
				if (minutes >= 60) {
					times.setText(AbStrUtil.dateTimeFormat((hour + 1) + ":"
							+ (minutes - 60)));
				} else if ((minutes + 1) == 60) {
					times.setText(AbStrUtil.dateTimeFormat(((hour + 1) % 24) + ":00"));
				} else {
					times.setText(AbStrUtil.dateTimeFormat(hour + ":"
							+ (minutes + 1)));
				}
			} else {
				// With no earlier row, the current clock time read as HH:mm is the reference, and
				// it is advanced by one minute in the same way.
				if (mm >= 60) {
					times.setText(AbStrUtil.dateTimeFormat((hh + 1) + ":"
							+ (mm - 60)));
				} else if ((mm + 1) == 60) {
					times.setText(AbStrUtil.dateTimeFormat(((hh + 1) % 24) + ":00"));
				} else {
					times.setText(AbStrUtil.dateTimeFormat(hh + ":" + (mm + 1)));
				}
			}
		}

		// getDayIndex on each alarm's DaysOfWeek picks the icon: a value from 1 to 7 fills the
		// matching one, and any other value fills none. The tag stores the alarm's position in the
		// group plus one, so that switching the day off can remove that alarm.
		for (int i = 0; i < alarmsa.size(); i++) {
			Alarm203.DaysOfWeek daysOfWeek = new Alarm203.DaysOfWeek(alarmsa.get(i).daysOfWeek
					.getCoded());
			int index = daysOfWeek.getDayIndex();
			
			switch (index) {
			case 1:
				yi.setImageResource(R.drawable.wanzi);
				yi.setTag(i + 1);
				break;
			case 2:
				er.setImageResource(R.drawable.wanzi);
				er.setTag(i + 1);
				break;
			case 3:
				san.setImageResource(R.drawable.wanzi);
				san.setTag(i + 1);
				break;
			case 4:
				si.setImageResource(R.drawable.wanzi);
				si.setTag(i + 1);
				break;
			case 5:
				wu.setImageResource(R.drawable.wanzi);
				wu.setTag(i + 1);
				break;
			case 6:
				liu.setImageResource(R.drawable.wanzi);
				liu.setTag(i + 1);
				break;
			case 7:
				qi.setImageResource(R.drawable.wanzi);
				qi.setTag(i + 1);
				break;
			}
		}

		// An icon's on or off state is read from whether it currently has a drawable. Switching a
		// day on adds an alarm for that day at the row's current label time, passing day numbers 0
		// to 6 from yi to qi. Switching it off removes the group entry at tag - 1. Either way, all
		// rows are then rebuilt.
		View.OnClickListener dClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.yi:
					if (yi.getDrawable() == null) {
						yi.setImageResource(R.drawable.sports_nao);
						Alarm203 newAlarm203 = getNewAlert(0, times.getText()
								.toString());
						alarmsoftime.get(position).add(newAlarm203);
					} else {
						yi.setImageDrawable(null);
						int tag = Integer.parseInt(yi.getTag().toString());
						alarmsoftime.get(position).remove(tag - 1);
					}
					refreshTimeViews(position);
					break;
				case R.id.er:
					if (er.getDrawable() == null) {
						er.setImageResource(R.drawable.sports_nao);
						Alarm203 newAlarm203 = getNewAlert(1, times.getText()
								.toString());
						alarmsoftime.get(position).add(newAlarm203);
					} else {
						er.setImageDrawable(null);
						int tag = Integer.parseInt(er.getTag().toString());
						alarmsoftime.get(position).remove(tag - 1);
					}
					refreshTimeViews(position);
					break;
				case R.id.san:
					if (san.getDrawable() == null) {
						san.setImageResource(R.drawable.sports_nao);
						Alarm203 newAlarm203 = getNewAlert(2, times.getText()
								.toString());
						alarmsoftime.get(position).add(newAlarm203);
					} else {
						san.setImageDrawable(null);
						int tag = Integer.parseInt(san.getTag().toString());
						alarmsoftime.get(position).remove(tag - 1);
					}
					refreshTimeViews(position);
					break;
				case R.id.si:
					if (si.getDrawable() == null) {
						si.setImageResource(R.drawable.sports_nao);
						Alarm203 newAlarm203 = getNewAlert(3, times.getText()
								.toString());
						alarmsoftime.get(position).add(newAlarm203);
					} else {
						si.setImageDrawable(null);
						int tag = Integer.parseInt(si.getTag().toString());
						alarmsoftime.get(position).remove(tag - 1);
					}
					refreshTimeViews(position);
					break;
				case R.id.wu:
					if (wu.getDrawable() == null) {
						wu.setImageResource(R.drawable.sports_nao);
						Alarm203 newAlarm203 = getNewAlert(4, times.getText()
								.toString());
						alarmsoftime.get(position).add(newAlarm203);
					} else {
						wu.setImageDrawable(null);
						int tag = Integer.parseInt(wu.getTag().toString());
						alarmsoftime.get(position).remove(tag - 1);
					}
					refreshTimeViews(position);
					break;
				case R.id.liu:
					if (liu.getDrawable() == null) {
						liu.setImageResource(R.drawable.sports_nao);
						Alarm203 newAlarm203 = getNewAlert(5, times.getText()
								.toString());
						alarmsoftime.get(position).add(newAlarm203);
					} else {
						liu.setImageDrawable(null);
						int tag = Integer.parseInt(liu.getTag().toString());
						alarmsoftime.get(position).remove(tag - 1);
					}
					refreshTimeViews(position);
					break;
				case R.id.qi:
					if (qi.getDrawable() == null) {
						yi.setImageResource(R.drawable.sports_nao);
						Alarm203 newAlarm203 = getNewAlert(6, times.getText()
								.toString());
						alarmsoftime.get(position).add(newAlarm203);
					} else {
						qi.setImageDrawable(null);
						int tag = Integer.parseInt(qi.getTag().toString());
						alarmsoftime.get(position).remove(tag - 1);
					}
					refreshTimeViews(position);
					break;
				case R.id.times:
					OtherMmPopup mmPopup = new OtherMmPopup(
							AlarmsAddPreeuerAlertActivity.this,
							new MyInfoBasePopup.Change() {

								@Override
								public void change(int flag, String obj, int arg1) {
									// obj is expected as "hour:minute". Both parts are trimmed
									// before parsing, and any other shape throws.
									String[] ts = obj.split(":");
									int h = Integer.parseInt(ts[0].trim());
									int m = Integer.parseInt(ts[1].trim());

									// reject a time already used by another group
									String b = null;
									for (int i = 0; i < alarmsoftime.size(); i++) {
										if (i != position) {
											List<Alarm203> alarms = alarmsoftime
													.get(i);
											for (int j = 0; j < alarms.size(); j++) {
												Alarm203 alarm203 = alarms
														.get(j);
												if (alarm203.hour == h
														&& alarm203.minutes == m) {
													b = "1";
												}
											}
										}

									}
									// Retiming every alarm in the row keeps the rule that a group
									// shares one time, and the label changes only after the check
									// passes.
									if (b == null) {
										for (int i = 0; i < alarmsoftime.get(
												position).size(); i++) {
											alarmsoftime.get(position).get(i).hour = h;
											alarmsoftime.get(position).get(i).minutes = m;
										}
										times.setText(obj);
									} else {
										Toast.makeText(
												AlarmsAddPreeuerAlertActivity.this,
												"已有相同提醒", 0).show();
									}
								}
							});
					mmPopup.show(findViewById(R.id.base));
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
	 * Drops the group when its last day was switched off, which is how a row disappears. It then
	 * redraws every row, so the positions captured in listeners match the shifted indices.
	 */
	private void refreshTimeViews(int position) {
		if (alarmsoftime.get(position).size() == 0) {
			alarmsoftime.remove(position);
		}
		allTimes.removeAllViews();
		for (int i = 0; i < alarmsoftime.size(); i++) {
			allTimes.addView(getTimeView(alarmsoftime.get(i), i));
		}
	}

	/**
	 * Builds an enabled, non-vibrating alarm for typeId from an "hour:minute" string, with only
	 * the day bit at index type set. For example, "07:05" gives hour 7 and minutes 5.
	 */
	private Alarm203 getNewAlert(int type, String time) {
		Alarm203 alarm203 = new Alarm203();
		String[] times = time.split(":");
		int nh = Integer.parseInt(times[0].trim());
		int nm = Integer.parseInt(times[1].trim());

		alarm203.hour = nh;
		alarm203.minutes = nm;
		alarm203.type_id = typeId;
		alarm203.vibrate = false;
		Alarm203.DaysOfWeek mDaysOfWeek = new Alarm203.DaysOfWeek(0);
		mDaysOfWeek.set(type, true);
		alarm203.enabled = true;
		alarm203.daysOfWeek = mDaysOfWeek;
		return alarm203;
	}

	/**
	 * Splits the alarms into runs of neighbours with equal hour and minutes. A run is stored only
	 * when the time changes or the list ends, which is why the last-element checks exist. An empty
	 * list yields no groups and a single alarm yields one. Trace: for 8:00, 8:00, 9:30, the group
	 * [8:00, 8:00] is stored when 9:30 arrives, and [9:30] is stored at the end.
	 */
	private List<List<Alarm203>> getAlarmOfTime(List<Alarm203> alarms) {
		List<List<Alarm203>> listAlarms = new ArrayList<List<Alarm203>>();

		int hour = 0;
		int minu = 0;
		List<Alarm203> alarmsT = null;
		for (int i = 0; i < alarms.size(); i++) {
			Alarm203 alarm203 = alarms.get(i);
			if (i == 0) {
				alarmsT = new ArrayList<Alarm203>();
				alarmsT.add(alarm203);
				hour = alarm203.hour;
				minu = alarm203.minutes;
				if (alarms.size() < 2) {
					listAlarms.add(alarmsT);
				}
			} else {
				if (alarm203.hour == hour && alarm203.minutes == minu) {
					alarmsT.add(alarm203);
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
			finish();
			break;
		case R.id.addTime:
			// A new row is refused while any row is still empty, so at most one empty row exists
			// and it is always the last one, which getTimeView relies on.
			int tag = 0;
			for (int i = 0; i < alarmsoftime.size(); i++) {
				if (alarmsoftime.get(i).size() == 0) {
					tag = 1;
				}
			}
			if (tag == 1) {
				Toast.makeText(AlarmsAddPreeuerAlertActivity.this, "有未设置的提醒",
						0).show();
			} else {
				// Appends an empty group and redraws all rows, so the new row gets its default
				// time.
				List<Alarm203> alarm203s = new ArrayList<Alarm203>();
				alarmsoftime.add(alarm203s);
				allTimes.removeAllViews();
				for (int i = 0; i < alarmsoftime.size(); i++) {
					allTimes.addView(getTimeView(alarmsoftime.get(i), i));
				}
			}
			break;
		case R.id.addAlert:
			// Saving deletes every originally loaded alarm by id, then adds each alarm in each
			// group. An empty row left at the end adds nothing.
			for (int i = 0; i < old.size(); i++) {
				Alarms203.deleteAlarm(AlarmsAddPreeuerAlertActivity.this,
						old.get(i).id);
			}

			for (int i = 0; i < alarmsoftime.size(); i++) {
				List<Alarm203> list = alarmsoftime.get(i);
				for (int j = 0; j < list.size(); j++) {
					Alarms203.addAlarm(AlarmsAddPreeuerAlertActivity.this,
							list.get(j));
				}
			}
			dbHelp.updateTypeById(1, typeId);
			finish();
			break;

		default:
			break;
		}
	}

}
