/*
 * Runs a full-screen, three-step popup that fills in one UserProfile and sends it to be saved. The
 * flag field holds the current step. Each step first hides everything through gone() and then
 * shows its own rows, and the submit button checks that step's values before moving on. Tapping a
 * field sets type, highlights the field through isSel() and opens a picker. The shared single
 * wheel, the date wheels or the area wheels then write the choice into the field's label and into
 * the profile. The last step hands the profile to UpdateUserProfileTask through TaskManager and
 * can report success through an optional Handler.
 */
package com.jalvovo.bloodsugar.ui.main.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.manager.TaskManager;
import com.jalvovo.bloodsugar.rpc.dto.UserProfile;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.BaseFragment;
import com.jalvovo.bloodsugar.ui.doctor.popup.BasePopup;
import com.jalvovo.bloodsugar.ui.myinfo.area.OnWheelChangedListener;
import com.jalvovo.bloodsugar.ui.myinfo.area.OnWheelScrollListener;
import com.jalvovo.bloodsugar.ui.myinfo.area.WheelView;
import com.jalvovo.bloodsugar.ui.myinfo.area.adapter.ArrayWheelAdapter;
import com.jalvovo.bloodsugar.ui.myinfo.asynctask.UpdateUserProfileTask;
import com.jalvovo.bloodsugar.utils.AbDateUtil;
import com.jalvovo.bloodsugar.utils.AbStrUtil;
import com.jalvovo.bloodsugar.utils.AddressData;
import com.jalvovo.bloodsugar.utils.DateFormat;
import com.jalvovo.bloodsugar.utils.StringUtils;
import com.jalvovo.bloodsugar.view.AbWheelView;
import com.jalvovo.bloodsugar.view.adapter.AbNumericWheelAdapter;
import com.jalvovo.bloodsugar.view.adapter.AbObjectWheelAdapter;
import com.jalvovo.bloodsugar.view.dialog.Alert;
import com.jalvovo.bloodsugar.view.listener.AbOnWheelChangedListener;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * 完善个人信息
 */
@SuppressWarnings("deprecation")
public class FindUserPopup extends BasePopup implements View.OnClickListener {

	/**
	 * Root of the inflated layout. Every view reference below is looked up in it, and it becomes
	 * the popup's content.
	 */
	private View view;
	private RelativeLayout rlSex;
	private RelativeLayout rlBirth;
	private RelativeLayout rlArea;
	private RelativeLayout rlHeight;
	private RelativeLayout rlWeight;
	private RelativeLayout rlTlblx;
	private RelativeLayout rlLdqd;
	private RelativeLayout rlQzrq;
	private RelativeLayout rlZlfs;
	private ImageView ivAlert;
	private TextView tvAlert;
	private Button btnMan;
	private Button btnWomen;
	private TextView tvLine1;
	private TextView tvLine2;
	private TextView tvLdqdLine;
	private TextView tvLdqdContent;
	private Button btnCancel;
	private Button btnSubmit;

	/** 标题 **/
	private TextView tvTitle1;
	private TextView tvTitle2;
	private TextView tvTitle3;
	/** 选取 **/
	private TextView tvBirth;
	private TextView tvHeight;
	private TextView tvWeight;
	private TextView tvLdqd;
	private TextView tvTlblx;
	private TextView tvQzrq;
	private TextView tvZlfs;
	private TextView tvArea;
	private LinearLayout llArea;

	private LinearLayout llYear;
	private LinearLayout llYearContent;

	/** 年月日 **/
	private AbWheelView mWheelViewY;
	private AbWheelView mWheelViewM;
	private AbWheelView mWheelViewD;
	/** Latest date listeners; earlier ones stay registered but do nothing. **/
	private AbOnWheelChangedListener yearListener;
	private AbOnWheelChangedListener monthListener;

	/**
	 * Current wizard step, 1 to 3. btn_cancel steps back from 2 or 3, and btn_submit checks and
	 * advances according to this value.
	 */
	private int flag = 1;
	/** 男为1 女为2 **/
	private int sex = 1;
	/** 选择器类型 **/
	private int type = 0;

	private BaseActivity activity;

	private BaseFragment fragment;

	/** obj 结果内容 **/
	private String obj;
	/**
	 * The one profile that every picker fills in and that submit() sends as it stands. Both
	 * constructors create it empty, and init() only adds the nickname.
	 */
	private UserProfile userProfile;

	/**
	 * Set only by the second constructor. After a successful update it receives an empty message
	 * whose what is 0.
	 */
	private Handler handler;

	/** 糖尿病 **/
	private String[] Tlblx1 = { "无糖尿病", "1型", "2型", "妊娠型", "特殊类型" };
	/**
	 * Four-entry diabetes list, shown when sex is 1. Tlblx1 above is the five-entry list for any
	 * other sex, and dataTlblx maps indices of the list in use to stored codes.
	 */
	private String[] Tlblx2 = { "无糖尿病", "1型", "2型", "特殊类型" };
	/**
	 * Treatment choices. The wheel listener stores index i as treatment code i + 1, so index 0
	 * becomes "1".
	 */
	private String[] zlfs = { "非药物治疗", "口服降糖药", "注射胰岛素", "口服药+胰岛素" };

	/** 劳动强度 **/
	private String[] ldqd = { "卧床休息", "轻体力劳动", "中体力劳动", "重体力劳动" };
	/**
	 * Selected index into ldqd, stored as activity code index + 1, so index 2 becomes "3". It is
	 * put back on the wheel each time initLdQd runs.
	 */
	private int indLdqd = 0;
	/** 糖尿病类型 **/
	private int tlblx = 0;
	/**
	 * Selected index into zlfs, put back on the shared wheel each time initZlfs opens it.
	 */
	private int intZlfs = 0;

	/**
	 * 地址选择器
	 */
	/** 省 **/
	private WheelView country;
	/** 市 **/
	private WheelView city;
	/** 区/县 **/
	private WheelView ccity;
	/** 是否正在滚动 **/
	private boolean scrolling = false;

	/**
	 * Builds the popup with no result handler. The layout must be inflated before init(), because
	 * init() looks up every view in it; the popup then fills its parent and takes focus.
	 */
	public FindUserPopup(Context context, BaseActivity activity, BaseFragment fragment) {
		super(context);
		this.activity = activity;
		this.fragment = fragment;
		userProfile = new UserProfile();
		view = LayoutInflater.from(context).inflate(R.layout.find_user_popu, null);
		init();
		this.setWidth(LayoutParams.FILL_PARENT);
		this.setHeight(LayoutParams.FILL_PARENT);
		this.setContent(view);
		this.setFocusable(true);
		this.update();
	}

