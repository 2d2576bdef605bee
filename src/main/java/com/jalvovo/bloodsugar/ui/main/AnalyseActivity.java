/*
 * Screen where the user picks a report kind (overall, blood sugar or blood pressure) and a time
 * range, then requests an analysis and opens a result page. onCreate wires the views and
 * highlights the kind from the intent and the one-week range. The tab clicks keep exactly one kind
 * and one range highlighted. The date popup callback writes into the start or end date, chosen by
 * the start flag set when a date row is tapped. Submitting goes straight to submit() for blood
 * sugar; other kinds first pass through ActivitiesManager.getUser. submit() checks a custom range,
 * runs AnalyseTask and routes the reply to the matching result activity.
 */
package com.jalvovo.bloodsugar.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.ActivitiesManager;
import com.jalvovo.bloodsugar.rpc.dto.AnalyseDto;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.html.health.HealthAnalyseActivity;
import com.jalvovo.bloodsugar.ui.html.health.HealthHistoryActivity;
import com.jalvovo.bloodsugar.ui.html.pressuer.PressuerHistoryActivity;
import com.jalvovo.bloodsugar.ui.html.pressuer.PressuerPdfActivity;
import com.jalvovo.bloodsugar.ui.html.suger.SugerHistoryActivity;
import com.jalvovo.bloodsugar.ui.html.suger.SugerPdfActivity;
import com.jalvovo.bloodsugar.ui.main.asynctask.AnalyseTask;
import com.jalvovo.bloodsugar.ui.myinfo.popup.MyInfoBasePopup;
import com.jalvovo.bloodsugar.ui.myinfo.popup.YearMonthDayPopup;
import com.jalvovo.bloodsugar.utils.AbDateUtil;
import com.jalvovo.bloodsugar.utils.DateFormat;
import com.jalvovo.bloodsugar.utils.StringUtils;
import com.jalvovo.bloodsugar.view.dialog.Alert;

