/*
 * Shows a paged list of health advice items, lets the user filter them by advice type, and lets
 * them submit reasons for an item. Every fetch goes through load(), which submits a
 * HealthAdviceTask with page, pageSize, time and type and handles the reply on a Handler. Changing
 * the filter in the popup, pull-to-refresh, onResume and a successful reason submission all reset
 * page to 1 before calling load(). The intent's time filter is used only until the first non-empty
 * first page arrives.
 */
package com.jalvovo.bloodsugar.ui.healthadvice;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.TaskManager;
import com.jalvovo.bloodsugar.rpc.dto.HealthAdviceDto;
import com.jalvovo.bloodsugar.rpc.dto.HealthReasonDto;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.healthadvice.adapter.HealthAdviceAdapter;
import com.jalvovo.bloodsugar.ui.healthadvice.asynctask.HealthAdviceTask;
import com.jalvovo.bloodsugar.ui.healthadvice.asynctask.HealthAdviceUpdateTask;
import com.jalvovo.bloodsugar.ui.healthadvice.asynctask.HealthResonTask;
import com.jalvovo.bloodsugar.ui.healthadvice.popup.HealthAdviceTypePopup;
import com.jalvovo.bloodsugar.view.dialog.Alert;
import com.jalvovo.bloodsugar.view.pulldown.XListViewNotHeard;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HealthAdviceActivity extends BaseActivity implements View.OnClickListener, XListViewNotHeard.IXListViewListener {
	private HealthAdviceAdapter adapter;
	private XListViewNotHeard pullDownView;
	/**
	 * The next page to request. It starts at 1 and advances only after a full page arrives, so
	 * onLoadMore asks for the following page.
	 */
	public int page = 1;
	/**
	 * A reply with at least this many rows counts as a full page and enables load-more.
	 */
	private int pageSize = 15;
	private String time;
	/**
	 * Stays null until the intent or the popup sets it; an empty string means all types.
	 */
	private String type;
	private TextView tv_list_hint;
	private HealthAdviceTypePopup popup;
	private View llTitle;
	int contentTop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.health_advice_layout);
		findViewById(R.id.btnBack).setOnClickListener(this);
		llTitle=findViewById(R.id.rl_title);
		popup = new HealthAdviceTypePopup(this, new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				// The popup sends what 0 for all types; any other value is used as the type id.
				if (msg.what == 0) {
					type = "";
				} else {
					type = String.valueOf(msg.what);
				}
				time = "";
				page = 1;
				startAnimation();
				// Empties the list before reloading, so rows from the old filter don't stay on
				// screen while the request runs.
				adapter.changeData(new ArrayList<HealthAdviceDto>(), page);
				adapter.notifyDataSetChanged();
				pullDownView.setPullLoadEnable(false);
				pullDownView.setPullRefreshEnable(true);
				load();
				return false;
			}
		}));
		((TextView) findViewById(R.id.mTitle)).setText(getString(R.string.health_advice_title));
		// May be null when the intent carries no time.
		time = getIntent().getStringExtra("time");
		// 0 means all advice types; a specific type is also reported to the server
		int adviceType = getIntent().getIntExtra("type", 0);
		if (adviceType != 0) {
			type = adviceType + "";
			getTaskManager().submit(new HealthAdviceUpdateTask(), new String[] { type });
		}

		TextView tvRests = ((TextView) findViewById(R.id.tvRests));
		tvRests.setVisibility(View.VISIBLE);
		tvRests.setText(getString(R.string.health_advice_sel));
		tvRests.setOnClickListener(this);
		initAnimationNotStart();
		initView();
	}

	/**
	 * Here position indexes the adapter item, and the map's keys are the selected reason ids. On
	 * success each of the item's reasons is marked 1 if its id is a key and 0 otherwise, then page
	 * 1 is reloaded.
	 */
	private void submitReason(final int position, final Map<String, String> map) {
		startAnimation();
		final HealthAdviceDto dto = adapter.getItem(position);
		Handler handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (msg.what == 1) {
					List<HealthReasonDto> dtos = adapter.getItem(position).getHeaReasonList();
					for (HealthReasonDto dto : dtos) {
						if (map.get(dto.getReasonId()) != null) {
							dto.setStatus(1);
						} else {
							dto.setStatus(0);
						}
					}
					page = 1;
					load();
				} else {
					stopAnimation();
					Alert.show(HealthAdviceActivity.this, msg.obj.toString());
				}
				return false;
			}
		});
		// Sent in this order: advice id, advice type, category, scope.
		GuiceContainer.get(TaskManager.class).submit(new HealthResonTask(map, handler),
				new String[] { dto.getHealthAdviceId(), dto.getAdviceType() + "", dto.getCategory(), dto.getScope() });
	}

	private void initView() {
		adapter = new HealthAdviceAdapter(this, new Handler(new Handler.Callback() {
			@SuppressWarnings("unchecked")
			@Override
			public boolean handleMessage(Message msg) {
				// The adapter posts the item position as what and the selected reasons as obj.
				final Map<String, String> map = (Map<String, String>) msg.obj;
				submitReason(msg.what, map);
				return false;
			}
		}));
		tv_list_hint = (TextView) findViewById(R.id.tv_list_hint);
		pullDownView = (XListViewNotHeard) findViewById(R.id.list);
		pullDownView.setPullLoadEnable(false);
		pullDownView.setPullRefreshEnable(true);
		pullDownView.setVerticalScrollBarEnabled(false);
		pullDownView.setXListViewListener(this);
		pullDownView.setAdapter(adapter);
		startAnimation();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate and on every return to the foreground, so the list is always
		// refetched from page 1.
		page = 1;
		load();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.tvRests:
			if (popup.isShowing()) {
				popup.dismiss();
			} else {
				// Places the popup below the title bar. For example, a 120px title bar with the
				// content top at 75px shows it 195px down.
				contentTop = getWindow().findViewById(android.R.id.content).getTop();
				popup.show(view, llTitle.getHeight()+contentTop);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		pullDownView.setPullLoadEnable(false);
		pullDownView.setPullRefreshEnable(true);
		page = 1;
		load();
	}

	@Override
	public void onLoadMore() {
		// Doesn't reset page, so it uses the value already advanced by the last full reply.
		load();
	}

	public void load() {
		Handler handler = new Handler(new Handler.Callback() {
			@SuppressWarnings("unchecked")
			@Override
			public boolean handleMessage(Message msg) {
				pullDownView.stopLoadMore();
				pullDownView.stopRefresh();
				stopAnimation();
				if (msg.what == 1) {
					List<HealthAdviceDto> dtos = (List<HealthAdviceDto>) msg.obj;
					adapter.changeData(dtos, page);
					// An empty result leaves page and the load-more state as they were.
					if (dtos == null || dtos.size() <= 0) {
					} else {
						if (page == 1) {
							time = "";
						}
						// For example, with pageSize 15, a reply of 15 rows on page 1 moves page
						// to 2 and enables load-more, while 9 rows leave page at 1 and disable it.
						if (dtos.size() > 0 && dtos.size() >= pageSize) {
							page++;
							pullDownView.setPullLoadEnable(true);
							pullDownView.setPullRefreshEnable(true);
						} else {
							pullDownView.setPullLoadEnable(false);
							pullDownView.setPullRefreshEnable(true);
						}
					}
				} else {
					// Only a failed first-page request clears the list; a failure on a later page
					// keeps the rows already loaded.
					if (page == 1) {
						adapter.changeData(new ArrayList<HealthAdviceDto>(), page);
					}
					Alert.show(HealthAdviceActivity.this, msg.obj.toString());
				}
				// The empty hint is shown whenever the adapter holds no rows, after success or
				// failure.
				if (adapter.getCount() > 0) {
					tv_list_hint.setVisibility(View.GONE);
				} else {
					tv_list_hint.setVisibility(View.VISIBLE);
				}
				return false;
			}
		});
		getTaskManager().submit(new HealthAdviceTask(handler), new String[] { page + "", pageSize + "", time, type });
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
