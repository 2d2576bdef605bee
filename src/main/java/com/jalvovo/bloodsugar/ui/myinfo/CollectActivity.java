/*
 * Shows the user's saved items in two tabbed lists, health advice and expert forum posts, each
 * loaded page by page through tasks submitted to TaskManager. Each list keeps its own page
 * counter, and each load sends that page and pageSize as strings to a task that reports back
 * through the matching Handler. The Handler fills the adapter, moves to the next page only after a
 * full page, toggles load-more and shows the empty hint when the adapter is empty. isHealth
 * records the active tab and gates item clicks. Opening a forum post stores its position so a
 * returned result can remove it and reload page 1.
 */
package com.jalvovo.bloodsugar.ui.myinfo;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.TaskManager;
import com.jalvovo.bloodsugar.rpc.dto.ExpertForumDto;
import com.jalvovo.bloodsugar.rpc.dto.HealthAdviceDto;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.expert.ExpertForumDetailActivity;
import com.jalvovo.bloodsugar.ui.expert.adapter.ExpertForumAdapter;
import com.jalvovo.bloodsugar.ui.healthadvice.adapter.HealthAdviceAdapter;
import com.jalvovo.bloodsugar.ui.myinfo.asynctask.ExpertQueryTask;
import com.jalvovo.bloodsugar.ui.myinfo.asynctask.HealthCollectTask;
import com.jalvovo.bloodsugar.view.dialog.Alert;
import com.jalvovo.bloodsugar.view.pulldown.PullDownView;
import com.jalvovo.bloodsugar.view.pulldown.XListViewNotHeard;

import java.util.ArrayList;
import java.util.List;

