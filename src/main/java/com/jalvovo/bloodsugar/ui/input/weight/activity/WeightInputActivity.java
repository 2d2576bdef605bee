/*
 * Lets the user record a weight reading with a time and a remark, shows a live BMI as digits are
 * typed, and saves the entry through a background task. onCreate builds the views through init,
 * which also submits a profile lookup whose result arrives on handler2 and supplies the height
 * used for BMI. Save checks the value against 2.5–300 and submits WeightSaveTask, and handler1
 * receives its result, re-enables the button and finishes the screen. A sliding drawer holds
 * shortcuts to other input screens; its open and close listeners keep isOpen current, so clicks
 * and the back key close the drawer first when it is open. A WEIGHT_FINISH broadcast closes the
 * screen; the receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.jalvovo.bloodsugar.ui.input.weight.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.manager.TaskManager;
import com.jalvovo.bloodsugar.rpc.dto.UserProfile;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.input.weight.BleWeightMainActivity;
import com.jalvovo.bloodsugar.ui.input.weight.asynctask.WeightSaveTask;
import com.jalvovo.bloodsugar.ui.myinfo.asynctask.FindUserProfileTask;
import com.jalvovo.bloodsugar.ui.myinfo.popup.MonthDayMmPopup;
import com.jalvovo.bloodsugar.ui.myinfo.popup.MyInfoBasePopup;
import com.jalvovo.bloodsugar.utils.AbDateUtil;
import com.jalvovo.bloodsugar.view.ContainsEmojiEditText;
import com.jalvovo.bloodsugar.view.dialog.Alert;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 类名: WeightInputActivity <br/>
 * 包名: com.jalvovo.bloodsugar.ui.input.weight.activity <br/>
 */
