/*
 * Shows the user's blood-pressure history as a paged pull-down list, optionally limited to a start
 * and end date picked in a date popup. Every fetch goes through loading(), which submits
 * PressuerHistoryTask with the user id from Configure, the dates and the page number, then handles
 * the reply on a Handler. The page number advances after each full page and resets to 1 on refresh
 * or on a new valid date range. A long press deletes a row after confirmation and refills the gap;
 * a tap opens PressureLookActivity with a category derived from the two readings.
 */
package com.jalvovo.bloodsugar.ui.input.pressuer.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.rpc.dto.PressuerDto;
import com.jalvovo.bloodsugar.ui.input.food.activity.FoodBaseActivity;
import com.jalvovo.bloodsugar.ui.input.pressuer.adapter.PressuerHistoryAdapter;
import com.jalvovo.bloodsugar.ui.input.pressuer.asynctask.DelPressuerTask;
import com.jalvovo.bloodsugar.ui.input.pressuer.asynctask.PressuerHistoryTask;
import com.jalvovo.bloodsugar.ui.myinfo.popup.MyInfoBasePopup;
import com.jalvovo.bloodsugar.ui.myinfo.popup.YearMonthDayPopup;
import com.jalvovo.bloodsugar.ui.normal.PressureLookActivity;
import com.jalvovo.bloodsugar.utils.AbDateUtil;
import com.jalvovo.bloodsugar.utils.DateFormat;
import com.jalvovo.bloodsugar.utils.StringUtils;
import com.jalvovo.bloodsugar.view.dialog.Alert;
import com.jalvovo.bloodsugar.view.popup.TitleCancelSubmitPopup;
import com.jalvovo.bloodsugar.view.pulldown.PullDownView;

import java.util.List;

/**
 * 血压历史
 * 
 */
