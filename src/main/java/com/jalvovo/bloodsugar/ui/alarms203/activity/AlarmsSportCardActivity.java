/*
 * Handles the screen for a fired sport alert, whose details all come in as intent extras turned
 * into strings. Start passes every extra on to AlarmsSportSetStartActivity. unStart and neglect
 * delete the stored alert data for typeId, and unStart then opens AlarmsSportAlertActivity. The
 * three later buttons snooze the alarm by 5, 10 or 15 minutes and store value1 plus one, unless
 * value1 is already 3, in which case the data is deleted and no snooze is set. Every button path
 * closes this screen.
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

public class AlarmsSportCardActivity extends BaseActivity implements
		OnClickListener {
	private TextView alertTimes;
	private String value1;
	private String value2;
	private String value3;
	private String context;
	private String typeId;
	private String alarmsid;
	private String entryTime;
	private HealthCarSettingDao carSettingDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarms_sport_card_alert_layout);
		// Every extra is required, because toString on a missing one throws.
		entryTime=getIntent().getSerializableExtra("time").toString();
		value1=getIntent().getSerializableExtra("value1").toString();
		value2=getIntent().getSerializableExtra("value2").toString();
		value3=getIntent().getSerializableExtra("value3").toString();
		context=getIntent().getSerializableExtra("context").toString();
		alarmsid=getIntent().getSerializableExtra("alarmsid").toString();
		typeId=getIntent().getSerializableExtra("typeId").toString();
		carSettingDao=new HealthCarSettingDao();
		initView();
	}

	private void initView() {
		alertTimes=(TextView) findViewById(R.id.alertTimes);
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
		// value1 is parsed on every click, so a non-numeric value1 throws even for buttons that do
		// not use the count.
		int cs = Integer.parseInt(value1);
		int newcs=0;
		switch (v.getId()) {
		case R.id.start:
			Intent inten=new Intent();
			inten.setClass(this, AlarmsSportSetStartActivity.class);
			inten.putExtra("typeId", typeId);
			inten.putExtra("time",entryTime);
			inten.putExtra("value1",value1);
			inten.putExtra("value2",value2);
			inten.putExtra("value3",value3);
			inten.putExtra("alarmsid",alarmsid);
			inten.putExtra("context",context);
			startActivity(inten);
			finish();
			break;
		case R.id.unStart:
			carSettingDao.deleteAlertData(Integer.parseInt(typeId));
			Intent intent=new Intent();
			intent.setClass(this, AlarmsSportAlertActivity.class);
			// Passed as an int; AlarmsSportAlertActivity reads the value through toString and
			// parses it, so this works the same as a numeric string.
			intent.putExtra("typeId", 49);
			startActivity(intent);
			finish();
			break;
		case R.id.later1:
			// Example: value1 "1" snoozes and stores "2", then "2" snoozes and stores "3", and at
			// "3" the data is deleted with no further snooze.
			if(cs==3){
				carSettingDao.deleteAlertData(Integer.parseInt(typeId));
			}else{
				setLater(5);
				newcs=cs+1;
				carSettingDao.updateAlertData(0, Integer.parseInt(typeId), entryTime, Integer.parseInt(alarmsid), newcs+"", value2, value3, context);
			}
			finish();
			break;
		case R.id.later2:
			if(cs==3){
				carSettingDao.deleteAlertData(Integer.parseInt(typeId));
			}else{
				setLater(10);
				newcs=cs+1;
				carSettingDao.updateAlertData(0, Integer.parseInt(typeId), entryTime, Integer.parseInt(alarmsid), newcs+"", value2, value3, context);
			}
			finish();
			break;
		case R.id.later3:
			if(cs==3){
				carSettingDao.deleteAlertData(Integer.parseInt(typeId));
			}else{
				setLater(15);
				newcs=cs+1;
				carSettingDao.updateAlertData(0, Integer.parseInt(typeId), entryTime, Integer.parseInt(alarmsid), newcs+"", value2, value3, context);
			}
			finish();
			break;
		case R.id.neglect:
			carSettingDao.deleteAlertData(Integer.parseInt(typeId));
			finish();
			break;
		}
	}
	public void setLater(int time) {
		// The delay is minutes turned into milliseconds from now, so time 10 gives now plus 600000
		// ms, saved under the alarm id parsed from alarmsid.
		long snoozeTime = System.currentTimeMillis()+(1000*60*time);
		Alarms203.saveSnoozeAlert(AlarmsSportCardActivity.this,
				Integer.parseInt(alarmsid), snoozeTime);
	}
}
