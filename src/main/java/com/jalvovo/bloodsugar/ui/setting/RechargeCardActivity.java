/*
 * Lets the user redeem a recharge card by entering its serial number and password. Tapping submit
 * checks that both fields hold non-blank text, starts the loading animation and hands the pair to
 * an InsertRechargeTask through the task manager. The task answers through a Handler: what == 1
 * shows the result text in a popup whose own Handler closes the screen, while any other result
 * shows the text in an alert and leaves the form open.
 */
package com.jalvovo.bloodsugar.ui.setting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.setting.asynctask.InsertRechargeTask;
import com.jalvovo.bloodsugar.view.dialog.Alert;
import com.jalvovo.bloodsugar.view.popup.TitleCancelSubmitPopup;

/**
 * 充值卡充值
 *
 */
public class RechargeCardActivity extends BaseActivity implements
		View.OnClickListener {
	
	private EditText ED_password;
	private Button BT_submit;
	private EditText Ed_Serial;
	private TitleCancelSubmitPopup popup;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge_card_layout);
		initAnimationNotStart();
		// Any message from the popup finishes the activity, so confirming the success popup also
		// leaves this screen.
		popup = new TitleCancelSubmitPopup(this, new Handler(new Handler.Callback() {// 对话框
			public boolean handleMessage(Message msg) {
				finish();
				return false;
			}
		}));
		popup.setTitleText(getString(R.string.recharge_card_submit_title));
		popup.cancelGone();
		popup.setSubmitText(getString(R.string.recharge_card_submit_ok));
		findViewById(R.id.btnBack).setOnClickListener(this);
		((TextView) findViewById(R.id.mTitle)).setText(getString(R.string.recharge_card));
		ED_password  = (EditText) findViewById(R.id.ED_password);
		Ed_Serial = (EditText) findViewById(R.id.Ed_Serial);
		BT_submit = (Button) findViewById(R.id.BT_submit);
		BT_submit.setOnClickListener(this);
	}

	/**
	 * Touches that reach the activity itself hide the soft keyboard before normal handling.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		hideInput();
		return super.onTouchEvent(event);
	}
	
	private void submit() {
		String serial = Ed_Serial.getText().toString();
		String pwd = ED_password.getText().toString();
		// Whitespace-only input counts as empty; the serial is checked first, so with both fields
		// blank only the card-number alert appears.
		if (serial == null || serial.trim().equals("")) {
			Alert.show(this, getString(R.string.card_number));
			return;
		}
		if (pwd == null || pwd.trim().equals("")) {
			Alert.show(this, getString(R.string.card_pwd));
			return;
		}
		startAnimation();
		// The task receives the serial first and the password second; its callback stops the
		// animation before choosing popup or alert.
		getTaskManager().submit(
				new InsertRechargeTask(new Handler(new Handler.Callback() {
					public boolean handleMessage(Message msg) {
						stopAnimation();
						if (msg.what == 1) {
							popup.setContent(msg.obj.toString());
							popup.show();
						} else {
							Alert.show(RechargeCardActivity.this, msg.obj.toString());
						}
						return false;
					}
				})),
				new String[] { serial , pwd});
	}

	@Override
	public void onClick(View v) {
		hideInput();
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.BT_submit:
			submit();
			break;
		default:
			break;
		}
	}

}
