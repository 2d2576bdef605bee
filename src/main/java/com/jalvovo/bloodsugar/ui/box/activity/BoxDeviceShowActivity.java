/*
 * Shows one box device kind, chosen by the "type" extra (1 to 4), in one of two modes chosen by
 * "status". With status 1 it offers a store link and a bind action that opens the scan screen.
 * With status 2 it shows a QR code of the hardware id and type, plus an unbind action and a
 * take-over action when another user holds the device. Tasks go to TaskManager, and their Handlers
 * stop the progress indicator, toast and usually finish. A "box.devices.show.finish" broadcast,
 * registered in onCreate and unregistered in onDestroy, lets other screens close this one.
 */
package com.jalvovo.bloodsugar.ui.box.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.WriterException;
import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.manager.TaskManager;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.box.MipcaActivityCapture;
import com.jalvovo.bloodsugar.ui.box.asynctask.BoxUnBindDeviceTask;
import com.jalvovo.bloodsugar.ui.box.asynctask.UpdateBoxHardwareTask;
import com.jalvovo.bloodsugar.ui.main.CommercialCityActivity;
import com.jalvovo.bloodsugar.utils.BitMapUtils;
import com.jalvovo.bloodsugar.utils.ProgressBar;

@SuppressLint("NewApi")
public class BoxDeviceShowActivity extends BaseActivity implements
		View.OnClickListener {
    
    /**
     * Picks the title, text and image; a value outside 1 to 4 leaves the layout's defaults.
     */
    private int type;
    /**
     * 1 is the bind flow, 2 a bound device; any other value changes neither the buttons nor the
     * image.
     */
    private int status;
    private TextView mTitle, showText,scanl,store;
    private ImageView img;
    private LinearLayout tvRests;
    private String userId;
    private String boxId;
    private String hardwareId;
    /**
     * Sent as the only parameter to both the unbind and the update task.
     */
    private String didString;
    /**
     * Indexed by type minus one, so type 1 maps to index 0.
     */
    private int[] strs = {R.string.box_devices_show_suagr,R.string.box_devices_show_pressuer,
    		R.string.box_devices_show_weight,R.string.box_devices_show_urine};
	/**
	 * what 0 carries a message in obj and closes the screen, what 1 is success; any other value
	 * only stops the progress indicator.
	 */
	private Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ProgressBar.stop();
			switch (msg.what) {
			case 0:
				Toast.makeText(BoxDeviceShowActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT)
						.show();
				finish();
				break;
			case 1:
				Toast.makeText(BoxDeviceShowActivity.this, "更换成功", Toast.LENGTH_SHORT)
						.show();
				finish();
				break;
			}
		}
	};
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.box_devices_show_layout);
		// getSerializableExtra returns null for a missing extra, so toString here throws if the
		// caller omits any of these keys.
		type = Integer.parseInt(getIntent().getSerializableExtra("type").toString());
		status = Integer.parseInt(getIntent().getSerializableExtra("status").toString());
		userId = getIntent().getSerializableExtra("userId").toString();
		boxId = getIntent().getSerializableExtra("boxId").toString();
		didString = getIntent().getSerializableExtra("did").toString();
		// Read only for status 2, the only mode that builds the QR code from it.
		if(status==2)
		hardwareId = getIntent().getSerializableExtra("hardwareId").toString();
		initView();
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("box.devices.show.finish");
		registerReceiver(mReceiver, mFilter);
	}

	private void initView() {
		mTitle=(TextView)findViewById(R.id.mTitle);
		showText=(TextView)findViewById(R.id.showText);
		scanl=(TextView)findViewById(R.id.scanl);
		img=(ImageView)findViewById(R.id.img);
		tvRests=(LinearLayout)findViewById(R.id.tvRests);
		if(type==1){
			mTitle.setText(R.string.blue_suger_name_text);
			showText.setText(strs[0]);
			img.setImageResource(R.drawable.ic_box_device_xt);
		}else if(type==2){
			mTitle.setText(R.string.blue_pressuer_name_text);
			showText.setText(strs[1]);
			img.setImageResource(R.drawable.ic_box_device_xya);
		}else if(type==3){
			mTitle.setText(R.string.blue_weight_name_text);
			showText.setText(strs[2]);
			img.setImageResource(R.drawable.ic_box_device_tz);
		}else if(type==4){
			mTitle.setText(R.string.ble_urine_name);
			showText.setText(strs[3]);
			img.setImageResource(R.drawable.ic_box_device_tz);
		}
		findViewById(R.id.btnBack).setOnClickListener(this);
		tvRests.setOnClickListener(this);
		store=(TextView)findViewById(R.id.store);
		store.setOnClickListener(this);
		if(status==1){
			store.setVisibility(View.VISIBLE);
			scanl.setText("我有设备，去绑定");
			scanl.setBackgroundResource(R.drawable.ic_box_device_bt2);
			tvRests.setVisibility(View.GONE);
		}else if(status==2){
			tvRests.setVisibility(View.VISIBLE);
			store.setText("");
			store.setBackground(null);
			// Compares the box's user with the signed-in user from Configure to decide between the
			// in-use label and the take-over label.
			if(userId.equals(GuiceContainer.get(Configure.class).getUserId())){
				scanl.setText("您正在使用中");
				scanl.setBackgroundResource(R.drawable.ic_box_device_bt3);
			}else{
				scanl.setText("我要使用");
				scanl.setBackgroundResource(R.drawable.ic_box_device_bt1);
			}
			try {
				// For hardwareId "A1" and type 2 the payload is {"account":"A1","type":2}; on
				// WriterException the type-based image stays.
				img.setImageBitmap(BitMapUtils.create2DCode("{\"account\":\""+hardwareId+"\",\"type\":"+type+"}"));
			} catch (WriterException e) {
				e.printStackTrace();
			}
		}
		scanl.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.tvRests:
			// The progress indicator started here is stopped by the task's Handler whatever the
			// result.
			ProgressBar.start(this, null);
			GuiceContainer.get(TaskManager.class).submit(
					new BoxUnBindDeviceTask(new Handler() {
						@Override
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							ProgressBar.stop();
							// 1 means unbound and closes the screen; otherwise obj holds the
							// message and the screen stays open.
							if (msg.what == 1) {
								Toast.makeText(BoxDeviceShowActivity.this, "解绑成功", Toast.LENGTH_SHORT).show();
								finish();
							} else {
								Toast.makeText(BoxDeviceShowActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
							}
						}
					}), new String[] { didString });
			break;
		case R.id.scanl:
			// Both modes act only when checkCameraDevice returns true.
			if(checkCameraDevice()){
				intent = new Intent();
				if(status==1){
					intent.setClass(this, MipcaActivityCapture.class);
					// Extras are passed as strings; isUpdate "0" marks a new bind rather than a
					// replacement.
					intent.putExtra("scanType", ""+type);
					intent.putExtra("boxId", boxId);
					intent.putExtra("isUpdate", "0");
					startActivity(intent);
				}else{
					// Acts only on the label set for another user's device, so tapping while the
					// current user holds it does nothing.
					if(scanl.getText().toString().equals("我要使用")){
						updateBoxHardware(didString);
						ProgressBar.start(this, null);
					}
				}
			}
			break;
		case R.id.store:
			intent = new Intent(this,CommercialCityActivity.class);
			// The store page is keyed by the device type as a string.
			intent.putExtra("urlid", ""+type);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private void updateBoxHardware(String bindId) {
		GuiceContainer.get(TaskManager.class).submit(
				new UpdateBoxHardwareTask(updateHandler),
				new String[] { bindId });
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate.
		unregisterReceiver(mReceiver);
	}
	/**
	 * 页面关闭广播触发
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// getAction can return null, so it is checked before the comparison.
			if (null != action && action.equals("box.devices.show.finish")) {
				finish();
			} 
		}
	};
}
