/*
 * Collects a phone number during a Taobao sign-in, checks it locally, then sends it to
 * VerificationPhoneTask and opens one of two password screens depending on the reply code. The
 * nick, taobaoId and avatarUrl extras come in through the launching Intent. They are forwarded,
 * together with the entered loginId, to whichever screen opens next. A progress animation starts
 * before the task is submitted and stops first thing in the callback.
 */
package com.jalvovo.bloodsugar.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.CkNumberManager;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.login.asynctask.VerificationPhoneTask;
import com.jalvovo.bloodsugar.view.dialog.Alert;

public class TaoBaoLoginPhoneActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText phone;
	private Button btnNext;
	private TextView tvCon;
	/**
	 * loginId stays null until Next passes validation; it is read from the phone field on each
	 * Next tap and forwarded as an extra.
	 */
	private String taobaoId, loginId, nick, avatarUrl;

	@Override
	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.tao_bao_phone_layout);

		findViewById(R.id.btnBack).setOnClickListener(this);
		((TextView) findViewById(R.id.mTitle))
				.setText(getString(R.string.register));

		nick = getIntent().getStringExtra("nick");
		taobaoId = getIntent().getStringExtra("taobaoId");
		avatarUrl = getIntent().getStringExtra("avatarUrl");

		tvCon = (TextView) findViewById(R.id.tv_con);
		String con = String.format(getString(R.string.tao_bao_phone_con), nick);
		tvCon.setText(con);

		phone = (EditText) findViewById(R.id.phone);
		btnNext = (Button) findViewById(R.id.btn_next);
		btnNext.setOnClickListener(this);

		initAnimationNotStart();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that no view consumes reach the activity, so tapping empty space dismisses the
		// soft keyboard.
		hideInput();
		return super.onTouchEvent(event);
	}

	@Override
	public void onClick(View v) {
		hideInput();
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.btn_next:
			loginId = phone.getText().toString();

			CkNumberManager number = GuiceContainer
					.get(CkNumberManager.class);

			// An empty number is reported before the format check, so CkNumberManager only ever
			// sees non-empty text; only a number passing both checks is submitted.
			if (loginId == null || "".equals(loginId)) {
				Alert.show(this, getString(R.string.register_phone_null));
			} else if (!number.isPhoneNumber(loginId)) {
				Alert.show(this, getString(R.string.register_phone_sub_error));
			} else
				submit();
			break;
		default:
			break;
		}
	}

	private void submit() {
		startAnimation();
		// The Handler is created on the UI thread inside onClick, so handleMessage runs there and
		// can safely start activities and show alerts.
		getTaskManager().submit(
				new VerificationPhoneTask(new Handler(new Handler.Callback() {

					@Override
					public boolean handleMessage(Message msg) {
						stopAnimation();
						// -301 opens TaoBaoLoginSetPwdActivity and -302 opens
						// TaoBaoLoginPwdActivity, both with the same four extras; any other code
						// shows msg.obj as text. This screen is not finished here; the next screen
						// closes it through ActivitiesManager on success.
						if (msg.what == -301) {
							Intent intent = new Intent(
									TaoBaoLoginPhoneActivity.this,
									TaoBaoLoginSetPwdActivity.class);
							intent.putExtra("taobaoId", taobaoId);
							intent.putExtra("loginId", loginId);
							intent.putExtra("nick", nick);
							intent.putExtra("avatarUrl", avatarUrl);
							startActivity(intent);
						} else if (msg.what == -302) {
							Intent intent = new Intent(
									TaoBaoLoginPhoneActivity.this,
									TaoBaoLoginPwdActivity.class);
							intent.putExtra("taobaoId", taobaoId);
							intent.putExtra("loginId", loginId);
							intent.putExtra("nick", nick);
							intent.putExtra("avatarUrl", avatarUrl);
							startActivity(intent);
						} else
							Alert.show(TaoBaoLoginPhoneActivity.this,
									msg.obj.toString());
						// Returning false lets the Handler fall through to its own handleMessage,
						// which does nothing extra here.
						return false;
					}
				})), phone.getText().toString());
	}

}
