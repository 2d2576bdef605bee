/*
 * Runs a month view for entering blood sugar readings in seven daily slots, marking each value
 * against ideal ranges and keeping high, low and normal counts in a ring chart. init submits three
 * tasks: ideal ranges, month statistics and the month's readings. Their results come back through
 * Handlers, which fill the range strings, the counters and the calendar rows. Tapping a slot in
 * CalendarAdapter builds a fresh batchDto and opens a popup. There the typed value is colored by
 * onBijiao, which sets hight, low or noraml, and a time must be picked before the value can be
 * added. Save sends the whole accumulated list through SugerBatchAddTask.
 */
package com.jalvovo.bloodsugar.ui.input.suger.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.manager.TaskManager;
import com.jalvovo.bloodsugar.rpc.dto.SugerBatchDto;
import com.jalvovo.bloodsugar.rpc.dto.SugerBatchListDto;
import com.jalvovo.bloodsugar.rpc.dto.SugerIdealDto;
import com.jalvovo.bloodsugar.rpc.dto.SugerStatisticsDto;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.input.suger.adapter.CalendarAdapter;
import com.jalvovo.bloodsugar.ui.input.suger.asynctask.IdealSugerTask;
import com.jalvovo.bloodsugar.ui.input.suger.asynctask.SugerBatchAddTask;
import com.jalvovo.bloodsugar.ui.input.suger.asynctask.SugerBatchSelectTask;
import com.jalvovo.bloodsugar.ui.input.suger.asynctask.SugerStaticTask;
import com.jalvovo.bloodsugar.ui.input.suger.graph.MagnificentChart;
import com.jalvovo.bloodsugar.ui.input.suger.graph.MagnificentChartItem;
import com.jalvovo.bloodsugar.ui.input.suger.popup.SugerMonthDayMmPopup;
import com.jalvovo.bloodsugar.ui.input.suger.popup.SugerYearMonthPopup;
import com.jalvovo.bloodsugar.ui.myinfo.popup.MyInfoBasePopup;
import com.jalvovo.bloodsugar.utils.Logger;
import com.jalvovo.bloodsugar.utils.StringUtils;
import com.jalvovo.bloodsugar.view.dialog.Alert;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SugerBatchInputActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Ring chart whose items are rebuilt by setCircle from hightCount, lowCount and sum.
	 */
	private MagnificentChart cardsuger_magnificent;
	/**
	 * A ListView despite its name; it shows one row per calendar entry from CalendarAdapter.
	 */
	private ListView suger_GridView;
	private String[] calendars;
	private CalendarAdapter calendarAdapter;
	private TextView sugerbatch_time_month, suger_hint;
	private TextView sugerbatch_time;
	private EditText sugerText;

	/**
	 * Only the latest entry popup; each onPopup call replaces it, so the dismiss button and the
	 * submit button act on the newest one.
	 */
	private PopupWindow popupWindow;
	/**
	 * Year chosen in the year-month popup; it stays 0 until the user picks a month there.
	 */
	private int popupYear;
	/**
	 * Ideal bounds kept as strings from idealHandler and null until that task answers; they are
	 * parsed again each time they are used.
	 */
	private String beforelow, beforehight, afterhight, afterlow, sleephight,
			sleeplow;
	private TextView titleback_text, card_hight_text, card_low_text,
			card_normal_text;
	/**
	 * Measurement time cut from the time picker at its last colon, so "08:30:00" becomes "08:30";
	 * it is cleared after each accepted entry.
	 */
	private String substringTime;

	/**
	 * Parsed copies of the range strings, refreshed on every keystroke before onBijiao compares
	 * against them.
	 */
	private double beforelow1, beforehight1, afterhight1, afterlow1,
			sleephight1, sleeplow1;
	// 默认为0正常
	private int hight = 0, low = 0;
	/**
	 * Entry being edited; each slot tap replaces it, so the popup submit always fills the dto of
	 * the last tapped slot.
	 */
	private SugerBatchDto batchDto = new SugerBatchDto();
	/**
	 * Working list: replaced by the server list for the shown month, then extended by popup
	 * submits; it is the same object handed to batchListDto.
	 */
	private List<SugerBatchDto> listBatchDtos = new ArrayList<SugerBatchDto>();
	/**
	 * Payload for the save button; its list is set only when a popup entry is accepted.
	 */
	SugerBatchListDto batchListDto = new SugerBatchListDto();
	private int listPosition = 0;
	private List<SugerBatchDto> sugerBatchList;
	private int noraml;
	/**
	 * hightCount, lowCount and sum are the high, low and normal counts; sum holds normal readings,
	 * not a total.
	 */
	private int hightCount;
	private int lowCount;
	private int sum;
	/**
	 * Current month as "yyyy-MM", the key format both month tasks are given.
	 */
	private String time;
	private  TextView mTitle;
	private TextView tvRests;
	/**
	 * Last year-month popup choice; it is read by fixed positions, year at 0–4 and month at 5–7,
	 * and passed back so the popup reopens on it.
	 */
	private String eTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before init, because init looks up views by id.
		setContentView(R.layout.sugerbatch_layout);
		init();
		hideInput();
	}

	private void init() {
		// Handlers created in field initializers belong to the main thread's looper, so every task
		// result below is handled on the UI thread.
		GuiceContainer.get(TaskManager.class).submit(
				new IdealSugerTask(idealHandler), GuiceContainer.get(Configure.class).getUserId());
				
		//本月数据统计
		long timeMillis = System.currentTimeMillis();
		SimpleDateFormat format=new SimpleDateFormat("yyyy-MM");
		time = format.format(timeMillis);
		onLoadMonthData(time);
		// 设置本月所有血糖数据
		GuiceContainer.get(TaskManager.class).submit(
				new SugerBatchSelectTask(batchListHandler), GuiceContainer.get(Configure.class).getUserId(),
				time);
		
		findViewById(R.id.btnBack).setOnClickListener(this);
		mTitle = (TextView) findViewById(R.id.mTitle);
		mTitle.setText("批量录入");
		titleback_text = (TextView) findViewById(R.id.titleback_text);
		titleback_text.setTextSize(16f);
		tvRests = (TextView)findViewById(R.id.tvRests);
		tvRests.setOnClickListener(this);
		tvRests.setText("保存");
		tvRests.setVisibility(View.VISIBLE);

		card_hight_text = (TextView) findViewById(R.id.card_hight_text);
		card_hight_text.setOnClickListener(this);
		card_low_text = (TextView) findViewById(R.id.card_low_text);
		card_low_text.setOnClickListener(this);
		sugerbatch_time_month = (TextView) findViewById(R.id.sugerbatch_time_month);
		findViewById(R.id.sugerbatch_time_layout).setOnClickListener(this);
		card_normal_text = (TextView) findViewById(R.id.card_normal_text);
		suger_GridView = (ListView) findViewById(R.id.suger_gview);

		// Calendar.MONTH is zero-based, so the sixth month is index 5 and is passed on as 6 to
		// cal, the adapter and the label.
		Calendar iniTime = Calendar.getInstance();
		int year = iniTime.get(Calendar.YEAR);
		int month = iniTime.get(Calendar.MONTH);

		calendars = com.jalvovo.bloodsugar.ui.input.suger.date.Calendar.cal(year, month + 1);
		System.out.println("year:" + year);
		calendarAdapter = new CalendarAdapter(this, calendars, month + 1, ""
				+ year);
		suger_GridView.setAdapter(calendarAdapter);
		sugerbatch_time_month.setText(month + 1 + "月");

		// The seven callbacks share one pattern. A slot type of "0" marks the entry as edit type
		// "2"; empty, null, "null" or "1" gives "1"; any other value leaves it unset. Entry flags
		// 1–6 are the meal slots and 0 is bedtime, and the same code goes to onPopup to pick the
		// range group.
		calendarAdapter.setSugerInterface(new CalendarAdapter.SugerInterface() {
			// 早餐前
			@Override
			public void onclick1(int position, TextView suger_avgtext1,
					String yearMonthDay, String bsType1) {
				batchDto = new SugerBatchDto();
				listPosition = position;
				if ("0".equals(bsType1)) {
					//补录
					batchDto.setEditType("2");
				} else if ("".equals(bsType1) || bsType1 == null
						|| "null".equals(bsType1)) {
					batchDto.setEditType("1");
				} else if ("1".equals(bsType1)) {
					batchDto.setEditType("1");
				}
				batchDto.setBsEntryFlag("1");
				// substring(5) drops the leading "yyyy-" of the day string, so this only joins
				// popupYear with the month and day for the log line.
				String monString = popupYear + "-"
						+ yearMonthDay.substring(5, yearMonthDay.length());
				Logger.i("popupYear:" + popupYear + "monString:" + monString);
				onPopup(suger_avgtext1,  "1", yearMonthDay);

			}

			// 早餐后
			@Override
			public void onclick2(int position, TextView suger_avgtext2,
					String yearMonthDay, String bsType2) {
				listPosition = position;
				batchDto = new SugerBatchDto();
				if ("0".equals(bsType2)) {
					//补录
					batchDto.setEditType("2");
				} else if ("".equals(bsType2) || bsType2 == null
						|| "null".equals(bsType2)) {
					batchDto.setEditType("1");
				} else if ("1".equals(bsType2)) {
					batchDto.setEditType("1");
				}
				batchDto.setBsEntryFlag("2");
				onPopup(suger_avgtext2, "2", yearMonthDay);

			}

			// 午餐前
			@Override
			public void onclick3(int position, TextView suger_avgtext3,
					String yearMonthDay, String bsType3) {
				listPosition = position;
				batchDto = new SugerBatchDto();
				if ("0".equals(bsType3)) {
					//补录
					batchDto.setEditType("2");
				} else if ("".equals(bsType3) || bsType3 == null
						|| "null".equals(bsType3)) {
					batchDto.setEditType("1");
				} else if ("1".equals(bsType3)) {
					batchDto.setEditType("1");
				}
				batchDto.setBsEntryFlag("3");
				onPopup(suger_avgtext3, "3", yearMonthDay);

			}

			// 午餐后
			@Override
			public void onclick4(int position, TextView suger_avgtext4,
					String yearMonthDay, String bsType4) {
				batchDto = new SugerBatchDto();
				listPosition = position;
				if ("0".equals(bsType4)) {
					//补录
					batchDto.setEditType("2");
				} else if ("".equals(bsType4) || bsType4 == null
						|| "null".equals(bsType4)) {
					batchDto.setEditType("1");
				} else if ("1".equals(bsType4)) {
					batchDto.setEditType("1");
				}
				batchDto.setBsEntryFlag("4");
				onPopup(suger_avgtext4, "4", yearMonthDay);

			}

			// 晚餐前
			@Override
			public void onclick5(int position, TextView suger_avgtext5,
					String yearMonthDay, String bsType5) {
				listPosition = position;
				batchDto = new SugerBatchDto();
				if ("0".equals(bsType5)) {
					//补录
					batchDto.setEditType("2");
				} else if ("".equals(bsType5) || bsType5 == null
						|| "null".equals(bsType5)) {
					batchDto.setEditType("1");
				} else if ("1".equals(bsType5)) {
					batchDto.setEditType("1");
				}
				batchDto.setBsEntryFlag("5");
				onPopup(suger_avgtext5, "5", yearMonthDay);

			}

			// 晚餐后
			@Override
			public void onclick6(int position, TextView suger_avgtext6,
					String yearMonthDay, String bsType6) {
				listPosition = position;
				batchDto = new SugerBatchDto();
				if ("0".equals(bsType6)) {
					//补录
					batchDto.setEditType("2");
				} else if ("".equals(bsType6) || bsType6 == null
						|| "null".equals(bsType6)) {
					batchDto.setEditType("1");
				} else if ("1".equals(bsType6)) {
					batchDto.setEditType("1");
				}
				batchDto.setBsEntryFlag("6");
				onPopup(suger_avgtext6, "6", yearMonthDay);

			}

			// 睡前
			@Override
			public void onclick7(int position, TextView suger_avgtext7,
					String yearMonthDay, String bsType7) {
				listPosition = position;
				batchDto = new SugerBatchDto();
				if ("0".equals(bsType7)) {
					//补录
					batchDto.setEditType("2");
				} else if ("".equals(bsType7) || bsType7 == null
						|| "null".equals(bsType7)) {
					batchDto.setEditType("1");
				} else if ("1".equals(bsType7)) {
					batchDto.setEditType("1");
				}
				batchDto.setBsEntryFlag("0");
				onPopup(suger_avgtext7, "0", yearMonthDay);

			}
		});
		cardsuger_magnificent = (MagnificentChart) findViewById(R.id.cardsuger_magnificent);
		
		
		
	}
	
	/**
	 * what == 1 carries a SugerStatisticsDto whose counts are numeric strings; any other value
	 * carries an error message shown in an alert.
	 */
	private Handler statisticsHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 1) {
				SugerStatisticsDto ssDto = (SugerStatisticsDto) msg.obj;
				hightCount = Integer.parseInt(ssDto.getHeigCont());
				lowCount = Integer.parseInt(ssDto.getLowCont());
				sum = Integer.parseInt(ssDto.getReaCont());
				setCircle();
				
			}else{
				Alert.show(SugerBatchInputActivity.this,
						msg.obj.toString());
			}
			return false;
		}
	});

	/**
	 * time must use the same "yyyy-MM" form as the select task, since both are called with
	 * matching keys when the month changes.
	 */
	private void onLoadMonthData(String time) {
		//本月数据统计
		GuiceContainer.get(TaskManager.class).submit(
				new SugerStaticTask(statisticsHandler), time);
	}

	
	/**
	 * Chart items are high, low and normal, and the maximum is their total. For example, counts 3,
	 * 1 and 6 give a maximum of 10 for the three arcs.
	 */
	private void setCircle() {
		MagnificentChartItem firstItem = new MagnificentChartItem("first",
				hightCount, Color.parseColor("#ff4800"));
		MagnificentChartItem secondItem = new MagnificentChartItem("second",
				lowCount, Color.parseColor("#00c3b8"));
		MagnificentChartItem thirdItem = new MagnificentChartItem("third", sum,
				Color.parseColor("#e3e3e3"));
		List<MagnificentChartItem> chartItemsList = new ArrayList<MagnificentChartItem>();
		chartItemsList.add(firstItem);
		chartItemsList.add(secondItem);
		chartItemsList.add(thirdItem);

		// With no readings, a fourth placeholder of 10 is added and the maximum set to 10, so the
		// chart still has a nonzero total to draw against.
		if (hightCount + lowCount + sum == 0) {
			MagnificentChartItem thirdItem1 = new MagnificentChartItem("third",
					10, Color.parseColor("#e3e3e3"));
			chartItemsList.add(thirdItem1);
			cardsuger_magnificent.setMaxValue(10);
		} else {
			cardsuger_magnificent.setMaxValue(hightCount + lowCount + sum);
		}
		if (hightCount == 0) {
			card_hight_text.setText("偏高0次");
		} else {
			card_hight_text.setText("偏高" + hightCount + "次");
		}
		if (lowCount == 0) {
			card_low_text.setText("偏低0次");
		} else {
			card_low_text.setText("偏低" + lowCount + "次");
		}

		if (sum == 0) {
			card_normal_text.setText("正常0次");
		} else {
			card_normal_text.setText("正常" + sum + "次");
		}
		cardsuger_magnificent.setChartItemsList(chartItemsList);
		cardsuger_magnificent.setAnimationState(true);

	}
	
	/**
	 * Only stores the strings; parsing happens later in the text watcher and in uncountReading, so
	 * an answer arriving late just delays coloring.
	 */
	private Handler idealHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
				if (msg.what == 1) {
					SugerIdealDto idealSuger = (SugerIdealDto) msg.obj;
					beforelow = idealSuger.getBeforelow();
					beforehight = idealSuger.getBeforehight();
					afterhight = idealSuger.getAfterhight();
					afterlow = idealSuger.getAfterlow();
					sleephight = idealSuger.getSleephight();
					sleeplow = idealSuger.getSleeplow();
				}else{
					Alert.show(SugerBatchInputActivity.this,
							msg.obj.toString());
				}
			return false;
		}
	});
	
	/**
	 * Replacing listBatchDtos means later popup submits append to the month just loaded, and the
	 * replace check in the popup sees the server's rows.
	 */
	private Handler batchListHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
				if (msg.what == 1) {
					sugerBatchList =  (List<SugerBatchDto>) msg.obj;
					listBatchDtos = sugerBatchList;
					calendarAdapter.changeData(sugerBatchList);
				}else{
					Alert.show(SugerBatchInputActivity.this,
							msg.obj.toString());
				}
			return false;
		}
	});

	/**
	 * Also receives clicks from the popup's time row, value row and close button, which onPopup
	 * registers with this activity.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.tvRests:
			// Disabled before the check so repeated taps cannot send twice; it is enabled again in
			// the else branch or by submitHandler.
			tvRests.setEnabled(false);
			if(batchListDto.getList().size()>0){
				initAnimation();
				submitSugerData();
			}else{
				tvRests.setEnabled(true);
				Alert.show(SugerBatchInputActivity.this,
						"请录入血糖");
			}
			break;
		// Focuses the popup's input field and opens the keyboard for it.
		case R.id.relativeLyaout2:

			sugerText.requestFocus();
			open(sugerText);

			break;
		// Hides the keyboard before showing the time picker; the picked time is shortened to hours
		// and minutes and shown in the popup.
		case R.id.relativeLyaout1:
			hideInput();
			InputMethodManager input = (InputMethodManager) getApplicationContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			input.hideSoftInputFromWindow(sugerText.getWindowToken(), 0);
			SugerMonthDayMmPopup tp = new SugerMonthDayMmPopup(this,
					new MyInfoBasePopup.Change() {

						@Override
						public void change(int flag, String obj, int arg1) {

							substringTime = obj.substring(0,
									obj.lastIndexOf(":"));

							sugerbatch_time.setText(substringTime);
						}
					});
			tp.show(findViewById(R.id.sugerbatch_titile));

			break;
		case R.id.sugerbatch_disms:
			popupWindow.dismiss();
			break;
		// The choice is read by position: substring(0,4) is the year and substring(5,7) the
		// two-digit month. parseInt drops a leading zero for cal and the label, while the raw two
		// digits stay in both task keys. The readings, the calendar and the statistics are all
		// reloaded for that month.
		case R.id.sugerbatch_time_layout:
			hideInput();
			SugerYearMonthPopup sugerPopup = new SugerYearMonthPopup(this,
					new MyInfoBasePopup.Change() {
						@Override
						public void change(int flag, String obj,
								int arg1) {
							eTime = obj;
							popupYear = Integer.parseInt(eTime.substring(0, 4));
							System.out.println("popupYear:"+popupYear);
							int month = Integer
									.parseInt(eTime.substring(5, 7));
							GuiceContainer.get(TaskManager.class).submit(
									new SugerBatchSelectTask(
											batchListHandler), GuiceContainer.get(Configure.class).getUserId(),
									popupYear + "-"
											+ eTime.substring(5, 7));
							String[] calendars2 = com.jalvovo.bloodsugar.ui.input.suger.date.Calendar.cal(
									popupYear, month);

							sugerbatch_time_month.setText(month + "月");
							calendarAdapter.changeData(calendars2,
									month, "" + popupYear);
							suger_GridView.setAdapter(calendarAdapter);
							onLoadMonthData(popupYear + "-" + eTime.substring(5, 7));
						}
					});
			// A previous choice is passed so the picker opens on it; on the first open there is
			// none and null is passed.
			if (StringUtils.isNotEmpty(eTime)) {
				sugerPopup.show(findViewById(R.id.suger_gview), eTime);
			} else {
				sugerPopup.show(findViewById(R.id.suger_gview),null);
			}

			break;
		default:
			break;
		}
	}
	
	/**
	 * Re-enabling save and stopping the animation happen before the branch, so both success and
	 * failure restore the button. Success closes the screen.
	 */
	private Handler submitHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			tvRests.setEnabled(true);
			stopAnimation();
			if(msg.what == 1){
				Alert.show(SugerBatchInputActivity.this,
						"血糖录入成功");
				finish();
			}else{
				Alert.show(SugerBatchInputActivity.this,
						msg.obj.toString());
			}
			return false;
		}
	});
	
	/**
	 * Sends the whole list, which starts from the server rows of the month and includes every
	 * accepted popup entry.
	 */
	private void submitSugerData() {
		GuiceContainer.get(TaskManager.class).submit(
				new SugerBatchAddTask(submitHandler), batchListDto);
	}

	/**
	 * Each call inflates a new popup and re-points sugerbatch_time, suger_hint and sugerText at
	 * its views, so onClick and onBijiao act on the popup that is open. type is the entry flag
	 * used for coloring, and yearMonthDay is the date part that goes into the entry time.
	 */
	private void onPopup(final TextView textView, final String type, final String yearMonthDay) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.sugerbatch_popup, null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText("记录血糖");
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, false);
		// Focusable so the EditText inside the popup can take keyboard input.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置PopupWindow弹出窗体的位置
		popupWindow.showAtLocation(cardsuger_magnificent, Gravity.CENTER, 0,
				-1);
		view.findViewById(R.id.relativeLyaout1).setOnClickListener(this);
		sugerbatch_time = (TextView) view.findViewById(R.id.sugerTime);
		suger_hint = (TextView) view.findViewById(R.id.suger_hint);
		view.findViewById(R.id.relativeLyaout2).setOnClickListener(this);
		view.findViewById(R.id.sugerbatch_disms).setOnClickListener(this);
		sugerText = (EditText) view.findViewById(R.id.sugerText);
		
		// 限制一位小数并按理想范围着色
		sugerText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String string = sugerText.getText().toString();
				if (!"".equals(string) && string != null) {

					if (s.toString().contains(".")) {

						// Counts the digits after the point: for "5.67", 4 - 1 - 1 = 2, which is
						// more than 1, so the text is cut to indexOf + 2 = 3 chars, "5.6".
						if (s.length() - 1 - s.toString().indexOf(".") > 1) {
							s = s.toString().subSequence(0,
									s.toString().indexOf(".") + 2);
							sugerText.setText(s);
							sugerText.setSelection(s.length());
						}

					}
					// A lone "." becomes "0." with the cursor after the point.
					if (s.toString().trim().substring(0).equals(".")) {
						s = "0" + s;
						sugerText.setText(s);
						sugerText.setSelection(2);
					}
					// A leading zero followed by a digit is cut back to "0", so "07" becomes "0";
					// "0.5" passes through to parsing.
					if (s.toString().startsWith("0")
							&& s.toString().trim().length() > 1) {
						if (!s.toString().substring(1, 2).equals(".")) {
							sugerText.setText(s.subSequence(0, 1));
							sugerText.setSelection(1);
						} else {
							// All six bounds are parsed on each keystroke. If any parse fails, for
							// example while the ranges are still null, coloring is skipped and
							// hight, low and noraml keep their earlier values.
							try {
								double sugerText1 = Double
										.parseDouble(string);
								beforehight1 = Double
										.parseDouble(beforehight);
								beforelow1 = Double.parseDouble(beforelow);
								afterhight1 = Double
										.parseDouble(afterhight);
								afterlow1 = Double.parseDouble(afterlow);

								sleephight1 = Double
										.parseDouble(sleephight);
								sleeplow1 = Double.parseDouble(sleeplow);
								Logger.i("type:", type);
								onBijiao(sugerText1, type);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} else {
						try {
							double sugerText1 = Double.parseDouble(string);
							beforehight1 = Double.parseDouble(beforehight);
							beforelow1 = Double.parseDouble(beforelow);
							afterhight1 = Double.parseDouble(afterhight);
							afterlow1 = Double.parseDouble(afterlow);

							sleephight1 = Double.parseDouble(sleephight);
							sleeplow1 = Double.parseDouble(sleeplow);
							Logger.i("type:", type);
							onBijiao(sugerText1, type);

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				} else {
					// Empty text returns both views to the neutral color; the counter flags are
					// left as they were.
					sugerText.setTextColor(Color.parseColor("#505050"));
					suger_hint.setTextColor(Color.parseColor("#505050"));
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// A value is accepted only if the text is non-empty, the value lies in 2–34 inclusive and
		// a time has been picked. "0." parses to 0.0 and fails the range check.
		view.findViewById(R.id.sugerbatch_submit).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String sugerText2 = sugerText.getText().toString();
						if(StringUtils.isNotEmpty(sugerText2)){
							double suger = Double.parseDouble(sugerText2);
							if(suger >= 2 && suger <= 34){
								if (StringUtils.isNotEmpty(substringTime)) {

									//每次将最新录入的数据存入，以最新为准
									for (int i = 0; i < listBatchDtos.size(); i++) {
										// Matches an existing entry by slot flag and by the first
										// 10 chars of its entry time, which must equal
										// yearMonthDay; its count is backed out before it is
										// removed.
										if (batchDto.getBsEntryFlag().equals(
												listBatchDtos.get(i).getBsEntryFlag())
												&& yearMonthDay.equals(listBatchDtos
														.get(i).getBsEntryTime()
														.substring(0, 10))) {
											uncountReading(listBatchDtos.get(i));
											listBatchDtos.remove(i);
										}
									}
									popupWindow.dismiss();
									hideInput();
									textView.setText(sugerText.getText()
											.toString());
									batchDto.setBsValue(sugerText.getText().toString());
									// Every batch entry gets the same fixed auth id and entry type
									// "0".
									batchDto.setAppAuthId("100000");
									batchDto.setBsEntryType("0");
									// Entry time is the day plus the picked hours and minutes with
									// ":00" seconds appended.
									batchDto.setBsEntryTime(yearMonthDay+" "+substringTime.trim() + ":00");
									listBatchDtos.add(batchDto);
									batchListDto.setList(listBatchDtos);
	
									calendarAdapter.changeData(listBatchDtos);
	
									calendarAdapter.notifyDataSetChanged();
									// Clearing the time forces a fresh time pick before the next
									// entry.
									substringTime = "";
									// Adds the classification onBijiao made while typing, so the
									// chart reflects the new value without a server round trip.
									hightCount = hightCount + hight;
									lowCount = lowCount + low;
									sum = sum + noraml;
									setCircle();
								}else{
									Alert.show(SugerBatchInputActivity.this,
											"测量时间不能为空!");
								}
							}else{
								Alert.show(SugerBatchInputActivity.this,
										"血糖录入范围2-34mmol/L，请重新录入或及时就医!");
							}
						}else{
							Alert.show(SugerBatchInputActivity.this,
									"血糖值不能为空!");
						}
					}
				});

	}

	/**
	 * Classifies an old entry with the same bounds and flag groups as onBijiao and decrements the
	 * matching counter. For example, with low "4" and high "7", a value of 7 is not above 7, so
	 * sum drops. An unknown flag or a failed parse leaves the counts unchanged.
	 */
	private void uncountReading(SugerBatchDto old) {
		try {
			double value = Double.parseDouble(old.getBsValue());
			String type = old.getBsEntryFlag();
			double lowBound, highBound;
			if ("1".equals(type) || "3".equals(type) || "5".equals(type)) {
				lowBound = Double.parseDouble(beforelow);
				highBound = Double.parseDouble(beforehight);
			} else if ("2".equals(type) || "4".equals(type) || "6".equals(type)) {
				lowBound = Double.parseDouble(afterlow);
				highBound = Double.parseDouble(afterhight);
			} else if ("0".equals(type)) {
				lowBound = Double.parseDouble(sleeplow);
				highBound = Double.parseDouble(sleephight);
			} else {
				return;
			}
			if (value < lowBound) {
				lowCount--;
			} else if (value > highBound) {
				hightCount--;
			} else {
				sum--;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Flags 1, 3 and 5 use the before-meal bounds, 2, 4 and 6 the after-meal bounds, and 0 the
	 * bedtime bounds. Values equal to a bound count as normal. Any other flag gives the neutral
	 * color and zeroes all three markers.
	 */
	private void onBijiao(double suger, String sugerType) {

		if ("1".equals(sugerType) || "3".equals(sugerType) || "5".equals(sugerType)) {
			// 餐前血糖
			if (suger < beforelow1) {
				suger_hint.setTextColor(getResources().getColor(
						R.color.pressure_dbp_color_9));
				sugerText.setTextColor(getResources().getColor(
						R.color.pressure_dbp_color_9));
				low = 1;
				hight = 0;
				noraml =0;
			} else if (suger > beforehight1) {
				sugerText.setTextColor(Color.parseColor("#d71414"));
				suger_hint.setTextColor(Color.parseColor("#d71414"));
				hight =1;
				low = 0;
				noraml = 0;
			} else {
				sugerText.setTextColor(Color.parseColor("#449800"));
				suger_hint.setTextColor(Color.parseColor("#449800"));
				
				hight =0;
				low = 0;
				noraml = 1;
			}
		} else if ("2".equals(sugerType) || "4".equals(sugerType) || "6".equals(sugerType)) {
			// 餐后血糖
			if (suger < afterlow1) {
				sugerText.setTextColor(getResources().getColor(
						R.color.pressure_dbp_color_9));
				suger_hint.setTextColor(getResources().getColor(
						R.color.pressure_dbp_color_9));
				low = 1;
				hight = 0;
				noraml =0;
			} else if (suger > afterhight1) {
				sugerText.setTextColor(Color.parseColor("#d71414"));
				suger_hint.setTextColor(Color.parseColor("#d71414"));
				hight = 1;
				low = 0;
				noraml = 0;
			} else {
				sugerText.setTextColor(Color.parseColor("#449800"));
				suger_hint.setTextColor(Color.parseColor("#449800"));

				hight =0;
				low = 0;
				noraml = 1;
			}
		}  else if ("0".equals(sugerType)) {
			// 睡前血糖
			if (suger < sleeplow1) {
				sugerText.setTextColor(getResources().getColor(
						R.color.pressure_dbp_color_9));
				suger_hint.setTextColor(getResources().getColor(
						R.color.pressure_dbp_color_9));
				hight = 0;
				low = 1;
				noraml = 0;
			} else if (suger > sleephight1) {
				sugerText.setTextColor(Color.parseColor("#d71414"));
				suger_hint.setTextColor(Color.parseColor("#d71414"));
				hight =1;
				low = 0;
				noraml = 0;
			} else {
				sugerText.setTextColor(Color.parseColor("#449800"));
				suger_hint.setTextColor(Color.parseColor("#449800"));

				hight =0;
				low = 0;
				noraml = 1;
			}
		}else {
			sugerText.setTextColor(Color.parseColor("#505050"));
			suger_hint.setTextColor(Color.parseColor("#505050"));
			hight =0;
			low = 0;
			noraml = 0;
		}
	}


	/**
	 * Looks up the platform dimen "status_bar_height" by name and returns its pixel size, or 0
	 * when no such resource id exists.
	 */
	public int getStatusBarHeight() {
		int result = 0;
		int resourceId = getResources().getIdentifier("status_bar_height",
				"dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

}
