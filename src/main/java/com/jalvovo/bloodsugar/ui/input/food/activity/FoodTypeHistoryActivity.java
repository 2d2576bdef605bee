/*
 * Lists past food records for one meal type and date passed in the intent, loading them through
 * FoodTypeHistoryTask into a pull-down list. Pull-to-refresh, load-more and the first call all run
 * the same load, which sends the same time and type each time.
 */
package com.jalvovo.bloodsugar.ui.input.food.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.rpc.dto.FoodHistoryDto;
import com.jalvovo.bloodsugar.ui.input.food.adapter.FoodHistoryAdapter;
import com.jalvovo.bloodsugar.ui.input.food.asynctask.FoodTypeHistoryTask;
import com.jalvovo.bloodsugar.view.dialog.Alert;
import com.jalvovo.bloodsugar.view.pulldown.PullDownView;
import com.jalvovo.bloodsugar.view.pulldown.PullDownView.OnPullDownListener;

import java.util.List;

public class FoodTypeHistoryActivity extends FoodBaseActivity implements
		OnClickListener {
	private int type;

	private FoodHistoryAdapter adapter;
	private ListView listView;
	private TextView tvHint;
	private PullDownView pullDownView;
	private String time;

	public FoodTypeHistoryActivity() {
		super(R.layout.food_type_history_activity);
	}

	@Override
	public void initView() {
		// Type 1, 2 or 3 sets the title; any other value leaves it unchanged.
		type = getIntent().getExtras().getInt("type");
		time = getIntent().getStringExtra("time");
		findViewById(R.id.btnBack).setOnClickListener(this);
		switch (type) {
		case 1:
			mTitle.setText(getString(R.string.food_history_morning));
			break;
		case 2:
			mTitle.setText(getString(R.string.food_history_center));
			break;
		case 3:
			mTitle.setText(getString(R.string.food_history_night));
			break;
		}

		adapter = new FoodHistoryAdapter(this);
		pullDownView = (PullDownView) findViewById(R.id.list);
		pullDownView.setOnPullDownListener(listener);
		listView = pullDownView.getListView();
		listView.setAdapter(adapter);
		listView.setVerticalScrollBarEnabled(false);
		pullDownView.enableAutoFetchMore(true, 2);
		pullDownView.setShowHeader();
		pullDownView.setHideFooter();

		tvHint = (TextView) findViewById(R.id.tv_list_hint);
		initAnimation();
		load();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		}
	}

	private OnPullDownListener listener = new OnPullDownListener() {
		@Override
		public void onRefresh() {
			load();
		}

		@Override
		public void onMore() {
			load();
		}
	};

	private void load() {
		getTaskManager().submit(
				new FoodTypeHistoryTask(new Handler(new Handler.Callback() {
					@SuppressWarnings("unchecked")
					@Override
					public boolean handleMessage(Message msg) {
						// Both the refresh and the load-more states are closed on every reply,
						// success or not, so neither gesture is left waiting.
						stopAnimation();
						pullDownView.RefreshComplete();
						pullDownView.notifyDidMore();
						if (msg.what == 1) {
							List<FoodHistoryDto> dtos = (List<FoodHistoryDto>) msg.obj;
							// Success hands the rows to changeData with 1; failure shows msg.obj
							// and leaves the adapter untouched.
							adapter.changeData(dtos, 1);
						} else {
							Alert.show(FoodTypeHistoryActivity.this, msg.obj
									.toString());
						}
						// The empty hint follows the adapter count after every reply, including
						// failures.
						if (adapter.getCount() > 0) {
							tvHint.setVisibility(View.GONE);
						} else {
							tvHint.setVisibility(View.VISIBLE);
						}
						return false;
					}
				})), new String[] { time, type + "" });
	}
}
