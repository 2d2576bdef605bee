/*
 * Shows recommended foods for breakfast, lunch or dinner (type 1, 2 or 3), based on a total daily
 * calorie figure read from the intent. sel highlights the chosen tab and clears both adapters. It
 * then either shows a cached list or submits DietRecommendTask with the calorie total and the
 * type. The handler caches each reply under its arg1 meal type and displays it only if that meal
 * is still selected. Cached lists live as long as the activity, so a meal that has loaded once is
 * never requested again.
 */
package com.jalvovo.bloodsugar.ui.input.food.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.input.food.adapter.DietRecommendAdapter;
import com.jalvovo.bloodsugar.ui.input.food.adapter.DietRecommendContentAdapter;
import com.jalvovo.bloodsugar.ui.input.food.asynctask.DietRecommendTask;
import com.jalvovo.bloodsugar.ui.input.food.dto.FoodRecomendType;
import com.jalvovo.bloodsugar.view.dialog.Alert;
import com.jalvovo.bloodsugar.view.pulldown.MyGridView;
import com.jalvovo.bloodsugar.view.pulldown.MyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 饮食推荐界面
 */
public class DietRecommendActivity extends FoodBaseActivity implements View.OnClickListener {

	private ImageView ivMorning, ivCenter, ivNight;//选中的图标
	private TextView tvMorning, tvCenter, tvNight;//早餐、午餐、晚餐标签
	private TextView tvTitle, tvKcal;//饮食建议title，总热量
	private TextView tv_list_hint;//刷新提示
	private int type = 1;//默认显示1：早餐
	private int sumKcal;//总热量
	private DietRecommendAdapter gridAdapter;//食物建议标签
	private DietRecommendContentAdapter listAdapter;//显示食品

	/**
	 * Null means not yet loaded; sel shows a non-null list without asking the server again.
	 */
	private List<FoodRecomendType> morning,//上一次列表内容，不保存则重新请求服务器
			center, night;

	public DietRecommendActivity() {
		super(R.layout.diet_recommend_layout);
	}

	@Override
	public void initView() {
		findViewById(R.id.rl_title).setBackgroundColor(getResources().getColor(R.color.food_main_top_bg));
		findViewById(R.id.mLines).setVisibility(View.GONE);
		// If the "type" extra is absent, the screen opens on breakfast.
		type = getIntent().getIntExtra("type", 1);
		tv_list_hint = (TextView) findViewById(R.id.tv_list_hint);
		tvMorning = (TextView) findViewById(R.id.tv_morning);
		tvCenter = (TextView) findViewById(R.id.tv_center);
		tvNight = (TextView) findViewById(R.id.tv_night);
		findViewById(R.id.ll_morning).setOnClickListener(this);
		findViewById(R.id.ll_center).setOnClickListener(this);
		findViewById(R.id.ll_night).setOnClickListener(this);

		ivMorning = (ImageView) findViewById(R.id.iv_morning);
		ivCenter = (ImageView) findViewById(R.id.iv_center);
		ivNight = (ImageView) findViewById(R.id.iv_night);
		mTitle.setText(getString(R.string.diet_recommend_title));

		// The day's calorie total; getInt returns 0 when the "kcal" key is missing, which makes
		// every meal show 0kcal.
		sumKcal = getIntent().getExtras().getInt("kcal");

		tvTitle = (TextView) findViewById(R.id.title);
		tvKcal = (TextView) findViewById(R.id.kcal);
		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		initAnimationNotStart();

		MyGridView grid = (MyGridView) findViewById(R.id.grid);
		gridAdapter = new DietRecommendAdapter(this);
		grid.setAdapter(gridAdapter);

		MyListView list = (MyListView) findViewById(R.id.list);
		listAdapter = new DietRecommendContentAdapter(this);
		list.setAdapter(listAdapter);

		// Called last because sel uses both adapters and all tab views, which must already be
		// assigned.
		sel(type);
	}

