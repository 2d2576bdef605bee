/*
 * Shows a card for a reminder that has fired, built from the "time" and "typeId" extras. getTypes
 * turns typeId into a position shared by types, imgs and classes, and that position picks the
 * icon, the label and the input screen to open. Position 2 labels the card with the drug stored
 * for that time. The test button opens the matching screen and closes the card, or only closes it
 * when typeId is 8.
 */
package com.jalvovo.bloodsugar.ui.alarms203.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.alarms203.database.DBHelp;
import com.jalvovo.bloodsugar.ui.alarms203.database.SQLutil;
import com.jalvovo.bloodsugar.ui.alarms203.dto.Drug203Dto;
import com.jalvovo.bloodsugar.ui.input.albumen.activity.AlbumenInputActivity;
import com.jalvovo.bloodsugar.ui.input.drug.activity.DrugInputActivity;
import com.jalvovo.bloodsugar.ui.input.other.activity.OtherInputActivity;
import com.jalvovo.bloodsugar.ui.input.pressuer.activity.PressuerInputActivity;
import com.jalvovo.bloodsugar.ui.input.sleep.activity.SleepInputActivity;
import com.jalvovo.bloodsugar.ui.input.sport.activity.SportInputActivity;
import com.jalvovo.bloodsugar.ui.input.suger.activity.SugerInputActivity;
import com.jalvovo.bloodsugar.ui.input.urine.activity.HealthConnOrGetNewActivity;
import com.jalvovo.bloodsugar.ui.input.weight.activity.WeightInputActivity;
import com.jalvovo.bloodsugar.ui.main.MainActivity;

public class AlarmsCardShowActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView logo;
	private TextView text;
	private TextView test;

	private TextView tvTime;
	private String time;

	private int typeId;
	private int typeIndex;
	private int[] imgs = { R.drawable.xuetang, R.drawable.xueya,
			R.drawable.yongyao, R.drawable.shuimian, R.drawable.niaojian,
			R.drawable.xueyang, R.drawable.tizhong,
			R.drawable.tanghuaxuehongdanbai, R.drawable.yundong,
			R.drawable.tiwen1 };
	/**
	 * Parallel to imgs and classes. For example, typeId 17 sits at position 2, which gives
	 * yongyao, DrugInputActivity and the drug lookup below.
	 */
	private static final int[] types = { 15, 16, 17, 18, 19, 38, 39, 40, 41, 42 };
	private Class[] classes = { SugerInputActivity.class,
			PressuerInputActivity.class, DrugInputActivity.class,
			SleepInputActivity.class,HealthConnOrGetNewActivity.class, MainActivity.class,
			WeightInputActivity.class, AlbumenInputActivity.class,
			SportInputActivity.class, OtherInputActivity.class };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarm_alert_card_show_layout);
		initView();
	}

	private void initView() {
		// Both extras are required, and time must read "hour:minute" because the drug branch
		// splits and parses it.
		time = getIntent().getSerializableExtra("time").toString();
		typeId = Integer.parseInt(getIntent().getSerializableExtra("typeId")
				.toString());
		typeIndex = getTypes(typeId);
		findViewById(R.id.cha).setOnClickListener(this);
		findViewById(R.id.snooze).setOnClickListener(this);
		test = (TextView) findViewById(R.id.test);
		text = (TextView) findViewById(R.id.text);
		logo = (ImageView) findViewById(R.id.log);
		tvTime = (TextView) findViewById(R.id.time);
		test.setOnClickListener(this);

		logo.setImageResource(imgs[typeIndex]);
		tvTime.setText(time);

		if (typeIndex != 2) {
			// Other types take their label from SQLutil.ALERT_TYPE_DATA at the same position.
			text.setText(SQLutil.ALERT_TYPE_DATA[typeIndex]);
			test.setText("\u6d4b\u91cf");
		} else {
			DBHelp dbHelp = new DBHelp(this);
			String[] split = time.split(":");
			// The result is used without a null check, so a drug must be stored for exactly this
			// hour and minute.
			Drug203Dto drugByTime = dbHelp.getDrugByTime(
					Integer.parseInt(split[0].trim()),
					Integer.parseInt(split[1].trim()));
			text.setText(drugByTime.getName() + " (" + drugByTime.getQuantity()
					+ drugByTime.getUnit() + ")");
			test.setText("\u670d\u7528");
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cha:
			finish();
			break;
		case R.id.test:
			if (typeId != 8) {
				Intent intent = new Intent();
				// The opened screen receives fixed extra values, and this card closes right after
				// starting it.
				intent.setClass(AlarmsCardShowActivity.this,
						classes[typeIndex]);
				intent.putExtra("isBind", 1);
				intent.putExtra("bind", 1);
				intent.putExtra("type", 1);
				intent.putExtra("back",
						"\u8fd4\u56de");
				startActivity(intent);
				finish();
			} else {
				finish();
			}

			break;
		case R.id.snooze:
			finish();
			break;
		}
	}

	/**
	 * Scans types for the given id and returns the last matching position, or 0, the first entry,
	 * when nothing matches. For example, 39 gives 6, which selects tizhong and
	 * WeightInputActivity.
	 */
	private int getTypes(int type) {
		int is = 0;
		for (int i = 0; i < types.length; i++) {
			if (type == types[i]) {
				is = i;
			}
		}
		return is;
	}

}
