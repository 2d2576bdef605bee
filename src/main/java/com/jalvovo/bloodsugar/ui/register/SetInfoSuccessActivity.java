/*
 * Loads the current user's control targets once, in onCreate, through SetInfoSuccessTask, and
 * fills eight text views when the reply arrives. show, range and value replace missing values with
 * a placeholder string. The back and submit buttons both just close the page.
 */
package com.jalvovo.bloodsugar.ui.register;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.rpc.dto.SugerIdealDto;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.register.asynctask.SetInfoSuccessTask;
import com.jalvovo.bloodsugar.utils.StringUtils;
import com.jalvovo.bloodsugar.view.dialog.Alert;

/**
 * 个人控制目标：按当前用户的资料由服务器算出的血糖控制范围（餐前、餐后、睡前）、
 * 糖化血红蛋白、尿检（pH、比重）及睡眠、运动目标。没有附加参数。
 */
public class SetInfoSuccessActivity extends BaseActivity implements View.OnClickListener {

	private TextView tvBefore, tvAfter, tvSleepSuger, tvHba1c, tvPh, tvSg, tvShuimian, tvYundong;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_info_success_layout);
		((TextView) findViewById(R.id.mTitle)).setText(getString(R.string.set_info_success_page_title));
		findViewById(R.id.btnBack).setOnClickListener(this);
		findViewById(R.id.btn_submit).setOnClickListener(this);
		tvBefore = (TextView) findViewById(R.id.tv_ideal_before);
		tvAfter = (TextView) findViewById(R.id.tv_ideal_after);
		tvSleepSuger = (TextView) findViewById(R.id.tv_ideal_sleep);
		tvHba1c = (TextView) findViewById(R.id.tv_ideal_hba1c);
		tvPh = (TextView) findViewById(R.id.tv_ph);
		tvSg = (TextView) findViewById(R.id.tv_sg);
		tvShuimian = (TextView) findViewById(R.id.tv_ideal_shuimian);
		tvYundong = (TextView) findViewById(R.id.tv_ideal_yundong);
		initAnimation();
		// The user id from Configure is the only task parameter. The handler stops the loading
		// animation on either outcome.
		getTaskManager().submit(new SetInfoSuccessTask(handler), getConfigure().getUserId());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
		case R.id.btn_submit:
			finish();
			break;
		}
	}

	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			stopAnimation();
			if (msg.what == 1) {
				// A what of 1 means obj is a SugerIdealDto; any other what carries message text
				// instead.
				show((SugerIdealDto) msg.obj);
			} else {
				Alert.show(SetInfoSuccessActivity.this, msg.obj.toString());
			}
			return false;
		}
	});

	/** 把控制目标填入页面；没有的值显示“--”。 */
	private void show(SugerIdealDto dto) {
		tvBefore.setText(range(dto.getBeforelow(), dto.getBeforehight()));
		tvAfter.setText(range(dto.getAfterlow(), dto.getAfterhight()));
		tvSleepSuger.setText(range(dto.getSleeplow(), dto.getSleephight()));
		tvHba1c.setText(value(dto.getHba1c()));
		tvPh.setText(value(dto.getPh()));
		tvSg.setText(value(dto.getSg()));
		tvShuimian.setText(value(dto.getShuimian()));
		tvYundong.setText(value(dto.getYundong()));
	}

	private String range(String low, String high) {
		// A single placeholder is shown only when both ends are empty. If only one end is missing,
		// that end alone becomes the placeholder: low "4.4" with an empty high gives "4.4~"
		// followed by the placeholder.
		if (StringUtils.isEmpty(low) && StringUtils.isEmpty(high)) {
			return getString(R.string.set_info_success_none);
		}
		return value(low) + "~" + value(high);
	}

	private String value(String str) {
		// The literal text "null" counts as missing, just as null or empty text does.
		if (StringUtils.isEmpty(str) || "null".equals(str)) {
			return getString(R.string.set_info_success_none);
		}
		return str;
	}
}
