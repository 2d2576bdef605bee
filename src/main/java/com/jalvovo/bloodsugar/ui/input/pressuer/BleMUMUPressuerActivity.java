/*
 * Runs a Bluetooth LE blood-pressure measurement screen. The activity builds a ProxyBleManager
 * with itself as the data callback, starts a scan, and receives connection state, device info,
 * pressure values, results and errors through the IAnalysisData methods. Connection states are
 * passed through myHandler, and state 4 enables the start button. Starting a measurement sends the
 * start command, then polls for a result every 450 ms on resultPollTimer; a second timer,
 * checkTimer, sends battery commands every 2000 ms as a heartbeat. The flags isConnet,
 * measureStart and measureIng are shared by the callbacks and decide which of them act, and a
 * saved result goes to handler1.
 */
package com.jalvovo.bloodsugar.ui.input.pressuer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.dooland.health.ble.BatteryInfo;
import com.dooland.health.ble.DeviceInfo;
import com.dooland.health.ble.ProxyBleManager;
import com.dooland.health.ble.ResultInfo;
import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.manager.TaskManager;
import com.jalvovo.bloodsugar.rpc.dto.PressuerDto;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.input.pressuer.activity.InputSelectTypeActivity;
import com.jalvovo.bloodsugar.ui.input.pressuer.asynctask.InsertPressuerTask;
import com.jalvovo.bloodsugar.ui.input.pressuer.popup.ShowErrorPoup;
import com.jalvovo.bloodsugar.utils.Logger;
import com.jalvovo.bloodsugar.utils.ProgressBar;
import com.jalvovo.bloodsugar.view.GifView;
import com.jalvovo.bloodsugar.view.dialog.Alert;

import java.text.SimpleDateFormat;
import java.util.Timer;
import java.util.TimerTask;

public class BleMUMUPressuerActivity extends BaseActivity implements ProxyBleManager.IAnalysisData, View.OnClickListener {

	/**
	 * True only after connection state 3 arrives while isAppStart is set. It gates the heartbeat
	 * and decides whether pressure values and results are shown or the link is torn down.
	 */
	private boolean isConnet = false;
	/**
	 * Static, so it outlives this instance. It is set in onCreate and cleared by finish() or by
	 * onDestroy's fallback path.
	 */
	public static boolean isAppStart = false;

	private ProxyBleManager bleManager;

	private BatteryInfo batteryInfo;
	private DeviceInfo deviceInfo;
	/**
	 * Guards getStartOk so a second start request cannot create a second poll. It is cleared on a
	 * result, an error, getStopOk(true) or a disconnect.
	 */
	private boolean measureStart = false;
	/**
	 * Set once the first pressure value arrives; getErrorCode only reacts while it is true.
	 */
	private boolean measureIng = false;
	/**
	 * Owns the 450 ms result poll; stopTimer cancels it and sets it to null.
	 */
	private Timer resultPollTimer = null;
	public static final int MESSAGE_OK = 0;
	public static final int MESSAGE_STATE_CHANGE = 1;
	public static final int MESSAGE_TOAST = 5;


	private TextView start;
	private TextView mPressureH,mPressureL,mHrard;

