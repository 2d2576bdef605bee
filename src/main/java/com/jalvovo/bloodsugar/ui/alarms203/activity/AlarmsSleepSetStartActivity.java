/*
 * Lets the user pick a sleep duration for alert row 18 and starts the countdown. The default
 * duration comes from the main user's age, which getGapCount derives from a birth date and
 * getTimeByAge maps to hours. The user duration moves in half-hour steps up to 24. Each duration
 * is shown with the hour it would end, counted from the current hour and wrapped past 24. Start
 * writes the duration into value3 as 0,hours,minutes,0, resets context to zeros and opens
 * AlarmsSleepOnStartActivity. The row's other fields arrive as intent extras from that screen.
 */
package com.jalvovo.bloodsugar.ui.alarms203.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.db.dao.HealthCarSettingDao;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.utils.AbDateUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 设置入睡时间提醒界面
 */
public class AlarmsSleepSetStartActivity extends BaseActivity implements
		View.OnClickListener {

	private RelativeLayout userLayout;
	private RelativeLayout defautLayout;

	/**
	 * ct and check run the same toggle between type 1 and type 2, swapping which layout is visible
	 * and ct's background.
	 */
	private Button ct;
	// 1使用默认时长 2使用用户时长
	private int type = 1;
	private TextView d_time;
	private TextView d_hour;
	private TextView u_time;
	private TextView u_hour;
	private String entryTime;
	private String value1;
	private String value2;
	private String value3;
	private String context;
	private String alarmsid;
	private String typeId;
	private HealthCarSettingDao carSettingDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each extra must be present, because toString on a missing one throws;
		// AlarmsSleepOnStartActivity passes all seven keys.
		entryTime = getIntent().getSerializableExtra("time").toString();
		value1 = getIntent().getSerializableExtra("value1").toString();
		value2 = getIntent().getSerializableExtra("value2").toString();
		value3 = getIntent().getSerializableExtra("value3").toString();
		context = getIntent().getSerializableExtra("context").toString();
		alarmsid = getIntent().getSerializableExtra("alarmsid").toString();
		typeId = getIntent().getSerializableExtra("typeId").toString();
		carSettingDao = new HealthCarSettingDao();
		setContentView(R.layout.alarms_alert_set_sleep_layout);
		initView();
	}

	private void initView() {
		d_time = (TextView) findViewById(R.id.d_time);
		d_hour = (TextView) findViewById(R.id.d_hour);
		u_time = (TextView) findViewById(R.id.u_time);
		u_hour = (TextView) findViewById(R.id.u_hour);
		findViewById(R.id.btnAdd).setOnClickListener(this);
		findViewById(R.id.btnRdc).setOnClickListener(this);
		findViewById(R.id.start).setOnClickListener(this);
		findViewById(R.id.check).setOnClickListener(this);
		userLayout = (RelativeLayout) findViewById(R.id.userLayout);
		defautLayout = (RelativeLayout) findViewById(R.id.defautLayout);
		userLayout.setOnClickListener(this);
		defautLayout.setOnClickListener(this);

		ct = (Button) findViewById(R.id.ct);
		ct.setOnClickListener(this);

		userLayout.setVisibility(View.VISIBLE);
		defautLayout.setVisibility(View.GONE);

		// Element 2 of the main user is treated as a yyyy-MM-dd date, since it is parsed with "
		// 00:00:00" appended.
		final String s = GuiceContainer.get(Configure.class).getMainUser()[2];
		AbDateUtil.getCurrentDate("yyyy-MM-dd HH:mm:ss");
		// 设置默认时间的算法
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		Date currentTime1 = null;
		Date currentTime2 = null;
		try {
			// If the birth date below fails to parse, these two values stay in place. They give a
			// gap of 8401 days, which is 23 years, so the default becomes 8 hours.
			currentTime1 = formatter.parse("1992-1-1 12:22:22");
			currentTime2 = formatter.parse("2015-1-1 12:22:22");
			currentTime1 = formatter.parse(s + " 00:00:00");
			currentTime2 = new Date();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// 两个日期间隔的岁数
		int age = getGapCount(currentTime1, currentTime2);

		double time = this.getTimeByAge(age);

		d_time.setText(time + "");

		final long times = System.currentTimeMillis();

		Calendar mCalendar = Calendar.getInstance();

		mCalendar.setTimeInMillis(times);

		int mHour = mCalendar.get(Calendar.HOUR_OF_DAY);
		// Past 24 the end hour falls on the next day and uses alarms_alert_sleep_defaut_text: at
		// 22:00 with 7.5 hours, (int)29.5 - 24 = 5. Otherwise defaut_text_1 is used, as at 10:00
		// with 8.0 giving 18, and a sum of exactly 24 also takes defaut_text_1 with 24.
		if (mHour + time > 24) {
			int s1 = (int) (mHour + time) - 24;
			d_hour.setText(String.format(getResources().getString(
					R.string.alarms_alert_sleep_defaut_text), s1 + ""));
		} else {
			int s1 = (int) (mHour + time);
			d_hour.setText(String.format(getResources().getString(
					R.string.alarms_alert_sleep_defaut_text_1), s1 + ""));
		}

	}

	/**
	 * 得到默认的时间
	 */
	private double getTimeByAge(int age) {
		// The branches cover every int, with negative ages falling under age < 1, so the result is
		// never 0.
		double time = 0.0;
		if (age < 1) {
			// 0岁到1岁15小时
			time = 15;
		} else if (age >= 1 && age <= 3) {
			// 1岁到3岁12小时
			time = 12;
		} else if (age >= 4 && age <= 12) {
			// 4岁到12岁9小时
			time = 9;
		} else if (age >= 13 && age <= 29) {
			// 13岁到29岁8小时
			time = 8;
		} else if (age >= 30 && age <= 60) {
			// 30岁到60岁7.5小时
			time = 7.5;
		} else if (age > 60) {
			// 60岁以上6.5小时
			time = 6.5;
		}
		return time;
	}

	/**
	 * 计算两个日期之间相差的岁数
	 */
	public static int getGapCount(Date startDate, Date endDate) {
		Calendar fromCalendar = Calendar.getInstance();
		fromCalendar.setTime(startDate);
		fromCalendar.set(Calendar.HOUR_OF_DAY, 0);
		fromCalendar.set(Calendar.MINUTE, 0);
		fromCalendar.set(Calendar.SECOND, 0);
		fromCalendar.set(Calendar.MILLISECOND, 0);

		Calendar toCalendar = Calendar.getInstance();
		toCalendar.setTime(endDate);
		toCalendar.set(Calendar.HOUR_OF_DAY, 0);
		toCalendar.set(Calendar.MINUTE, 0);
		toCalendar.set(Calendar.SECOND, 0);
		toCalendar.set(Calendar.MILLISECOND, 0);
		// Both operands are long, so the division truncates to whole days before the double is
		// formed.
		double ghs = (toCalendar.getTime().getTime() - fromCalendar.getTime()
				.getTime()) / (1000 * 60 * 60 * 24);
		// The cast applies before /365, so this is integer division on 365-day years. At 40 years
		// the 10 leap days make the result reach 40 ten days before the birthday.
		return (int) ghs / 365;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnRdc:
			double time2 = Double.parseDouble(u_time.getText().toString());
			// Values of 0.5 or less are left as they are, so 0.5 is the smallest reachable value;
			// for example, 1.0 becomes 0.5.
			if (time2 > 0.5) {
				time2 -= 0.5;
				u_time.setText(time2 + "");
				final long times1 = System.currentTimeMillis();
				Calendar mCalendar1 = Calendar.getInstance();
				mCalendar1.setTimeInMillis(times1);
				int mHour1 = mCalendar1.get(Calendar.HOUR_OF_DAY);
				if (mHour1 + time2 > 24) {
					int s = (int) (mHour1 + time2) - 24;
					u_hour.setText(String.format(
							getResources().getString(
									R.string.alarms_alert_sleep_defaut_text),
							s + ""));
				} else {
					int s = (int) (mHour1 + time2);
					u_hour.setText(String
							.format(getResources()
									.getString(
											R.string.alarms_alert_sleep_defaut_text_1),
									s + ""));
				}
			}
			break;
		case R.id.btnAdd:
			double time1 = Double.parseDouble(u_time.getText().toString());
			time1 += 0.5;
			// The value is capped at 24, so pressing add at 23.5 or at 24 both give 24.0.
			if (time1 > 24) {
				time1 = 24;
			}
			u_time.setText(time1 + "");

			final long times = System.currentTimeMillis();
			Calendar mCalendar = Calendar.getInstance();
			mCalendar.setTimeInMillis(times);
			int mHour = mCalendar.get(Calendar.HOUR_OF_DAY);
			if (mHour + time1 > 24) {
				int s = (int) (mHour + time1) - 24;
				u_hour.setText(String.format(
						getResources().getString(
								R.string.alarms_alert_sleep_defaut_text),
						s + ""));
			} else {
				int s = (int) (mHour + time1);
				u_hour.setText(String.format(
						getResources().getString(
								R.string.alarms_alert_sleep_defaut_text_1),
						s + ""));
			}
			break;
		case R.id.check:
			if (type == 1) {
				type = 2;
				ct.setBackgroundResource(R.drawable.ic_alarms_alert_st_true);
				userLayout.setVisibility(View.GONE);
				defautLayout.setVisibility(View.VISIBLE);
			} else {
				type = 1;
				ct.setBackgroundResource(R.drawable.ic_alarms_alert_st_false);
				userLayout.setVisibility(View.VISIBLE);
				defautLayout.setVisibility(View.GONE);
			}
			break;
		case R.id.ct:
			if (type == 1) {
				type = 2;
				ct.setBackgroundResource(R.drawable.ic_alarms_alert_st_true);
				userLayout.setVisibility(View.GONE);
				defautLayout.setVisibility(View.VISIBLE);
			} else {
				type = 1;
				ct.setBackgroundResource(R.drawable.ic_alarms_alert_st_false);
				userLayout.setVisibility(View.VISIBLE);
				defautLayout.setVisibility(View.GONE);
			}
			break;
		case R.id.start:
			if (type == 1) {
				String tx1 = d_time.getText().toString();
				double d_times = Double
						.parseDouble(d_time.getText().toString());
				// A zero duration is rejected before anything is written, and the screen stays
				// open.
				if (d_times == 0.0) {
					Toast.makeText(this, "值不能等于0", Toast.LENGTH_SHORT).show();
					return;
				}
				// Text made from a double contains a point, so its last digit is tenths of an hour
				// and times 6 gives minutes: 7.5 is stored as 0,7,30,0 and 8.0 as 0,8,0,0. Text of
				// one character, such as 8, goes into the minutes field as 0,0,8,0.
				if (tx1.length() > 1) {
					int dm = Integer.parseInt(tx1.substring(tx1.length() - 1,
							tx1.length())) * 6;
					int dh = (int) d_times;
					// Type 1 and key 18 match the row the countdown screen loads. value2 becomes
					// 2, and context 0,0,0,0 makes that screen start from the full value3
					// duration.
					carSettingDao.updateAlertData(1,
							18, entryTime,
							Integer.parseInt(alarmsid), value1, "2", "0," + dh
									+ "," + dm + ",0", "0,0,0,0");
				} else {
					carSettingDao.updateAlertData(1,
							18, entryTime,
							Integer.parseInt(alarmsid), value1, "2", "0,0,"
									+ tx1 + ",0", "0,0,0,0");
				}
			} else {
				// Type 2 reads u_time and encodes it the same way as the branch above.
				String tx1 = u_time.getText().toString();
				double d_times = Double.parseDouble(u_time.getText()
						.toString());
				if (d_times == 0.0) {
					Toast.makeText(this, "值不能等于0", Toast.LENGTH_SHORT).show();
					return;
				}
				if (tx1.length() > 1) {
					int dm = Integer.parseInt(tx1.substring(tx1.length() - 1,
							tx1.length())) * 6;
					int dh = (int) d_times;
					carSettingDao.updateAlertData(1,
							18, entryTime,
							Integer.parseInt(alarmsid), value1, "2", "0," + dh
									+ "," + dm + ",0", "0,0,0,0");
				} else {
					carSettingDao.updateAlertData(1,
							18, entryTime,
							Integer.parseInt(alarmsid), value1, "2", "0,0,"
									+ tx1 + ",0", "0,0,0,0");
				}
			}
			// The countdown screen reads row 18 itself, so no extras are needed.
			startActivity(new Intent(this, AlarmsSleepOnStartActivity.class));
			finish();
			break;
		default:
			break;
		}
	}
}
