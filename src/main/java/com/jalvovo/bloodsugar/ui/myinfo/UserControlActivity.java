/*
 * Edits the user's glucose-control profile, mostly through fields and the userProfile object
 * inherited from MyInfoBaseActivity. The submit button runs isSubmit, which first runs isSubmit1
 * for the basic details and then checks the remaining answers in a fixed order. Each failed check
 * shows an Alert and stops validation. Only when every check passes is the button disabled and
 * UpdateUserInfoTask submitted with userProfile and submitHandler. message() re-enables the
 * button, submitOk stores the name and portrait and sends two broadcasts, and isUserNull decides
 * whether llNormal is visible.
 */
package com.jalvovo.bloodsugar.ui.myinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.ui.myinfo.asynctask.UpdateUserInfoTask;
import com.jalvovo.bloodsugar.utils.AbDateUtil;
import com.jalvovo.bloodsugar.utils.DateFormat;
import com.jalvovo.bloodsugar.utils.StringUtils;
import com.jalvovo.bloodsugar.view.dialog.Alert;

import java.text.SimpleDateFormat;

public class UserControlActivity extends MyInfoBaseActivity {
	private LinearLayout llNormal;
	private Button btnSubmit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_control_layout);

		llNormal = (LinearLayout) findViewById(R.id.ll_normal);
		initDefault();
		TextView txtTitle = (TextView) findViewById(R.id.mTitle);
		txtTitle.setText(getString(R.string.glucose_control_introduce_title));
		btnSubmit = (Button) findViewById(R.id.btn_submit);
		// The button is disabled while an update is in flight and re-enabled through message().
		btnSubmit.setEnabled(true);
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});

		initAnimation();
		load();
	}

	/**
	 * Validation also writes into userProfile as it goes (confirmed date, treat, gestation), so a
	 * check that fails later leaves those earlier values already changed.
	 */
	private boolean isSubmit() {
		boolean flag = false;
		if (!isSubmit1()) {
			return false;
		}
		// A tlblx below 1 means no type was chosen, and the combination sex 1 with type 3 is
		// refused.
		if (tlblx < 1) {
			Alert.show(UserControlActivity.this,
					getString(R.string.my_info_tlblx_hint));
			return false;
		} else if (sex == 1 && tlblx == 3) {
			Alert.show(UserControlActivity.this,
					getString(R.string.set_info_mold_null));
			return false;
		}
		// 不选没有确诊日期
		else if (tlblx != 5) {
			String date = tv_qzrq.getText().toString();
			if (StringUtils.isEmpty(date)) {
				Alert.show(UserControlActivity.this,
						getString(R.string.my_info_qzrq_hint));
				return false;
			}
			// The date is parsed as midnight and compared with now in days; a non-negative offset
			// is refused with the date hint.
			long mills = DateFormat.parseDate(date + " 00:00:00",
					AbDateUtil.dateFormatYMDHMS).getTime();
			int number = AbDateUtil.getOffectDay(mills,
					System.currentTimeMillis());
			if (number >= 0) {
				Alert.show(UserControlActivity.this,
						getString(R.string.my_info_qzrq_hint_1));
				return false;
			}
			userProfile.setConfirmedDate(date);

			if (zlfs < 1) {
				Alert.show(UserControlActivity.this,
						getString(R.string.my_info_zlfs_hint));
				return false;
			}
		} else {
			// With type 5, confirmed date and treat are cleared and zlfs is not checked.
			userProfile.setConfirmedDate("");
			userProfile.setTreat("");
		}
		if (dxtpl < 1) {
			Alert.show(UserControlActivity.this,
					getString(R.string.my_info_dxtpl_hint));
			return false;
		} else if (wgzxdxt < 0) {
			Alert.show(UserControlActivity.this,
					getString(R.string.my_info_wgzxdxt_hint));
			return false;
		} else if (StringUtils.isEmpty(userProfile.getOtherDisease())) {
			Alert.show(UserControlActivity.this,
					getString(R.string.my_info_qtjb_hint));
			return false;
		}
		// 验证月经情况
		else if (Integer.parseInt(userProfile.getSex()) == 1) {
			userProfile.setGestation("");
		} else if (rcf < 1) {
			Alert.show(UserControlActivity.this,
					getString(R.string.my_info_rcf_hint));
			return false;
		}
		String breakfast = userProfile.getBreakfastTime();
		String lunch = userProfile.getLunchTime();
		String dinner = userProfile.getDinnerTime();
		// All three meal times are required and, parsed as HH:mm, must strictly increase; 07:30,
		// 12:00, 18:30 passes, while a lunch of 07:00 after a 07:30 breakfast fails. If parsing
		// throws, the order checks are skipped and flag still becomes true.
		if (!StringUtils.isEmpty(breakfast) && !StringUtils.isEmpty(lunch)
				&& !StringUtils.isEmpty(dinner)) {
			try {

				SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
				long times1 = sdf.parse(breakfast).getTime();
				long times2 = sdf.parse(lunch).getTime();
				if ((times2 - times1) <= 0) {
					Alert.show(UserControlActivity.this,
							getString(R.string.my_info_food_eat_hin_center));
					return false;
				}
				long times3 = sdf.parse(dinner).getTime();
				if ((times3 - times2) <= 0 || (times3 - times1) <= 0) {
					Alert.show(UserControlActivity.this,
							getString(R.string.my_info_food_eat_hin_night));
					return false;
				}
			} catch (Exception ex) {

			}

			flag = true;
		} else {
			Alert.show(UserControlActivity.this,
					getString(R.string.my_info_food_eat_hint));
			flag = false;
		}

		return flag;
	}

	@Override
	protected void submit() {
		if (isSubmit()) {
			btnSubmit.setEnabled(false);
			startAnimation();
			getTaskManager().submit(new UpdateUserInfoTask(submitHandler),
					userProfile);
		}

	}

	@Override
	protected void message() {
		btnSubmit.setEnabled(true);
	}

	/**
	 * Copies the name from its field, then checks, nested in order, name, birth date, birth date
	 * against today, height, weight, area and activity; flag becomes true only when every level
	 * passes.
	 */
	protected boolean isSubmit1() {
		boolean flag = false;
		userProfile.setName(et_name.getText().toString());
		if (StringUtils.isEmpty(userProfile.getName())) {
			Alert.show(UserControlActivity.this,
					getString(R.string.my_info_name_hint));
		} else if (StringUtils.isEmpty(userProfile.getBirthDate())) {
			Alert.show(UserControlActivity.this,
					getString(R.string.set_info_berth_null));
		} else {
			long mills = DateFormat.parseDate(
					userProfile.getBirthDate() + " 00:00:00",
					AbDateUtil.dateFormatYMDHMS).getTime();
			int number = AbDateUtil.getOffectDay(mills,
					System.currentTimeMillis());
			if (number >= 0) {
				Alert.show(UserControlActivity.this,
						getString(R.string.my_info_birth_hint));
			} else {
				String strHeight = userProfile.getHeight();
				if (StringUtils.isEmpty(strHeight)) {
					Alert.show(UserControlActivity.this,
							getString(R.string.my_info_height_hint));
				} else {
					// Height may have decimals, such as "170.5".
					double data = Double.parseDouble(strHeight);
					// Bounds are exclusive, so 20 and 280 pass, e.g. "170.5" is kept while "15"
					// shows the height error; a non-numeric string throws from parseDouble.
					if (data < 20 || data > 280) {
						Alert.show(UserControlActivity.this,
								getString(R.string.my_info_height_error));
					} else {
						userProfile.setHeight(strHeight);
						String strWeight = userProfile.getWeight();
						if (StringUtils.isEmpty(strWeight)) {
							Alert.show(UserControlActivity.this,
									getString(R.string.my_info_weight_hint));
						} else {
							double data1 = Double.parseDouble(strWeight);
							// Same pattern for weight: 2.5 through 300 pass, and the original
							// string is stored back unchanged.
							if (data1 < 2.5 || data1 > 300) {
								Alert.show(UserControlActivity.this,
										getString(R.string.my_info_weight_error));
							} else {
								userProfile.setWeight(strWeight);
								if (StringUtils.isEmpty(userProfile.getArea())) {
									Alert.show(UserControlActivity.this, getString(R.string.set_info_address_null));
								} else if (StringUtils.isEmpty(userProfile.getActivity())) {
									Alert.show(UserControlActivity.this, getString(R.string.my_info_tlnd_hint));
								} else {
									flag = true;
								}
							}
						}
					}
				}
			}
		}

		return flag;
	}

	@Override
	public void isUserNull(int arg1) {
		super.isUserNull(arg1);
		// Code 502 always shows llNormal; otherwise it is hidden only when the stored my-info
		// setting equals Configure.TRUE.
		if (arg1 == 502) {
			llNormal.setVisibility(View.VISIBLE);
		} else {
			if(getConfigure().getMyInfo()!=null && getConfigure().getMyInfo().equals(Configure.TRUE)) {
				llNormal.setVisibility(View.GONE);
			} else {
				llNormal.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void submitOk() {
		// The new name and portrait go to the member record and to Configure, then two broadcasts
		// tell listeners for those actions to refresh.
		saveSPMember(userProfile.getName(), userProfile.getHeadPortrait());
		getConfigure().saveUserNickName(userProfile.getName());
		getConfigure().saveUserHeadPortrait(userProfile.getHeadPortrait());
		// 这里通知主页更新数据
		Intent intent = new Intent();
		intent.setAction("update_user_data");
		sendBroadcast(intent);
		Intent intents = new Intent();
		intents.setAction("main_health_jh");
		sendBroadcast(intents);
	}

}