public class AnalyseActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Report kind codes: these are sent as the first AnalyseTask parameter and can arrive as the
	 * "type" intent extra.
	 */
	public static final String HEALTH = "overall";
	public static final String SUGER = "bs";
	public static final String PRESSURE = "bp";

	/**
	 * Range codes: the selected one is sent to AnalyseTask as a string, e.g. "3" for one month.
	 * Only OTHER uses the custom start and end dates.
	 */
	public static final int ONE_WEEK = 1;
	public static final int TOW_WEEK = 2;
	public static final int ONE_MONTH = 3;
	public static final int TOW_MONTH = 4;
	public static final int OTHER = 5;

	private ImageView ivHealth, ivSuger, ivPressure;
	private TextView tvHealth, tvSuger, tvPressure;
	private int timeType = ONE_WEEK;
	String selType = HEALTH;
	private TextView tvOneWeek, tvTowWeek, tvOneMonth, tvTowMonth, tvOther,
			tvStart, tvEnd;
	private RelativeLayout rlTime;
	private YearMonthDayPopup yearMonthDayPopup;
	private String startTime = "", endTime = "";
	/**
	 * Set by the start and end row clicks before the popup opens, so the callback knows which date
	 * the pick belongs to.
	 */
	private boolean start;

	/**
	 * Popup callback: normalises the picked value with DateFormat.formatYear, shows it as
	 * yyyy/MM/dd, and stores the normalised string as the start or end date according to the start
	 * flag.
	 */
	private MyInfoBasePopup.Change handler = new MyInfoBasePopup.Change() {
		@Override
		public void change(int flagCheck, String obj, int arg1) {
			String time = DateFormat.formatYear(obj);
			if (start) {
				tvStart.setText(AbDateUtil.getStringByFormat(time,
						"yyyy/MM/dd"));
				startTime = time;
			} else {
				tvEnd.setText(AbDateUtil.getStringByFormat(time,
						"yyyy/MM/dd"));
				endTime = time;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.asnlayse_layout);
		// A missing or empty extra falls back to the overall report, so selType is never null
		// after this.
		selType = getIntent().getStringExtra("type");
		if (StringUtils.isEmpty(selType)) {
			selType = HEALTH;
		}

		initAnimationNotStart();

		findViewById(R.id.btnBack).setOnClickListener(this);

		TextView tvRests = (TextView) findViewById(R.id.tvRests);
		View line = findViewById(R.id.mLines);
		line.setVisibility(View.INVISIBLE);
		tvRests.setText(getString(R.string.anlayse_history));
		tvRests.setVisibility(View.VISIBLE);
		tvRests.setOnClickListener(this);

		TextView mTitle = (TextView) findViewById(R.id.mTitle);
		mTitle.setText(getString(R.string.anlayse_title));

		findViewById(R.id.ll_health).setOnClickListener(this);
		findViewById(R.id.ll_suger).setOnClickListener(this);
		findViewById(R.id.ll_pressure).setOnClickListener(this);

		tvHealth = (TextView) findViewById(R.id.tv_health);
		tvSuger = (TextView) findViewById(R.id.tv_suger);
		tvPressure = (TextView) findViewById(R.id.tv_pressure);

		ivHealth = (ImageView) findViewById(R.id.iv_health);
		ivPressure = (ImageView) findViewById(R.id.iv_pressure);
		ivSuger = (ImageView) findViewById(R.id.iv_suger);

		findViewById(R.id.btn_submit).setOnClickListener(this);

		tvOneMonth = (TextView) findViewById(R.id.tv_one_month);
		tvTowMonth = (TextView) findViewById(R.id.tv_tow_month);
		tvOneWeek = (TextView) findViewById(R.id.tv_one_week);
		tvTowWeek = (TextView) findViewById(R.id.tv_tow_week);
		tvOther = (TextView) findViewById(R.id.tv_other);

		tvOneMonth.setOnClickListener(this);
		tvTowMonth.setOnClickListener(this);
		tvOneWeek.setOnClickListener(this);
		tvTowWeek.setOnClickListener(this);
		tvOther.setOnClickListener(this);

		tvStart = (TextView) findViewById(R.id.tv_start);
		tvEnd = (TextView) findViewById(R.id.tv_end);
		rlTime = (RelativeLayout) findViewById(R.id.rl_time);

		findViewById(R.id.rl_start).setOnClickListener(this);
		findViewById(R.id.rl_end).setOnClickListener(this);

		// Applies the initial highlights; the views must already be looked up above, or these
		// calls would fail.
		selType();
		oneWeek();

		yearMonthDayPopup = new YearMonthDayPopup(this, handler);
		yearMonthDayPopup.setFlagCheck(true);

		// Preset ranges keep these null, so submit sends null start and end values to AnalyseTask.
		// Choosing OTHER resets them to empty strings.
		startTime = null;
		endTime = null;
	}

	/**
	 * Clears the two other kinds before selecting one. A value that matches no code changes
	 * nothing.
	 */
	private void selType() {
		if (selType.equals(SUGER)) {
			selHealth(false);
			selPressure(false);
			selSuger(true);
		} else if (selType.equals(PRESSURE)) {
			selHealth(false);
			selSuger(false);
			selPressure(true);
		} else if (selType.equals(HEALTH)) {
			selSuger(false);
			selPressure(false);
			selHealth(true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			// Blood sugar reports go straight to submit; the other kinds submit only after getUser
			// reports success.
			if (SUGER.equals(selType)) {
				submit();
			} else {
				getUser_2();
			}

			break;
		case R.id.btnBack:
			finish();
			break;
		case R.id.tvRests:
			// Opens the history screen that matches the currently selected kind.
			if (selType.equals(SUGER)) {
				startActivity(new Intent(this, SugerHistoryActivity.class));
			} else if (selType.equals(PRESSURE)) {
				startActivity(new Intent(this, PressuerHistoryActivity.class));
			} else if (selType.equals(HEALTH)) {
				startActivity(new Intent(this, HealthHistoryActivity.class));
			}
			break;
		case R.id.ll_health:
			selType = HEALTH;
			selType();
			break;
		case R.id.ll_suger:
			selType = SUGER;
			selType();
			break;
		case R.id.ll_pressure:
			selType = PRESSURE;
			selType();
			break;
		case R.id.tv_one_week:
			oneWeek();
			break;
		// Each range case sets timeType, highlights only its own tab and hides the custom date
		// row.
		case R.id.tv_tow_week:
			timeType = TOW_WEEK;
			tvOneMonth.setBackgroundResource(R.drawable.anlayse_health_nor_bg);
			tvTowMonth.setBackgroundResource(R.drawable.anlayse_health_nor_bg);
			tvOneWeek.setBackgroundResource(R.drawable.anlayse_health_nor_bg);
			tvTowWeek.setBackgroundResource(R.drawable.anlayse_time_sel_bg);
			tvOther.setBackgroundResource(R.drawable.anlayse_health_nor_bg);
			rlTime.setVisibility(View.GONE);
			break;
		case R.id.tv_one_month:
			timeType = ONE_MONTH;
			tvOneMonth.setBackgroundResource(R.drawable.anlayse_time_sel_bg);
			tvTowMonth.setBackgroundResource(R.drawable.anlayse_health_nor_bg);
			tvOneWeek.setBackgroundResource(R.drawable.anlayse_health_nor_bg);
			tvTowWeek.setBackgroundResource(R.drawable.anlayse_health_nor_bg);
			tvOther.setBackgroundResource(R.drawable.anlayse_health_nor_bg);
			rlTime.setVisibility(View.GONE);
			break;
		case R.id.tv_tow_month:
			timeType = TOW_MONTH;
			tvOneMonth.setBackgroundResource(R.drawable.anlayse_health_nor_bg);
			tvTowMonth.setBackgroundResource(R.drawable.anlayse_time_sel_bg);
			tvOneWeek.setBackgroundResource(R.drawable.anlayse_health_nor_bg);
			tvTowWeek.setBackgroundResource(R.drawable.anlayse_health_nor_bg);
			tvOther.setBackgroundResource(R.drawable.anlayse_health_nor_bg);
			rlTime.setVisibility(View.GONE);
			break;
		// Custom range: shows the date row and clears both dates and their labels, so dates picked
		// earlier are never reused silently.
		case R.id.tv_other:
			timeType = OTHER;
			tvOneMonth.setBackgroundResource(R.drawable.anlayse_health_nor_bg);
			tvTowMonth.setBackgroundResource(R.drawable.anlayse_health_nor_bg);
			tvOneWeek.setBackgroundResource(R.drawable.anlayse_health_nor_bg);
			tvTowWeek.setBackgroundResource(R.drawable.anlayse_health_nor_bg);
			tvOther.setBackgroundResource(R.drawable.anlayse_time_sel_bg);
			rlTime.setVisibility(View.VISIBLE);
			endTime = "";
			startTime = "";
			tvEnd.setText("");
			tvStart.setText("");
			break;
		case R.id.rl_start:
			// The flag is set before the popup opens. The popup starts at the date already chosen,
			// or at today in dateFormatYMD when none is set.
			start = true;
			if (StringUtils.isNotEmpty(startTime)) {
				yearMonthDayPopup.show(v, startTime);
			} else {
				yearMonthDayPopup.show(
						v,
						AbDateUtil.getStringByFormat(System.currentTimeMillis(),
								AbDateUtil.dateFormatYMD));
			}
			break;
		case R.id.rl_end:
			start = false;
			if (StringUtils.isNotEmpty(endTime)) {
				yearMonthDayPopup.show(v, endTime);
			} else {
				yearMonthDayPopup.show(
						v,
						AbDateUtil.getStringByFormat(System.currentTimeMillis(),
								AbDateUtil.dateFormatYMD));
			}
			break;
		}

	}

	/**
	 * Also used by onCreate for the default selection.
	 */
	private void oneWeek() {
		timeType = ONE_WEEK;
		tvOneMonth.setBackgroundResource(R.drawable.anlayse_health_nor_bg);
		tvTowMonth.setBackgroundResource(R.drawable.anlayse_health_nor_bg);
		tvOneWeek.setBackgroundResource(R.drawable.anlayse_time_sel_bg);
		tvTowWeek.setBackgroundResource(R.drawable.anlayse_health_nor_bg);
		tvOther.setBackgroundResource(R.drawable.anlayse_health_nor_bg);
		rlTime.setVisibility(View.GONE);
	}

	private void selHealth(boolean f) {
		if (f) {
			ivHealth.setImageResource(R.drawable.anlayse_btn_health_sel);
			tvHealth.setBackgroundResource(R.drawable.anlayse_health_sel_bg);
		} else {
			ivHealth.setImageResource(R.drawable.single_nor);
			tvHealth.setBackgroundResource(R.drawable.anlayse_health_nor_bg);
		}
	}

	private void selPressure(boolean f) {
		if (f) {
			ivPressure.setImageResource(R.drawable.anlayse_btn_pressure_sel);
			tvPressure.setBackgroundResource(R.drawable.anlayse_pressure_sel_bg);
		} else {
			ivPressure.setImageResource(R.drawable.single_nor);
			tvPressure.setBackgroundResource(R.drawable.anlayse_health_nor_bg);
		}
	}

	private void selSuger(boolean f) {
		if (f) {
			ivSuger.setImageResource(R.drawable.anlayse_btn_suger_sel);
			tvSuger.setBackgroundResource(R.drawable.anlayse_suger_sel_bg);
		} else {
			ivSuger.setImageResource(R.drawable.single_nor);
			tvSuger.setBackgroundResource(R.drawable.anlayse_health_nor_bg);
		}
	}

	/**
	 * Calls submit only when the reply's what is 1; any other reply is ignored here.
	 */
	private void getUser_2() {
		ActivitiesManager.getInstance().getUser(
				new Handler(new Handler.Callback() {
					@Override
					public boolean handleMessage(Message msg) {
						if (msg.what == 1) {
							submit();
						}
						return false;
					}
				}), this, this, null);
	}

	/**
	 * Only the custom range is checked. Alerts for a missing start, end or both each stop the
	 * request before any network call.
	 */
	private void submit() {
		if (timeType == OTHER) {
			if (StringUtils.isEmpty(startTime) && StringUtils.isEmpty(endTime)) {
				Alert.show(this, getString(R.string.health_report_time));
				return;
			} else if (StringUtils.isEmpty(startTime)) {
				Alert.show(this, getString(R.string.health_report_start_hint));
				return;
			} else if (StringUtils.isEmpty(endTime)) {
				Alert.show(this, getString(R.string.health_report_end_hint));
				return;
			}

			// Dates become yyyyMMdd integers. Every field has a fixed width with year first, so
			// comparing the numbers gives chronological order.
			int iStartTime = Integer.parseInt(AbDateUtil.getStringByFormat(
					startTime, "yyyyMMdd"));
			int iEndTime = Integer.parseInt(AbDateUtil.getStringByFormat(
					endTime, "yyyyMMdd"));

			if (iStartTime > iEndTime) {
				Alert.show(this, getString(R.string.time_error));
				return;
			}

			int nowTime = Integer.parseInt(AbDateUtil.getStringByFormat(
					System.currentTimeMillis(), "yyyyMMdd"));
			// An end date after today is rejected; an end date equal to today passes.
			if (iEndTime > nowTime) {
				Alert.show(this, getString(R.string.now_time_error));
				return;
			}

		}
		// The progress animation started here is stopped by the callback for every reply, whether
		// success or failure.
		startAnimation();
		getTaskManager().submit(
				new AnalyseTask(new Handler(new Handler.Callback() {

					@Override
					public boolean handleMessage(Message msg) {
						stopAnimation();
						if (msg.what == 1) {
							AnalyseDto dto = (AnalyseDto) msg.obj;
							// The returned path is appended to the fixed service base and passed
							// as the "id" extra to the result activity for the kind selected when
							// the reply arrives.
							String path = "http://api.example/BloodSugarWebService_V4.1" + dto.getPath();
							Intent intent = null;
							if (selType.equals(SUGER)) {
								intent = new Intent(AnalyseActivity.this,
										SugerPdfActivity.class);
							} else if (selType.equals(PRESSURE)) {
								intent = new Intent(AnalyseActivity.this,
										PressuerPdfActivity.class);
							} else if (selType.equals(HEALTH)) {
								intent = new Intent(AnalyseActivity.this,
										HealthAnalyseActivity.class);
							}

							if (intent != null) {
								intent.putExtra("id", path);
								startActivity(intent);
							}

						} else {
							// Failure replies are expected to carry a message text in obj.
							Alert.show(AnalyseActivity.this, msg.obj.toString());
						}
						return false;
					}
				})), new String[] { selType, String.valueOf(timeType),
				startTime, endTime });
	}

}
