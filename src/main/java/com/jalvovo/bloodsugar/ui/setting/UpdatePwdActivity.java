/*
 * Password change form. submit() checks the three fields in a fixed order, shows the first failing
 * rule as an alert and moves focus for some of them. Only when all checks pass does it start the
 * animation and send the old and new passwords to UpdatePwdTask. The shared handler stops the
 * animation, and on success saves the new password into the stored member list and configuration
 * before closing.
 */
package com.jalvovo.bloodsugar.ui.setting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.rpc.dto.AccountManagementDto;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.setting.asynctask.UpdatePwdTask;
import com.jalvovo.bloodsugar.utils.StringUtils;
import com.jalvovo.bloodsugar.view.dialog.Alert;

public class UpdatePwdActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Old password, new password and its repeat, read on submit and read again in the handler on
	 * success.
	 */
	private EditText mOldPwd, mNewPwd, mNextNewPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_pwd_layout);
		initView();
	}

	private void initView() {
		findViewById(R.id.btnBack).setOnClickListener(this);
		TextView mTitle = (TextView) findViewById(R.id.mTitle);
		TextView tvLoginId = (TextView) findViewById(R.id.tv_login_id);
		tvLoginId.setText(getConfigure().getUserName());
		mOldPwd = (EditText) findViewById(R.id.mOldPwd);
		mNewPwd = (EditText) findViewById(R.id.mNewPwd);
		mNextNewPwd = (EditText) findViewById(R.id.mNextNewPwd);
		mTitle.setText(getString(R.string.update_pwd_title));
		findViewById(R.id.btn_submit).setOnClickListener(this);
		initAnimationNotStart();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_submit:
			// 提交
			submit();
			break;
		case R.id.btnBack:
			finish();
			break;
		}
	}

	private void submit() {
		String oldPwd = mOldPwd.getText().toString(), newPwd = mNewPwd
				.getText().toString(), nextNewPwd = mNextNewPwd.getText()
				.toString();
		if (StringUtils.isEmpty(oldPwd)) {
			Alert.show(this, getString(R.string.update_pwd_old_null));
			mNewPwd.clearFocus();
			mNextNewPwd.clearFocus();
			mOldPwd.requestFocus();
		} else if (StringUtils.isEmpty(newPwd)
				|| StringUtils.isEmpty(newPwd.trim())) {
			Alert.show(this, getString(R.string.update_pwd_new_null));
			mOldPwd.clearFocus();
			mNextNewPwd.clearFocus();
			mNewPwd.requestFocus();
		} else if (newPwd.length() < 6) {
			Alert.show(this, getString(R.string.update_pwd_pwd_length));
		}else if (StringUtils.isEmpty(nextNewPwd)
				|| StringUtils.isEmpty(nextNewPwd.trim())) {
			Alert.show(this, getString(R.string.update_pwd_next_new_hint));
		} else if (!nextNewPwd.equals(newPwd)) {
			mOldPwd.clearFocus();
			mNewPwd.clearFocus();
			mNextNewPwd.requestFocus();
			Alert.show(this, getString(R.string.update_pwd_new_error));
		}  else if (oldPwd.equals(newPwd)) {
			Alert.show(this, getString(R.string.update_pwd_new_old_error));
		} else {
			startAnimation();
			getTaskManager().submit(new UpdatePwdTask(handler),
					new String[] { oldPwd, newPwd });
		}
	}

	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message message) {
			stopAnimation();
			// what 1 is success; either way message.obj holds the text shown to the user.
			if (message.what == 1) {
				// The repeat field is read here because it equalled the new password when submit
				// passed; the member record keeps id, name, avatar and nickname from
				// configuration.
				saveSPMember(getSPMembers(),
						new AccountManagementDto(getConfigure()
								.getUserId(), getConfigure()
								.getUserName(), mNextNewPwd.getText()
								.toString(), getConfigure()
								.getUserHeadPortrait(), getConfigure()
								.getUserNickName()));
				// 商城登录用保存的密码签名，修改后也要换成新密码
				getConfigure().setUserPwd(mNextNewPwd.getText().toString());
				Alert.show(UpdatePwdActivity.this,
						message.obj.toString());
				finish();
			} else {
				Alert.show(UpdatePwdActivity.this,
						message.obj.toString());
			}
			return false;
		}
	});
}
