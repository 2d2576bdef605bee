/*
 * Lists the user's custom foods page by page in a pull-down list, with long-press deletion and a
 * header button that opens FoodMyActivity. load() submits FoodMyJiSuanListTask with the current
 * page and pageSize. When its reply holds a full page, the footer is shown and page advances, so
 * the next pull-up fetches the following page; pull-down refresh resets page to 1. Deletion asks
 * for confirmation, then submits FoodMyJiSuanDelTask with page, pageSize, isNext and the item's
 * pkId. A reply with arg1>0 carries one extra item, which is appended so the list keeps its
 * length.
 */
package com.jalvovo.bloodsugar.ui.input.food.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.rpc.dto.PrivateKitchenDto;
import com.jalvovo.bloodsugar.ui.input.food.adapter.FoodMyJiSuanAdapter;
import com.jalvovo.bloodsugar.ui.input.food.asynctask.FoodMyJiSuanDelTask;
import com.jalvovo.bloodsugar.ui.input.food.asynctask.FoodMyJiSuanListTask;
import com.jalvovo.bloodsugar.view.dialog.Alert;
import com.jalvovo.bloodsugar.view.popup.TitleCancelSubmitPopup;
import com.jalvovo.bloodsugar.view.pulldown.PullDownView;

import java.util.ArrayList;
import java.util.List;

public class FoodMyJiSuanActivity extends FoodBaseActivity implements
		View.OnClickListener {
	// 适配器
	private FoodMyJiSuanAdapter adapter;
	// 列表视图
	private ListView listView;
	// 当前页码
	private int page = 1;
	// 每页数量
	private int pageSize = 30;
	// 自定义刷新类控件
	private PullDownView pullDownView;
	//是否有下一页数据
	private boolean isNext=false;
	//无数据的提示信息
	private TextView tvHint;
	public FoodMyJiSuanActivity() {
		super(R.layout.food_my_ji_suan_layuot);
	}

	@Override
	public void initView() {
		findViewById(R.id.btnBack).setOnClickListener(this);
		mTitle.setText(getString(R.string.food_my_title));

		ImageView ivRests = (ImageView) findViewById(R.id.ivRests);
		ivRests.setOnClickListener(this);
		ivRests.setVisibility(View.VISIBLE);
		ivRests.setImageResource(R.drawable.food_my_icon);

		adapter = new FoodMyJiSuanAdapter(this);
		pullDownView = (PullDownView) findViewById(R.id.list);
		pullDownView.setOnPullDownListener(listener);
		listView = pullDownView.getListView();
		listView.setAdapter(adapter);
		listView.setVerticalScrollBarEnabled(false);
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The ListView position is reduced by one before it indexes the adapter, which
				// assumes one row, such as the header shown below, sits ahead of the adapter's
				// items.
				delPop(position - 1);
				return true;
			}
		});
		pullDownView.enableAutoFetchMore(true, 2);
		pullDownView.setShowHeader();
		pullDownView.setHideFooter();
		tvHint= (TextView) findViewById(R.id.tv_hint);
		initAnimation();
		load();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.ivRests:
			startActivity(new Intent(this,FoodMyActivity.class));
			break;
		default:
			break;
		}
	}
	
	private PullDownView.OnPullDownListener listener=new PullDownView.OnPullDownListener() {
		
		@Override
		public void onRefresh() {
			// The footer stays hidden until the reply decides whether another page exists.
			pullDownView.setHideFooter();
			page = 1;
			load();
		}

		@Override
		public void onMore() {
			load();
		}
	};
    
	private void load(){
		// The hint comes back in the reply only if the adapter ends up empty.
		tvHint.setVisibility(View.GONE);
		getTaskManager().submit(new FoodMyJiSuanListTask(new Handler(
				new Handler.Callback() {

					@SuppressWarnings("unchecked")
					@Override
					public boolean handleMessage(Message msg) {
						stopAnimation();
						// Both completion calls run on every reply, so whichever gesture started
						// the load is ended.
						pullDownView.RefreshComplete();
						pullDownView.notifyDidMore();
						if (msg.what == 1) {
							List<PrivateKitchenDto> list = (List<PrivateKitchenDto>) msg.obj;
							// The page number sent here is the one just loaded. For example, a
							// first reply of 30 items calls changeData(list, 1) and then sets page
							// to 2.
							adapter.changeData(list, page);
							// Exactly 30 items counts as full, so more data is assumed. With 29
							// items the footer hides and page stays unchanged.
							if(list.size()>=pageSize){
								isNext=true;
								pullDownView.setShowFooter();
								page++;
							}else{
								isNext=false;
								pullDownView.setHideFooter();
							}
						} else {
							Alert.show(FoodMyJiSuanActivity.this,
									msg.obj.toString());
							// A failed first page empties the list so old rows do not stay; a
							// failure on a later page keeps the rows already loaded.
							if(page==1)
								adapter.changeData(new ArrayList<PrivateKitchenDto>(),page);
						}
						if(adapter.getCount()>0){
							tvHint.setVisibility(View.GONE);
						}else{
							tvHint.setVisibility(View.VISIBLE);
						}
						return false;
					}
				})), String.valueOf(page),String.valueOf(pageSize));
	}
	
	private void delPop(final int position) {
		TitleCancelSubmitPopup popup = new TitleCancelSubmitPopup(
				this, new Handler(new Handler.Callback() {

					@Override
					public boolean handleMessage(Message msg) {
						// Runs when the confirmation popup posts to this handler; the delete
						// request starts from here.
						startAnimation();
						getTaskManager().submit(
								new FoodMyJiSuanDelTask(
										new Handler(new Handler.Callback() {

											@Override
											public boolean handleMessage(Message msg) {
												stopAnimation();
												if (msg.what == 1) {
													adapter.remove(position);
													// A positive arg1 means msg.obj holds one item to
													// append, and more data is assumed to remain.
													if(msg.arg1>0){
														PrivateKitchenDto dto=(PrivateKitchenDto) msg.obj;
														adapter.add(dto);
														isNext=true;
														pullDownView.setShowFooter();
													}else{
														isNext=false;
														pullDownView.setHideFooter();
													}
													if(adapter.getCount()>0){
														tvHint.setVisibility(View.GONE);
													}else{
														tvHint.setVisibility(View.VISIBLE);
													}
												} else {
													Alert.show(
															FoodMyJiSuanActivity.this,
															getString(R.string.food_list_pop_del_error));
												}
												return false;
											}
										})),
								String.valueOf(page),
								String.valueOf(pageSize),
								isNext,
								adapter.getItem(position).getPkId());
						return false;
					}
				}));
		popup.setContent(getString(R.string.food_list_pop_del));
		popup.setTitleText(getString(R.string.delete));
		popup.setSubmitText(getString(R.string.wheel_ok));
		popup.setCancelText(getString(R.string.cancel));
		popup.show();
	}

}
