/*
 * Lets the user pick a start and end date for a urine report, either through four preset range
 * radio buttons or through a shared year-month-day popup, then opens
 * HealthUrineDeterminationActivity with that range. Both paths write the same startTime and
 * endTime strings and repaint the two date labels. The start flag, set when a label is tapped,
 * tells the popup callback which date to update, and the timeCont counter lets the popup's first
 * callbacks pass without clearing the preset choice. A broadcast with action "this.finish" closes
 * the screen, and its receiver lives from onCreate to onDestroy.
 */
package com.jalvovo.bloodsugar.ui.input.urine.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.myinfo.popup.MyInfoBasePopup;
import com.jalvovo.bloodsugar.ui.myinfo.popup.YearMonthDayPopup;
import com.jalvovo.bloodsugar.utils.AbDateUtil;
import com.jalvovo.bloodsugar.utils.DateFormat;
import com.jalvovo.bloodsugar.utils.StringUtils;
import com.jalvovo.bloodsugar.view.dialog.Alert;

/**
 * 尿检报告时间
 */
public class HealthUrineReportActivity extends BaseActivity implements View.OnClickListener
{
	//视图
	private View parent;
	private RadioGroup rg;
	private RadioButton btn_one_week;
	private RadioButton btn_tow_week;
	private RadioButton btn_one_month;
	private RadioButton btn_all;
	private Button btnSubmit;
	
	private TextView btnStart;
	private TextView btnEnd;

	//日期选择
	private YearMonthDayPopup yearMonthDayPopup;
	/**
	 * True while the popup edits the start date, false while it edits the end date; it is set just
	 * before each show call.
	 */
	private boolean start;
	/**
	 * Holds a date as the first ten characters of a picker time, or null until one is chosen;
	 * set() and the submit checks append " 00:00:00" before parsing it.
	 */
	private String startTime;
	private String endTime;
	/**
	 * Lets another screen close this one by broadcasting "this.finish".
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("this.finish".equals(action)) {
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.health_report_activity);

		((TextView) findViewById(R.id.mTitle)).setText(getString(R.string.urine_analysis_all_fx_title));
		
		findViewById(R.id.btnBack).setOnClickListener(this);
		
		parent = findViewById(R.id.parent);

		btnStart = (TextView) findViewById(R.id.tv_start);
		btnEnd = (TextView) findViewById(R.id.tv_end);
		
		btnSubmit = (Button)findViewById(R.id.btn_submit);
		btnSubmit.setText(R.string.urine_analusis_next);
		
		btn_one_week = (RadioButton)findViewById(R.id.btn_one_week);
		btn_tow_week = (RadioButton)findViewById(R.id.btn_tow_week);
		btn_one_month = (RadioButton)findViewById(R.id.btn_one_month);
		btn_all = (RadioButton)findViewById(R.id.btn_all);
		btn_one_week.setText(R.string.urine_report_one_week);
		btn_tow_week.setText(R.string.urine_report_tow_week);
		btn_one_month.setText(R.string.urine_report_one_mon);
		btn_all.setText(R.string.urine_report_tow_mon);

		// The left padding is the radio drawable's width plus 5, so each label starts past the
		// drawable instead of under it.
		int left = getResources().getDrawable(R.drawable.single_nor).getIntrinsicWidth()+5;
		btn_one_week.setPadding(left, 0, 0, 0);
		btn_tow_week.setPadding(left, 0, 0, 0);
		btn_one_month.setPadding(left, 0, 0, 0);
		btn_all.setPadding(left, 0, 0, 0);

		btnSubmit.setOnClickListener(this);
		btnStart.setOnClickListener(this);
		btnEnd.setOnClickListener(this);
		
		rg = (RadioGroup)findViewById(R.id.rg);
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup arg0, int checkId)
			{
				switch (checkId)
				{
				case R.id.btn_one_week: //1周
					// Each preset sets the end to today and the start from a DateFormat offset,
					// then repaints both labels through set().
					startTime = DateFormat.lastWeek(6);
					endTime = AbDateUtil.getStringByFormat(System.currentTimeMillis(), AbDateUtil.dateFormatYMD);
					set();
					break;
				case R.id.btn_tow_week:	 //2周
					startTime = DateFormat.lastWeek(13);
					endTime = AbDateUtil.getStringByFormat(System.currentTimeMillis(), AbDateUtil.dateFormatYMD);
					set();
					break;
				case R.id.btn_one_month: //一个月
					startTime = DateFormat.lastMonth(1);
					endTime = AbDateUtil.getStringByFormat(System.currentTimeMillis(), AbDateUtil.dateFormatYMD);
					set();
					break;
				case R.id.btn_all: //2个月
					startTime = DateFormat.lastMonth(2);
					endTime = AbDateUtil.getStringByFormat(System.currentTimeMillis(), AbDateUtil.dateFormatYMD);
					set();
					break;
				}
			}
		});

		// handler is a field initializer, so it is already assigned when onCreate passes it here.
		yearMonthDayPopup = new YearMonthDayPopup(this, handler);
		
		// No range is chosen at first, so submitting right away shows the combined "pick a time"
		// alert.
		startTime = null;
		endTime = null;
		
		IntentFilter filter1 = new IntentFilter();
		filter1.addAction("this.finish");
		registerReceiver(receiver, filter1);
	}
	
	/**
	 * Repaints both labels from startTime and endTime; call it only after both are set, since a
	 * null would be formatted as "null 00:00:00".
	 */
	private void set(){
		btnStart.setTextColor(getResources().getColor(R.color.health_tv_color));
		btnEnd.setTextColor(getResources().getColor(R.color.health_tv_color));
		btnStart.setText(AbDateUtil.getStringByFormat(startTime + " 00:00:00", "yyyy.MM.dd"));
		btnEnd.setText(AbDateUtil.getStringByFormat(endTime + " 00:00:00", "yyyy.MM.dd"));
	}
	
