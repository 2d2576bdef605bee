/*
 * A popup menu with record, recommend, history and my-food entries whose labels, visibility and
 * targets depend on type: 1 food, 2 blood sugar, 3 blood pressure, 4 weight, 5 sport, 6 albumin.
 * The constructor sizes the popup, inflates the layout, runs initView for the type, then asks
 * TaskManager for the user's UserNoopsDto. That result arrives later through userNoopsHandler and
 * is stored in noops, which onClick reads to choose the bind extra for the input screens. A show
 * overload sets the height from the screen height minus an offset, and the three-argument one also
 * stores sum for the diet screen.
 */
package com.jalvovo.bloodsugar.ui.input.food.popup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.manager.TaskManager;
import com.jalvovo.bloodsugar.rpc.dto.UserNoopsDto;
import com.jalvovo.bloodsugar.ui.doctor.popup.BasePopup;
import com.jalvovo.bloodsugar.ui.html.pressuer.PressuerAnalyseActivity;
import com.jalvovo.bloodsugar.ui.html.suger.SugerAnalyseActivity;
import com.jalvovo.bloodsugar.ui.input.albumen.activity.AlbumenHistoryActivity;
import com.jalvovo.bloodsugar.ui.input.albumen.activity.AlbumenInputActivity;
import com.jalvovo.bloodsugar.ui.input.food.activity.DietRecommendActivity;
import com.jalvovo.bloodsugar.ui.input.food.activity.FoodHistoryActivity;
import com.jalvovo.bloodsugar.ui.input.food.activity.FoodMyJiSuanActivity;
import com.jalvovo.bloodsugar.ui.input.food.activity.FoodRecordActivity;
import com.jalvovo.bloodsugar.ui.input.pressuer.activity.PressuerHistoryActivity;
import com.jalvovo.bloodsugar.ui.input.pressuer.activity.PressuerInputActivity;
import com.jalvovo.bloodsugar.ui.input.sport.activity.SportHistoryActivity;
import com.jalvovo.bloodsugar.ui.input.sport.activity.SportInputActivity;
import com.jalvovo.bloodsugar.ui.input.suger.activity.SugerHistoryActivity;
import com.jalvovo.bloodsugar.ui.input.suger.activity.SugerInputActivity;
import com.jalvovo.bloodsugar.ui.input.weight.activity.WeightHistoryActivity;
import com.jalvovo.bloodsugar.ui.input.weight.activity.WeightInputActivity;
import com.jalvovo.bloodsugar.ui.main.asynctask.UserNoopsTask;

public class FoodMainPopup extends BasePopup implements View.OnClickListener {

	private int height;
	private View view;
	private Activity activity;
	private int type = 0;
	private UserNoopsDto noops = new UserNoopsDto();
	private int sum = 0;

	public FoodMainPopup(Context context, int type) {
		super(context);
		this.type = type;
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 500 is only an initial height; either show overload replaces it with screen height minus
		// the offset.
		setHeight(500);

		DisplayMetrics metric = new DisplayMetrics();
		// The cast requires the context to be an Activity; onClick relies on the same cast for
		// startActivityForResult.
		activity = (Activity) context;
		activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		// Full screen height in pixels, kept so show can compute the popup height.
		height = metric.heightPixels;

		view = LayoutInflater.from(context).inflate(R.layout.food_main_popup, null);
		initView();
		setContent(view);
		// The request runs in the background; until userNoopsHandler receives it, onClick reads
		// the default-constructed UserNoopsDto.
		selectUserNoopsInfo();
	}

