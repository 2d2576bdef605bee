/*
 * Lets the user record sleep and wake times plus the sleep_rank text, either creating a record or
 * overwriting today's existing one. init runs two background queries for today's date.
 * SleepSelectQuyTask reports a sleep-quality code to handler, and SleepSelectTask reports any
 * existing record to selSleepHanlder, which keeps its id and switches Save from insert to update.
 * The two picker popups fill updateTime and updateUpTime. Save validates them and either calls
 * submit, whose reply goes to handler2, or asks for confirmation in update, which then runs
 * updateTask, whose reply goes to handler3.
 */
package com.jalvovo.bloodsugar.ui.input.sleep.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.manager.TaskManager;
import com.jalvovo.bloodsugar.rpc.dto.SleepDto;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.input.sleep.asynctask.SleepSelectQuyTask;
import com.jalvovo.bloodsugar.ui.input.sleep.asynctask.SleepSelectTask;
import com.jalvovo.bloodsugar.ui.input.sleep.asynctask.SleepTask;
import com.jalvovo.bloodsugar.ui.input.sleep.asynctask.SleepUpdateTask;
import com.jalvovo.bloodsugar.ui.myinfo.popup.MonthDayMmPopup;
import com.jalvovo.bloodsugar.ui.myinfo.popup.MyInfoBasePopup;
import com.jalvovo.bloodsugar.utils.AbDateUtil;
import com.jalvovo.bloodsugar.utils.StringUtils;
import com.jalvovo.bloodsugar.view.ContainsEmojiEditText;
import com.jalvovo.bloodsugar.view.dialog.Alert;
import com.jalvovo.bloodsugar.view.popup.TitleCancelSubmitPopup;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 记录睡眠类
 */
