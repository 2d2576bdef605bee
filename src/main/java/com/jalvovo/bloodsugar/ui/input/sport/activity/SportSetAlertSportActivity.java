/*
 * Lets the user set a timed alert and its weekdays on a Bluetooth device, and saves the frames it
 * writes. On start it registers mGattUpdateReceiver and sends a 0x24 read request. The receiver
 * forwards incoming byte arrays to mBleResultHandler, which branches on the frame header and on
 * the get/set counters. Read replies fill the time, the weekday boxes and the interval field.
 * Submit writes a 0x23 frame, and each device acknowledgement moves the sequence on, first to a
 * second write and then to saving and closing.
 */
package com.jalvovo.bloodsugar.ui.input.sport.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.input.sport.service.BluetoothLeService;
import com.jalvovo.bloodsugar.ui.input.sport.util.TimePopup;
import com.jalvovo.bloodsugar.ui.myinfo.popup.MyInfoBasePopup;
import com.jalvovo.bloodsugar.utils.AbStrUtil;

//运动 闹钟的设置
public class SportSetAlertSportActivity extends BaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	public static final int ABC = 100;
	private TextView timeText;
	private EditText timeJGText;
	private LinearLayout base;

	private TextView tvRests;

	private CheckBox ckMonday, ckTuesday, ckWendnesday, ckThursday, ckFriday,
			ckSaturday, ckSunday;
	/**
	 * One flag per weekday, 1 when that day's box is checked and 0 otherwise. setCheck copies
	 * device values into the boxes, onCheckedChanged copies box state back, and setValue(byte,int)
	 * writes the flags into bytes 5 to 11 of the outgoing frame.
	 */
	private byte monday, tuesday, wendnesday, thursday, friday, saturday, sunday = 0;
	private TextView mTitle;

	/**
	 * get counts 0x24 read replies and set counts 0x23 write acknowledgements. Each starts at 1
	 * and becomes 2 after the first reply, so the handler treats the first and second reply of
	 * each kind differently.
	 */
	private int set = 1, get = 1;
	/**
	 * Hour and minute of the first setting read from the device, kept so the second reply can be
	 * turned into an interval in minutes.
	 */
	private int[] times = new int[2];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sport_sport_alert_layout);
		initView();
	}

	private void initView() {
		findViewById(R.id.btnBack).setOnClickListener(this);
		mTitle = (TextView) findViewById(R.id.mTitle);
		mTitle.setText(getString(R.string.sport_sport_alert_title_lab));

		tvRests = (TextView) findViewById(R.id.tvRests);
		tvRests.setOnClickListener(this);
		tvRests.setVisibility(View.VISIBLE);
		tvRests.setText(getString(R.string.submit));

		timeText = (TextView) findViewById(R.id.timeText);
		timeJGText = (EditText) findViewById(R.id.timeJGText);
		timeText.setOnClickListener(this);

		base = (LinearLayout) findViewById(R.id.base);

		ckMonday = (CheckBox) findViewById(R.id.ckMonday);
		ckTuesday = (CheckBox) findViewById(R.id.ckTuesday);
		ckWendnesday = (CheckBox) findViewById(R.id.ckWendnesday);
		ckThursday = (CheckBox) findViewById(R.id.ckThursday);
		ckFriday = (CheckBox) findViewById(R.id.ckFriday);
		ckSaturday = (CheckBox) findViewById(R.id.ckSaturday);
		ckSunday = (CheckBox) findViewById(R.id.ckSunday);
		ckMonday.setOnCheckedChangeListener(this);
		ckTuesday.setOnCheckedChangeListener(this);
		ckWendnesday.setOnCheckedChangeListener(this);
		ckThursday.setOnCheckedChangeListener(this);
		ckFriday.setOnCheckedChangeListener(this);
		ckSaturday.setOnCheckedChangeListener(this);
		ckSunday.setOnCheckedChangeListener(this);

		// Registered here and unregistered in onDestroy, so device data only reaches this screen
		// while it exists.
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.example.app.ACTION_GATT_CONNECTED");
		mFilter.addAction("com.example.app.ACTION_GATT_DISCONNECTED");
		mFilter.addAction("com.example.app.ACTION_GATT_SERVICES_DISCOVERED");
		mFilter.addAction("com.example.app.ACTION_DATA_AVAILABLE");
		registerReceiver(mGattUpdateReceiver, mFilter);

		// 请求设备返回之前的设置
		byte[] bt = setValue((byte) 2);
		setBleDate(bt);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.tvRests:
			// Writes the shown time and weekday flags with byte 1 set to 2 and no offset; the
			// second write only follows once the device's 0x23 acknowledgement reaches the
			// handler.
			byte[] bt = setValue((byte) 2, 0);
			setBleDate(bt);

			break;
		case R.id.timeText:
			TimePopup mm = new TimePopup(this, new MyInfoBasePopup.Change() {

				@Override
				public void change(int m, String value, int type) {
					timeText.setText("");
					timeText.setText(value);
				}
			});
			mm.show(base);
			break;
		default:
			break;
		}

	}

	/**
	 * Receives byte arrays from mGattUpdateReceiver and dispatches on byte 0, the frame header.
	 * Null or empty arrays are dropped, and other headers, such as the 0x3c posted on disconnect,
	 * fall through to default.
	 */
	private Handler mBleResultHandler = new Handler() {
		public void handleMessage(Message msg) {
			byte[] data = (byte[]) msg.obj;
			if (data == null || data.length == 0) {
				return;
			}
			switch (data[0]) {
			case 0x24:
				// A read reply needs bytes up to index 11 (time at 3 and 4, weekday flags at 5 to
				// 11 in Sunday-first order), so shorter frames are ignored.
				if (data.length < 12) {
					break;
				}
				if (get == 1) {
					String time = data[3] + ":" + data[4];

					timeText.setText(AbStrUtil.timeFormat(time));
					sunday = data[5];
					monday = data[6];
					tuesday = data[7];
					wendnesday = data[8];
					thursday = data[9];
					friday = data[10];
					saturday = data[11];
					setCheck();
					get = 2;
					times[0] = data[3];
					times[1] = data[4];

					// Requests the next setting with byte 1 set to 3; its reply comes back here
					// with get already 2.
					setBleDate(setValue((byte) 3));

				} else {
					// Interval in minutes between the two read times, e.g. first 8:30 and second
					// 9:15 give (9 - 8) * 60 + 15 - 30 = 45.
					int jg = (data[3] - times[0]) * 60 + data[4] - times[1];
					timeJGText.setText(jg + "");
				}

				break;
			case 0x23:
				// On the first acknowledgement, the interval typed in timeJGText is added to the
				// shown time and written with byte 1 set to 3. If the field doesn't parse as an
				// integer, nothing is sent and set stays 1.
				if (set == 1) {
					int jg;
					try {
						jg = Integer.parseInt(timeJGText.getText().toString());
					} catch (NumberFormatException e) {
						break;
					}
					byte[] bt = setValue((byte) 0x03, jg);
					setBleDate(bt);

					// Rebuilds the frame that submit sent, with offset 0, and stores it as signed
					// decimal bytes, each followed by a comma, e.g. "35,2,1,...".
					byte[] bt1 = setValue((byte) 2, 0);
					String v = "";
					for (byte b : bt1) {
						v += (int) b + ",";
					}
					//保存闹钟数据
					SharedPreferences preferences = getSharedPreferences("sport_alert", Context.MODE_APPEND);
					SharedPreferences.Editor edit = preferences.edit();
					edit.putString("week3", v.toString());
					edit.commit();
					set = 2;
				} else {
					// On the second acknowledgement, the offset frame is rebuilt from the current
					// fields and saved under week4, then the screen closes.
					int jg = Integer.parseInt(timeJGText.getText().toString());
					byte[] bt = setValue((byte) 0x03, jg);
					String v = "";
					for (byte b : bt) {
						v += (int) b + ",";
					}
					//保存闹钟数据
					SharedPreferences preferences = getSharedPreferences("sport_alert", Context.MODE_APPEND);
					SharedPreferences.Editor edit = preferences.edit();
					edit.putString("week4", v.toString());
					edit.commit();
					finish();
				}
				break;
			default:
				break;
			}
		};
	};

	private void setBleDate(byte[] array) {
		BluetoothLeService.setAlert(array);
	}

	/**
	 * Builds a 16-byte read request: header 0x24, the requested setting in byte 1, zeros in bytes
	 * 2 to 14, and a checksum in byte 15.
	 */
	private byte[] setValue(byte week) {
		byte[] b = new byte[16];
		b[0] = 0x24; // 帧头
		b[1] = week;
		for (int i = 2; i < 15; i++) {
			b[i] = 0x00;
		}
		byte[] sum = new byte[] { b[0], b[1] };
		// + binds tighter than &, so this is (0x24 + week) & 0xff, e.g. 0x24 + 2 gives 0x26.
		b[15] = (byte) (sum[0] + sum[1] & 0xff);
		return b;
	}

	private void setCheck() {
		ckMonday.setChecked(monday == 1);
		ckTuesday.setChecked(tuesday == 1);
		ckWendnesday.setChecked(wendnesday == 1);
		ckThursday.setChecked(thursday == 1);
		ckFriday.setChecked(friday == 1);
		ckSaturday.setChecked(saturday == 1);
		ckSunday.setChecked(sunday == 1);

	}

	/**
	 * Builds a 16-byte write frame from the on-screen time plus jg minutes, and needs timeText to
	 * hold H:M with integer parts. Minutes carry into hours and hours wrap at 24, e.g. 23:50 with
	 * jg 20 gives 70 minutes, hour (23 + 1) % 24 = 0 and minute 10.
	 */
	private byte[] setValue(byte week, int jg) {
		byte[] b = new byte[16];
		b[0] = 0x23; // 帧头
		b[1] = week;
		b[2] = 0x01;
		String[] strs = timeText.getText().toString().split(":");

		int hour = Integer.parseInt("" + strs[0]);
		int minutes = Integer.parseInt(strs[1]) + jg;
		hour = (hour + minutes / 60) % 24;
		minutes = minutes % 60;
		b[3] = (byte) hour;
		b[4] = (byte) minutes;

		b[5] = sunday;
		b[6] = monday;
		b[7] = (byte) tuesday;
		b[8] = (byte) wendnesday;
		b[9] = (byte) thursday;
		b[10] = (byte) friday;
		b[11] = (byte) saturday;
		b[12] = 0;
		b[13] = 0;
		b[14] = 0;
		int su = 0;
		// The checksum sums bytes 0 to 14 as signed values; masking with 0xff gives the same low
		// byte as an unsigned sum.
		for (int i = 0; i < 15; i++) {
			su += b[i];
		}
		b[15] = (byte) (su & 0xff);

		return b;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.ckMonday:
			monday = (byte) (isChecked ? 1 : 0);
			Log.e("TAG", monday + "");
			break;
		case R.id.ckTuesday:
			tuesday = (byte) (isChecked ? 1 : 0);
			break;
		case R.id.ckWendnesday:
			wendnesday = (byte) (isChecked ? 1 : 0);
			break;
		case R.id.ckThursday:
			thursday = (byte) (isChecked ? 1 : 0);
			break;
		case R.id.ckFriday:
			friday = (byte) (isChecked ? 1 : 0);
			break;
		case R.id.ckSaturday:
			saturday = (byte) (isChecked ? 1 : 0);
			break;
		case R.id.ckSunday:
			sunday = (byte) (isChecked ? 1 : 0);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mBleResultHandler != null){
			unregisterReceiver(mGattUpdateReceiver);
		}
	}

	/**
	 * Forwards GATT broadcasts to mBleResultHandler. Data-available intents pass their EXTRA_DATA
	 * bytes, a disconnect posts a one-byte 0x3c array, and connect or service-discovery events
	 * only log or do nothing.
	 */
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if ("com.example.app.ACTION_GATT_CONNECTED".equals(action)) {
				Log.i("TAG", "设备连接");
			} else if ("com.example.app.ACTION_GATT_DISCONNECTED"
					.equals(action)) {
				Message msg = new Message();
				byte[] bb = new byte[1];
				bb[0] = 0x3c;
				msg.obj = bb;
				mBleResultHandler.sendMessage(msg);
				Log.i("TAG", "设备未连接");
			} else if ("com.example.app.ACTION_GATT_SERVICES_DISCOVERED"
					.equals(action)) {
			} else if ("com.example.app.ACTION_DATA_AVAILABLE".equals(action)) {
				Message msg = new Message();
				msg.obj = intent
						.getByteArrayExtra("com.example.app.EXTRA_DATA");
				mBleResultHandler.sendMessage(msg);
			}
		}
	};
}
