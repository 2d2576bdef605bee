/*
 * Shows a follow-up visit notice built from intent extras (name, id, state, time, hospital) and
 * lets the user answer it. The state decides the buttons: for "1", confirm submits code "2" and
 * decline submits "3"; for "2" and "3" only a single button is shown, and it just closes. Each
 * answer goes through DoctorFzSubmitTask with the notice id. The screen closes on success and
 * shows an alert otherwise.
 */
package com.jalvovo.bloodsugar.ui.doctor.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.doctor.asynctask.DoctorFzSubmitTask;
import com.jalvovo.bloodsugar.utils.AbDateUtil;
import com.jalvovo.bloodsugar.utils.StringUtils;
import com.jalvovo.bloodsugar.view.dialog.Alert;

/**
 * 复诊通知
 */
public class DoctorFzDetailActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Both come from the intent; state controls the buttons and what the second button does.
	 */
	String id,state;
	private Button btnOk,btnNo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_fz_detail_layout);
		
		initAnimationNotStart();
		initView();
	}


	private void initView() {
		findViewById(R.id.iv_close).setOnClickListener(this);
		TextView tvTime=(TextView) findViewById(R.id.tv_time);
		TextView tvTitle=(TextView) findViewById(R.id.tv_title);
		TextView tvHosp=(TextView) findViewById(R.id.tv_hosp);
		
		btnOk=(Button) findViewById(R.id.btn_ok);
		btnOk.setOnClickListener(this);
		btnNo=(Button) findViewById(R.id.btn_no);
		btnNo.setOnClickListener(this);
		
		String name=getIntent().getStringExtra("name");
		id=getIntent().getStringExtra("id");
		state=getIntent().getStringExtra("state");
		String time=getIntent().getStringExtra("time");
		String hosp=getIntent().getStringExtra("hosp");
		
		tvTitle.setText(String.format(getString(R.string.doctor_fz_title),name));
		tvHosp.setText(hosp);
		// The same time string is formatted twice, as a "yyyy.MM.dd" date and an "a hh:mm" time,
		// joined by two spaces.
		tvTime.setText(AbDateUtil.getStringByFormat(time, "yyyy.MM.dd")+"  "+AbDateUtil.getStringByFormat(time, "a hh:mm"));
		changeState();
	}
	
	private void changeState() {
		// An empty or missing state leaves both buttons as the layout defines them.
		if (!StringUtils.isEmpty(state)) {
			if (state.equals("1")) {
				btnOk.setVisibility(View.VISIBLE);
				btnNo.setText(getString(R.string.doctor_fz_1_no));
				btnOk.setText(getString(R.string.doctor_fz_1_ok));
			}else if (state.equals("2")) {
				btnOk.setVisibility(View.GONE);
				btnNo.setText(getString(R.string.doctor_fz_2));
			}else if (state.equals("3")) {
				btnOk.setVisibility(View.GONE);
				btnNo.setText(getString(R.string.doctor_fz_3));
			}
			btnNo.setVisibility(View.VISIBLE);
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_close:
			finish();
			break;
		case R.id.btn_ok:
			submit(id, "2");
			break;
		case R.id.btn_no:
			// The second button submits the decline code only while the notice is still open
			// (state "1"); otherwise it closes.
			if (state.equals("1")) {
				submit(id, "3");
			}else {
				finish();
			}
			break;

		default:
			break;
		}
	}


	/**
	 * type is the answer code sent with the notice id; the animation runs until the task replies.
	 */
	private void submit(String id,String type) {
		startAnimation();
		getTaskManager().submit(
		        new DoctorFzSubmitTask(new Handler(new Handler.Callback() {
		            @Override
		            public boolean handleMessage(Message msg) {
		            	stopAnimation();
		        		if (msg.what == 1) {
		        			finish();
		        		}else {
		        			Alert.show(DoctorFzDetailActivity.this, "提交失败");
		        		}
		                return false;
		            }
		        })), new String[]{id,type});
	}
}
