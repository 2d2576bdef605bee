/*
 * Shows one "other" record from intent extras in three sections (body temperature, constipation
 * and period), hiding each section whose value is absent. The temperature section uses the shared
 * data views of LookBaseActivity and lights one marker pair by matching the state text against
 * string resources. The constipation section also submits ConstipationTask with the user id and
 * the record's day, and handler fills the day count from the task's reply. The period section
 * formats start and end as MM.dd.
 */
package com.jalvovo.bloodsugar.ui.normal;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.normal.asynctask.ConstipationTask;
import com.jalvovo.bloodsugar.utils.AbDateUtil;
import com.jalvovo.bloodsugar.utils.StringUtils;

/**
 * 功能说明:其他查看（体温、便秘、生理期）
 *
 * Extras (String): state (体温状态，normal_other_tem_*), value1 (体温 ℃), value2 (便秘 "0"/"1"), flag,
 * startTime (记录时间 / 生理期开始), endTime (生理期结束), userId。
 * 体温按状态点亮偏高 / 正常 / 偏低三档之一；便秘另查近期便秘天数。
 */
public class OtherLookActivity extends LookBaseActivity {

	private TextView tvBm, tvBmDays, tvSlq;
	private View llTw, llBm, llSlq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.other_look_layout);
		init(R.string.other_look_titile);
		initView();
	}

	private void initView() {
		llTw = findViewById(R.id.ll_other_look_tw);
		llBm = findViewById(R.id.ll_other_look_bm);
		llSlq = findViewById(R.id.ll_other_look_slq);
		tvBm = (TextView) findViewById(R.id.pressure_look_high_bm);
		tvBmDays = (TextView) findViewById(R.id.pressuer_look_title_bm);
		tvSlq = (TextView) findViewById(R.id.pressure_look_high_slq);

		String state = getIntent().getStringExtra("state");
		String value1 = getIntent().getStringExtra("value1");
		String value2 = getIntent().getStringExtra("value2");
		String startTime = getIntent().getStringExtra("startTime");
		String endTime = getIntent().getStringExtra("endTime");
		String userId = getIntent().getStringExtra("userId");
		// When the caller passes no user id, the configured user is used for the constipation
		// query.
		if (StringUtils.isEmpty(userId)) {
			userId = getConfigure().getUserId();
		}

		String time = AbDateUtil.getStringByFormat(startTime, AbDateUtil.dateFormatYMDHM);
		// An unparsable start time shows as empty text rather than null.
		tvTime.setText(time == null ? "" : time);

		// 体温
		tvDataTitle.setText(getString(R.string.other_look_tw));
		if (isValue(value1)) {
			setData(StringUtils.subZeroAndDot(value1), "\u2103");
			tvDataState.setText(state == null ? "" : state);
			initState(state);
		} else {
			llTw.setVisibility(View.GONE);
		}

		// 便秘
		if ("1".equals(value2) || "0".equals(value2)) {
			tvBm.setText(getString("1".equals(value2) ? R.string.other_look_bian_mi_data_ok
					: R.string.other_look_bian_mi_data_no) + getString(R.string.other_look_bm));
			String day = AbDateUtil.getStringByFormat(startTime, AbDateUtil.dateFormatYMD);
			// If the start time cannot be parsed, no query is sent and the day count keeps the
			// layout's text.
			if (day != null) {
				getTaskManager().submit(new ConstipationTask(handler), userId, day);
			}
		} else {
			llBm.setVisibility(View.GONE);
		}

		// 生理期
		if (isValue(endTime)) {
			String start = AbDateUtil.getStringByFormat(startTime, "MM.dd");
			String end = AbDateUtil.getStringByFormat(endTime, "MM.dd");
			tvSlq.setText((start == null ? "" : start) + "-" + (end == null ? endTime : end));
		} else {
			llSlq.setVisibility(View.GONE);
		}
	}

	private boolean isValue(String s) {
		// Treats the literal text "null" like an empty value.
		return StringUtils.isNotEmpty(s) && !"null".equals(s);
	}

	/**
	 * 1..4 偏高、5 正常、6..8 偏低；其他文字不点亮标记。
	 */
	private void initState(String state) {
		// Without a state no marker lights; a state text outside the three groups also lights
		// none.
		if (state == null) {
			return;
		}
		if (state.equals(getString(R.string.normal_other_tem_1)) || state.equals(getString(R.string.normal_other_tem_2))
				|| state.equals(getString(R.string.normal_other_tem_3)) || state.equals(getString(R.string.normal_other_tem_4))) {
			pressure_sbp_img1.setVisibility(View.VISIBLE);
			pressure_dbp_img1.setVisibility(View.VISIBLE);
		} else if (state.equals(getString(R.string.normal_other_tem_5))
				|| state.equals(getString(R.string.normal_other_tem_5_nor))) {
			pressure_sbp_img2.setVisibility(View.VISIBLE);
			pressure_dbp_img2.setVisibility(View.VISIBLE);
		} else if (state.equals(getString(R.string.normal_other_tem_6)) || state.equals(getString(R.string.normal_other_tem_7))
				|| state.equals(getString(R.string.normal_other_tem_8))) {
			pressure_sbp_img3.setVisibility(View.VISIBLE);
			pressure_dbp_img3.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 近期便秘天数；查询失败时不显示。
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Only message 1 with a non-null object updates the text; its toString fills the
			// format argument. Returning false passes the message on to this Handler's own
			// handleMessage, which is not overridden here.
			if (msg.what == 1 && msg.obj != null) {
				tvBmDays.setText(getString(R.string.other_look_bm_days, msg.obj.toString()));
			}
			return false;
		}
	});
}
