/*
 * Form for following another user by phone number and relation. Four relation options act as a
 * single-choice group. The three fixed options set remark to their label, while "other" clears
 * remark and reveals a field whose text is read at submit. Submit validates the input, sends phone
 * and remark through a background task, and disables itself until the reply. A successful reply
 * broadcasts "ADDOK", which the follow list listens for to reload, and then closes this screen.
 */
package com.jalvovo.bloodsugar.ui.follow;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.CkNumberManager;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.follow.asynctask.AddFollowTask;
import com.jalvovo.bloodsugar.utils.StringUtils;
import com.jalvovo.bloodsugar.view.dialog.Alert;

/**
 * 添加关注
 */
public class FollowAddActivity extends BaseActivity implements View.OnClickListener {

	private EditText ED_remark, ED_phone;
	private TextView tvFather, tvMother, tvLove, tvOther, submit;
	private LinearLayout llEt;
	private String phone, remark;
	/**
	 * Selected and unselected radio icons for the relation options.
	 */
	Drawable sel;
	Drawable nor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.follow_add_layout);
		initAnimationNotStart();
		initView();
	}

	private void initView() {
		((TextView) findViewById(R.id.mTitle))
				.setText(getString(R.string.follow_add));
		findViewById(R.id.btnBack).setOnClickListener(this);
		submit = (TextView) findViewById(R.id.tvRests);
		submit.setVisibility(View.VISIBLE);
		submit.setText(getString(R.string.wheel_ok));
		submit.setOnClickListener(this);

		ED_phone = (EditText) findViewById(R.id.ED_phone);
		ED_remark = (EditText) findViewById(R.id.ED_remark);
		tvFather = (TextView) findViewById(R.id.tv_father);
		tvMother = (TextView) findViewById(R.id.tv_mother);
		tvLove = (TextView) findViewById(R.id.tv_love);
		tvOther = (TextView) findViewById(R.id.tv_other);
		llEt = (LinearLayout) findViewById(R.id.ll_et);
		tvFather.setOnClickListener(this);
		tvMother.setOnClickListener(this);
		tvOther.setOnClickListener(this);
		tvLove.setOnClickListener(this);

		sel = this.getResources().getDrawable(R.drawable.single_pre);
		// setCompoundDrawables draws using the drawable's bounds, so the bounds are set once here
		// to the minimum size.
		sel.setBounds(0, 0, sel.getMinimumWidth(), sel.getMinimumHeight());
		nor = this.getResources().getDrawable(R.drawable.single_nor);
		nor.setBounds(0, 0, nor.getMinimumWidth(), nor.getMinimumHeight());
		remark = tvFather.getText().toString(); // 默认关系为爸爸

	}

	/**
	 * Hides the keyboard when a touch is not consumed by any child view.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		hideInput();
		return super.onTouchEvent(event);
	}

	@Override
	public void onClick(View v) {
		// Every click, including the relation toggles, first hides the keyboard.
		hideInput();
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.tvRests:
			phone = ED_phone.getText().toString(); // 获取手机号码
			// The custom field is visible only while "other" is chosen. In that case the typed
			// relation is used.
			if (llEt.getVisibility() == View.VISIBLE) {// 如果没填关系默认为自定义
				remark = ED_remark.getText().toString(); // 获取关系
			}
			// Checks run in this order: empty phone, phone equal to the logged-in user name, empty
			// relation, then phone format. Only the first failure is shown.
			if (StringUtils.isEmpty(phone)) {
				Alert.show(FollowAddActivity.this,
						getString(R.string.follow_et_number_hint));
			} else if (getConfigure().getUserName().equals(phone.trim())) {
				Alert.show(FollowAddActivity.this,
						getString(R.string.add_follow_phone_my_null));
			} else if (StringUtils.isEmpty(remark)) {
				Alert.show(FollowAddActivity.this,
						getString(R.string.follow_et_name_hint));
			} else { // 手机和关系都不为空
				CkNumberManager checkNumbers = GuiceContainer
						.get(CkNumberManager.class);
				if (checkNumbers.isPhoneNumber(phone)) {
					startAnimation();
					getTaskManager()
							.submit(new AddFollowTask(addFollowHandler),
									new String[] { phone, remark });
					// Stays disabled until addFollowHandler re-enables it, so repeated taps send
					// no second request while one is pending.
					submit.setEnabled(false);
				} else {
					Alert.show(this, getString(R.string.login_phone_error));
				}
			}
			break;
		case R.id.tv_other:
			ED_remark.setText("");
			tvFather.setCompoundDrawables(nor, null, null, null);
			tvMother.setCompoundDrawables(nor, null, null, null);
			tvLove.setCompoundDrawables(nor, null, null, null);
			tvOther.setCompoundDrawables(sel, null, null, null);
			llEt.setVisibility(View.VISIBLE);
			remark = "";
			break;
		// Each fixed option hides the custom field and takes its own label as remark; choosing
		// mother, for example, submits the mother label's text.
		case R.id.tv_father:
			tvFather.setCompoundDrawables(sel, null, null, null);
			tvMother.setCompoundDrawables(nor, null, null, null);
			tvLove.setCompoundDrawables(nor, null, null, null);
			tvOther.setCompoundDrawables(nor, null, null, null);
			llEt.setVisibility(View.GONE);
			remark = tvFather.getText().toString();
			break;
		case R.id.tv_mother:
			tvFather.setCompoundDrawables(nor, null, null, null);
			tvMother.setCompoundDrawables(sel, null, null, null);
			tvLove.setCompoundDrawables(nor, null, null, null);
			tvOther.setCompoundDrawables(nor, null, null, null);
			llEt.setVisibility(View.GONE);
			remark = tvMother.getText().toString();
			break;
		case R.id.tv_love:
			tvFather.setCompoundDrawables(nor, null, null, null);
			tvMother.setCompoundDrawables(nor, null, null, null);
			tvLove.setCompoundDrawables(sel, null, null, null);
			tvOther.setCompoundDrawables(nor, null, null, null);
			llEt.setVisibility(View.GONE);
			remark = tvLove.getText().toString();
			break;
		default:
			break;
		}
	}

	private Handler addFollowHandler = new Handler(new Handler.Callback() {

		public boolean handleMessage(Message message) {
			stopAnimation();
			// Re-enables submit on every reply; obj holds the text shown for both success and
			// failure.
			submit.setEnabled(true);
			Alert.show(FollowAddActivity.this, message.obj.toString());
			// what 1 means success. The broadcast makes the follow list reload from page 1 before
			// this screen closes.
			if (message.what == 1) {
				Intent intent = new Intent();
				intent.setAction("ADDOK");
				sendBroadcast(intent);
				finish();
			}
			return false;
		}
	});

}
