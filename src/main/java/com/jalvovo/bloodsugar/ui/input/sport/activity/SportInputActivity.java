/*
 * Collects one exercise entry (intensity, start date, duration and an optional note), submits it
 * as a background SportTask and closes on success. The intensity popup sets an hourly calorie rate
 * and the duration popup multiplies it out. Either order gives a correct total because both
 * callbacks share kcal, inputSportTime, changeKcal and lastTime and each recomputes. A sliding
 * drawer offers a Bluetooth entry path; while it is open, taps on most rows only close it, tracked
 * through isOpen. Saving validates the fields, disables the save button, and the reply handler
 * re-enables it.
 */
package com.jalvovo.bloodsugar.ui.input.sport.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.manager.TaskManager;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.input.sport.asynctask.SportTask;
import com.jalvovo.bloodsugar.ui.input.sport.popup.SportMmPopup;
import com.jalvovo.bloodsugar.ui.myinfo.popup.MonthDayMmPopup;
import com.jalvovo.bloodsugar.ui.myinfo.popup.MyInfoBasePopup;
import com.jalvovo.bloodsugar.ui.myinfo.popup.SportTypePopup;
import com.jalvovo.bloodsugar.utils.AbDateUtil;
import com.jalvovo.bloodsugar.utils.StringUtils;
import com.jalvovo.bloodsugar.view.ContainsEmojiEditText;
import com.jalvovo.bloodsugar.view.dialog.Alert;

/**
 * 记录运动
 */
