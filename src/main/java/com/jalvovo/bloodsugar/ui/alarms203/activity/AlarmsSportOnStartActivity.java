/*
 * Runs a countdown for sport alert 41 and shows the elapsed share on a read-only seek bar. The
 * alert's value3 holds the full duration and its context the time left, each as four
 * comma-separated fields. A text watcher on the timer redraws progress on each tick and stops the
 * timer at zero. The push button pauses and resumes, the end button deletes the alert data, and
 * onDestroy otherwise saves the time left into context.
 */
package com.jalvovo.bloodsugar.ui.alarms203.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.db.dao.HealthCarSettingDao;
import com.jalvovo.bloodsugar.rpc.dto.MainDto;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.view.TimerTextView;

public class AlarmsSportOnStartActivity extends BaseActivity implements View.OnClickListener{

	private SeekBar mSeek;
	private TimerTextView mTimerTx;
	private Button btnPush;
	
	/**
	 * 1 while the timer runs and 2 while it is paused; each push flips it.
	 */
	private int status =1;
	
	private HealthCarSettingDao carSettingDao;
	private MainDto alert;
	private String[] strs,str2;
	
	
	/**
	 * Snapshot taken at pause and handed back to the timer on resume.
	 */
	private long[] newTimes;
	
	/**
	 * Set only by the end button, so onDestroy does not save time for alert data that was just
	 * deleted.
	 */
	private boolean isEnd = false;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarms_alert_sport_process_layout);
		initView();
	}

	private void initView() {
		mSeek = (SeekBar) this.findViewById(R.id.mSeek);
		mTimerTx = (TimerTextView) this.findViewById(R.id.mTimerTx);
		btnPush = (Button) this.findViewById(R.id.btnPush);
		btnPush.setOnClickListener(this);
		findViewById(R.id.btnEnd).setOnClickListener(this);
		
		// The bar only displays progress, so all user input on it is turned off.
		mSeek.setEnabled(false);
		mSeek.setClickable(false);
		mSeek.setPressed(false);
		mSeek.setFocusable(false);
		
		carSettingDao = new HealthCarSettingDao();
		alert = carSettingDao.getAlert(41);
		strs = alert.getContext().split(",");
		System.out.println(alert.getContext());
		// Resume from the saved context only when any of its fields 1 to 3 is nonzero; otherwise
		// start from the full value3 duration.
		if (Long.parseLong(strs[1]) != 0 || Long.parseLong(strs[2]) != 0 || Long.parseLong(strs[3]) != 0 ) {
			mTimerTx.setTimes(new long[]{Long.parseLong(strs[0]),Long.parseLong(strs[1]),Long.parseLong(strs[2]),Long.parseLong(strs[3])});
		}else {
			String[] strs1 = alert.getValue3().split(",");
			mTimerTx.setTimes(new long[]{Long.parseLong(strs1[0]),Long.parseLong(strs1[1]),Long.parseLong(strs1[2]),Long.parseLong(strs1[3])});
		}
		mTimerTx.beginRun();

		//最大 最小
		str2 = alert.getValue3().split(",");
		// Progress uses field1*60+field2 from both strings and ignores field 3. Example: value3
		// 0,0,30,0 and context 0,0,12,5 give sm1 30, sm2 12, sd 40 and progress 60.
		final double sm1 = Double.parseDouble(str2[1])*60+Double.parseDouble(str2[2]);
		int sm2 = Integer.parseInt(strs[1])*60+Integer.parseInt(strs[2]);
		// sm1 is a double, so this division keeps its fraction even though sm2 is an int.
		double sd = sm2/sm1*100;
		int ms = (int) (100-sd);
		if (Long.parseLong(strs[1]) != 0 || Long.parseLong(strs[2]) != 0 || Long.parseLong(strs[3]) != 0 ) {
			mSeek.setProgress(ms);
		}else {
			mSeek.setProgress(0);
		}
		mTimerTx.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Runs on every change of the timer text, so the bar follows the countdown with no
				// timer of its own.
				long[] times = mTimerTx.getTimes();
				double sm3 = (double) (times[1]*60+times[2]);
				double ss = (sm3/sm1)*100 ;
				int mss = (int) (100-ss);
				mSeek.setProgress(mss);
				if (times[1]== 0 && times[2]== 0 &&times[3]== 0) {
					mTimerTx.stopRun();
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnPush:
			String[] str2 = alert.getValue3().split(",");
			final double sm1 = Double.parseDouble(str2[1])*60+Double.parseDouble(str2[2]);
			long[] times = mTimerTx.getTimes();
			
			double sm3 = (double) (times[1]*60+times[2]);
			// True only when fields 1 to 3 of the current times are all zero, so pause and
			// resume are ignored once the countdown has run down.
			if (sm1-sm3 == sm1 && times[3] == 0) {
				return;
			}
			
			
			if (status == 1) {
				status =2;
				newTimes = mTimerTx.getTimes() ;
				mTimerTx.stopRun();
			} else {
				status = 1;
				mTimerTx.setTimes(newTimes);
				mTimerTx.beginRun();
			}
			break;
		case R.id.btnEnd:
			isEnd = true;
			carSettingDao.deleteAlertData(41);
			AlarmsSportOnStartActivity.this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Keeps every other alert field and replaces only context, so the next launch of this
		// screen resumes from the saved time.
		if (isEnd == false) {
			long[] times = mTimerTx.getTimes();
			carSettingDao.updateAlertData(1, 41, alert.getEntryTime(), Integer.parseInt(alert.getDataId()), alert.getValue1(), 
					alert.getValue2(),alert.getValue3(), times[0]+","+times[1]+","+times[2]+","+times[3]);
		}
	}
	
}
