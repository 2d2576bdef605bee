/*
 * Finds a Bluetooth LE scale by scanning, connects to it through a bound BluetoothWeightService,
 * and shows and saves its readings. onCreate binds the service and registers mGattUpdateReceiver
 * on API 18 and up, then starts a scan that stops after SCAN_PERIOD or at the first device named
 * BT-RS100. The connect broadcast schedules sleepHandler to send the user frame built by
 * getUserInfoToByte. Data broadcasts go to mBleResultHandler: 0x55 frames update the live weight,
 * and 0x5A frames fill dto and reveal the save button. Saving submits dto to BleSetWeightTask,
 * whose reply arrives in setWeightHandler.
 */
package com.jalvovo.bloodsugar.ui.input.weight;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.manager.TaskManager;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.input.pressuer.BlePressuerSelectDeviceActivity;
import com.jalvovo.bloodsugar.ui.input.weight.asynctask.BleSetWeightTask;
import com.jalvovo.bloodsugar.ui.input.weight.dto.WeightDto;
import com.jalvovo.bloodsugar.ui.input.weight.service.BluetoothWeightService;
import com.jalvovo.bloodsugar.utils.ProgressBar;
import com.jalvovo.bloodsugar.view.GifView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 蓝牙体重轴
 */

@SuppressLint("NewApi")
public class BleWeightMainActivity extends BaseActivity implements View.OnClickListener {

	  /**
	   * Scan length in milliseconds. scanLeDevice posts a stop after this delay.
	   */
	  private static final long SCAN_PERIOD = 10000;
    public static final String BIND_DEVICE = "wDevice";
    public static final String DEVICE_MAC = "wDevicemac";
    public static final String DEVICE_NAME = "wDevicename";
	  private BluetoothAdapter mBluetoothAdapter;
	  private Handler mHandler;
	  /**
	   * Set in onServiceConnected and cleared on disconnect. The scan callback and sleepHandler
	   * check it for null before use and finish the activity if it is missing.
	   */
	  public BluetoothWeightService mBluetoothLeService;
	  private TextView showText; //显示状态文字
	  private TextView weightText; //显示体重数字
	  private TextView musText;
	  private TextView bonText;
	  private TextView tbwText;
	  private TextView kcalText;
	  private TextView start; //开始重新检测按钮
	  private TextView mBtnSave;

	  private GifView gifView;
	  private String deviceMac;
	  private BluetoothAdapter mBtAdapter = BluetoothAdapter.getDefaultAdapter();
	  /**
	   * Created only by a 0x5A result frame in mBleResultHandler, which is also what makes the
	   * save button visible. The save click then fills in the time, the user and the weight.
	   */
	  private WeightDto dto;