public class WeightInputActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Broadcast action that finishes any live instance of this screen through finishReceiver.
	 */
	public static String WEIGHT_FINISH = "com.jalvovo.weight.input.finish";
	/**
	 * Time sent with the save, formatted "yyyy-MM-dd HH:mm" at startup and replaced by the popup's
	 * result when the user picks another time.
	 */
	private String selectTime;
	private TextView tvRests, weightTime, weightbmi;
	private EditText weightText;
	/* 抽屉view*/
	SlidingDrawer slidingdrawer;
	private ContainsEmojiEditText weight_rank;

	/**
	 * True between the drawer's opened and closed callbacks; click handlers and onKeyDown read it
	 * to close the drawer instead of acting.
	 */
	boolean isOpen;

	BluetoothAdapter mBtAdapter;
	/**
	 * Read from the "main_input" extra with default 0; when it is 1, a successful save also
	 * broadcasts "main_input".
	 */
	int mainInput;  //判断主界面跳入
	/**
	 * Set by handler2 once the profile lookup succeeds; until then the text watcher computes no
	 * BMI.
	 */
	private UserProfile userProfile;
	private int isBindBle = 0;

	/**
	 * Receives WeightSaveTask's result on the main thread. what 1 means success: result code 20 is
	 * set, the screen finishes and a success alert is shown; otherwise msg.obj is shown as the
	 * error. The button is re-enabled and the animation stopped in both cases, undoing what
	 * onClick set up.
	 */
	private Handler handler1 = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			tvRests.setEnabled(true);
			// 关闭动画
			stopAnimation();
			if (msg.what == 1) {
				setResult(20);
				finish();
				// finish() only schedules teardown, so the activity can still send this broadcast
				// afterwards.
				if(mainInput==1){
					Intent intent=new Intent();
					intent.setAction("main_input");
					sendBroadcast(intent);
				}
				Alert.show(WeightInputActivity.this, "体重录入成功");
			} else {
				Alert.show(WeightInputActivity.this, msg.obj.toString());
			}
			return false;
		}

	});

	private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Intents without an action are ignored, so equals is only called on a non-null
			// string.
			if (action == null) {
				return;
			}
			if (action.equals(WEIGHT_FINISH)) {
				finish();
			}
		}
	};

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weight_layout);
		init();
		mainInput = this.getIntent().getIntExtra("main_input", 0);
		IntentFilter finishFilter = new IntentFilter();
		finishFilter.addAction(WEIGHT_FINISH);
		// Paired with unregisterReceiver in onDestroy; without the registration, that call would
		// throw IllegalArgumentException.
		registerReceiver(finishReceiver, finishFilter);
	}

	/**
	 * Receives the profile lookup result: on what 1 msg.obj is cast to UserProfile and kept for
	 * BMI, otherwise msg.obj is shown as an error. The lookup is asynchronous, so weights typed
	 * before it returns get no BMI.
	 */
	private Handler handler2=new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 1) {
				if(msg.what==1){
					userProfile= (com.jalvovo.bloodsugar.rpc.dto.UserProfile) msg.obj;
				}else{
					Alert.show(WeightInputActivity.this, msg.obj.toString());
				}
			} else {
				Alert.show(WeightInputActivity.this, msg.obj.toString());
			}
			return false;
		}
	});

	private void init() {
		// The "bind" extra is parsed through its string form, so an Integer or a numeric String
		// both give the int.
		isBindBle = Integer.parseInt(getIntent().getSerializableExtra("bind").toString());
		TaskManager taskManager = GuiceContainer.get(TaskManager.class);
		taskManager.submit(new FindUserProfileTask(handler2));
		findViewById(R.id.btnBack).setOnClickListener(this);
		TextView titleback_text = (TextView) findViewById(R.id.titleback_text);
		titleback_text.setTextColor(Color.parseColor("#79be34"));
		TextView mTitle = (TextView) findViewById(R.id.mTitle);
		mTitle.setText("记录体重");
		tvRests = (TextView) findViewById(R.id.tvRests);
		tvRests.setVisibility(View.VISIBLE);
		tvRests.setText("保存");
		tvRests.setOnClickListener(this);
		tvRests.setTextColor(Color.parseColor("#79be34"));
		ImageView img = (ImageView) findViewById(R.id.titleback_img);
		img.setImageResource(R.drawable.weight_back);
		findViewById(R.id.weight_relative1).setOnClickListener(this);
		weightTime = (TextView) findViewById(R.id.weightTime);
		// 获取系统时间
		long time = System.currentTimeMillis();
		SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm");
		// selectTime keeps the full date for saving, while the label shows only the time of day
		// after a fixed prefix.
		selectTime = mSimpleDateFormat.format(time);
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
		String date = formatter.format(time);
		weightTime.setText("今天" + " " + date);
		findViewById(R.id.weight_layout).setOnClickListener(this);
		weightbmi = (TextView) findViewById(R.id.weightbmi);
		weightText = (EditText) findViewById(R.id.weighttext);
		weight_rank = (ContainsEmojiEditText) findViewById(R.id.weight_rank);
		// Calling setText inside onTextChanged re-enters this listener with the corrected text, so
		// each normalising step runs again on the new value.
		weightText.addTextChangedListener(new TextWatcher() {
			private double height;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (!"".equals(weightText.getText().toString())) {
					if (s.toString().contains(".")) {
						// Keeps at most one digit after the dot: for "72.45" the dot is at index 2
						// and 5-1-2 = 2 > 1, so the text is cut to subSequence(0, 4) = "72.4".
						if (s.length() - 1 - s.toString().indexOf(".") > 1) {
							s = s.toString().subSequence(0,
									s.toString().indexOf(".") + 2);
							weightText.setText(s);
							weightText.setSelection(s.length());
						}
					}
					// A lone "." becomes "0." with the cursor placed after the dot.
					if (s.toString().trim().substring(0).equals(".")) {
						s = "0" + s;
						weightText.setText(s);
						weightText.setSelection(2);
					}
					// A leading zero must be followed by a dot: "05" is cut back to "0", while
					// "0.5" passes.
					if (s.toString().startsWith("0")
							&& s.toString().trim().length() > 1) {
						if (!s.toString().substring(1, 2).equals(".")) {
							weightText.setText(s.subSequence(0, 1));
							weightText.setSelection(1);
						}
					} else if (weightText.getText().toString().indexOf(".") != 0) {
						// Locale.US symbols make the formatter emit "." so Double.parseDouble can
						// read the result back whatever the device locale.
						DecimalFormat df = new DecimalFormat("###.0", new DecimalFormatSymbols(Locale.US));
						double weight = Double.parseDouble(weightText.getText()
								.toString());
						if (userProfile != null) {
							if (!"".equals(userProfile.getHeight())
									&& userProfile.getHeight() != null) {
								height = Double
										.parseDouble(userProfile.getHeight());
							}
							// A zero or negative height, including the field's default of 0 before
							// any height is read, clears the BMI instead of dividing by zero.
							if (height <= 0) {
								weightbmi.setText("");
								return;
							}
							double a = height / 100;
							String bmi = df.format(weight / (a * a));
							double bmi1 = Double.parseDouble(bmi);
							Typeface typeFace = Typeface.createFromAsset(getAssets(),"CONTEXT ULTRA CONDENSED SSI ULTRA CONDENSED_0.TTF");
							weightbmi.setTypeface(typeFace);
							weightbmi.setText(bmi1 + "");
							// Three colour bands: 18.5 up to under 24, 24 and above, and below
							// 18.5.
							if (bmi1 < 24 && bmi1 >= 18.5) {
								weightbmi.setTextColor(Color
										.parseColor("#449800"));
							} else if (bmi1 >= 24) {
								weightbmi.setTextColor(Color
										.parseColor("#d71414"));
							} else {
								weightbmi.setTextColor(Color
										.parseColor("#5aa8f1"));
							}
						}
					}
				} else {
					// An emptied field clears the BMI so a stale value is not sent with the next
					// save.
					weightbmi.setText("");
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
		initSlidingDraw();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btnBack:// 返回
			finish();
			break;
		case R.id.tvRests:
			// Disabled until a result arrives or validation fails, so repeated taps cannot submit
			// twice.
			tvRests.setEnabled(false);
			String weight = weightText.getText().toString();
			// BMI is read from the label, so it is whatever the watcher last displayed and is
			// empty when no height was known.
			String bmi = weightbmi.getText().toString();
			if ("".equals(weight)) {
				Alert.show(WeightInputActivity.this, "请录入体重值");
				tvRests.setEnabled(true);
				return;
			}else{
				Double weightVal = Double.parseDouble(weight);
				// Inclusive range: 2.5 and 300 are accepted, while 2.4 or 300.1 show the range
				// alert and re-enable the button.
				if(weightVal>=2.5&&weightVal<=300){
					// 开启动画
					initAnimation();
					// 开启录入线程
					TaskManager taskManager = GuiceContainer
							.get(TaskManager.class);
					// Arguments in order: user id, time, weight, BMI, the literal "1", the remark
					// text, and "100000".
					taskManager.submit(new WeightSaveTask(handler1),
							GuiceContainer.get(Configure.class).getUserId(),
							selectTime, weight, bmi, "1",
							weight_rank.getText().toString(), "100000");
				}else{
					Alert.show(WeightInputActivity.this, "体重录入范围2.5-300kg，请重新填写！");
					tvRests.setEnabled(true);
					return;
				}
			}
			break;
		case R.id.weight_relative1: {
			// With the drawer open, a tap only closes it without animation; a second tap opens the
			// time picker.
			if (isOpen) {
				slidingdrawer.close();
				break;
			}
			MonthDayMmPopup mm = new MonthDayMmPopup(
					WeightInputActivity.this,
					new MyInfoBasePopup.Change() {

						@Override
						public void change(int type, String result, int position) {
							// The popup's result string becomes the saved time, and the label is
							// reformatted by AbDateUtil with "MM-dd".
							selectTime = result;
							weightTime.setText("");
							weightTime.setText(AbDateUtil
									.formatDateStr2Desc1(result, "MM-dd"));
						}
					});
			mm.setFlagCheck(true);
			mm.show(findViewById(R.id.weight_linearlayout));
		}
			break;
		case R.id.weight_relative2: {// 数值
			if (isOpen) {
				slidingdrawer.animateClose();
				break;
			}
			weightText.requestFocus();
			open(weightText);
		}
			break;
		case R.id.remark_relative: {// 备注
			if (isOpen) {
				slidingdrawer.animateClose();
				break;
			}
			weight_rank.requestFocus();
			open(weight_rank);
		}
			break;
		case R.id.weight_layout:
			hideInput();

			break;
		case R.id.weight_linearlayout:
			hideInput();
			if (isOpen) {
				slidingdrawer.animateClose();
			}
			break;
		case R.id.input_more1: //切换血糖录入
			Intent intent=new Intent("suger");
			sendBroadcast(intent);
			finish();
			break;
		case R.id.input_more2: //切换体重录入
			// Looked up on each tap; null means the device has no Bluetooth adapter.
			mBtAdapter = BluetoothAdapter.getDefaultAdapter();
			if(mBtAdapter == null){
				//提示系统蓝牙不可用
				Toast.makeText(WeightInputActivity.this,
						"当前设备不支持蓝牙", Toast.LENGTH_SHORT).show();
				break;
			}else{
				//检查蓝牙是否可用
				if(isLyEnable()){
					Intent weightIntent = new Intent();
					weightIntent.setClass(WeightInputActivity.this, BleWeightMainActivity.class);
					startActivity(weightIntent);
				}
			}
			// Runs whether or not the scale screen started, but not when the adapter is missing,
			// since that branch breaks out earlier.
			slidingdrawer.animateClose();
			break;
		case R.id.input_more3:
			break;
		case R.id.input_more4:
			break;
		default:
			break;
		}
	}

	private void setTextStyle(View view) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(finishReceiver);
	}

	/**
	 * 抽屉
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
		findViewById(R.id.input_more1).setOnClickListener(this);
		findViewById(R.id.input_more2).setOnClickListener(this);
		findViewById(R.id.input_more3).setVisibility(View.GONE);
		findViewById(R.id.input_more4).setVisibility(View.GONE);
		// translationY is in pixels, so this moves suger_icon down by 450 px.
		findViewById(R.id.suger_icon).setTranslationY(450.0F);
		findViewById(R.id.weight_relative2).setOnClickListener(this);
		findViewById(R.id.remark_relative).setOnClickListener(this);
		findViewById(R.id.weight_linearlayout).setOnClickListener(this);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with the drawer open closes it and returns false, so the activity stays; otherwise
		// the default back handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && isOpen) {
			slidingdrawer.close();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
/*  检查蓝牙是否可用                        */
	private boolean isLyEnable(){
		boolean m = false;
		if(mBtAdapter == null){
			Alert.show(WeightInputActivity.this, "当前设备不支持蓝牙");
		}else{
			if(!mBtAdapter.isEnabled()){
				Intent mIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivity(mIntent);
			}else{
				m =  true;
			}
		}
		return m;
	}
}
