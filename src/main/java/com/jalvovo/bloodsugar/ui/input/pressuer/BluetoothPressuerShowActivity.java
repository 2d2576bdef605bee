/*
 * Entry screen of the Bluetooth blood-pressure flow. One button opens CommercialCityActivity with
 * urlid "6"; the other checks Bluetooth and, when it is on, opens BlePressuerSelectDeviceActivity.
 * A static _bleActivity reference and a receiver for the FINISH broadcast let BlePressureActivity
 * close this screen after a first reading is saved.
 */
package com.jalvovo.bloodsugar.ui.input.pressuer;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.main.CommercialCityActivity;

public class BluetoothPressuerShowActivity extends BaseActivity implements View.OnClickListener{
	private TextView mTitle;
	/**
	 * Holds the live instance so other screens can finish it; it is set in onCreate and cleared in
	 * onDestroy.
	 */
	public static   BluetoothPressuerShowActivity _bleActivity=null;
	private BluetoothAdapter mBtAdapter = BluetoothAdapter
			.getDefaultAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ble_pressuer_show_layout);
		initView();
		_bleActivity=this;

	}

	private void initView() {
		mTitle = (TextView) findViewById(R.id.mTitle);
		mTitle.setText(R.string.blue_pressuer_name_text);
		findViewById(R.id.btnBack).setOnClickListener(backOnClickListener);
		findViewById(R.id.notBle).setOnClickListener(this);
		findViewById(R.id.connBle).setOnClickListener(this);
		IntentFilter intentFilter =new IntentFilter();
		// Registered here and unregistered in onDestroy, so this screen hears FINISH for its whole
		// lifetime.
		intentFilter.addAction(BlePressuerSelectDeviceActivity.FINISH); 
		registerReceiver(broadcastReceiver, intentFilter);
		
	}

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {     
	  
	    // 重写onReceive方法  
	    @Override  
	    public void onReceive(Context arg0, Intent arg1) {   
	        String action =arg1.getAction();   
	        if(BlePressuerSelectDeviceActivity.FINISH.equals(action)){  
	            finish();    
	        }   
	    }   
	};

	private View.OnClickListener backOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			BluetoothPressuerShowActivity.this.finish();
		}
	};

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.notBle:
			Intent intent = new Intent(BluetoothPressuerShowActivity.this,CommercialCityActivity.class);
			intent.putExtra("urlid","6");
			startActivity(intent);
			break;
		case R.id.connBle:
			// getDefaultAdapter returns null on hardware without Bluetooth, hence this check comes
			// first.
			if (mBtAdapter == null) {
				Toast.makeText(this, "当前设备不支持蓝牙", Toast.LENGTH_SHORT).show();
			} else if (!mBtAdapter.isEnabled()) {
				Intent mIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				// A negative request code means no result is delivered to onActivityResult, so
				// after enabling Bluetooth the user must tap again to continue.
				startActivityForResult(mIntent, -1);
			} else {
				startActivity(new Intent(BluetoothPressuerShowActivity.this,BlePressuerSelectDeviceActivity.class));
			}
			break;

		default:
			break;
		}

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcastReceiver);
		// Clears the static only if it still points here, so destroying an older instance does not
		// wipe a newer one set by its own onCreate.
		if (_bleActivity == this) {
			_bleActivity = null;
		}
	}
	
	public boolean sysEnabled(){
		// Returns true when the platform API level is 18 or higher.
		if(Build.VERSION.SDK_INT >= 18){  
            return true ;  
        } else{  
            return false ;   
        }     
	}

}
