/*
 * Lists past glucose-conditioning records 30 at a time in a pull-down list and appends each
 * further page when the list asks for more. page holds the next page number to request and moves
 * on only after a full page arrives. Tapping a row highlights it and opens a detail popup. When
 * the popup closes, through its handler or the back key, the highlight is cleared and the list
 * scrolls back to that row.
 */
package com.jalvovo.bloodsugar.ui.control;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.rpc.dto.Glucose;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.control.adapter.GlucoseHistoryAdapter;
import com.jalvovo.bloodsugar.ui.control.asynctask.GlucoseControlHistoryTask;
import com.jalvovo.bloodsugar.ui.control.popup.GlucoseControlPopup;
import com.jalvovo.bloodsugar.view.dialog.Alert;
import com.jalvovo.bloodsugar.view.pulldown.PullDownView;

import java.util.ArrayList;
import java.util.List;

/**
 * @category 血糖调理历史
 * 
 */
public class GlucoseControlHistoryActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, PullDownView.OnPullDownListener {

	private PullDownView pullDownView;
	private GlucoseHistoryAdapter adapter;
	private ListView historyList;
	/**
	 * 1-based page number sent with the next request.
	 */
	private int page = 1;
	private int pageSize = 30;
	/**
	 * Rows gathered across pages. It is recreated when page 1 arrives and passed to the adapter
	 * after every append.
	 */
	private List<Glucose> list;
	private TextView tv_list_hint;
	private GlucoseControlPopup popup;
	/**
	 * Adapter index of the last tapped row, used again to scroll back when the back key closes the
	 * popup.
	 */
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.glucose_control_history_layout);
		int color = getResources().getColor(R.color.main_adapter_tv_suger_advice);
		TextView tv = (TextView) findViewById(R.id.titleback_text);
		tv.setTextColor(color);
		findViewById(R.id.btnBack).setOnClickListener(this);
		ImageView iv = (ImageView) findViewById(R.id.titleback_img);
		iv.setImageResource(R.drawable.glucose_control_back_icon);
		((TextView) findViewById(R.id.mTitle)).setText(getString(R.string.glucose_control_history));
		initView();
	}

	private void initView() {
		tv_list_hint = (TextView) findViewById(R.id.tv_list_hint);
		findViewById(R.id.btnBack).setOnClickListener(this);
		pullDownView = (PullDownView) findViewById(R.id.list);
		adapter = new GlucoseHistoryAdapter(this, false);
		pullDownView.setOnPullDownListener(this);
		historyList = pullDownView.getListView();
		historyList.setAdapter(adapter);
		historyList.setVerticalScrollBarEnabled(false);
		pullDownView.enableAutoFetchMore(true, 2);
		pullDownView.setShowHeader();
		pullDownView.setHideFooter();
		historyList.setOnItemClickListener(this);
		popup = new GlucoseControlPopup(this, new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message message) {
				// message.what is used as the row to scroll back to after the highlight is
				// cleared.
				adapter.setSelectItem(-1);
				historyList.setSelection(message.what);
				return false;
			}
		}));
		initAnimation();
		load();
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onMore() {
		// page does not advance after a failure, so the next request retries the same page.
		load();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		default:
			break;
		}
	}

	private void load() {
		getTaskManager().submit(new GlucoseControlHistoryTask(new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message message) {
				stopAnimation();
				// Both pull-down states are reset on every reply, whether it succeeds or fails.
				pullDownView.RefreshComplete();
				pullDownView.notifyDidMore();
				if (message.what == 1) {
					List<Glucose> newDto = (List<Glucose>) message.obj;
					// A null list on success changes nothing, not even the footer.
					if (newDto != null) {
						if (page == 1) {
							list = new ArrayList<Glucose>();
						}
						list.addAll(newDto);
						adapter.changeData(list);
						// A page of exactly 30 rows advances page and shows the footer for more. A
						// page of 12 rows hides the footer and leaves page unchanged, which ends
						// paging.
						if (newDto.size() > 0 && newDto.size() >= pageSize) {
							page++;
							pullDownView.setShowFooter();
						} else {
							pullDownView.setHideFooter();
						}
					}
				} else {
					Alert.show(GlucoseControlHistoryActivity.this, message.obj.toString());
				}
				if (adapter.getCount() > 0) {
					tv_list_hint.setVisibility(View.GONE);
				} else {
					tv_list_hint.setVisibility(View.VISIBLE);
				}
				return false;
			}
		})), String.valueOf(page), String.valueOf(pageSize));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The clicked position is shifted down by one before it is used as an adapter index, so
		// list position 1 maps to adapter item 0.
		this.position = position - 1;
		adapter.setSelectItem(this.position);
		historyList.setSelection(this.position);
		popup.show(adapter.getItem(this.position), this.position);
	}

	@Override
	public void onBackPressed() {
		if (popup.isShowing()) {
			adapter.setSelectItem(-1);
			historyList.setSelection(position);
			popup.dismiss();
		} else {
			super.onBackPressed();
		}
	}
}
