/*
 * Records one manual blood glucose reading and saves it through background tasks whose results
 * come back on Handlers. init starts fetching the user's ideal ranges, then wires up the slot
 * gallery, time picker, value field and drawer. Every value edit, slot change and arrival of the
 * ranges reruns onBijiao, which keeps exceptionFlag and the text colours in step with bsEntryFlag
 * and the six range fields. Saving runs onSubmit and then the save handler; a -502 reply leads to
 * a lookup of the existing entry, a confirmation popup and an update task. The save button stays
 * disabled from the tap until one of these handlers, or a failed check, enables it again.
 */
package com.jalvovo.bloodsugar.ui.input.suger.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.manager.TaskManager;
import com.jalvovo.bloodsugar.rpc.dto.SugerDto;
import com.jalvovo.bloodsugar.rpc.dto.SugerIdealDto;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.input.suger.BleSugerActivity;
import com.jalvovo.bloodsugar.ui.input.suger.BluetoothSugerShowActivity;
import com.jalvovo.bloodsugar.ui.input.suger.adapter.GalleryAdapter;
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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 手工记录一次血糖：时段、测量时间、血糖值（mmol/L，一位小数）、备注。
 * 同一天同一时段已有记录时（保存返回 -502）确认后覆盖。
 * 抽屉：ZigBee、蓝牙血糖仪、餐后2小时血糖、批量录入。
 */
