/*
 * Records one mood entry. onCreate reads main_input, then init builds the title bar, the default
 * time and the mood grid. Tapping a grid item calls select, which stores the mood code and swaps
 * every icon. Saving checks that a mood is chosen, disables the save button while MoodTask runs,
 * and handler re-enables it and either closes the screen or shows the error. The time row opens
 * MonthDayMmPopup, whose result replaces both the submitted time and the shown text.
 */
package com.jalvovo.bloodsugar.ui.input.mood.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.manager.TaskManager;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.input.mood.asynctask.MoodTask;
import com.jalvovo.bloodsugar.ui.myinfo.popup.MonthDayMmPopup;
import com.jalvovo.bloodsugar.ui.myinfo.popup.MyInfoBasePopup;
import com.jalvovo.bloodsugar.utils.AbDateUtil;
import com.jalvovo.bloodsugar.utils.StringUtils;
import com.jalvovo.bloodsugar.view.ContainsEmojiEditText;
import com.jalvovo.bloodsugar.view.dialog.Alert;

import java.text.SimpleDateFormat;

/**
 * 记录心情：九种心情选一种，时间（默认现在），备注。
 * 心情代码 1 兴奋、2 愉快、3 平常、4 生气、5 焦虑、6 痛苦、7 恐惧、8 愤怒、9 暴躁（R.array.mood_type_texts 同序）。
 * 保存成功后 main_input 为 1 时发 "main_input" 广播并关闭。
 */
public class MoodInputActivity extends BaseActivity implements View.OnClickListener {

	/** 选中的图标，下标 = 心情代码 - 1 */
	private static final int[] TRUE_ICONS = { R.drawable.mood_excite_true_iv, R.drawable.mood_joyful_true_iv,
			R.drawable.mood_ordinary_true_iv, R.drawable.mood_angry_true_iv, R.drawable.mood_anxious_true_iv,
			R.drawable.mood_pain_true_iv, R.drawable.mood_fear_true_iv, R.drawable.mood_indignation_true_iv,
			R.drawable.mood_tantrum_true_iv };
	/** 未选中的图标 */
	private static final int[] FALSE_ICONS = { R.drawable.mood_excite_false_iv, R.drawable.mood_joyful_false_iv,
			R.drawable.mood_ordinary_false_iv, R.drawable.mood_angry_false_iv, R.drawable.mood_anxious_false_iv,
			R.drawable.mood_pain_false_iv, R.drawable.mood_fear_false_iv, R.drawable.mood_indignation_false_iv,
			R.drawable.mood_tantrum_false_iv };

