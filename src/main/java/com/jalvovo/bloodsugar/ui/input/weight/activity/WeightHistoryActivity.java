/*
 * Shows a paged list of the user's weight records, filtered by a chosen start and end day. It also
 * lets the user delete a record with a long press and opens a detail screen on tap. Every fetch
 * goes through loading(), which submits a WeightHistoryTask; its handler fills the adapter, treats
 * a full page as a sign that more pages exist, and shows the empty hint when nothing is listed.
 * Deleting submits a WeightDelTask; on success the row is removed and, while more pages exist, the
 * last loaded page is fetched again so one row can fill the gap. The fields page, isNext,
 * startTime, endTime and isDel are shared by these flows, and isDel picks the result code set on
 * leaving.
 */
package com.jalvovo.bloodsugar.ui.input.weight.activity;

import android.content.Intent;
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
import com.jalvovo.bloodsugar.ui.input.food.activity.FoodBaseActivity;
import com.jalvovo.bloodsugar.ui.input.weight.adapter.WeightHistoryAdapter;
import com.jalvovo.bloodsugar.ui.input.weight.asynctask.WeightDelTask;
import com.jalvovo.bloodsugar.ui.input.weight.asynctask.WeightHistoryTask;
import com.jalvovo.bloodsugar.ui.input.weight.dto.WeightDto;
import com.jalvovo.bloodsugar.ui.myinfo.popup.MyInfoBasePopup;
import com.jalvovo.bloodsugar.ui.myinfo.popup.YearMonthDayPopup;
import com.jalvovo.bloodsugar.ui.normal.WeightLookActivity;
import com.jalvovo.bloodsugar.utils.AbDateUtil;
import com.jalvovo.bloodsugar.utils.DateFormat;
import com.jalvovo.bloodsugar.utils.StringUtils;
import com.jalvovo.bloodsugar.view.dialog.Alert;
import com.jalvovo.bloodsugar.view.popup.TitleCancelSubmitPopup;
import com.jalvovo.bloodsugar.view.pulldown.PullDownView;

import java.util.List;

/**
 * 体重历史记录列表页面
 */
