/*
 * Toggles two groups of device alerts and keeps their on/off icons in step with stored settings.
 * Four 16-byte records are read from the "sport_alert" preferences at start. A switch tap flips
 * byte 2 in a pair of them, recomputes each checksum, saves both and sends the first to the device
 * through BluetoothLeService. The second of the pair is sent from mBleResultHandler when the
 * device answers with a packet starting 0x23, which arrives through the broadcast receiver. The
 * static isExit flag is cleared when a sub-screen is opened and set again in onResume, and the
 * follow-up send only happens while it is true.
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
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.input.sport.service.BluetoothLeService;

import java.util.ArrayList;
import java.util.List;

public class SportSettingAlertActivity extends BaseActivity implements View.OnClickListener{

		private RelativeLayout weekUpLayout;
		private RelativeLayout sportLayout;
		private TextView mTitle;
		private ImageButton mSwitch1,mSwitch3;
		
		/**
		 * Point at the pair last changed by a switch tap; the handler reads value2s to send the
		 * second record of that pair.
		 */
		private byte[] value1s,value2s;
		/**
		 * After setData it holds four records: positions 0 and 1 belong to mSwitch1, positions 2
		 * and 3 to mSwitch3.
		 */
		private List<byte[]> valuexs = new ArrayList<byte[]>();
		/**
		 * Two-step send state: 1 means the second record is still to be sent, 2 means it has been
		 * sent and the next 0x23 reply resets it to 1.
		 */
		private int index = 1;
		private int indexs = 1;
		
		public static boolean isExit = true;
		
		private Handler mBleResultHandler =new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// A missing EXTRA_DATA extra gives a null obj, which fails this check and is
				// dropped.
				if (!(msg.obj instanceof byte[])) {
					return;
				}
				byte[] dataByte = (byte[]) msg.obj;
				if (dataByte.length == 0) {
					return;
				}
				byte value = dataByte[0];
				switch (value) {
				case 0x23:
					if(isExit){
						// Example: a tap sends week1's record; the device replies 0x23, so index
						// goes to 2 and week2's record is sent; the next 0x23 reply only sets
						// index back to 1.
						if(index == 1 && value2s != null){
							index = 2;
							BluetoothLeService.setAlert(value2s);
						}else if(index ==2){
							index =1;
						}
					}
					break;
				}
			}
		};
	
	
		private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				final String action = intent.getAction();
				if ("com.example.app.ACTION_GATT_CONNECTED".equals(action)) {
					Log.i("TAG", "设备连接");
				} else if ("com.example.app.ACTION_GATT_DISCONNECTED"
						.equals(action)) {
					// Forwards the single byte 0x3c to the handler, whose switch has no case for
					// it, so nothing changes.
					Message msg = new Message();
					byte[] value=new byte[]{0x3c};
					msg.obj = value;
					mBleResultHandler.sendMessage(msg);
					Log.i("TAG", "设备未连接");
				} else if ("com.example.app.ACTION_GATT_SERVICES_DISCOVERED"
						.equals(action)) {
					
				} else if ("com.example.app.ACTION_DATA_AVAILABLE"
						.equals(action)) {
					Message msg = new Message();
					msg.obj = intent
							.getByteArrayExtra("com.example.app.EXTRA_DATA");
					mBleResultHandler.sendMessage(msg);
				}
			}
		};
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sport_setting_alert_layout);
		
		findViewById(R.id.btnBack).setOnClickListener(new BackClick());
		mTitle = (TextView) findViewById(R.id.mTitle);
		mTitle.setText("提醒");
		mTitle.setOnClickListener(new BackClick());
		
		mSwitch1 = (ImageButton) findViewById(R.id.mSwitch1);
		mSwitch3 = (ImageButton) findViewById(R.id.mSwitch3);
		weekUpLayout = (RelativeLayout) findViewById(R.id.weekUpLayout);
		sportLayout = (RelativeLayout) findViewById(R.id.sportLayout);

		
		mSwitch1.setOnClickListener(this);
		mSwitch3.setOnClickListener(this);
		
		weekUpLayout.setOnClickListener(this);
		sportLayout.setOnClickListener(this);
		
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.example.app.ACTION_GATT_CONNECTED");
		mFilter.addAction("com.example.app.ACTION_GATT_DISCONNECTED");
		mFilter.addAction("com.example.app.ACTION_GATT_SERVICES_DISCOVERED");
		mFilter.addAction("com.example.app.ACTION_DATA_AVAILABLE");
		// Registered here and unregistered in onDestroy, so the pair must stay together.
		registerReceiver(mGattUpdateReceiver, mFilter);
		
		setData();
	}

	public void setData(){
		SharedPreferences share = getSharedPreferences("sport_alert", MODE_APPEND);
		
		
		// A missing key yields an all-zero 16-byte record from getValue, so every position in
		// valuexs is filled.
		String act1 = share.getString("week1", null);
		valuexs.add(getValue(act1));
		String act2 = share.getString("week2", null);
		valuexs.add(getValue(act2));
		String act3 = share.getString("week3", null);
		valuexs.add(getValue(act3));
		String act4 = share.getString("week4", null);
		valuexs.add(getValue(act4));
		
		for(int i = 0 ; i < valuexs.size() ; i++){
			byte[] data = valuexs.get(i);
			if(data == null || data.length <= 0){
				continue;
			}
			// Byte 1 picks the switch: 0 (with first byte 0x23) drives mSwitch1, 2 drives
			// mSwitch3, and 1 changes no icon; byte 2 equal to 0 shows off, anything else on.
			if(data[1] == 0x00 && data[0] == 0x23){
				Log.e("error", data[2]+"__");
				if(data[2]==0x00){
					mSwitch1.setImageResource(R.drawable.ic_sport_off);
				}else{
					mSwitch1.setImageResource(R.drawable.ic_sport_on);
				}
			}else if(data[1] == 0x01){
				
			}else if(data[1] == 0x02){
				if(data[2]==0x00){
					mSwitch3.setImageResource(R.drawable.ic_sport_off);
				}else{
					mSwitch3.setImageResource(R.drawable.ic_sport_on);
				}
			}
			
		}
		
	}
	
	private byte[] setValue(byte index){
		byte[] values = new byte[16];
		values[0] = 0x24;
		values[1] = index;
		for(int i = 2 ; i < 15 ; i++){
			values[i] = (byte) (0x00);
		}
		// Example: index 1 gives 0x24 + 0x01, so byte 15 is 0x25.
		values[15] = (byte) ((values[0]+values[1])&0xFF);
		return values;
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.weekUpLayout:
			Intent weekIntent = new Intent(this,SportWeekUpAlertActivity.class);
			startActivity(weekIntent);
			isExit = false;
			break;
			
		case R.id.sportLayout:
			Intent sportIntent = new Intent(this,SportSetAlertSportActivity.class);
			startActivity(sportIntent);
			isExit = false;
			break;

		case R.id.mSwitch1:
			 value1s = valuexs.get(0);
			 value2s = valuexs.get(1);
			 // A first byte of 0, as in a record built from a missing key, opens the setup screen
			 // instead of toggling.
			 if(value1s == null||value1s[0] == 0x00){
				 Intent sportIntent2 = new Intent(this,SportWeekUpAlertActivity.class);
					startActivity(sportIntent2);
					isExit = false;
					
					break;
			 }
			 // Both records of the pair must start with 0x23 for setData to read them back as a
			 // mSwitch1 record and for the handler to chain them.
			 value2s[0] = 0x23;
			 value1s[0] = 0x23;
			 if(value1s[2]==0x00){
				 value1s[2] = 0x01;
				 value2s[2] = 0x01;
				 valuexs.get(0)[2] = 0x01;
				 valuexs.get(1)[2] = 0x01;
				 mSwitch1.setImageResource(R.drawable.ic_sport_on);
			 }else{
				 value1s[2] = 0x00;
				 value2s[2] = 0x00;
				 valuexs.get(0)[2] = 0x00;
				 valuexs.get(1)[2] = 0x00;
				 mSwitch1.setImageResource(R.drawable.ic_sport_off);
			 }
			 // The checksum is recomputed after byte 0 and byte 2 change, since both feed into
			 // byte 15.
			 sum(value1s);
			 sum(value2s);
			 saveValue("week1", value1s);
			 saveValue("week2", value2s);
			 // Only the first record goes out here; the second is sent from mBleResultHandler once
			 // the device replies.
			 BluetoothLeService.setAlert(value1s);
			break;
			
		case R.id.mSwitch3:
			value1s = valuexs.get(2);
			value2s = valuexs.get(3);
			 if(value1s == null||value1s[0] == 0x00){
				 Intent sportIntent2 = new Intent(this,SportSetAlertSportActivity.class);
					startActivity(sportIntent2);
					isExit = false;
					
					break;
			 }
			 value2s[0] = 0x23;
			 value1s[0] = 0x23;
			 if(value1s[2]==0x00){
				 value1s[2] = 0x01;
				 value2s[2] = 0x01;
				 valuexs.get(2)[2] = 0x01;
				 valuexs.get(3)[2] = 0x01;
				 mSwitch3.setImageResource(R.drawable.ic_sport_on);
			 }else{
				 value1s[2] = 0x00;
				 value2s[2] = 0x00;
				 valuexs.get(2)[2] = 0x00;
				 valuexs.get(3)[2] = 0x00;
				 mSwitch3.setImageResource(R.drawable.ic_sport_off);
			 }
			 sum(value1s);
			 sum(value2s);
			 saveValue("week3", value1s);
			 saveValue("week4", value2s);
			 BluetoothLeService.setAlert(value1s);
			 break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Returning from a sub-screen re-enables the follow-up send in the handler.
		isExit = true;
	}
	
	
	/**
	 * Expects at least 16 comma-separated integers; fewer throws ArrayIndexOutOfBoundsException
	 * and non-numbers throw NumberFormatException. Null gives 16 zeros.
	 */
	private byte[] getValue(String str){
		byte[] dates2 = new byte[16];
		if(str != null){
		String[] data = str.split(",");
		for(int i= 0 ; i <=15 ;i++){
			dates2[i] = (byte) Integer.parseInt(data[i]);
		}
		}
		
		return dates2;
	}
	
	/**
	 * 改了开关（byte 2）之后重算校验和：byte 15 = (byte 0..14 之和) & 0xFF
	 */
	private static void sum(byte[] values){
		int all = 0;
		// Bytes are signed, but masking with 0xFF keeps the same low 8 bits as an unsigned sum;
		// e.g. 0x23, 0x00, 0x01 and zeros give 36, stored as 0x24.
		for(int i = 0 ; i < 15 ; i++){
			all += values[i];
		}
		values[15] = (byte) (all & 0xFF);
	}
	
	private void saveValue(String key, byte[] values){
		String v = "";
		for (byte b : values) {
			// Stores signed decimals each followed by a comma, e.g. "35,0,1,...,36,"; split drops
			// the trailing empty field, so getValue reads back exactly 16 values.
			v += (int) b + ",";
		}
		getSharedPreferences("sport_alert", MODE_APPEND).edit().putString(key, v).commit();
	}
	
	private class BackClick implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			finish();
		}
	}
	
	
	@Override
		protected void onDestroy() {
			super.onDestroy();
			if (mBleResultHandler != null) {
				unregisterReceiver(mGattUpdateReceiver);
			}
		}
	
}