public class PressuerHistoryActivity extends FoodBaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * page is the next 1-based page to request; pageSize is also the threshold that decides
	 * whether another page may exist.
	 */
	private int page = 1, pageSize = 30;
	private PressuerHistoryAdapter adapter;
	private PullDownView pullDownView;
	private View parent;
	/**
	 * Both bounds stay null until picked in the popup and are sent as they are, so the first load
	 * goes out without date bounds.
	 */
	private String startTime, endTime;
	private TextView tvStartTime, tvEndTime, tvHint;
	private YearMonthDayPopup yearMonthDayPopup;
	/**
	 * True when the popup was opened from the start-date field; the Change callback reads it to
	 * decide which bound to set.
	 */
	private boolean start;
	private ListView listView;
	/**
	 * True when the last reply held a full page; it drives the footer and whether a deletion
	 * triggers a refill.
	 */
	private boolean isNext = false;
	private ImageView titleback_img;

	public PressuerHistoryActivity() {
		super(R.layout.pressuer_history_layout);
	}

	@Override
	public void initView() {
		findViewById(R.id.btnBack).setOnClickListener(this);
		mTitle.setText(getString(R.string.food_history_title));

		titleback_img = (ImageView) findViewById(R.id.titleback_img);
		titleback_img.setImageResource(R.drawable.pressuer_back);
		TextView titleback_text = (TextView) findViewById(R.id.titleback_text);
		titleback_text.setTextColor(Color.parseColor("#f95655"));
		parent = findViewById(R.id.ll_parent);
		tvStartTime = (TextView) findViewById(R.id.tv_start_time);
		tvEndTime = (TextView) findViewById(R.id.tv_end_time);
		tvStartTime.setOnClickListener(this);
		tvEndTime.setOnClickListener(this);
		adapter = new PressuerHistoryAdapter(this);
		pullDownView = (PullDownView) findViewById(R.id.list);
		pullDownView.setOnPullDownListener(listener);
		listView = pullDownView.getListView();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setVerticalScrollBarEnabled(false);
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// The list position is shifted down by one before indexing the adapter, the same
				// offset onItemClick uses.
				delPop(position - 1);
				return true;
			}
		});
		pullDownView.enableAutoFetchMore(true, 2);
		pullDownView.setShowHeader();
		pullDownView.setHideFooter();
		tvHint = (TextView) findViewById(R.id.tv_list_hint);
		yearMonthDayPopup = new YearMonthDayPopup(this, handler);
		initAnimation();
		load();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			back();
			break;
		case R.id.tv_start_time:
			// Set before showing the popup so change() writes the right bound; the popup opens at
			// the current bound, or at today when that bound is empty.
			start = true;
			if (StringUtils.isNotEmpty(startTime)) {
				yearMonthDayPopup.show(parent, startTime);
			} else {
				yearMonthDayPopup.show(parent, AbDateUtil.getStringByFormat(System.currentTimeMillis(),
						AbDateUtil.dateFormatYMD));
			}
			break;
		case R.id.tv_end_time:
			start = false;
			if (StringUtils.isNotEmpty(endTime)) {
				yearMonthDayPopup.show(parent, endTime);
			} else {
				yearMonthDayPopup.show(parent, AbDateUtil.getStringByFormat(System.currentTimeMillis(),
						AbDateUtil.dateFormatYMD));
			}
			break;
		}
	}

	private void load() {
		// Type 1 is a normal load: the reply goes through changeData and, if full, advances page.
		loading(page, 1, 0);
	}

	private PullDownView.OnPullDownListener listener = new PullDownView.OnPullDownListener() {

		@Override
		public void onRefresh() {
			page = 1;
			load();
		}

		@Override
		public void onMore() {
			load();
		}
	};
	/**
	 * Set by any successful delete and never cleared, so back() reports a change even after later
	 * reloads.
	 */
	private boolean isDel = false;

	private void back() {
		if (isDel) {
			// Result code 20 means at least one record was deleted, 19 that none was.
			setResult(20);
		} else {
			setResult(19);
		}
		finish();
	}

	@Override
	public void onBackPressed() {
		back();
	}

	private void delPop(final int position) {
		TitleCancelSubmitPopup popup = new TitleCancelSubmitPopup(this, new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				// Runs when the confirmation popup sends its message.
				startAnimation();
				getTaskManager().submit(new DelPressuerTask(new Handler(new Handler.Callback() {

					@Override
					public boolean handleMessage(Message msg) {
						stopAnimation();
						if (msg.what == 1) {
							isDel = true;
							adapter.remove(position);
							// Keeps the view near the removed row, moving the selection one row
							// up.
							if (position > 1) {
								listView.setSelection(position - 1);
							}
							adapter.notifyDataSetChanged();
							// 还有下一页时，重新取当前页以补回被删掉的一条
							if (isNext) {
								// page already points past the last loaded page, so page - 1
								// re-requests that page; type 2 skips changeData and only appends
								// its last row if the reply is full.
								loading(page - 1, 2, position);
							}
						} else {
							Alert.show(PressuerHistoryActivity.this, getString(R.string.food_list_pop_del_error));
						}
						return false;
					}

				})), new PressuerDto[] { adapter.getItem(position) });
				return false;
			}

		}));
		popup.setContent(getString(R.string.history_del));
		popup.setTitleText(getString(R.string.delete));
		popup.setSubmitText(getString(R.string.wheel_ok));
		popup.setCancelText(getString(R.string.cancel));
		popup.show();
	}

	/**
	 * type 1 loads mPage into the adapter; type 2 refills after a delete and uses position to
	 * restore the selection.
	 */
	private void loading(final int mPage, final int type, final int position) {
		final Handler handler = new Handler(new Handler.Callback() {

			@SuppressWarnings("unchecked")
			@Override
			public boolean handleMessage(Message msg) {
				// Both pull-down indicators are reset on every reply, whichever gesture started
				// the request.
				stopAnimation();
				pullDownView.RefreshComplete();
				pullDownView.notifyDidMore();
				if (msg.what == 1) {
					List<PressuerDto> data = (List<PressuerDto>) msg.obj;
					if (type == 1) {
						adapter.changeData(data, mPage);
					}
					// With pageSize 30, a 30-row reply shows the footer and moves page from 1 to
					// 2; a 12-row reply clears isNext and hides the footer.
					if (data.size() >= pageSize) {
						isNext = true;
						pullDownView.setShowFooter();
						if (type == 1) {
							page = page + 1;
						} else if (type == 2) {
							listView.setSelection(position);
							adapter.add(data.get(data.size() - 1));
						}
					} else {
						isNext = false;
						pullDownView.setHideFooter();
					}
				} else if (msg.what != -502) { // -502 carries no text (as in CardTypePressuerHistoryActivity)
					Alert.show(PressuerHistoryActivity.this, msg.obj.toString());
				}
				// The empty-list hint follows the adapter count after every reply, including
				// failed ones.
				if (adapter.getCount() > 0) {
					tvHint.setVisibility(View.GONE);
				} else {
					tvHint.setVisibility(View.VISIBLE);
				}
				return false;
			}
		});
		PressuerHistoryTask task = new PressuerHistoryTask(handler);
		getTaskManager().submit(task,
				new String[] { GuiceContainer.get(Configure.class).getUserId(), startTime, endTime,
						String.valueOf(mPage), String.valueOf(pageSize), "", "" });
	}

	private MyInfoBasePopup.Change handler = new MyInfoBasePopup.Change() {

		@Override
		public void change(int type, String text, int index) {
			// The picked text is reformatted before being stored, so the stored bounds always
			// share one format.
			String data = DateFormat.formatYear(text);
			if (start) {
				startTime = AbDateUtil.getStringByFormat(data, AbDateUtil.dateFormatYMD);
				tvStartTime.setText(startTime);
			} else {
				endTime = AbDateUtil.getStringByFormat(data, AbDateUtil.dateFormatYMD);
				tvEndTime.setText(endTime);
			}
			if (StringUtils.isNotEmpty(endTime) && StringUtils.isNotEmpty(startTime)) {
				// Each bound becomes a yyyyMMdd integer; since year digits come before month and
				// day digits, comparing the integers orders the dates.
				int startTimeformat = Integer.parseInt(AbDateUtil.getStringByFormat(startTime + " 00:00:00",
						"yyyyMMdd"));
				int endtimeformat = Integer
						.parseInt(AbDateUtil.getStringByFormat(endTime + " 00:00:00", "yyyyMMdd"));
				if(startTimeformat > endtimeformat)
				{
					Alert.show(PressuerHistoryActivity.this, getString(R.string.normal_time_search));
				}else
				{
					// A valid range restarts paging from page 1 with the new bounds.
					page = 1;
					tvHint.setVisibility(View.GONE);
					initAnimation();
					load();
				}
			}
		}

	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows missing either reading are ignored, so they never reach parseInt below.
		PressuerDto dto = adapter.getItem(position - 1);
		if(dto.getHighPressure() ==null || dto.getHighPressure().equals(""))
		{
			return;
		}
		if(dto.getLowPressure() ==null || dto.getLowPressure().equals(""))
		{
			return;
		}
		Intent intent =new Intent(PressuerHistoryActivity.this, PressureLookActivity.class);
		intent.putExtra("highhandede", dto.getHighPressure());
		intent.putExtra("lowpressure", dto.getLowPressure());
		
		// A value that is not an integer makes parseInt throw NumberFormatException.
		Integer hight = Integer.parseInt(dto.getHighPressure());
		Integer low=  Integer.parseInt(dto.getLowPressure());
		// The category comes from independent range checks, and each match sets "state"; for
		// example, high 150 and low 85 fail every check except high >= 140 with low <= 89, giving
		// the isolated systolic label.
		if(hight <= 89 && low<=89 || (hight>=90 && hight <= 139 && low <=59))
		{
			intent.putExtra("state", "低血压");
		}
		
		if(hight >=90&& hight <=119 && low>=60 && low <=79)
		{
			intent.putExtra("state", "正常血压");
		}
		
		// High 130 with low 85 matches the second clause here (120–139 over 60–89).
		if((hight >=90 && hight <=119 && low >=80 && low <=89) || (hight>=120 && hight <=139 && low >=60 && low<=89))
		{
			intent.putExtra("state", "正常高值");
		}
		
		if(hight >=140  && low<=89)
		{
			intent.putExtra("state", "单纯收缩期高血压");
		}
		
		if((hight <=139 && low >= 90 && low <=99)||(hight >=140 && hight <=159 && low>=90 && low <=99))
		{
			intent.putExtra("state", "1级高血压（轻度）");
		}
		if((hight <=159 && low >=100 && low <=109)||(hight >=160 && hight <=179 && low>=90 && low <=109))
		{
			intent.putExtra("state", "2级高血压（中度）");
		}
		
		if(( hight <=179 && low>=110) || (hight>=180 && low>=90))
		{
			intent.putExtra("state", "3级高血压（重度）");
		}
		
		// Heart rate and entry time are passed unchanged for the detail screen.
		intent.putExtra("bpm", dto.getHeartRate());
		intent.putExtra("time", dto.getBpEntryTime());
		startActivity(intent);
	}
}
