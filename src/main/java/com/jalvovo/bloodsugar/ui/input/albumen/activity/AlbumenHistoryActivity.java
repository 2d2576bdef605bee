/*
 * Lists a user's saved HbA1c readings page by page, optionally filtered by a start and end date,
 * and lets the user open or delete a reading. initView wires the views and starts the first load.
 * Every load goes through loading, which submits AlbumenHistoryTask with the current page, the
 * page size and the date range, then updates the adapter, the shared page counter and isNext when
 * the reply arrives. Pull-to-refresh and a valid new date range reset page to 1. Deleting runs
 * AlbumenDelTask and may trigger a refill load, and back reports through the result code whether
 * anything was deleted.
 */
package com.jalvovo.bloodsugar.ui.input.albumen.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.manager.TaskManager;
import com.jalvovo.bloodsugar.rpc.dto.AlbumenDto;
import com.jalvovo.bloodsugar.ui.input.albumen.adapter.AlbumenAdapter;
import com.jalvovo.bloodsugar.ui.input.albumen.asynctask.AlbumenDelTask;
import com.jalvovo.bloodsugar.ui.input.albumen.asynctask.AlbumenHistoryTask;
import com.jalvovo.bloodsugar.ui.input.albumen.asynctask.AlbumenScopeTask;
import com.jalvovo.bloodsugar.ui.input.food.activity.FoodBaseActivity;
import com.jalvovo.bloodsugar.ui.myinfo.popup.MyInfoBasePopup;
import com.jalvovo.bloodsugar.ui.myinfo.popup.YearMonthDayPopup;
import com.jalvovo.bloodsugar.ui.normal.HemoglobinLookActivity;
import com.jalvovo.bloodsugar.utils.AbDateUtil;
import com.jalvovo.bloodsugar.utils.DateFormat;
import com.jalvovo.bloodsugar.utils.StringUtils;
import com.jalvovo.bloodsugar.view.dialog.Alert;
import com.jalvovo.bloodsugar.view.popup.TitleCancelSubmitPopup;
import com.jalvovo.bloodsugar.view.pulldown.PullDownView;

import java.util.List;

