/*
 * Shows one day's calorie summary: the day's total intake against the recommended amount, split
 * into breakfast, lunch and dinner rows with progress bars. The day comes from the "time" extra or
 * defaults to today, and FoodTask's result is kept in dto, so the popup and recommendation screens
 * read the target intake from it. The summary reloads when a "food_add" broadcast arrives or when
 * a started screen returns result 20. Separately, loadMy asks FoodMyJiSuanListTask for
 * private-kitchen entries on creation and on every resume, and shows either the first entry's
 * picture or a fallback entry point.
 */
package com.jalvovo.bloodsugar.ui.input.food.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.TaskManager;
import com.jalvovo.bloodsugar.rpc.dto.FoodDayKcalDto;
import com.jalvovo.bloodsugar.rpc.dto.PrivateKitchenDto;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.input.food.asynctask.FoodMyJiSuanListTask;
import com.jalvovo.bloodsugar.ui.input.food.asynctask.FoodTask;
import com.jalvovo.bloodsugar.ui.input.food.popup.FoodInputPopup;
import com.jalvovo.bloodsugar.utils.AbDateUtil;
import com.jalvovo.bloodsugar.utils.StringUtils;
import com.jalvovo.bloodsugar.view.asyncimage.AsyncAvatarView;
import com.jalvovo.bloodsugar.view.dialog.Alert;

import java.util.List;

public class FoodInputActivity extends BaseActivity implements OnClickListener {