public class CollectActivity extends BaseActivity implements View.OnClickListener,
		PullDownView.OnPullDownListener, AdapterView.OnItemClickListener {

	private Button healthPropose_bt, specialist_bt;// 健康建议,专家论坛

	// 专家论坛
	private PullDownView specialList;// 专家论坛收藏列表
	private ListView mListView;
	/**
	 * Both lists share pageSize 15, and a page counts as full only when it returns at least 15
	 * items; only then does the handler advance the counter for the next request.
	 */
	private int specialPage = 1, pageSize = 15;

	private ExpertForumAdapter adapter;
	// 健康建议
	private XListViewNotHeard healthList;// 健康建议收藏列表
	private HealthAdviceAdapter healthAdapter;
	private int healthPage =1;
	/**
	 * Starts true because init shows and loads the health list first.
	 */
	private boolean isHealth=true;//是否健康建议

	/**
	 * -1 means no forum detail is open; onItemClick sets it and onActivityResult resets it.
	 */
	private int position = -1;
	private TextView tv_health_hint2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collect_layout);
		init();
	}

	private void init() {
		findViewById(R.id.btnBack).setOnClickListener(this);
		TextView mTitle = (TextView) findViewById(R.id.mTitle);
		mTitle.setText(getString(R.string.mine_sc));

		initAnimation();

		healthPropose_bt = (Button) findViewById(R.id.healthPropose_bt);
		healthPropose_bt.setOnClickListener(this);
		specialist_bt = (Button) findViewById(R.id.specialist_bt);
		specialist_bt.setOnClickListener(this);

		healthList = (XListViewNotHeard) findViewById(R.id.health_list);
		healthList
				.setXListViewListener(new XListViewNotHeard.IXListViewListener() {
					@Override
					public void onRefresh() {
						// Resetting to page 1 makes the request ask for the first page again;
						// load-more below keeps healthPage, which the handler already advanced
						// after the last full page.
						healthPage=1;
						loadexert();
					}

					@Override
					public void onLoadMore() {
						loadexert();
					}

				});

		healthAdapter = new HealthAdviceAdapter(this, null);
		// Any message the adapter posts here reloads health advice from page 1 with the loading
		// animation; the message contents are not read.
		healthAdapter.setSendHandler(new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				healthPage = 1;
				startAnimation();
				loadexert();
				return false;
			}
		}));

		healthList.setVerticalScrollBarEnabled(false);
		healthList.setAdapter(healthAdapter);

		specialList = (PullDownView) findViewById(R.id.special_list);
		specialList.setOnPullDownListener(this);
		mListView = specialList.getListView();
		adapter = new ExpertForumAdapter(this);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);
		mListView.setVerticalScrollBarEnabled(false);

		specialList.enableAutoFetchMore(true, 2);
		specialPage = 1;
		healthPage=1;
		healthList.setVisibility(View.VISIBLE);
		// Only the health list is requested at start; the forum list is first requested when its
		// tab is chosen.
		loadexert();
		tv_health_hint2 = (TextView) findViewById(R.id.tv_health_hint2);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btnBack:
			finish();

			break;
		case R.id.healthPropose_bt://健康建议
			// Both tabs are reset to the unselected look and the hint is hidden first, then only
			// the tapped tab is highlighted.
			onSetTextColor();
			isHealth=true;
			healthPropose_bt.setTextColor(Color.parseColor("#ce2222"));
			healthPropose_bt
					.setBackgroundResource(R.drawable.collect_select_true);
			healthPage =1;
			specialList.setVisibility(View.GONE);
			healthList.setVisibility(View.VISIBLE);
			startAnimation();
			loadexert();
			
			break;
		case R.id.specialist_bt://专家论坛
			onSetTextColor();
			isHealth=false;
			specialist_bt.setTextColor(Color.parseColor("#ce2222"));
			specialist_bt
					.setBackgroundResource(R.drawable.collect_select_true);
			specialPage = 1;
			specialList.setVisibility(View.VISIBLE);
			healthList.setVisibility(View.GONE);
			startAnimation();
			loadCollect();
			break;
		}

	}

	private void onSetTextColor() {
		healthPropose_bt.setTextColor(Color.parseColor("#b1b0b0"));
		healthPropose_bt
				.setBackgroundResource(R.drawable.collect_select_false);
		specialist_bt.setTextColor(Color.parseColor("#b1b0b0"));
		specialist_bt
				.setBackgroundResource(R.drawable.collect_select_false);
		tv_health_hint2.setVisibility(View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		if(!isHealth)
		{
			Intent intent = new Intent(this, ExpertForumDetailActivity.class);
			// The click position is shifted down by one before indexing the adapter, e.g. a click
			// reported at 3 reads adapter item 2.
			position = arg2 - 1;
			intent.putExtra("id", adapter.getItem(position).getDoctBlogId());
			startActivityForResult(intent, 300);
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both request and result codes must be 300 and a post must have been opened; a flag of
		// "0" removes that post locally and reloads page 1, and position is cleared either way.
		if (requestCode == 300 && resultCode == 300 && position != -1) {
			if ("0".equals(data.getStringExtra("flag"))) {
				adapter.getList().remove(adapter.getItem(position));
				adapter.notifyDataSetChanged();
				startAnimation();
				specialPage = 1;
				loadCollect();
			}
			position = -1;
		}
	}

	private void loadexert() {
		// On a first-page load, load-more is disabled until the handler confirms a full page
		// arrived.
		if (healthPage == 1) {
			healthList.setPullLoadEnable(false);
			healthList.setPullRefreshEnable(true);
		}
		GuiceContainer.get(TaskManager.class).submit(new HealthCollectTask(healthHandler),
				healthPage + "", pageSize + "");
	}

	private void loadCollect() {
		// Same first-page rule for the forum list: header shown, footer hidden until a full page
		// comes back.
		if (specialPage == 1) {
			specialList.setShowHeader();
			specialList.setHideFooter();
		}
		GuiceContainer.get(TaskManager.class)
				.submit(new ExpertQueryTask(handler), specialPage + "",
						pageSize + "");
	}

	@Override
	public void onRefresh() {
		specialPage = 1;
		loadCollect();
	}

	@Override
	public void onMore() {
		loadCollect();
	}

	// 收藏的专家论坛
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message message) {
			// The animation and the refresh and load-more states are ended before the result is
			// examined, so they end on success and on failure alike.
			stopAnimation();
			specialList.RefreshComplete();
			specialList.notifyDidMore();
			specialList.setShowHeader();
			if (message.what == 1) {
				@SuppressWarnings("unchecked")
				List<ExpertForumDto> dtos = (List<ExpertForumDto>) message.obj;
				adapter.changeData(dtos, specialPage);
				if (dtos != null && dtos.size() > 0) {

					// For example, 15 items move specialPage to 2 and show the footer, while 9
					// items hide it and keep the page; an empty list takes neither branch and
					// leaves the footer as it was.
					if (dtos.size() > 0 && dtos.size() >= pageSize) {
						specialPage++;
						specialList.setShowFooter();
					} else {
						specialList.setHideFooter();
					}
				}
			} else {
				// A failure on page 1 empties the list; on later pages the loaded items stay.
				// message.obj is shown as the alert text through toString.
				if (specialPage == 1) {
					adapter.changeData(new ArrayList<ExpertForumDto>());
					adapter.notifyDataSetChanged();
				}

				Alert.show(CollectActivity.this, message.obj.toString());
			}
			// The same hint view serves both tabs and is visible whenever the list just loaded has
			// no items.
			if (adapter.getCount() > 0) {
				tv_health_hint2.setVisibility(View.GONE);
			} else {
				tv_health_hint2.setVisibility(View.VISIBLE);
			}

			return false;
		}
	});

	// 收藏的健康建议
	private Handler healthHandler = new Handler(new Handler.Callback() {

		@SuppressWarnings({ "unchecked" })
		@Override
		public boolean handleMessage(Message message) {
			stopAnimation();

			healthList.stopRefresh();
			healthList.stopLoadMore();

			if (message.what == 1) {
				List<HealthAdviceDto> list = (List<HealthAdviceDto>) message.obj;
				healthAdapter.changeData(list,healthPage);
				if (list != null && list.size() > 0) {
					// Same rule as the forum list: a full page of 15 or more enables pull-to-load
					// and advances healthPage; fewer disables it.
					if (list.size() > 0 && list.size() >= pageSize) {
						healthPage++;
						healthList.setPullLoadEnable(true);
						healthList.setPullRefreshEnable(true);
					} else {
						healthList.setPullLoadEnable(false);
						healthList.setPullRefreshEnable(true);
					}
				}
			} else {
				// Unlike the forum branch, the emptied list is passed with the current page and no
				// explicit notify follows.
				if (healthPage == 1) {
					healthAdapter.changeData(new ArrayList<HealthAdviceDto>(),healthPage);
				}

				Alert.show(CollectActivity.this, message.obj.toString());
			}
			if (healthAdapter.getCount() > 0) {
				tv_health_hint2.setVisibility(View.GONE);
			} else {
				tv_health_hint2.setVisibility(View.VISIBLE);
			}

			return false;
		}
	});

}
