/*
 * Login screen for a box: it shows a QR code and an info card built from the box ID passed in,
 * takes a password and hands it to BoxSettingActivity, which does the actual SSH login. The screen
 * stays open underneath. It closes when that activity broadcasts LOGIN_FINISH after a successful
 * login, or when the user backs out.
 */
package com.jalvovo.bloodsugar.ui.box.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.WriterException;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.utils.BitMapUtils;

/**
 * 登录的页面
 */
public class LoginBoxActivity extends BaseActivity implements OnClickListener{

	private EditText password;
	private ImageView loginIcon ; 
	private String boxId;
	private TextView showText;
	public final static String LOGIN_FINISH = "com.box.login.finish";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.box_user_login_layout);
		initView();
	}
	
	private void initView(){
		password = (EditText)findViewById(R.id.password);
		findViewById(R.id.btnLogin).setOnClickListener(this);
		IntentFilter filter=new IntentFilter();
		filter.addAction(LOGIN_FINISH);
		registerReceiver(receiver, filter);
		findViewById(R.id.btnBack).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LoginBoxActivity.this.finish();
			}
		});

		loginIcon = (ImageView)findViewById(R.id.loginIcon);
		// The boxId extra is required; a missing extra makes toString throw here.
		boxId = getIntent().getSerializableExtra("boxId").toString(); 
		try {
			// The QR payload is a small JSON text, so ID B1 gives {"account":"B1","type":0}; an
			// encoding error leaves the image empty.
			loginIcon.setImageBitmap(BitMapUtils.create2DCode("{\"account\":\""+boxId+"\",\"type\":0}"));
		} catch (WriterException e) {
			e.printStackTrace();
		}
		
		showText = (TextView)findViewById(R.id.showText);
		showText.setText("【型号】UBOX 1.0\n【ID】"+boxId+"\n【WiFi】UT-BOX\n【用户名】root\n【密码】root\n【电源】DC5V");
		
	}
	
	@Override
	public void onClick(View v) {
		// Passwords shorter than four characters are rejected before any connection is tried.
		if(password.getText().toString()==null || password.getText().toString().length()<4){
			Toast.makeText(this, "请输入正确的密码", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// The password is only carried forward; whether it is right is known only after the SSH
		// login on the next screen.
		startActivity(new Intent(this, BoxSettingActivity.class).putExtra("pwd", password.getText().toString()));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);

	}
	private BroadcastReceiver receiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Registered only for LOGIN_FINISH in initView.
			if(intent.getAction().equals(LOGIN_FINISH)){
				LoginBoxActivity.this.finish();
			}
		}
	};

}