public class SleepInputActivity extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout sleep_layout;
	private TextView sleepText, sleepUpText, tvRests;
	TextView sleep_text_type;
	private ContainsEmojiEditText sleep_rank;

	/**
	 * Set once in init to the opening time in "yyyy-MM-dd HH:mm" and sent with every overwrite
	 * request.
	 */
	String selectTime;// 当前时间格式化
	private String sleepTime;
	/**
	 * Raw strings returned by the two pickers; these are what gets validated and submitted, while
	 * the text views only show them formatted as MM-dd.
	 */
	private String updateTime, updateUpTime;
	/**
	 * False means Save inserts a new record; selSleepHanlder sets it true, together with sleepId,
	 * once an existing record for today is reported.
	 */
	private boolean isInsertOrUpdate = false;
	private SleepDto dto;
	private String sleepId;

	/**
	 * Taken from the main_input intent extra, defaulting to 0; when it is 1, a successful save
	 * also broadcasts the "main_input" action.
	 */
	int mainInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sleep_layout);
		mainInput = getIntent().getIntExtra("main_input", 0);
		init();
	}

	private void init(){
		findViewById(R.id.btnBack).setOnClickListener(this);
		TextView titleback_text = (TextView) findViewById(R.id.titleback_text);
		titleback_text.setTextColor(Color.parseColor("#3e73ca"));
		tvRests = (TextView) findViewById(R.id.tvRests);
		tvRests.setVisibility(View.VISIBLE);
		tvRests.setText("保存");
		tvRests.setOnClickListener(this);
		// Save stays disabled until the existing-record query replies, which enables it again.
		tvRests.setEnabled(false);
		tvRests.setTextColor(Color.parseColor("#3e73ca"));
		ImageView img = (ImageView) findViewById(R.id.titleback_img);
		img.setImageResource(R.drawable.sleep_back);
		TextView mTitle = (TextView) findViewById(R.id.mTitle);
		mTitle.setText("记录睡眠");
		findViewById(R.id.sleepRealativelayout1).setOnClickListener(this);
		findViewById(R.id.sleepRealativelayout2).setOnClickListener(this);
		sleep_layout = (LinearLayout) findViewById(R.id.sleep_layout);
		sleepText = (TextView) findViewById(R.id.sleep_text);
		sleepUpText = (TextView) findViewById(R.id.sleepUpText);
		// 睡眠时间点击事件
		findViewById(R.id.sleepRealativelayout1).setOnClickListener(this);
		// 起床时间点击事件
		findViewById(R.id.sleepRealativelayout2).setOnClickListener(this);
		sleep_text_type = (TextView) findViewById(R.id.sleep_text_type);

		long currentTime = System.currentTimeMillis();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		selectTime = sdf.format(currentTime);
		Calendar cal = Calendar.getInstance();// 实例化一个日期
		cal.add(Calendar.DAY_OF_MONTH, -1);// 调整日期减1
		Date date = cal.getTime();// 取出前一天的时间
		SimpleDateFormat frmat = new SimpleDateFormat("yyyy-MM-dd");// 格式化日期
		frmat.format(date);

		sleep_rank = (ContainsEmojiEditText) findViewById(R.id.sleep_rank);

		// 查询当前时间的用户数据
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		// Both queries below use this date, today in "yyyy-MM-dd", and share the loading animation
		// started here; each reply handler stops it.
		String selectSleepTime = dateFormat.format(currentTime);
		initAnimation();
		GuiceContainer
				.get(TaskManager.class)
				.submit(
						new SleepSelectQuyTask(handler),
						GuiceContainer.get(Configure.class).getUserId(),
						selectSleepTime);
		GuiceContainer
				.get(TaskManager.class)
				.submit(
						new SleepSelectTask(selSleepHanlder),
						GuiceContainer.get(Configure.class).getUserId(),
						selectSleepTime);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		hideInput();
		return super.onTouchEvent(event);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		hideInput();
		switch (id) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.tvRests:
			// Disabled first so a second tap cannot submit twice; every validation failure
			// re-enables it, and otherwise the reply handlers or update() do.
			tvRests.setEnabled(false);
			if(!StringUtils.isNotEmpty(updateTime)){
				Alert.show(this, "您还未记录睡觉时间");
				tvRests.setEnabled(true);
				break;
			}
			if(!StringUtils.isNotEmpty(updateUpTime)){
				Alert.show(this, "您还未记录起床时间");
				tvRests.setEnabled(true);
				break;
			}
			// The times are compared as plain strings, which matches time order only for a
			// fixed-width format with the largest unit first. Both results test the same case,
			// wake sorting before sleep, and equal strings pass.
			int i_result = updateUpTime.compareTo(updateTime);
			int j_result = updateTime.compareTo(updateUpTime);
			if (i_result < 0 && j_result > 0) {
				Alert.show(this, "起床时间需大于睡觉时间，请重新填写！");
				tvRests.setEnabled(true);
				break;
			} else if (isInsertOrUpdate) {
				update();
			} else {
				submit(updateTime, updateUpTime);
			}
			break;

		case R.id.sleep_layout:
			hideInput();
			break;

		case R.id.sleepRealativelayout1:
			// Each tap creates a new popup; the callback takes the chosen time from str and
			// ignores the flag and index arguments.
			MonthDayMmPopup mm = new MonthDayMmPopup(SleepInputActivity.this,
					new MyInfoBasePopup.Change() {

						public void change(int flag, String str, int in) {
							updateTime = str;
							sleepText.setText("");
							sleepText.setText(AbDateUtil.formatDateStr2Desc1(
									str, "MM-dd"));
						}
					});

			mm.show(sleep_layout);

			break;

		case R.id.sleepRealativelayout2:

			MonthDayMmPopup mm2 = new MonthDayMmPopup(SleepInputActivity.this,
					new MyInfoBasePopup.Change() {

						public void change(int flag, String str, int in) {
							updateUpTime = str;
							sleepUpText.setText("");
							sleepUpText
									.setText(AbDateUtil.formatDateStr2Desc1(
											str, "MM-dd"));
						}
					});
			mm2.setFlagCheck(true);
			mm2.show(sleep_layout);
			break;
		}
	}

	/*
	 * 提交检测
	 */
	private void submit(String defaultSleepTime, String UpSleepTime) {
		// Inserts a new record with the two picker strings and the sleep_rank text; handler2
		// receives the reply and re-enables Save.
		startAnimation();
		GuiceContainer
				.get(TaskManager.class)
				.submit(
						new SleepTask(handler2),
						GuiceContainer.get(Configure.class).getUserId(),
						defaultSleepTime, UpSleepTime,
						sleep_rank.getText().toString());
	}

	/**
	 * Sends an overwrite for sleepId together with selectTime; an empty sleep_rank text is sent as
	 * a single space instead of an empty string.
	 */
	private void updateTask(String userId, String sleepId, String sleepTime,
			String upSleepTime) {
		if (StringUtils.isNotEmpty(sleep_rank.getText().toString())) {
			GuiceContainer
					.get(TaskManager.class)
					.submit(
							new SleepUpdateTask(handler3),
							userId,
							sleepId,
							updateTime,
							upSleepTime,
							sleep_rank.getText().toString(),
							selectTime);

		} else {

			GuiceContainer
					.get(TaskManager.class)
					.submit(
							new SleepUpdateTask(handler3),
							userId,
							sleepId,
							updateTime,
							upSleepTime,
							" ",
							selectTime);

		}

	}

	/**
	 * Handles the insert reply: a what of 1 is success, and anything else shows msg.obj as the
	 * error text, so the task must put a message there.
	 */
	private Handler handler2 = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			tvRests.setEnabled(true);
			stopAnimation();
			if (msg.what == 1) {
				if (msg.what == 1) {
					Alert.show(SleepInputActivity.this, "睡眠录入成功");
					if (mainInput == 1) {
						Intent intent = new Intent();
						intent.setAction("main_input");
						sendBroadcast(intent);
					}
					finish();

				} else {
					Alert.show(SleepInputActivity.this, msg.obj.toString());
				}

			} else {
				Alert.show(SleepInputActivity.this, msg.obj.toString());
			}
			return false;
		}
	});

	/*
	 * 修改后显示
	 */
	private Handler handler3 = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Same reply rules as handler2, for the overwrite sent by updateTask; here the
			// broadcast goes out before the success alert.
			tvRests.setEnabled(true);
			stopAnimation();
			if (msg.what == 1) {
				if (mainInput == 1) {
					Intent intent = new Intent();
					intent.setAction("main_input");
					sendBroadcast(intent);
				}
				Alert.show(SleepInputActivity.this, "睡眠修改成功");
				finish();
			} else {
				Alert.show(SleepInputActivity.this, msg.obj.toString());
			}

			return false;
		}
	});

	/**
	 * Receives today's sleep-quality code: "1", "2" and "3" select the long, adequate and short
	 * labels, and any other code or a failed query leaves the label unchanged.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			stopAnimation();
			if (msg.what == 1) {
				String type = (String) msg.obj;
				if ("1".equals(type)) {
					sleep_text_type.setText("睡眠偏长");
				} else if ("2".equals(type)) {
					sleep_text_type.setText("睡眠适度");
				} else if ("3".equals(type)) {
					sleep_text_type.setText("睡眠不足");
				}
			}
			return false;
		}
	});

	/**
	 * Receives the existing-record query and is the reply that re-enables Save after init. A what
	 * of 1 means today already has a record, so its id is kept and later saves overwrite it.
	 */
	private Handler selSleepHanlder = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			stopAnimation();
			tvRests.setEnabled(true);
			if (msg.what == 1) {

				SleepDto dto = (SleepDto) msg.obj;

				sleepId = dto.getSleepId();
				isInsertOrUpdate = true;

			}
			return false;
		}
	});

	/**
	 * Asks before overwriting. Save is re-enabled before showing so the screen stays usable if the
	 * overwrite never runs; the callback, run when the popup posts to its handler, disables Save
	 * again and starts the overwrite.
	 */
	private void update() {
		TitleCancelSubmitPopup popup = new TitleCancelSubmitPopup(
				SleepInputActivity.this, new Handler(
						new Handler.Callback() {
							@Override
							public boolean handleMessage(Message message) {
								tvRests.setEnabled(false);
								startAnimation();
								updateTask(GuiceContainer
										.get(Configure.class).getUserId(),
										sleepId, updateTime, updateUpTime);
								return false;
							}
						}));
		popup.setContent("该时间段已存在一条有效数据，是否覆盖?");
		popup.setTitleText("提示");
		popup.setSubmitText("确定");
		popup.setCancelText("取消");
		tvRests.setEnabled(true);
		popup.show();
	}
}
