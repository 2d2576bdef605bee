/*
 * Runs the countdown for alert row 18. It starts a TimerTextView from the time left saved in
 * context, or from the full value3 duration, and moves a disabled seek bar on each tick. onDestroy
 * writes the time left back into context. Either button deletes the row first and sets isEnd, so
 * that write is skipped. unStart also hands the row's fields to the set screen.
 */
package com.jalvovo.bloodsugar.ui.alarms203.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.SeekBar;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.db.dao.HealthCarSettingDao;
import com.jalvovo.bloodsugar.rpc.dto.MainDto;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.view.TimerTextView;

/**
 * 入睡时间开始设置提醒界面
 */
public class AlarmsSleepOnStartActivity extends BaseActivity implements View.OnClickListener {

	private TimerTextView mTimerTx;
	private SeekBar mSeek;
	/**
	 * Row 18 is loaded once in initView; onDestroy and the unStart extras reuse these in-memory
	 * fields rather than reading the row again.
	 */
	private MainDto alert;
	private HealthCarSettingDao carSettingDao;
	private boolean isEnd = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarms_alert_sleep_process_layout);
		initView();
	}

	private void initView() {
		mSeek = (SeekBar) findViewById(R.id.mSeek);
		mTimerTx = (TimerTextView) findViewById(R.id.mTimerTx);
		findViewById(R.id.btnEnd).setOnClickListener(this);
		findViewById(R.id.unStart).setOnClickListener(this);
		// The bar only displays progress, so touch, click, press and focus are all turned off.
		mSeek.setEnabled(false);
		mSeek.setClickable(false);
		mSeek.setPressed(false);
		mSeek.setFocusable(false);
		carSettingDao = new HealthCarSettingDao();
		alert = carSettingDao.getAlert(18);
		// Context and value3 must each hold at least four comma-separated numbers, or parsing
		// throws before the timer starts.
		String[] strs = alert.getContext().split(",");
		// Zeros in fields 1 to 3 of context start the countdown from the full value3 duration.
		// The set screen stores context as "0,0,0,0", so the first run always takes this branch.
		if (Long.parseLong(strs[1]) == 0 && Long.parseLong(strs[2]) == 0
				&& Long.parseLong(strs[3]) == 0) {
			String[] strs1 = alert.getValue3().split(",");
			mTimerTx.setTimes(new long[] { Long.parseLong(strs1[0]),
					Long.parseLong(strs1[1]), Long.parseLong(strs1[2]),
					Long.parseLong(strs1[3]) });
		} else {
			mTimerTx.setTimes(new long[] { Long.parseLong(strs[0]),
					Long.parseLong(strs[1]), Long.parseLong(strs[2]),
					Long.parseLong(strs[3]) });
		}

		mTimerTx.beginRun();
		String[] str2 = alert.getValue3().split(",");
		// 总时长转化
		int sm1 = Integer.parseInt(str2[1]) * 60 + Integer.parseInt(str2[2]);
		// 当前时长转化
		int sm2 = Integer.parseInt(strs[1]) * 60 + Integer.parseInt(strs[2]);
		// The bar shows the elapsed share of the total, with field 1 weighted as 60 of field 2,
		// matching the hours and minutes the set screen writes. A total of 0,8,0,0 gives 480 and
		// 0,2,0,0 left gives 120, so 25% remains and progress is 75.
		double sd = (double) sm2 / (double) sm1 * 100;
		int ms = (int) (100 - sd);
		mSeek.setProgress(ms);
		mTimerTx.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				long[] times = mTimerTx.getTimes();
				// 当前时长转化
				int sm = (int) (times[1] * 60 + times[2]);
				double ss = ((double) sm / (double) sm1 * 100);
				int mss = (int) (100 - ss);
				mSeek.setProgress(mss);
				// Field 0 is not checked, so only fields 1 to 3 decide when the timer stops.
				if (times[1] == 0 && times[2] == 0 && times[3] == 0) {
					mTimerTx.stopRun();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The time left is saved into context so that reopening resumes from it. This is skipped
		// after btnEnd or unStart, because that alert row has just been deleted.
		if (!isEnd) {
			long[] times = mTimerTx.getTimes();
			carSettingDao.updateAlertData(1,
					18, alert.getEntryTime(),
					Integer.parseInt(alert.getDataId()), alert.getValue1(),
					alert.getValue2(), alert.getValue3(), times[0] + ","
							+ times[1] + "," + times[2] + "," + times[3]);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.unStart:
			// 删除设置开始入睡的设置
			isEnd = true;
			// The row is gone before the set screen starts, and the extras below let it be rebuilt
			// from the in-memory alert. The set screen calls toString on each extra, so every
			// value must be non-null.
			carSettingDao.deleteAlertData(18);
			/**
			 * 跳转到开始设置入睡时间的界面
			 */
			Intent intent = new Intent();
			intent.setClass(this, AlarmsSleepSetStartActivity.class);
			intent.putExtra("typeId", alert.getCardType());
			intent.putExtra("alarmsid", alert.getDataId());
			intent.putExtra("time", alert.getEntryTime());
			intent.putExtra("value1", alert.getValue1());
			intent.putExtra("value2", alert.getValue2());
			intent.putExtra("value3", alert.getValue3());
			intent.putExtra("context", alert.getContext());
			startActivity(intent);
			finish();
			break;
		case R.id.btnEnd:
			/**
			 * 删除设置时间的设置
			 */
			isEnd = true;
			carSettingDao.deleteAlertData(18);
			finish();
			break;
		default:
			break;
		}
	}
}
