/*
 * Shows one user bound to a box and lets the current user unbind them. onCreate reads the user,
 * the device codes, all bound users and a status from the Intent, fills the header and device
 * icons, and requests the box list once; onResume requests the bind details each time. Tasks run
 * through TaskManager and report back to Handlers that update the views. A type-1 user who is not
 * the only bound user must first hand control to another non-type-1 user with BoxSetControlTask
 * before BoxUnBindTask runs. Every successful unbind broadcasts "bmfinish" and closes the screen.
 */
package com.jalvovo.bloodsugar.ui.box.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.manager.TaskManager;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.box.asynctask.BoxBindInfoTask;
import com.jalvovo.bloodsugar.ui.box.asynctask.BoxSetControlTask;
import com.jalvovo.bloodsugar.ui.box.asynctask.BoxUnBindTask;
import com.jalvovo.bloodsugar.ui.box.dto.BoxBindInfoDto;
import com.jalvovo.bloodsugar.ui.box.dto.BoxBindUser;
import com.jalvovo.bloodsugar.ui.box.popup.BoxSetControlPopup;
import com.jalvovo.bloodsugar.ui.main.asynctask.GetBoxListTask;
import com.jalvovo.bloodsugar.ui.main.dto.BindBoxInfo;
import com.jalvovo.bloodsugar.utils.AbDateUtil;
import com.jalvovo.bloodsugar.utils.ProgressBar;
import com.jalvovo.bloodsugar.view.asyncimage.AsyncAvatarView;
import com.jalvovo.bloodsugar.view.popup.TitleCancelSubmitPopup;

import java.util.ArrayList;
import java.util.List;