	/**
	 * Same setup as the other constructor, but it keeps handler so the caller is told about a
	 * successful update.
	 */
	public FindUserPopup(Context context, BaseActivity activity, BaseFragment fragment, Handler handler) {
		super(context);
		this.handler = handler;
		this.activity = activity;
		this.fragment = fragment;
		userProfile = new UserProfile();
		view = LayoutInflater.from(context).inflate(R.layout.find_user_popu, null);
		init();
		this.setWidth(LayoutParams.FILL_PARENT);
		this.setHeight(LayoutParams.FILL_PARENT);
		this.setContent(view);
		this.setFocusable(true);
		this.update();
	}

	private void init() {
		// Takes the profile name from Configure, since no step of the popup lets the user edit it.
		userProfile.setName(GuiceContainer.get(Configure.class).getUserNickName());
		btnMan = (Button) view.findViewById(R.id.btn_man);
		btnWomen = (Button) view.findViewById(R.id.btn_woman);

		tvHeight = (TextView) view.findViewById(R.id.tv_height);
		tvWeight = (TextView) view.findViewById(R.id.tv_weight);
		tvBirth = (TextView) view.findViewById(R.id.tv_birth);
		tvArea = (TextView) view.findViewById(R.id.tv_area);
		tvLdqd = (TextView) view.findViewById(R.id.tv_ldqd);
		tvTlblx = (TextView) view.findViewById(R.id.tv_tlblx);

		tvQzrq = (TextView) view.findViewById(R.id.tv_qzrq);
		tvZlfs = (TextView) view.findViewById(R.id.tv_zlfs);

		tvQzrq.setOnClickListener(this);
		tvZlfs.setOnClickListener(this);
		btnMan.setOnClickListener(this);
		btnWomen.setOnClickListener(this);
		tvHeight.setOnClickListener(this);
		tvWeight.setOnClickListener(this);

		tvBirth.setOnClickListener(this);
		tvLdqd.setOnClickListener(this);
		tvTlblx.setOnClickListener(this);
		tvArea.setOnClickListener(this);
		rlSex = (RelativeLayout) view.findViewById(R.id.rl_sex);
		rlBirth = (RelativeLayout) view.findViewById(R.id.rl_birth);
		rlHeight = (RelativeLayout) view.findViewById(R.id.rl_height);
		rlWeight = (RelativeLayout) view.findViewById(R.id.rl_weight);
		rlArea = (RelativeLayout) view.findViewById(R.id.rl_area);
		rlLdqd = (RelativeLayout) view.findViewById(R.id.rl_ldqd);
		rlTlblx = (RelativeLayout) view.findViewById(R.id.rl_tlblx);
		rlQzrq = (RelativeLayout) view.findViewById(R.id.rl_qzrq);
		rlZlfs = (RelativeLayout) view.findViewById(R.id.rl_zlfs);
		ivAlert = (ImageView) view.findViewById(R.id.iv_alert);
		tvAlert = (TextView) view.findViewById(R.id.tv_alert);
		btnCancel = (Button) view.findViewById(R.id.btn_cancel);
		btnSubmit = (Button) view.findViewById(R.id.btn_submit);
		btnCancel.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);

		tvLine1 = (TextView) view.findViewById(R.id.tv_line_1);
		tvLine2 = (TextView) view.findViewById(R.id.tv_line_2);
		tvLdqdLine = (TextView) view.findViewById(R.id.tv_ldqd_line);
		tvLdqdContent = (TextView) view.findViewById(R.id.tv_ldqd_content);

		llYear = (LinearLayout) view.findViewById(R.id.ll_year);
		llYearContent = (LinearLayout) view.findViewById(R.id.ll_year_content);

		llArea = (LinearLayout) view.findViewById(R.id.ll_area);
		initArea();

		tvTitle1 = (TextView) view.findViewById(R.id.tv_buttom_title_1);
		tvTitle2 = (TextView) view.findViewById(R.id.tv_buttom_title_2);
		tvTitle3 = (TextView) view.findViewById(R.id.tv_buttom_title_3);

		// full_main and ll_content reach onClick's default branch, which does nothing with them.
		// iv_close dismisses the popup.
		view.findViewById(R.id.full_main).setOnClickListener(this);
		view.findViewById(R.id.ll_content).setOnClickListener(this);
		view.findViewById(R.id.iv_close).setOnClickListener(this);

		// 初始化滚轮选择器年月日
		mWheelViewY = (AbWheelView) view.findViewById(R.id.wheelView1);
		mWheelViewM = (AbWheelView) view.findViewById(R.id.wheelView2);
		mWheelViewD = (AbWheelView) view.findViewById(R.id.wheelView3);

		mWheelViewY.setVisibleItems(3); // 设置显示行数
		mWheelViewM.setVisibleItems(3); // 设置显示行数
		mWheelViewD.setVisibleItems(3); // 设置显示行数

		mWheelViewY.setValueTextSize(25);
		mWheelViewY.setLabelTextSize(25);
		mWheelViewD.setValueTextSize(25);
		mWheelViewD.setLabelTextSize(25);
		mWheelViewM.setValueTextSize(25);
		mWheelViewM.setLabelTextSize(25);

