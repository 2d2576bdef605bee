/*
 * Builds the tab in onCreateView: widgets and click listeners come from initView, the header from
 * getConfigure(), and a receiver for "update_user_data" refreshes header and dots until onDestroy
 * unregisters it. Dots load through SelectNotReadTask on each visible onResume; its Handler
 * callback sets the four row dots from the returned flags and then mirrors them onto
 * MainActivity's tab dot. Tapping a row with a visible dot submits InsertReadTask and hides that
 * dot only once the task reports success.
 */
package com.jalvovo.bloodsugar.ui.main.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.TaskManager;
import com.jalvovo.bloodsugar.rpc.dto.AlertRedDto;
import com.jalvovo.bloodsugar.ui.BaseFragment;
import com.jalvovo.bloodsugar.ui.announcement.AnnouncementActivity;
import com.jalvovo.bloodsugar.ui.event.EventListActivity;
import com.jalvovo.bloodsugar.ui.follow.FollowActivity;
import com.jalvovo.bloodsugar.ui.healthmall.HealthMallActivity;
import com.jalvovo.bloodsugar.ui.main.MainActivity;
import com.jalvovo.bloodsugar.ui.main.asynctask.InsertReadTask;
import com.jalvovo.bloodsugar.ui.main.asynctask.SelectNotReadTask;
import com.jalvovo.bloodsugar.ui.myinfo.AccountManagementActivity;
import com.jalvovo.bloodsugar.ui.myinfo.CollectActivity;
import com.jalvovo.bloodsugar.ui.setting.RechargeActivity;
import com.jalvovo.bloodsugar.ui.setting.RechargeDetailActivity;
import com.jalvovo.bloodsugar.ui.setting.SettingActivity;
import com.jalvovo.bloodsugar.utils.StringUtils;
import com.jalvovo.bloodsugar.view.asyncimage.AsyncAvatarView;

/**
 * “我的”页签：头部（头像、昵称，账号管理），关注、收藏、健康商城、订单、服务、公告、活动、设置各行。
 * 未读标记取自 selectNotReadV2，与 MainActivity 同一规则：标记为 "0" 即未读（activityFlag 商城、
 * newsFlag 活动、uepFlag 关注、auReadFlag 公告）；点开有红点的商城、活动、关注行时上报已读（insertReadV2）。
 */
public class MainMineFragment extends BaseFragment implements View.OnClickListener {

	private View view;

	private AsyncAvatarView ivHead;
	private TextView tvName;

	/**
	 * 各行的小红点
	 */
	private TextView tvFollowAlert, tvShoppingAlert, tvEventsAlert, tvAnnouncementAlert;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view; container
		// is still passed so the root's layout params from the XML apply.
		view = inflater.inflate(R.layout.main_mine_layout, container, false);
		initView();
		loadUser();

