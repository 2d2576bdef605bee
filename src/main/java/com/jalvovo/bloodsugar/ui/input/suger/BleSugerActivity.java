/*
 * Runs one blood-glucose measurement over a classic Bluetooth serial link and saves it. onCreate
 * starts loading the user's ideal ranges, then starts Bluetooth discovery. mReceiver connects to a
 * bonded device named "UeUa-DM" through clientThread, which starts readThread; readThread forwards
 * each chunk of received bytes to handler on the main thread as 0–255 integers. handler turns
 * status frames into screen hints and a result frame into mmol/L, and onBijiao grades that value
 * against the ideal ranges. The user must pick a time slot before done builds a SugerDto and
 * submits it; handler2 reports the result and closes the screen, and onDestroy tears down the
 * receiver, threads and socket.
 */
package com.jalvovo.bloodsugar.ui.input.suger;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.manager.TaskManager;
import com.jalvovo.bloodsugar.rpc.dto.SugerDto;
import com.jalvovo.bloodsugar.rpc.dto.SugerIdealDto;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.input.pressuer.BlePressuerSelectDeviceActivity;
import com.jalvovo.bloodsugar.ui.input.suger.activity.InputSelectTypeActivity;
import com.jalvovo.bloodsugar.ui.input.suger.asynctask.IdealSugerTask;
import com.jalvovo.bloodsugar.ui.input.suger.asynctask.SugerSaveTask;
import com.jalvovo.bloodsugar.utils.ProgressBar;
import com.jalvovo.bloodsugar.utils.StringUtils;
import com.jalvovo.bloodsugar.view.GifView;
import com.jalvovo.bloodsugar.view.dialog.Alert;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BleSugerActivity extends BaseActivity implements
		android.view.View.OnClickListener {
	private static final int REQUEST_CONNECT_DEVICE = 1;
	public static String EXTRA_DEVICE_ADDRESS = "mac";
	private List<String> mDevices = new ArrayList<String>();
	/**
	 * Discovery results are acted on only while this is 0; nothing in this class changes it.
	 */
	public int isScan = 0;
	/**
	 * Shared state: clientThread creates and connects it, readThread reads from it, and
	 * shutdownClient closes it and sets it to null.
	 */
	private BluetoothSocket socket = null;
	private BluetoothDevice device = null;
	private BluetoothAdapter mBtAdapter = BluetoothAdapter
			.getDefaultAdapter();

	/**
	 * Both threads are kept so that shutdownClient can interrupt them and drop them.
	 */
	private readThread mreadThread = null;
	private GifView gifView;
	private TextView noBtn;
	private TextView next;
	private TextView mSugerData;
	private TextView showText;
	private clientThread clientConnectThread = null;

	/**
	 * Stays -1 until a slot button is tapped, and done refuses to save while it is negative.
	 * onBijiao grades 1, 3 and 5 against the before-meal range, 2, 4 and 6 against the after-meal
	 * range, and 0 against the sleep range; any other value gets no flag.
	 */
	private int timeType = -1;// 类型 空腹早，餐后早，餐前午，餐后午，餐前晚，餐后晚，睡前,随机

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ble_sugar_main_layout_v4);
		((TextView)findViewById(R.id.mTitle)).setText("开始检测");
		initView();
		// Discovery starts only after initView, because readings that arrive later write into the
		// views that initView looks up.
		getDevice();
	}

	private void initView() {
		// Loads the user's ideal ranges in the background; idealHanlder stores them as strings,
		// which are parsed later.
		GuiceContainer.get(TaskManager.class).submit(
				new IdealSugerTask(idealHanlder), GuiceContainer.get(
						Configure.class).getUserId());
		String fontPath = "Digital-7Mono.TTF";
		Typeface typeface = Typeface.createFromAsset(getAssets(), fontPath);
		mSugerData = (TextView) findViewById(R.id.mSugerData);
		mSugerData.setTypeface(typeface);
		noBtn = (TextView) findViewById(R.id.noBtn);
		next = (TextView) findViewById(R.id.next);
		// The next button and the waiting animation stay hidden until the meter reports.
		next.setVisibility(View.GONE);
		noBtn.setOnClickListener(this);
		next.setOnClickListener(this);
		gifView = (GifView) findViewById(R.id.gifView);
		gifView.setVisibility(View.GONE);
		showText = (TextView) findViewById(R.id.showText);
		showText.setText("连接中. . .");

		// All eight slot buttons share one listener, which tells them apart by view id.
		findViewById(R.id.car_suger_monning_1).setOnClickListener(timeTypeOnClick);
		findViewById(R.id.car_suger_monning_2).setOnClickListener(timeTypeOnClick);
		findViewById(R.id.car_suger_center_1).setOnClickListener(timeTypeOnClick);
		findViewById(R.id.car_suger_center_2).setOnClickListener(timeTypeOnClick);
		findViewById(R.id.car_suger_night_1).setOnClickListener(timeTypeOnClick);
		findViewById(R.id.car_suger_night_2).setOnClickListener(timeTypeOnClick);
		findViewById(R.id.car_suger_monning_0).setOnClickListener(timeTypeOnClick);
		findViewById(R.id.car_all).setOnClickListener(timeTypeOnClick);

		findViewById(R.id.show).setOnClickListener(this);
		findViewById(R.id.done).setOnClickListener(this);
		findViewById(R.id.btnBack).setOnClickListener(this);
	}

	private void getDevice() {
		// One receiver is registered for two actions, and the single unregisterReceiver call in
		// onDestroy removes both.
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		registerReceiver(mReceiver, filter);
		filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		registerReceiver(mReceiver, filter);
		mBtAdapter.getBondedDevices();
		// Any scan that is already running is cancelled, so startDiscovery begins a fresh one.
		if (mBtAdapter.isDiscovering()) {
			mBtAdapter.cancelDiscovery();
		}
		mBtAdapter.startDiscovery();
	}

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (isScan == 0) {
				if (BluetoothDevice.ACTION_FOUND.equals(action)) {
					BluetoothDevice device = intent
							.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
					int bondState = device.getBondState();
					// Only an already paired device with exactly this name is used; other devices
					// are ignored.
					if (bondState == BluetoothDevice.BOND_BONDED
							&& "UeUa-DM".equals(device.getName())) {
						mDevices.add(device.getAddress());
						clientConnectThread = new clientThread(device
								.getAddress());
						clientConnectThread.start();
						// Scanning stops once a match is found, so no further found events start
						// another connection.
						mBtAdapter.cancelDiscovery();
					}
				} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED
						.equals(action)) {

				}
			}

		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.noBtn:
			// The button resets the screen only when it shows the retest label that is set after a
			// reading; otherwise a tap does nothing.
			if ("重新检测".equals(noBtn.getText().toString())) {
				showText.setText("重新检测");
				next.setVisibility(View.GONE);
				noBtn.setText("开始检测");
				noBtn.setBackgroundResource(R.drawable.ic_ble_gay_button_bg);
			}
			break;
		case R.id.next:
			// Shows the panel that holds the slot buttons and done; the back key hides it again.
			findViewById(R.id.show).setVisibility(View.VISIBLE);
			break;
			case R.id.done:
				// Saving needs a slot, because the slot becomes the entry flag and decides how the
				// value is graded.
				if(timeType<0){
					Toast.makeText(this, "请选择时间", Toast.LENGTH_SHORT).show();
					return ;
				}
				SugerDto s = new SugerDto();
				s.setUserId(GuiceContainer.get(Configure.class).getUserId());
				s.setBsEntryFlag(timeType+"");
				// The saved value is the text on the display, which is the reading rounded to one
				// decimal.
				s.setBsValue(mSugerData.getText().toString());
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				long lcc = System.currentTimeMillis();
				s.setBsEntryTime(sdf.format(lcc));
				s.setBsEntryType("1");
				s.setAppAuthId("100000");
				// exceptionFlag comes from the most recent onBijiao call, which runs both when a
				// reading arrives and each time a slot is picked.
				s.setExceptionFlag(exceptionFlag);

				GuiceContainer.get(TaskManager.class).submit(
						new SugerSaveTask(handler2), s);
				// handler2 stops this indicator whatever the outcome.
				ProgressBar.start(this, null);
			break;
		default:
			break;
		}
	}

	private Handler handler2 = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			ProgressBar.stop();
			// A what of 1 means the save succeeded. Any other value, including 0 from a failed
			// connection in clientThread, shows either the slot-conflict text or msg.obj, then
			// closes the screen.
			if (msg.what == 1) {
				if (msg.what > 0) {
					defaultOne = GuiceContainer.get(Configure.class).getSugerDefaultOne();
					// On the first successful entry, when the stored flag is "0", the flag is set
					// to "2" and the type selection screen is opened.
					if("0".equals(defaultOne)){
						GuiceContainer.get(Configure.class).saveSugerDefaultOne("2");
						startActivity(new Intent(BleSugerActivity.this,InputSelectTypeActivity.class));
						Toast.makeText(BleSugerActivity.this, "血糖录入成功", Toast.LENGTH_SHORT).show();
						finish();
					}else{
						Toast.makeText(BleSugerActivity.this, "血糖录入成功", Toast.LENGTH_SHORT).show();
						finish();
					}
					// finish() does not return, so this broadcast is still sent;
					// BluetoothSugerShowActivity closes itself when it receives it.
					Intent intent = new Intent(); 
					intent.setAction(BlePressuerSelectDeviceActivity.FINISH); 
					sendBroadcast(intent); 
				}
			} else {
				// -502: this slot already has a reading that day (no text comes with it).
				Toast.makeText(BleSugerActivity.this, msg.what == -502 ? "该时间段已存在一条有效数据" : msg.obj.toString(), Toast.LENGTH_SHORT).show();
				finish();
			}
			return false;
		}
	});

	/**
	 * The constructor runs on the caller's thread and only resolves the device, while run opens
	 * the RFCOMM socket and blocks in connect off the main thread.
	 */
	private class clientThread extends Thread {
		public clientThread(String address) {
			device = mBtAdapter.getRemoteDevice(address);
		}

		public void run() {
			try {
				socket = device
						.createRfcommSocketToServiceRecord(UUID
								.fromString("00001101-0000-1000-8000-00805F9B34FB"));
				socket.connect();
				// readThread starts only after connect succeeds, so it always finds an open
				// socket.
				mreadThread = new readThread();
				mreadThread.start();
			} catch (IOException e) {
				Log.e("connect", "", e);
				// The message leaves what at 0, so handler2 takes its failure branch, shows this
				// text and closes the screen.
				Message msg = new Message();
				msg.obj = "连接服务端异常！断开连接重新试一试。";
				handler2.sendMessage(msg);
			}
		}
	};

	private class readThread extends Thread {
		public void run() {
			// Each read fills at most these 1024 bytes; a frame split across reads arrives as
			// separate lists.
			byte[] buffer = new byte[1024];
			int bytes;
			InputStream mmInStream = null;
			try {
				mmInStream = socket.getInputStream();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			while (true) {
				try {
					// read blocks until data arrives. When shutdownClient closes the socket, read
					// throws, and the catch below ends the loop.
					if ((bytes = mmInStream.read(buffer)) > 0) {
						byte[] buf_data = new byte[bytes];
						StringBuffer sb = new StringBuffer();
						List<Integer> datas = new ArrayList<Integer>();
						for (int i = 0; i < bytes; i++) {
							// Masking turns signed bytes into 0..255, for example the byte -86
							// becomes 170.
							int a = buffer[i] & 0xFF;
							buf_data[i] = buffer[i];
							datas.add(a);
							sb.append(a + ",");
						}
						Message msg = new Message();
						msg.obj = datas;
						// handler was created on the main thread, so the list is processed there,
						// where views may be changed.
						handler.sendMessage(msg);
					}
				} catch (IOException e) {
					try {
						mmInStream.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					break;
				}
			}
		}
	};

	private String exceptionFlag;
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			@SuppressWarnings("unchecked")
			List<Integer> mData = (List<Integer>) msg.obj;
			System.out.println(mData.toString());

			// Lists shorter than 8 values are dropped, because indexes 4 through 7 are read below.
			if (mData.size() < 8) {
				return;
			}
			// The branches are tested in order. A 170 or 187 at index 5 is a status frame that
			// resets the prompt, equal values at indexes 5 and 7 show the waiting animation, and a
			// 136 at index 6 carries a result.
			if (mData.get(5) == 170
					|| mData.get(5) == 187) {
				StringBuilder sbStringBuilder = new StringBuilder();
				for (int a : mData) {
					sbStringBuilder.append(a + ",");
				}
				Log.e("show", sbStringBuilder.toString());
				showText.setText("开始检测");
				noBtn.setBackgroundResource(R.drawable.ic_ble_gay_button_bg);
			} else if (mData.get(5).intValue() == mData.get(7).intValue()) {
				gifView.setVisibility(View.VISIBLE); // 耐心等待
			} else if (mData.get(6) == 136) {
				showText.setText("");
				gifView.setVisibility(View.GONE);
				// raw value is mg/dL in two bytes; dividing by 18 gives mmol/L
				double decValue = (256 * mData.get(4) + mData.get(5)) / 18f;
				sugarValue = decValue;
				// Rounds to one decimal. For example, bytes 1 and 44 give 300 / 18 = 16.666…,
				// which times 10 rounds to 167, giving 16.7.
				sugarValue = Math.round(sugarValue * 10) / 10.0;
				Time t = new Time();
				t.setToNow();
				int year = t.year;
				int month = t.month;
				int monthDay = t.monthDay;
				int hour = t.hour;
				int minute = t.minute;
				noBtn.setBackgroundResource(R.drawable.ic_ble_gay_button_bg);
				noBtn.setText("重新检测");
				next.setVisibility(View.VISIBLE);
				mSugerData.setText(sugarValue+"");
				// The range strings are parsed here rather than when idealHanlder receives them;
				// an empty one leaves its bound unchanged, which is 0.0 at start.
				if (StringUtils.isNotEmpty(beforehight))
					beforehight1 = Double.parseDouble(beforehight);
				if (StringUtils.isNotEmpty(beforelow))
					beforelow1 = Double.parseDouble(beforelow);
				if (StringUtils.isNotEmpty(afterhight))
					afterhight1 = Double.parseDouble(afterhight);
				if (StringUtils.isNotEmpty(afterlow))
					afterlow1 = Double.parseDouble(afterlow);
				if (StringUtils.isNotEmpty(sleephight))
					sleephight1 = Double.parseDouble(sleephight);
				if (StringUtils.isNotEmpty(sleeplow))
					sleeplow1 = Double.parseDouble(sleeplow);
				// Grades the reading against whatever slot has been chosen so far; with no slot
				// yet, timeType is -1 and the flag becomes empty.
				onBijiao(sugarValue);
			}
		}
	};
	private double sugarValue;

	/**
	 * Sets exceptionFlag to "1" when the value is below the low bound, "3" when it is above the
	 * high bound, and "2" otherwise, so values equal to either bound count as normal. For example,
	 * 7.0 with bounds 4.4 and 7.0 gives "2".
	 */
	private void onBijiao(double sugarValue2) {
		if ("1".equals(timeType+"") || "3".equals(timeType+"")
				|| "5".equals(timeType+"")) {
			if (sugarValue2 < beforelow1) {
				exceptionFlag = "1";
			} else if (sugarValue2 > beforehight1) {
				exceptionFlag = "3";
			} else {
				exceptionFlag = "2";
			}
		} else if ("2".equals(timeType+"") || "4".equals(timeType+"")
				|| "6".equals(timeType+"")) {
			if (sugarValue2 < afterlow1) {
				exceptionFlag = "1";
			} else if (sugarValue2 > afterhight1) {
				exceptionFlag = "3";
			} else {
				exceptionFlag = "2";
			}
		} else if ("0".equals(timeType+"")) {
			if (sugarValue2 < sleeplow1) {
				exceptionFlag = "1";
			} else if (sugarValue2 > sleephight1) {
				exceptionFlag = "3";
			} else {
				exceptionFlag = "2";
			}
		} else {
			exceptionFlag = "";
		}
	}

	/**
	 * Interrupts both threads and drops them, then closes the socket. Closing the socket is what
	 * ends a read that is blocked in readThread.
	 */
	private void shutdownClient() {
		new Thread() {
			public void run() {
				if (clientConnectThread != null) {
					clientConnectThread.interrupt();
					clientConnectThread = null;
				}
				if (mreadThread != null) {
					mreadThread.interrupt();
					mreadThread = null;
				}
				if (socket != null) {
					try {
						socket.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					socket = null;
				}
			};
		}.start();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean flag = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
			if (findViewById(R.id.show).isShown()) {
				findViewById(R.id.show).setVisibility(View.GONE);
			} else {
				finish();
			}
			flag = true;
		} else {
			flag = super.dispatchKeyEvent(event);
		}
		return flag;
	}

	private View.OnClickListener timeTypeOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The displayed value is graded again on each slot choice, so the flag matches the
			// slot that will be saved.
			double sugarValue2 = Double.parseDouble(mSugerData.getText().toString());
			switch (v.getId()) {
				case R.id.car_suger_monning_1://早餐前
						setTimeTypeTextColor(ids,0);
						timeType = 1;
						onBijiao(sugarValue2);
					break;
				case R.id.car_suger_monning_2://早餐后
						setTimeTypeTextColor(ids,1);
						timeType = 2;
						onBijiao(sugarValue2);
					break;
				case R.id.car_suger_center_1://午餐前
						setTimeTypeTextColor(ids,2);
						timeType = 3;
						onBijiao(sugarValue2);
					break;
				case R.id.car_suger_center_2://午餐后
						setTimeTypeTextColor(ids,3);
						timeType = 4;
						onBijiao(sugarValue2);
					break;
				case R.id.car_suger_night_1://晚餐前
						setTimeTypeTextColor(ids,4);
						timeType = 5;
						onBijiao(sugarValue2);
					break;
				case R.id.car_suger_night_2://晚餐后
						setTimeTypeTextColor(ids,5);
						timeType = 6;
						onBijiao(sugarValue2);
					break;
				case R.id.car_suger_monning_0://凌晨
						setTimeTypeTextColor(ids,6);
						timeType = 0;
						onBijiao(sugarValue2);
					break;
				case R.id.car_all://随机
						setTimeTypeTextColor(ids,7);
						timeType = 7;
						onBijiao(sugarValue2);
					break;
				default:
					break;
			}
		}
	};

	/**
	 * select is an index into ids; for example, 2 turns car_suger_center_1 red and all the others
	 * black.
	 */
	private void setTimeTypeTextColor(int[] ids ,int select){
		for(int i=0;i<ids.length;i++){
			if(i==select){
				((TextView)findViewById(ids[i])).setTextColor(getResources().getColor(R.color.title_red));
			}else{
				((TextView)findViewById(ids[i])).setTextColor(getResources().getColor(R.color.black));
			}
		}
	}

	/**
	 * The order must match the select indexes 0 through 7 that timeTypeOnClick passes in.
	 */
	private int ids[] = new int[] {
			R.id.car_suger_monning_1,
			R.id.car_suger_monning_2,
			R.id.car_suger_center_1,
			R.id.car_suger_center_2,
			R.id.car_suger_night_1,
			R.id.car_suger_night_2,
			R.id.car_suger_monning_0,
			R.id.car_all};

	/**
	 * Parsed bounds used by onBijiao; each stays 0.0 until a reading arrives while its range
	 * string is non-empty.
	 */
	private double beforelow1;
	private double beforehight1;
	private double afterlow1;
	private double afterhight1;
	private double sleephight1;
	private double sleeplow1;
	
	/**
	 * Raw range strings from idealHanlder, kept until a reading triggers parsing.
	 */
	private String beforelow;
	private String beforehight;
	private String afterlow;
	private String afterhight;
	private String sleephight;
	private String sleeplow;
	private String defaultOne;
	private SugerIdealDto idealSuger;
	/**
	 * Receives the IdealSugerTask result. On a what of 1, msg.obj is a SugerIdealDto; otherwise
	 * its text is shown in an alert.
	 */
	private Handler idealHanlder = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 1) {
				if(msg.what==1){
					idealSuger = (SugerIdealDto)msg.obj;
					beforelow = idealSuger.getBeforelow();
					beforehight = idealSuger.getBeforehight();
					afterhight = idealSuger.getAfterhight();
					afterlow = idealSuger.getAfterlow();
					sleephight = idealSuger.getSleephight();
					sleeplow = idealSuger.getSleeplow();
				} else {
					Alert.show(BleSugerActivity.this, msg.obj.toString());
				}
			} else {
				Alert.show(BleSugerActivity.this, msg.obj.toString());
			}
			return false;
		}
	});

	@Override
	public void onDestroy() {
		super.onDestroy();
		// This matches the registrations in getDevice; shutdownClient then stops the connection
		// off the main thread.
		unregisterReceiver(mReceiver);
		shutdownClient();
	}
}