	@Override
	public void onClick(View v) {
		// Each case updates the field type before calling sel, because the handler compares each
		// reply's arg1 against this field.
		switch (v.getId()) {
			case R.id.ll_morning:
				type = 1;
				sel(type);
				break;

			case R.id.ll_center:
				type = 2;
				sel(type);
				break;

			case R.id.ll_night:
				type = 3;
				sel(type);
				break;
		}

	}

	private void sel(int type) {

		tvMorning.setTextColor(getResources().getColor(R.color.food_main_back_color));
		tvCenter.setTextColor(getResources().getColor(R.color.food_main_back_color));
		tvNight.setTextColor(getResources().getColor(R.color.food_main_back_color));

		ivMorning.setVisibility(View.INVISIBLE);
		ivCenter.setVisibility(View.INVISIBLE);
		ivNight.setVisibility(View.INVISIBLE);

		// Blanks the header so the previous meal's title and calories don't linger while a request
		// is pending.
		tvTitle.setText("");
		tvKcal.setText("");

		if (type == 1) {
			tvMorning.setTextColor(getResources().getColor(R.color.black));
			ivMorning.setVisibility(View.VISIBLE);
		} else if (type == 2) {
			tvCenter.setTextColor(getResources().getColor(R.color.black));
			ivCenter.setVisibility(View.VISIBLE);
		} else if (type == 3) {
			tvNight.setTextColor(getResources().getColor(R.color.black));
			ivNight.setVisibility(View.VISIBLE);
		}

		//先清空老数据
		gridAdapter.changeData(new ArrayList());
		listAdapter.changeData(new ArrayList());

		if (type == 1 && morning != null) {
			initData(type);
		} else if (type == 2 && center != null) {
			initData(type);
		} else if (type == 3 && night != null) {
			initData(type);
		} else {
			startAnimation();
			// Both values are sent as strings, e.g. a 2000 kcal total on lunch sends {"2000",
			// "2"}.
			getTaskManager().submit(new DietRecommendTask(handler), new String[] { sumKcal + "", type + "" });
		}

	}

	/**显示数据*/
	private void initData(int type) {
		if (type == 1) {
			gridAdapter.changeData(morning);
			listAdapter.changeData(morning);
			tvKcal.setText((int) (sumKcal * 0.3) + "kcal");
			tvTitle.setText(getString(R.string.diet_morning));
		} else if (type == 2) {
			gridAdapter.changeData(center);
			listAdapter.changeData(center);
			tvKcal.setText((int) (sumKcal * 0.4) + "kcal");
			tvTitle.setText(getString(R.string.diet_centre));
		} else if (type == 3) {
			gridAdapter.changeData(night);
			listAdapter.changeData(night);
			tvKcal.setText((int) (sumKcal * 0.3) + "kcal");
			tvTitle.setText(getString(R.string.diet_night));
		}
	}

	/**
	 * Runs on the main thread and stops the loading animation for every reply. what == 1 carries
	 * the meal type in arg1 and its list in obj. Any other reply shows obj's text in an alert and
	 * reveals the refresh hint.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message message) {
			stopAnimation();
			if (message.what == 1) {
				tv_list_hint.setVisibility(View.GONE);//影藏刷新提示
				if (message.arg1 == 1) {
					morning = (List<FoodRecomendType>) message.obj;
					// A reply for a meal the user has since left is cached but not drawn, so a
					// late response cannot overwrite the tab on screen.
					if (message.arg1 == type) initData(message.arg1);
				} else if (message.arg1 == 2) {
					center = (List<FoodRecomendType>) message.obj;
					if (message.arg1 == type) initData(message.arg1);
				} else if (message.arg1 == 3) {
					night = (List<FoodRecomendType>) message.obj;
					if (message.arg1 == type) initData(message.arg1);
				}
			} else {
				Alert.show(DietRecommendActivity.this, message.obj.toString());
				tv_list_hint.setVisibility(View.VISIBLE);
			}
			return false;
		}
	});
}
