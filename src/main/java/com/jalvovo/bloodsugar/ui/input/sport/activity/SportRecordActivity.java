/*
 * Shows the user's exercise records in a pull-down list, loaded 30 at a time by
 * SportRecordLoadTask with today's date. The fields page and generation are shared by load, the
 * refresh and fetch-more callbacks, and handler. A refresh bumps generation and restarts at page
 * 1, while fetch-more reloads the current page number, which handler advances only after a full
 * page. Each reply is wrapped so that replies sent before the latest refresh are dropped.
 */
package com.jalvovo.bloodsugar.ui.input.sport.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.manager.TaskManager;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.input.sport.adapter.SportRecordAdapter;
import com.jalvovo.bloodsugar.ui.input.sport.asynctask.SportRecordLoadTask;
import com.jalvovo.bloodsugar.ui.input.sport.dto.SportRecordDto;
import com.jalvovo.bloodsugar.ui.input.sport.dto.SportRecordInputDto;
import com.jalvovo.bloodsugar.view.dialog.Alert;
import com.jalvovo.bloodsugar.view.pulldown.PullDownView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SportRecordActivity extends BaseActivity implements PullDownView.OnPullDownListener {
	private ListView listView;
	private SportRecordAdapter adapter;
	private PullDownView pullDownView;
	private ImageButton btnBack;
	private TextView mTitle;
	private List<SportRecordDto> recordDtos;

	/**
	 * Next page to request, starting at 1; it rises only when a reply holds a full page of 30.
	 */
	private int page = 1;
	/**
	 * Counter bumped by each refresh; a reply is passed on only if it matches the value captured
	 * when its request was sent.
	 */
	private int generation = 0;
	private SportRecordInputDto inputDto;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sport_record_layout);
		initView();
	}

	private void initView() {
		findViewById(R.id.btnBack).setOnClickListener(new BackClick());
		mTitle = (TextView) findViewById(R.id.mTitle);
		mTitle.setText("运动记录");
		mTitle.setOnClickListener(new BackClick());
		pullDownView = (PullDownView) findViewById(R.id.mSportList);
		pullDownView.setOnPullDownListener(this);

		listView = pullDownView.getListView();
		adapter = new SportRecordAdapter(this);
		listView.setAdapter(adapter);
		listView.setVerticalScrollBarEnabled(false);
		pullDownView.enableAutoFetchMore(true, 2);

		pullDownView.setShowHeader();
		pullDownView.setHideFooter();
		pullDownView.setScrollContainer(true);
		listView.setAdapter(adapter);
		inputDto = new SportRecordInputDto();
		load();
	}

	/**
	 * inputDto is reused across calls, so each load overwrites the date, user id, page size and
	 * page on the same object.
	 */
	private void load() {

		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String recordsTime = simpleDateFormat.format(curDate);
		inputDto.setRecordsTime(recordsTime);
		inputDto.setUserId(GuiceContainer.get(Configure.class).getUserId());
		inputDto.setPageSize("30");
		inputDto.setPage(page + "");
		// Captured now so that a reply arriving after a later refresh is ignored instead of mixing
		// old rows into the new list.
		final int requestGeneration = generation;
		Handler replyHandler = new Handler() {
			public void handleMessage(Message msg) {
				if (requestGeneration == generation) {
					handler.handleMessage(msg);
				}
			}
		};
		GuiceContainer
				.get(TaskManager.class)
				.submit(new SportRecordLoadTask(replyHandler),
						new SportRecordInputDto[] { inputDto });
	}

	@Override
	public void onRefresh() {
		generation++;
		page = 1;
		load();
	}

	@Override
	public void onMore() {
		load();
	}

	/**
	 * Completes both pull indicators on every reply; a page-1 reply starts a fresh list before
	 * merging, so a refresh replaces rows rather than appending them.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			pullDownView.RefreshComplete();
			pullDownView.notifyDidMore();
			if (page == 1) {
				recordDtos = new ArrayList<SportRecordDto>();
			}
			switch (msg.what) {
			case 1:// 成功
				List<SportRecordDto> newDtos = (List<SportRecordDto>) msg.obj;
				if (newDtos != null && newDtos.size() > 0) {
					recordDtos.addAll(newDtos);
					// A full page of 30 means more may exist, so the page advances and the footer
					// shows; a shorter non-empty page hides it. An empty or null result changes
					// neither the page nor the footer.
					if (newDtos.size() > 0
							&& newDtos.size() >= 30) {
						page++;
						pullDownView.setShowFooter();
					} else {
						pullDownView.setHideFooter();
					}
				}
				adapter.changeData(recordDtos);
				adapter.notifyDataSetChanged();
				pullDownView.setShowHeader();
				break;
			case 0:// 失败或者异常
				Alert.show(SportRecordActivity.this, msg.obj.toString());
				break;
			}
		};
	};

	private class BackClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			finish();
		}
	}
}
