/*
 * Shows a paged list of blood pressure records for one category and month, both read from the
 * "type" and "time" intent extras, inside a pull-down list. initView wires up the views and starts
 * the first load. loading submits a PressuerHistoryTask, and its handler callback fills the
 * adapter, advances page and shows or hides the footer. The pull-down listener and the date popup
 * callback both reset or reuse page and then call load again. The start and end dates picked in
 * the popup go out with every request.
 */
package com.jalvovo.bloodsugar.ui.input.pressuer.activity;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.rpc.dto.PressuerDto;
import com.jalvovo.bloodsugar.ui.input.food.activity.FoodBaseActivity;
import com.jalvovo.bloodsugar.ui.input.pressuer.adapter.PressuerHistoryAdapter;
import com.jalvovo.bloodsugar.ui.input.pressuer.asynctask.PressuerHistoryTask;
import com.jalvovo.bloodsugar.ui.myinfo.popup.MyInfoBasePopup;
import com.jalvovo.bloodsugar.ui.myinfo.popup.YearMonthDayPopup;
import com.jalvovo.bloodsugar.utils.AbDateUtil;
import com.jalvovo.bloodsugar.utils.DateFormat;
import com.jalvovo.bloodsugar.utils.StringUtils;
import com.jalvovo.bloodsugar.view.dialog.Alert;
import com.jalvovo.bloodsugar.view.pulldown.PullDownView;

import java.util.List;

/**
 * 血压历史记录
 */
