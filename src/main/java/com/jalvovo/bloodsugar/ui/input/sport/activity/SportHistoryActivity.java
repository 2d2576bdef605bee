/*
 * Shows the user's sport records in a pull-down list, fetched page by page through
 * SportHistoryTask, optionally limited to a start and end day picked in a day popup. Long-pressing
 * a row asks for confirmation and then deletes it with SportDelTask. Both tasks report back
 * through Handler callbacks, which stop the loading animation and update the adapter. The page and
 * isNext fields carry paging state between loads, the delete callback and the pull-down listener.
 */
package com.jalvovo.bloodsugar.ui.input.sport.activity;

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
import com.jalvovo.bloodsugar.rpc.dto.SportDto;
import com.jalvovo.bloodsugar.ui.input.food.activity.FoodBaseActivity;
import com.jalvovo.bloodsugar.ui.input.sport.adapter.SportHistoryAdapter;
import com.jalvovo.bloodsugar.ui.input.sport.asynctask.SportDelTask;
import com.jalvovo.bloodsugar.ui.input.sport.asynctask.SportHistoryTask;
import com.jalvovo.bloodsugar.ui.myinfo.popup.MyInfoBasePopup;
import com.jalvovo.bloodsugar.ui.myinfo.popup.YearMonthDayPopup;
import com.jalvovo.bloodsugar.utils.AbDateUtil;
import com.jalvovo.bloodsugar.utils.DateFormat;
import com.jalvovo.bloodsugar.utils.StringUtils;
import com.jalvovo.bloodsugar.view.dialog.Alert;
import com.jalvovo.bloodsugar.view.popup.TitleCancelSubmitPopup;
import com.jalvovo.bloodsugar.view.pulldown.PullDownView;

import java.util.List;

