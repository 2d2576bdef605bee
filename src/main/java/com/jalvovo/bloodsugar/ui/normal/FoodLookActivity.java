/*
 * Shows one diet rule result for the user, time and type passed in the intent. onCreate sets up
 * the shared views through the base class, starts the loading animation and submits a
 * NormalDietRuleTask that reports back through the handler. The handler stops the animation and
 * fills the value, state and five range labels from the DietRule. It then reveals the pair of
 * marker images whose level title equals the returned flag key, or shows an alert for any other
 * message.
 */
package com.jalvovo.bloodsugar.ui.normal;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.rpc.dto.DietRule;
import com.jalvovo.bloodsugar.ui.normal.asynctask.NormalDietRuleTask;
import com.jalvovo.bloodsugar.view.dialog.Alert;

public class FoodLookActivity extends LookBaseActivity {

	private TextView kcal1;
	private TextView kcal2;
	private TextView kcal3;
	private TextView kcal4;
	private TextView kcal5;
	/**
	 * Markers for levels 4 and 5 exist only in this layout; levels 1 to 3 come from
	 * LookBaseActivity.
	 */
	private ImageView pressure_sbp_img4;
	private ImageView pressure_dbp_img4;
	private ImageView pressure_sbp_img5;
	private ImageView pressure_dbp_img5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.food_look_layout);
		// Must follow setContentView, because init looks up the base-class views in this layout.
		init(R.string.food_look_titile);
		
		pressure_sbp_img4 = (ImageView) findViewById(R.id.pressure_sbp_img4);
		pressure_sbp_img5 = (ImageView) findViewById(R.id.pressure_sbp_img5);
		pressure_dbp_img4 = (ImageView) findViewById(R.id.pressure_dbp_img4);
		pressure_dbp_img5 = (ImageView) findViewById(R.id.pressure_dbp_img5);
		kcal1 = (TextView) findViewById(R.id.pressure_dbp_kcal1);
		kcal2 = (TextView) findViewById(R.id.pressure_dbp_kcal2);
		kcal3 = (TextView) findViewById(R.id.pressure_dbp_kcal3);
		kcal4 = (TextView) findViewById(R.id.pressure_dbp_kcal4);
		kcal5 = (TextView) findViewById(R.id.pressure_dbp_kcal5);
		String time = getIntent().getStringExtra("time");
		String type = getIntent().getStringExtra("type");
		String userId = getIntent().getStringExtra("userId");
		tvTime.setText(getIntent().getStringExtra("time"));
		initAnimation();
		getTaskManager().submit(new NormalDietRuleTask(handler), userId,time,type);
	}

	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			stopAnimation();
			// A what of 1 carries a DietRule in obj; any other value carries an object whose text
			// is shown in an alert.
			if (msg.what == 1) {
				DietRule dto = (DietRule) msg.obj;
				tvDataTitle.setText(dto.getContTest());
				setData(dto.getFlagValue(),"kcal");
				tvDataState.setText(dto.getFlagKey());
				// The labels run from highest to lowest: kcal1 shows values above flag value 5,
				// kcal5 shows values below flag value 1, and the middle three show values 4 to 2
				// as returned.
				kcal1.setText(">" + dto.getFlagValue5());
				kcal2.setText(dto.getFlagValue4());
				kcal3.setText(dto.getFlagValue3());
				kcal4.setText(dto.getFlagValue2());
				kcal5.setText("<" + dto.getFlagValue1());
				// Only the first title equal to the flag key reveals its markers; if none matches,
				// every marker keeps its layout visibility.
				if (dto.getFlagKey().equals(
						FoodLookActivity.this.getString(R.string.food_look_5_title))) {
					pressure_sbp_img5.setVisibility(View.VISIBLE);
					pressure_dbp_img5.setVisibility(View.VISIBLE);

				} else if (dto.getFlagKey().equals(
						FoodLookActivity.this.getString(R.string.food_look_4_title))) {
					pressure_sbp_img4.setVisibility(View.VISIBLE);
					pressure_dbp_img4.setVisibility(View.VISIBLE);
				} else if (dto.getFlagKey().equals(
						FoodLookActivity.this.getString(R.string.food_look_3_title))) {
					pressure_sbp_img3.setVisibility(View.VISIBLE);
					pressure_dbp_img3.setVisibility(View.VISIBLE);
				} else if (dto.getFlagKey().equals(
						FoodLookActivity.this.getString(R.string.food_look_2_title))) {
					pressure_sbp_img2.setVisibility(View.VISIBLE);
					pressure_dbp_img2.setVisibility(View.VISIBLE);
				} else if (dto.getFlagKey().equals(
						FoodLookActivity.this.getString(R.string.food_look_1_title))) {
					pressure_sbp_img1.setVisibility(View.VISIBLE);
					pressure_dbp_img1.setVisibility(View.VISIBLE);
				}
			} else {
				Alert.show(FoodLookActivity.this, msg.obj.toString());
			}
			// Returning false lets the Handler's own handleMessage run after this callback as
			// well.
			return false;
		}

	});
}
