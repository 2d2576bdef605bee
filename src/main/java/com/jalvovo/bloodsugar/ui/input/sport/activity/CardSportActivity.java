/*
 * Shows one day's sport figures: burned against recommended calories with a progress bar, total
 * exercise time, the current meal period's energy when the day is today, and a short list of
 * recent movements. onCreate fixes the card date and the today flag, and initView binds the views.
 * onResume calls load each time, which submits three independent tasks through the task manager.
 * Each task reports to its own Handler, and that handler fills only its own part of the screen, so
 * the three replies may arrive in any order.
 */
package com.jalvovo.bloodsugar.ui.input.sport.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.rpc.dto.SportDayDto;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.input.sport.adapter.SporMainRecordAdapter;
import com.jalvovo.bloodsugar.ui.input.sport.asynctask.DailyGoalTask;
import com.jalvovo.bloodsugar.ui.input.sport.asynctask.GetMovenmentTask;
import com.jalvovo.bloodsugar.ui.input.sport.asynctask.SportGetEnergyTask;
import com.jalvovo.bloodsugar.ui.input.sport.dto.Movement;
import com.jalvovo.bloodsugar.ui.input.sport.dto.SportEnergyDto;
import com.jalvovo.bloodsugar.ui.input.sport.popup.SportPopup;
import com.jalvovo.bloodsugar.utils.AbDateUtil;
import com.jalvovo.bloodsugar.utils.DateFormat;
import com.jalvovo.bloodsugar.utils.StringUtils;
import com.jalvovo.bloodsugar.view.dialog.Alert;

import java.util.List;

/**
 * 运动卡片：某一天的运动消耗、推荐消耗与运动时长（dailyGoal），今天当前餐段的能量（消耗/已摄入/应摄入），
 * 最近的运动记录。右上角菜单：记录运动、历史记录、分享。
 */
public class CardSportActivity extends BaseActivity implements View.OnClickListener {
	/** 最近运动显示的条数 */
	private static final int RECENT_SIZE = 5;

	/**
	 * Passed to the popup each time it is shown.
	 */
	private View shareView;
	private View llTitle;
	private SportPopup sportPopup;
	/** 内容区域的top，即状态栏的高度 */
	private int contentTop;
	/** 卡片的日期 yyyy-MM-dd */
	private String time;
	/** 卡片的日期是否今天（当前餐段的能量只对今天有意义） */
	private boolean today;