public class SportHistoryActivity extends FoodBaseActivity implements
		View.OnClickListener {
	private SportHistoryAdapter adapter;
	private PullDownView pullDownView;
	private ListView listView;
	private String startTime;
	private String endTime;
	private TextView tvStartTime;
	private TextView tvEndTime;
	private TextView tvHint;
	private ImageView titleback_img;
	/**
	 * The next page to request. It starts at 1, is reset to 1 on refresh or on a new date range,
	 * and grows by one after each full page loaded with type 1.
	 */
	private int page = 1;
	/**
	 * A result with at least this many rows is taken to mean another page may follow.
	 */
	private int pageSize = 30;
	/**
	 * True when the last load returned a full page; a successful delete then refetches a page to
	 * fill the gap.
	 */
	private boolean isNext = false;
	private View parent;
	private YearMonthDayPopup yearMonthDayPopup;
	/**
	 * Records which date view opened the shared picker, so the single change callback knows which
	 * date to set.
	 */
	private boolean start;
	private PullDownView.OnPullDownListener listener = new PullDownView.OnPullDownListener() {

		@Override
		public void onRefresh() {
			// Refresh restarts from page 1, while onMore reuses page, which the last full load
			// already advanced.
			page = 1;
			load();
		}

		@Override
		public void onMore() {
			load();
		}

	};

	public SportHistoryActivity() {
		super(R.layout.pressuer_history_layout);
	}

	@Override
	public void initView() {
		findViewById(R.id.btnBack).setOnClickListener(this);
		mTitle.setText(getString(R.string.food_history_title));
		titleback_img = (ImageView) findViewById(R.id.titleback_img);
		titleback_img.setImageResource(R.drawable.input_sport_back);
		((TextView) findViewById(R.id.titleback_text))
				.setTextColor(Color.parseColor("#2881fa"));
		parent = this.findViewById(R.id.ll_parent);
		tvStartTime = (TextView) findViewById(R.id.tv_start_time);
		tvEndTime = (TextView) findViewById(R.id.tv_end_time);
		tvStartTime.setOnClickListener(this);
		tvEndTime.setOnClickListener(this);
		adapter = new SportHistoryAdapter(this);
		pullDownView = (PullDownView) findViewById(R.id.list);
		pullDownView.setOnPullDownListener(listener);
		listView = pullDownView.getListView();
		listView.setAdapter(adapter);
		listView.setVerticalScrollBarEnabled(false);
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> adapterView,
					View view, final int i, final long l) {
				// i - 1 is used as the adapter index of the pressed row; returning false leaves
				// the long press unconsumed.
				delPop(i - 1);
				return false;
			}
		});
		pullDownView.enableAutoFetchMore(true, 2);
		pullDownView.setShowHeader();
		pullDownView.setHideFooter();
		tvHint = (TextView) findViewById(R.id.tv_list_hint);
		yearMonthDayPopup = new YearMonthDayPopup(this, handler);
		initAnimation();
		// The first load runs before any date is picked, so startTime and endTime are still null.
		load();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.tv_start_time:
			start = true;
			// The picker opens on the stored start day, or on today formatted with dateFormatYMD
			// if none was chosen.
			if (StringUtils.isNotEmpty(startTime)) {
				yearMonthDayPopup.show(parent, startTime);
			} else {
				yearMonthDayPopup.show(parent, AbDateUtil.getStringByFormat(
						System.currentTimeMillis(), AbDateUtil.dateFormatYMD));
			}
			break;
		case R.id.tv_end_time:
			start = false;
			if (StringUtils.isNotEmpty(endTime)) {
				yearMonthDayPopup.show(parent, endTime);
			} else {
				yearMonthDayPopup.show(parent, AbDateUtil.getStringByFormat(
						System.currentTimeMillis(), AbDateUtil.dateFormatYMD));
			}
			break;
		default:
			break;
		}

	}

	private MyInfoBasePopup.Change handler = new MyInfoBasePopup.Change() {

		@Override
		public void change(int i, String str, int position) {
			String time = DateFormat.formatYear(str);
			if (start) {
				startTime = AbDateUtil.getStringByFormat(time,
						AbDateUtil.dateFormatYMD);
				tvStartTime.setText(startTime);
			} else {
				endTime = AbDateUtil.getStringByFormat(time,
						AbDateUtil.dateFormatYMD);
				tvEndTime.setText(endTime);
			}
			// A reload happens only once both days are set. Each day is turned into a yyyyMMdd
			// integer, so a later day gives a larger number; a start after the end shows an alert
			// and keeps the current list.
			if (StringUtils.isNotEmpty(endTime)
					&& StringUtils.isNotEmpty(startTime)) {
				int iStartTime = Integer.parseInt(AbDateUtil
						.getStringByFormat(startTime + " 00:00:00",
								"yyyyMMdd"));
				int iEndTime = Integer.parseInt(AbDateUtil
						.getStringByFormat(endTime + " 00:00:00", "yyyyMMdd"));
				if (iStartTime > iEndTime) {
					Alert.show(SportHistoryActivity.this,
							getString(R.string.normal_time_search));
				} else {
					page = 1;
					initAnimation();
					load();
				}
			}
		}
	};

	private void load() {
		// Type 1 is a normal page load whose rows go through changeData and which advances page.
		loading(page, 1, 0);

	}

	private void delPop(final int position) {
		final TitleCancelSubmitPopup popup = new TitleCancelSubmitPopup(this,
				new Handler(new Handler.Callback() {

					@Override
					public boolean handleMessage(Message arg0) {
						startAnimation();
						getTaskManager().submit(
								new SportDelTask(new Handler(
										new Handler.Callback() {

											@Override
											public boolean handleMessage(
													Message msg) {
												stopAnimation();
												// A result of 1 means success; the row is removed
												// only locally here, with no list reload.
												if (msg.what == 1) {
													adapter.remove(position);
													if (position > 1)
														listView.setSelection(position - 1);
													adapter.notifyDataSetChanged();

													// After a full page N loads, page is already N + 1,
													// so page - 1 refetches page N. Because one row was
													// deleted, its last row is one that was not yet
													// shown, and type 2 appends it to keep the list
													// aligned with the paging.
													if (isNext)
														loading(page - 1,
																2, position);
												} else {
													Alert.show(
															SportHistoryActivity.this,
															getString(R.string.food_list_pop_del_error));
												}
												return false;
											}
										})),
								new SportDto[] { adapter.getItem(position) });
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
	 * Type 1 loads mPage into the adapter; type 2 is the top-up after a delete and uses position
	 * only to keep the list scrolled there.
	 */
	private void loading(final int mPage, final int type,
			final int position) {
		tvHint.setVisibility(View.GONE);
		getTaskManager().submit(
				new SportHistoryTask(new Handler(new Handler.Callback() {

					@SuppressWarnings("unchecked")
					@Override
					public boolean handleMessage(Message msg) {
						// Both pull-down states are reset whatever the outcome, so a failed load
						// does not leave the spinner running.
						stopAnimation();
						pullDownView.RefreshComplete();
						pullDownView.notifyDidMore();
						if (msg.what == 1) {
							List<SportDto> dtos = (List<SportDto>) msg.obj;
							if (type == 1) {
								adapter.changeData(dtos, mPage);
							}
							// A full page shows the footer and sets isNext; a short page hides it,
							// ending further paging.
							if (dtos.size() >= pageSize) {
								isNext = true;
								pullDownView.setShowFooter();
								if (type == 1) {
									page += 1;
								} else if (type == 2) {
									listView.setSelection(position);
									adapter.add(dtos.get(dtos.size() - 1));
								}
							} else {
								isNext = false;
								pullDownView.setHideFooter();
							}
						} else {
							// On failure msg.obj is shown as the alert text.
							Alert.show(SportHistoryActivity.this,
									msg.obj.toString());
						}
						// The empty-list hint depends on the adapter's count, so it also covers a
						// list emptied by deletes.
						if (adapter.getCount() > 0)
							tvHint.setVisibility(View.GONE);
						else
							tvHint.setVisibility(View.VISIBLE);
						return false;
					}
				})), new String[] {
						GuiceContainer.get(Configure.class).getUserId(), startTime,
						endTime, String.valueOf(mPage),
						String.valueOf(pageSize) });
	}

}