	  /**
	   * Receives the result of BleSetWeightTask. It always stops the progress bar started by the
	   * save click. what 0 carries a message text in obj and makes the save button clickable
	   * again, and what 1 means the weight was saved.
	   */
	  private Handler setWeightHandler = new Handler() {

          @Override
          public void handleMessage(Message msg) {

              ProgressBar.stop();

              switch (msg.what) {

                  case 0:
                      Toast.makeText(BleWeightMainActivity.this, msg.obj == null ? getString(R.string.rpc_error_504) : msg.obj.toString(), Toast.LENGTH_SHORT).show();
                      mBtnSave.setClickable(true);
                      break;

                  case 1:

                      // On the first save (defaultOne "0") the flag moves to "2" and
                      // InputWeightTypeActivity is opened. Both branches then toast and finish.
                      String defaultOne = GuiceContainer.get(Configure.class).getWeightDefaultOne();

                      GuiceContainer.get(Configure.class).setWeight("1");

                      if ("0".equals(defaultOne)) {

                          GuiceContainer.get(Configure.class).saveWeightDefaultOne("2");

                          startActivity(new Intent(BleWeightMainActivity.this, InputWeightTypeActivity.class));

                          Toast.makeText(BleWeightMainActivity.this, "体重保存成功", Toast.LENGTH_SHORT).show();
                          finish();
                      } else {
                          Toast.makeText(BleWeightMainActivity.this, "体重保存成功", Toast.LENGTH_SHORT).show();
                          finish();
                      }

                      // Sent in both branches after finish() has been called, so the FINISH action
                      // still goes out while this activity closes.
                      Intent intent = new Intent();
                      intent.setAction(BlePressuerSelectDeviceActivity.FINISH);
                      sendBroadcast(intent);

                      break;

              }

          }

      };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ble_weight_main_layout_4);

		// Binding starts before the scan. If onServiceConnected has not yet run when a BT-RS100 is
		// found, the scan callback finishes the activity.
		setRegisterReceiver();
		mHandler = new Handler();
		final BluetoothManager bluetoothManager =
				(BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = bluetoothManager.getAdapter();
		scanLeDevice(true);
		initView();
	}

	private void initView() {
		findViewById(R.id.btnBack).setOnClickListener(this);
		((TextView) findViewById(R.id.mTitle)).setText("正在检测");
		findViewById(R.id.tvRests).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.tvRests)).setText(R.string.diet_history_title);
		findViewById(R.id.tvRests).setOnClickListener(this);

		showText = (TextView) findViewById(R.id.showText);
		weightText = (TextView) findViewById(R.id.weightText);
		// Both fonts are loaded from the app's assets. weightText gets the digital face, and the
		// four body-value views get the second one.
		String fontPath = "Digital-7Mono.TTF";
		Typeface typeface = Typeface.createFromAsset(getAssets(), fontPath);

		weightText.setTypeface(typeface);

		typeface = Typeface.createFromAsset(getAssets(), "HELVETICANEUELTPRO-THEX.OTF");

		musText = (TextView) findViewById(R.id.musText);
		bonText = (TextView) findViewById(R.id.bonText);
		tbwText = (TextView) findViewById(R.id.tbwText);
		kcalText = (TextView) findViewById(R.id.kcalText);
		musText.setTypeface(typeface);
		bonText.setTypeface(typeface);
		tbwText.setTypeface(typeface);
		kcalText.setTypeface(typeface);

		start = (TextView) findViewById(R.id.start);
		mBtnSave = (TextView) findViewById(R.id.mBtnSave);
		mBtnSave.setOnClickListener(this);

		start.setOnClickListener(this);
		// setOnClickListener makes a view clickable, so start's setClickable(false) must come
		// after its listener is set. Save stays hidden until a result frame arrives.
		mBtnSave.setVisibility(View.GONE);
		start.setClickable(false);

		gifView = (GifView) findViewById(R.id.gifView);
		gifView.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnBack:
				finish();
				break;
			case R.id.tvRests:
				Intent intent = new Intent(this, BleWeightRecordActivity.class);
				startActivity(intent);
				break;
			case R.id.start:
				// Both branches set the same text and background. Only the re-test branch also
				// hides the save button again.
				String currentText = start.getText().toString();
				gifView.setVisibility(View.VISIBLE);

				if ("重新检测".equals(currentText)) {
					start.setText("正在检测");
					start.setBackgroundResource(R.drawable.canhou_bt_yes);
					mBtnSave.setVisibility(View.GONE);
				} else {
					start.setText("正在检测");
					start.setBackgroundResource(R.drawable.canhou_bt_yes);
				}
				break;
			case R.id.mBtnSave:
				// Reads the number on screen, not dto. parseDouble throws if that text is not a
				// number.
				double weightValue = Double.parseDouble(weightText.getText().toString());

				if (weightValue == 0.0) {
					Toast.makeText(BleWeightMainActivity.this, "您的测量有误，请重新测量", Toast.LENGTH_SHORT).show();
					return;
				}

				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date curDate = new Date(System.currentTimeMillis());
				String entryTime = formatter.format(curDate);
				dto.setBwrEntryTime(entryTime);
				// getUserId must be a decimal integer string, or parseInt throws.
				dto.setUserId(Integer.parseInt(GuiceContainer.get(Configure.class).getUserId()));
				dto.setWeight(weightValue);
				ProgressBar.start(BleWeightMainActivity.this, "...");
				GuiceContainer.get(TaskManager.class).submit(new BleSetWeightTask(setWeightHandler), dto);
				GuiceContainer.get(Configure.class).setWeight("1");
				// Blocks duplicate submits. A failed save (setWeightHandler, what 0) makes the
				// button clickable again.
				mBtnSave.setClickable(false);
				break;
		}
	}

	private void setRegisterReceiver() {

		// The service is bound and the receiver registered only on API 18 and up. onDestroy checks
		// the same condition, so it unregisters only what was registered.
		if (sysEnabled()) {
			Intent gattServiceIntent = new Intent(this, BluetoothWeightService.class);
			bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
			registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		scanLeDevice(false);
		if (sysEnabled()) {
			unregisterReceiver(mGattUpdateReceiver);
			unbindService(mServiceConnection);
		}
	}

	public boolean sysEnabled() {
		// API 18 is the first Android level with the BLE calls used here.
		return Build.VERSION.SDK_INT >= 18;
	}

	private ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			mBluetoothLeService = null;
		}

		@Override
		public void onServiceConnected(ComponentName componentName, IBinder service) {
			mBluetoothLeService = ((BluetoothWeightService.LocalBinder) service).getService();
			if (!mBluetoothLeService.initialize()) {

			}
		}
	};

	/**
	 * With enable true, starts a scan and posts a stop after SCAN_PERIOD on mHandler. With false,
	 * stops at once. The posted stop is not removed, so it can still run after a manual stop.
	 */
	private void scanLeDevice(final boolean enable) {
		if (!enable) {
			mBluetoothAdapter.stopLeScan(mLeScanCallback);

		} else {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mBluetoothAdapter.stopLeScan(mLeScanCallback);

				}
			}, SCAN_PERIOD);
			mBluetoothAdapter.startLeScan(mLeScanCallback);
		}
	}

	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					System.out.println(device.getAddress() + "----BleAddress");

					if (device != null && device.getName() != null) {
						// Only an advertiser named exactly BT-RS100 is connected to. The scan is
						// stopped right after connect is requested.
						if (device.getName().equals("BT-RS100")) {
							if (mBluetoothLeService != null) {
								mBluetoothLeService.connect(device.getAddress());
								scanLeDevice(false);
							} else {
								Toast.makeText(BleWeightMainActivity.this, "系统蓝牙出现异常，请重新进入", Toast.LENGTH_SHORT).show();
								finish();
							}
						}
					} else if (device == null) {
						// A scan result without a device ends the activity with this toast. An
						// advertiser without a name is passed over like any other.
						Toast.makeText(BleWeightMainActivity.this, "系统蓝牙出现异常，请重新进入", Toast.LENGTH_SHORT).show();
						finish();
					}
				}
			});
		}
	};

	//发送用户信息的handler
	private Handler sleepHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			showText.setText("设备已连接");

			// user[0] is the sex and user[2] is the height (whole centimetres are sent, so 165.5 is
			// sent as 165). If either is null or empty, its default is kept.
			String[] user = GuiceContainer.get(Configure.class).getUser();

			byte sex = 0;
			if ((user[0] != null) && !(user[0].equals("")))
				sex = (byte) Integer.parseInt(user[0]);

			// Age is always sent as 60.
			byte age = 60;

			byte height = -86;
			if ((user[2] != null) && !(user[2].equals("")))
				height = (byte) (int) Double.parseDouble(user[2]);

			if (mBluetoothLeService != null) {
				// Runs once per connect broadcast, so each reconnection resends the frame.
				mBluetoothLeService.send(getUserInfoToByte(sex, age, height));
			} else {
				Toast.makeText(BleWeightMainActivity.this, "系统蓝牙出现异常，请重新进入", Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	};

	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();

			// The user-info frame is queued 2000 ms after the connect broadcast. The wait is a
			// delayed message, so the UI thread is not held.
			if ("com.jalvovo.app.ACTION_GATT_CONNECTED".equals(action)) {
				sleepHandler.sendEmptyMessageDelayed(0, 2000);
				Log.i("Weight", "设备连接");
				start.setText("开始检测");
				start.setBackgroundResource(R.drawable.canhou_bt_yes);

			} else if ("com.jalvovo.app.ACTION_GATT_DISCONNECTED".equals(action)) {
				Log.i("Weight", "设备未连接");
				showText.setText("设备未连接");

			} else if (!"com.jalvovo.app.ACTION_GATT_SERVICES_DISCOVERED"
					.equals(action) && "com.jalvovo.app.ACTION_DATA_AVAILABLE"
					.equals(action)) {
				Message msg = new Message();
				msg.obj = intent.getByteArrayExtra("com.jalvovo.app.EXTRA_DATA");
				mBleResultHandler.sendMessage(msg);
			}
		}

	};
	//处理测量结果的Handler
	private Handler mBleResultHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			byte[] data = null;
			data = (byte[]) msg.obj;

			if (data == null || data.length == 0) {
				return;
			}

			// data[0] picks the frame type. 0x55 updates the live weight (status "正在检测"), and 0x5A
			// is the result frame (status "检测结果"). Other types, or frames that are too short, are
			// ignored.
			switch (data[0]) {
				case (byte) 0x55: {
					if (data.length < 3) {
						break;
					}

					double weight = 0;
					// Two bytes form a value in tenths, high byte first. Java bytes are signed, so
					// 256 is added back when the low byte is negative. Example: data[1]=2 and
					// data[2]=-68 give (512-68+256)/10 = 70.0.
					if (data[2] < 0) {
						weight = (data[1] * 256 + data[2] + 256) / 10.0;
					} else {
						weight = (data[1] * 256 + data[2]) / 10.0;
					}

					// Out-of-range readings are not shown, but the status text and animation still
					// update.
					if (weight < 200 && weight > 0) {

						weightText.setText(weight + "");
					}

					showText.setText("正在检测");
					gifView.setVisibility(View.VISIBLE);

				}
				break;
				case (byte) 0X5A:
					if (data.length < 20) {
						break;
					}

					showText.setText("检测结果");
					start.setText("重新检测");
					gifView.setVisibility(View.GONE);
					start.setBackgroundResource(R.drawable.ic_ble_gay_button_bg);
					mBtnSave.setVisibility(View.VISIBLE);
					StringBuilder sb = new StringBuilder();
					for (byte temp : data) {
						sb.append(temp + "-");
						System.out.println(temp);
					}

					// Result frame fields, each high byte first: weight 5-6, fat 8-9, water 10-11,
					// muscle 12-13, bone 14-15, calories 16-17, BMI 18-19. All of them except
					// calories are in tenths.
					dto = new WeightDto();

					double weightg = 0;

					//体重
					if (data[6] >= 0) {
						weightg = (data[5] * 256 + data[6]) / 10.0;
					} else {
						weightg = (data[5] * 256 + data[6] + 256) / 10.0;
					}

					if (weightg > 0) {
						weightText.setText(weightg + "");
						dto.setWeight(weightg);
					} else {
						dto.setWeight(Double.parseDouble(weightText.getText().toString()));
					}

					dto.setWeight(weightg);

					double fat = 0;
					//脂肪含量
					if (data[9] >= 0) {
						fat = (data[8] * 256 + data[9]) / 10.0;
					} else {
						fat = (data[8] * 256 + data[9] + 256) / 10.0;
					}

					// Fat rate and BMI go only into dto. No view shows them.
					dto.setFatRate(fat);

					double bmi = 0; //bmi
					if (data[19] >= 0) {
						bmi = (data[18] * 256 + data[19]) / 10.0;
					} else {
						bmi = (data[18] * 256 + data[19] + 256) / 10.0;
					}
					dto.setBmi(bmi);

					double mus = 0; //肌肉
					if (data[13] >= 0) {
						mus = (data[12] * 256 + data[13]) / 10.0;
					} else {
						mus = (data[12] * 256 + data[13] + 256) / 10.0;
					}

					musText.setText(mus + "%");
					dto.setMuscleRate(mus);

					double tbw = 0;
					//水分
					if (data[11] >= 0) {
						tbw = (data[10] * 256 + data[11]) / 10.0;
					} else {
						tbw = (data[10] * 256 + data[11] + 256) / 10.0;
					}
					tbwText.setText(tbw + "%");
					dto.setWaterContent(tbw);

					double bon = 0;
					//骨量
					if (data[15] >= 0) {
						bon = (data[14] * 256 + data[15]) / 10.0;
					} else {
						bon = (data[14] * 256 + data[15] + 256) / 10.0;
					}
					bonText.setText(bon + "%");
					dto.setBone(bon);

					double kcal;
					if (data[17] >= 0) {
						// Calories are not divided by 10: bytes 7 and 8 give 7*256+8 = 1800.
						kcal = data[16] * 256 + data[17];
					} else {
						kcal = data[16] * 256 + data[17] + 256;
					}

					kcalText.setText((int) kcal + "");
					dto.setCalorie((int) kcal);

					break;
			}

		}

	};

	/**
	 * Builds the 6-byte user frame: header 0xA5, a zero byte, sex, age, height, and then a
	 * checksum that XORs the first five bytes. Example: sex 1, age 60 (0x3C) and height 160 (0xA0)
	 * give 0xA5^0x00^0x01^0x3C^0xA0 = 0x38.
	 */
	public byte[] getUserInfoToByte(byte sex, byte age, byte height) {
		byte[] users = new byte[6];
		users[0] = (byte) 0xA5;
		users[1] = (byte) 0x00;
		users[2] = sex;
		users[3] = age;
		users[4] = height;
		users[5] = (byte) (users[0] ^ users[1] ^ users[2] ^ users[3] ^ users[4]);
		return users;
	}

	/**
	 * The four actions the service broadcasts. onReceive handles connected, disconnected and
	 * data-available.
	 */
	private static IntentFilter makeGattUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.jalvovo.app.ACTION_GATT_CONNECTED");
		intentFilter.addAction("com.jalvovo.app.ACTION_GATT_DISCONNECTED");
		intentFilter.addAction("com.jalvovo.app.ACTION_GATT_SERVICES_DISCOVERED");
		intentFilter.addAction("com.jalvovo.app.ACTION_DATA_AVAILABLE");
		return intentFilter;
	}

}