	private void initView() {
		TextView tvRecommend = (TextView) view.findViewById(R.id.tv_recommend);
		tvRecommend.setOnClickListener(this);
		TextView tvRecord = (TextView) view.findViewById(R.id.tv_record);
		tvRecord.setOnClickListener(this);
		TextView tvHistory = (TextView) view.findViewById(R.id.tv_history);
		tvHistory.setOnClickListener(this);

		TextView tvRecommendLine = (TextView) view
				.findViewById(R.id.tv_recommend_line);
		TextView tvMyLine = (TextView) view.findViewById(R.id.tv_my_food_line);

		TextView tvMy = (TextView) view.findViewById(R.id.tv_my_food);
		tvMy.setOnClickListener(this);
		// The my-food entry and its divider start hidden, and only type 1 turns them back on.
		tvMy.setVisibility(View.GONE);
		tvMyLine.setVisibility(View.GONE);
		
		// The history label is the same string for every type, because no switch case overrides
		// it.
		tvHistory.setText(context.getString(R.string.car_suger_history));

		// For a type outside 1 to 6 the record and recommend texts keep their layout values, and
		// onClick does nothing except dismiss.
		switch (type) {
		case 1:
			tvRecommend.setVisibility(View.VISIBLE);
			tvRecommendLine.setVisibility(View.VISIBLE);
			tvRecord.setText(context.getString(R.string.food_record_title));
			tvRecommend.setText(context.getString(R.string.diet_recommend_title));
			tvMy.setVisibility(View.VISIBLE);
			tvMyLine.setVisibility(View.VISIBLE);
			break;
		case 2: // 血糖
			tvRecommend.setVisibility(View.VISIBLE);
			tvRecommendLine.setVisibility(View.VISIBLE);
			tvRecord.setText(context.getString(R.string.car_suger_record));
			tvRecommend.setText(context.getString(R.string.car_suger_recommend));
			break;
		case 3: // 血压
			tvRecommend.setVisibility(View.VISIBLE);
			tvRecommendLine.setVisibility(View.VISIBLE);
			tvRecord.setText(context.getString(R.string.car_pressure_record));
			tvRecommend.setText(context.getString(R.string.car_pressure_recommend));
			break;
		case 4: // 体重
			tvRecommend.setVisibility(View.GONE);
			tvRecommendLine.setVisibility(View.GONE);
			tvRecord.setText(context.getString(R.string.car_weight_record));
			break;
		case 5: // 运动
			tvRecommend.setVisibility(View.GONE);
			tvRecommendLine.setVisibility(View.GONE);
			tvRecord.setText(context.getString(R.string.car_sport_record));
			break;
		case 6: // 白蛋白
			tvRecommend.setVisibility(View.GONE);
			tvRecommendLine.setVisibility(View.GONE);
			tvRecord.setText(context.getString(R.string.car_hemoglobin_record));
			break;
		}
		view.findViewById(R.id.ll_bg).setOnClickListener(this);
	}
	
	private void selectUserNoopsInfo() {
		GuiceContainer.get(TaskManager.class).submit(new UserNoopsTask(userNoopsHandler), GuiceContainer.get(Configure.class).getUserId());
	}
	
