/*
 * Shows a fired blood pressure reminder card with its time and lets the user act on it: start a
 * measurement, open the reminder settings, dismiss it, or snooze it for 5, 10 or 15 minutes. All
 * values arrive as intent extras read through toString, and every button closes the card after its
 * action.
 */
package com.jalvovo.bloodsugar.ui.alarms203.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.db.dao.HealthCarSettingDao;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.alarms203.service.Alarms203;
import com.jalvovo.bloodsugar.ui.input.pressuer.activity.PressuerInputActivity;

public class AlarmsPressuerCardAvtivity extends BaseActivity implements OnClickListener{
	private TextView alertTimes;
	private String value2;
	private String value3;
	/**
	 * Holds a counter, as text, that each snooze raises by one. Snoozing stops once the counter
	 * reaches 3.
	 */
	private String value1;
	private String context;
	private String entryTime;
	private String alarmsid;
	private String typeId;
	private HealthCarSettingDao carSettingDao;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarms_pressuer_card_alert_layout);
		entryTime = getIntent().getSerializableExtra("time").toString();
		value1 = getIntent().getSerializableExtra("value1").toString();
		value2 =getIntent().getSerializableExtra("value2").toString();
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
		alertTimes.setText(entryTime);
	}
	@Override
	public void onClick(View v) {
		// Parsed before the switch, so a non-numeric value1 throws even for buttons that do not
		// use it.
		int cs = Integer.parseInt(value1);
		switch (v.getId()) {
		case R.id.neglect:
			carSettingDao.deleteAlertData(Integer.parseInt(typeId));
			break;
		case R.id.start:
			carSettingDao.deleteAlertData(Integer.parseInt(typeId));
			Intent inten = new Intent();
			inten.setClass(this, PressuerInputActivity.class);
			inten.putExtra("isBind", 1);
			inten.putExtra("bind", 1);
			inten.putExtra("type", 1);
			inten.putExtra("back", "返回");
			startActivity(inten);
			break;
		case R.id.unStart:
			carSettingDao.deleteAlertData(Integer.parseInt(typeId));
			Intent intent = new Intent();
			intent.setClass(this, AlarmsAddPreeuerAlertActivity.class);
			intent.putExtra("typeId", 42);
			startActivity(intent);
			break;

		// A snooze is allowed only while the counter is not 3; at 3, the stored alert data is
		// deleted and nothing is rescheduled. Otherwise a snooze is scheduled and the alert data
		// is stored again with the counter raised by one, so 1 becomes 2.
		case R.id.later1:
			if (cs == 3) {
				carSettingDao.deleteAlertData(Integer.parseInt(typeId));
				break;
			}
			setLater(5);
			cs = cs + 1;
			carSettingDao.updateAlertData(0, Integer.parseInt(typeId), entryTime, Integer.parseInt(alarmsid), cs + "", value2, value3, context);
			break;
		case R.id.later2:
			if (cs == 3) {
				carSettingDao.deleteAlertData(Integer.parseInt(typeId));
				break;
			}
			setLater(10);
			cs = cs + 1;
			carSettingDao.updateAlertData(0, Integer.parseInt(typeId), entryTime, Integer.parseInt(alarmsid), cs + "", value2, value3, context);
			break;
		case R.id.later3:
			if (cs == 3) {
				carSettingDao.deleteAlertData(Integer.parseInt(typeId));
				break;
			}
			setLater(15);
			cs = cs + 1;
			carSettingDao.updateAlertData(0, Integer.parseInt(typeId), entryTime, Integer.parseInt(alarmsid), cs + "", value2, value3, context);
			break;

		default:
			break;
		}
		// Every branch, including the capped snooze, closes the card here.
		finish();
	}
	/**
	 * 推迟一个推送
	 * @param snoozeMinutes
	 */
	public void setLater(int snoozeMinutes) {
    	// The delay counts from the moment of the click. For example, 5 minutes is 1000 * 60 * 5 =
    	// 300000 ms added to the current time, and the result is handed with the alarm id to
    	// saveSnoozeAlert.
    	final int DEFAULT_SNOOZE_MINUTES = snoozeMinutes;

        // Get the current time and add the snooze delay.
        long snoozeTime = System.currentTimeMillis()
        		+ (1000 * 60 * DEFAULT_SNOOZE_MINUTES);
    	Alarms203.saveSnoozeAlert(this, Integer.parseInt(alarmsid), snoozeTime);
    }


}
