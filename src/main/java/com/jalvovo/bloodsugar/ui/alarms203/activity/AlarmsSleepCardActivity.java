/*
 * Shows a fired sleep alert with its time and lets the user start, refuse, snooze or dismiss it;
 * every choice ends the activity. All values arrive as intent extras and are kept as strings.
 * Start passes them all on to AlarmsSleepSetStartActivity. unStart and neglect delete the alert
 * record for typeId through HealthCarSettingDao, and unStart also opens AlarmsSleepAlertActivity.
 * Each snooze button schedules a snooze through Alarms203 and stores a raised snooze count until
 * the count reaches 3.
 */
package com.jalvovo.bloodsugar.ui.alarms203.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.db.dao.HealthCarSettingDao;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.alarms203.service.Alarms203;

public class AlarmsSleepCardActivity extends BaseActivity implements
		View.OnClickListener {

	// 通知描述
	private String context;
	// 已推迟提醒的次数
	private String value1;
	// 提醒时间
	private String entryTime;
	private String value2;
	private String value3;
	// typeid
	private String typeId;
	// 闹钟id
	private String alarmsid;
	// 显示提醒时间
	private TextView alertTimes;
	private HealthCarSettingDao carSettingDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarms_sleep_card_alert_layout);
		// Every extra must be present, because getSerializableExtra returns null for a missing key
		// and toString then throws.
		entryTime = getIntent().getSerializableExtra("time").toString();
		value1 = getIntent().getSerializableExtra("value1").toString();
		value2 = getIntent().getSerializableExtra("value2").toString();
		value3 = getIntent().getSerializableExtra("value3").toString();
		context = getIntent().getSerializableExtra("context").toString();
		alarmsid = getIntent().getSerializableExtra("alarmsid").toString();
		typeId = getIntent().getSerializableExtra("typeId").toString();
		carSettingDao = new HealthCarSettingDao();
		initView();
	}

	private void initView() {
		alertTimes = (TextView) findViewById(R.id.alertTimes);
		findViewById(R.id.start).setOnClickListener(this);
		findViewById(R.id.later1).setOnClickListener(this);
		findViewById(R.id.later2).setOnClickListener(this);
		findViewById(R.id.later3).setOnClickListener(this);
		findViewById(R.id.neglect).setOnClickListener(this);
		findViewById(R.id.unStart).setOnClickListener(this);
		// 设置时间
		alertTimes.setText(entryTime);
	}

	@Override
	public void onClick(View v) {
		// Snooze count from value1. It is parsed for every click, so a non-numeric value1 throws
		// even for buttons that do not use it.
		int cs = Integer.parseInt(value1);
		switch (v.getId()) {
		case R.id.start:
			Intent intent = new Intent();
			intent.setClass(this, AlarmsSleepSetStartActivity.class);
			intent.putExtra("typeId", typeId);
			intent.putExtra("alarmsid", alarmsid);
			intent.putExtra("time", entryTime);
			intent.putExtra("value1", value1);
			intent.putExtra("value2", value2);
			intent.putExtra("value3", value3);
			intent.putExtra("context", context);
			startActivity(intent);
			break;
		case R.id.unStart:
			carSettingDao.deleteAlertData(Integer.parseInt(typeId));
			Intent intent2 = new Intent();
			intent2.setClass(this, AlarmsSleepAlertActivity.class);
			// Passed as an int; AlarmsSleepAlertActivity parses it from its string form.
			intent2.putExtra("typeId", 44);
			startActivity(intent2);
			break;
		case R.id.later1:
			// A snooze is allowed while the count is not 3. For example, count 2 snoozes and
			// stores "3", and the next snooze press deletes the alert record instead.
			if (cs != 3) {
				setLater(5);
				cs++;
				carSettingDao.updateAlertData(0, Integer.parseInt(typeId),
						entryTime, Integer.parseInt(alarmsid), cs + "", value2,
						value3, context);
			} else {
				carSettingDao.deleteAlertData(Integer.parseInt(typeId));
			}
			break;
		case R.id.later2:
			if (cs != 3) {
				setLater(10);
				cs++;
				carSettingDao.updateAlertData(0, Integer.parseInt(typeId),
						entryTime, Integer.parseInt(alarmsid), cs + "", value2,
						value3, context);
			} else {
				carSettingDao.deleteAlertData(Integer.parseInt(typeId));
			}
			break;
		case R.id.later3:
			if (cs != 3) {
				setLater(15);
				cs++;
				carSettingDao.updateAlertData(0, Integer.parseInt(typeId),
						entryTime, Integer.parseInt(alarmsid), cs + "", value2,
						value3, context);
			} else {
				carSettingDao.deleteAlertData(Integer.parseInt(typeId));
			}
			break;
		case R.id.neglect:
			carSettingDao.deleteAlertData(Integer.parseInt(typeId));
			break;
		}
		// Reached for every button, so the card closes after start and unStart as well.
		finish();
	}

	public void setLater(int snoozeMinutes) {
		// The delay is in milliseconds: 10 minutes gives now + 600000.
		final long snoozeTime = System.currentTimeMillis()
				+ (1000 * 60 * snoozeMinutes);
		Alarms203.saveSnoozeAlert(this, Integer.parseInt(alarmsid), snoozeTime);
	}
}