	private TextView tvDw, tvMorningKcal, tvCenterKcal, tvNightKcal,
			tvMorningRecommendKcal, tvCenterRecommendKcal,
			tvNightRecommendKcal, tvSumKcal, tvNowKcal;
	private FoodInputPopup foodMainPopup;
	private LinearLayout iv_my, ll_my_img;
	private AsyncAvatarView img;
	private ProgressBar progressMorning, progressCenter, progressNight;
	/**
	 * Measured once, when the popup is first created, as the top of the window's content area.
	 */
	private int contentTop;
	private View llTitle, shareView;
	private String time;
	/**
	 * Holds a placeholder until the first FoodTask success replaces it, so clicks before then read
	 * the placeholder's intake values.
	 */
	private FoodDayKcalDto dto;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.food_layout);
		shareView = findViewById(R.id.share_view);
		dto = new FoodDayKcalDto();
		TextView tvToday = (TextView) findViewById(R.id.tv_today_sum_kcal);
		// The extra is normalised to year-month-day, so it can be compared with today's date as a
		// string and sent to the tasks.
		time = getIntent().getStringExtra("time");
		String nowTime = AbDateUtil.getStringByFormat(System.currentTimeMillis(), AbDateUtil.dateFormatYMD);
		if (StringUtils.isEmpty(time)) {
			time = nowTime;
		} else {
			time = AbDateUtil.getStringByFormat(time, AbDateUtil.dateFormatYMD);
			// A day other than today swaps the total's label text. Today keeps the label from the
			// layout.
			if(!time.equals(nowTime)){
				tvToday.setText(getString(R.string.food_main_now_1));
			}
		}
		initView();
	}

	private void initView() {
		int color = getResources().getColor(R.color.food_main_back_color);
		TextView tvBack = (TextView) findViewById(R.id.titleback_text);
		tvBack.setTextColor(color);
		tvBack.setText(getString(R.string.main_health_btn));
		ImageView imgBack = (ImageView) findViewById(R.id.titleback_img);
		imgBack.setImageResource(R.drawable.food_main_back_icon);
		ImageView ivRests = (ImageView) findViewById(R.id.ivRests);
		ivRests.setOnClickListener(this);
		ivRests.setVisibility(View.VISIBLE);
		ivRests.setImageResource(R.drawable.food_main_title_rests_icon);
		llTitle = findViewById(R.id.rl_title);
		llTitle.setBackgroundColor(getResources().getColor(
				R.color.food_main_top_bg));
		TextView mTitle = (TextView) findViewById(R.id.mTitle);
		mTitle.setText(getString(R.string.food_main_title));
		findViewById(R.id.btnBack).setOnClickListener(this);
		findViewById(R.id.mLines).setVisibility(View.GONE);
		findViewById(R.id.iv_img_click).setOnClickListener(this);
		ll_my_img = (LinearLayout) findViewById(R.id.ll_my_img);
		iv_my = (LinearLayout) findViewById(R.id.iv_my);
		iv_my.setOnClickListener(this);
		img = (AsyncAvatarView) findViewById(R.id.img);
		img.setScalaPixel(0);
		img.setDefaultImg(R.drawable.health_advice_adapter_default_img);
		tvDw = (TextView) findViewById(R.id.tv_dw);
		tvNowKcal = (TextView) findViewById(R.id.tv_now_kcal);
		tvSumKcal = (TextView) findViewById(R.id.tv_sum_kcal);
		Typeface typeFace = Typeface.createFromAsset(getAssets(),
				"CONTEXT ULTRA CONDENSED SSI ULTRA CONDENSED_0.TTF");
		tvDw.setTypeface(typeFace);
		tvNowKcal.setTypeface(typeFace);
		tvNightKcal = (TextView) findViewById(R.id.tv_night_kcal);
		tvNightRecommendKcal = (TextView) findViewById(R.id.tv_night_recommend_kcal);
		tvMorningKcal = (TextView) findViewById(R.id.tv_mornning_kcal);
		tvMorningRecommendKcal = (TextView) findViewById(R.id.tv_mornning_recommend_kcal);
		tvCenterKcal = (TextView) findViewById(R.id.tv_center_kcal);
		tvCenterRecommendKcal = (TextView) findViewById(R.id.tv_center_recommend_kcal);
		tvNightKcal.setOnClickListener(this);
		tvNightRecommendKcal.setOnClickListener(this);
		tvMorningKcal.setOnClickListener(this);
		tvMorningRecommendKcal.setOnClickListener(this);
		tvCenterKcal.setOnClickListener(this);
		tvCenterRecommendKcal.setOnClickListener(this);
		tvNightKcal.setTypeface(typeFace);
		tvNightRecommendKcal.setTypeface(typeFace);
		tvMorningKcal.setTypeface(typeFace);
		tvMorningRecommendKcal.setTypeface(typeFace);
		tvCenterRecommendKcal.setTypeface(typeFace);
		tvCenterKcal.setTypeface(typeFace);
		progressMorning = (ProgressBar) findViewById(R.id.progress_morning);
		progressCenter = (ProgressBar) findViewById(R.id.progress_center);
		progressNight = (ProgressBar) findViewById(R.id.progress_night);
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("food_add");
		// This registration is balanced by unregisterReceiver in onDestroy.
		registerReceiver(receiver, mFilter);
		initAnimation();
		load();
		loadMy();
	}

	/**
	 * Runs after onCreate as well, so loadMy is requested twice on first launch.
	 */
	protected void onResume() {
		super.onResume();
		loadMy();
	}

	/**
	 * The day's target is split 30% for breakfast, 40% for lunch and the rest for dinner, and each
	 * share becomes its progress bar's maximum.
	 */
	private void initData(int sumShouldKcal, int nowSumKcal, int morningKcal,
			int centerKcal, int nightKcal) {
		int sumMorningKcal = (int) (sumShouldKcal * 0.3);
		int sumCenterKcal = (int) (sumShouldKcal * 0.4);
		// Dinner takes the remainder so the three shares add up exactly to the target. For 1999
		// kcal: breakfast (int)599.7 = 599, lunch (int)799.6 = 799, dinner 1999 - 1398 = 601.
		int sumNightKcal = sumShouldKcal - (sumMorningKcal + sumCenterKcal);
		progressMorning.setMax(sumMorningKcal);
		progressCenter.setMax(sumCenterKcal);
		progressNight.setMax(sumNightKcal);
		progressMorning.setProgress(morningKcal);
		progressCenter.setProgress(centerKcal);
		progressNight.setProgress(nightKcal);
		tvSumKcal.setText(sumShouldKcal + "kcal");
		tvNowKcal.setText(String.valueOf(nowSumKcal));
		tvDw.setText("kcal");
		// 4 is the length of the "kcal" suffix, so only the unit is resized.
		int len = 4;
		tvNightRecommendKcal.setText(getText(sumNightKcal + "kcal", len));
		tvNightKcal.setText(getText(nightKcal + "kcal", len));
		tvMorningRecommendKcal.setText(getText(sumMorningKcal + "kcal", len));
		tvMorningKcal.setText(getText(morningKcal + "kcal", len));
		tvCenterRecommendKcal.setText(getText(sumCenterKcal + "kcal", len));
		tvCenterKcal.setText(getText(centerKcal + "kcal", len));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.ivRests:
			// The popup and the content-top offset are built lazily on the first tap and then
			// reused.
			if (foodMainPopup == null) {
				foodMainPopup = new FoodInputPopup(this);
				contentTop = getWindow().findViewById(Window.ID_ANDROID_CONTENT)
						.getTop();
			}
			// The popup is placed below the title bar, using the title height plus the content
			// area's top offset within the window.
			foodMainPopup.show(view, llTitle.getHeight() + contentTop,
					dto.getShouldIntake(), shareView);
			break;
		case R.id.tv_mornning_kcal:
			Intent intent = new Intent(FoodInputActivity.this,
					FoodTypeHistoryActivity.class);
			intent.putExtra("time", time);
			// Breakfast, lunch and dinner rows send types 1, 2 and 3 to both the history and the
			// recommendation screens.
			intent.putExtra("type", 1);
			startActivity(intent);
			break;
		case R.id.tv_mornning_recommend_kcal:
			Intent intent2 = new Intent(FoodInputActivity.this,
					DietRecommendActivity.class);
			// The whole day's target is passed, not the meal's share computed in initData.
			intent2.putExtra("kcal", dto.getShouldIntake());
			intent2.putExtra("type", 1);
			startActivity(intent2);
			break;
		case R.id.tv_center_kcal:
			Intent intent3 = new Intent(FoodInputActivity.this,
					FoodTypeHistoryActivity.class);
			intent3.putExtra("time", time);
			intent3.putExtra("type", 2);
			startActivity(intent3);
			break;
		case R.id.tv_center_recommend_kcal:
			Intent intent4 = new Intent(FoodInputActivity.this,
					DietRecommendActivity.class);
			intent4.putExtra("kcal", dto.getShouldIntake());
			intent4.putExtra("type", 2);
			startActivity(intent4);
			break;
		case R.id.tv_night_kcal:
			Intent intent5 = new Intent(FoodInputActivity.this,
					FoodTypeHistoryActivity.class);
			intent5.putExtra("time", time);
			intent5.putExtra("type", 3);
			startActivity(intent5);
			break;
		case R.id.tv_night_recommend_kcal:
			Intent intent6 = new Intent(FoodInputActivity.this,
					DietRecommendActivity.class);
			intent6.putExtra("kcal", dto.getShouldIntake());
			intent6.putExtra("type", 3);
			startActivity(intent6);
			break;
		case R.id.img:
			startActivity(new Intent(this, FoodMyJiSuanActivity.class));
			break;
		case R.id.iv_my:
			Intent intent7 = new Intent(FoodInputActivity.this, FoodMyActivity.class);
			startActivity(intent7);
			break;
		case R.id.iv_img_click:
			Intent intent8 = new Intent(FoodInputActivity.this, FoodMyActivity.class);
			startActivity(intent8);
			break;
		}
	}

	/**
	 * Applies a 15dip size to the last len characters. For "540kcal" (length 7) with len 4,
	 * characters 3 to 7, "kcal", are resized.
	 */
	private SpannableString getText(String text, int len) {
		SpannableString spannableString = new SpannableString(text);
		AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(15, true);
		spannableString.setSpan(sizeSpan, text.length() - len, text.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableString;
	}

	public void load() {
		TaskManager tm = GuiceContainer.get(TaskManager.class);
		// The task receives only the selected day, and its reply is handled on the thread that
		// created this Handler.
		tm.submit(new FoodTask(new Handler(new Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				stopAnimation();
				if (msg.what == 1) {
					// The returned object replaces dto, so the popup and recommendation clicks use
					// the fresh target from then on.
					dto = (FoodDayKcalDto) msg.obj;
					initData(dto.getShouldIntake(), dto.getDayIntake(),
							dto.getBreakfastIntake(), dto.getLunchIntake(),
							dto.getDinnerIntake());
				} else {
					Alert.show(FoodInputActivity.this, msg.obj.toString());
				}
				return false;
			}
		})), new String[] { time });
	}

	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	};

	/**
	 * The "food_add" broadcast triggers a full reload of the day's summary.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context cxt, Intent intent) {
			String action = intent.getAction();
			if ("food_add".equals(action)) {
				load();
			}
		}
	};

	protected void onActivityResult(int reqCode, int resCode, Intent d) {
		super.onActivityResult(reqCode, resCode, d);
		// Reloads only when both the request and result codes are 20, matching the code
		// FoodHistoryActivity returns after a delete.
		if (resCode == 20 && reqCode == 20) {
			load();
		}
	}

	/**
	 * Both entry points are hidden first, so on failure neither is shown and on success exactly
	 * one becomes visible.
	 */
	private void loadMy() {
		ll_my_img.setVisibility(View.GONE);
		iv_my.setVisibility(View.GONE);
		getTaskManager().submit(new FoodMyJiSuanListTask(new Handler(new Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				if (msg.what == 1) {
					List<PrivateKitchenDto> plDtos = (List<PrivateKitchenDto>) msg.obj;
					// Only the first returned entry is used. Its picture is shown if it has a URL,
					// otherwise the default image.
					if (plDtos.size() > 0) {
						String url = plDtos.get(0).getPkUrl();
						if(StringUtils.isNotEmpty(url)) {
							img.setImageHttpURL(url);
						} else {
							img.setImageResource(R.drawable.health_advice_adapter_default_img);
						}
						ll_my_img.setVisibility(View.VISIBLE);
					} else {
						iv_my.setVisibility(View.VISIBLE);
					}
				} else {
					Alert.show(FoodInputActivity.this, msg.obj.toString());
				}
				return false;
			}
		})), new String[] { "1", "1" });
	}

}