public class AlbumenHistoryActivity extends FoodBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Both stay null until the user picks a date, and loading passes them to the task as they are,
	 * so the first load runs with no range.
	 */
	private String startTime, endTime;

	private YearMonthDayPopup yearMonthDayPopup;

	private TextView tvStartTime, tvEndTime;

	/**
	 * page is the next page to request, counting from 1; it advances only after a full page of
	 * pageSize (30) rows arrives.
	 */
	private int page = 1, pageSize = 30;

	private PullDownView pullDownView;

	private ListView listView;
	/**
	 * isNext is true when the last reply filled a whole page, so more rows may exist; start
	 * records which date field opened the shared popup, true for the start field.
	 */
	private boolean isNext = false, start;

	private AlbumenAdapter adapter;

	private View parent;
	private TextView tvHint;

	private ImageView titleback_img;

	public AlbumenHistoryActivity() {
		super(R.layout.suger_history_layout);
	}
	private double hba1cHight;
	private double hba1cLow;
	/**
	 * Parses the high and low bounds from the AlbumenScopeTask reply, skipping either one that is
	 * empty; a failed reply shows its text as a toast.
	 */
	private Handler handler2 = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			tvRests.setEnabled(true);
			if (msg.what == 1) {
				AlbumenDto dto = (AlbumenDto) msg.obj;
				String hba1cHight = dto.getHba1cHight();
				String hba1cLow = dto.getHba1cLow();
				if (StringUtils.isNotEmpty(hba1cHight)) {
					AlbumenHistoryActivity.this.hba1cHight = Double.parseDouble(hba1cHight);
				}
				if (StringUtils.isNotEmpty(hba1cLow)) {
					AlbumenHistoryActivity.this.hba1cLow = Double.parseDouble(hba1cLow);
				}
			} else {
				Toast.makeText(AlbumenHistoryActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
			}
			return false;
		}
	});
	@Override
	public void initView() {
		getAlbumenIdel();
		findViewById(R.id.btnBack).setOnClickListener(this);
		mTitle.setText(getString(R.string.food_history_title));
		// 设置跳转颜色
		titleback_img = (ImageView) findViewById(R.id.titleback_img);
		titleback_img.setImageResource(R.drawable.hemoglobin_main_back_icon);
		TextView titleback_text = (TextView) findViewById(R.id.titleback_text);
		titleback_text.setTextColor(getResources()
				.getColor(R.color.main_adapter_tv_hemoglobin));

		parent = findViewById(R.id.ll_parent);

		tvStartTime = (TextView) findViewById(R.id.tv_start_time);
		tvEndTime = (TextView) findViewById(R.id.tv_end_time);
		tvStartTime.setOnClickListener(this);
		tvEndTime.setOnClickListener(this);
		adapter = new AlbumenAdapter(this);
		pullDownView = (PullDownView) findViewById(R.id.list);
		pullDownView.setOnPullDownListener(listener);
		listView = pullDownView.getListView();
		listView.setOnItemClickListener(this);
		listView.setAdapter(adapter);
		listView.setVerticalScrollBarEnabled(false);

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
				// The adapter index is one less than the list position, the same offset
				// onItemClick subtracts.
				delPop(i - 1);
				return true;
			}
		});

		pullDownView.enableAutoFetchMore(true, 2);
		pullDownView.setShowHeader();
		pullDownView.setHideFooter();
		tvHint = (TextView) findViewById(R.id.tv_list_hint);
		// Dates picked in this popup arrive in the handler callback below.
		yearMonthDayPopup = new YearMonthDayPopup(this, handler);
		initAnimation();
		load();
	}
	private void getAlbumenIdel() {
		GuiceContainer.get(TaskManager.class).submit(new AlbumenScopeTask(handler2));
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnBack:
				back();
				break;
			case R.id.tv_start_time:
				// The popup opens on the chosen start date, or on today's date when none is set
				// yet.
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
			default:
				break;
		}
	}

	/**
	 * Stores the picked date in the field chosen by start. Only when both dates are set are they
	 * compared as yyyyMMdd integers: a later start raises an alert, otherwise the list reloads
	 * from page 1 with the loading animation.
	 */
	private MyInfoBasePopup.Change handler = new MyInfoBasePopup.Change() {

		@Override
		public void change(int flag, String obj, int arg1) {
			String time = DateFormat.formatYear(obj);
			if (start) {
				startTime = AbDateUtil.getStringByFormat(time,
						AbDateUtil.dateFormatYMD);
				tvStartTime.setText(startTime);
			} else {
				endTime = AbDateUtil.getStringByFormat(time,
						AbDateUtil.dateFormatYMD);
				tvEndTime.setText(endTime);
			}
			if (StringUtils.isNotEmpty(endTime)
					&& StringUtils.isNotEmpty(startTime)) {
				int iStartTime = Integer.parseInt(AbDateUtil.getStringByFormat(
						startTime + " 00:00:00", "yyyyMMdd"));
				int iEndTime = Integer.parseInt(AbDateUtil.getStringByFormat(
						endTime + " 00:00:00", "yyyyMMdd"));
				if (iStartTime > iEndTime) {
					Alert.show(AlbumenHistoryActivity.this,
							getString(R.string.normal_time_search));
				} else {
					page = 1;
					initAnimation();
					load();
				}
			}
		}
	};

	/**
	 * Refresh restarts at page 1, while onMore requests page as it stands, because it already
	 * points past the last page loaded.
	 */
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

	private void load() {
		loading(page, 1, 0);
	}

	/**
	 * Result 20 means at least one reading was deleted on this screen, 19 that none was.
	 */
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

	/**
	 * Set after the first successful deletion and never cleared, it decides back's result code.
	 */
	private boolean isDel = false;

	/**
	 * The confirm handler starts the animation and sends AlbumenDelTask for the adapter item at
	 * position; the reply handler stops the animation in every case.
	 */
	private void delPop(final int position) {
		TitleCancelSubmitPopup popup = new TitleCancelSubmitPopup(this,
				new Handler(new Handler.Callback() {

					@Override
					public boolean handleMessage(Message message) {
						startAnimation();
						getTaskManager().submit(
								new AlbumenDelTask(new Handler(
										new Handler.Callback() {

											@Override
											public boolean handleMessage(
													Message message) {
												stopAnimation();
												if (message.what == 1) {
													isDel = true;
													// On success the row is removed locally instead of
													// reloading, and the selection moves up one row when
													// the removed index is above 1.
													adapter.remove(position);
													if (position > 1)
														listView.setSelection(position - 1);
													adapter.notifyDataSetChanged();
													// When more rows may exist, page - 1, the last page
													// already loaded, is fetched again in mode 2 so its
													// last row can fill the slot the deletion left;
													// after two full pages page is 3, so page 2 is
													// requested.
													if (isNext) {
														loading(page-1, 2, position);
													}
												} else {
													Alert.show(
															AlbumenHistoryActivity.this,
															getString(R.string.food_list_pop_del_error));
												}
												return false;
											}
										})), adapter.getItem(position));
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
	 * With type 1 the rows go to changeData with the page number, and page advances on a full
	 * page. With type 2 (the refill after a delete) the adapter keeps its rows and page stays put;
	 * only the reply's last row is appended, and only when the reply is full. position matters
	 * only for type 2.
	 */
	private void loading(final int mPage, final int type, final int position) {
		tvHint.setVisibility(View.GONE);

		getTaskManager().submit(
				new AlbumenHistoryTask(new Handler(new Handler.Callback() {

					@Override
					public boolean handleMessage(Message message) {
						// These run on every reply, success or failure, so the spinner and the
						// pull header and footer are always released.
						stopAnimation();
						pullDownView.RefreshComplete();
						pullDownView.notifyDidMore();
						if (message.what == 1 ) {
							List<AlbumenDto> dtos = (List<AlbumenDto>) message.obj;
							if (type == 1) {
								adapter.changeData(dtos, mPage);
							}
							// A reply with fewer than pageSize rows, an empty one included, is
							// taken as the end of the list and hides the footer.
							if (dtos.size() >= pageSize) {
								isNext = true;
								pullDownView.setShowFooter();
								if (type == 1) {
									page++;
								} else if (type == 2) {
									listView.setSelection(position);
									adapter.add(dtos
											.get(dtos.size() - 1));
								}
							} else {
								isNext = false;
								pullDownView.setHideFooter();
							}
						} else {
							Alert.show(AlbumenHistoryActivity.this,
									message.obj.toString());
						}
						// The empty hint, hidden when the request starts, shows again only if the
						// adapter ends up with no rows.
						if (adapter.getCount() > 0) {
							tvHint.setVisibility(View.GONE);
						} else {
							tvHint.setVisibility(View.VISIBLE);
						}
						return false;
					}
				})), GuiceContainer.get(Configure.class).getUserId(), startTime, endTime,
				String.valueOf(mPage), String.valueOf(pageSize));
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The chosen reading's value and entry time go to the detail screen together with the
		// current user id.
		AlbumenDto dto = adapter.getItem(arg2 - 1);
		Intent intent = new Intent(this, HemoglobinLookActivity.class);
		intent.putExtra("data", dto.getHba1cValue());
		intent.putExtra("time", dto.getEntryTime());
		intent.putExtra("userId", getConfigure().getUserId());
		startActivity(intent);
	}
}