public class SportInputActivity extends BaseActivity implements
		View.OnClickListener {
	/** 常见运动类型rank */
	public final static String[] sport = { "低强度运动", "轻中强度运动", "中强度运动", "高强度运动" };
	/**
	 * Hourly calorie rate for the chosen intensity; it stays 0 until a type is picked, which is
	 * how the save check detects that no type was chosen.
	 */
	private int kcal = 0;
	/**
	 * Index last chosen in the type popup; -1 means none, and it is passed back to the popup each
	 * time it is shown.
	 */
	private int sportIndex = -1;
	/**
	 * Total calories for the entered duration, computed as kcal * hours + kcal * minutes / 60 and
	 * sent as text on save.
	 */
	private int changeKcal;
	/**
	 * Raw value returned by the date popup; the visible label is a reformatted copy, but this raw
	 * value is what gets submitted.
	 */
	private String selectTime;
	/**
	 * Last raw "hours:minutes" text from the duration popup, kept so that picking a type
	 * afterwards can redo the calorie math.
	 */
	private String inputSportTime;
	/**
	 * Value of the "main_input" extra; 1 makes a successful save also send a "main_input"
	 * broadcast.
	 */
	int mainInput;
	private BluetoothAdapter mBtAdapter = BluetoothAdapter.getDefaultAdapter();

	private TextView sportType, sportKcal, lasttimeText, sportstarttime;
	private ContainsEmojiEditText sport_rank;
	private SportTypePopup stPopup;
	private LinearLayout sport_layout;
	private TextView tvRests;

	/**
	 * Duration sent to the task as "hours.minutes" with minutes padded to two digits, e.g. 1 hour
	 * 5 minutes becomes "1.05".
	 */
	private String lastTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sport_layout);
		mainInput = getIntent().getIntExtra("main_input", 0);
		init();
	}

	private void init() {
		findViewById(R.id.btnBack).setOnClickListener(this);
		TextView titleback_text = (TextView) findViewById(R.id.titleback_text);
		titleback_text.setTextColor(Color.parseColor("#36adff"));
		TextView mTitle = (TextView) findViewById(R.id.mTitle);
		mTitle.setText("记录运动");

		tvRests = (TextView) findViewById(R.id.tvRests);
		tvRests.setVisibility(View.VISIBLE);
		tvRests.setText("保存");
		tvRests.setOnClickListener(this);
		tvRests.setTextColor(Color.parseColor("#36adff"));
		ImageView titleback_img = (ImageView) findViewById(R.id.titleback_img);
		titleback_img.setImageResource(R.drawable.sport_back);

		findViewById(R.id.sport_layout1).setOnClickListener(this);
		sportType = (TextView) findViewById(R.id.sportType);
		sportKcal = (TextView) findViewById(R.id.sportKcal);
		sport_rank = (ContainsEmojiEditText) findViewById(R.id.sport_rank);
		lasttimeText = (TextView) findViewById(R.id.lasttimeText);

		sport_layout = (LinearLayout) findViewById(R.id.sport_layout);
		sport_layout.setOnClickListener(this);

		sportstarttime = (TextView) findViewById(R.id.sportstarttime);
		findViewById(R.id.sport_layout3).setOnClickListener(this);
		findViewById(R.id.sport_starttimelayout).setOnClickListener(this);
		stPopup = new SportTypePopup(this, handler);

		initSlidingDraw();
	}

	/**
	 * Handles every click on the screen; rows that open a popup first check isOpen and, if the
	 * drawer is open, only close it, so one tap never does both.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sport_layout_view:
			hideInput();
			if (isOpen) {
				slidingdrawer.animateClose();
			}
			break;
		case R.id.sport_layout:
			hideInput();
			if (isOpen) {
				slidingdrawer.animateClose();
			}
			break;
		case R.id.input_more2:
			/*
			 * 蓝牙登入
			 */
			BluetoothAdapter mBtAdapter = BluetoothAdapter.getDefaultAdapter();
			// A null adapter means the device has no Bluetooth; if it exists but is switched off,
			// the enable request starts and the method returns without closing the drawer.
			if (mBtAdapter == null) {
				// Device does not support Bluetooth
				Toast.makeText(SportInputActivity.this, "当前设备不支持蓝牙", 0).show();
				break;
			} else if (!mBtAdapter.isEnabled()) {
				Intent mIntent = new Intent(
						BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(mIntent, -1);
				return;
			} else {
				if (!sysEnabled()) { // 4.3 以下 ble无法绑定
					Toast.makeText(SportInputActivity.this,
							getString(R.string.urine_ble_version_not), 0)
							.show();
				} else {
					Intent sportIntent = new Intent();
					sportIntent.setClass(SportInputActivity.this,
							BleSportMainActivity.class);
					startActivity(sportIntent);
				}
			}
			// Reached after the version toast or after starting the Bluetooth screen, so the
			// drawer closes in both cases.
			slidingdrawer.animateClose();
			break;

		case R.id.btnBack:
			finish();
			break;
		case R.id.sport_layout1:// 运动类型
			if (isOpen) {
				slidingdrawer.animateClose();
			} else {
				stPopup.show(sportIndex);
			}
			break;
		case R.id.remark_relative:// 备注
			if (isOpen) {
				slidingdrawer.animateClose();
			} else {
				sport_rank.requestFocus();
				open(sport_rank);
			}
			break;
		case R.id.tvRests:// 提交运动
			// Disabled to block double submission; each validation failure below re-enables it,
			// and otherwise handler2 does when the task replies.
			tvRests.setEnabled(false);
			String sportString = sportType.getText().toString();
			// Maps the displayed type label to the code "1" to "4"; a label matching none of the
			// four leaves the code empty.
			String sport = "";
			if ("低强度运动".equals(sportString)) {
				sport = "1";
			} else if ("轻中强度运动".equals(sportString)) {
				sport = "2";
			} else if ("中强度运动".equals(sportString)) {
				sport = "3";
			} else if ("高强度运动".equals(sportString)) {
				sport = "4";
			}
			// Checks run in the order type, start time, duration, and only the first missing field
			// is reported.
			if (kcal == 0) {
				Alert.show(this, "请选择运动类型");
				tvRests.setEnabled(true);
				break;
			}
			if (!StringUtils.isNotEmpty(sportstarttime.getText().toString())) {
				Alert.show(this, "请选择运动开始时间");
				tvRests.setEnabled(true);
				break;
			}
			if (!StringUtils.isNotEmpty(lasttimeText.getText().toString())) {
				Alert.show(this, "请选择运动持续时间");
				tvRests.setEnabled(true);
				break;
			}
			initAnimation();
			// Task arguments in order: user id, type code, raw start value, total calories, padded
			// duration, note text, and a fixed trailing value.
			GuiceContainer
					.get(TaskManager.class)
					.submit(new SportTask(handler2),
							new String[] {
									GuiceContainer.get(Configure.class)
											.getUserId(), sport, selectTime,
									changeKcal + "", lastTime,
									sport_rank.getText().toString(), "100000" });
			break;
		case R.id.sport_starttimelayout:// 开始时间

			if (isOpen) {
				slidingdrawer.animateClose();
			} else {
				hideInput();
				MonthDayMmPopup mm2 = new MonthDayMmPopup(
						SportInputActivity.this,
						new MyInfoBasePopup.Change() {
							@Override
							public void change(int flag, String obj, int arg1) {
								// Keeps the raw popup value for submission; only the label is
								// reformatted to month-day.
								selectTime = obj;
								sportstarttime.setText("");
								sportstarttime.setText(AbDateUtil
										.formatDateStr2Desc1(obj, "MM-dd"));
							}
						});
				mm2.setFlagCheck(true);
				mm2.show(sport_layout);
			}
			break;
		case R.id.sport_layout3:// 运动时间
			if (isOpen) {
				slidingdrawer.animateClose();
			} else {
				hideInput();
				SportMmPopup mm3 = new SportMmPopup(this,
						new MyInfoBasePopup.Change() {
							@Override
							public void change(int flag, String obj, int arg1) {
								inputSportTime = obj;
								// Expects "hours:minutes" from the popup, splitting into the hour
								// at index 0 and the minutes at index 1.
								String[] split = obj.split(":");
								String hourText;
								String minText;
								// When the hour part is "0", one is added to the minutes, so "0:4"
								// becomes 0 hours 5 minutes; any other hour keeps the minutes
								// unchanged.
								if ("0".equals(split[0])) {
									lasttimeText.setText(split[0]
											+ "小时"
											+ (Integer.parseInt(split[1]) + 1)
											+ "分钟");
									hourText = split[0];
									minText = "" + (Integer.parseInt(split[1]) + 1);
								} else {
									lasttimeText.setText(split[0] + "小时"
											+ split[1] + "分钟");
									hourText = split[0];
									minText = split[1];
								}
								int hour = Integer.parseInt(hourText);
								double min = Double.parseDouble(minText);

								min = min / 60;
								// Example: rate 400 with "1:30" gives 400 * 1 + 400 * 0.5 = 600;
								// rate 200 with "0:4" gives 200 * 5 / 60 = 16.67, truncated to 16.
								changeKcal = (int) (kcal * hour + kcal * min);
								// Pads single-digit minutes so "1:5" yields "1.05" rather than
								// "1.5".
								if(Double.parseDouble(minText)<10){
									lastTime = hourText + ".0"
											+ minText ;
								}else{
									lastTime = hourText + "."
											+ minText ;
								}
								sportKcal.setText(changeKcal + "Kcal");
								// The font is loaded from assets on every change and applied to
								// the total label.
								Typeface fontFace = Typeface
										.createFromAsset(
												SportInputActivity.this
														.getAssets(),
												"CONTEXT ULTRA CONDENSED SSI ULTRA CONDENSED_0.TTF");
								sportKcal.setTypeface(fontFace);
							}
						});
				mm3.show(sport_layout);
			}
			break;
		}
	}

	/**
	 * Receives the SportTask result; what == 1 means success, and any other value carries a
	 * message in obj that is shown to the user.
	 */
	private Handler handler2 = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Re-enabled for every reply so that a failed save can be retried.
			tvRests.setEnabled(true);

			stopAnimation();
			if (msg.what == 1) {
				if (msg.what == 1) {
					// The broadcast is sent only when the screen was opened with main_input 1,
					// before the success alert and finish.
					if (mainInput == 1) {
						Intent intent = new Intent();
						intent.setAction("main_input");
						sendBroadcast(intent);
					}
					Alert.show(SportInputActivity.this, "运动录入成功");
					finish();
				} else {
					Alert.show(SportInputActivity.this, msg.obj.toString());
				}

			} else {
				Alert.show(SportInputActivity.this, msg.obj.toString());
			}
			return false;
		}
	});

	/**
	 * Callback from the type popup: arg1 is the chosen index and obj the label to show.
	 */
	private MyInfoBasePopup.Change handler = new MyInfoBasePopup.Change() {

		@Override
		public void change(int flag, String obj, int arg1) {
			sportIndex = arg1;
			// Indexes 0 to 3 map to hourly rates 200, 400, 600 and 1000; any other index leaves
			// kcal unchanged.
			if (sportIndex == 0) {
				kcal = 200;
			} else if (sportIndex == 1) {
				kcal = 400;
			} else if (sportIndex == 2) {
				kcal = 600;
			} else if (sportIndex == 3) {
				kcal = 1000;
			}
			sportType.setText(obj);
			// If a duration was already chosen, the same calculation as in the duration popup runs
			// again so the total follows the new rate; otherwise the total label is cleared.
			if (!"".equals(inputSportTime) && inputSportTime != null) {
				String[] split = inputSportTime.split(":");
				String hourText;
				String minText;
				if ("0".equals(split[0])) {
					lasttimeText.setText(split[0] + "小时"
							+ (Integer.parseInt(split[1]) + 1) + "分钟");
					hourText = split[0];
					minText = "" + (Integer.parseInt(split[1]) + 1);
				} else {
					lasttimeText.setText(split[0] + "小时" + split[1] + "分钟");
					hourText = split[0];
					minText = split[1];
				}
				int hour = Integer.parseInt(hourText);
				double min = Double.parseDouble(minText);
				min = min / 60;
				changeKcal = (int) (kcal * hour + kcal * min);
				if(Double.parseDouble(minText)<10){
					lastTime = hourText + ".0"
							+ minText ;
				}else{
					lastTime = hourText + "."
							+ minText ;
				}
				sportKcal.setText(changeKcal + "Kcal");
				Typeface fontFace = Typeface.createFromAsset(SportInputActivity.this.getAssets(),
						"CONTEXT ULTRA CONDENSED SSI ULTRA CONDENSED_0.TTF");
				sportKcal.setTypeface(fontFace);
			} else {
				sportKcal.setText("");
			}
		}
	};
	/**
	 * Together with isOpen below, it mirrors the drawer state through the listeners set in
	 * initSlidingDraw and is read by onClick and onKeyDown.
	 */
	SlidingDrawer slidingdrawer;
	boolean isOpen;

	/**
	 * Returns true on API level 18 and above.
	 */
	public boolean sysEnabled() {
		if (Build.VERSION.SDK_INT >= 18) {
			return true;
		}
		return false;
	}

	/**
	 * Registers drawer listeners that keep isOpen in step, hides three drawer entries so only
	 * input_more2 stays active, and routes the background area and note row to onClick.
	 */
	private void initSlidingDraw() {
		slidingdrawer = (SlidingDrawer) findViewById(R.id.slidingdrawer);
		slidingdrawer
				.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
					@Override
					public void onDrawerOpened() {
						isOpen = true;
					}
				});
		slidingdrawer
				.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
					@Override
					public void onDrawerClosed() {
						isOpen = false;
					}
				});

		findViewById(R.id.input_more1).setVisibility(View.GONE);
		findViewById(R.id.input_more2).setOnClickListener(this);
		findViewById(R.id.input_more3).setVisibility(View.GONE);
		findViewById(R.id.input_more4).setVisibility(View.GONE);
		findViewById(R.id.suger_icon).setTranslationY(450);

		findViewById(R.id.sport_layout_view).setOnClickListener(this);
		findViewById(R.id.remark_relative).setOnClickListener(this);
	}

	/**
	 * With the drawer open, Back closes it at once without animation and is consumed here instead
	 * of finishing the activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && isOpen) {
			slidingdrawer.close();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
