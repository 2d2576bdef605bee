/*
 * Lists the users the current user follows, loaded page by page from a background task, with
 * pull-to-refresh and load-more. load() requests the current page with 30 rows. Its callback
 * rebuilds the list on page 1, appends rows, and advances the page only when a full page arrives.
 * A long press opens a delete popup, and its result handler removes the row and appends any
 * replacement row the server returns. An "ADDOK" broadcast, sent after a follow is added, reloads
 * from page 1; the receiver is registered in initView() and unregistered in onDestroy().
 */
package com.jalvovo.bloodsugar.ui.follow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.TaskManager;
import com.jalvovo.bloodsugar.rpc.dto.FollowParentDto;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.follow.adapter.FollowMyAdapter;
import com.jalvovo.bloodsugar.ui.follow.asynctask.FollowTask;
import com.jalvovo.bloodsugar.ui.follow.popup.DeleteFollowPop;
import com.jalvovo.bloodsugar.ui.follow.popup.FollowOtherPopup;
import com.jalvovo.bloodsugar.view.dialog.Alert;
import com.jalvovo.bloodsugar.view.pulldown.PullDownView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我关注的
 */
public class FollowActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemLongClickListener, PullDownView.OnPullDownListener {

	private ListView listView;
	private PullDownView pullDownView;
	private FollowMyAdapter adapter;
	private FollowOtherPopup popup;
	/**
	 * page is the next page to request. searchPage mirrors it after a full page, drops to 0 once
	 * the last page is reached, and is passed to the delete popup.
	 */
	private int page = 1, searchPage = 1;
	/** Incremented for each request; only the latest request's response is applied. */
	private int loadSeq;
	private int pageSize = 30;// 固定30
	private List<FollowParentDto> followDtoList;

