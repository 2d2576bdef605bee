/*
 * Menu screen for chronic-disease case assessment. On creation it submits a SelectURL task through
 * TaskManager and keeps the QuestionLinkDto the task reports back. Each of the four menu entries
 * then opens ChronicDetailActivity with that dto and a type code from 1 to 4.
 */
package com.jalvovo.bloodsugar.ui.html.chronicdisease;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.TaskManager;
import com.jalvovo.bloodsugar.rpc.dto.QuestionLinkDto;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.html.chronicdisease.asynctask.SelectURL;
import com.jalvovo.bloodsugar.view.dialog.Alert;

/**
 * 慢病个案评估
 * 
 */
public class ChronicDiseaseActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Filled only when handler2 receives a success message; a tap before that passes null as the
	 * "dto" extra.
	 */
	QuestionLinkDto dto;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chronicdisease_layout);

		initAnimation();
		initURl();
		init();
	}

	private void init() {
		((TextView) findViewById(R.id.mTitle)).setText("慢病个案评估");
		findViewById(R.id.chronic_diabetes_tv).setOnClickListener(this);
		findViewById(R.id.chronic_pressuer_tv).setOnClickListener(this);
		findViewById(R.id.chronic_everyday_tv).setOnClickListener(this);
		findViewById(R.id.chronic_history_tv).setOnClickListener(this);
		findViewById(R.id.btnBack).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.chronic_diabetes_tv:
			intentActivity(1);
			break;
		case R.id.chronic_pressuer_tv:
			intentActivity(2);
			break;
		case R.id.chronic_everyday_tv:
			intentActivity(3);
			break;
		case R.id.chronic_history_tv:
			intentActivity(4);
			break;
		case R.id.btnBack:
			finish();
			break;
		default:
			break;
		}
	}

	private void intentActivity(int type) {
		Intent intent = new Intent(this, ChronicDetailActivity.class);
		intent.putExtra("dto", dto);
		intent.putExtra("type", type);
		startActivity(intent);
	}

	private void initURl() {
		// handler2 is a field initialised when the activity is constructed, so it already exists
		// when onCreate reaches this call.
		GuiceContainer.get(TaskManager.class).submit(new SelectURL(handler2), new QuestionLinkDto[0]);
	}

	private Handler handler2 = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			stopAnimation();
			// what 1 is the success case, with the dto in obj. Any other value is treated as
			// failure, and obj's text is shown as an alert. The animation stops either way.
			if (msg.what == 1) {
				dto = (QuestionLinkDto) msg.obj;
			} else {
				Alert.show(ChronicDiseaseActivity.this, msg.obj.toString());
			}
			return false;
		}
	});
}