	/**
	 * The no-argument Handler binds to the Looper of the thread building the popup, so noops is
	 * updated on that thread; a message whose what is not 1 leaves the previous noops in place.
	 */
	private Handler userNoopsHandler = new Handler() {
		public void handleMessage(Message message) {
			if(message.what == 1) {
				UserNoopsDto resp = (UserNoopsDto)message.obj;
				noops = resp;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (type) {
		case 1:
			switch (v.getId()) {
			case R.id.tv_record:
				context.startActivity(new Intent(context,
						FoodRecordActivity.class));
				break;
			case R.id.tv_recommend:
				Intent rec = new Intent(context, DietRecommendActivity.class);
				// sum stays 0 unless show(View, int, int) ran before this click.
				rec.putExtra("kcal", sum);
				context.startActivity(rec);
				break;
			case R.id.tv_history:
				((Activity) context).startActivityForResult(new Intent(context,
						FoodHistoryActivity.class), 20);
				break;
			case R.id.tv_my_food:
				context.startActivity(new Intent(context,
						FoodMyJiSuanActivity.class));
				break;
			}
			break;
		case 2: // 血糖
			switch (v.getId()) {
			case R.id.tv_record:
				Intent suger = new Intent(context, SugerInputActivity.class);
				// isBind is "1" only when the fetched blood value is above zero, and "0"
				// otherwise, including before the fetch returns.
				if(noops.getBloodVal() > 0){
					suger.putExtra("isBind", "1");
				} else {
					suger.putExtra("isBind", "0");
				}
				suger.putExtra("back", context.getString(R.string.main_health_btn));
				((Activity)context).startActivityForResult(suger, 20);
				break;
			case R.id.tv_history:
				((Activity)context).startActivityForResult(new Intent(context, SugerHistoryActivity.class), 20);
				break;
			case R.id.tv_recommend:
				context.startActivity(new Intent(context, SugerAnalyseActivity.class));
				break;
			}
			break;
		case 3: // 血压
			switch (v.getId()) {
			case R.id.tv_record:
				Intent pressuer = new Intent(context, PressuerInputActivity.class);
				if(noops.getHighPressure() > 0){
					pressuer.putExtra("isBind", "1");
				} else{
					pressuer.putExtra("isBind", "0");
				}
				pressuer.putExtra("back", context.getString(R.string.main_health_btn));
				((Activity)context).startActivityForResult(pressuer, 20);
				
				break;
			case R.id.tv_history:
				((Activity)context).startActivityForResult(new Intent(context,
						PressuerHistoryActivity.class), 20);
				break;
			case R.id.tv_recommend:
				context.startActivity(new Intent(context,
						PressuerAnalyseActivity.class));
				break;
			}
			break;
		case 4: // 体重
			switch (v.getId()) {
			case R.id.tv_record:
				Intent weight = new Intent(context, WeightInputActivity.class);
				if(noops.getWeightVal() > 0) {
					// The weight screen receives the key "bind", not "isBind", set from whether
					// the fetched weight value is positive.
					weight.putExtra("bind", "1");
				} else {
					weight.putExtra("bind", "0");
				}
				weight.putExtra("back", context.getString(R.string.main_health_btn));
				((Activity)context).startActivityForResult(weight, 20);
				break;
			case R.id.tv_history:
				((Activity)context).startActivityForResult(new Intent(context, WeightHistoryActivity.class), 20);
				break;
			}
			break;
		case 5: // 运动
			switch (v.getId()) {
			case R.id.tv_record:
				Intent sport = new Intent(context, SportInputActivity.class);
				sport.putExtra("back", context.getString(R.string.main_health_btn));
				// Sport screens start with plain startActivity, so the host receives no result for
				// them.
				context.startActivity(sport);
				break;
			case R.id.tv_history:
				context.startActivity(new Intent(context,
						SportHistoryActivity.class));
				break;
			}
			break;
		case 6: // 白蛋白
			switch (v.getId()) {
			case R.id.tv_record:
				Intent albumen = new Intent(context, AlbumenInputActivity.class);
				albumen.putExtra("back", context.getString(R.string.main_health_btn));
				((Activity)context).startActivityForResult(albumen, 20);
				break;
			case R.id.tv_history:
				((Activity)context).startActivityForResult(new Intent(context, AlbumenHistoryActivity.class), 20);
				break;
			}
			break;
		}
		
		// Dismiss runs after every click, including the ll_bg background and ids the current type
		// ignores, so tapping the backdrop closes the menu.
		dismiss();
	}

	public void show(View v, int height, int sum) {
		this.sum = sum;
		// The parameter hides the field: with an anchor offset of 120 on a 1920-pixel screen, the
		// offset becomes 122, the popup height 1798, and it is placed 122 pixels from the top at
		// the right edge.
		height = height + 2;
		this.setHeight(this.height - height);
		showAtLocation(v, Gravity.TOP | Gravity.RIGHT, 0, height);
	}

	public void show(View v, int height) {
		// Same placement as the three-argument overload, but sum keeps whatever an earlier call
		// stored, 0 at first.
		height = height + 2;
		this.setHeight(this.height - height);
		showAtLocation(v, Gravity.TOP | Gravity.RIGHT, 0, height);
	}

}