	private TextView tvRests;
	private TextView moodTime;
	private ContainsEmojiEditText mood_rank;
	/**
	 * Filled by initMoods in grid order; select indexes this array together with both icon arrays,
	 * and names[i] is read for every icon, so mood_type_texts needs at least as many entries.
	 */
	private ImageView[] moodIcons = new ImageView[TRUE_ICONS.length];
	/** 心情代码 "1".."9"，未选为空 */
	private String emotion = "";
	/** 提交的时间，默认打开时的 "yyyy-MM-dd HH:mm"，选过后为弹框给出的值 */
	private String emotionTime;
	/**
	 * Only the value 1 makes a successful save send the "main_input" broadcast.
	 */
	int mainInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mood_layout);
		mainInput = getIntent().getIntExtra("main_input", 0);
		init();
	}

	private void init() {
		findViewById(R.id.btnBack).setOnClickListener(this);
		TextView titleback_text = (TextView) findViewById(R.id.titleback_text);
		titleback_text.setTextColor(Color.parseColor("#f5a623"));
		// An empty or missing "back" extra keeps the layout's own back text.
		String back = getIntent().getStringExtra("back");
		if (StringUtils.isNotEmpty(back)) {
			titleback_text.setText(back);
		}
		((ImageView) findViewById(R.id.titleback_img)).setImageResource(R.drawable.mood_back);
		((TextView) findViewById(R.id.mTitle)).setText("记录心情");
		tvRests = (TextView) findViewById(R.id.tvRests);
		tvRests.setVisibility(View.VISIBLE);
		tvRests.setText("保存");
		tvRests.setTextColor(Color.parseColor("#f5a623"));
		tvRests.setOnClickListener(this);

		long now = System.currentTimeMillis();
		// The time is formatted in the device's default time zone; the shown label is the "today"
		// prefix plus HH:mm.
		emotionTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(now);
		moodTime = (TextView) findViewById(R.id.moodTime);
		moodTime.setText("今天 " + new SimpleDateFormat("HH:mm").format(now));
		findViewById(R.id.mood_relative).setOnClickListener(this);
		findViewById(R.id.mood_linearyout).setOnClickListener(this);
		mood_rank = (ContainsEmojiEditText) findViewById(R.id.mood_rank);
		initMoods();
	}

	/**
	 * 在 mood_grid 里排出三行、每行三个心情（图标 + 名称），点一个选中它。
	 */
	private void initMoods() {
		LinearLayout grid = (LinearLayout) findViewById(R.id.mood_grid);
		String[] names = getResources().getStringArray(R.array.mood_type_texts);
		float density = getResources().getDisplayMetrics().density;
		// 56dp in pixels, truncated: at density 2.0 the icon is 112px square.
		int iconSize = (int) (56 * density);
		LinearLayout row = null;
		for (int i = 0; i < TRUE_ICONS.length; i++) {
			// A new row starts at i = 0, 3 and 6, so nine moods form three rows of three; row is
			// never null at addView because i = 0 creates it first.
			if (i % 3 == 0) {
				row = new LinearLayout(this);
				row.setOrientation(LinearLayout.HORIZONTAL);
				grid.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
			}
			LinearLayout item = new LinearLayout(this);
			item.setOrientation(LinearLayout.VERTICAL);
			item.setGravity(Gravity.CENTER_HORIZONTAL);
			item.setPadding(0, (int) (12 * density), 0, (int) (12 * density));
			ImageView icon = new ImageView(this);
			icon.setImageResource(FALSE_ICONS[i]);
			item.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));
			TextView name = new TextView(this);
			name.setText(names[i]);
			name.setTextColor(Color.parseColor("#333333"));
			name.setGravity(Gravity.CENTER);
			item.addView(name);
			final int index = i;
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideInput();
					select(index);
				}
			});
			moodIcons[i] = icon;
			// Width 0 with weight 1 gives each of a row's three items an equal share of the width.
			row.addView(item, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
	}

	/** 选中下标 index 的心情（代码 index + 1），其余变回未选中图标 */
	private void select(int index) {
		// The code is one more than the index, e.g. index 4 gives "5".
		emotion = String.valueOf(index + 1);
		for (int i = 0; i < moodIcons.length; i++) {
			moodIcons[i].setImageResource(i == index ? TRUE_ICONS[i] : FALSE_ICONS[i]);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.tvRests:
			// Disabling first stops a second tap from submitting twice; the button is re-enabled
			// here when no mood is chosen, otherwise in handler.
			tvRests.setEnabled(false);
			if (StringUtils.isEmpty(emotion)) {
				Alert.show(this, "请选择您的心情");
				tvRests.setEnabled(true);
				break;
			}
			initAnimation();
			// MoodTask receives user id, mood code, time and remark in that order, and reports
			// back through handler.
			GuiceContainer.get(TaskManager.class).submit(new MoodTask(handler),
					GuiceContainer.get(Configure.class).getUserId(), emotion, emotionTime,
					mood_rank.getText().toString());
			break;
		case R.id.mood_linearyout:
			hideInput();
			break;
		case R.id.mood_relative:
			hideInput();
			MonthDayMmPopup mm = new MonthDayMmPopup(this, new MyInfoBasePopup.Change() {
				@Override
				public void change(int flag, String obj, int arg1) {
					// The popup's string is submitted as given, while the label shows it
					// reformatted with the "MM-dd" pattern.
					emotionTime = obj;
					moodTime.setText(AbDateUtil.formatDateStr2Desc1(obj, "MM-dd"));
				}
			});
			mm.setFlagCheck(true);
			mm.show(findViewById(R.id.mood_linearyout));
			break;
		}
	}

	/** 保存结果：成功关闭，失败显示 obj */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Runs for both outcomes, so the animation always stops and the save button is usable
			// again.
			stopAnimation();
			tvRests.setEnabled(true);
			if (msg.what == 1) {
				// The broadcast goes out only when the screen was opened with main_input 1, before
				// the success alert and finish.
				if (mainInput == 1) {
					Intent intent = new Intent();
					intent.setAction("main_input");
					sendBroadcast(intent);
				}
				Alert.show(MoodInputActivity.this, "心情录入成功");
				finish();
			} else {
				Alert.show(MoodInputActivity.this, msg.obj.toString());
			}
			return false;
		}
	});
}
