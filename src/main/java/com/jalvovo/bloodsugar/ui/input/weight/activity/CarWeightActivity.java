/*
 * Shows a screen of weight records. It takes the MainDto list from ActivitiesManager and draws it
 * on a WeightView chart with a SugerLeftDrawView axis. It then fills text and progress bars with
 * the selected record's weight, BMI band and body-composition values. onCreate calls initView,
 * which fetches dto, before initData, which dereferences it. Touching a chart point changes
 * selIndex and refreshes the same widgets, while taps on the weight or composition rows use
 * selIndex to request advice through HealthAdviceWeightTask or to open CarFatDetailActivity. A
 * result with codes 20 reloads the list through SelectLastestChartWeightTask and runs initData
 * again.
 */
package com.jalvovo.bloodsugar.ui.input.weight.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvovo.bloodsugar.IApplication;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.ActivitiesManager;
import com.jalvovo.bloodsugar.rpc.dto.MainDto;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.healthadvice.asynctask.HealthAdviceWeightTask;
import com.jalvovo.bloodsugar.ui.input.weight.asynctask.SelectLastestChartWeightTask;
import com.jalvovo.bloodsugar.ui.input.weight.popup.WeightHealthAdvicePopup;
import com.jalvovo.bloodsugar.ui.input.weight.popup.WeightPopup;
import com.jalvovo.bloodsugar.ui.main.dto.MainChildDto;
import com.jalvovo.bloodsugar.ui.main.dto.SugerAlertDto;
import com.jalvovo.bloodsugar.ui.main.view.chart.SugerLeftDrawView;
import com.jalvovo.bloodsugar.ui.main.view.chart.WeightView;
import com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.chart.PressureChart;
import com.jalvovo.bloodsugar.ui.normal.WeightLookActivity;
import com.jalvovo.bloodsugar.utils.AbDateUtil;
import com.jalvovo.bloodsugar.utils.StringUtils;
import com.jalvovo.bloodsugar.view.dialog.Alert;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CarWeightActivity extends BaseActivity implements View.OnClickListener {
	private TextView tvWeightTime;
	private TextView tvWeightData;
	private TextView tvWeightDw;
	private TextView tvBmi;
	private TextView tvBmiState;
	private TextView tvDaiXieData;
	private TextView tvJr;
	private TextView tvSf;
	private TextView tvfat;
	private TextView tvGz;
	private TextView tvEndTime;
	private TextView tvStartTime;
	private View llTitle;
	private View shareView;

	private ProgressBar progressFat;
	private ProgressBar progressSf;
	private ProgressBar progressGz;
	private ProgressBar progressJr;

	/**
	 * Top offset of the window content area, read once when the popup is first built and added to
	 * the title height to place the popup.
	 */
	private int contentTop;
	/**
	 * BMI of the selected record as text; it stays null until initData finds at least one record,
	 * which is what weightLook checks.
	 */
	private String bmi;
	/**
	 * Formatted recording time of the selected record, sent with the BMI to WeightLookActivity.
	 */
	private String time;
	private MainDto dto;
	private WeightPopup foodMainPopup;
	/**
	 * Index into dto's list of the record on screen; initData sets it to the last entry, the chart
	 * touch listener changes it, and clickWeight and clickFat read it.
	 */
	private int selIndex = 0;


	/**
	 * Keeps one digit after the point, so a BMI already rounded to 23.5 formats as "23.5" and 23
	 * as "23.0".
	 */
	DecimalFormat decimalFormat = new DecimalFormat("#0.0");

	/**
	 * Screen rectangles the chart reports for its plotted points; the touch handler treats
	 * position i here as index i in dto's list.
	 */
	private List<SugerAlertDto> sugerDtoList = new ArrayList<SugerAlertDto>();
	private WeightView weightView;
	private SugerLeftDrawView weightLeft;

	private WeightHealthAdvicePopup sportPopup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_weight_layout);
		
		shareView=findViewById(R.id.share_view);
		initAnimationNotStart();

		int color = getResources().getColor(R.color.main_adapter_tv_weight);

		TextView tvBack = (TextView) findViewById(R.id.titleback_text);
		tvBack.setTextColor(color);
		tvBack.setText(getString(R.string.main_health_btn));
		
		TextView line = (TextView) findViewById(R.id.tv_weight_line);
		line.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		
		ImageView ivBack = (ImageView) findViewById(R.id.titleback_img);
		ivBack.setImageResource(R.drawable.weight_main_title_back);
		
		ImageView ivRests = (ImageView) findViewById(R.id.ivRests);
		ivRests.setOnClickListener(this);
		ivRests.setVisibility(View.VISIBLE);
		ivRests.setImageResource(R.drawable.weight_main_title_right_icon);
		
		llTitle=findViewById(R.id.rl_title);
		llTitle.setBackgroundColor(getResources().getColor(R.color.food_main_top_bg));
		
		findViewById(R.id.btnBack).setOnClickListener(this);
		findViewById(R.id.mLines).setVisibility(View.GONE);
		((TextView) findViewById(R.id.mTitle)).setText(getString(R.string.weight));
		
		initView();
		initData();

	}

	private void initView() {
		Typeface typeface = Typeface.createFromAsset(getAssets(),
				"CONTEXT ULTRA CONDENSED SSI ULTRA CONDENSED_0.TTF");
		tvBmi = (TextView) findViewById(R.id.tv_bmi);
		tvBmiState = (TextView) findViewById(R.id.tv_bmi_state);
		tvDaiXieData = (TextView) findViewById(R.id.tv_jcdx_data);
		tvBmi.setTypeface(typeface);

		findViewById(R.id.rl_ji_rou).setOnClickListener(this);
		findViewById(R.id.rl_gu_zhi).setOnClickListener(this);
		findViewById(R.id.rl_shui_fen).setOnClickListener(this);
		findViewById(R.id.rl_fat).setOnClickListener(this);
		findViewById(R.id.rl_dai_xie).setOnClickListener(this);

		tvfat = (TextView) findViewById(R.id.tv_progress_fat);
		tvSf = (TextView) findViewById(R.id.tv_progress_shui_fen);
		tvJr = (TextView) findViewById(R.id.tv_progress_ji_rou);
		tvGz = (TextView) findViewById(R.id.tv_progress_gu_zhi);

		progressFat = (ProgressBar) findViewById(R.id.progress_fat);
		progressSf = (ProgressBar) findViewById(R.id.progress_shui_fen);
		progressGz = (ProgressBar) findViewById(R.id.progress_gu_zhi);
		progressJr = (ProgressBar) findViewById(R.id.progress_ji_rou);

		// A maximum of 1000 lets a percentage keep one decimal, e.g. fat 23.5 becomes progress
		// 235.
		progressFat.setMax(1000);
		progressSf.setMax(1000);
		progressGz.setMax(1000);
		progressJr.setMax(1000);

		weightView = (WeightView) findViewById(R.id.draw_suger);
		weightLeft = (SugerLeftDrawView) findViewById(R.id.draw_left_suger);

		findViewById(R.id.btnBack).setOnClickListener(this);

		tvStartTime = (TextView) findViewById(R.id.tv_start_time);
		tvEndTime = (TextView) findViewById(R.id.tv_end_time);

		TextView tvLeft = (TextView) findViewById(R.id.tv_left);
		tvLeft.setTypeface(typeface);
		tvStartTime.setTypeface(typeface);
		tvEndTime.setTypeface(typeface);
		
		// dto is fetched here because initData, called right after initView, reads it without a
		// null check.
		dto = ActivitiesManager.getInstance().getMainDto();
		llTitle = findViewById(R.id.rl_title);
		tvWeightTime = (TextView) findViewById(R.id.tv_weight_time);
		tvWeightTime.setTypeface(typeface);

		tvWeightData = (TextView) findViewById(R.id.tv_weight_data);
		tvWeightData.setTypeface(typeface);

		tvWeightDw = (TextView) findViewById(R.id.tv_weight_dw);
		tvWeightDw.setTypeface(typeface);
		tvWeightDw.setOnClickListener(this);
		
		
		findViewById(R.id.iv_alert_icon).setOnClickListener(this);
		findViewById(R.id.tv_weight_text).setOnClickListener(this);
		tvWeightTime.setOnClickListener(this);
		tvWeightData.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;

		case R.id.iv_alert_icon:
			weightLook();
			break;
		case R.id.tv_weight_text:
			// 点击体重查看体重的
			clickWeight();
			break;
		case R.id.tv_weight_data:
			// 点击体重查看体重的
			clickWeight();
			break;
		case R.id.tv_weight_dw:
			// 点击体重查看体重的
			clickWeight();
			break;

		case R.id.rl_dai_xie:
			// 点击基础代谢
			clickFat(5);
			break;

		case R.id.tv_weight_time:
			// 点击体重
			clickWeight();
			break;

		case R.id.rl_fat:
			// 点击脂肪
			clickFat(1);

			break;
		case R.id.rl_ji_rou:
			// 点击肌肉
			clickFat(2);

			break;
		case R.id.rl_gu_zhi:
			// 点击骨质
			clickFat(3);

			break;
		case R.id.rl_shui_fen:
			// 点击水分
			clickFat(4);

			break;
			
		case R.id.ivRests:
			// The popup and contentTop are created on the first tap only and reused afterwards.
			if (foodMainPopup == null) {
	            foodMainPopup = new WeightPopup(this);
	            contentTop = getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();
			}
            // The y offset is title height plus content top, so the popup opens just below the
            // title bar.
            foodMainPopup.show(v, llTitle.getHeight() + contentTop,shareView);
			break;

		default:
			break;
		}
	}

	private void clickWeight() {
		// With an empty list there is no record at selIndex, so nothing happens; the weight text
		// must also be non-empty before advice is requested.
		if (dto.getList().size() > 0) {
			if (StringUtils.isNotEmpty(tvWeightData.getText().toString())) {
				MainChildDto mainChildDto = (MainChildDto) dto.getList().get(selIndex);
				double weight = mainChildDto.getWeight();
				String bo = mainChildDto.getRecordsTime();

				startAnimation();

				// Only the weight and recording time are sent; the five body-composition slots are
				// empty strings, in loadWeightAdvice's parameter order.
				loadWeightAdvice(weight + "", "", "", "", "", "", bo);

			}
		}
	}

	/**
	 * 初始化bmi的值
	 */
	private void initBmi(MainChildDto mainChildDto) {
		// Reads the bmi field, not the argument, so callers must update bmi before calling.
		if (StringUtils.isNotEmpty(bmi)) {
			double d = Double.parseDouble(bmi);
			// Rounds to one decimal before banding, e.g. 27.96 becomes round(279.6)=280, then
			// 28.0, which lands in the 28–29.9 band rather than 24–27.9.
			d = Math.round(d * 10) / 10.0;
			if (d > 0) {
				tvBmi.setText("BMI " + StringUtils.subZeroAndDot(decimalFormat.format(d))+ "kg/m\u00b2");
			} else {
				tvBmi.setText("BMI --");

			}
			// If d is zero or negative no branch matches, so the label stays empty and the colour
			// stays black.
			String dwString = "";
			int color = getResources().getColor(R.color.black);
			if (d >= 40) {
				dwString = getString(R.string.weight_look_1_title);
				color = getResources().getColor(R.color.pressure_dbp_color_1);
			} else if (d >= 30 && d <= 39.9) {
				dwString = getString(R.string.weight_look_2_title);
				color = getResources().getColor(R.color.pressure_dbp_color_2);
			} else if (d >= 28 && d <= 29.9) {
				dwString = getString(R.string.weight_look_3_title);
				color = getResources().getColor(R.color.pressure_dbp_color_3);
			} else if (d >= 24 && d <= 27.9) {
				dwString = getString(R.string.weight_look_4_title);
				color = getResources().getColor(R.color.pressure_dbp_color_4);
			} else if (d >= 18.5 && d <= 23.9) {
				dwString = getString(R.string.weight_look_5_title);
				color = getResources().getColor(R.color.pressure_dbp_color_5);
			} else if (d > 0 && d < 18.5) {
				dwString = getString(R.string.weight_look_6_title);
				color = getResources().getColor(R.color.pressure_dbp_color_7);
			}

			// The band colour is shared by the label, the weight number and its unit.
			tvBmiState.setTextColor(color);
			tvWeightData.setTextColor(color);
			tvWeightDw.setTextColor(color);

			tvBmiState.setText("  " + dwString);

		} else {
			tvBmi.setText("BMI --");
			tvBmiState.setText("");
		}

		double dx = mainChildDto.getCalorie();
		double fat = mainChildDto.getFatRate();
		double jr = mainChildDto.getMuscleRate();
		double sf = mainChildDto.getWaterContent();
		double gz = mainChildDto.getBone();
		// All five values must be positive; if any is missing, every field shows "--" and all bars
		// drop to zero. clickFat applies the same test.
		if (dx > 0 && fat > 0 && jr > 0 && sf > 0 && gz > 0) {

			tvDaiXieData.setText("  "
					+ StringUtils.subZeroAndDot(dx + "") + "kcal");

			tvJr.setText(StringUtils.subZeroAndDot(jr + "") + "%");
			tvSf.setText(StringUtils.subZeroAndDot(sf + "") + "%");
			tvGz.setText(StringUtils.subZeroAndDot(gz + "") + "%");
			tvfat.setText(StringUtils.subZeroAndDot(fat + "") + "%");

			progressFat.setProgress((int) (fat * 10));
			progressSf.setProgress((int) (sf * 10));
			// Bone is scaled by 20 instead of 10, so bone 4.2 gives 84 of 1000, while water 55.0
			// gives 550.
			progressGz.setProgress((int) (gz * 20));
			progressJr.setProgress((int) (jr * 10));
		} else {
			tvDaiXieData.setText("  --");

			tvJr.setText("--");
			tvSf.setText("--");
			tvGz.setText("--");
			tvfat.setText("--");

			progressFat.setProgress(0);
			progressSf.setProgress(0);
			progressGz.setProgress(0);
			progressJr.setProgress(0);
		}

	}

	/**
	 * 点击身体成分查看详情
	 * 
	 */
	private void clickFat(int fatLeft) {
		if (dto.getList().size() > 0) {
			if (StringUtils.isNotEmpty(tvWeightData.getText().toString())) {
				MainChildDto mainChildDto = (MainChildDto) dto.getList().get(selIndex);
				double dx = mainChildDto.getCalorie();
				double fat = mainChildDto.getFatRate();
				double jr = mainChildDto.getMuscleRate();
				double sf = mainChildDto.getWaterContent();
				double gz = mainChildDto.getBone();

				// The detail screen opens only when the composition is complete, matching what
				// initBmi displays; otherwise the tap is ignored.
				if (dx > 0 && fat > 0 && jr > 0 && sf > 0 && gz > 0) {
					Intent fatIntent = new Intent(CarWeightActivity.this,
							CarFatDetailActivity.class);
					fatIntent.putExtra("dto", mainChildDto);
					// The type code matches onClick: 1 fat, 2 muscle, 3 bone, 4 water, 5 basal
					// metabolism.
					fatIntent.putExtra("type", fatLeft);
					startActivity(fatIntent);
				}
			}
		}

	}

	private void showPopup(String content) {
		// Created on first use and reused for later advice texts.
		if (sportPopup == null) {
			sportPopup = new WeightHealthAdvicePopup(this);
		}
		sportPopup.show(content);
	}

	/**
	 * 加载初始化数据
	 */
	private void initData() {
		// An empty list leaves every widget, bmi and selIndex untouched.
		if (dto.getList().size() != 0) {
			click();

			// The last entry of the list is the one displayed first.
			time = AbDateUtil.getStringByFormat(((MainChildDto) dto.getList()
					.get(dto.getList().size() - 1)).getRecordsTime(),
					AbDateUtil.dateFormatYMDHM);

			tvWeightTime.setText(time);
			tvWeightData.setText(StringUtils.subZeroAndDot(((MainChildDto) dto.getList()
					.get(dto.getList().size() - 1)).getWeight()
					+ ""));

			bmi = StringUtils.subZeroAndDot(((MainChildDto) dto.getList()
					.get(dto.getList().size() - 1)).getBmi()
					+ "");

			initBmi((MainChildDto) dto.getList().get(dto.getList().size() - 1));

			// Each point the chart reports adds one hit rectangle to sugerDtoList.
			weightView
					.setDotPaintInterface(new PressureChart.DotPaintInterface() {

						@Override
						public void dotPaintText(float left, float top,
								float right, float bottom, float leftX, float buttom2) {
							sugerDtoList.add(new SugerAlertDto(left, top,
									right, bottom, leftX));
						}
					});

			// Clearing drops rectangles from an earlier load before the chart receives new data,
			// so positions line up with the new list.
			sugerDtoList.clear();

			String startTime = ((MainChildDto) dto.getList().get(0)).getRecordsTime();
			String endTime = ((MainChildDto) dto.getList().get(dto.getList().size() - 1))
					.getRecordsTime();

			String startYear = AbDateUtil.getStringByFormat(startTime,
					AbDateUtil.dateFormatYMD);
			String endYear = AbDateUtil.getStringByFormat(endTime,
					AbDateUtil.dateFormatYMD);

			// If the first and last records fall on different dates, both labels show MM-dd.
			if (!startYear.equals(endYear)) {
				// 日期不一样
				tvStartTime.setText(AbDateUtil.getStringByFormat(startTime,
						"MM-dd"));
				tvEndTime.setText(AbDateUtil.getStringByFormat(endTime, "MM-dd"));

			} else {
				// The reused variables now hold today's date and the first record's date as
				// yyyyMMdd; if both records are from today, hour-minute labels are shown,
				// otherwise MM-dd.
				startYear = AbDateUtil.getStringByFormat(
						System.currentTimeMillis(), "yyyyMMdd");
				endYear = AbDateUtil.getStringByFormat(startTime, "yyyyMMdd");

				if (startYear.equals(endYear)) {
					tvStartTime.setText(AbDateUtil.getStringByFormat(startTime,
							AbDateUtil.dateFormatHM));
					tvEndTime.setText(AbDateUtil.getStringByFormat(endTime,
							AbDateUtil.dateFormatHM));

				} else {
					tvStartTime.setText(AbDateUtil.getStringByFormat(startTime,
							"MM-dd"));
					tvEndTime.setText(AbDateUtil
							.getStringByFormat(endTime, "MM-dd"));
				}

			}

			// Matches the record already written into the text views above.
			selIndex = dto.getList().size() - 1;

			int top = IApplication.getInstance()
					.getResources()
					.getDimensionPixelOffset(
							R.dimen.weight_draw_top);
			// The chart takes max, min, step in that order, while weightLeft below takes max,
			// step, min.
			weightView.changeDataDetail(top, dto.getList(), dto.getMax(),
					dto.getMin(), dto.getStep());

			int buttom = IApplication.getInstance()
					.getResources()
					.getDimensionPixelOffset(
							R.dimen.weight_draw_buttom);

			int left = getResources().getDimensionPixelOffset(
					R.dimen.weight_draw_left);
			weightLeft.changeData(top, "kg", buttom,
					left, dto.getMax(),
					dto.getStep(), dto.getMin());
			weightLeft.setVisibility(View.VISIBLE);
			

		}

	}

	// 点击的时候显示
	public void click() {
		weightView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				float x = event.getX();
				float y = event.getY();

				// Scans in list order; the first rectangle containing the touch wins, and the loop
				// stops there.
				for (int i = 0; i < sugerDtoList.size(); i++) {
					SugerAlertDto sugerAlertDto = sugerDtoList.get(i);

					float sTop = sugerAlertDto.getTop();
					float sRight = sugerAlertDto.getRight();

					if (x > sTop && x < sRight
							&& y < weightView.getHeight()
							&& y > sugerAlertDto.getBottom()) {
						// Touching the point already selected does nothing.
						if (selIndex != i) {
							selIndex = i;
							weightView.changeInvalidate(selIndex);
							time = AbDateUtil
									.getStringByFormat(
											((MainChildDto) dto.getList().get(selIndex))
													.getRecordsTime(),
											AbDateUtil.dateFormatYMDHM);
							tvWeightTime.setText(time);

							// bmi is set before initBmi reads it; the weight text is set
							// afterwards, using the colour initBmi has just applied.
							bmi = StringUtils.subZeroAndDot(((MainChildDto) dto.getList()
									.get(selIndex)).getBmi()
									+ "");

							initBmi((MainChildDto) dto.getList().get(selIndex));
							tvWeightData.setText(
									StringUtils.subZeroAndDot(((MainChildDto) dto.getList()
											.get(selIndex)).getWeight() + ""));

						}
						break;
					}
				}
				// Returning false lets the chart's own touch handling still run.
				return false;
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other request or result code is ignored.
		if (requestCode == 20 && resultCode == 20) {
			load();
		}
	}

	private void load() {
		SelectLastestChartWeightTask task = new SelectLastestChartWeightTask(
				new Handler(new Handler.Callback() {

					@Override
					public boolean handleMessage(Message msg) {

						// what == 1 carries a fresh MainDto, and initData rebuilds the text and
						// chart from it; any other value carries a message shown in an Alert.
						if (msg.what == 1) {
							dto = (MainDto) msg.obj;
							initData();

						} else {
							Alert.show(CarWeightActivity.this, msg.obj.toString());
						}
						return false;
					}
				}));
		// This task takes no arguments.
		getTaskManager().submit(task, new String[0]);
	}

	public void weightLook() {
		// 点击具体分析
		if (bmi == null) return;
		Intent detailIntent = new Intent(CarWeightActivity.this,
				WeightLookActivity.class);
		detailIntent.putExtra("data", bmi);
		detailIntent.putExtra("time", time);
		startActivity(detailIntent);
	}

	private void loadWeightAdvice(String bwWeight, String bwFat,
			String bwWater, String bwMuscle, String bwBone, String bwKcal,
			String physicalTime) {

		// The Handler uses the looper of the creating thread, here the UI thread from onClick, so
		// the callback can update views.
		Handler handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {

				// The animation started in clickWeight is stopped on both success and failure.
				stopAnimation();

				if (msg.what == 1) {
					showPopup(msg.obj.toString());

				} else {
					Alert.show(CarWeightActivity.this,
							msg.obj.toString());

				}

				return false;
			}
		});

		HealthAdviceWeightTask weightTask = new HealthAdviceWeightTask(handler);

		// The array order must match what HealthAdviceWeightTask expects: weight, fat, water,
		// muscle, bone, kcal, time.
		getTaskManager().submit(weightTask, new String[]{bwWeight, bwFat, bwWater, bwMuscle,
				bwBone, bwKcal, physicalTime});

	}

}
