/*
 * Lists the user's food history records a page at a time and lets the user narrow the list to a
 * start and end date, refresh it, fetch further pages, open a record or delete one. Loading goes
 * through load(), which sends the current page, page size and date range to FoodHistoryTask; its
 * callback fills the adapter and advances the page counter. The page counter, the isNext flag and
 * the date range are shared by the refresh, more, date-picker and delete paths. Deleting sends the
 * same paging state to FoodDelHistoryTask so the list can be refilled, and leaving reports through
 * the result code whether anything was deleted.
 */
package com.jalvovo.bloodsugar.ui.input.food.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.rpc.dto.FoodHistoryDto;
import com.jalvovo.bloodsugar.ui.input.food.adapter.FoodHistoryAdapter;
import com.jalvovo.bloodsugar.ui.input.food.asynctask.FoodDelHistoryTask;
import com.jalvovo.bloodsugar.ui.input.food.asynctask.FoodHistoryTask;
import com.jalvovo.bloodsugar.ui.myinfo.popup.MyInfoBasePopup.Change;
import com.jalvovo.bloodsugar.ui.myinfo.popup.YearMonthDayPopup;
import com.jalvovo.bloodsugar.ui.normal.FoodLookActivity;
import com.jalvovo.bloodsugar.utils.AbDateUtil;
import com.jalvovo.bloodsugar.utils.DateFormat;
import com.jalvovo.bloodsugar.utils.StringUtils;
import com.jalvovo.bloodsugar.view.dialog.Alert;
import com.jalvovo.bloodsugar.view.popup.TitleCancelSubmitPopup;
import com.jalvovo.bloodsugar.view.pulldown.PullDownView;
import com.jalvovo.bloodsugar.view.pulldown.PullDownView.OnPullDownListener;

import java.util.ArrayList;
import java.util.List;

