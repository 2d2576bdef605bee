/*
 * Shows the About page with three actions besides Back: a version check, a phone call and the
 * terms page. initView wires the click listener and builds the call popup once, and onClick reuses
 * that popup for each call tap. The version check runs the BaseActivity animation until
 * UpdateManager sends any message back.
 */
package com.jalvovo.bloodsugar.ui.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.version.UpdateManager;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.register.ClauseWebActivity;
import com.jalvovo.bloodsugar.view.popup.TitleCancelSubmitPopup;

/**
 * 设置关于的页面
 *
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Built once in initView and shown again on each btnKF tap, so its texts are set only once.
	 */
	private TitleCancelSubmitPopup callPopup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_layout);
		initView();
	}
	
	private void initView(){
		findViewById(R.id.btnBack).setOnClickListener(this);
		TextView mTitle = (TextView)findViewById(R.id.mTitle);
		mTitle.setText(getString(R.string.about_title));
		
		findViewById(R.id.btnSJ).setOnClickListener(this);
		findViewById(R.id.btnKF).setOnClickListener(this);
		findViewById(R.id.btnFW).setOnClickListener(this);
		
		
		//拨打电话的popup
		callPopup = new TitleCancelSubmitPopup(this,new Handler(new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message msg) {
				// Any message the popup sends to this Handler starts the call; the message content
				// is not read, and the number comes from the about_call_tv string.
				Intent intent=new Intent();
				// This action places the call directly instead of opening the dialer, which needs
				// the CALL_PHONE permission.
				intent.setAction("android.intent.action.CALL");
				intent.setData(Uri.parse("tel:"+getString(R.string.about_call_tv)));
				startActivity(intent);
				return false;
			}
		}));
		callPopup.setTitleText(getString(R.string.about_man_call));
		callPopup.setSubmitText(getString(R.string.wheel_ok));
		callPopup.setCancelText(getString(R.string.cancel));
		callPopup.setContent(getString(R.string.about_call));
		
		
		
		initAnimationNotStart();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btnBack:
			finish();
			break;
		case R.id.btnSJ:
			//检查版本的更新
			startAnimation();
			// A new UpdateManager is made per tap; any message it sends to this Handler stops the
			// animation started just above.
			UpdateManager updateManager = new UpdateManager(this,new Handler(new Handler.Callback() {
				
				@Override
				public boolean handleMessage(Message msg) {
					stopAnimation();
					return false;
				}
			}));
			// Set before checkUpdate so the check sees it.
			updateManager.showUpdateMsg = true;
			updateManager.checkUpdate();
			break;
		case R.id.btnKF:
			callPopup.show();
			break;
		case R.id.btnFW:
			//条款协议
			Intent intent =new Intent(this,ClauseWebActivity.class);
			intent.putExtra("type", 1);
			startActivity(intent);
			break;
		}
		
	}
}
