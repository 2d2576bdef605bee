/*
 * Lists health-card settings. onCreate wires the adapter and calls ActivitiesManager's
 * setIntentHealthCard(true). load then shows the animation and submits HealthCarSettingTask, whose
 * Handler stops the animation and passes the list to the adapter on a what == 1 message.
 */
package com.jalvovo.bloodsugar.ui.setting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.db.entity.HealthCarSettingEntity;
import com.jalvovo.bloodsugar.manager.ActivitiesManager;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.setting.adapter.HealthCarSettingAdapter;
import com.jalvovo.bloodsugar.ui.setting.asynctask.HealthCarSettingTask;

import java.util.List;

public class HealthSettingActivity extends BaseActivity implements View.OnClickListener {

	private HealthCarSettingAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.health_setting_layout);
		findViewById(R.id.btnBack).setOnClickListener(this);
		((TextView) findViewById(R.id.mTitle)).setText(getString(R.string.main_more_health));
		ListView list = (ListView) findViewById(R.id.list);
		adapter = new HealthCarSettingAdapter(this);
		list.setAdapter(adapter);
		ActivitiesManager.getInstance().setIntentHealthCard(true);
		// The animation is prepared here without running, so that load can start it itself.
		initAnimationNotStart();
		load();
	}

	private void load() {
		startAnimation();
		Handler handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message message) {
				stopAnimation();
				// Any other message only stops the animation and leaves the adapter's current data
				// in place; obj is cast without a check, so the task must send a List of
				// HealthCarSettingEntity.
				if (message.what == 1) {
					List<HealthCarSettingEntity> list = (List<HealthCarSettingEntity>) message.obj;
					adapter.changeData(list);
				}
				return false;
			}
		});
		getTaskManager().submit(new HealthCarSettingTask(handler));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnBack:
			finish();
			break;
		}
	}
}
