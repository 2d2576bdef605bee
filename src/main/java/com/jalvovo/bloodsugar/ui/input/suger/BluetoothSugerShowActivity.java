/*
 * Entry screen for Bluetooth glucose input. One button opens CommercialCityActivity with urlid
 * "5", and the other checks the adapter and either asks for Bluetooth to be enabled or opens
 * BleSugerActivity. The screen listens for the FINISH broadcast that BleSugerActivity sends after
 * a successful save and closes itself, so the user does not come back to it. The receiver
 * registered in initView is unregistered in onDestroy.
 */
package com.jalvovo.bloodsugar.ui.input.suger;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.input.pressuer.BlePressuerSelectDeviceActivity;
import com.jalvovo.bloodsugar.ui.main.CommercialCityActivity;

public class BluetoothSugerShowActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView mTitle;
	private BluetoothAdapter mBtAdapter = BluetoothAdapter.getDefaultAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ble_sugar_show_layout);
		
		initView();
	}
	
	private void initView(){
		mTitle = (TextView) this.findViewById(R.id.mTitle);
		mTitle.setText(R.string.blue_suger_name_text);
		findViewById(R.id.btnBack).setOnClickListener(backOnClickListener);
		findViewById(R.id.notBle).setOnClickListener(this);
		findViewById(R.id.connBle).setOnClickListener(this);
		
		IntentFilter filter = new IntentFilter();  
		filter.addAction(BlePressuerSelectDeviceActivity.FINISH);  
		registerReceiver(broadcastReceiver, filter);   
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.notBle:
			Intent intent = new Intent(this,CommercialCityActivity.class);
			intent.putExtra("urlid", "5");
			startActivity(intent);
			break;
		case R.id.connBle:
			// getDefaultAdapter returns null on hardware without Bluetooth.
			if (mBtAdapter == null) {
				Toast.makeText(this, "当前设备不支持蓝牙", Toast.LENGTH_SHORT).show();
			} else if (mBtAdapter.isEnabled() == false) {
				Intent mIntent = new Intent(
						BluetoothAdapter.ACTION_REQUEST_ENABLE);  
				// When Bluetooth is off, only the system enable prompt appears. With a negative
				// request code no result is delivered, so the user must tap again once Bluetooth
				// is on.
				startActivityForResult(mIntent, -1); 
			} else {
				Intent intent2 = new Intent(this, BleSugerActivity.class);
				startActivity(intent2);
			}
			break;
		default:
			break;
		}
	}
	
	private View.OnClickListener backOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	
private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {  
        
        @Override  
        public void onReceive(Context context, Intent intent) {  
            String action = intent.getAction();  
            // Any other action reaching this receiver is ignored; only FINISH closes the screen.
            if(BlePressuerSelectDeviceActivity.FINISH.equals(action))  
            {  
                BluetoothSugerShowActivity.this.finish();  
            }  
        }  
    }; 
    
    @Override
	protected void onDestroy() {
    	super.onDestroy();
    	unregisterReceiver(broadcastReceiver);  
	}
}
