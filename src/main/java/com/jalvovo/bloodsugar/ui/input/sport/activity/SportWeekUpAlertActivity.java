/*
 * Lets the user pick a reminder time, a minute interval and weekdays, and exchanges 16-byte alert
 * packets with a BLE device through BluetoothLeService. On start it registers mGattUpdateReceiver
 * and sends a 0x24 query. Each reply arrives as an ACTION_DATA_AVAILABLE broadcast and is passed
 * to mBleResultHandler, where the get counter decides whether it fills the time and weekday boxes
 * or the interval box. Submitting sends a 0x23 packet with the chosen time, and the set counter
 * steps through the acknowledgements: the first sends a second packet shifted by the interval, and
 * the second saves and closes the screen. The weekday byte fields are shared state: the checkboxes
 * and the first query reply write them, and setValue reads them.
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

/**
 * ClassName: SportWeekUpAlertActivity <br/>
 * Function: 运动提醒设置. <br/>
 */
public class SportWeekUpAlertActivity extends BaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private LinearLayout base;
	private TextView mTitle;
	private TextView tvRests, timeText;
	private CheckBox ckMonday, ckTuesday, ckWendnesday, ckThursday, ckFriday,
			ckSaturday, ckSunday;
	private EditText timeJGText;
	/**
	 * One flag per weekday, 1 when that day is selected and 0 otherwise; onCheckedChanged and the
	 * first 0x24 reply write them, and setValue copies them into bytes 5 to 11.
	 */
	private byte monday, tuesday, wendnesday, thursday, friday, saturday, sunday = 0;
	/**
	 * Reply-phase counters: set counts 0x23 acknowledgements after submitting, get counts 0x24
	 * query replies; each starts at 1 and moves to 2 after the first reply.
	 */
	private int set = 1, get = 1;
	/**
	 * Hour and minute from the first 0x24 reply, kept so the second reply can be turned into an
	 * interval in minutes.
	 */
	private int[] times = new int[2];
	public static final int ABC = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sport_sport_alert_layout);
		initView();
		
	}

	private void initView() {
		findViewById(R.id.btnBack).setOnClickListener(this);
		mTitle = (TextView) findViewById(R.id.mTitle);
		mTitle.setText(getString(R.string.sport_week_up_alert_title_lab));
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
		final IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.example.app.ACTION_GATT_CONNECTED");
		mFilter.addAction("com.example.app.ACTION_GATT_DISCONNECTED");
		mFilter.addAction("com.example.app.ACTION_GATT_SERVICES_DISCOVERED");
		mFilter.addAction("com.example.app.ACTION_DATA_AVAILABLE");
		registerReceiver(mGattUpdateReceiver, mFilter);
		// Sends the type 0 query packet; its 0x24 reply drives the rest of the loading through
		// mBleResultHandler.
		setBleDate(setValue((byte) 0));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.tvRests:
			// Sends the alert at the shown time with no offset as type 0; the type 1 packet goes
			// out only after the device acknowledges this one with a 0x23 reply.
			setBleDate(setValue((byte) 0,0));
			break;
		case R.id.timeText:
			TimePopup g = new TimePopup(SportWeekUpAlertActivity.this,
					new MyInfoBasePopup.Change() {

						@Override
						public void change(int resultCode, String date,
								int flag) {
							timeText.setText("");
							// setValue later splits this text on ':' into hour and minute, so the
							// popup result must have that form.
							timeText.setText(date);
						}
					});
			g.show(base);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mBleResultHandler != null) {
			// mBleResultHandler is assigned when the activity is constructed, so this check passes
			// and the receiver registered in initView is removed.
			unregisterReceiver(mGattUpdateReceiver);
		}
	}

	/**
	 * Builds a 16-byte 0x23 set packet: byte 1 is the alert type, bytes 3 and 4 the hour and
	 * minute of timeText plus jg minutes, bytes 5 to 11 the weekday flags from Sunday to Saturday,
	 * bytes 12 to 14 zero and byte 15 a checksum. timeText must hold two integers split by ':',
	 * otherwise parsing throws.
	 */
	private byte[] setValue(byte type, int jg) {
		byte[] sport = new byte[16];
		sport[0] = 0x23;
		sport[1] = type;
		sport[2] = 0x01;
		String[] t = timeText.getText().toString().split(":");
		// The offset is added to the time of day, carrying into the hour, e.g. 8:30 + 45 sends 9:15.
		int s = Integer.parseInt(t[0]) * 60 + Integer.parseInt(t[1]) + jg;
		// Wraps the total into 0..1439 minutes so an offset past midnight, or a negative one,
		// stays a valid time of day: 23:30 + 45 gives 1455, which becomes 15 and is sent as 0:15;
		// 0:10 - 20 gives -10, which becomes 1430 and is sent as 23:50.
		s = ((s % 1440) + 1440) % 1440;
		sport[3] = (byte) (s / 60);
		sport[4] = (byte) (s % 60);
		sport[5] = sunday;
		sport[6] = monday;
		sport[7] = tuesday;
		sport[8] = wendnesday;
		sport[9] = thursday;
		sport[10] = friday;
		sport[11] = saturday;
		sport[12] = 0;
		sport[13] = 0;
		sport[14] = 0;
		int n = 0;
		// The checksum is the low 8 bits of the sum of the first 15 bytes, added as signed values;
		// e.g. type 0 at 8:30 with only Monday set gives 35 + 0 + 1 + 8 + 30 + 1 = 75, sent as
		// 0x4B.
		for (int i = 0; i < sport.length - 1; i++) {
			n += sport[i];
		}

		sport[sport.length - 1] = (byte) (n & 0xFF);
		return sport;
	}

	/**
	 * Builds the 0x24 query packet for an alert type: all middle bytes are zero, so the checksum
	 * byte under the same rule is just 0x24 plus the type.
	 */
	private byte[] setValue(byte type) {
		byte[] sport = new byte[16];
		sport[0] = 0x24;
		sport[1] = type;
		for (int i = 2; i < 15; i++) {
			sport[i] = 0;
		}

		sport[sport.length - 1] = (byte) ((sport[0] + sport[1]) & 0xFF);
		return sport;
	}

	private void setBleDate(byte[] b) {
		BluetoothLeService.setAlert(b);
	}

	/**
	 * Pushes the weekday flags into the checkboxes; each setChecked can fire onCheckedChanged,
	 * which writes the same value back.
	 */
	private void setCheck() {
		ckMonday.setChecked(monday == 1 ? true : false);
		ckTuesday.setChecked(tuesday == 1 ? true : false);
		ckWendnesday.setChecked(wendnesday == 1 ? true : false);
		ckThursday.setChecked(thursday == 1 ? true : false);
		ckFriday.setChecked(friday == 1 ? true : false);
		ckSaturday.setChecked(saturday == 1 ? true : false);
		ckSunday.setChecked(sunday == 1 ? true : false);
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
		}
	}

	/**
	 * Created with the activity, so it handles messages on the main thread and may touch the
	 * views; mGattUpdateReceiver routes every device reply here.
	 */
	private Handler mBleResultHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Messages with no byte array are dropped, including a data broadcast whose extra is
			// missing.
			if (!(msg.obj instanceof byte[])) {
				return;
			}
			byte[] receiver = (byte[]) msg.obj;
			if (receiver.length == 0) {
				return;
			}
			switch (receiver[0]) {
			case 0x23:
				System.out.println("----------------");
				// The first acknowledgement sends the type 1 packet shifted by the interval. It
				// then stores the type 0 packet, rebuilt from the current screen, under week1 as
				// comma-separated signed decimal bytes.
				if (set == 1) {
					System.out.println("---1111-------------");
					// The interval box must hold an integer; otherwise nothing more is sent.
					int jg;
					try {
						jg = Integer.parseInt(timeJGText.getText().toString());
					} catch (NumberFormatException e) {
						return;
					}

					setBleDate(setValue((byte) 1, jg));
					byte[] week1 = setValue((byte) 0,0);
					StringBuilder mHex = new StringBuilder();
					for (byte by : week1) {
						mHex.append((by) + ",");
					}
					SharedPreferences sh = getSharedPreferences("sport_alert",
							Context.MODE_APPEND);
					SharedPreferences.Editor editor = sh.edit();
					editor.putString("week1", mHex.toString());
					editor.commit();
					set = 2;
				} else {
					// The second acknowledgement stores the type 1 packet under week2 and closes
					// the screen; the interval is parsed again from the box as it stands now.
					int jg = Integer.parseInt(timeJGText.getText().toString());
					byte[] week2 = setValue((byte) 1, jg);
					StringBuilder mHex = new StringBuilder();
					for (byte by : week2) {
						mHex.append((by) + ",");
					}
					SharedPreferences sh = getSharedPreferences("sport_alert",
							Context.MODE_APPEND);
					SharedPreferences.Editor editor = sh.edit();
					editor.putString("week2", mHex.toString());
					editor.commit();
					finish();
				}

				break;
			case 0x24:
				// Replies shorter than 12 bytes are ignored because indices 3 to 11 are read
				// below.
				if (receiver.length < 12) {
					break;
				}
				if (get == 1) {
					// The first query reply fills the time box and weekday flags, records its hour
					// and minute in times, and then requests type 1.
					timeText
							.setText(AbStrUtil.timeFormat((int) receiver[3]
									+ ":" + (int) receiver[4]));
					// In the reply, index 5 is Sunday through index 11 for Saturday, as written by setValue.
					sunday = receiver[5];
					monday = receiver[6];
					tuesday = receiver[7];
					wendnesday = receiver[8];
					thursday = receiver[9];
					friday = receiver[10];
					saturday = receiver[11];
					setCheck();
					get = 2;
					times[0] = receiver[3];
					times[1] = receiver[4];
					setBleDate(setValue((byte) 1));
				} else {
					// The second reply carries the type 1 time, and its distance from the first
					// gives the interval, e.g. 8:30 then 9:15 yields (9 - 8) * 60 + (15 - 30) =
					// 45.
					int jg = (receiver[3] - times[0]) * 60
							+ (receiver[4] - times[1]);
					timeJGText.setText(jg + "");
				}
				break;
			}
		};
	};
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if ("com.example.app.ACTION_GATT_CONNECTED".equals(action)) {
				// 连接上设备
				Log.i("TAG", "设备连接");
			} else if ("com.example.app.ACTION_GATT_DISCONNECTED"
					.equals(action)) {
				// 设备断开了
				Message msg = new Message();
				// A disconnect is passed on as a one-byte 0x3C message, which matches no case in
				// the handler's switch and so changes nothing.
				byte[] result = { 0x3C };
				msg.obj = result;
				mBleResultHandler.sendMessage(msg);
				Log.i("TAG", "设备未连接");
			} else if ("com.example.app.ACTION_GATT_SERVICES_DISCOVERED"
					.equals(action)) {
				// 搜索设备
			} else if ("com.example.app.ACTION_DATA_AVAILABLE".equals(action)) {
				// 有数据返回
				Message msg = new Message();
				msg.obj = intent
						.getByteArrayExtra("com.example.app.EXTRA_DATA");
				mBleResultHandler.sendMessage(msg);
			}
		}
	};

	
}