	private TextView tvDay, tvCalorieSum, tvCalorieRecommend, tvDurationSum;
	private ProgressBar progressSport;
	private View llEnergy;
	private TextView tvXiaohao, tvYisheru, tvYingsheru;
	private ListView lvRecord;
	private TextView tvRecordHint;
	private SporMainRecordAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.card_sport_layout);
		shareView = findViewById(R.id.share_view);
		// time 为卡片或建议的时间，可为空：空则今天，否则取年月日
		String nowTime = AbDateUtil.getStringByFormat(System.currentTimeMillis(), AbDateUtil.dateFormatYMD);
		time = getIntent().getStringExtra("time");
		if (StringUtils.isNotEmpty(time)) {
			time = AbDateUtil.getStringByFormat(time, AbDateUtil.dateFormatYMD);
		}
		// This check runs after the reformat, so an intent value that reformats to empty also
		// falls back to today.
		if (StringUtils.isEmpty(time)) {
			time = nowTime;
		}
		// Both strings are in yyyy-MM-dd, so a plain equals means the same calendar day. The flag
		// picks the day label and decides whether the energy task runs.
		today = time.equals(nowTime);
		initView();
	}

	private void initView() {
		// 标题
		TextView tvBack = (TextView) findViewById(R.id.titleback_text);
		tvBack.setTextColor(getResources().getColor(R.color.main_adapter_tv_sport));
		tvBack.setText(getString(R.string.main_health_btn));
		((ImageView) findViewById(R.id.titleback_img)).setImageResource(R.drawable.input_sport_back);
		ImageView ivRests = (ImageView) findViewById(R.id.ivRests);
		ivRests.setOnClickListener(this);
		ivRests.setVisibility(View.VISIBLE);
		ivRests.setImageResource(R.drawable.health_car_sport_popup);
		llTitle = findViewById(R.id.rl_title);
		llTitle.setBackgroundColor(getResources().getColor(R.color.food_main_top_bg));
		findViewById(R.id.btnBack).setOnClickListener(this);
		findViewById(R.id.mLines).setVisibility(View.GONE);
		((TextView) findViewById(R.id.mTitle)).setText(getString(R.string.normal_sport));

		// The font is loaded from the app's assets by file name, so renaming the asset makes
		// createFromAsset fail.
		Typeface typeface = Typeface.createFromAsset(getAssets(),
				"CONTEXT ULTRA CONDENSED SSI ULTRA CONDENSED_0.TTF");
		tvDay = (TextView) findViewById(R.id.tv_sport_day);
		// Today shows a fixed label. Any other day shows its yyyy-MM-dd string.
		tvDay.setText(today ? getString(R.string.sport_card_today) : time);
		tvCalorieSum = (TextView) findViewById(R.id.tv_calorie_sum);
		tvCalorieSum.setTypeface(typeface);
		tvCalorieRecommend = (TextView) findViewById(R.id.tv_calorie_recommend);
		tvCalorieRecommend.setTypeface(typeface);
		progressSport = (ProgressBar) findViewById(R.id.progress_sport);
		tvDurationSum = (TextView) findViewById(R.id.tv_duration_sum);

		llEnergy = findViewById(R.id.ll_energy);
		tvXiaohao = (TextView) findViewById(R.id.tv_xiaohao);
		tvYisheru = (TextView) findViewById(R.id.tv_yisheru);
		tvYingsheru = (TextView) findViewById(R.id.tv_yingsheru);

		lvRecord = (ListView) findViewById(R.id.lv_sport_record);
		lvRecord.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 点一行放大显示
				if (adapter != null) {
					adapter.setItem(position);
				}
			}
		});
		tvRecordHint = (TextView) findViewById(R.id.tv_record_hint);
		findViewById(R.id.tv_more).setOnClickListener(this);
	}

	/**
	 * 每次回到卡片都重新加载，记录或删除运动之后即可看到
	 */
	@Override
	protected void onResume() {
		super.onResume();
		load();
	}

	private void load() {
		// The loading animation starts here and is stopped only in dailyGoalHandler, so it follows
		// the daily-goal request alone.
		initAnimation();
		getTaskManager().submit(new DailyGoalTask(dailyGoalHandler), new String[] { time });
		// The energy request needs both today and a non-empty DateFormat.getDayType(). Otherwise
		// the energy block is hidden and no request is sent.
		if (today && StringUtils.isNotEmpty(DateFormat.getDayType())) {
			getTaskManager().submit(new SportGetEnergyTask(energyHandler),
					new String[] { getConfigure().getUserId(), DateFormat.getDayType() });
		} else {
			llEnergy.setVisibility(View.GONE);
		}
		// The recent list is requested with the values 1 and RECENT_SIZE (5) and does not depend
		// on the card date.
		getTaskManager().submit(new GetMovenmentTask(movementHandler), new Integer[] { 1, RECENT_SIZE });
	}

	/** 当天运动消耗、推荐消耗、运动时长 */
	private Handler dailyGoalHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			stopAnimation();
			if (msg.what == 1) {
				SportDayDto dto = (SportDayDto) msg.obj;
				double calorie = toDouble(dto.getCalorieSum());
				double recommend = toDouble(dto.getCalorieRecommend());
				tvCalorieSum.setText(String.valueOf((int) calorie));
				tvCalorieRecommend.setText("/" + (int) recommend + "kcal");
				progressSport.setMax((int) recommend);
				progressSport.setProgress((int) calorie);
				tvDurationSum.setText(durationText((int) toDouble(dto.getDurationSum())));
			} else {
				// Any what other than 1 shows msg.obj as text in an alert, so a failure message
				// needs a non-null obj.
				Alert.show(CardSportActivity.this, msg.obj.toString());
			}
			return false;
		}
	});

	/** 当前餐段的能量；-502/-505/-506 等没有数据时不显示 */
	private Handler energyHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 1) {
				SportEnergyDto dto = (SportEnergyDto) msg.obj;
				// Each figure is truncated the same way, so "120.9" is shown as "120kcal".
				tvXiaohao.setText((int) toDouble(dto.getXiaohao()) + "kcal");
				tvYisheru.setText((int) toDouble(dto.getYisheru()) + "kcal");
				tvYingsheru.setText((int) toDouble(dto.getYingsheru()) + "kcal");
				llEnergy.setVisibility(View.VISIBLE);
			} else {
				// A failure or no-data code hides the block instead of raising an alert.
				llEnergy.setVisibility(View.GONE);
			}
			return false;
		}
	});

	/** 最近运动；没有记录（-502）或出错时显示提示 */
	private Handler movementHandler = new Handler(new Handler.Callback() {
		@SuppressWarnings("unchecked")
		@Override
		public boolean handleMessage(Message msg) {
			List<Movement> list = null;
			if (msg.what == 1) {
				list = (List<Movement>) msg.obj;
			}
			// A failed request and an empty list both show the hint. adapter is set to null so the
			// row-click listener does nothing.
			if (list != null && list.size() > 0) {
				adapter = new SporMainRecordAdapter(CardSportActivity.this, list);
				lvRecord.setAdapter(adapter);
				lvRecord.setVisibility(View.VISIBLE);
				tvRecordHint.setVisibility(View.GONE);
			} else {
				adapter = null;
				lvRecord.setAdapter(null);
				lvRecord.setVisibility(View.GONE);
				tvRecordHint.setVisibility(View.VISIBLE);
			}
			return false;
		}
	});

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.ivRests:
			// The popup and contentTop are created once, on the first tap. contentTop is the top
			// of the window's content view.
			if (sportPopup == null) {
				sportPopup = new SportPopup(this);
				contentTop = getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();
			}
			// The vertical offset is title height plus contentTop, which places the popup just
			// below the title bar.
			sportPopup.show(v, llTitle.getHeight() + contentTop, shareView);
			break;
		case R.id.tv_more:
			startActivity(new Intent(this, SportHistoryActivity.class));
			break;
		default:
			break;
		}
	}

	/** 服务器的数值为文字，空或不是数字时按 0 */
	private static double toDouble(String value) {
		// Empty text, or text that Double.parseDouble rejects, yields 0, so a bad field shows as 0
		// instead of crashing. Spaces are trimmed first, so " 12.5 " gives 12.5.
		if (StringUtils.isEmpty(value)) {
			return 0;
		}
		try {
			return Double.parseDouble(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** 运动时长（分钟）：90 → 1小时30分钟，45 → 45分钟 */
	private static String durationText(int minutes) {
		// For 125 minutes, 125/60 = 2 and 125%60 = 5, giving "2小时5分钟". Exactly 60 gives "1小时0分钟".
		if (minutes >= 60) {
			return minutes / 60 + "小时" + minutes % 60 + "分钟";
		}
		return minutes + "分钟";
	}
}
