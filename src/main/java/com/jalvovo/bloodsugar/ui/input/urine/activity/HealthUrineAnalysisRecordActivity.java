/*
 * Shows a user's urine analysis records in two tabs, single-item tests and full tests, each with
 * its own pull-down list and adapter. Records are fetched page by page through a task submitted to
 * the TaskManager, and its reply arrives in recordHandler. The handler splits each page by
 * analysis type into two lists and refreshes the adapters. The select field is set by the tab
 * clicks and decides which list is visible, which detail screen a tap opens and which list a
 * delete acts on. Pull-to-refresh resets the shared page counter and record lists, and load-more
 * extends them.
 */
package com.jalvovo.bloodsugar.ui.input.urine.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.TaskManager;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.input.urine.adapter.HealthUrinAnalysisRecordAdapter;
import com.jalvovo.bloodsugar.ui.input.urine.asynctask.HealthUrineAnalysisDeleteTask;
import com.jalvovo.bloodsugar.ui.input.urine.asynctask.HealthUrineGetAnalysisRecordTask;
import com.jalvovo.bloodsugar.ui.input.urine.dto.HealthUrineAnalysisRecordDto;
import com.jalvovo.bloodsugar.ui.input.urine.popup.UrineAnalysisDeletePopup;
import com.jalvovo.bloodsugar.view.pulldown.PullDownView;
import com.jalvovo.bloodsugar.view.pulldown.PullDownView.OnPullDownListener;

import java.util.ArrayList;
import java.util.List;

public class HealthUrineAnalysisRecordActivity extends BaseActivity implements OnPullDownListener, OnItemClickListener,OnItemLongClickListener,OnClickListener{	

	private PullDownView pullDownView,pullDownView2;
	private ListView listView,listView2;
	private HealthUrinAnalysisRecordAdapter adapter,adapter2;
	/**
	 * Next page to request, starting at 1. It only advances when a full page comes back, so a
	 * short page leaves it unchanged.
	 */
	private int page = 1;
	private int pageSize = 30;
	/**
	 * True until the first reply arrives, so the loading animation is stopped only once.
	 */
	private boolean isFirst = true;
	/**
	 * Every loaded record of either type. oneRecords and allRecords hold the same records split by
	 * analysis type.
	 */
	private List<HealthUrineAnalysisRecordDto> records = new ArrayList<HealthUrineAnalysisRecordDto>();
	private List<HealthUrineAnalysisRecordDto> oneRecords = new ArrayList<HealthUrineAnalysisRecordDto>();
	private List<HealthUrineAnalysisRecordDto> allRecords = new ArrayList<HealthUrineAnalysisRecordDto>();
	private TextView mTitle,shows,all,ones;
	private ImageView rd1,rd2;
	/**
	 * Current tab: 1 is the single-item list (pullDownView, adapter, oneRecords) and 2 is the
	 * full-test list (pullDownView2, adapter2, allRecords).
	 */
	private int select = 1;
	
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.health_urine_record_layout);
		
		initView();
		
	}

	
	private void initView(){
		mTitle = (TextView)findViewById(R.id.mTitle);
		mTitle.setText(R.string.urine_analysis_title);
		findViewById(R.id.btnBack).setOnClickListener(mBackClickListener);
		shows = (TextView)findViewById(R.id.tv_list_hint);
		adapter = new HealthUrinAnalysisRecordAdapter(this);
		adapter2 = new HealthUrinAnalysisRecordAdapter(this);
		pullDownView = (PullDownView) findViewById(R.id.listView);
		// Both pull-down views report to this activity, so a refresh or load-more on either one
		// runs the same query and fills both lists.
		pullDownView.setOnPullDownListener(this);
		pullDownView2 = (PullDownView) findViewById(R.id.listView2);
		pullDownView2.setOnPullDownListener(this);
		listView = pullDownView.getListView();
		listView.setAdapter(adapter);
		listView.setVerticalScrollBarEnabled(false);
		listView2 = pullDownView2.getListView();
		listView2.setAdapter(adapter2);
		listView2.setVerticalScrollBarEnabled(false);
	    
	        pullDownView.enableAutoFetchMore(true, 2);//设置自加载
		    pullDownView.setShowHeader();
		    pullDownView.setHideFooter();
		    listView.setAdapter(adapter);
		    listView.setOnItemClickListener(HealthUrineAnalysisRecordActivity.this);
		    listView.setOnItemLongClickListener(HealthUrineAnalysisRecordActivity.this);
		    
		    
		    pullDownView2.enableAutoFetchMore(true, 2);//设置自加载
		    pullDownView2.setShowHeader();
		    pullDownView2.setHideFooter();
		    listView2.setAdapter(adapter2);
		    listView2.setOnItemClickListener(HealthUrineAnalysisRecordActivity.this);
		    listView2.setOnItemLongClickListener(HealthUrineAnalysisRecordActivity.this);
		    
		initAnimation();
		getRecord();
		
		rd1 = (ImageView)findViewById(R.id.rd1);
		rd2 = (ImageView)findViewById(R.id.rd2);
		all = (TextView)findViewById(R.id.all);
		ones = (TextView)findViewById(R.id.ones);
		all.setOnClickListener(this);
		ones.setOnClickListener(this);
		// Starts on the single-item tab, matching the initial select value of 1.
		rd1.setVisibility(View.VISIBLE);
		rd2.setVisibility(View.GONE);
		all.setTextColor(Color.GRAY);
		ones.setTextColor(getResources().getColor(R.color.title_red));
		pullDownView.setVisibility(View.VISIBLE);
		pullDownView2.setVisibility(View.GONE);
		
	}
	
