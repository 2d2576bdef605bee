/*
 * Changes the box control password. onCreate registers a receiver for BOX_SET_CONTRO_PWD. Save
 * checks the input, broadcasts the new password inside the app and shows a progress bar. When the
 * BOX_SET_CONTRO_PWD broadcast arrives, the receiver stops the progress bar, reports success and
 * closes the screen, and onDestroy unregisters the receiver.
 */
package com.jalvovo.bloodsugar.ui.box.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.utils.ProgressBar;

public class BoxControlUpdateActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText oldPwd;
	private EditText newPwd;
	private EditText againPwd;
	private String oldControPwd;
	/**
	 * Action this screen waits for to learn that the new password was applied.
	 */
	public static final String BOX_SET_CONTRO_PWD = "com.blood.set.contro.pwd";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.box_set_control_pwd_layout);
		initView();
	}

	private void initView() {
		findViewById(R.id.save).setOnClickListener(this);
		findViewById(R.id.btnBack).setOnClickListener(this);
		oldPwd = (EditText) findViewById(R.id.oldPwd);
		newPwd = (EditText) findViewById(R.id.newPwd);
		againPwd = (EditText) findViewById(R.id.againPwd);
		// The "oldPwd" extra must be present because toString is called on it. The typed old
		// password is checked against this value.
		oldControPwd = (String) getIntent().getSerializableExtra("oldPwd")
				.toString();
		IntentFilter filter = new IntentFilter();
		filter.addAction(BOX_SET_CONTRO_PWD);
		registerReceiver(broadcastReceiver, filter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.save:
			String old = oldPwd.getText().toString();
			String news = newPwd.getText().toString();
			String again = againPwd.getText().toString();
			// Checks run in order, and the first one that fails shows its toast: old, new and
			// repeated passwords are non-empty, old matches the stored one, new equals the repeat,
			// and new differs from old. For example, old correct and new "1" with repeat "2" gives
			// "新密码输入不一致".
			if (old != null && !"".equals(old)) {
				if (news != null && !"".equals(news)) {
					if (again != null && !"".equals(again)) {
						if (oldControPwd.equals(old)) {
							if (news.equals(again)) {
								if (!old.equals(news)) {
									Intent intent = new Intent();
									intent.setAction("com.blood.setCON.PWD");
									// setPackage limits delivery of the request to this app's own
									// receivers.
									intent.setPackage(getPackageName());
									intent.putExtra("password", news);
									sendBroadcast(intent);
									// The progress bar stays up until the receiver gets
									// BOX_SET_CONTRO_PWD.
									ProgressBar
											.start(BoxControlUpdateActivity.this,
													null);
								} else {
									Toast.makeText(this, "新密码与原密码一样",
											Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(this, "新密码输入不一致",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(this, "您输入的密码错误",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(this, "请再次输入新密码",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(this, "请输入新密码", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, "请输入原密码", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action != null) {
				// Only the success action is handled; it closes the screen.
				if (action.equals(BOX_SET_CONTRO_PWD)) {
					ProgressBar.stop();
					Toast.makeText(BoxControlUpdateActivity.this, "修改成功",
							Toast.LENGTH_SHORT).show();
					finish();
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the single registration in initView, which onCreate calls once.
		unregisterReceiver(broadcastReceiver);
	}
}
