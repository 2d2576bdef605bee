/*
 * Lists saved urine records page by page in a pull-down list. getRecord submits
 * HealthUrineGetRecordTask with the current page and page size, and recordHandler merges the
 * returned list into records, resetting it when page is 1. page only advances when a full page
 * comes back, so onMore asks for the next page and onRefresh starts again at page 1. Tapping a row
 * opens HealthUrineFinallyActivity with that record and type "2".
 */
package com.jalvovo.bloodsugar.ui.input.urine.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.TaskManager;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.input.urine.adapter.HealthRecordAdapter;
import com.jalvovo.bloodsugar.ui.input.urine.asynctask.HealthUrineGetRecordTask;
import com.jalvovo.bloodsugar.ui.input.urine.dto.UrineRecord;
import com.jalvovo.bloodsugar.utils.ProgressBar;
import com.jalvovo.bloodsugar.view.pulldown.PullDownView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class HealthUrineRecordActivity extends BaseActivity implements	PullDownView.OnPullDownListener{

	/**
	 * Page to request next; it starts at 1 and the handler increases it only after a full page
	 * arrives.
	 */
	private int page = 1;
	private int pageSize = 30;
	/**
	 * Lets the handler stop the spinner started in initView only once, on the first reply.
	 */
	private boolean isFirst = true;
	
	private ListView listView;
	private PullDownView pullDownView;

	private List<UrineRecord> records = new ArrayList<UrineRecord>();
	private HealthRecordAdapter adapter;
	
	private Handler recordHandler = new Handler() {
		public void handleMessage(Message msg) {
				// Both pull-down loading states are ended on every reply, whatever its code.
				pullDownView.RefreshComplete();
				pullDownView.notifyDidMore();
				if(isFirst){
					ProgressBar.stop();
					isFirst = false;
				}
				switch (msg.what) {
				case 1: {
					// A first-page reply replaces the list, which is how a refresh drops old rows.
					if (page == 1) {
						records = new ArrayList<UrineRecord>();
					}
					@SuppressWarnings("unchecked")
					List<UrineRecord> news = (List<UrineRecord>) msg.obj;
					//获取成功
					if (news!= null&&news.size() > 0) {
						records.addAll(news);
						// Only a full page advances page and shows the footer. With 65 records,
						// pages 1 and 2 return 30 each and advance page to 3; page 3 returns 5,
						// which hides the footer and leaves page at 3.
						if(news.size() > 0 && news.size() >= pageSize) {
							page++;
							pullDownView.setShowFooter();
						}else {
							pullDownView.setHideFooter();
						}
						adapter.changeData(records);
						adapter.notifyDataSetChanged();
						pullDownView.setShowHeader();
						findViewById(R.id.tv_list_hint).setVisibility(View.GONE);
					}else{
						// On page 1 the list was just reset, so an empty reply clears the shown
						// rows; on later pages the old rows stay.
						adapter.changeData(records);
						adapter.notifyDataSetChanged();
						findViewById(R.id.tv_list_hint).setVisibility(View.VISIBLE);
					}
					break;
				}
				// Code 0 only shows the hint and leaves the current rows and page as they are.
				case 0: {
					findViewById(R.id.tv_list_hint).setVisibility(View.VISIBLE);
					break;
				}
				}
		};
	};
	private TextView mTitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.health_urine_record_layout);
		initView();
	}

	private void initView() {
		mTitle = (TextView) findViewById(R.id.mTitle);
		mTitle.setText(R.string.urine_record_data_title);
		findViewById(R.id.btnBack).setOnClickListener(mBackClickListener);
		findViewById(R.id.layout).setVisibility(View.GONE);
		adapter = new HealthRecordAdapter(HealthUrineRecordActivity.this);
		pullDownView = (PullDownView) findViewById(R.id.listView);
		pullDownView.setOnPullDownListener(this);
		listView = pullDownView.getListView();
		listView.setDividerHeight(0);
		listView.setAdapter(adapter);
		listView.setVerticalScrollBarEnabled(false);
		pullDownView.enableAutoFetchMore(true, 2);
		pullDownView.setShowHeader();
		pullDownView.setHideFooter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(HealthUrineRecordActivity.this, HealthUrineFinallyActivity.class);
				// The position is shifted by one before indexing records, so position 1 opens
				// records.get(0).
				intent.putExtra("record", (Serializable)records.get(arg2-1));
				intent.putExtra("type", "2");
				startActivity(intent);
			}
		});
		ProgressBar.start(HealthUrineRecordActivity.this, null);
		getRecord();
	}

	private View.OnClickListener mBackClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			finish();
		}
	};


	private void getRecord() {
		TaskManager task = GuiceContainer.get(TaskManager.class);
		task.submit(new HealthUrineGetRecordTask(recordHandler), new Integer[]{page, pageSize});
	}
	
	@Override
	public void onRefresh() {
		// Reset before fetching so the reply replaces the list instead of appending to it.
		page =1 ;
		getRecord();
	}

	@Override
	public void onMore() {
		// Uses page as already advanced by the last full reply.
		getRecord();
	}
}
