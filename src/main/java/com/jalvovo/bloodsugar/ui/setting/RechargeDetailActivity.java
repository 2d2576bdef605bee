/*
 * Shows three paged lists of the user's orders (service, activity and go-health) on one screen,
 * with three tab buttons and one list visible at a time. The type field records the visible tab
 * and decides which loader onRefresh and onMore call, while page and pageSize are shared by all
 * three loaders. Each loader submits a task with the current page and page size and, in its
 * Handler callback, hands the rows to its adapter, advances page when a full page arrives and
 * toggles the empty hint. Tapping an activity order checks it through a task before opening its
 * payment page; tapping a go-health order opens a screen chosen by its status.
 */
package com.jalvovo.bloodsugar.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.rpc.dto.ActivityOrderDto;
import com.jalvovo.bloodsugar.rpc.dto.LastRechargeUser;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.event.EventsActivity;
import com.jalvovo.bloodsugar.ui.event.asynctask.SelectActivityTask;
import com.jalvovo.bloodsugar.ui.goHealth.dto.GoOrderInfo;
import com.jalvovo.bloodsugar.ui.setting.adapter.GoHealthRechargeAdapter;
import com.jalvovo.bloodsugar.ui.setting.adapter.RechargeActivityAdapter;
import com.jalvovo.bloodsugar.ui.setting.adapter.RechargeDetailAdapter;
import com.jalvovo.bloodsugar.ui.setting.asynctask.BecomedueRechargeUserTask;
import com.jalvovo.bloodsugar.ui.setting.asynctask.GetGoHealthOrderInfoTask;
import com.jalvovo.bloodsugar.ui.setting.asynctask.SelectActivityOrderTask;
import com.jalvovo.bloodsugar.view.dialog.Alert;
import com.jalvovo.bloodsugar.view.pulldown.PullDownView;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值详细信息
 *
 */
public class RechargeDetailActivity extends BaseActivity implements View.OnClickListener ,PullDownView.OnPullDownListener{
	/**
	 * onRefresh and onMore treat any value other than 1 or 3 as the activity list.
	 */
	private int type = 1;// 1:服务,2:活动,3:去健康服
	private PullDownView pullDownView;
	private RechargeDetailAdapter adapter;
	/**
	 * Next page to request, shared by all three lists; every tab switch, refresh and reload resets
	 * it to 1, and a loader raises it only after a full page arrives.
	 */
	private int page = 1 ;
	/**
	 * A reply with at least this many rows means more may follow, so the footer is shown and page
	 * advances.
	 */
	private int pageSize = 30;
	private TextView tv_list_hint;
	private RelativeLayout rlList;
	private TextView tvBg;
	
	private PullDownView pullDownView1;
	private RechargeActivityAdapter activityAdapter ;
	private TextView tv_list_hint1;
	private RelativeLayout rlList1;
	private TextView tvBg1;
	
	private RelativeLayout rlList2;
	private TextView tvBg2;
	private PullDownView pullDownView2;
	private GoHealthRechargeAdapter goHealthRechargeAdapter;
	private TextView tv_list_hint2;
	private Button btnActivity;
	private Button btnService;
	private Button btnGoHealth;
	