public class FoodHistoryActivity extends FoodBaseActivity implements
		OnClickListener {

	private PullDownView pullDownView;
	private FoodHistoryAdapter adapter;
	/**
	 * One-based index of the next page to request; reset to 1 before a fresh load and incremented
	 * only after a full page arrives.
	 */
	private int page = 1;
	private int pageSize = 30;
	private ListView listView;
	/**
	 * True while the last response suggested more rows exist; it is passed to the delete task.
	 */
	private boolean isNext = false;
	private TextView tvStartTime, tvEndTime;
	private String startTime, endTime;
	/**
	 * Tells the shared date-popup callback which field is being edited, so it must be set before
	 * the popup is shown.
	 */
	private boolean start;
	private View parent;
	private TextView tvHint;

	public FoodHistoryActivity() {
		super(R.layout.food_history_layout);
	}

	private YearMonthDayPopup yearMonthDayPopup;
	/**
	 * Set once any delete succeeds, and read by back() to choose the result code.
	 */
	private boolean isDel = false;

	@Override
	public void initView() {
		findViewById(R.id.btnBack).setOnClickListener(this);
		mTitle.setText(getString(R.string.food_history_title));
		parent = findViewById(R.id.ll_parent);
		tvStartTime = (TextView) findViewById(R.id.tv_start_time);
		tvEndTime = (TextView) findViewById(R.id.tv_end_time);
		tvStartTime.setOnClickListener(this);
		tvEndTime.setOnClickListener(this);
		adapter = new FoodHistoryAdapter(this);
		pullDownView = (PullDownView) findViewById(R.id.list);
		pullDownView.setOnPullDownListener(listener);
		listView = pullDownView.getListView();
		listView.setAdapter(adapter);
		listView.setVerticalScrollBarEnabled(false);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The code treats the ListView position as one ahead of the adapter index, so it
				// subtracts one before reading the item.
				FoodHistoryDto dto = adapter.getItem(position - 1);
				Intent intent = new Intent(FoodHistoryActivity.this,
						FoodLookActivity.class);
				// The viewer receives the meal type, the record's day formatted as year-month-day,
				// and the current user's id.
				intent.putExtra("type", dto.getEalsType());
				intent.putExtra("time", AbDateUtil.getStringByFormat(
						dto.getRecordsTime(), AbDateUtil.dateFormatYMD));
				intent.putExtra("userId", getConfigure().getUserId());
				startActivity(intent);
			}
		});
		listView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View view,
					int position, long id) {
				// The same one-row offset as the click handler applies here, and returning true
				// keeps the long press from also firing a normal click.
				delPop(position - 1);
				return true;
			}
		});
		// Lets the pull-down view call onMore on its own as the list nears its end, besides
		// pull-to-refresh calling onRefresh.
		pullDownView.enableAutoFetchMore(true, 2);
		pullDownView.setShowHeader();
		pullDownView.setHideFooter();
		tvHint = (TextView) findViewById(R.id.tv_list_hint);
		// The popup reports the chosen day back through the Change callback defined below.
		yearMonthDayPopup = new YearMonthDayPopup(this, handler);
		initAnimation();
		load();
	}

	/**
	 * Result 20 marks that records were deleted, and 20 is the code FoodInputActivity's
	 * onActivityResult reloads on. Result 19 marks that nothing changed.
	 */
	private void back() {
		if (isDel) {
			setResult(20);
		} else {
			setResult(19);
		}
		finish();
	}

	/**
	 * 返回键响应
	 */
	@Override
	public void onBackPressed() {
		back();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnBack:
			back();
			break;
		case R.id.tv_start_time:
			start = true;
			if (StringUtils.isNotEmpty(startTime)) {
				yearMonthDayPopup.show(parent, startTime);
			} else {
				// With no day chosen yet, the picker opens on today's date.
				yearMonthDayPopup.show(parent, AbDateUtil.getStringByFormat(
						System.currentTimeMillis(),
						AbDateUtil.dateFormatYMD));
			}
			break;
		case R.id.tv_end_time:
			start = false;
			if (StringUtils.isNotEmpty(endTime)) {
				yearMonthDayPopup.show(parent, endTime);
			} else {
				yearMonthDayPopup.show(parent, AbDateUtil.getStringByFormat(
						System.currentTimeMillis(),
						AbDateUtil.dateFormatYMD));
			}
			break;
		}
	}

	private Change handler = new Change() {

		@Override
		public void change(int flag, String year, int age) {
			String time = DateFormat.formatYear(year);
			// The start flag set in onClick decides which of the two fields this choice fills.
			if (start) {
				startTime = AbDateUtil.getStringByFormat(time,
						AbDateUtil.dateFormatYMD);
				tvStartTime.setText(startTime);
			} else {
				endTime = AbDateUtil.getStringByFormat(time,
						AbDateUtil.dateFormatYMD);
				tvEndTime.setText(endTime);
			}

			// Nothing reloads until both ends of the range are set. Picking only one date just
			// updates its label.
			if (StringUtils.isNotEmpty(endTime)
					&& StringUtils.isNotEmpty(startTime)) {
				// Both days become yyyyMMdd integers, so a numeric comparison orders them
				// chronologically. A start later than the end shows an alert and keeps the current
				// list.
				int iStartTime = Integer.parseInt(AbDateUtil.getStringByFormat(
						startTime + " 00:00:00", "yyyyMMdd"));
				int iEndTime = Integer.parseInt(AbDateUtil.getStringByFormat(
						endTime + " 00:00:00", "yyyyMMdd"));
				if (iStartTime > iEndTime) {
					Alert.show(FoodHistoryActivity.this,
							getString(R.string.normal_time_search));
				} else {
					// A new range restarts paging at page 1 so the adapter replaces its rows
					// rather than appending.
					page = 1;
					tvHint.setVisibility(View.GONE);
					startAnimation();
					load();
				}
			}
		}
	};

	private OnPullDownListener listener = new OnPullDownListener() {

		@Override
		public void onRefresh() {
			page = 1;
			load();
		}

		@Override
		public void onMore() {
			// Leaves page untouched, relying on the previous successful load having already
			// advanced it.
			load();
		}
	};

	/**
	 * Null startTime or endTime values are passed as they are when no range has been picked.
	 */
	private void load() {
		getTaskManager().submit(
				new FoodHistoryTask(new Handler(new Callback() {

					@Override
					public boolean handleMessage(Message msg) {
						// Both pull-down indicators are cleared on every response, success or
						// failure, so neither spinner stays stuck.
						stopAnimation();
						pullDownView.RefreshComplete();
						pullDownView.notifyDidMore();
						if (msg.what == 1) {
							List<FoodHistoryDto> dtos = (List<FoodHistoryDto>) msg.obj;
							// page still holds the number that was requested, so changeData can
							// tell a first page from a later one.
							adapter.changeData(dtos, page);
							// A full page (30 of 30 rows) suggests more data, so the footer is
							// shown and page becomes 2. A short page of 12 rows hides the footer
							// and leaves page unchanged.
							if (dtos.size() >= pageSize) {
								isNext = true;
								pullDownView.setShowFooter();
								page++;
							} else {
								isNext = false;
								pullDownView.setHideFooter();
							}
						} else {
							// A failed first page clears stale rows. A failed later page keeps
							// what is already shown.
							if (page == 1) {
								adapter.changeData(new ArrayList<FoodHistoryDto>(),
										page);
							}
							Alert.show(FoodHistoryActivity.this,
									msg.obj.toString());
						}
						if (adapter.getCount() > 0) {
							tvHint.setVisibility(View.GONE);
						} else {
							tvHint.setVisibility(View.VISIBLE);
						}
						return false;
					}
				})), new String[] { String.valueOf(page),
				String.valueOf(pageSize), startTime, endTime });
	}

	/**
	 * position is the adapter index captured at long-press time and is used later, after the task
	 * returns.
	 */
	private void delPop(final int position) {
		TitleCancelSubmitPopup cp = new TitleCancelSubmitPopup(this,
				new Handler(new Callback() {

					@Override
					public boolean handleMessage(Message msg) {
						startAnimation();
						// The task gets the current paging state and the record to delete, so it
						// can return a record to take the removed one's place.
						getTaskManager().submit(
								new FoodDelHistoryTask(new Handler(
										new Callback() {

											@Override
											public boolean handleMessage(
													Message msg) {
												stopAnimation();
												if (msg.what == 1) {
													isDel = true;
													adapter.remove(position);
													// A positive arg1 means obj carries a replacement
													// record, which is appended to keep the page filled,
													// and more data is assumed to remain.
													if (msg.arg1 > 0) {
														FoodHistoryDto dto = (FoodHistoryDto) msg.obj;
														adapter.add(dto);
														isNext = true;
														pullDownView
																.setShowFooter();
													} else {
														isNext = false;
														pullDownView
																.setHideFooter();
													}
													if (adapter.getCount() > 0) {
														tvHint.setVisibility(View.GONE);
													} else {
														tvHint.setVisibility(View.VISIBLE);
													}
												} else {
													Alert.show(FoodHistoryActivity.this,
															getString(R.string.food_list_pop_del_error));
												}
												return false;
											}
										})),
										String.valueOf(page), String
												.valueOf(pageSize), startTime,
										endTime, isNext, adapter
												.getItem(position));
						return false;
					}
				}));
		cp.setContent(getString(R.string.food_history_del));
		cp.setTitleText(getString(R.string.delete));
		cp.setSubmitText(getString(R.string.wheel_ok));
		cp.setCancelText(getString(R.string.cancel));
		cp.show();
	}

}
