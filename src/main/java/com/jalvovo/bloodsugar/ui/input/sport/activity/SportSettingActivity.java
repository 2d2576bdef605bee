/*
 * Edits the settings sent to a paired sport device (step length, device name and a time) and lets
 * the user unbind it. onCreate restores the saved binding from the bind_device preferences, fills
 * the static BleSportMainActivity.User fields from the stored configuration, and then asks
 * FindUserProfileTask for the profile, whose result reaches userHandler. Done checks the
 * connection and the inputs, writes the step length and time into BleSportMainActivity's static
 * fields, and broadcasts the device name. Unbind shows a confirm panel; confirming clears the
 * saved binding and broadcasts a release action.
 */
package com.jalvovo.bloodsugar.ui.input.sport.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.text.method.HideReturnsTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.manager.TaskManager;
import com.jalvovo.bloodsugar.rpc.dto.UserProfile;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.input.sport.service.BluetoothLeService;
import com.jalvovo.bloodsugar.ui.input.sport.util.MyTimePoup;
import com.jalvovo.bloodsugar.ui.myinfo.asynctask.FindUserProfileTask;
import com.jalvovo.bloodsugar.ui.myinfo.popup.MyInfoBasePopup;
import com.jalvovo.bloodsugar.utils.ProgressBar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 设置
 */