		// mWheelViewD serves every single-column picker and is also the date picker's day column,
		// so this listener branches on type. The codes are 1 birth date, 2 height, 3 weight, 4
		// activity level, 5 diabetes type, 6 confirmed date and 7 treatment; 8, the area, uses its
		// own wheels. For dates the value is rebuilt from all three wheels, and for the rest from
		// the day wheel's index or item.
		mWheelViewD.addChangingListener(new AbOnWheelChangedListener() {
			public void onChanged(AbWheelView wheel, int oldValue, int newValue) {
				if (type == 1 || type == 6) {
					sendHandler();
				} else {
					if (type == 2) {// 身高
						// Height items come from the 20..280 numeric adapter, so the item text is
						// the height itself. For example, index 155 gives "175", shown as "175cm".
						int indexYear = mWheelViewD.getCurrentItem();
						String year = (String) mWheelViewD.getAdapter().getItem(indexYear);
						tvHeight.setText(year + "cm");
						userProfile.setHeight(year);
					} else if (type == 3) {// 体重
						int indexYear = mWheelViewD.getCurrentItem();
						String year = (String) mWheelViewD.getAdapter().getItem(indexYear);
						tvWeight.setText(year + "kg");
						userProfile.setWeight(year);
					} else if (type == 4) {// 劳动强度
						// Indices 0 to 3 become activity codes "1" to "4", each with its label and
						// description text. Any other index leaves everything unchanged.
						indLdqd = mWheelViewD.getCurrentItem();

						if (indLdqd == 0) {
							userProfile.setActivity("1");
							tvLdqd.setText(context.getString(R.string.my_info_tlnd_1));
							tvLdqdContent.setText(context.getString(R.string.set_info_alert_one));
						} else if (indLdqd == 1) {
							userProfile.setActivity("2");
							tvLdqd.setText(context.getString(R.string.my_info_tlnd_2));
							tvLdqdContent.setText(context.getString(R.string.set_info_alert_tow));
						} else if (indLdqd == 2) {
							userProfile.setActivity("3");
							tvLdqd.setText(context.getString(R.string.my_info_tlnd_3));
							tvLdqdContent.setText(context.getString(R.string.set_info_alert_three));
						} else if (indLdqd == 3) {
							userProfile.setActivity("4");
							tvLdqd.setText(context.getString(R.string.my_info_tlnd_4));
							tvLdqdContent.setText(context.getString(R.string.set_info_alert_four));
						}
					} else if (type == 5) {// 糖尿病类型
						tlblx = mWheelViewD.getCurrentItem();
						dataTlblx();
					} else if (type == 7) {// 治疗方式
						intZlfs = mWheelViewD.getCurrentItem();
						switch (intZlfs) {
						case 0:
							tvZlfs.setText(context.getString(R.string.my_info_zlfs_1));
							userProfile.setTreat("1");
							break;
						case 1:
							tvZlfs.setText(context.getString(R.string.my_info_zlfs_2));
							userProfile.setTreat("2");
							break;
						case 2:
							tvZlfs.setText(context.getString(R.string.my_info_zlfs_3));
							userProfile.setTreat("3");
							break;
						case 3:
							tvZlfs.setText(context.getString(R.string.my_info_zlfs_4));
							userProfile.setTreat("4");
							break;
						}
					}
				}
			}
		});
		// Everything starts hidden. show() then opens step 1.
		gone();
	}

	/**
	 * 初始化数据
	 */
	private void dataTlblx() {
		// Stores the code and label for index tlblx in the list that matches sex. For sex 1 the
		// four-entry list maps indices 0, 1, 2 and 3 to codes "5", "1", "2" and "4". Otherwise the
		// five-entry list maps 0 to 4 onto "5", "1", "2", "3" and "4". The first entry is code "5"
		// in both lists, and an index past the end stores nothing.
		if (sex == 1) {
			switch (tlblx) {
			case 0:
				userProfile.setDiabetesType("5");
				tvTlblx.setText(context.getString(R.string.my_info_tlblx_5));
				break;
			case 1:
				userProfile.setDiabetesType("1");
				tvTlblx.setText(context.getString(R.string.my_info_tlblx_1));
				break;
			case 2:
				userProfile.setDiabetesType("2");
				tvTlblx.setText(context.getString(R.string.my_info_tlblx_2));
				break;
			case 3:
				userProfile.setDiabetesType("4");
				tvTlblx.setText(context.getString(R.string.my_info_tlblx_4));
				break;
			}

			// Index 0 (code "5") hides the confirmed-date and treatment rows, and any other index
			// shows them, matching step 3, which asks for those two only when the type is not "5".
			if (tlblx == 0) {
				rlQzrq.setVisibility(View.GONE);
				rlZlfs.setVisibility(View.GONE);
			} else {
				rlQzrq.setVisibility(View.VISIBLE);
				rlZlfs.setVisibility(View.VISIBLE);
			}
		} else {
			switch (tlblx) {
			case 0:
				userProfile.setDiabetesType("5");
				tvTlblx.setText(context.getString(R.string.my_info_tlblx_5));
				break;
			case 1:
				userProfile.setDiabetesType("1");
				tvTlblx.setText(context.getString(R.string.my_info_tlblx_1));
				break;
			case 2:
				userProfile.setDiabetesType("2");
				tvTlblx.setText(context.getString(R.string.my_info_tlblx_2));
				break;
			case 3:
				userProfile.setDiabetesType("3");
				tvTlblx.setText(context.getString(R.string.my_info_tlblx_3));
				break;
			case 4:
				userProfile.setDiabetesType("4");
				tvTlblx.setText(context.getString(R.string.my_info_tlblx_4));
				break;
			}

			if (tlblx == 0) {
				rlQzrq.setVisibility(View.GONE);
				rlZlfs.setVisibility(View.GONE);
			} else {
				rlQzrq.setVisibility(View.VISIBLE);
				rlZlfs.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * 下一步操作
	 */
	private void next1() {
		// Step 1. Setting type to 0 before isSel() leaves no field highlighted, and only the alert
		// image and text are shown.
		type = 0;
		isSel();
		flag = 1;
		gone();
		ivAlert.setVisibility(View.VISIBLE);
		tvAlert.setVisibility(View.VISIBLE);
		btnSubmit.setText(context.getString(R.string.find_user_popup_title));
	}

	/**
	 * Step 2 shows sex, birth date, weight, height and area, plus a cancel button that leads back
	 * to step 1.
	 */
	private void next2() {
		type = 0;
		isSel();
		flag = 2;
		gone();
		rlSex.setVisibility(View.VISIBLE);
		rlBirth.setVisibility(View.VISIBLE);
		rlWeight.setVisibility(View.VISIBLE);
		rlHeight.setVisibility(View.VISIBLE);
		rlArea.setVisibility(View.VISIBLE);
		btnCancel.setVisibility(View.VISIBLE);
		btnCancel.setText("取消");

		btnSubmit.setText(context.getString(R.string.exit_ok));
	}

	/**
	 * 3 下一步操作
	 */
	private void next3() {
		// Step 3 shows activity level and diabetes type, and cancel leads back to step 2.
		type = 0;
		isSel();
		flag = 3;
		gone();
		rlLdqd.setVisibility(View.VISIBLE);
		rlTlblx.setVisibility(View.VISIBLE);
		btnCancel.setVisibility(View.VISIBLE);
		btnCancel.setText("取消");
		btnSubmit.setText(context.getString(R.string.exit_ok));

		// The stored diabetes index is re-aimed at the list initTlblx will show for the current
		// sex. Sex 1 gets the four-entry list, anything else the five-entry list, which has an
		// extra entry at index 3. For sex 1, index 3 with the stored code "3" is cleared along with
		// the label and stored type, and index 4 becomes 3. Otherwise index 3 becomes 4 when the
		// stored code is "4", so the last entry stays selected.
		if (sex == 1) {
			if (tlblx == 3 && "3".equals(userProfile.getDiabetesType())) {
				tlblx = 0;
				tvTlblx.setText("");
				userProfile.setDiabetesType("");
			} else if (tlblx == 4) {
				tlblx = 3;
			}
		} else {
			if (tlblx == 3 && "4".equals(userProfile.getDiabetesType())) {
				tlblx = 4;
			}
		}

		// Same rule as in dataTlblx. The confirmed-date and treatment rows appear only when an
		// entry after the first is selected.
		if (tlblx == 0) {
			rlQzrq.setVisibility(View.GONE);
			rlZlfs.setVisibility(View.GONE);
		} else {
			rlQzrq.setVisibility(View.VISIBLE);
			rlZlfs.setVisibility(View.VISIBLE);
		}
	}

	public void show() {
		// Each showing restarts at step 1 and applies the stored sex again. That call also writes
		// the sex into the profile, so the man and woman buttons match a value kept from an
		// earlier showing.
		selectSex(sex);
		next1();
		this.showAtLocation((View) view.findViewById(R.id.full_main), Gravity.CENTER, 0, 0);
	}

	/**
	 * 完善用户信息
	 */
	private void submit() {
		// Both hosts are optional. Whichever is present runs its loading animation until the
		// task's callback stops it.
		if (fragment != null) {
			fragment.startAnimation();
		}

		if (activity != null) {
			activity.startAnimation();
		}

		// A Handler built without a Looper argument binds to the calling thread, here the click
		// thread, so the callback runs there. The task receives the profile object itself, and a
		// message what of 1 means success. Any other what shows msg.obj as text, so a failure
		// message has to carry an obj.
		GuiceContainer.get(TaskManager.class).submit(new UpdateUserProfileTask(new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (fragment != null) {
					fragment.stopAnimation();
				}

				if (activity != null) {
					activity.stopAnimation();
				}

				if (msg.what == 1) {
					Alert.show(context, "个人资料完善成功");
					if (handler != null) {
						handler.sendEmptyMessage(0);
					}
					// On success the outside handler is told before the popup closes. On failure
					// the popup stays open with every value in place, so the user can try again.
					dismiss();
				} else {
					Alert.show(context, msg.obj.toString());
				}
				return false;
			}
		})), new UserProfile[] { userProfile });
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Step 1 hides the cancel button, so only steps 2 and 3 need somewhere to go back to.
		case R.id.btn_cancel:
			switch (flag) {
			case 2:
				next1();
				break;
			case 3:
				next2();
				break;
			}
			break;
		case R.id.btn_submit:
			switch (flag) {
			case 1:
				next2();
				break;
			case 2:// 数据验证
				// The step 2 checks run in order and stop at the first failure, which shows its
				// message and keeps step 2 open. They require a birth date that passes the
				// day-offset check, a height of 20 to 280, a weight of 2.5 to 300 and an area.
				if (StringUtils.isEmpty(userProfile.getBirthDate())) {
					Alert.show(context, context.getString(R.string.set_info_berth_null));
					break;
				}
				// 出生日期
				int num = AbDateUtil.getOffectDay(
						DateFormat.parseDate(userProfile.getBirthDate() + " 00:00:00", AbDateUtil.dateFormatYMDHMS)
								.getTime(), System.currentTimeMillis());
				// getOffectDay compares the birth date at midnight with the current time, and any
				// result of 0 or more is turned down.
				if (num >= 0) {
					Alert.show(context, context.getString(R.string.my_info_birth_hint));
					break;
				}
				// 身高
				String strHeight = userProfile.getHeight();
				if (StringUtils.isEmpty(strHeight)) {
					Alert.show(context, context.getString(R.string.my_info_height_hint));
					break;
				}
				// Height is stored only from the integer wheel items, so it is read as an int.
				// Weight is read as a double.
				int data = Integer.parseInt(strHeight);
				// Both bounds are inclusive: 20 and 280 pass, while 19 and 281 fail.
				if (data < 20 || data > 280) {
					Alert.show(context, context.getString(R.string.my_info_height_error));
					break;
				}
				// 体重
				String strWeight = userProfile.getWeight();
				if (StringUtils.isEmpty(strWeight)) {
					Alert.show(context, context.getString(R.string.my_info_weight_hint));
					break;
				}
				double data1 = Double.parseDouble(strWeight);
				if ((data1 < 2.5) || (data1 > 300)) {
					Alert.show(context, context.getString(R.string.my_info_weight_error));
					break;
				}

				if (StringUtils.isEmpty(userProfile.getArea())) {
					Alert.show(context, context.getString(R.string.set_info_address_null));
					break;
				}
				next3();
				break;
			case 3:
				// Step 3 requires an activity level and a diabetes type. Any type other than "5"
				// also needs a confirmed date that passes the same offset check as the birth date,
				// and a treatment.
				if (StringUtils.isEmpty(userProfile.getActivity())) {
					Alert.show(context, context.getString(R.string.my_info_tlnd_hint));
					break;
				}

				if (StringUtils.isEmpty(userProfile.getDiabetesType())) {
					Alert.show(context, context.getString(R.string.set_info_mold_null));
					break;
				}

				if (!userProfile.getDiabetesType().equals("5")) {
					String str = userProfile.getConfirmedDate();
					if (StringUtils.isEmpty(str)) {
						Alert.show(context, context.getString(R.string.my_info_qzrq_hint));
						break;
					}

					int num1 = AbDateUtil.getOffectDay(
							DateFormat.parseDate(str + " 00:00:00", AbDateUtil.dateFormatYMDHMS).getTime(),
							System.currentTimeMillis());
					if (num1 >= 0) {
						Alert.show(context, context.getString(R.string.my_info_qzrq_hint_1));
						break;
					}
					userProfile.setConfirmedDate(str);

					if (StringUtils.isEmpty(userProfile.getTreat())) {
						Alert.show(context, context.getString(R.string.my_info_zlfs_hint));
						break;
					}
				} else {
					// Clearing both means that a date or treatment picked before switching to the
					// first entry is not sent.
					userProfile.setConfirmedDate("");
					userProfile.setTreat("");
				}
				submit();
				break;
			}
			break;
		case R.id.iv_close:
			dismiss();
			break;
		case R.id.btn_man:
			selectSex(1);
			break;
		case R.id.btn_woman:
			selectSex(2);
			break;
		case R.id.tv_birth:
			// When no birth date is stored yet, the picker opens on a fixed default rather than on
			// today.
			type = 1;
			isSel();
			String time = userProfile.getBirthDate();
			if (StringUtils.isEmpty(time)) {
				time = "1970-06-15";
			}
			initYearMonthDay(time);
			break;
		case R.id.tv_height:
			type = 2;
			isSel();
			initHeight();
			break;
		case R.id.tv_weight:
			type = 3;
			isSel();
			initWeight();
			break;
		case R.id.tv_area:
			// The area is picked with its own three wheels in llArea instead of the year, month
			// and day content, under a single title.
			type = 8;
			isSel();
			llYear.setVisibility(View.VISIBLE);
			tvTitle1.setVisibility(View.VISIBLE);
			tvTitle1.setText("地区");
			tvTitle2.setVisibility(View.GONE);
			tvTitle3.setVisibility(View.GONE);

			llYearContent.setVisibility(View.GONE);
			llArea.setVisibility(View.VISIBLE);
			// If no area is stored yet, the current wheel selection is written at once, so just
			// opening the picker fills the field.
			if (StringUtils.isEmpty(userProfile.getArea())) {
				sendAreaHandler();
			}
			break;
		case R.id.tv_ldqd:
			type = 4;
			isSel();
			initLdQd();
			break;
		case R.id.tv_tlblx:
			// The list shown depends on sex. If no diabetes type is stored yet, the code for the
			// current index is stored right away so the field is not left empty.
			type = 5;
			isSel();
			initTlblx();
			if (StringUtils.isEmpty(userProfile.getDiabetesType())) {
				dataTlblx();
			}
			break;
		case R.id.tv_qzrq:// 确诊日期
			// The confirmed date reuses the date picker. Type 6 makes sendHandler write the
			// confirmed-date field instead of the birth date.
			type = 6;
			isSel();
			String qzrqTime = userProfile.getConfirmedDate();
			if (StringUtils.isEmpty(qzrqTime)) {
				qzrqTime = "2010-06-15";
			}
			initYearMonthDay(qzrqTime);
			break;
		case R.id.tv_zlfs:// 治疗方式
			type = 7;
			isSel();
			initZlfs();
			break;

		default:
			break;
		}
	}

	/**
	 * 初始化地址
	 */
	private void initArea() {
		// CITIES is indexed by province, and COUNTIES by province and then city, so the three
		// wheels' indices must stay in step for the lookups to line up.
		country = (WheelView) view.findViewById(R.id.country);
		country.setVisibleItems(5);
		country.setViewAdapter(new ArrayWheelAdapter<String>(context, AddressData.PROVINCES));

		final String cities[][] = AddressData.CITIES;
		final String ccities[][][] = AddressData.COUNTIES;

		city = (WheelView) view.findViewById(R.id.city);
		city.setVisibleItems(0);
		// While any of the three wheels is being flung, the scrolling flag they share skips these
		// updates. The scroll-finished callbacks then rebuild the dependent wheel once and store
		// the area.
		country.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (!scrolling) {
					updateCities(city, cities, newValue);
				}
			}
		});

		country.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
				scrolling = true;
			}

			public void onScrollingFinished(WheelView wheel) {
				scrolling = false;

				// Refills the cities for the province the wheel stopped on, then writes the
				// combined area into the label and the profile.
				updateCities(city, cities, country.getCurrentItem());

				sendAreaHandler();
			}
		});

		ccity = (WheelView) view.findViewById(R.id.ccity);
		ccity.setVisibleItems(0);
		city.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (!scrolling) {
					updatecCities(ccity, ccities, country.getCurrentItem(), newValue);
				}
			}
		});
		city.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
				scrolling = true;
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				scrolling = false;
				// Refreshes the counties for the final province and city before the area is
				// stored.
				updatecCities(ccity, ccities, country.getCurrentItem(), city.getCurrentItem());
				sendAreaHandler();
			}
		});
		ccity.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
				scrolling = true;
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				scrolling = false;
				sendAreaHandler();
			}
		});

		// The province wheel starts on its second entry.
		country.setCurrentItem(1);
	}

	/**
	 * 区/县选择
	 * 
	 * @param ccity
	 * @param ccities
	 * @param co
	 *            省的下标
	 * @param ci
	 *            市的下标
	 */
	private void updatecCities(WheelView ccity, String ccities[][][], int co, int ci) {
		// Lists the counties of province co and city ci and selects the middle one. Seven entries
		// select index 3, and a single entry selects 0.
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(context, ccities[co][ci]);
		adapter.setTextSize(18);
		ccity.setViewAdapter(adapter);
		ccity.setCurrentItem(ccities[co][ci].length / 2);
	}

	// 根据当前的省，更新市WheeLView的信息
	private void updateCities(WheelView city, String cities[][], int index) {
		// Same rule for cities. Five cities select index 2.
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(context, cities[index]);
		adapter.setTextSize(18);
		city.setViewAdapter(adapter);
		city.setCurrentItem(cities[index].length / 2);
	}

	/**
	 * 治疗方式
	 */
	private void initZlfs() {
		// heightHide leaves only the shared wheel visible, and the stored treatment index is put
		// back on it.
		heightHide();
		tvTitle1.setText("治疗方式");
		mWheelViewD.setAdapter(new AbObjectWheelAdapter<String>(zlfs, zlfs.length));
		mWheelViewD.setCurrentItem(intZlfs);
	}

	/**
	 * 糖尿病类型
	 */
	private void initTlblx() {
		heightHide();
		tvTitle1.setText("糖尿病类型");

		// Sex 1 gets Tlblx2 with four entries and any other sex gets Tlblx1 with five. tlblx has
		// to fit the chosen list, and next3 adjusts it on the way into step 3.
		if (sex == 1) {
			mWheelViewD.setAdapter(new AbObjectWheelAdapter<String>(Tlblx2, Tlblx2.length));
		} else {
			mWheelViewD.setAdapter(new AbObjectWheelAdapter<String>(Tlblx1, Tlblx1.length));
		}
		mWheelViewD.setCurrentItem(tlblx);
	}

	/**
	 * 劳动强度
	 */
	private void initLdQd() {
		// Activity level adds a second title and the description row, and the wheel listener
		// changes the description text for each index.
		heightHide();
		tvLdqdLine.setVisibility(View.VISIBLE);
		tvLdqdContent.setVisibility(View.VISIBLE);
		tvTitle1.setText("强度描述");
		tvTitle2.setText("强度等级");
		tvTitle2.setVisibility(View.VISIBLE);
		mWheelViewD.setAdapter(new AbObjectWheelAdapter<String>(ldqd, ldqd.length));
		mWheelViewD.setCurrentItem(indLdqd);
	}

	/**
	 * Sex is kept as an int for choosing the diabetes list and as "1" or "2" in the profile. The
	 * diabetes index is not adjusted here but when step 3 opens.
	 */
	private void selectSex(int sex) {
		this.sex = sex;
		if (this.sex == 1) {
			btnMan.setSelected(true);
			btnWomen.setSelected(false);
		} else {
			btnMan.setSelected(false);
			btnWomen.setSelected(true);
		}
		userProfile.setSex(sex + "");
	}

	/**
	 * Single-column layout used by height, weight, activity level, diabetes type and treatment.
	 * Only the D wheel shows, while the date separators, activity description and area wheels are
	 * hidden. Callers set the titles and adapter themselves.
	 */
	private void heightHide() {
		llYear.setVisibility(View.VISIBLE);
		tvTitle1.setVisibility(View.VISIBLE);
		tvTitle2.setVisibility(View.GONE);
		tvTitle3.setVisibility(View.GONE);

		llYearContent.setVisibility(View.VISIBLE);
		mWheelViewM.setVisibility(View.GONE);
		mWheelViewD.setVisibility(View.VISIBLE);
		mWheelViewY.setVisibility(View.GONE);
		tvLine1.setVisibility(View.GONE);
		tvLine2.setVisibility(View.GONE);
		tvLdqdLine.setVisibility(View.GONE);
		tvLdqdContent.setVisibility(View.GONE);
		llArea.setVisibility(View.GONE);
	}

	/**
	 * 身高初始化
	 */
	private void initHeight() {
		tvTitle1.setText("身高(CM)");
		heightHide();

		// Height opens at 60 when none is stored. With the 20..280 adapter the index is height
		// minus 20, so 175 becomes 155, and 20 or less opens on 20.
		int height = 60;
		if (StringUtils.isNotEmpty(userProfile.getHeight())) {
			height = Integer.parseInt(userProfile.getHeight());
		}
		// Cyclic mode is set on the shared wheel and stays on for the pickers that use it later.
		mWheelViewD.setCyclic(true);// 可循环滚动
		mWheelViewD.setAdapter(new AbNumericWheelAdapter(20, 280));
		if (height > 20) {
			mWheelViewD.setCurrentItem(height - 20);
		} else {
			mWheelViewD.setCurrentItem(0);
		}

		// obj keeps the value now shown. The profile itself changes only when the wheel's changing
		// listener runs.
		obj = (String) mWheelViewD.getAdapter().getItem(mWheelViewD.getCurrentItem());
	}

	/**
	 * 体重初始化
	 */
	private void initWeight() {
		// Weight opens at 60 when none is stored. The 3..300 adapter puts weight w at index w - 3,
		// so 60 sits at index 57.
		int weight = 60;
		if (StringUtils.isNotEmpty(userProfile.getWeight())) {
			weight = Integer.parseInt(userProfile.getWeight());
		}
		tvTitle1.setText("体重(KG)");
		heightHide();

		mWheelViewD.setCyclic(true);// 可循环滚动
		mWheelViewD.setAdapter(new AbNumericWheelAdapter(3, 300));
		mWheelViewD.setCurrentItem(weight - 3);
		obj = (String) mWheelViewD.getAdapter().getItem(mWheelViewD.getCurrentItem());
	}

	/**
	 * 日期选择器初始化
	 */
	private void initYearMonthDay(String time) {
		// Three-column date layout with year, month and day titles and separators, with the area
		// wheels hidden.
		llYear.setVisibility(View.VISIBLE);
		llYearContent.setVisibility(View.VISIBLE);
		tvTitle1.setVisibility(View.VISIBLE);
		tvTitle2.setVisibility(View.VISIBLE);
		tvTitle3.setVisibility(View.VISIBLE);
		tvTitle1.setText("年");
		tvTitle2.setText("月");
		tvTitle3.setText("日");
		llArea.setVisibility(View.GONE);

		mWheelViewM.setVisibility(View.VISIBLE);
		mWheelViewD.setVisibility(View.VISIBLE);
		mWheelViewY.setVisibility(View.VISIBLE);
		tvLine1.setVisibility(View.VISIBLE);
		tvLine2.setVisibility(View.VISIBLE);

		// The current year sets the top of the year range, so years run from 1900 through the
		// current year.
		Calendar calendar = Calendar.getInstance();
		int defMonth;
		int defDay;
		int defYear;
		if (StringUtils.isNotEmpty(time)) {
			// A midnight time is added so AbDateUtil can read the string. Its parts are then read
			// back as numbers, so a two-digit month "06" becomes 6.
			time = time + " 00:00:00";
			String year = AbDateUtil.getStringByFormat(time, "yyyy");
			String month = AbDateUtil.getStringByFormat(time, "MM");
			String day = AbDateUtil.getStringByFormat(time, "dd");
			defMonth = Integer.parseInt(month);
			defDay = Integer.parseInt(day);
			defYear = Integer.parseInt(year);
		} else {
			defMonth = calendar.get(Calendar.MONTH) + 1;
			defDay = calendar.get(Calendar.DATE);
			defYear = calendar.get(Calendar.YEAR);
		}

		/*** 初始化滚轮选择器年月日 */
		initWheelDatePicker(mWheelViewY, mWheelViewM, mWheelViewD, defYear, defMonth, defDay, 1900,
				calendar.get(Calendar.YEAR) - 1900, false);
	}

	/**
	 * @param mWheelViewY
	 *            年View
	 * @param mWheelViewM
	 *            月View
	 * @param mWheelViewD
	 *            日View
	 * @param defaultYear
	 *            默认的当选中的年
	 * @param defaultMonth
	 *            默认的当选中的月
	 * @param defaultDay
	 *            默认的当选中的日
	 * @param startYear
	 *            开始年
	 * @param endYearOffset
	 *            结束年相对开始年的偏移量
	 * @param initStart
	 *            是否从今天开始初始化
	 */
	public void initWheelDatePicker(final AbWheelView mWheelViewY, final AbWheelView mWheelViewM, final AbWheelView mWheelViewD,
			int defaultYear, int defaultMonth, int defaultDay, final int startYear, int endYearOffset, boolean initStart) {

		// endYear is inclusive, and a year sits at index year minus startYear. With a start of
		// 1900, year 1970 is index 70.
		final int endYear = startYear + endYearOffset;

		// Month numbers, as strings, that have 31 and 30 days. A month in neither list is
		// February, whose length depends on whether the year is a leap year.
		final String[] months_big = { "1", "3", "5", "7", "8", "10", "12" };
		final String[] months_little = { "4", "6", "9", "11" };

		Calendar calendar = Calendar.getInstance();
		int y = calendar.get(Calendar.YEAR);
		int m = calendar.get(Calendar.MONTH) + 1;
		int d = calendar.get(Calendar.DATE); // 当天的日期

		// initStart replaces the given defaults with today's date.
		if (initStart) {
			defaultYear = y;
			defaultMonth = m;
			defaultDay = d;
		}

		// obj gets the formatted default date. The profile field is written by sendHandler only
		// when a wheel changes.
		obj = AbStrUtil.dateTimeFormat(defaultYear + "-" + defaultMonth + "-" + defaultDay);

		final List<String> list_big = Arrays.asList(months_big);
		final List<String> list_little = Arrays.asList(months_little);

		// 年
		mWheelViewY.setAdapter(new AbNumericWheelAdapter(startYear, endYear));
		mWheelViewY.setCyclic(true);// 可循环滚动
		mWheelViewY.setCurrentItem(defaultYear - startYear);// 初始化时显示的数据

		// 月
		mWheelViewM.setAdapter(new AbNumericWheelAdapter(1, 12));
		mWheelViewM.setCyclic(true);// 可循环滚动
		mWheelViewM.setCurrentItem(defaultMonth - 1);// 初始化时显示的数据

		// 日
		if (list_big.contains(String.valueOf(defaultMonth))) {
			mWheelViewD.setAdapter(new AbNumericWheelAdapter(1, 31));
		} else if (list_little.contains(String.valueOf(defaultMonth))) {
			mWheelViewD.setAdapter(new AbNumericWheelAdapter(1, 30));
		} else {
			// 闰年
			if (AbDateUtil.isLeapYear(defaultYear)) {
				mWheelViewD.setAdapter(new AbNumericWheelAdapter(1, 29));
			} else {
				mWheelViewD.setAdapter(new AbNumericWheelAdapter(1, 28));
			}
		}
		mWheelViewD.setCyclic(true);// 可循环滚动
		// Day d sits at index d - 1.
		mWheelViewD.setCurrentItem(defaultDay - 1);

		// 添加"年"监听
		AbOnWheelChangedListener wheelListener_year = new AbOnWheelChangedListener() {

			public void onChanged(AbWheelView wheel, int oldValue, int newValue) {
				if (this != yearListener) {
					return;
				}
				// Turns the wheel index into a year: index 72 with a start of 1900 is 1972.
				int year_num = newValue + startYear;
				// 判断大小月及是否闰年,用来确定"日"的数据
				int mDIndex = mWheelViewM.getCurrentItem();
				if (list_big.contains(String.valueOf(mWheelViewM.getCurrentItem() + 1))) {
					mWheelViewD.setAdapter(new AbNumericWheelAdapter(1, 31));
				} else if (list_little.contains(String.valueOf(mWheelViewM.getCurrentItem() + 1))) {
					mWheelViewD.setAdapter(new AbNumericWheelAdapter(1, 30));
				} else {
					if (AbDateUtil.isLeapYear(year_num))
						mWheelViewD.setAdapter(new AbNumericWheelAdapter(1, 29));
					else
						mWheelViewD.setAdapter(new AbNumericWheelAdapter(1, 28));
				}
				mWheelViewM.setCurrentItem(mDIndex);
				sendHandler();
			}
		};

		// 添加"月"监听
		AbOnWheelChangedListener wheelListener_month = new AbOnWheelChangedListener() {

			public void onChanged(AbWheelView wheel, int oldValue, int newValue) {
				if (this != monthListener) {
					return;
				}
				// Month indices 0 to 11 stand for months 1 to 12.
				int month_num = newValue + 1;
				// 判断大小月及是否闰年,用来确定"日"的数据
				if (list_big.contains(String.valueOf(month_num))) {
					mWheelViewD.setAdapter(new AbNumericWheelAdapter(1, 31));
				} else if (list_little.contains(String.valueOf(month_num))) {
					mWheelViewD.setAdapter(new AbNumericWheelAdapter(1, 30));
				} else {
					int year_num = mWheelViewY.getCurrentItem() + startYear;
					if (AbDateUtil.isLeapYear(year_num))
						mWheelViewD.setAdapter(new AbNumericWheelAdapter(1, 29));
					else
						mWheelViewD.setAdapter(new AbNumericWheelAdapter(1, 28));
				}
				// A month change moves the day back to 1, so the index always fits the new day
				// count, and then the date is rebuilt.
				mWheelViewD.setCurrentItem(0);
				sendHandler();
			}
		};

		// 添加change事件
		yearListener = wheelListener_year;
		mWheelViewY.addChangingListener(wheelListener_year);

		// 添加change事件
		monthListener = wheelListener_month;
		mWheelViewM.addChangingListener(wheelListener_month);
	}

	/**
	 * 地址的操作
	 */
	private void sendAreaHandler() {
		try {
			// The result is province-city, with "-county" added only when the county text is not
			// empty. Any exception, such as an index that does not fit while the wheels are
			// refilled, leaves the label and the stored area unchanged.
			String str = AddressData.COUNTIES[country.getCurrentItem()][city.getCurrentItem()][ccity.getCurrentItem()];
			obj = AddressData.PROVINCES[country.getCurrentItem()] + "-" + AddressData.CITIES[country.getCurrentItem()][city.getCurrentItem()];
			if (StringUtils.isNotEmpty(str)) {
				obj = obj + "-" + str;
			}

			tvArea.setText(obj);
			userProfile.setArea(obj);
		} catch (Exception e) {
		}
	}

	/**
	 * 处理返回值
	 */
	private void sendHandler() {
		try {
			// The numeric adapters supply strings. The label joins them with slashes, while the
			// stored value is a hyphen-joined string passed through AbStrUtil.dateTimeFormat.
			int indexYear = mWheelViewY.getCurrentItem();
			String year = (String) mWheelViewY.getAdapter().getItem(indexYear);
			int indexMonth = mWheelViewM.getCurrentItem();
			String month = (String) mWheelViewM.getAdapter().getItem(indexMonth);
			int indexDay = mWheelViewD.getCurrentItem();
			String day = (String) mWheelViewD.getAdapter().getItem(indexDay);
			String tvStr = year + "/" + month + "/" + day;
			String dataStr = AbStrUtil.dateTimeFormat(year + "-" + month + "-" + day);
			// Only types 1 and 6 write a date, so a date-wheel change under any other type stores
			// nothing. Any exception leaves both date fields unchanged.
			if (type == 1) {
				tvBirth.setText(tvStr);
				userProfile.setBirthDate(dataStr);
			} else if (type == 6) {//确诊时间
				tvQzrq.setText(tvStr);
				userProfile.setConfirmedDate(dataStr);
			}
		} catch (Exception e) {
		}
	}

	private void gone() {
		// Hides every row and picker part, including the cancel button, so each step shows only
		// what it turns back on.
		rlSex.setVisibility(View.GONE);
		rlBirth.setVisibility(View.GONE);
		rlWeight.setVisibility(View.GONE);
		rlHeight.setVisibility(View.GONE);
		rlTlblx.setVisibility(View.GONE);
		rlLdqd.setVisibility(View.GONE);
		rlQzrq.setVisibility(View.GONE);
		rlZlfs.setVisibility(View.GONE);

		ivAlert.setVisibility(View.GONE);
		tvAlert.setVisibility(View.GONE);
		btnCancel.setVisibility(View.GONE);
		tvLine1.setVisibility(View.GONE);
		tvLine2.setVisibility(View.GONE);
		tvLdqdLine.setVisibility(View.GONE);
		tvLdqdContent.setVisibility(View.GONE);

		llYear.setVisibility(View.GONE);
		llYearContent.setVisibility(View.GONE);

		tvTitle1.setVisibility(View.GONE);
		tvTitle2.setVisibility(View.GONE);
		tvTitle3.setVisibility(View.GONE);
		mWheelViewY.setVisibility(View.GONE);
		mWheelViewM.setVisibility(View.GONE);
		mWheelViewD.setVisibility(View.GONE);

		rlArea.setVisibility(View.GONE);
		llArea.setVisibility(View.GONE);
	}

	private void isSel() {
		// setCompoundDrawables needs bounds set beforehand, so each arrow gets bounds from its
		// minimum size. One normal arrow drawable is shared by all eight fields.
		Drawable nor = context.getResources().getDrawable(R.drawable.find_user_nor_down);
		nor.setBounds(0, 0, nor.getMinimumWidth(), nor.getMinimumHeight());

		tvBirth.setBackgroundResource(R.drawable.find_user_nor);
		tvBirth.setCompoundDrawables(null, null, nor, null);

		tvHeight.setBackgroundResource(R.drawable.find_user_nor);
		tvHeight.setCompoundDrawables(null, null, nor, null);

		tvWeight.setBackgroundResource(R.drawable.find_user_nor);
		tvWeight.setCompoundDrawables(null, null, nor, null);

		tvLdqd.setBackgroundResource(R.drawable.find_user_nor);
		tvLdqd.setCompoundDrawables(null, null, nor, null);

		tvTlblx.setBackgroundResource(R.drawable.find_user_nor);
		tvTlblx.setCompoundDrawables(null, null, nor, null);

		tvQzrq.setBackgroundResource(R.drawable.find_user_nor);
		tvQzrq.setCompoundDrawables(null, null, nor, null);

		tvZlfs.setBackgroundResource(R.drawable.find_user_nor);
		tvZlfs.setCompoundDrawables(null, null, nor, null);

		tvArea.setBackgroundResource(R.drawable.find_user_nor);
		tvArea.setCompoundDrawables(null, null, nor, null);

		nor = context.getResources().getDrawable(R.drawable.find_user_sel_down);
		nor.setBounds(0, 0, nor.getMinimumWidth(), nor.getMinimumHeight());

		// Highlights the field of the active type, from 1 for birth date to 8 for area, with the
		// selected arrow. Type 0 leaves every field in its normal state.
		switch (type) {
		case 1:
			tvBirth.setBackgroundResource(R.drawable.find_user_sel);
			tvBirth.setCompoundDrawables(null, null, nor, null);
			break;
		case 2:
			tvHeight.setBackgroundResource(R.drawable.find_user_sel);
			tvHeight.setCompoundDrawables(null, null, nor, null);
			break;
		case 3:
			tvWeight.setBackgroundResource(R.drawable.find_user_sel);
			tvWeight.setCompoundDrawables(null, null, nor, null);
			break;
		case 4:
			tvLdqd.setBackgroundResource(R.drawable.find_user_sel);
			tvLdqd.setCompoundDrawables(null, null, nor, null);
			break;
		case 5:
			tvTlblx.setBackgroundResource(R.drawable.find_user_sel);
			tvTlblx.setCompoundDrawables(null, null, nor, null);
			break;
		case 6:
			tvQzrq.setBackgroundResource(R.drawable.find_user_sel);
			tvQzrq.setCompoundDrawables(null, null, nor, null);
			break;
		case 7:
			tvZlfs.setBackgroundResource(R.drawable.find_user_sel);
			tvZlfs.setCompoundDrawables(null, null, nor, null);
			break;
		case 8:
			tvArea.setBackgroundResource(R.drawable.find_user_sel);
			tvArea.setCompoundDrawables(null, null, nor, null);
			break;
		}
		// Padding is applied again after the background changes, because setBackgroundResource can
		// replace a view's padding with the background drawable's padding.
		int size = context.getResources().getDimensionPixelSize(R.dimen.find_user_right);

		tvBirth.setPadding(size, 0, size, 0);
		tvHeight.setPadding(size, 0, size, 0);
		tvWeight.setPadding(size, 0, size, 0);
		tvLdqd.setPadding(size, 0, size, 0);
		tvTlblx.setPadding(size, 0, size, 0);
		tvQzrq.setPadding(size, 0, size, 0);
		tvZlfs.setPadding(size, 0, size, 0);
		tvArea.setPadding(size, 0, size, 0);
	}

}