	private Timer checkTimer;
	private TimerTask heartbeatTask;
	/**
	 * Time of the last battery reply, written by getBatteryInfo and compared with sendTime by the
	 * heartbeat.
	 */
	private long responseTime = 0;
	private long sendTime = 0;
	/**
	 * Counts consecutive late heartbeat ticks and is reset to 0 whenever a reply is in time.
	 */
	private int count = 0;
	private static final String SYSTEM_REASON = "reason";
	private GifView gifView;
	private TextView showText;
	private TextView mBtnSave;
	/**
	 * Set by ifFlag from the last result and sent with the save. It stays null until some range
	 * matches.
	 */
	private String exceptionFlag;
	/**
	 * Handles only ACTION_CLOSE_SYSTEM_DIALOGS broadcasts that carry a "reason" extra, and stops
	 * measuring and disconnects for them.
	 */
	private BroadcastReceiver mBtChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action != null
					&& action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(SYSTEM_REASON);
				if (reason != null) {
					stopConnet();
				}
			}
		}
	};

	/**
	 * Runs on the main thread, so connection states reported by getConnetState can touch views
	 * here.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_STATE_CHANGE:
				int state = msg.arg1;
				switch (state) {
				// State 0 clears connection and measuring, stops the result poll and hides the
				// animation.
				case 0:
					isConnet = false;
					if (isAppStart) {

					}
					measureStart = false;
					stopTimer();
					gifView.setVisibility(View.GONE);
					break;
				// State 1 actively drops the link and allows a new start.
				case 1:
					isConnet = false;
					bleManager.stopConnet();
					if (isAppStart) {
					}
					measureStart = false;
					break;
				case 2:
					isConnet = false;
					break;
				// State 3 counts as connected only while the activity is still open.
				case 3:
					if (isAppStart) {
						isConnet = true;
					}
					break;
				// State 4 is the only place that enables the start button, and it sends the device
				// command.
				case 4:
					Log.d("mg","gatt...");
					start.setClickable(true);
					start.setBackgroundResource(R.drawable.canhou_bt_yes);
					showText.setText("连接成功");
					changeUi();
					break;
				default:
					break;
				}
				break;
			case MESSAGE_OK:
				break;
			// Sent by the heartbeat after too many late replies. Zeroing both times lets a later
			// checkConnet begin with a difference of 0, which is under 2000.
			case MESSAGE_TOAST:
				sendTime = responseTime = 0;
				isConnet = false;
				bleManager.stopConnet();
				break;
			default:
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ble_pressuer_mumu_layout);
		findViewById(R.id.btnBack).setOnClickListener(this);
		((TextView)findViewById(R.id.mTitle)).setText("开始检测");
		start = (TextView) findViewById(R.id.start);
		start.setOnClickListener(this);
		start.setClickable(false);
		mPressureH = (TextView)findViewById(R.id.mPressureH);
		mPressureL = (TextView)findViewById(R.id.mPressureL);
		mHrard = (TextView) findViewById(R.id.mHrard);
		mBtnSave = (TextView)findViewById(R.id.mBtnSave);
		mBtnSave.setVisibility(View.GONE);
		mBtnSave.setOnClickListener(this);
		findViewById(R.id.data).setVisibility(View.GONE);
		gifView = (GifView) findViewById(R.id.gifView);
		gifView.setVisibility(View.GONE);
		showText = (TextView) findViewById(R.id.showText);
		isAppStart = true;

		// The receiver is registered 100 ms later, so finish() must tolerate it not being
		// registered yet.
		myHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!isFinishing()) initReceiver();
			}
		}, 100);

		// The manager is created before scanLeDevice, whose delayed task uses it.
		bleManager = new ProxyBleManager(this, this);
		scanLeDevice();

	}

	@Override
	protected void onResume() {
		super.onResume();
		bleManager.registerReceiver();
	}

	@Override
	protected void onPause() {
		super.onPause();
		bleManager.unRegisterReceiver();
	}

	/**
	 * Cleans up when the activity is closed on purpose. Clearing isAppStart here makes onDestroy
	 * skip its second cleanup.
	 */
	@Override
	public void finish() {
		super.finish();
		isAppStart = false;
		try {
			unregisterReceiver(mBtChangeReceiver);
		} catch (IllegalArgumentException e) {
			// 100 ms 内离开：接收器还没注册
		}
		stopTimer();
		stopConnet();
		bleManager.finish();
		bleManager.unBind();
	}

	private void stopTimer() {
		if (resultPollTimer != null) {
			resultPollTimer.cancel();
			resultPollTimer = null;
		}
	}

	@Override
	protected void onDestroy() {
		Log.e("mg", "ondestroy....");
		super.onDestroy();
		// This covers a destroy without finish(), for example by the system; after finish()
		// isAppStart is already false.
		if (isAppStart && !isFinishing()) {
			isAppStart = false;
			unregisterReceiver(mBtChangeReceiver);
			stopTimer();
			stopConnet();
			bleManager.finish();
			bleManager.unBind();
		}
	}

	private void initReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		registerReceiver(mBtChangeReceiver, filter);
	}

	/**
	 * The scan is only started when no link is up, and it begins 200 ms later on the handler.
	 */
	private void scanLeDevice() {
		if (!isConnet) {
			myHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					bleManager.scanLeDevice(true);// 开始扫描
				}
			}, 200);
		}

	}
	public void changeUi(){
		bleManager.sendDeviceCmd();
	}

	/**
	 * The timer is always stopped first, so checkTimer is null and a new TimerTask is built,
	 * because a java.util.TimerTask cannot be scheduled twice. The task hops to the UI thread, so
	 * count and sendTime are only changed there.
	 */
	private void checkConnet() {
		stopCheckTimer();
		count = 0;
		if (isConnet) {
			if (checkTimer == null) {
				heartbeatTask = new TimerTask() {
					@Override
					public void run() {
						runOnUiThread(new Runnable() {

							public void run() {
								// If the last reply came after the last send, the difference is at
								// most 0 and the heartbeat continues. With no reply since a send
								// at t, the next tick at t+2000 sees a difference of at least
								// 2000.
								if (sendTime - responseTime < 2000) {
									count = 0;
									bleManager.sendBatteryCmd();
									sendTime = System.currentTimeMillis();
								} else {
									// Late ticks with count 0 to 3 resend the command. On the
									// fifth consecutive late tick count is 4, and the timer is
									// cancelled and MESSAGE_TOAST drops the link.
									if (count > 3) {
										if (checkTimer != null) {
											checkTimer.cancel();
											checkTimer = null;
											heartbeatTask = null;
											myHandler
													.sendEmptyMessage(MESSAGE_TOAST);
										}
									} else {
										sendTime = System.currentTimeMillis();
										bleManager.sendBatteryCmd();
									}
									count++;
								}
							}
						});
					}
				};
				checkTimer = new Timer();
			}
			// The first beat fires after 10 ms, then one every 2000 ms.
			checkTimer.schedule(heartbeatTask, 10, 2000);
		}
	}

	/**
	 * Stops the poll and sends stop-measure before dropping the link, so the device gets the stop
	 * while still connected.
	 */
	private void stopConnet() {
		stopError();
		stopCheckTimer();
		bleManager.stopConnet();
	}

	private void stopCheckTimer() {
		if (checkTimer != null) {
			checkTimer.cancel();
			checkTimer = null;
		}
	}

	private void measureIng(int g_press_value) {
		showText.setText("正在检测");
	}

	private void stopError() {
		stopTimer();
		bleManager.sendStopMeasure();
	}

	/**
	 * Shows the result and makes the button read "重新检测", the text onClick checks to choose its
	 * restart path.
	 */
	private void measureOver(int g_hp_value,int g_lp_value,int g_hr_value) {
		showText.setText("测量完成");
		stopTimer();
		gifView.setVisibility(View.GONE);
		findViewById(R.id.data).setVisibility(View.VISIBLE);
		start.setClickable(true);
		start.setBackgroundResource(R.drawable.ic_ble_gay_button_bg);
		mBtnSave.setVisibility(View.VISIBLE);
		start.setText("重新检测");
		mPressureH.setText(g_hp_value+"");
		mPressureL.setText(g_lp_value+"");
		mHrard.setText(g_hr_value+"");
		// For example, 150/95 matches none of the earlier ranges and ends at the last one, so
		// exceptionFlag becomes "3".
		ifFlag(g_hp_value,g_lp_value);
	}

	public void measureStart() {
		getStartOk(true);
	}

	/**
	 * Sends stop only while connected and logs whether the send succeeded.
	 */
	public void measureStop() {
		if (isConnet) {
			boolean bool = bleManager.sendStopMeasure();
			Log.e("mg", "stop" + bool);
		}
	}

	/**
	 * Called by the device side and directly by measureStart(). Both run on the UI thread, where
	 * measureStart is tested and set.
	 */
	@Override
	public void getStartOk(final boolean bool) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!measureStart && bool) {
					measureStart = true;
					bleManager.sendStartMeasure();
					doStartMeasure();
				}
			}
		});
	}

	@Override
	public void getStopOk(final boolean bool) {
		Log.e("mg", "getStopOk   "+bool);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (bool) {
					stopTimer();
					measureStart = false;
				}
			}
		});
	}

	/**
	 * Stores the battery reply and records responseTime, which is the heartbeat's evidence that
	 * the link is alive.
	 */
	@Override
	public void getBatteryInfo(BatteryInfo info) {
		batteryInfo = info;
		responseTime = System.currentTimeMillis();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	/**
	 * Device IDs starting with "0280" only get the system time command, and only when
	 * isChinaTelecom returns true; the heartbeat is not started here for them. Every other ID
	 * starts the heartbeat at once through checkCmdOk(true).
	 */
	@Override
	public void getDeviceInfo(DeviceInfo info) {
		deviceInfo = info;
		if (deviceInfo.getDeviceId().startsWith("0280")) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					boolean isCTL = false;
					isCTL = bleManager.isChinaTelecom();
					Log.e("mg", "-->isCTL: " + isCTL);
					if (isCTL) {
						bleManager.sendSystemTimeCmd();
					}
				}
			});
		} else {
			checkCmdOk(true);
		}
	}

	/**
	 * Each interim pressure value only updates the status text. A value that arrives without a
	 * link tears the connection down instead.
	 */
	@Override
	public void getPressValue(final int value) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!isConnet) {
					stopConnet();
				} else {
					measureIng(value);
					measureIng = true;
				}
			}
		});
	}

	/**
	 * The systolic, diastolic and heart-rate values go to measureOver only while connected.
	 */
	@Override
	public void getResult(final ResultInfo info) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!isConnet) {
					stopConnet();
				} else {
					measureStart = false;
					measureIng = false;
					measureOver(info.sbpValue, info.dbpValue, info.hhValue);
				}
			}
		});
	}

	/**
	 * Errors are ignored unless a pressure value has already arrived. Otherwise the popup is
	 * shown, and tapping it closes this screen.
	 */
	@Override
	public void getErrorCode(String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (measureIng) {
					stopError();
					measureIng = false;
					measureStart = false;
					ShowErrorPoup pp = new ShowErrorPoup(
							BleMUMUPressuerActivity.this,
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									finish();
								}
							});
					pp.show();
				}
			}
		});

	}

	/**
	 * Device states arrive off the main thread, so they are posted to myHandler with the state in
	 * arg1.
	 */
	@Override
	public void getConnetState(final int state) {
		myHandler.obtainMessage(MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
		Log.e("mg", "state: " + state);
	}

	@Override
	public void checkCmdOk(boolean bool) {
		if (bool)
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					checkConnet();
				}
			});
	}

	/**
	 * Passes the key received from the device straight back to it as the unlock command.
	 */
	@Override
	public void getCmdTime(final int key) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				bleManager.sendUnlockCmd(key);
			}
		});

	}

	public void doStartMeasure() {
		// Polls the device for a result every 450 ms until measureOver, getStopOk(true) or a stop
		// cancels resultPollTimer.
		stopTimer();
		TimerTask resultPollTask = new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					public void run() {
						bleManager.sendResultCmd();
					}
				});
			}
		};
		resultPollTimer = new Timer();
		resultPollTimer.schedule(resultPollTask, 10, 450);

	}

	/**
	 * The start button is not clickable until connection state 4, and it is disabled again while a
	 * measurement runs.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnBack:
				finish();
				break;
			case R.id.start:
				String str = start.getText().toString();
				gifView.setVisibility(View.VISIBLE);
				showText.setText("正在测量");
				// The restart path also hides the previous result and the save button before
				// measuring again.
				if("重新检测".equals(str)){
					measureStart();
					findViewById(R.id.data).setVisibility(View.GONE);
					mBtnSave.setVisibility(View.GONE);
					start.setBackgroundResource(R.drawable.canhou_bt_yes);
					start.setClickable(false);
					start.setText("正在测量");
				}else{
					start.setClickable(false);
					measureStart();
				}
			break;
			case R.id.mBtnSave://保存按钮
				// The record stores the current local time in the format "yyyy-MM-dd HH:mm:ss".
				long currentTimestamp = System.currentTimeMillis();
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String dateString = format.format(currentTimestamp);
				PressuerDto inputDto = new PressuerDto();
				inputDto.setUserId(GuiceContainer.get(Configure.class).getUserId());
				// The values are read back from the displayed text, so they are those of the last
				// measureOver.
				inputDto.setHighPressure(mPressureH.getText().toString());
				inputDto.setLowPressure(mPressureL.getText().toString());
				inputDto.setBpEntryType("1");
				inputDto.setHeartRate(mHrard.getText().toString());
				inputDto.setBpEntryTime(dateString);//纳入时间
				inputDto.setBpEntryType("1");
				inputDto.setExceptionFlag(exceptionFlag);
				inputDto.setAppAuthId("100000");
				// The task reports back to handler1, which stops the progress bar.
				GuiceContainer.get(TaskManager.class).submit(new InsertPressuerTask(handler1),inputDto);
				ProgressBar.start(this, null);
				break;
		}
	}
	private Handler handler1 = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			ProgressBar.stop();
			// On what == 1, a first-ever save (stored value "0") marks it as "2" and opens the
			// type-selection screen. It also finishes the other pressure screens through their
			// static references, where still set, and broadcasts FINISH.
			if(msg.what ==1){
					if(msg.what > 0){
						String one = GuiceContainer.get(Configure.class).getPressuerDefaultOne();
						Logger.e("%s", "one:"+one);
						if("0".equals(one)){
							GuiceContainer.get(Configure.class).savePressuerDefaultOne("2");
							startActivity(new Intent(BleMUMUPressuerActivity.this,InputSelectTypeActivity.class));
							Alert.show(BleMUMUPressuerActivity.this, "血压录入成功");
							BleMUMUPressuerActivity.this.finish();
							if (BlePressuerSelectDeviceActivity._PressuerThis != null) BlePressuerSelectDeviceActivity._PressuerThis.finish();
							if (BluetoothPressuerShowActivity._bleActivity != null) BluetoothPressuerShowActivity._bleActivity.finish();
							Intent intent = new Intent();
							intent.setAction(BlePressuerSelectDeviceActivity.FINISH);
							BleMUMUPressuerActivity.this.sendBroadcast(intent);

						}else{

							Alert.show(BleMUMUPressuerActivity.this, "血压录入成功");
							if (BlePressuerSelectDeviceActivity._PressuerThis != null) BlePressuerSelectDeviceActivity._PressuerThis.finish();
							BleMUMUPressuerActivity.this.finish();
						}

					}
				}else{
					// Any what other than 1 is treated as a failure, and msg.obj is shown as its
					// message.
					Alert.show(BleMUMUPressuerActivity.this, msg.obj.toString());

			}
			return false;
		}
	});
	/**
	 * The ranges overlap, so the first branch that matches wins. For example, 200/85 gives "2"
	 * from the first branch, and 100/115 gives "5" from the fourth. When nothing matches,
	 * exceptionFlag keeps its earlier value.
	 */
	private void ifFlag(int hight,int low){
		//范围高压>=140 低压<=89 异常标识2
		if(hight >= 140 && low <= 89)
			exceptionFlag = "2";
		//范围高压>= 90< =139 低压<=59 异常标识1
		else if(hight >= 90 && hight <= 139 && low <= 59)
			exceptionFlag = "1";
		//范围高压<=89 低压<=89 异常标识1
		else if(hight <= 89 && low <= 89)
			exceptionFlag = "1";
		//范围高压<=179 低压>=110 异常标识5
		else if(hight <= 179 && low >= 110)
			exceptionFlag = "5";
		//范围高压<=159 低压100<=109 异常标识4
		else if(hight <= 159 && low >= 100 && low <= 109)
			exceptionFlag = "4";
		//范围高压<= 139 低压90<=99 异常标识3
		else if(hight <= 139 && low >= 90&& low <= 99)
			exceptionFlag = "3";
		//范围高压90-119 低压 60-79 异常标识7
		else if(hight >= 90 && hight <= 119 && low >= 60&& low <= 79)
			exceptionFlag = "7";
		//范围高压90-119 低压 80-89 异常标识6
		else if(hight >= 90 && hight <= 119 && low >= 80&& low <= 89)
			exceptionFlag = "6";
		//范围高压120-139 低压 60-89 异常标识6
		else if(hight >= 120 && hight <= 139 && low >= 60&& low <= 89)
			exceptionFlag = "6";
		//范围高压>= 180 低压  >=90  异常标识5
		else if(hight >= 180 && low >= 90)
			exceptionFlag = "5";
		//范围高压>= 160 高压 <= 179 低压  90 <= 109  异常标识4
		else if(hight >= 160 && hight <= 179 && low >= 90&& low <= 109)
			exceptionFlag = "4";
		//范围高压>= 140 高压 <= 159低压  90 <= 99  异常标识3
		else if(hight >= 140 && hight <= 159 && low >= 90&& low <= 99)
			exceptionFlag = "3";
	}
}