	/**
	 * Counts popup callbacks since the popup was last opened, capped at 4; once it is above 3, a
	 * pick that differs from the stored date clears the preset radio.
	 */
	private int timeCont = 0;
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_submit: 
			// Both-empty is checked first so the user gets one combined message instead of the
			// start-only one.
			if(StringUtils.isEmpty(startTime) && StringUtils.isEmpty(endTime)){
				Alert.show(this, getString(R.string.health_report_time));
			}else if(StringUtils.isEmpty(startTime)){
				Alert.show(this, getString(R.string.health_report_start_hint));
			}else if(StringUtils.isEmpty(endTime)){
				Alert.show(this, getString(R.string.health_report_end_hint));
			}else{
				// As yyyyMMdd integers, dates order like the calendar, because the year outweighs
				// the month and the month outweighs the day; startNum > endNum therefore means the
				// start lies after the end, and equal dates pass.
				String start = AbDateUtil.getStringByFormat(startTime + " 00:00:00", "yyyyMMdd");
				String end = AbDateUtil.getStringByFormat(endTime + " 00:00:00", "yyyyMMdd");
				int startNum = Integer.parseInt(start);
				int endNum = Integer.parseInt(end);
				if (startNum > endNum) {
					Alert.show(this, getString(R.string.time_error));
					return;
				} 
				Intent intent = new Intent(this,HealthUrineDeterminationActivity.class);
				intent.putExtra("startDate",startTime);
				intent.putExtra("endDate",endTime);
				// recoredTime carries a display label that joins the two dates with " - ".
				intent.putExtra("recoredTime", startTime + " - " + endTime);//分析的筛选处理

				intent.putExtra("inputType", "2");
				startActivity(intent);
			}
			break;
		case R.id.btnBack:

			finish();
			break;
		case R.id.tv_start:  //开始时间
			start = true;
			// Resetting timeCont on every open gives each popup session its own grace count.
			timeCont = 0;
			yearMonthDayPopup.show(parent, startTime);
			break;
		case R.id.tv_end: //结束时间
			start = false;
			timeCont = 0;
			yearMonthDayPopup.show(parent, endTime);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Receives picks from YearMonthDayPopup; each time is normalized by DateFormat.formatYear, and
	 * only its first ten characters are stored.
	 */
	private MyInfoBasePopup.Change handler = new MyInfoBasePopup.Change() {
		
		@Override
		public void change(int type, String time, int sid) {
			time = DateFormat.formatYear(time);
			// Trace: opening the popup sets timeCont to 0, and callbacks one to three raise it to
			// 3 without touching the radio. The fourth reaches 4 and clears the radio if the time
			// differs from the stored date. A callback that matches the stored date jumps straight
			// to 4, so the next differing pick clears it at once.
			if(timeCont < 4){
				timeCont++;
			}
			if(start){
				if(time.equals(startTime + " 00:00:00")){
					timeCont = 4;
				}
				if(timeCont > 3 && !time.equals(startTime + " 00:00:00")){
					rg.clearCheck();
				}
				btnStart.setText(AbDateUtil.getStringByFormat(time, "yyyy.MM.dd"));
				btnStart.setTextColor(getResources().getColor(R.color.health_tv_color));
				// Storing only the date part keeps startTime in the form the presets write, so
				// set() and the submit check can append " 00:00:00" again.
				startTime = time.substring(0, 10);
			}else{
				if(time.equals(endTime + " 00:00:00")){
					timeCont = 4;
				}
				if(timeCont > 3 && !time.equals(endTime + " 00:00:00")){
					rg.clearCheck();
				}
				btnEnd.setText(AbDateUtil.getStringByFormat(time, "yyyy.MM.dd"));

				btnEnd.setTextColor(getResources().getColor(R.color.health_tv_color));
				endTime = time.substring(0, 10);
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate; without it the receiver stays registered after
		// the activity is gone.
		unregisterReceiver(receiver);
	}

}