	private DeleteFollowPop deleteFollowPop;
	private View llHint, llTitle;
	private Button btnAdd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.follow_layout);
		initView();
	}

	private void initView() {
		((TextView) findViewById(R.id.mTitle))
				.setText(getString(R.string.follow_my));
		findViewById(R.id.btnBack).setOnClickListener(this);
		llTitle = findViewById(R.id.rl_title);
		ImageView tvRests = (ImageView) findViewById(R.id.ivRests);
		tvRests.setVisibility(View.VISIBLE);
		tvRests.setImageResource(R.drawable.follow_my_rests_icon);
		tvRests.setOnClickListener(this);
		llHint = findViewById(R.id.ll_hint);
		pullDownView = (PullDownView) findViewById(R.id.list);
		pullDownView.setOnPullDownListener(this);
		listView = pullDownView.getListView();
		pullDownView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returns false so touches still reach the pull-down view's own touch handling.
				return false;
			}
		});

		adapter = new FollowMyAdapter(this);
		listView.setAdapter(adapter);
		listView.setVerticalScrollBarEnabled(false);
		listView.setOnItemLongClickListener(this);
		pullDownView.enableAutoFetchMore(true, 2);
		pullDownView.setShowHeader();
		pullDownView.setHideFooter();
		popup = new FollowOtherPopup(this);
		page = 1;
		deleteFollowPop = new DeleteFollowPop(this, delHandler, pageSize + "");
		btnAdd = (Button) findViewById(R.id.btn_add);
		btnAdd.setOnClickListener(this);
		initAnimation();
		load();
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("ADDOK");
		registerReceiver(receiver, mFilter);
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("ADDOK".equals(action)) {
				page = 1;
				load();
			}

		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.ivRests:
			int top = getWindow().findViewById(Window.ID_ANDROID_CONTENT)
					.getTop();
			popup.show(v, llTitle.getHeight() + top);
			break;
		case R.id.btn_add:
			startActivity(new Intent(this, FollowAddActivity.class));
		default:
			break;
		}
	}

	public void load() {
		final int seq = ++loadSeq;
		GuiceContainer.get(TaskManager.class).submit(
				new FollowTask(new Handler(new Handler.Callback() {

					@Override
					public boolean handleMessage(Message message) {
						// Drops a stale response, such as a load-more reply that arrives after a
						// refresh has started a newer request.
						if (seq != loadSeq) {
							return false;
						}
						stopAnimation();
						pullDownView.RefreshComplete();
						pullDownView.notifyDidMore();
						pullDownView.setShowHeader();
						// On page 1 the list is rebuilt from scratch. The add button is shown only
						// when arg1 is 502 and is hidden for any later page.
						if (page == 1) {
							followDtoList = new ArrayList<FollowParentDto>();
							if (message.arg1 == 502) {
								btnAdd.setVisibility(View.VISIBLE);
							} else {
								btnAdd.setVisibility(View.GONE);
							}
						}else{
							btnAdd.setVisibility(View.GONE);
						}
						if (message.what == 1) {
							@SuppressWarnings("unchecked")
							List<FollowParentDto> newFollowDto = (List<FollowParentDto>) message.obj;
							if (newFollowDto != null && newFollowDto.size() > 0) {
								followDtoList.addAll(newFollowDto);

								// With pageSize 30, a reply of 30 rows advances page and shows the
								// load-more footer. A reply of 12 rows marks the end: searchPage
								// becomes 0 and the footer hides.
								if (newFollowDto.size() > 0
										&& newFollowDto.size() >= pageSize) {
									page++;
									searchPage = page;
									pullDownView.setShowFooter();
								} else {
									searchPage = 0;
									pullDownView.setHideFooter();
								}

								adapter.changeData(followDtoList);
								adapter.notifyDataSetChanged();
							} else {
								// An empty or failed later page leaves the shown rows unchanged;
								// only page 1 pushes the now empty list to the adapter.
								if (page == 1) {
									adapter.changeData(followDtoList);
									adapter.notifyDataSetChanged();
								}
							}
						} else {
							if (page == 1) {
								adapter.changeData(followDtoList);
								adapter.notifyDataSetChanged();
							}
						}
						// The empty-state hint shows whenever the adapter holds no rows, after any
						// reply.
						if (adapter.getCount() > 0) {
							llHint.setVisibility(View.GONE);
						} else {
							llHint.setVisibility(View.VISIBLE);
						}
						return false;
					}
				})), new String[] { String.valueOf(page), String.valueOf(pageSize) });
	}

	@Override
	public void onRefresh() {
		// Refresh restarts from page 1 and hides the footer until a reply shows that more pages
		// exist.
		page = 1;
		pullDownView.setHideFooter();
		load();
	}

	@Override
	public void onMore() {
		load();
	}

	@Override
	public boolean onItemLongClick(final AdapterView<?> parent, View view,
			int position, long id) {
		// Converts the list position to an adapter index by subtracting one, so position 3 selects
		// item 2. The index is kept for delHandler.
		delPosition = position - 1;
		deleteFollowPop.show(DeleteFollowPop.DEL_FOLLOW,
				String.valueOf(searchPage), adapter.getItem(delPosition)
						.getAttentionUser());
		return true;
	}

	private int delPosition;

	private Handler delHandler = new Handler(new Handler.Callback() {

		public boolean handleMessage(Message message) {
			stopAnimation();
			// On success, the row at the index saved at long press is removed. The first row of
			// the returned list, if there is one, is appended. A returned list of at most one row
			// hides the footer.
			if (message.what == 1) {
				Alert.show(FollowActivity.this,
						getString(R.string.follow_del_ok));
				followDtoList.remove(delPosition);
				if (message.obj != null) {
					@SuppressWarnings("unchecked")
					List<FollowParentDto> list = (List<FollowParentDto>) message.obj;
					if (list.size() > 0) {
						followDtoList.add(list.get(0));
					}
					if (list.size() <= 1) {
						pullDownView.setHideFooter();
					}
				}
				adapter.changeData(followDtoList);
				adapter.notifyDataSetChanged();
				if (adapter.getCount() > 0) {
					llHint.setVisibility(View.GONE);
				} else {
					llHint.setVisibility(View.VISIBLE);
				}
			} else {
				// On failure, obj carries the text shown to the user.
				Alert.show(FollowActivity.this, message.obj.toString());
			}
			return false;
		}
	});

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the receiver registration in initView().
		unregisterReceiver(receiver);
	}
}
