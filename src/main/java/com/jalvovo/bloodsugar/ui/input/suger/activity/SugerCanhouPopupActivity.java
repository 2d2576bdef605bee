/*
 * An Android popup activity for entering one blood sugar reading for the meal type passed in the
 * intent, then saving it, or overwriting an existing entry after the user confirms. On start it
 * asks for the user's ideal values. handler2 stores the upper and lower bounds and re-checks any
 * value already typed. A text watcher on the value field trims the input and colors it against
 * those bounds, which also sets exceptionFlag. Picking a date stores changeDataTime and looks up
 * an entry for that day and meal type, keeping its bsEntryId. Submitting saves the reading; a -502
 * reply opens a confirm popup that sends an update with that id instead.
 */
package com.jalvovo.bloodsugar.ui.input.suger.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.manager.TaskManager;
import com.jalvovo.bloodsugar.rpc.dto.SugerDto;
import com.jalvovo.bloodsugar.rpc.dto.SugerIdealDto;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.input.suger.BluetoothSugerShowActivity;
import com.jalvovo.bloodsugar.ui.input.suger.asynctask.IdealSugerTask;
import com.jalvovo.bloodsugar.ui.input.suger.asynctask.SugerSaveTask;
import com.jalvovo.bloodsugar.ui.input.suger.asynctask.SugerSelectTask;
import com.jalvovo.bloodsugar.ui.input.suger.asynctask.SugerUpdateTask;
import com.jalvovo.bloodsugar.ui.myinfo.popup.MonthDayMmPopup;
import com.jalvovo.bloodsugar.ui.myinfo.popup.MyInfoBasePopup;
import com.jalvovo.bloodsugar.utils.AbDateUtil;
import com.jalvovo.bloodsugar.utils.StringUtils;
import com.jalvovo.bloodsugar.view.ContainsEmojiEditText;
import com.jalvovo.bloodsugar.view.dialog.Alert;
import com.jalvovo.bloodsugar.view.popup.TitleCancelSubmitPopup;

import java.util.List;