	/**
	 * Value of the "type" extra from the launching intent, 0 when absent: 1 opens on the activity
	 * tab, 2 on go-health, anything else on service; close() also checks it.
	 */
	private int flag = 0;
	/**
	 * Lets onResume skip its reload on the first call, since onCreate has already started one.
	 */
	private boolean firstResume = true;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge_detail_layout);
		findViewById(R.id.btnBack).setOnClickListener(this);
		((TextView) findViewById(R.id.mTitle)).setText(getString(R.string.recharge_detail_title));
		tvBg = (TextView) findViewById(R.id.ll_bg);
		tvBg1 = (TextView) findViewById(R.id.ll_bg_1);
		tvBg2 = (TextView) findViewById(R.id.ll_bg_2);
		
		btnActivity = (Button) findViewById(R.id.btn_activity);
		btnService  = (Button) findViewById(R.id.btn_service);
		btnGoHealth = (Button) findViewById(R.id.btn_GoHealth);
		//监听
		btnActivity.setOnClickListener(this);
		btnService.setOnClickListener(this);
		btnGoHealth.setOnClickListener(this);
		
		adapter = new RechargeDetailAdapter(this);
		rlList = (RelativeLayout) findViewById(R.id.rl_list);
		rlList1 = (RelativeLayout) findViewById(R.id.rl_list_1);
		rlList2 =  (RelativeLayout) findViewById(R.id.rl_list_2);
		tv_list_hint = (TextView) findViewById(R.id.tv_list_hint);
		pullDownView = (PullDownView) findViewById(R.id.list);
		pullDownView.setOnPullDownListener(this);
		ListView list = pullDownView.getListView();
		list.setAdapter(adapter);
		list.setVerticalScrollBarEnabled(false);
		// 设置可以自动获取更多
		pullDownView.enableAutoFetchMore(true, 2);
		// 显示获取更多时间
		pullDownView.setShowHeader();
		pullDownView.setHideFooter();
		
		/**
		 * 活动列表
		 */
		activityAdapter = new RechargeActivityAdapter(this);
		tv_list_hint1 = (TextView) findViewById(R.id.tv_list_hint_1);
		pullDownView1 = (PullDownView) findViewById(R.id.list_1);
		pullDownView1.setOnPullDownListener(this);
		ListView list1 = pullDownView1.getListView();
		list1.setAdapter(activityAdapter);
		list1.setVerticalScrollBarEnabled(false);
		list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter index is the list position minus one, so position 1 reads item 0;
				// only orders whose flag is the string "1" react to a tap.
				ActivityOrderDto dto = activityAdapter.getItem(position -1);
				if(dto.getOrderFlag().equals("1")){
					loadOrderFlag(position - 1, dto.getOrderNumber());
				}
			}
		});
		// 设置可以自动获取更多
		pullDownView1.enableAutoFetchMore(true, 2);
		// 显示获取更多时间
		pullDownView1.setShowHeader();
		pullDownView1.setHideFooter();
		
		
		/**
		 * 去健康服务订单列表
		 */
		goHealthRechargeAdapter = new GoHealthRechargeAdapter(this);
		tv_list_hint2 = (TextView) findViewById(R.id.tv_list_hint_2);
		pullDownView2 = (PullDownView) findViewById(R.id.list_2);
		pullDownView2.setOnPullDownListener(this);
		ListView list2 = pullDownView2.getListView();
		list2.setAdapter(goHealthRechargeAdapter);
		list2.setVerticalScrollBarEnabled(false);
		list2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				GoOrderInfo info = goHealthRechargeAdapter.getItem(position -1);
				int statu = info.getStatu();
				Intent intent = new Intent();
				// 状态 20、21 的订单不可打开
				if(statu == 19){
					intent.setClass(RechargeDetailActivity.this, GoHealthAddUserActivity.class);
				}else if(statu == 11){
					intent.setClass(RechargeDetailActivity.this, GoHealthReportActivity.class);
				}else if(statu == 20 || statu == 21){
					return;
				}else {
					intent.setClass(RechargeDetailActivity.this, GoHealthServiceInfoActivity.class);
				}
				// All three target screens get the same extras, taken from the tapped order.
				intent.putExtra("productionIds", info.getType());
				intent.putExtra("status", statu);
				intent.putExtra("orderNo", info.getOrderNo());
				intent.putExtra("name", info.getTitle());
				intent.putExtra("serviceId", info.getGoServiceId());
				intent.putExtra("avaliableCities", info.getAvaliableCities());
				startActivity(intent);
			}
		});
		// 设置可以自动获取更多
		pullDownView2.enableAutoFetchMore(true, 2);
		// 显示获取更多时间
		pullDownView2.setShowHeader();
		pullDownView2.setHideFooter();
		
		initAnimation();
		
		flag = getIntent().getIntExtra("type", 0);
		// Each startup branch sets the tab look, visible list, type and page itself, then loads
		// only that list; the default branch keeps the initial type 1 and page 1.
		if(flag == 1){
			btnService.setBackgroundResource(R.drawable.collect_select_false);
			btnActivity.setBackgroundResource(R.drawable.collect_select_true);
			btnService.setTextColor(getResources().getColor(R.color.event_sel_nor));
			btnActivity.setTextColor(getResources().getColor(R.color.title_red));
			btnGoHealth.setBackgroundResource(R.drawable.collect_select_false);
			btnGoHealth.setTextColor(getResources().getColor(R.color.event_sel_nor));
			rlList.setVisibility(View.GONE);
			rlList1.setVisibility(View.VISIBLE);
			rlList2.setVisibility(View.GONE);
			type = 2;
			page = 1 ;
			tv_list_hint1.setVisibility(View.GONE);
			pullDownView1.setHideFooter();
			tv_list_hint2.setVisibility(View.GONE);
			pullDownView2.setHideFooter();
			loadActivity();
		}else if(flag == 2){
			btnService.setBackgroundResource(R.drawable.collect_select_false);
			btnActivity.setBackgroundResource(R.drawable.collect_select_false);
			btnService.setTextColor(getResources().getColor(R.color.event_sel_nor));
			btnActivity.setTextColor(getResources().getColor(R.color.event_sel_nor));
			btnGoHealth.setBackgroundResource(R.drawable.collect_select_true);
			btnGoHealth.setTextColor(getResources().getColor(R.color.title_red));
			rlList.setVisibility(View.GONE);
			rlList1.setVisibility(View.GONE);
			rlList2.setVisibility(View.VISIBLE);
			type = 3;
			page = 1;
			tv_list_hint.setVisibility(View.GONE);
			pullDownView2.setHideFooter();
			tv_list_hint1.setVisibility(View.GONE);
			pullDownView1.setHideFooter();
			loadGoHealth();
		}else{
			load();
		}
		
	}
	
	/**
	 * The system back press and the back button both go through close().
	 */
	public void onBackPressed() {
		close();
	}

	private void close() {
		if (flag == 1) {
			// When opened with type 1, this screen starts RechargeActivity before finishing.
			Intent intent = new Intent(this, RechargeActivity.class);
			startActivity(intent);
		}
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			close();
			break;
		case R.id.tvRests:
			close();
			break;
		case R.id.btn_service:
			//服务
			btnActivity.setBackgroundResource(R.drawable.collect_select_false);
			btnService.setBackgroundResource(R.drawable.collect_select_true);
			btnActivity.setTextColor(getResources().getColor(R.color.event_sel_nor));
			btnService.setTextColor(getResources().getColor(R.color.title_red));
			btnGoHealth.setBackgroundResource(R.drawable.collect_select_false);
			btnGoHealth.setTextColor(getResources().getColor(R.color.event_sel_nor));
			rlList.setVisibility(View.VISIBLE);
			rlList1.setVisibility(View.GONE);
			rlList2.setVisibility(View.GONE);
			type = 1;
			page = 1 ;
			// Each tab switch starts the loading animation, which the loader's callback stops.
			startAnimation();
			tv_list_hint.setVisibility(View.GONE);
			pullDownView.setHideFooter();
			load();
			break;
		case R.id.btn_GoHealth:
			//去健康
			btnService.setBackgroundResource(R.drawable.collect_select_false);
			btnActivity.setBackgroundResource(R.drawable.collect_select_false);
			btnService.setTextColor(getResources().getColor(R.color.event_sel_nor));
			btnActivity.setTextColor(getResources().getColor(R.color.event_sel_nor));
			btnGoHealth.setBackgroundResource(R.drawable.collect_select_true);
			btnGoHealth.setTextColor(getResources().getColor(R.color.title_red));
			rlList.setVisibility(View.GONE);
			rlList1.setVisibility(View.GONE);
			rlList2.setVisibility(View.VISIBLE);
			type = 3;
			page = 1;
			startAnimation();
			tv_list_hint2.setVisibility(View.GONE);
			pullDownView2.setHideFooter();
			loadGoHealth();
			break;
		case R.id.btn_activity :
			//活动
			btnService.setBackgroundResource(R.drawable.collect_select_false);
			btnActivity.setBackgroundResource(R.drawable.collect_select_true);
			btnService.setTextColor(getResources().getColor(R.color.event_sel_nor));
			btnActivity.setTextColor(getResources().getColor(R.color.title_red));
			btnGoHealth.setBackgroundResource(R.drawable.collect_select_false);
			btnGoHealth.setTextColor(getResources().getColor(R.color.event_sel_nor));
			rlList.setVisibility(View.GONE);
			rlList1.setVisibility(View.VISIBLE);
			rlList2.setVisibility(View.GONE);
			type = 2;
			page = 1 ;
			startAnimation();
			tv_list_hint1.setVisibility(View.GONE);
			pullDownView1.setHideFooter();
			loadActivity();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Loads the service list for the current page, sending page and pageSize as decimal strings
	 * read at submit time. On what == 1 the adapter gets the page number with the rows; on failure
	 * an empty list is passed only when page is 1, so a failed load of page 3 keeps the rows
	 * already shown.
	 */
	private void load() {
		getTaskManager().submit(new BecomedueRechargeUserTask(new Handler(new Handler.Callback() {
			public boolean handleMessage(Message msg) {
				stopAnimation();
				// Refresh and load-more are both marked finished on every reply, success or
				// failure.
				pullDownView.RefreshComplete();
				pullDownView.notifyDidMore();
				pullDownView.setShowHeader();
				List<LastRechargeUser>  dtos = new ArrayList<LastRechargeUser>();
				if (msg.what == 1) {
					dtos = (List<LastRechargeUser>) msg.obj;
					adapter.change(page, dtos);
					adapter.notifyDataSetChanged();
					// Example: with pageSize 30, a reply of 30 rows moves page from 1 to 2 and
					// shows the footer; a reply of 12 rows leaves page at 1 and hides it.
					if(dtos!=null && dtos.size()>= pageSize){
						page ++;
						pullDownView.setShowFooter();
					}else{
						pullDownView.setHideFooter();
					}
				}else{
					if(page == 1){
						adapter.change(page, dtos);
						adapter.notifyDataSetChanged();
					}
					Alert.show(RechargeDetailActivity.this, msg.obj.toString());
				}
				// The empty hint depends on the adapter's total rows, not on this reply; color 0
				// is fully transparent, which hides the tvBg text while the list is empty.
				if (adapter.getCount() > 0) {
					tv_list_hint.setVisibility(View.GONE);
					tvBg.setTextColor(getResources()
							.getColor(R.color.event_sel_nor));
				} else {
					tv_list_hint.setVisibility(View.VISIBLE);
					tvBg.setTextColor(0);
				}
				return false;
			}
		})), new String[] { page + "" , pageSize + ""});
	}

	@Override
	public void onRefresh() {
		// A pull-to-refresh always restarts at page 1 of whichever list type names.
		page = 1;
		if (type == 1) {
			tv_list_hint.setVisibility(View.GONE);
			pullDownView.setHideFooter();
			load();
		}else if(type == 3){
			tv_list_hint2.setVisibility(View.GONE);
			pullDownView2.setHideFooter();
			loadGoHealth();
		} else {
			tv_list_hint1.setVisibility(View.GONE);
			pullDownView1.setHideFooter();
			loadActivity();
		}
	}

	/**
	 * Load-more reuses page as the last callback left it, so it fetches the page after the last
	 * full one.
	 */
	@Override
	public void onMore() {
		if (type == 1) {
			load();
		}else if(type == 3){
			loadGoHealth();
		} else {
			loadActivity();
		}
	}
	
	
	/**
	 * Same flow as load(), applied to the activity list, its adapter and its hint.
	 */
	private void loadActivity() {
		getTaskManager().submit(
				new SelectActivityOrderTask(new Handler(new Handler.Callback() {
					public boolean handleMessage(Message msg) {
						stopAnimation();
						pullDownView1.RefreshComplete();
						pullDownView1.notifyDidMore();
						pullDownView1.setShowHeader();
						List<ActivityOrderDto>  dtos = new ArrayList<ActivityOrderDto>();
						if (msg.what == 1) {
							dtos = (List<ActivityOrderDto>) msg.obj;
							activityAdapter.change(page, dtos);
							if(dtos!=null && dtos.size()>= pageSize){
								page ++;
								pullDownView1.setShowFooter();
							}else{
								pullDownView1.setHideFooter();
							}
						}else{
							if(page == 1){
								activityAdapter.change(page, dtos);
							}
							Alert.show(RechargeDetailActivity.this, msg.obj.toString());
						}
						if (activityAdapter.getCount() > 0) {
							tv_list_hint1.setVisibility(View.GONE);
							tvBg1.setTextColor(getResources()
									.getColor(R.color.event_sel_nor));
						} else {
							tv_list_hint1.setVisibility(View.VISIBLE);
							tvBg1.setTextColor(0);
						}
						return false;
					}
				})), new String[] { page + "" , pageSize + ""});

	}
	
	
	/**
	 * 根据订单ID， 获取活动上下架的标识
	 * @param position
	 * @param orderId
	 */
	private void loadOrderFlag(final int position ,String  orderId){
		// Passes the order number as the fourth task argument with the first three blank. On
		// success, arg1 502 marks the row's flag "2" and shows an alert, so the item listener
		// ignores later taps on it; any other arg1 opens EventsActivity on the order's payment
		// page with request code 500.
		startAnimation();
		getTaskManager().submit(new SelectActivityTask(new Handler(new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message msg) {
				stopAnimation();
				if(msg.what  == 1){
					if(msg.arg1 != 502){
						Intent intent = new Intent(RechargeDetailActivity.this , EventsActivity.class);
						intent.putExtra("url", String.format("http://payments.example/payment/%s.html", activityAdapter.getItem(position).getOrderNumber()));
						intent.putExtra("type", 2);
						startActivityForResult(intent, 500);
					}else{
						activityAdapter.getItem(position).setOrderFlag("2");
						activityAdapter.notifyDataSetChanged();
						Alert.show(RechargeDetailActivity.this, "活动已下架");
					}
				}else{
					Alert.show(RechargeDetailActivity.this, msg.obj.toString());
				}
				return false;
			}
		}))  ,new String[] {"" , "" , "" ,orderId});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first resume follows onCreate, which already loaded; later resumes, such as
		// returning from a go-health detail screen, reload the go-health list from page 1 only
		// while that tab is visible.
		if (firstResume) {
			firstResume = false;
		} else if (type == 3) {
			page = 1;
			loadGoHealth();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 500 from the payment screen started in loadOrderFlag reloads the
		// activity list from page 1; other results leave it unchanged.
		if(requestCode == 500 && resultCode == 500){
			page = 1 ;
			tv_list_hint1.setVisibility(View.GONE);
			pullDownView1.setHideFooter();
			startAnimation();
			loadActivity();
		}
	}
	
	/**
	 * Same flow as load(), applied to the go-health list, its adapter and its hint.
	 */
	private void loadGoHealth() {
		getTaskManager().submit(new GetGoHealthOrderInfoTask(new Handler(
				new Handler.Callback() {

					@Override
					public boolean handleMessage(Message msg) {
						stopAnimation();
						pullDownView2.RefreshComplete();
						pullDownView2.notifyDidMore();
						pullDownView2.setShowHeader();
						List<GoOrderInfo> dtos = new ArrayList<GoOrderInfo>();
						if(msg.what  == 1){
							dtos = (List<GoOrderInfo>) msg.obj;
							goHealthRechargeAdapter.change(page, dtos);
							goHealthRechargeAdapter.notifyDataSetChanged();
							if(dtos !=null && dtos.size() >= pageSize){
								page ++ ;
								pullDownView2.setShowFooter();
							}else{
								pullDownView2.setHideFooter();
							}
						}else{
							if(page == 1){
								goHealthRechargeAdapter.change(page, dtos);
								goHealthRechargeAdapter.notifyDataSetChanged();
							}
							Alert.show(RechargeDetailActivity.this, msg.obj.toString());
						}
						if(goHealthRechargeAdapter.getCount() > 0){
							tv_list_hint2.setVisibility(View.GONE);
							tvBg2.setTextColor(getResources().getColor(R.color.event_sel_nor));
						}else{
							tv_list_hint2.setVisibility(View.VISIBLE);
							tvBg2.setTextColor(0);
						}
						return false;
					}
				}))
				,new String[]{page +"" , pageSize+""});
		
	}
	
	
}