public class SportSettingActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView mTitle;
	private TextView mBtnDone;
	private TextView mBtnRelieving;
	private RelativeLayout mShowLayout;
	private TextView mBtnQD;
	private TextView mBtnQX;
	private EditText mBj;
	private EditText mDeviceName;
	private RelativeLayout base;
	/**
	 * Shown together with mBtnRelieving only when a step length is saved under bind_device.
	 */
	private TextView v;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sport_setting_layout);
		findViewById(R.id.btnBack).setOnClickListener(new BackClick());
		mTitle = (TextView) findViewById(R.id.mTitle);
		mTitle.setText("设置");
		mTitle.setOnClickListener(new BackClick());
		mBj = (EditText) findViewById(R.id.mBj);
		mDeviceName = (EditText) findViewById(R.id.mDeviceName);
		mBtnDone = (TextView) findViewById(R.id.mBtnDone);
		mTime = (TextView) findViewById(R.id.mTime);
		v = (TextView) findViewById(R.id.v);
		mBtnRelieving = (TextView) findViewById(R.id.mBtnRelieving);
		mBtnRelieving.setOnClickListener(this);
		mShowLayout = (RelativeLayout) findViewById(R.id.mShowLayout);
		mBtnQD = (TextView) findViewById(R.id.mBtnQD);
		mBtnQX = (TextView) findViewById(R.id.mBtnQX);
		base = (RelativeLayout) findViewById(R.id.base);
		mBtnQD.setOnClickListener(this);
		mBtnQX.setOnClickListener(this);

		mDeviceName.setTransformationMethod(HideReturnsTransformationMethod
				.getInstance());
		mBtnDone.setOnClickListener(this);
		mTime.setOnClickListener(this);
		mShowLayout.setVisibility(View.GONE);
		
		// A saved bj value marks an existing binding: it fills the step-length field and reveals
		// both the unbind button and v.
		String bj = getSharedPreferences("bind_device", Context.MODE_APPEND).getString("bj", null);
		if(bj != null){
			mBj.setText(bj);
			v.setVisibility(View.VISIBLE);
			mBtnRelieving.setVisibility(View.VISIBLE);
		}else{
			v.setVisibility(View.GONE);
			mBtnRelieving.setVisibility(View.GONE);
		}
		
		
		String n = getSharedPreferences("bind_device", Context.MODE_APPEND).getString("devicename", null);
		if(n != null && !"".equals(n)){
			mDeviceName.setText(n.trim());
		}
		
		
		//获取用户信息
		String[] user = getConfigure().getUser();
		if(user[0] == null || user[0].equals("")){
			getUser_2();
		}else{
			BleSportMainActivity.User.age = 20;
			BleSportMainActivity.User.height = (int) Double.parseDouble(user[2]);
			BleSportMainActivity.User.weight = (int) Double.parseDouble(user[3]);
			BleSportMainActivity.User.sex = Integer.parseInt(user[0]);
			getUser_2(); // 年龄以资料中的出生日期为准
		}
	}
	
	 @Override
		protected void onResume() {
			super.onResume();
			// Each resume resets mTime to the current clock time without zero padding, so 9:05
			// shows as "9:5"; the Done handler splits on ':' and parses each part, so both forms
			// parse.
			Time t = new Time();
			t.setToNow();
			
			hour = t.hour;
			minute = t.minute;
			
			mTime.setText(hour+":"+minute);
	}
	 
	
	 /**
	  * Handles FindUserProfileTask results: what 0 carries a message shown as a toast, and what 1
	  * carries a UserProfile. ProgressBar.stop runs for every message.
	  */
	 private Handler userHandler = new Handler() {
		 public void handleMessage(Message msg) {
				ProgressBar.stop();
				switch (msg.what) {
				case 0:
					Toast.makeText(SportSettingActivity.this, msg.obj.toString(),
							Toast.LENGTH_SHORT).show();
					break;
				case 1:
					mBtnDone.setEnabled(true);
					UserProfile profile = (UserProfile) msg.obj;
					String date = profile.getBirthDate();
					SimpleDateFormat formatter = new SimpleDateFormat(
							"yyyy-MM-dd");
					Date newDate1 = new Date();
					int t = 0;
					try {
						Date newDate2 = formatter.parse(date);

						long d1 = newDate1.getTime();
						long d2 = newDate2.getTime();
						long diff = d1 - d2;// 这样得到的差值是毫秒级别
						// Age in years is whole days since the birth date plus one, divided by
						// 365, e.g. 7300 days gives t = 7301 and age 20. If the date fails to
						// parse, age keeps its earlier value and t stays 0.
						long days = diff / (1000 * 60 * 60 * 24);
						t = (int) days + 1;
						Log.e("Stting", t/365+"");
						BleSportMainActivity.User.age = t/365;

					} catch (ParseException e) {
						e.printStackTrace();
					}
					BleSportMainActivity.User.height = (int) Double.parseDouble(profile.getHeight());
					BleSportMainActivity.User.weight = (int) Double.parseDouble(profile.getWeight());
					BleSportMainActivity.User.sex = Integer.parseInt(profile.getSex());
					// saveUser receives the day count t, not the age in years, as its second
					// argument.
					GuiceContainer.get(Configure.class).saveUser(profile.getSex(), t+"", profile.getHeight(), profile.getWeight());

					break;
				}
				
		 };
	 };

	/**
	 * Runs FindUserProfileTask for the configured user id; its result arrives on userHandler.
	 */
	private void getUser_2() {
		GuiceContainer
				.get(TaskManager.class)
				.submit(
						new FindUserProfileTask(userHandler),
						new String[] { GuiceContainer.get(Configure.class)
								.getUserId() });

	}
	
	
	private int hour, minute;
	private TextView mTime;

	private class BackClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mTime:
			hideInput();
			MyTimePoup mm = new MyTimePoup(this, new MyInfoBasePopup.Change() {
				@Override
				public void change(int m, String value, int type) {
					mTime.setText(value);
				}
			});
			mm.show(base);
			break;
		case R.id.mBtnRelieving:
			// Shows the confirm/cancel panel; mBtnQD confirms the unbind and mBtnQX hides the
			// panel again.
			mShowLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.mBtnDone:
			// Done requires a live connection (BluetoothLeService.isConn), a step length that is
			// neither empty nor "0", and a device name. Each failure shows a toast and keeps the
			// screen open.
			boolean b = BluetoothLeService.isConn;
			
			if(!b){
				Toast.makeText(this, "未连接设备，请连接设备", Toast.LENGTH_SHORT).show();
				return;
			}
			
			String bj = mBj.getText().toString();
			String name = mDeviceName.getText().toString();
			if(bj == null || "0".equals(bj) || "".equals(bj)){
				Toast.makeText(this, "您还未输入步距", Toast.LENGTH_SHORT).show();
				return;
			}
			if(name == null || "".equals(name)){
				Toast.makeText(this, "您还未输入设备名称", Toast.LENGTH_SHORT).show();
				return; 
			}
			
			Intent intent = new Intent();
			intent.putExtra("deviceName", name);
			intent.setAction("com.jalvovo.set.device.userinfo");
			// The step length and time go into static fields of BleSportMainActivity, set before
			// the broadcast, which itself carries only the device name. parseInt throws if mBj
			// holds a non-integer.
			BleSportMainActivity.User.bj = Integer.parseInt(bj);
			String[] t = mTime.getText().toString().split(":");
			BleSportMainActivity.BleTime.hour = Integer.parseInt(t[0].trim());
			BleSportMainActivity.BleTime.minute = Integer.parseInt(t[1].trim());
			
			sendBroadcast(intent);
			
			finish();
		
			break;
		case R.id.mBtnQX:
			mShowLayout.setVisibility(View.GONE);
			break;
		case R.id.mBtnQD:
			//清除绑定；
			SharedPreferences dataBase = getSharedPreferences("bind_device", Context.MODE_APPEND);
			SharedPreferences.Editor et = dataBase.edit();
			et.clear();
			et.commit();
			Intent intent3 = new Intent();
			intent3.setAction("com.jalvovo.set.device.Relieving");
			sendBroadcast(intent3);
			
			finish();
			
			
			break;
		}
	}
}