public class SugerCanhouPopupActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Read from the intent extra "foodType", which falls back to this field's initial 0; onBijiao
	 * colors the value only for 2, 4 or 6.
	 */
	private int foodType;
	TextView sugerTime;
	EditText sugerText;
	ContainsEmojiEditText sugerRemark;
	/**
	 * Both bounds are 0 until handler2 parses the ideal values, so a value typed earlier, such as
	 * 5.0, is above afterhight1 and gets flag "3" until handler2 re-checks it.
	 */
	private double afterhight1;
	private double afterlow1;
	String changeDataTime;
	/**
	 * Stays null if onBijiao never runs, for example when the field is left empty or foodType is
	 * not 2, 4 or 6; save and update send it as is.
	 */
	String exceptionFlag;
	TextView suger_hint;
	/**
	 * Set only by selectQueryHandler2 after a date is picked; only update() reads it.
	 */
	String bsEntryId;// 有没有同一餐别同一时段的数据
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.suger_canhou_popup);
		this.setFinishOnTouchOutside(true);// 点击窗体外关闭
		foodType = getIntent().getIntExtra("foodType", foodType);
		this.init();
	}

	private void init() {
		GuiceContainer.get(TaskManager.class).submit(new IdealSugerTask(handler2), GuiceContainer.get(Configure.class).getUserId());
		suger_canhou_popup_submit = (Button) findViewById(R.id.suger_canhou_popup_submit);
		suger_canhou_popup_submit.setOnClickListener(this);
		suger_canhou_popup_blue = (Button) findViewById(R.id.suger_canhou_popup_blue);
		suger_canhou_popup_blue.setOnClickListener(this);
		suger_canhou_popup_zigbee = (Button) findViewById(R.id.suger_canhou_popup_zigbee);
		suger_canhou_popup_zigbee.setOnClickListener(this);
		findViewById(R.id.popup_close).setOnClickListener(this);
		sugerTime = (TextView) findViewById(R.id.sugerTime);
		sugerRemark = (ContainsEmojiEditText) findViewById(R.id.sugerRemark);
		findViewById(R.id.remark_relative).setOnClickListener(this);
		sugerText = (EditText) findViewById(R.id.sugerText);
		sugerText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Keeps at most one digit after the point, so "5.67" is cut to "5.6"; setText
				// fires this watcher again with the shorter text.
				if (s.toString().contains(".")) {
					if (s.length() - 1 - s.toString().indexOf(".") > 1) {
						s = s.toString().subSequence(0,
								s.toString().indexOf(".") + 2);
						sugerText.setText(s);
						sugerText.setSelection(s.length());
					}
				}
				// A lone "." becomes "0." with the cursor after the point.
				if (s.toString().trim().substring(0).equals(".")) {
					s = "0" + s;
					sugerText.setText(s);
					sugerText.setSelection(2);
				}

				// A leading zero may only be followed by a point, so "05" is reduced to "0"; the
				// early return skips the range check for that keystroke.
				if (s.toString().startsWith("0")
						&& s.toString().trim().length() > 1) {
					if (!s.toString().substring(1, 2).equals(".")) {
						sugerText.setText(s.subSequence(0, 1));
						sugerText.setSelection(1);
						return;
					}
				}
				// Reads the field rather than s because the steps above may have rewritten it;
				// "0." parses to 0.0.
				String valString = sugerText.getText().toString();
				if (valString.length() > 0) {
					double dataVal = Double.parseDouble(valString);
					onBijiao(dataVal, foodType);
				} else {
					// Clearing the field greys only the hint; the value color and the last
					// exceptionFlag are left unchanged.
					suger_hint.setTextColor(Color.parseColor("#8b8f93"));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		findViewById(R.id.suger_canhou_time_layout).setOnClickListener(this);
		suger_hint = (TextView) findViewById(R.id.suger_hint);
	}

	// 血糖阀值比较方法
	private void onBijiao(double dataVal, int foodType) {
		// With afterlow1 4.4 and afterhight1 7.8, 3.9 gives flag "1", 9.0 gives "3" and 6.0 gives
		// "2"; values equal to either bound count as "2".
		if (2 == foodType || 4 == foodType || 6 == foodType) {
			if (dataVal < afterlow1) {
				sugerText.setTextColor(getResources().getColor(
						R.color.pressure_dbp_color_9));
				suger_hint.setTextColor(getResources().getColor(
						R.color.pressure_dbp_color_9));
				exceptionFlag = "1";
			} else if (dataVal > afterhight1) {
				sugerText.setTextColor(Color.parseColor("#d71414"));
				suger_hint.setTextColor(Color.parseColor("#d71414"));
				exceptionFlag = "3";
			} else {
				sugerText.setTextColor(Color.parseColor("#449800"));
				suger_hint.setTextColor(Color.parseColor("#449800"));
				exceptionFlag = "2";
			}
		}
	}

	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.remark_relative:
			sugerRemark.requestFocus();
			open(sugerRemark);
			break;

		case R.id.popup_close:
			finish();
			break;
		case R.id.suger_canhou_time_layout:
			hideInput();
			// changeDataTime keeps the full date string for saving, while day, reformatted as
			// yyyy-MM-dd, is used only for the lookup of an existing entry.
			MonthDayMmPopup mmp = new MonthDayMmPopup(SugerCanhouPopupActivity.this, new MyInfoBasePopup.Change() {
				@Override
				public void change(int postion, String date, int weightType) {
					String day = AbDateUtil.getStringByFormat(date, "yyyy-MM-dd");
					changeDataTime = date;
					sugerTime.setText(AbDateUtil.formatDateStr2Desc1(date, "MM-dd"));
					initSelectSugerQueryById(day, foodType+"");
				}
			});
			mmp.setFlagCheck(true);
			mmp.show(findViewById(R.id.suger_canhou_time_layout));
			break;
		case R.id.suger_canhou_popup_blue:
			// All three buttons are reset to grey first, so only the pressed one shows the
			// highlight.
			setBtPopupBackground();
			suger_canhou_popup_blue.setBackgroundColor(Color.parseColor("#ce2222"));
			Intent toBleIntent = new Intent(SugerCanhouPopupActivity.this, BluetoothSugerShowActivity.class);
			startActivity(toBleIntent);
			// This popup is closed as soon as the Bluetooth screen is started.
			finish();
			break;
		case R.id.suger_canhou_popup_zigbee:
			setBtPopupBackground();
			suger_canhou_popup_zigbee.setBackgroundColor(Color.parseColor("#ce2222"));
			// Closes the two earlier input screens if they are open, then sends an intent with
			// action "suger" before closing itself.
			if (SugerCanHouHourActivity._this != null) SugerCanHouHourActivity._this.finish();
			if (SugerInputActivity._this != null) SugerInputActivity._this.finish();
			Intent intent = new Intent("suger");
			sendBroadcast(intent);
			finish();
			break;
		case R.id.suger_canhou_popup_submit:
			setBtPopupBackground();
			suger_canhou_popup_submit.setBackgroundColor(Color.parseColor("#ce2222"));
			submitSuger(foodType);
			break;
		default:
			break;
		}
	}

	Button suger_canhou_popup_submit, suger_canhou_popup_blue, suger_canhou_popup_zigbee;

	private void setBtPopupBackground() {
		suger_canhou_popup_submit.setBackgroundColor(Color.parseColor("#c7c7c7"));
		suger_canhou_popup_blue.setBackgroundColor(Color.parseColor("#c7c7c7"));
		suger_canhou_popup_zigbee.setBackgroundColor(Color.parseColor("#c7c7c7"));
	}

	/**
	 * A parse failure is caught and printed, so the bounds keep their old values; if only the
	 * second parse fails, afterhight1 is already updated. After a successful parse, any value
	 * typed before the bounds arrived is compared again.
	 */
	private Handler handler2 = new Handler(new Handler.Callback() {
		/**
		 * @return 返回true，不会向外传递。返回false，回向外传递。
		 */
		@Override
		public boolean handleMessage(Message msg) {
				if (msg.what == 1) {
					// 设置获得的理想值
					SugerIdealDto idealSuger = (SugerIdealDto) msg.obj;
					try {
						afterhight1 = Double.parseDouble(idealSuger
								.getAfterhight());
						afterlow1 = Double.parseDouble(idealSuger
								.getAfterlow());
						String valString = sugerText.getText().toString();
						if (valString.length() > 0) {
							onBijiao(Double.parseDouble(valString), foodType);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Alert.show(SugerCanhouPopupActivity.this, msg.obj.toString());// 显示错误信息
				}
			return false;
		}
	});
	
	private Handler selectQueryHandler2 = new Handler(
			new android.os.Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					// Only the first entry's id is kept; any other message is ignored, and
					// bsEntryId keeps its earlier value.
					if (msg.what == 1) {
						List<SugerDto> listSuger = (List<SugerDto>) msg.obj;
						SugerDto suger = listSuger.get(0);
						bsEntryId = suger.getBsEntryId();
					}
					return false;
				}
			});

	/**
	 * foodType arrives here as text, the same form the save request uses for bsEntryFlag.
	 */
	private void initSelectSugerQueryById(String day, String foodType) {
		SugerDto dto = new SugerDto();
		dto.setBsEntryTime(day);
		dto.setBsEntryFlag(foodType);
		dto.setUserId(GuiceContainer.get(Configure.class).getUserId());
		GuiceContainer.get(TaskManager.class).submit(
				new SugerSelectTask(selectQueryHandler2), dto);
	}
	/**
	 * 保存
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Ends the progress animation started in submitSuger before any result branch runs.
			stopAnimation();
			if (msg.what == 1) {
				// The two earlier activities are closed through their static _this references; the
				// input screen is absent when the flow started from an alarm or a push.
				if (SugerCanHouHourActivity._this != null) SugerCanHouHourActivity._this.finish();
				if (SugerInputActivity._this != null) SugerInputActivity._this.finish();
				Toast.makeText(SugerCanhouPopupActivity.this, "血糖录入成功", 0).show();
				finish();
			} else if (msg.what == -502) {
				update();
			} else {
				Toast.makeText(SugerCanhouPopupActivity.this, msg.obj.toString(), 0).show();
			}
			return false;
		}
	});

	/**
	 * Checks run in this order: a time must be picked, the value must not be empty, and it must
	 * lie in 2 to 34 inclusive. So 1.9 is rejected and 34 is accepted.
	 */
	private void submitSuger(int foodType) {
		String suger = sugerText.getText().toString();
		if(!StringUtils.isNotEmpty(changeDataTime)){
			Alert.show(this, "请选择血糖测量时间");
		}else if (StringUtils.isNotEmpty(suger)) {
			// This local shadows the sugerText field for the rest of the block.
			double sugerText = Double.parseDouble(suger);
			if (sugerText >= 2 && sugerText <= 34) {
				initAnimation();
				SugerDto dto = new SugerDto();
				dto.setUserId(GuiceContainer.get(Configure.class).getUserId());
				dto.setBsEntryFlag(foodType + "");
				// The value is rebuilt from the parsed double, so "6" is sent as "6.0".
				dto.setBsValue(sugerText + "");
				dto.setBsEntryTime(changeDataTime);
				dto.setBsEntryType("0");// 0手工输入
				dto.setAppAuthId("100000");
				dto.setExceptionFlag(exceptionFlag);
				dto.setRemark(sugerRemark.getText().toString());
				dto.setAfterDinnerFlag("1");
				GuiceContainer.get(TaskManager.class).submit(new SugerSaveTask(handler), dto);
			} else {
					Alert.show(this, "血糖录入范围2-34mmol/L，请重新录入或及时就医!");
			}
		} else {
				Alert.show(this, "血糖值不能为空");
		}
	}

	/**
	 * 修改
	 */
	private Handler updateHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Mirrors the save handler but has no -502 branch; any failure just shows the message
			// from the reply.
			stopAnimation();
			if (msg.what == 1) {
				if (msg.what > 0) {
					if (SugerCanHouHourActivity._this != null) SugerCanHouHourActivity._this.finish();
					if (SugerInputActivity._this != null) SugerInputActivity._this.finish();
					Toast.makeText(SugerCanhouPopupActivity.this, "血糖修改成功", 1).show();
					finish();
				}
			} else {
				Toast.makeText(SugerCanhouPopupActivity.this, msg.obj.toString(), 1).show();
			}
			return false;
		}
	});

	// 同一时段已有记录时，确认后覆盖更新
	private void update() {
		// The callback handed to the popup builds the update request. Unlike the save path, it
		// sends the raw field text as the value and never re-checks the 2 to 34 range.
		TitleCancelSubmitPopup popup = new TitleCancelSubmitPopup(this, new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message message) {
				initAnimation();
				SugerDto dto = new SugerDto();
				dto.setUserId(GuiceContainer.get(Configure.class).getUserId());
				dto.setBsEntryFlag(foodType + "");
				dto.setBsValue(sugerText.getText().toString());
				dto.setBsEntryTime(changeDataTime);
				dto.setBsEntryType("0");// 0手工输入
				dto.setAppAuthId("100000");
				dto.setExceptionFlag(exceptionFlag);
				dto.setRemark(sugerRemark.getText().toString());
				dto.setAfterDinnerFlag("1");
				// Uses the id from the most recent date lookup, which is null if no matching entry
				// was found.
				dto.setBsEntryId(bsEntryId);
				// Overrides the remark set above so that an empty remark is sent as a single
				// space.
				if (StringUtils.isNotEmpty(sugerRemark.getText().toString())) {
					dto.setRemark(sugerRemark.getText().toString());
				} else {
					dto.setRemark(" ");
				}
				GuiceContainer.get(TaskManager.class).submit(new SugerUpdateTask(updateHandler), dto);
				return false;
			}
		}));
		popup.setContent("该时间段已存在一条有效数据，是否覆盖?");
		popup.setTitleText("提示");
		popup.setSubmitText("确定");
		popup.setCancelText("取消");
		popup.show();
	}
}