		// 登录、切换账号、修改资料后刷新头部
		IntentFilter filter = new IntentFilter();
		filter.addAction("update_user_data");
		// The export flag exists from API 33; RECEIVER_NOT_EXPORTED keeps other apps' broadcasts
		// out, so only this app can trigger the refresh.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getActivity().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(receiver, filter);
		}
		return view;
	}

	private void initView() {
		ivHead = (AsyncAvatarView) view.findViewById(R.id.mPortrait);
		ivHead.setScalaPixel(100);
		ivHead.setDefaultImg(R.drawable.mine_defalut_heard_icon);
		tvName = (TextView) view.findViewById(R.id.tv_name);

		tvFollowAlert = (TextView) view.findViewById(R.id.tv_follow_alert);
		tvShoppingAlert = (TextView) view.findViewById(R.id.tv_shopping_alert);
		tvEventsAlert = (TextView) view.findViewById(R.id.tv_events_alert);
		tvAnnouncementAlert = (TextView) view.findViewById(R.id.tv_announcement_alert);

		view.findViewById(R.id.tv_user).setOnClickListener(this);
		view.findViewById(R.id.rl_follow).setOnClickListener(this);
		view.findViewById(R.id.tv_main_left_sc).setOnClickListener(this);
		view.findViewById(R.id.tv_main_left_shopping).setOnClickListener(this);
		view.findViewById(R.id.tv_main_left_order).setOnClickListener(this);
		view.findViewById(R.id.tv_main_left_service).setOnClickListener(this);
		view.findViewById(R.id.rl_announcement).setOnClickListener(this);
		view.findViewById(R.id.rl_events).setOnClickListener(this);
		view.findViewById(R.id.tv_main_left_setting).setOnClickListener(this);
	}

	/**
	 * 头部：头像与昵称（没有昵称时显示登录手机号）
	 */
	private void loadUser() {
		String head = getConfigure().getUserHeadPortrait();
		// The else branch matters on refresh: without it a previous account's photo would stay
		// when the new head is empty.
		if (StringUtils.isNotEmpty(head)) {
			ivHead.setImageHttpURL(head);
		} else {
			ivHead.setImageResource(R.drawable.mine_defalut_heard_icon);
		}
		String name = getConfigure().getUserNickName();
		tvName.setText(StringUtils.isNotEmpty(name) ? name : getConfigure().getUserName());
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The receiver lives from onCreateView to onDestroy, so it can fire while the tab is
			// hidden; header and dots are then both refreshed.
			if ("update_user_data".equals(intent.getAction()) && view != null) {
				loadUser();
				loadAlert();
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// 从各行打开的页面返回时刷新红点（公告在公告页里读过即不再未读）
		if (!isHidden()) {
			loadAlert();
		}
	}

	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_user:
			startActivity(new Intent(getActivity(), AccountManagementActivity.class));
			break;
		case R.id.rl_follow:
			// read() is called before the new screen starts; the task's answer still reaches the
			// callback and hides the dot while that screen covers this one.
			read(AlertRedDto.FOLLOW, tvFollowAlert);
			startActivity(new Intent(getActivity(), FollowActivity.class));
			break;
		case R.id.tv_main_left_sc:
			startActivity(new Intent(getActivity(), CollectActivity.class));
			break;
		case R.id.tv_main_left_shopping:
			read(AlertRedDto.SHOPPING, tvShoppingAlert);
			startActivity(new Intent(getActivity(), HealthMallActivity.class));
			break;
		case R.id.tv_main_left_order:
			startActivity(new Intent(getActivity(), RechargeDetailActivity.class));
			break;
		case R.id.tv_main_left_service:
			startActivity(new Intent(getActivity(), RechargeActivity.class));
			break;
		case R.id.rl_announcement:
			startActivity(new Intent(getActivity(), AnnouncementActivity.class));
			break;
		case R.id.rl_events:
			read(AlertRedDto.EVENTS, tvEventsAlert);
			startActivity(new Intent(getActivity(), EventListActivity.class));
			break;
		case R.id.tv_main_left_setting:
			startActivity(new Intent(getActivity(), SettingActivity.class));
			break;
		}
	}

	/**
	 * 有红点的行上报已读，成功后去掉红点
	 */
	private void read(int type, final TextView tvAlert) {
		// Only a visible dot triggers a report, so tapping a row without a dot sends nothing.
		if (tvAlert.getVisibility() != View.VISIBLE) {
			return;
		}
		// The Handler is created in onClick on the main thread, so its callback runs there and may
		// touch views; returning false also lets the Handler's own empty handleMessage run.
		GuiceContainer.get(TaskManager.class).submit(new InsertReadTask(new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				// Only what == 1 counts as success; any other result leaves the dot shown, so the
				// next tap reports again.
				if (msg.what == 1 && view != null) {
					tvAlert.setVisibility(View.GONE);
					mainShow();
				}
				return false;
			}
		})), type);
	}

	/**
	 * 获取红点提示
	 */
	public void loadAlert() {
		GuiceContainer.get(TaskManager.class).submit(new SelectNotReadTask(new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (msg.what == 1 && view != null && getActivity() != null) {
					AlertRedDto dto = (AlertRedDto) msg.obj;
					show(tvShoppingAlert, dto.getActivityFlag());
					show(tvEventsAlert, dto.getNewsFlag());
					show(tvFollowAlert, dto.getUepFlag());
					show(tvAnnouncementAlert, dto.getAuReadFlag());
					mainShow();
				}
				return false;
			}
		})), new String[0]);
	}

	private void show(TextView tvAlert, String flag) {
		// trim() lets " 0" count as unread; empty, "1" or any other text hides the dot, e.g. "0" →
		// VISIBLE, "1" → GONE.
		if (StringUtils.isNotEmpty(flag) && "0".equals(flag.trim())) {
			tvAlert.setVisibility(View.VISIBLE);
		} else {
			tvAlert.setVisibility(View.GONE);
		}
	}

	/**
	 * 任一行有红点则显示主页“我的”小红点
	 */
	private void mainShow() {
		// Outside MainActivity, or when detached, there is no tab dot to mirror, so the method
		// returns before the cast.
		if (!(getActivity() instanceof MainActivity)) {
			return;
		}
		// The tab dot is recomputed from all four row dots, so hiding one keeps it while another
		// still shows, e.g. follow GONE and events VISIBLE → tab VISIBLE.
		boolean any = tvFollowAlert.getVisibility() == View.VISIBLE
				|| tvShoppingAlert.getVisibility() == View.VISIBLE
				|| tvEventsAlert.getVisibility() == View.VISIBLE
				|| tvAnnouncementAlert.getVisibility() == View.VISIBLE;
		((MainActivity) getActivity()).tvMineAlert.setVisibility(any ? View.VISIBLE : View.GONE);
	}
}