public class BindBoxUserInfoActivity extends BaseActivity implements
		View.OnClickListener {
	private AsyncAvatarView userHead;// 头像
	private TextView userName;// 名字
	private TextView bindDate;// 绑定日期
	private TextView unBind;// 解绑
	private TextView sugar;
	private TextView pressuer;
	private TextView weight;
	private BoxBindUser boxBindUser;
	private TitleCancelSubmitPopup delPopup;
	private ImageView Isugar;
	private ImageView Ipressuer;
	private ImageView Iweight;
	/**
	 * Device codes from the "device" extra; onCreate marks one icon per code 1 to 4, and any other
	 * value is ignored.
	 */
	private int[] bindDevice;
	/**
	 * Copy of the "users" extra. The unbind path uses its size to decide whether control must be
	 * handed over, and builds the candidate list from it.
	 */
	private List<BoxBindUser> bindInfoDtos = new ArrayList<BoxBindUser>();// 所有绑定的用户
	private String status;
	private TextView urine;// 尿检
	private ImageView Iurine;
	private LinearLayout allBox;
	private TextView boxs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onCreate expects the "user", "device", "users" and "status" extras; each is dereferenced
		// with no null check.
		boxBindUser = (BoxBindUser) getIntent().getSerializableExtra("user");
		bindDevice = getIntent().getIntArrayExtra("device");
		// The array arrives as Object[] and each element is cast to BoxBindUser, so every element
		// must be of that type.
		Object[] users = (Object[]) getIntent().getSerializableExtra(
				"users");
		for (int i = 0; i < users.length; i++) {
			BoxBindUser user = (BoxBindUser) users[i];
			bindInfoDtos.add(user);
		}

		setContentView(R.layout.box_bind_user_info_layout);
		userHead = (AsyncAvatarView) findViewById(R.id.userHead);
		userName = (TextView) findViewById(R.id.userName);
		findViewById(R.id.btnBack).setOnClickListener(this);
		unBind = (TextView) findViewById(R.id.unBind);
		unBind.setOnClickListener(this);
		bindDate = (TextView) findViewById(R.id.bindDate);
		sugar = (TextView) findViewById(R.id.sugar);
		pressuer = (TextView) findViewById(R.id.pressuer);
		weight = (TextView) findViewById(R.id.weight);
		Isugar = (ImageView) findViewById(R.id.Isugar);
		Ipressuer = (ImageView) findViewById(R.id.Ipressuer);
		Iweight = (ImageView) findViewById(R.id.Iweight);
		urine = (TextView) findViewById(R.id.urine);
		Iurine = (ImageView) findViewById(R.id.Iurine);
		allBox = (LinearLayout) findViewById(R.id.allBox);
		boxs = (TextView) findViewById(R.id.boxs);
		String name = "";
		// With a non-empty user name the label is the name, three spaces, then the login id, e.g.
		// "A   100"; otherwise it is only the login id.
		if (boxBindUser.getUserName() != null
				&& !"".equals(boxBindUser.getUserName()))
			name = boxBindUser.getUserName() + "   "
					+ boxBindUser.getLoginId();
		else
			name = boxBindUser.getLoginId();
		userName.setText(name);
		userHead.setImageHttpURL(boxBindUser.getHeadPortrait());

		status = (String) getIntent().getSerializableExtra("status");
		// In both branches unBind is visible only when the shown user's id, as a string, equals
		// the logged-in id from Configure.
		if (status.equals("1")) {
			if ((boxBindUser.getUserId() + "").equals(GuiceContainer
					.get(Configure.class).getUserId()))
				unBind.setVisibility(View.VISIBLE);
			else
				unBind.setVisibility(View.GONE);
		} else {
			if ((boxBindUser.getUserId() + "").equals(GuiceContainer
					.get(Configure.class).getUserId()))
				unBind.setVisibility(View.VISIBLE);
			else
				unBind.setVisibility(View.GONE);
		}
		// Icons for codes that are absent keep their layout background, e.g. {1,3} marks only the
		// sugar and weight icons.
		for (int i = 0; i < bindDevice.length; i++) {
			if (bindDevice[i] == 1) {
				Isugar.setBackgroundResource(R.drawable.ic_box_device_bind_true);
			} else if (bindDevice[i] == 2) {
				Ipressuer
						.setBackgroundResource(R.drawable.ic_box_device_bind_true);
			} else if (bindDevice[i] == 3) {
				Iweight.setBackgroundResource(R.drawable.ic_box_device_bind_true);
			} else if (bindDevice[i] == 4) {
				Iurine.setBackgroundResource(R.drawable.ic_box_device_bind_true);
			}
		}
		// The box count is fetched once per creation, while bind details are refreshed in
		// onResume.
		getBoxList();
	}

	/**
	 * Receives the BoxBindInfoTask result; only what == 1 is handled, with a BoxBindInfoDto in
	 * obj.
	 */
	private Handler userinfoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				BoxBindInfoDto bindInfoDto = (BoxBindInfoDto) msg.obj;
				// The binding time is rendered as yyyy-MM-dd.
				AbDateUtil bindUtil = new AbDateUtil();
				String bindDateTime = bindUtil.getStringByFormat(
						bindInfoDto.getBindingTime(), "yyyy-MM-dd");
				bindDate.setText(bindDateTime);
				// Each reading is written only when positive, so zero leaves the layout's default
				// text. Pressure is gated on the low value and shown as high/low, e.g.
				// "120/80mmHg".
				if (bindInfoDto.getBsValue() > 0)
					sugar.setText(bindInfoDto.getBsValue() + "mmol/L");
				if (bindInfoDto.getLowPressure() > 0)
					pressuer.setText(bindInfoDto.getHigtPressure() + "/"
							+ bindInfoDto.getLowPressure() + "mmHg");
				if (bindInfoDto.getWeight() > 0)
					weight.setText(bindInfoDto.getWeight() + "Kg");
				if (bindInfoDto.getScore() > 0)
					urine.setText(bindInfoDto.getScore() + "分");
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Receives the GetBoxListTask result; on what == 1 obj is the list of boxes, and other codes
	 * are ignored.
	 */
	private Handler boxListHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				List<BindBoxInfo> bindBoxInfos = (List<BindBoxInfo>) msg.obj;
				// Shows the list size, e.g. 2 boxes gives "绑定UBOX数量：2个".
				boxs.setText("绑定UBOX数量：" + bindBoxInfos.size() + "个");
				break;
			}

		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.unBind:
			// Type 1 and type 2 users take different unbind paths; any other type does nothing on
			// click.
			if (boxBindUser.getBoxUserType() == 1) {
				// When this user is the only bound user, a confirmation leads straight to
				// unbinding. Otherwise control is first handed to another user.
				if (bindInfoDtos.size() == 1) {
					// The Handler given to the popup starts the unbind task when it receives a
					// message.
					delPopup = new TitleCancelSubmitPopup(
							BindBoxUserInfoActivity.this, new Handler() {
								@Override
								public void handleMessage(Message msg) {
									super.handleMessage(msg);
									ProgressBar.start(
											BindBoxUserInfoActivity.this, null);
									// BoxUnBindTask takes the user id and box id, both as strings.
									GuiceContainer.get(TaskManager.class)
											.submit(new BoxUnBindTask(
													new Handler() {
														@Override
														public void handleMessage(
																Message msg) {
															super.handleMessage(msg);
															ProgressBar.stop();

															// On what == 1 the user is told, "bmfinish" is
															// broadcast to any registered receivers, and the
															// screen closes. On any other code obj's text is
															// shown, so obj must be non-null.
															if (msg.what == 1) {
																Toast.makeText(
																		BindBoxUserInfoActivity.this,
																		"解绑成功",
																		Toast.LENGTH_SHORT)
																		.show();
																Intent mIntent = new Intent();
																mIntent.setAction("bmfinish");
																sendBroadcast(mIntent);
																finish();
															} else {
																Toast.makeText(
																		BindBoxUserInfoActivity.this,
																		msg.obj.toString(),
																		Toast.LENGTH_SHORT)
																		.show();
															}

														}
													}),
													new String[] {
															boxBindUser
																	.getUserId()
																	+ "",
															boxBindUser
																	.getBoxId()
																	+ "" });

								}
							});
					delPopup.setContent("解绑UBOX后将无法通过盒子及绑定的设备监测身体数据，您确定解绑？");
					delPopup.setTitleText("提醒");
					delPopup.setSubmitText(getString(R.string.wheel_ok));
					delPopup.setCancelText(getString(R.string.cancel));
					delPopup.show();
				} else {
					// 除管理员外的绑定用户
					List<BoxBindUser> newbindInfoDtos = new ArrayList<BoxBindUser>();
					// Type-1 users are left out, so only other users are offered as the new
					// controller.
					for (BoxBindUser u : bindInfoDtos) {
						if (!(u.getBoxUserType() == 1))
							newbindInfoDtos.add(u);
					}

					BoxSetControlPopup controlPopup = new BoxSetControlPopup(
							newbindInfoDtos, this, new Handler() {
								@Override
								public void handleMessage(Message msg) {
									super.handleMessage(msg);
									// The popup's message carries the chosen user's id in obj.
									String usid = msg.obj.toString();
									ProgressBar.start(
											BindBoxUserInfoActivity.this, null);
									// BoxSetControlTask takes the chosen id and the box id. The
									// unbind task is submitted only from its what == 1 branch, so
									// unbinding happens only after control has been handed over.
									GuiceContainer.get(TaskManager.class)
											.submit(new BoxSetControlTask(
													new Handler() {
														@Override
														public void handleMessage(
																Message msg) {
															super.handleMessage(msg);
															switch (msg.what) {
															// The progress bar started above stays up across
															// both tasks and is stopped by the unbind result
															// handler.
															case 1:
																Toast.makeText(
																		BindBoxUserInfoActivity.this,
																		"指派管理员成功，正在解绑，请稍后",
																		Toast.LENGTH_SHORT)
																		.show();
																GuiceContainer
																		.get(TaskManager.class)
																		.submit(new BoxUnBindTask(
																				new Handler() {
																					@Override
																					public void handleMessage(
																							Message msg) {
																						super.handleMessage(msg);
																						ProgressBar
																								.stop();
																						if (msg.what == 1) {
																							Toast.makeText(
																									BindBoxUserInfoActivity.this,
																									"解绑成功",
																									Toast.LENGTH_SHORT)
																									.show();
																							Intent mIntent = new Intent();
																							mIntent.setAction("bmfinish");
																							sendBroadcast(mIntent);
																							finish();
																						} else {
																							Toast.makeText(
																									BindBoxUserInfoActivity.this,
																									msg.obj.toString(),
																									Toast.LENGTH_SHORT)
																									.show();
																						}
																					}
																				}),
																				new String[] {
																						boxBindUser
																								.getUserId()
																								+ "",
																						boxBindUser
																								.getBoxId()
																								+ "" });
																break;
															// If handing over control fails, the progress bar is
															// stopped and no unbind is attempted.
															case 0:
																ProgressBar.stop();
																Toast.makeText(
																		BindBoxUserInfoActivity.this,
																		"指派管理员失败",
																		Toast.LENGTH_SHORT)
																		.show();
																break;

															default:
																break;
															}

														}
													}),
													new String[] { usid,
															boxBindUser
																	.getBoxId() });

								}
							});
					controlPopup.show();
				}
			} else if (boxBindUser.getBoxUserType() == 2) {
				delPopup = new TitleCancelSubmitPopup(BindBoxUserInfoActivity.this,
						new Handler() {
							@Override
							public void handleMessage(Message msg) {
								super.handleMessage(msg);
								ProgressBar.start(BindBoxUserInfoActivity.this,
										null);
								GuiceContainer.get(TaskManager.class).submit(
										new BoxUnBindTask(new Handler() {
											@Override
											public void handleMessage(Message msg) {
												super.handleMessage(msg);
												ProgressBar.stop();
												if (msg.what == 1) {
													Toast.makeText(
															BindBoxUserInfoActivity.this,
															"解绑成功",
															Toast.LENGTH_SHORT)
															.show();
													Intent mIntent = new Intent();
													mIntent.setAction("bmfinish");
													sendBroadcast(mIntent);
													finish();
												} else {
													Toast.makeText(
															BindBoxUserInfoActivity.this,
															msg.obj.toString(),
															Toast.LENGTH_SHORT)
															.show();
												}

											}
										}), new String[] {
												boxBindUser.getUserId() + "",
												boxBindUser.getBoxId() + "" });
							}
						});
				delPopup.setContent("解绑U糖盒子后将无法通过盒子及绑定的设备监测身体数据，您确定解绑？");
				delPopup.llTitleGone();
				delPopup.setSubmitText(getString(R.string.wheel_ok));
				delPopup.setCancelText(getString(R.string.cancel));
				delPopup.show();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Bind details are reloaded each time the screen returns to the foreground, so the readings
	 * stay current.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		getUserInfo();
	}

	/**
	 * The bind details are requested by box id alone.
	 */
	private void getUserInfo() {
		GuiceContainer.get(TaskManager.class).submit(
				new BoxBindInfoTask(userinfoHandler),
				new String[] { boxBindUser.getBoxId() });
	}

	/**
	 * Counts the boxes of the logged-in user, not of the user shown on screen.
	 */
	private void getBoxList() {
		GuiceContainer.get(TaskManager.class).submit(
				new GetBoxListTask(boxListHandler),
				new String[] { GuiceContainer.get(Configure.class).getUserId() });
	}
}
