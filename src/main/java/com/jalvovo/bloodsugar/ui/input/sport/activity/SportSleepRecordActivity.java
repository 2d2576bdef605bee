/*
 * Shows one month's days in a list and, for the picked day, fetches sleep records and draws them
 * as a bar graph with sleep totals and a percentage ring. setDate starts on today's date and
 * fetches it. Tapping a day builds a "year-month-day" string and submits a SportMovementSleepTask
 * through TaskManager. That task reports back to hsnaHandler, which replaces the graph and text.
 * The month arrows move year and month, read back from monthText, and refill the list without
 * fetching.
 */
package com.jalvovo.bloodsugar.ui.input.sport.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.manager.TaskManager;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.input.sport.adapter.SportSleepDaysAdapter;
import com.jalvovo.bloodsugar.ui.input.sport.asynctask.SportMovementSleepTask;
import com.jalvovo.bloodsugar.ui.input.sport.dto.MovementSleep;
import com.jalvovo.bloodsugar.view.RoundProgress;
import com.jalvovo.bloodsugar.view.graph.Bar;
import com.jalvovo.bloodsugar.view.graph.BarGraph;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 睡眠
 *
 */
public class SportSleepRecordActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener{

	private TextView mTitle;
	private ImageView btnReduction;
	private ImageView btnAdd;
	private TextView monthText;
	private TextView sleepAText,sleepHText;
	private ListView mList;
	/**
	 * Shown year; month is kept as the text of monthText and read through getMonth.
	 */
	private int year;
	private int month;
	private List<Integer> days = new ArrayList<Integer>();
	private SportSleepDaysAdapter mAdapter;
	private LinearLayout barLayout;
	/**
	 * Current year and month, used by btnAdd as the upper limit for paging forward.
	 */
	private	int myyear;
	private int mymonth;
	private RoundProgress beforeprogress;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sport_sleep_record_layout);
		initView();
	}

	/**
	 * init
	 */
	private void initView() {
		findViewById(R.id.btnBack).setOnClickListener(this);
		mTitle = (TextView) findViewById(R.id.mTitle);
		mTitle.setText(getString(R.string.sport_sleep_title_lab));
		btnReduction = (ImageView) findViewById(R.id.btnReduction);
		btnAdd = (ImageView) findViewById(R.id.btnAdd);
		monthText = (TextView) findViewById(R.id.monthText);
		
		sleepAText = (TextView) findViewById(R.id.soport_sleep_text);
		sleepHText = (TextView) findViewById(R.id.sleepHText);
		
		mList = (ListView) findViewById(R.id.mList);
		barLayout = (LinearLayout) findViewById(R.id.barLayout);
		beforeprogress = (RoundProgress) findViewById(R.id.beforeprogress);
		
		mList.setDividerHeight(0);
		btnReduction.setOnClickListener(this);
		btnAdd.setOnClickListener(this);
		mList.setOnItemClickListener(this);
		setDate();
		// Shows an empty graph until the first fetch answers.
		barLayout.addView(getBar(null));
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		 int y = year ;
		 int m = Integer.parseInt(monthText.getText().toString());
		 int day = days.get(arg2);
		setWeb(y+"-"+m+"-"+day);
	}
	
	/**
	 	加载数据
	 */
	private Handler hsnaHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			ArrayList<MovementSleep> sleeps = null;
			// Clears the previous graph so only one bar view is ever in barLayout.
			barLayout.removeAllViews();
			switch (msg.what) {
			// what 0 resets text and ring to zero and draws a graph with no bars.
			case 0:
				sleepAText.setText("0h");
				sleepHText.setText("0h");
				beforeprogress.setProgress(0);
				barLayout.addView(getBar(sleeps));
					
				break;
			case 1:
				sleeps = (ArrayList<MovementSleep>) msg.obj;
				barLayout.addView(getBar(sleeps));
				int ha = 0 ;
				// Each record counts as 15 minutes; records with quality 3 or less count toward
				// the first total. Example: 8 records, 3 of them at quality 3 or less, give ha 45
				// and all 120, so the ring shows 37 (0.375 truncated), sleepHText "0:45h" and
				// sleepAText "2:0h"; minutes are not zero-padded. An empty list makes pr 0/0,
				// which casts to 0.
				int all = sleeps.size()*15;
				 for(MovementSleep sl :sleeps){
					 if(sl.getSleepQuality() <= 3){
						 ha+=15;
					 }
				 }
				 double pr = (double) ha/all;
				 beforeprogress.setProgress((int) (pr*100));
				 int sshTime = ha/60;
				 int ssmTime = ha%60;
				 
				 int sjTime = all/60;
				 int sjmTime = all%60;
				 
				 sleepHText.setText(sshTime+":"+ssmTime+"h");
				 sleepAText.setText(sjTime+":"+sjmTime+"h");
				break;
			
			default:
				break;
			}
		}
	}; 
	

	private void setWeb(String date) {
		// Submits the task with the user id, the date string and "1"; the result comes back to
		// hsnaHandler as message 0 or 1.
		GuiceContainer.get(TaskManager.class).submit(
				new SportMovementSleepTask(hsnaHandler),
				GuiceContainer.get(Configure.class).getUserId(),
				date,
				"1" );
	}
	
	
	/**
	 * 绘制图形
	 * @return
	 */
	private View getBar(ArrayList<MovementSleep> sleep){
		View view = getLayoutInflater().inflate(R.layout.sport_bar_layout, null);
		BarGraph bar = (BarGraph) view.findViewById(R.id.bar);
		if(sleep != null && sleep.size() > 0 ){
			ArrayList<Bar> points = new ArrayList<Bar>();
			// Starts from 96 flat slots, which at 15 minutes per slot span a full day, and colours
			// only the slots named by the records.
			points = getBarListAll(getBarList(),sleep);
			bar.setBars(points);
		}
		return view;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.btnAdd:
			
			// Before the current year, the month wraps from 12 to 1 and the year goes up. In the
			// current year it never moves past mymonth; for example, with mymonth 5 and month 5
			// showing, the text stays 5.
			if(year< myyear){
				if(getMonth()+1>12){
					monthText.setText("1");
					year++;
				}else{
					monthText.setText(""+(getMonth()+1));
				}
			}else{
				if(getMonth()+1> mymonth){
					monthText.setText(""+getMonth());
				}else {
					monthText.setText(""+(getMonth()+1));
				}
			
			}
			// The new month's day list is shown with its first day highlighted, but no sleep data
			// is requested until a day is tapped.
			days.clear();
			days = getDay(year, getMonth());
			setListViewData(0);
			break;
		case R.id.btnReduction:
			// Month 1 steps back to 12 of the previous year; there is no lower limit.
			if(getMonth()-1<=0){
				year--;
				monthText.setText("12");
			}else{
				int m = getMonth()-1;
				monthText.setText(""+m);
				year = year;
			}
			days.clear();
			days = getDay(year, getMonth());
			setListViewData(0);
			
		default:
			break;
		}
	}

	private int getMonth(){
		int month = Integer.parseInt(""+monthText.getText().toString());
		return month;
	}
	
	/**
	 * 绑定ListView数据
	 * @param set 默认被选中的天数
	 */
	private void setListViewData(int set) {

		mAdapter = new SportSleepDaysAdapter(days, this);
		mList.setAdapter(mAdapter);
		mList.setSelection(set);
		mAdapter.changeBg(set);
		mAdapter.notifyDataSetChanged();

		// Replaces the activity listener set in initView, so taps are handled here, which also
		// moves the highlight.
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				mAdapter.changeBg(arg2);
				int y = year ;
				int m = Integer.parseInt(monthText.getText().toString());
				int day = days.get(arg2);
				// Single-digit months and days go into the date string without zero padding.
				setWeb(y+"-"+m+"-"+day);
			}
		});
	}
	
	/**
	 * 设置时间
	 */
	private void setDate() {
		 Calendar cal = Calendar.getInstance();
		 year = cal.get(Calendar.YEAR);
		 month = cal.get(Calendar.MONTH) + 1;
		 int daysc = cal.get(Calendar.DAY_OF_MONTH);
		 
		 myyear = cal.get(Calendar.YEAR);
		 mymonth = cal.get(Calendar.MONTH) + 1;
		 
		 monthText.setText(""+month);
		 days = getDay(year, month);
		 // List positions start at 0, so today's day number minus one selects today.
		 setListViewData(daysc-1);
		 setWeb(year+"-"+month+"-"+daysc);
	}
	
	/**
	 * 背景
	 * @return
	 */
	private ArrayList<Bar> getBarList(){
		ArrayList<Bar> bar = new ArrayList<Bar>();
		for(int i = 0 ;i < 96 ; i++){
			Bar d = new Bar();
			d.setColor(Color.parseColor("#99CC00"));
			d.setValue(0);
			bar.add(d);
		}
		return bar;
	}
	
	/**
	 * 背景＋总数据
	 * @param bars
	 * @return
	 */
	@SuppressLint("ResourceAsColor")
	private ArrayList<Bar> getBarListAll(ArrayList<Bar> bars , ArrayList<MovementSleep> sleeps){
		for(int i = 0 ;i < sleeps.size() ; i++){
			MovementSleep s = sleeps.get(i);
			int index = s.getDataIndex() ;
			// getDataIndex must be 0 to 95 or get throws IndexOutOfBoundsException; bar height is
			// 128 minus quality, so quality 3 draws 125.
			bars.get(index).setColor(getResources().getColor(R.color.turquoise));
			bars.get(index).setValue(128-s.getSleepQuality());
		}
		return bars;
	}
	

	/**
	 *获取某个月的天数  
	 * @param year 2013
	 * @param month 12
	 * @return day List
	 * 
	 */
	private List<Integer> getDay(int year,int month){
		List<Integer> list = new ArrayList<Integer>();
		// Gregorian leap rule: divisible by 4 but not 100, or by 400. A year like 1900 therefore
		// gives February 28 days and 2000 gives 29.
		if (year%4==0&&year%100!=0||year%400==0) {    
	           // 是闰年   
	            if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || month == 10 || month == 12) {   
	            	for(int i = 1 ; i<=31 ; i++){
	            		list.add(i);
	            		int s = list.size();
	            		System.out.println(s);
	            	}
	            } else if (month != 2) {
	            	for(int i = 1 ; i<=30 ; i++){
	            		list.add(i);
	            	}
	            } else {
	            	for(int i = 1 ; i<=29 ; i++){
	            		list.add(i);
	            	}
	            }
	        }else{
	        	if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || month == 10 || month == 12) {  
	        		for(int i = 1 ; i<=31 ; i++){
	            		list.add(i);
	            	}
	            } else if (month != 2) {
	            	for(int i = 1 ; i<=30 ; i++){
	            		list.add(i);
	            	}
	            } else {
	            	for(int i = 1 ; i<=28 ; i++){
	            		list.add(i);
	            	}
	            }
	        	
	        }
		return list;
	}

	
}