public class CardTypePressuerHistoryActivity extends FoodBaseActivity implements
		View.OnClickListener {

	/**
	 * Category code from the "type" extra: "1" selects the high title, "3" the low title and
	 * anything else the normal title; it is also sent as the last task parameter.
	 */
	private String pressuerType;
	/**
	 * Month label from the "time" extra; it prefixes the title and is passed to the task as a
	 * filter.
	 */
	private String time;

	public CardTypePressuerHistoryActivity() {
		super(R.layout.pressuer_history_layout);
	}

	@Override
	public void initView() {
		pressuerType = getIntent().getStringExtra("type");
		time = getIntent().getStringExtra("time");
		dnormal_top_title_text = (TextView) findViewById(R.id.normal_top_title_text);
		// With no type, the title keeps its layout text but is still made visible below.
		if (StringUtils.isNotEmpty(pressuerType)) {
			if ("1".equals(pressuerType)) {
				dnormal_top_title_text.setText(time + "月血压偏高历史记录");
			} else if ("3".equals(pressuerType)) {
				dnormal_top_title_text.setText(time + "月血压偏低历史记录");
			} else {
				dnormal_top_title_text.setText(time + "月血压正常历史记录");
			}
		}
		dnormal_top_title_text.setVisibility(View.VISIBLE);
		((RelativeLayout) findViewById(R.id.normal_layout))
				.setVisibility(View.GONE);
		findViewById(R.id.btnBack).setOnClickListener(this);
		mTitle.setText(getString(R.string.food_history_title));
		titleback_img = (ImageView) findViewById(R.id.titleback_img);
		titleback_img.setImageResource(R.drawable.pressuer_back);
		((TextView) findViewById(R.id.titleback_text)).setTextColor(Color
				.parseColor("#f95655"));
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
		listView.setVerticalScrollBarEnabled(false);
		pullDownView.enableAutoFetchMore(true, 2);
		pullDownView.setShowHeader();
		pullDownView.setHideFooter();

		tvHint = (TextView) findViewById(R.id.tv_list_hint);

		yearMonthDayPopup = new YearMonthDayPopup(this, handler);

		initAnimation();
		// The first load runs with page at 1 and no dates picked, so both date parameters are sent
		// as null.
		load();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			back();
			break;
		case R.id.tv_start_time:
			// start tells the shared popup callback which field the picked date belongs to, so it
			// must be set before show.
			start = true;
			if (StringUtils.isNotEmpty(startTime)) {
				yearMonthDayPopup.show(parent, startTime);
			} else {
				// If no date has been chosen yet, the picker opens on today's date.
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

	private void load() {
		// This always requests in replace mode (type 1) at the current page, so rows reach the
		// adapter through changeData rather than add.
		loading(page, 1, 0);
	}

	private void back() {
		if (isDel) {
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

	private void loading(final int mPage, final int type, final int position) {
		PressuerHistoryTask pressuerHistoryTask = new PressuerHistoryTask(
				new Handler(new Handler.Callback() {
					@Override
					public boolean handleMessage(Message msg) {
						// Every reply, successful or not, stops the animation and closes both
						// pull-down states before the result is read.
						stopAnimation();
						pullDownView.RefreshComplete();
						pullDownView.notifyDidMore();
						if (msg.what == 1) {
							@SuppressWarnings("unchecked")
							List<PressuerDto> dtos = (List<PressuerDto>) msg.obj;
							if (type == 1)
								adapter.changeData(dtos, mPage);
							// A full page means more rows may follow. With pageSize 30, a reply of
							// 30 rows shows the footer and moves page from 1 to 2, while a reply
							// of 12 rows hides the footer and leaves page unchanged.
							if (dtos.size() >= pageSize) {
								isNext = true;
								pullDownView.setShowFooter();
								if (type == 1) {
									page++;
								} else if (type == 2) {
									listView.setSelection(position);
									adapter.add(dtos.get(dtos.size() - 1));
								}
							} else {
								isNext = false;
								pullDownView.setHideFooter();
							}
						} else if (msg.what == -502) {

						} else {
							// Any other code shows msg.obj as text, so the task must put an object
							// there; -502 is ignored without an alert.
							Alert.show(CardTypePressuerHistoryActivity.this,
									msg.obj.toString());
						}
						// The empty hint follows the adapter after this reply, so a failed reload
						// keeps the old rows on screen and the hint hidden.
						if (adapter.getCount() > 0) {
							tvHint.setVisibility(View.GONE);
						} else {
							tvHint.setVisibility(View.VISIBLE);
						}
						return false;
					}
				}));
		// The parameter order is fixed: user id, start date, end date, page, page size, month,
		// type.
		getTaskManager().submit(
				pressuerHistoryTask,
				new String[] { GuiceContainer.get(Configure.class).getUserId(),
						startTime, endTime, String.valueOf(mPage),
						String.valueOf(pageSize), time, pressuerType });
	}

	private PressuerHistoryAdapter adapter;
	private PullDownView pullDownView;
	private ListView listView;
	/**
	 * Next page to request, starting at 1; it rises only after a full page arrives.
	 */
	private int page = 1;
	private TextView dnormal_top_title_text;
	private View parent;
	private TextView tvStartTime;
	private TextView tvEndTime;
	private TextView tvHint;
	/**
	 * Rows per request; a reply of this size or more is taken to mean further rows exist.
	 */
	private int pageSize = 30;
	private ImageView titleback_img;
	private boolean isNext = false;

	private PullDownView.OnPullDownListener listener = new PullDownView.OnPullDownListener() {
		@Override
		public void onRefresh() {
			// Pull to refresh restarts at page 1, and the handler then replaces the rows through
			// changeData.
			page = 1;
			load();
		}

		@Override
		public void onMore() {
			// Loading more reuses page, which the last full reply has already advanced.
			load();
		}
	};

	private YearMonthDayPopup yearMonthDayPopup;
	private boolean start;
	/**
	 * Both are null until picked in the popup; once set, they stay set for every later request.
	 */
	private String startTime, endTime;

	// 决定返回时的结果码
	private boolean isDel = false;

	private MyInfoBasePopup.Change handler = new MyInfoBasePopup.Change() {
		@Override
		public void change(final int flag, String time, int arg1) {
			// The popup value is normalised by DateFormat.formatYear before it is reformatted to
			// the year-month-day pattern.
			time = DateFormat.formatYear(time);
			if (start) {
				startTime = AbDateUtil.getStringByFormat(time,
						AbDateUtil.dateFormatYMD);
				tvStartTime.setText(startTime);
			} else {
				endTime = AbDateUtil.getStringByFormat(time,
						AbDateUtil.dateFormatYMD);
				tvEndTime.setText(endTime);
			}
			// A search starts only once both ends are set; picking just one updates its label and
			// nothing else.
			if (StringUtils.isNotEmpty(endTime)
					&& StringUtils.isNotEmpty(startTime)) {
				// Each date becomes a yyyyMMdd integer, where year outranks month and month
				// outranks day, so a plain int comparison orders the days.
				int iStartTime = Integer.parseInt(AbDateUtil
						.getStringByFormat(startTime + " 00:00:00", "yyyyMMdd"));
				int iEndTime = Integer.parseInt(AbDateUtil.getStringByFormat(
						endTime + " 00:00:00", "yyyyMMdd"));
				// A start date after the end date shows an alert and leaves the list and page as
				// they were.
				if (iStartTime > iEndTime) {
					Alert.show(CardTypePressuerHistoryActivity.this,
							CardTypePressuerHistoryActivity.this.getString(R.string.normal_time_search));
				} else {
					// A valid range resets to page 1 and hides the hint, then reloads with the
					// animation running.
					page = 1;
					tvHint.setVisibility(View.GONE);
					initAnimation();
					load();
				}
			}
		}
	};

}
