/*
 * Lets the user edit three meal times that arrive as the intent extras "morning", "center" and
 * "night". Tapping a label opens a HoursDayPopup, and its callback writes the picked time back
 * into both the field and the label. Confirm returns all three values with result code 5; back
 * closes without setting a result.
 */
package com.jalvovo.bloodsugar.ui.myinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.myinfo.popup.HoursDayPopup;
import com.jalvovo.bloodsugar.ui.myinfo.popup.MyInfoBasePopup;
import com.jalvovo.bloodsugar.utils.StringUtils;

/**
 * 设置饮食时间
 * 
 */
public class UserInfoEatSelActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView tvMorning;
	private TextView tvCenter;
	private TextView tvNight;
	private String morning, center, night;

	private View parent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_info_food_eat_popup);
		((TextView) findViewById(R.id.mTitle))
				.setText(getString(R.string.my_info_food_eat));
		findViewById(R.id.btnBack).setOnClickListener(this);
		parent = findViewById(R.id.full_main);
		findViewById(R.id.btn_ok).setOnClickListener(this);
		tvCenter = (TextView) findViewById(R.id.tv_center);
		tvMorning = (TextView) findViewById(R.id.tv_morning);
		tvNight = (TextView) findViewById(R.id.tv_night);
		tvCenter.setOnClickListener(this);
		tvMorning.setOnClickListener(this);
		tvNight.setOnClickListener(this);

		// A missing extra leaves the field null, so the label starts blank and the click handler
		// falls back to a default time.
		morning = getIntent().getStringExtra("morning");
		center = getIntent().getStringExtra("center");
		night = getIntent().getStringExtra("night");

		tvCenter.setText(center);
		tvMorning.setText(morning);
		tvNight.setText(night);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			Intent intent = new Intent();
			intent.putExtra("morning", morning);
			intent.putExtra("center", center);
			intent.putExtra("night", night);
			// Result code 5 is not RESULT_OK (-1), so whoever reads this result has to test for 5
			// to get the extras.
			setResult(5, intent);
			finish();
			break;
		case R.id.btnBack:
			finish();
			break;
		case R.id.tv_morning:
			// When the stored time is empty, the picker opens at a fixed default: 06:30 here, and
			// 11:30 and 18:30 for the other two.
			if (StringUtils.isNotEmpty(morning))
				show(1, morning);
			else
				show(1, "06:30");
			break;
		case R.id.tv_center:
			if (StringUtils.isNotEmpty(center))
				show(2, center);
			else
				show(2, "11:30");
			break;
		case R.id.tv_night:
			if (StringUtils.isNotEmpty(night))
				show(3, night);
			else
				show(3, "18:30");
			break;
		}
	}

	/**
	 * type is 1, 2 or 3 and selects both the popup title and which field the callback updates;
	 * flag and arg1 are ignored. For any other type the popup shows with no title change and
	 * picking does nothing.
	 */
	private void show(final int type, String time) {
		HoursDayPopup day = new HoursDayPopup(this, new MyInfoBasePopup.Change() {

			@Override
			public void change(int flag, String obj, int arg1) {
				switch (type) {
				case 1:
					morning = obj;
					tvMorning.setText(morning);
					break;
				case 2:
					center = obj;
					tvCenter.setText(center);
					break;
				case 3:
					night = obj;
					tvNight.setText(night);
					break;
				}
			}
		}, time);
		switch (type) {
		case 1:
			day.setTitle(getString(R.string.my_info_food_eat_date_1));
			break;
		case 2:
			day.setTitle(getString(R.string.my_info_food_eat_date_2));
			break;
		case 3:
			day.setTitle(getString(R.string.my_info_food_eat_date_3));
			break;
		}
		day.show(parent);

	}
}