/**
 * Runs for each fetch reply. It ends the refresh and load-more states of both views, then merges
 * msg.obj when msg.what is 1. Other what values change no data but still run the display step
 * below.
 */
private Handler recordHandler = new Handler() {

	@Override
	public void handleMessage(Message msg) {
		pullDownView.RefreshComplete();
		pullDownView.notifyDidMore();
		pullDownView2.RefreshComplete();
		pullDownView2.notifyDidMore();
			if ( isFirst) {
				stopAnimation();
				isFirst = false;
			}
			switch (msg.what) {
			case 1:
				// A reply for page 1, after onRefresh or the first load, replaces the lists
				// instead of appending to them, so a refresh does not duplicate rows.
				if (page == 1) {
					oneRecords = new ArrayList<HealthUrineAnalysisRecordDto>();
					allRecords = new ArrayList<HealthUrineAnalysisRecordDto>();
					records = new ArrayList<HealthUrineAnalysisRecordDto>();
				}
	
				@SuppressWarnings("unchecked")
				List<HealthUrineAnalysisRecordDto> news = (List<HealthUrineAnalysisRecordDto>) msg.obj;
				if (news != null && news.size() > 0) {
					records.addAll(news);
					for (HealthUrineAnalysisRecordDto s : news) {
						if(s.getAlysisType() == 1){//1单项检测，2全项检测
							oneRecords.add(s);
						}else{
							allRecords.add(s);
						}
						
					}
					// A full page means more may follow. With pageSize 30, a reply of 30 moves
					// page from 1 to 2 and shows the load-more footers, while a reply of 12 hides
					// them and leaves page as it is. A null or empty reply changes neither page
					// nor the footers.
					if (news.size() > 0 && news.size() >= pageSize) {
						page++;
						pullDownView.setShowFooter();
						pullDownView2.setShowFooter();
					} else {
						pullDownView.setHideFooter();
						pullDownView2.setHideFooter();
					}
					
				}
				break;
			default:
				break;
			}
			
			// The current tab's list is shown if it has records, and the other tab's adapter is
			// refreshed too, so onClick can switch tabs without a reload. Otherwise both lists are
			// hidden and the empty hint is shown.
			if(select == 1){//单项检测
				if (oneRecords.size() > 0) {
					adapter.changeData(oneRecords);
					adapter.notifyDataSetChanged();
					pullDownView.setShowHeader();
					pullDownView.setVisibility(View.VISIBLE);
					shows.setVisibility(View.GONE);
					adapter2.changeData(allRecords);
					adapter2.notifyDataSetChanged();
					pullDownView2.setShowHeader();
				}else{
					adapter2.changeData(allRecords);
					adapter2.notifyDataSetChanged();
					shows.setVisibility(View.VISIBLE);
					pullDownView.setVisibility(View.GONE);
					pullDownView2.setVisibility(View.GONE);
				}
			}else{//全项检测
				if (allRecords.size() > 0) {
					adapter2.changeData(allRecords);
					adapter2.notifyDataSetChanged();
					pullDownView2.setShowHeader();
					pullDownView2.setVisibility(View.VISIBLE);
					adapter.changeData(oneRecords);
					adapter.notifyDataSetChanged();
					pullDownView.setShowHeader();
					shows.setVisibility(View.GONE);
				}else{
					adapter.changeData(oneRecords);
					adapter.notifyDataSetChanged();
					shows.setVisibility(View.VISIBLE);
					pullDownView.setVisibility(View.GONE);
					pullDownView2.setVisibility(View.GONE);
				}
			}
			
		}
	};

	/**
	 * Requests the current page. The task reports back through recordHandler, which does the
	 * merging above.
	 */
	private void getRecord() {
		GuiceContainer.get(TaskManager.class).submit(
				new HealthUrineGetAnalysisRecordTask(recordHandler),
				page,
				pageSize);

	}
    @Override
	public void onRefresh() {
    	// Restarting at page 1 makes recordHandler clear the lists before adding the reply.
    	page = 1;
    	getRecord();
	}

	@Override
	public void onMore() {
		// Uses the page value already advanced by the last full reply.
		getRecord();
	}

	

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Intent intent = new Intent();
		// The position is reduced by one because the code treats list position 0 as not being a
		// record, so row 1 maps to index 0 of the current tab's list.
		if(select == 1){
			intent.setClass(this, HealthUrineAnaysisOnesActivity.class);
			intent.putExtra("urineAlysisId",oneRecords.get(arg2 - 1).getUrineAlysisId());
		}else{
			intent.putExtra("urineAlysisId",allRecords.get(arg2 - 1).getUrineAlysisId());
			intent.setClass(this, HealthUrineAnaysisAllActivity.class);
		}
		startActivity(intent);
	}

	
	
	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		// The callback reads the row position from msg.what and subtracts one, as onItemClick
		// does, to index the list of the tab that is current when the callback runs.
		UrineAnalysisDeletePopup popup = new UrineAnalysisDeletePopup(this,arg2,new Handler(new Callback(){

			@Override
			public boolean handleMessage(Message msg) {
				// the position refers to the list of the currently shown tab
				List<HealthUrineAnalysisRecordDto> shown = select == 1 ? oneRecords : allRecords;
				HealthUrinAnalysisRecordAdapter shownAdapter = select == 1 ? adapter : adapter2;
				HealthUrineAnalysisRecordDto record = shown.get(msg.what - 1);
				// The record is dropped from the shown list and from records at once, without
				// waiting on the delete task's reply.
				GuiceContainer.get(TaskManager.class).submit(
						new HealthUrineAnalysisDeleteTask(new Handler()),
						record.getUrineAlysisId());
				shown.remove(record);
				records.remove(record);
				shownAdapter.changeData(shown);
				shownAdapter.notifyDataSetChanged();
				
				return false;
			}}));
		popup.show();
		return true;
	}
	@Override
	public void onClick(View arg0) {
		// Tab clicks only switch visibility and select, because recordHandler has already loaded
		// data into both adapters. A tab with no records shows the hint instead of its list.
		switch (arg0.getId()) {
		case R.id.all:
			ones.setTextColor(Color.GRAY);
			all.setTextColor(getResources().getColor(R.color.title_red));
			rd1.setVisibility(View.GONE);
			rd2.setVisibility(View.VISIBLE);
			pullDownView.setVisibility(View.GONE);
			pullDownView2.setVisibility(View.VISIBLE);
			if(allRecords.size() > 0){
				shows.setVisibility(View.GONE);
			}else{
				pullDownView2.setVisibility(View.GONE);
				shows.setVisibility(View.VISIBLE);
			}
			select = 2;
			break;
		case R.id.ones:
			ones.setTextColor(getResources().getColor(R.color.title_red));
			all.setTextColor(Color.GRAY);
			rd1.setVisibility(View.VISIBLE);
			rd2.setVisibility(View.GONE);
			pullDownView.setVisibility(View.VISIBLE);
			pullDownView2.setVisibility(View.GONE);
			
			if(oneRecords.size() > 0){
				shows.setVisibility(View.GONE);
			}else{
				pullDownView.setVisibility(View.GONE);
				shows.setVisibility(View.VISIBLE);
			}
			select = 1;
			break;

		default:
			break;
		}
	}
	

	private OnClickListener mBackClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	
}
