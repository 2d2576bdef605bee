/*
 * Shows one blood sugar reading from the launching Intent and compares it with the user's target
 * ranges fetched by IdealSugerTask. initView runs before the task is submitted, so type and data
 * are set before the reply reaches the handler. The handler fills the high, normal and low
 * reference texts from the range set the type selects. When no state came in the Intent, it also
 * derives one from the value. initState turns a state string into the status text and the matching
 * pair of marker images.
 */
package com.jalvovo.bloodsugar.ui.normal;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.rpc.dto.SugerIdealDto;
import com.jalvovo.bloodsugar.ui.input.suger.asynctask.IdealSugerTask;
import com.jalvovo.bloodsugar.utils.StringUtils;
import com.jalvovo.bloodsugar.view.dialog.Alert;

/**
 * 功能说明:血糖查看
 */
public class SugerLookActivity extends LookBaseActivity {
	private TextView pressure_dbp_text_3;

	private TextView pressure_dbp_text_2;

	private TextView pressure_dbp_text_1;

	/**
	 * State passed in by the caller; when empty, the handler computes it.
	 */
	private String state;
	/**
	 * Reading value, parsed only when no state was passed, since it is then needed for
	 * classification.
	 */
	private double data;

	private String type;

	String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.suger_look_layout);
		init(R.string.suger_look_titile);
		initView();
		// The userId extra is both the task argument and the check for whether the fetched ranges
		// belong to the configured user.
		userId = getIntent().getStringExtra("userId");
		initAnimation();
		// The reply arrives through handler. A message whose what is 1 carries a SugerIdealDto;
		// any other what carries an error text shown in an Alert.
		getTaskManager().submit(new IdealSugerTask(handler), userId);
	}
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			stopAnimation();
			if (msg.what == 1) {
				SugerIdealDto sugerIdealDto = (SugerIdealDto) msg.obj;
				
				// Ranges are cached in the configuration only when the viewed user is the
				// configured user, so viewing another user's record leaves the cache as it was.
				if (userId.equals(getConfigure().getUserId())) {
					getConfigure().setSugerIdeal(sugerIdealDto);
				}
				
				// Types 1, 3 and 5 use the before limits, 2, 4 and 6 the after limits, and 0 the
				// sleep limits. Type 7 and any other type leave the texts unchanged.
				if (type.equals("1") || type.equals("3")
						|| type.equals("5")) {
					pressure_dbp_text_1.setText(">"
							+ sugerIdealDto.getBeforehight() + "mmol/l");
					pressure_dbp_text_2
							.setText(sugerIdealDto.getBeforelow()
									+ "-"
									+ sugerIdealDto.getBeforehight()
									+ "mmol/l");
					pressure_dbp_text_3.setText("<"
							+ sugerIdealDto.getBeforelow() + "mmol/l");
				} else if (type.equals("2") || type.equals("4")
						|| type.equals("6")) {
					pressure_dbp_text_1.setText(">"
							+ sugerIdealDto.getAfterhight() + "mmol/l");
					pressure_dbp_text_2
							.setText(sugerIdealDto.getAfterlow()
									+ "-"
									+ sugerIdealDto.getAfterhight()
									+ "mmol/l");
					pressure_dbp_text_3.setText("<"
							+ sugerIdealDto.getAfterlow() + "mmol/l");
				} else if (type.equals("0")) {
					pressure_dbp_text_1.setText(">"
							+ sugerIdealDto.getSleephight() + "mmol/l");
					pressure_dbp_text_2
							.setText(sugerIdealDto.getSleeplow()
									+ "-"
									+ sugerIdealDto.getSleephight()
									+ "mmol/l");
					pressure_dbp_text_3.setText("<"
							+ sugerIdealDto.getSleeplow() + "mmol/l");
				}
				// Example: with before limits 4.4 and 7.0, a value of 8.2 gives suger_look_1_title
				// and 3.9 gives suger_look_3_title. A value of 7.0 gives title 2, because both
				// bounds count as in range.
				if (StringUtils.isEmpty(state)) {
					String tempState = "";
					if (type.equals("1") || type.equals("3")
							|| type.equals("5")) {
						if (data > Double.parseDouble(sugerIdealDto
								.getBeforehight())) {
							tempState = getString(R.string.suger_look_1_title);
						} else if (data < Double.parseDouble(sugerIdealDto
								.getBeforelow())) {
							tempState = getString(R.string.suger_look_3_title);
						} else {
							tempState = getString(R.string.suger_look_2_title);
						}
					} else if (type.equals("2") || type.equals("4")
							|| type.equals("6")) {
						if (data > Double.parseDouble(sugerIdealDto
								.getAfterhight())) {
							tempState = getString(R.string.suger_look_1_title);
						} else if (data < Double.parseDouble(sugerIdealDto
								.getAfterlow())) {
							tempState = getString(R.string.suger_look_3_title);
						} else {
							tempState = getString(R.string.suger_look_2_title);
						}
					} else if (type.equals("0")) {
						if (data > Double.parseDouble(sugerIdealDto
								.getSleephight())) {
							tempState = getString(R.string.suger_look_1_title);
						} else if (data < Double.parseDouble(sugerIdealDto
								.getSleeplow())) {
							tempState = getString(R.string.suger_look_3_title);
						} else {
							tempState = getString(R.string.suger_look_2_title);
						}
					}
					// For a type outside the three groups, tempState stays empty and matches no
					// title, so no marker becomes visible.
					initState(tempState);
				}

			} else {
				Alert.show(SugerLookActivity.this, msg.obj.toString());
			}
			return false;
		}

	});
	private void initView() {
		pressure_dbp_text_1 = (TextView) findViewById(R.id.pressure_dbp_text_1);
		pressure_dbp_text_2 = (TextView) findViewById(R.id.pressure_dbp_text_2);
		pressure_dbp_text_3 = (TextView) findViewById(R.id.pressure_dbp_text_3);
		state = getIntent().getStringExtra("state");
		tvTime.setText(getIntent().getStringExtra("time"));
		type = getIntent().getStringExtra("type");
		tvDataTitle.setText(getSugerType(type)
				+ getString(R.string.main_mine_adapter_suger));
		setData(StringUtils.subZeroAndDot(getIntent().getStringExtra("data")),
				"mmol/l");
		if (StringUtils.isNotEmpty(state)) {
			initState(state);
		} else {

			data = Double.parseDouble(getIntent().getStringExtra("data"));
		}

	}

	/**
	 * Title 1 shows the first marker pair, 2 the second and 3 the third; a state matching none
	 * only sets the text.
	 */
	private void initState(String state) {
		tvDataState.setText(StringUtils.subZeroAndDot(state));
		if (state.equals(this.getString(R.string.suger_look_3_title))) {
			pressure_sbp_img3.setVisibility(View.VISIBLE);
			pressure_dbp_img3.setVisibility(View.VISIBLE);
		} else if (state.equals(this.getString(R.string.suger_look_2_title))) {
			pressure_sbp_img2.setVisibility(View.VISIBLE);
			pressure_dbp_img2.setVisibility(View.VISIBLE);
		} else if (state.equals(this.getString(R.string.suger_look_1_title))) {
			pressure_sbp_img1.setVisibility(View.VISIBLE);
			pressure_dbp_img1.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Maps type codes 0 to 7 to their names; null, empty or any other code yields an empty string.
	 */
	private String getSugerType(String type) {
		if (StringUtils.isEmpty(type)) {
			return "";
		} else if (type.equals("0")) {
			return getString(R.string.normal_fragment_suger_0);
		} else if (type.equals("1")) {
			return getString(R.string.normal_fragment_suger_1);
		} else if (type.equals("2")) {
			return getString(R.string.normal_fragment_suger_2);
		} else if (type.equals("3")) {
			return getString(R.string.normal_fragment_suger_3);
		} else if (type.equals("4")) {
			return getString(R.string.normal_fragment_suger_4);
		} else if (type.equals("5")) {
			return getString(R.string.normal_fragment_suger_5);
		} else if (type.equals("6")) {
			return getString(R.string.normal_fragment_suger_6);
		} else if (type.equals("7")) {
			return getString(R.string.normal_fragment_suger_7);
		} else {
			return "";
		}
	}

}