public class SugerInputActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * 当前的录入界面，餐后2小时的弹窗保存后用它关闭本界面。onDestroy 时清空。
	 */
	public static SugerInputActivity _this;

	/**
	 * 时段在 GalleryAdapter 中的位置对应的 bsEntryFlag：空腹1 早餐后2 午餐前3 午餐后4 晚餐前5 晚餐后6 睡前0 随机7。
	 */
	private static final String[] ENTRY_FLAGS = { "1", "2", "3", "4", "5", "6", "0", "7" };

	/**
	 * Save button; it also locks out repeat submits, since onClick disables it and only validation
	 * failures and the result handlers enable it again.
	 */
	private TextView tvRests;
	private TextView sugerTime;
	private EditText sugerText;
	private TextView suger_hint;
	private ContainsEmojiEditText sugerRemark;
	private Gallery sugerGallery;
	private GalleryAdapter galleryAdapter;
	SlidingDrawer slidingdrawer;
	/**
	 * Whether the drawer is open; only the drawer's open and close listeners write it, so it
	 * changes when the animation ends, and clicks and the back key read it to close the drawer
	 * first.
	 */
	boolean isOpen;

	/** 提交用的测量时间 "yyyy-MM-dd HH:mm:ss" */
	private String selectTime;
	/** 当前时段的 bsEntryFlag */
	private String bsEntryFlag = ENTRY_FLAGS[0];
	/** 1 偏低，2 正常，3 偏高；随机时段为空 */
	private String exceptionFlag;
	/**
	 * 1 sends the Bluetooth button to BleSugerActivity; any other value sends it to
	 * BluetoothSugerShowActivity.
	 */
	private int isBind;
	/**
	 * 1 makes onSaved send the "main_input" broadcast; it is 0 when the extra is absent.
	 */
	private int mainInput;
	/** 已存在记录的 id（覆盖时用） */
	private String bsEntryId;

	/**
	 * Ideal range bounds, 0 until idealHandler fills them; while both bounds are 0, any positive
	 * value is classed high ("3").
	 */
	private double beforelow1, beforehight1, afterlow1, afterhight1, sleeplow1, sleephight1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.suger_layout);
		_this = this;
		mainInput = getIntent().getIntExtra("main_input", 0);
		// isBind 有的入口放 String（"1"/"0"），有的放 int，推送可能不放
		Object bind = getIntent().getSerializableExtra("isBind");
		isBind = 0;
		if (bind != null) {
			try {
				// Handles both forms: an Integer 1 or the String " 1" both become 1, while a
				// non-numeric string falls back to 0.
				isBind = Integer.parseInt(bind.toString().trim());
			} catch (NumberFormatException e) {
				isBind = 0;
			}
		}
		init();
	}

	private void init() {
		// Submitted before the views are wired up; the result arrives later on idealHandler, which
		// reclassifies whatever has been typed by then.
		GuiceContainer.get(TaskManager.class).submit(new IdealSugerTask(idealHandler),
				GuiceContainer.get(Configure.class).getUserId());
		findViewById(R.id.btnBack).setOnClickListener(this);
		TextView titleback_text = (TextView) findViewById(R.id.titleback_text);
		titleback_text.setTextColor(Color.parseColor("#f9481e"));
		String back = getIntent().getStringExtra("back");
		if (StringUtils.isNotEmpty(back)) {
			titleback_text.setText(back);
		}
		ImageView titleback_img = (ImageView) findViewById(R.id.titleback_img);
		titleback_img.setImageResource(R.drawable.suger_back);
		((TextView) findViewById(R.id.mTitle)).setText("记录血糖");
		tvRests = (TextView) findViewById(R.id.tvRests);
		tvRests.setVisibility(View.VISIBLE);
		tvRests.setText("保存");
		tvRests.setTextColor(Color.parseColor("#f9481e"));
		tvRests.setOnClickListener(this);

		// 时段
		sugerGallery = (Gallery) findViewById(R.id.sugerGallery);
		galleryAdapter = new GalleryAdapter(this);
		sugerGallery.setAdapter(galleryAdapter);
		sugerGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				selectType(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		sugerGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A click also moves the selection; if that fires onItemSelected as well,
				// selectType runs twice with the same position, which only rewrites the same
				// state.
				sugerGallery.setSelection(position);
				selectType(position);
			}
		});

		// 测量时间默认为现在
		long now = System.currentTimeMillis();
		// The full timestamp is kept for submission, while the label shows only hours and minutes;
		// the date popup replaces both.
		selectTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now));
		sugerTime = (TextView) findViewById(R.id.sugerTime);
		sugerTime.setText("今天 " + new SimpleDateFormat("HH:mm").format(new Date(now)));
		findViewById(R.id.suger_relative1).setOnClickListener(this);
		findViewById(R.id.suger_relative2).setOnClickListener(this);
		findViewById(R.id.suger_layout).setOnClickListener(this);
		findViewById(R.id.suger_linearlayout).setOnClickListener(this);

		suger_hint = (TextView) findViewById(R.id.suger_hint);
		sugerRemark = (ContainsEmojiEditText) findViewById(R.id.sugerRemark);
		sugerText = (EditText) findViewById(R.id.sugerText);
		sugerText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// 只保留一位小数，"5.67" 变为 "5.6"
				if (s.toString().contains(".")) {
					// Counts the digits after the point: "5.67" gives 4-1-1 = 2, so it is cut to
					// the point plus one digit, "5.6". setText re-enters this watcher, which
					// classifies the trimmed text.
					if (s.length() - 1 - s.toString().indexOf(".") > 1) {
						s = s.toString().subSequence(0, s.toString().indexOf(".") + 2);
						sugerText.setText(s);
						sugerText.setSelection(s.length());
					}
				}
				// 单独的 "." 变为 "0."
				if (s.toString().trim().equals(".")) {
					// A lone "." becomes "0." with the cursor after the point; "0." later parses
					// as 0.0.
					s = "0" + s;
					sugerText.setText(s);
					sugerText.setSelection(2);
				}
				// 0 后面只能跟小数点，"05" 退回 "0"
				if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
					// "05" is cut back to "0", and the return skips classification here because
					// the nested call from setText already did it; "0.5" passes because its second
					// character is the point.
					if (!s.toString().substring(1, 2).equals(".")) {
						sugerText.setText(s.subSequence(0, 1));
						sugerText.setSelection(1);
						return;
					}
				}
				// Reads the field itself rather than s, so it sees any text set above.
				onBijiao();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		initSlidingDraw();
	}

	/**
	 * 选中第 position 个时段并按该时段的理想范围重新判断已录入的值。
	 */
	private void selectType(int position) {
		// Positions outside the eight flags are ignored, and the previous slot stays selected.
		if (position < 0 || position >= ENTRY_FLAGS.length) {
			return;
		}
		galleryAdapter.setSelect(position);
		bsEntryFlag = ENTRY_FLAGS[position];
		onBijiao();
	}

	/**
	 * 血糖阀值比较：餐前（1、3、5）、餐后（2、4、6）、睡前（0）各用自己的范围，
	 * 低于下限 "1"，高于上限 "3"，其余 "2"（等于边界算正常）；随机（7）不判断。
	 */
	private void onBijiao() {
		String valString = sugerText.getText().toString();
		// Empty or lone-point input sets exceptionFlag to null and greys both texts, so nothing is
		// classified.
		if (valString.length() == 0 || ".".equals(valString)) {
			exceptionFlag = null;
			sugerText.setTextColor(Color.parseColor("#8b8f93"));
			suger_hint.setTextColor(Color.parseColor("#8b8f93"));
			return;
		}
		double dataVal = Double.parseDouble(valString);
		double low;
		double hight;
		// The same value can get a different verdict by slot: with before-meal bounds 4.4 and 7.0,
		// 7.0 gives "2", 7.1 gives "3" and 4.3 gives "1".
		if ("1".equals(bsEntryFlag) || "3".equals(bsEntryFlag) || "5".equals(bsEntryFlag)) {
			low = beforelow1;
			hight = beforehight1;
		} else if ("2".equals(bsEntryFlag) || "4".equals(bsEntryFlag) || "6".equals(bsEntryFlag)) {
			low = afterlow1;
			hight = afterhight1;
		} else if ("0".equals(bsEntryFlag)) {
			low = sleeplow1;
			hight = sleephight1;
		} else {
			// The random slot sets an empty string, not the null used for empty input.
			exceptionFlag = "";
			sugerText.setTextColor(Color.parseColor("#8b8f93"));
			suger_hint.setTextColor(Color.parseColor("#8b8f93"));
			return;
		}
		if (dataVal < low) {
			sugerText.setTextColor(getResources().getColor(R.color.pressure_dbp_color_9));
			suger_hint.setTextColor(getResources().getColor(R.color.pressure_dbp_color_9));
			exceptionFlag = "1";
		} else if (dataVal > hight) {
			sugerText.setTextColor(Color.parseColor("#d71414"));
			suger_hint.setTextColor(Color.parseColor("#d71414"));
			exceptionFlag = "3";
		} else {
			sugerText.setTextColor(Color.parseColor("#449800"));
			suger_hint.setTextColor(Color.parseColor("#449800"));
			exceptionFlag = "2";
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.tvRests:
			// 等结果回来（或校验不过）再放开，防止重复提交
			tvRests.setEnabled(false);
			onSubmit();
			break;
		case R.id.suger_layout:
		case R.id.suger_linearlayout:
			// A tap on the background hides the keyboard and closes an open drawer.
			hideInput();
			if (isOpen) {
				slidingdrawer.animateClose();
			}
			break;
		case R.id.suger_relative1:
			// While the drawer is open, the first tap on a row only closes it; the picker or
			// keyboard needs a second tap.
			if (isOpen) {
				slidingdrawer.animateClose();
			} else {
				hideInput();
				MonthDayMmPopup mm = new MonthDayMmPopup(SugerInputActivity.this,
						new MyInfoBasePopup.Change() {
							@Override
							public void change(int flag, String obj, int extra) {
								// The popup's string becomes the submitted time as it is; the
								// label shows it through AbDateUtil with the "MM-dd" pattern.
								selectTime = obj;
								sugerTime.setText(AbDateUtil.formatDateStr2Desc1(obj, "MM-dd"));
							}
						});
				mm.setFlagCheck(true);
				mm.show(findViewById(R.id.suger_linearlayout));
			}
			break;
		case R.id.suger_relative2:
			if (isOpen) {
				slidingdrawer.animateClose();
			} else {
				sugerText.requestFocus();
				open(sugerText);
			}
			break;
		case R.id.remark_relative:
			if (isOpen) {
				slidingdrawer.animateClose();
			} else {
				sugerRemark.requestFocus();
				open(sugerRemark);
			}
			break;
		case R.id.input_more1:
			// ZigBee：交给主界面处理，不保存
			sendBroadcast(new Intent("suger"));
			finish();
			break;
		case R.id.input_more2:
			BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
			// A null adapter means the device has no Bluetooth. When Bluetooth is off, the system
			// enable request is shown and the drawer stays open, so the user has to tap again
			// after enabling it.
			if (btAdapter == null) {
				Toast.makeText(this, "当前设备不支持蓝牙", Toast.LENGTH_SHORT).show();
			} else if (!btAdapter.isEnabled()) {
				startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
			} else {
				Intent bleIntent = new Intent();
				if (isBind == 1) {
					bleIntent.setClass(SugerInputActivity.this, BleSugerActivity.class);
				} else {
					bleIntent.setClass(SugerInputActivity.this, BluetoothSugerShowActivity.class);
				}
				startActivity(bleIntent);
				slidingdrawer.animateClose();
			}
			break;
		case R.id.input_more3:
			// 餐后2小时血糖（保存后连同本界面一起关闭）
			startActivity(new Intent(SugerInputActivity.this, SugerCanHouHourActivity.class));
			slidingdrawer.animateClose();
			break;
		case R.id.input_more4:
			startActivity(new Intent(SugerInputActivity.this, SugerBatchInputActivity.class));
			slidingdrawer.animateClose();
			break;
		default:
			break;
		}
	}

	/**
	 * 提交数据
	 */
	private void onSubmit() {
		String suger = sugerText.getText().toString();
		// An empty field or a lone "." is refused, and the button is enabled again so the user can
		// retry.
		if (!StringUtils.isNotEmpty(suger) || ".".equals(suger)) {
			tvRests.setEnabled(true);
			Alert.show(this, "血糖值不能为空");
			return;
		}
		double sugerValue = Double.parseDouble(suger);
		// 2 到 34 都可以，含两端
		if (sugerValue < 2 || sugerValue > 34) {
			tvRests.setEnabled(true);
			Alert.show(this, "血糖录入范围2-34mmol/L，请重新录入或及时就医!");
			return;
		}
		// The animation starts here and each result handler stops it, except the -502 branch,
		// which leaves it running through the lookup.
		initAnimation();
		GuiceContainer.get(TaskManager.class).submit(new SugerSaveTask(handler), getSugerDto());
	}

	private SugerDto getSugerDto() {
		SugerDto dto = new SugerDto();
		dto.setUserId(GuiceContainer.get(Configure.class).getUserId());
		dto.setBsEntryFlag(bsEntryFlag);
		// Passes through double, so "6" is sent as "6.0" and "5." as "5.0".
		dto.setBsValue(Double.parseDouble(sugerText.getText().toString()) + "");
		dto.setBsEntryTime(selectTime);
		dto.setBsEntryType("0");// 0手工输入
		dto.setAppAuthId("100000");
		dto.setExceptionFlag(exceptionFlag);
		dto.setRemark(sugerRemark.getText().toString());
		return dto;
	}

	/**
	 * 保存结果：1 成功；-502 该时段当天已有记录，查出它的 id 后询问是否覆盖；其他显示错误。
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Only 1 and -502 get special handling; any other code shows msg.obj as a toast.
			if (msg.what == 1) {
				stopAnimation();
				tvRests.setEnabled(true);
				onSaved("血糖录入成功");
			} else if (msg.what == -502) {
				SugerDto dto = new SugerDto();
				dto.setUserId(GuiceContainer.get(Configure.class).getUserId());
				dto.setBsEntryFlag(bsEntryFlag);
				// The lookup uses only the date part of selectTime, so a reading taken at another
				// hour of the same day and slot is found.
				dto.setBsEntryTime(AbDateUtil.getStringByFormat(selectTime, AbDateUtil.dateFormatYMD));
				GuiceContainer.get(TaskManager.class).submit(new SugerSelectTask(selectHandler), dto);
			} else {
				stopAnimation();
				tvRests.setEnabled(true);
				Toast.makeText(SugerInputActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
			}
			return false;
		}
	});

	private Handler selectHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			stopAnimation();
			tvRests.setEnabled(true);
			if (msg.what == 1) {
				List<SugerDto> list = (List<SugerDto>) msg.obj;
				// A null or empty list ends the flow with no message: the button is already
				// enabled again and no popup appears.
				if (list != null && !list.isEmpty()) {
					// The first match is the entry to overwrite.
					bsEntryId = list.get(0).getBsEntryId();
					update();
				}
			} else if (msg.obj != null) {
				Toast.makeText(SugerInputActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
			}
			return false;
		}
	});

	// 同一时段已有记录时，确认后覆盖更新
	private void update() {
		// 只有点确定才会走到这个 handler
		TitleCancelSubmitPopup popup = new TitleCancelSubmitPopup(this, new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message message) {
				// The DTO is rebuilt from the current fields and given bsEntryId so the task
				// targets the existing entry; the button and animation are locked again as in
				// onSubmit.
				tvRests.setEnabled(false);
				initAnimation();
				SugerDto dto = getSugerDto();
				dto.setBsEntryId(bsEntryId);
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

	private Handler updateHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			stopAnimation();
			tvRests.setEnabled(true);
			if (msg.what == 1) {
				onSaved("血糖修改成功");
			} else {
				Toast.makeText(SugerInputActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
			}
			return false;
		}
	});

	/**
	 * 保存成功：结果码 20 告诉调用方有新记录；从主界面进入（main_input 为 1）时广播 "main_input"。
	 */
	private void onSaved(String text) {
		// Set before finish so the caller's result callback receives 20.
		setResult(20);
		if (mainInput == 1) {
			Intent intent = new Intent();
			intent.setAction("main_input");
			sendBroadcast(intent);
		}
		Toast.makeText(SugerInputActivity.this, text, Toast.LENGTH_SHORT).show();
		finish();
	}

	/**
	 * 理想范围到了以后再判断一次已录入的值。
	 */
	private Handler idealHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 1) {
				SugerIdealDto idealSuger = (SugerIdealDto) msg.obj;
				// Each bound is replaced only by a non-empty, parseable string; otherwise the old
				// value, 0 at first, stays.
				beforelow1 = parse(idealSuger.getBeforelow(), beforelow1);
				beforehight1 = parse(idealSuger.getBeforehight(), beforehight1);
				afterlow1 = parse(idealSuger.getAfterlow(), afterlow1);
				afterhight1 = parse(idealSuger.getAfterhight(), afterhight1);
				sleeplow1 = parse(idealSuger.getSleeplow(), sleeplow1);
				sleephight1 = parse(idealSuger.getSleephight(), sleephight1);
				// Recolours a value that was typed before the ranges arrived.
				onBijiao();
			} else if (msg.obj != null) {
				Alert.show(SugerInputActivity.this, msg.obj.toString());
			}
			return false;
		}
	});

	private static double parse(String value, double old) {
		try {
			// Trims first, so " 7.0 " gives 7.0, while an empty or non-numeric string returns old.
			return StringUtils.isNotEmpty(value) ? Double.parseDouble(value.trim()) : old;
		} catch (NumberFormatException e) {
			return old;
		}
	}

	/**
	 * 抽屉
	 */
	private void initSlidingDraw() {
		slidingdrawer = (SlidingDrawer) findViewById(R.id.slidingdrawer);
		slidingdrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
			@Override
			public void onDrawerOpened() {
				isOpen = true;
			}
		});
		slidingdrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
			@Override
			public void onDrawerClosed() {
				isOpen = false;
			}
		});
		findViewById(R.id.input_more1).setOnClickListener(this);
		findViewById(R.id.input_more2).setOnClickListener(this);
		findViewById(R.id.input_more3).setOnClickListener(this);
		findViewById(R.id.input_more4).setOnClickListener(this);
		findViewById(R.id.remark_relative).setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 抽屉打开时返回键只关抽屉
		if (keyCode == KeyEvent.KEYCODE_BACK && isOpen) {
			// Closes without animation and skips super, so the activity stays open; the close
			// listener then clears isOpen.
			slidingdrawer.close();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static reference only if no newer instance has replaced it.
		if (_this == this) {
			_this = null;
		}
	}
}