public class WeightHistoryActivity extends FoodBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private View parent;
	private TextView tvStartTime, tvEndTime, tvHint;

	/** 数据adapter */
	private WeightHistoryAdapter adapter;
	/** listview */
	private ListView listView;

	/** 当前页 */
	private int page = 1;

	/**
	 * A reply holding at least this many rows counts as a full page, which is the only signal here
	 * that another page may follow.
	 */
	private int pageSize = 30;

	/** 是否有下一页 */
	private boolean isNext = false;

	/** 下拉刷新数据 */
	private PullDownView pullDownView;

	/** 开始时间 */
	private String startTime;

	/** 结束时间 */
	private String endTime;
	/** 年月日选择控件 */
	private YearMonthDayPopup yearMonthDayPopup;
	/**
	 * Refresh resets page to 1 before loading, while "more" loads the current value of page, which
	 * the load handler has already advanced past the last full page.
	 */
	private PullDownView.OnPullDownListener listener = new PullDownView.OnPullDownListener() {

		/** 刷新 */
		@Override
		public void onRefresh() {
			page = 1;
			load();
		}

		/** 上拉加载更多数据 */
		@Override
		public void onMore() {
			load();
		}
	};
	/** 当前选择的是开始时间还是结束时间 */
	private boolean start;

	public WeightHistoryActivity() {
		super(R.layout.suger_history_layout);
	}

	@Override
	public void initView() {
		findViewById(R.id.btnBack).setOnClickListener(this);
		((ImageView) findViewById(R.id.titleback_img)).setImageResource(R.drawable.weight_main_title_back);
		((TextView) findViewById(R.id.titleback_text)).setTextColor(getResources().getColor(R.color.main_adapter_tv_weight));
		mTitle.setText(getString(R.string.food_history_title));
		parent = findViewById(R.id.ll_parent);
		tvStartTime = (TextView) findViewById(R.id.tv_start_time);
		tvEndTime = (TextView) findViewById(R.id.tv_end_time);
		tvStartTime.setOnClickListener(this);
		tvEndTime.setOnClickListener(this);
		/** 声明适配器 */

		adapter = new WeightHistoryAdapter(this);
		pullDownView = (PullDownView) findViewById(R.id.list);
		// 监听事件
		pullDownView.setOnPullDownListener(listener);

		// 获取listview
		listView = pullDownView.getListView();
		// 设置adapter
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setVerticalScrollBarEnabled(false);
		// Returning true consumes the long press, so the ordinary item click does not also open
		// the detail screen.
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
				// position-1 adapter的index是从0开始的 position是从1开始的
				delPop(position - 1);
				return true;
			}
		});

		// 自动获取更多
		pullDownView.enableAutoFetchMore(true, 2);
		// 首次加载
		pullDownView.setShowHeader();
		pullDownView.setHideFooter();
		tvHint = (TextView) findViewById(R.id.tv_list_hint);
		yearMonthDayPopup = new YearMonthDayPopup(this, handler);
		initAnimation();
		// Both dates are still null at this point, so the first request goes out without a chosen
		// range.
		load();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btnBack:
				back();
				break;
			case R.id.tv_start_time:
				// The flag records which field the popup is filling, because the shared change
				// handler reads it later to decide where the picked day goes.
				start = true;
				if (StringUtils.isNotEmpty(startTime)) {
					yearMonthDayPopup.show(parent, startTime);
				} else {
					// With no day chosen yet, the picker opens on today in the same year-month-day
					// format.
					yearMonthDayPopup.show(parent, AbDateUtil.getStringByFormat(System.currentTimeMillis(), AbDateUtil.dateFormatYMD));
				}
				break;
			case R.id.tv_end_time:
				start = false;
				if (StringUtils.isNotEmpty(endTime)) {
					yearMonthDayPopup.show(parent, endTime);
				} else {
					yearMonthDayPopup.show(parent, AbDateUtil.getStringByFormat(System.currentTimeMillis(), AbDateUtil.dateFormatYMD));
				}
				break;
			default:
				break;
		}

	}

	/** 开始获取体重历史 */
	private void load() {
		// Always a normal load (type 1) of the current page; the position argument is ignored for
		// that type.
		loading(page, 1, 0);
	}

	/** 回退键事件 */
	private void back() {
		// The caller gets 20 if any record was deleted during this visit and 19 otherwise.
		if (isDel) {
			setResult(20);
		} else {
			setResult(19);
		}
		finish();
	}

	/** 点击键盘上的后退按钮事件 */
	@Override
	public void onBackPressed() {
		back();
	}

	/** 删除操作弹出窗 */
	private void delPop(final int position) {
		// The delete task starts only when this popup's handler runs after the user submits.
		TitleCancelSubmitPopup popup = new TitleCancelSubmitPopup(WeightHistoryActivity.this, new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message message) {
				startAnimation();
				// 执行删除任务
				getTaskManager().submit(new WeightDelTask(new Handler(new Handler.Callback() {

					@Override
					public boolean handleMessage(Message message) {
						stopAnimation();
						if (message.what == 1) {
							isDel = true;
							adapter.remove(position);
							// 如果当前删除的行数大于1，就将列表定位到删除上面第一行
							if (position > 1) {
								listView.setSelection(position - 1);
							}
							adapter.notifyDataSetChanged();
							// Example: with 30 rows per page and two pages loaded, page is 3;
							// after one deletion, page 2 is fetched again, and its 30th row is the
							// record that has moved up from page 3.
							if (isNext) {
								// page-1 是当前已加载的最后一页
								loading(page - 1, 2, position);
							}
						} else {
							Alert.show(WeightHistoryActivity.this, getString(R.string.food_list_pop_del_error));
						}
						return false;
						}
				})), new WeightDto[] { adapter.getItem(position) });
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
	 * 
	 * @param mPage 当前第几页
	 * @param type 1为上拉或第一次加载，2为删除后补充加载
	 * @param position 如果type状态为删除时，position是当前删除的是第几行
	 */
	private void loading(final int mPage, final int type, final int position) {
		// Hidden while the request runs; the handler shows it again if the adapter ends up empty.
		tvHint.setVisibility(View.GONE);
		getTaskManager().submit(new WeightHistoryTask(new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message message) {
				// 停止动画
				stopAnimation();
				// Both pull states are ended on every reply, success or failure, so neither a
				// refresh nor a load-more stays pending.
				pullDownView.RefreshComplete();
				pullDownView.notifyDidMore();
				if (message.what == 1) {
					@SuppressWarnings("unchecked")
					List<WeightDto> dtos = (List<WeightDto>) message.obj;
					// Only type 1 hands the whole result to the adapter; type 2 takes at most one
					// row from it below.
					if (type == 1) {
						adapter.changeData(dtos, mPage);
					}
					// 设置当前页可用
					if (dtos.size() >= pageSize) {
						isNext = true;
						pullDownView.setShowFooter();
						if (type == 1) {
							// 页数加一
							page++;
						} else if (type == 2) {
							listView.setSelection(position);
							// The last row of the refetched page fills the slot freed by the
							// deletion, and this happens only when that page came back full.
							adapter.add(dtos.get(dtos.size() - 1));
						}
					} else {
						isNext = false;
						pullDownView.setHideFooter();
					}
				} else {
					// On failure, the message object's text is shown to the user.
					Alert.show(WeightHistoryActivity.this, message.obj.toString());
				}
				if (adapter.getCount() > 0) {
					tvHint.setVisibility(View.GONE);
				} else {
					tvHint.setVisibility(View.VISIBLE);
				}
				return false;
			}
		})), new String[] { GuiceContainer.get(Configure.class).getUserId(), startTime, endTime, String.valueOf(mPage), String.valueOf(pageSize)});
	}

	/** 年月日选择controller */
	private MyInfoBasePopup.Change handler = new MyInfoBasePopup.Change() {

		@Override
		public void change(int op, String name, int value) {
			// The picked name is normalised first, then reformatted into the year-month-day form
			// that is stored and displayed.
			String time = DateFormat.formatYear(name);
			if (start) {
				startTime = AbDateUtil.getStringByFormat(time, AbDateUtil.dateFormatYMD);
				tvStartTime.setText(startTime);
			} else {
				endTime = AbDateUtil.getStringByFormat(time, AbDateUtil.dateFormatYMD);
				tvEndTime.setText(endTime);
			}
			// A search runs only once both days are set; picking just one of them only updates its
			// label.
			if (StringUtils.isNotEmpty(endTime) && StringUtils.isNotEmpty(startTime)) {
				// 把时间转换成int型
				int iStartTime = Integer.parseInt(AbDateUtil.getStringByFormat(startTime + " 00:00:00", "yyyyMMdd"));
				int iEndTime = Integer.parseInt(AbDateUtil.getStringByFormat(endTime + " 00:00:00", "yyyyMMdd"));
				if (iStartTime > iEndTime) {
					Alert.show(WeightHistoryActivity.this, getString(R.string.normal_time_search));
				} else {
					// A valid range restarts paging from the first page and shows the loading
					// animation before fetching.
					page = 1;
					initAnimation();
					load();
				}
			}
		}

	};

	/** 是否删除过记录，用于设置返回页面时的结果 */
	private boolean isDel = false;

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// The list position is shifted by one, as in the long-press handler, to get the adapter
		// index.
		WeightDto dto = adapter.getItem(position - 1);
		Intent intent = new Intent(this, WeightLookActivity.class);
		// The BMI goes to the detail screen as a string under "data", with the record time under
		// "time".
		intent.putExtra("data", dto.getBmi() + "");
		intent.putExtra("time", dto.getRecordsTime());
		startActivity(intent);
	}
}
