/*
 * Shows the day's glucose-conditioning tasks with a score bar and sends each task to the matching
 * input or settings screen. The lifecycle drives loading: onCreate builds the views and draws an
 * empty score, onStart fetches the score and today's list in parallel, and onResume refreshes the
 * user's indicator values into noops. List taps reach the adapter's handler; type-1 rows open the
 * confirm popup, whose handler startHandler picks the screen, and other rows are submitted and
 * reloaded. Blood sugar, diet and sport entries first pass through ActivitiesManager.getUser.
 */
package com.jalvovo.bloodsugar.ui.control;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.ActivitiesManager;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.manager.TaskManager;
import com.jalvovo.bloodsugar.rpc.dto.GlucoseScalaDto;
import com.jalvovo.bloodsugar.rpc.dto.UserNoopsDto;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.control.adapter.GlucoseTodayAdapter;
import com.jalvovo.bloodsugar.ui.control.asynctask.GlucoseControlScalaTask;
import com.jalvovo.bloodsugar.ui.control.asynctask.GlucoseControlTodayTask;
import com.jalvovo.bloodsugar.ui.control.asynctask.GlucoseControlUpdateTask;
import com.jalvovo.bloodsugar.ui.input.food.activity.FoodRecordActivity;
import com.jalvovo.bloodsugar.ui.input.pressuer.activity.PressuerInputActivity;
import com.jalvovo.bloodsugar.ui.input.sport.activity.SportInputActivity;
import com.jalvovo.bloodsugar.ui.input.suger.activity.SugerInputActivity;
import com.jalvovo.bloodsugar.ui.main.asynctask.UserNoopsTask;
import com.jalvovo.bloodsugar.ui.myinfo.UserControlActivity;
import com.jalvovo.bloodsugar.ui.myinfo.UserInfoActivity;
import com.jalvovo.bloodsugar.view.dialog.Alert;
import com.jalvovo.bloodsugar.view.popup.TitleCancelSubmitPopup;

import java.util.List;

/**
 * @category 血糖调理
 * 
 */
public class GlucoseControlActivity extends BaseActivity implements View.OnClickListener {

	private GlucoseTodayAdapter adapter;
	private ListView historyList;
	TitleCancelSubmitPopup popup;
	private TextView tv_list_hint;
	TextView tvData, tvProgress;
	RelativeLayout rlProgress;
	/**
	 * msg.what picks the action: 1 and 6 open the user control screen and 3 opens pressure input
	 * directly, while 2, 4 and 5 wait for getUser first.
	 */
	private Handler startHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// 调理详情
				Intent userControlIntent = new Intent(GlucoseControlActivity.this, UserControlActivity.class);
				startActivity(userControlIntent);
				break;
			case 2:
				// 录入血糖
				getUser(2);
				break;
			case 3:
				// 血压录入
				Intent pressuerIntent = new Intent(GlucoseControlActivity.this, PressuerInputActivity.class);
				// isBind is "1" only when the last fetched high pressure is positive. Until
				// userNoopsHandler has answered, noops is still the object built at field
				// initialisation, so its default value decides.
				if (noops.getHighPressure() > 0) {
					pressuerIntent.putExtra("isBind", "1");
				} else {
					pressuerIntent.putExtra("isBind", "0");
				}
				startActivity(pressuerIntent);
				break;
			case 4:
				// 膳食录入
				getUser(4);
				break;
			case 5:
				// 录入运动
				getUser(5);
				break;
			case 6:
				// 添加或者修改目标值
				Intent controlIntent = new Intent(GlucoseControlActivity.this, UserControlActivity.class);
				startActivity(controlIntent);
				break;
			default:
				break;
			}
			return false;
		}
	});
	/**
	 * Replaced as a whole on each successful indicator fetch; the pressure and sugar entries read
	 * it to set isBind.
	 */
	private UserNoopsDto noops = new UserNoopsDto();
	private Handler userNoopsHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Any what other than 1 keeps the previous noops.
			if (msg.what == 1) {
				noops = (UserNoopsDto) msg.obj;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.glucose_control_layout);
		int color = getResources().getColor(R.color.main_adapter_tv_suger_advice);
		TextView tv = (TextView) findViewById(R.id.titleback_text);
		tv.setTextColor(color);
		tv.setText(getString(R.string.main_health_btn));
		findViewById(R.id.btnBack).setOnClickListener(this);
		ImageView iv = (ImageView) findViewById(R.id.titleback_img);
		iv.setImageResource(R.drawable.glucose_control_back_icon);
		TextView ivRests = (TextView) findViewById(R.id.tvRests);
		ivRests.setOnClickListener(this);
		ivRests.setVisibility(View.VISIBLE);
		ivRests.setText(getString(R.string.glucose_control_history));
		ivRests.setTextColor(color);
		View llTitle = findViewById(R.id.rl_title);
		llTitle.setBackgroundColor(getResources().getColor(R.color.main_adapter_tv_suger_advice_nor));
		((TextView) findViewById(R.id.mTitle)).setText(getString(R.string.glucose_control_title));
		findViewById(R.id.mLines).setVisibility(View.GONE);
		initAnimation();
		initView();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, so indicator values changed elsewhere are fetched
		// again before the next input tap.
		selectUserNoopsInfo();
	}

	private void initView() {
		rlProgress = (RelativeLayout) findViewById(R.id.rl_suger_advice_progress);
		tvProgress = (TextView) findViewById(R.id.tv_suger_advice_progress);
		tvData = (TextView) findViewById(R.id.tv_suger_advice_data);
		historyList = (ListView) findViewById(R.id.list_history);
		historyList.setVerticalScrollBarEnabled(true);
		// message.what is used as the adapter position of the tapped row.
		adapter = new GlucoseTodayAdapter(this, new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message message) {
				int position = message.what;
				// Rows with flag 1 ignore taps. Otherwise pages 1 and 6 open a screen directly,
				// type 1 asks for confirmation through the popup with the row's page code, and any
				// other row is submitted by its glucose id.
				if (adapter.getItem(position).getFlag() != 1) {
					if(adapter.getItem(position).getPages()==1){
						startActivity(new Intent(GlucoseControlActivity.this, UserControlActivity.class) );
					} else if(adapter.getItem(position).getPages()==6){
						startActivity(new Intent(GlucoseControlActivity.this, UserInfoActivity.class) );
					}else if (adapter.getItem(position).getType() == 1) {
						// 弹出对话框
						popup.show(adapter.getItem(position).getPages());
					} else {
						// 提交记录
						submit(adapter.getItem(position).getGlucoseId());
					}
				}

				return false;
			}
		}));
		historyList.setAdapter(adapter);
		historyList.setScrollbarFadingEnabled(false);
		tv_list_hint = (TextView) findViewById(R.id.tv_list_hint);
		popup = new TitleCancelSubmitPopup(this, startHandler);
		popup.setTitleText(getString(R.string.glucose_control_title));
		popup.setCancelText(getString(R.string.cancel));
		popup.setSubmitText(getString(R.string.wheel_ok));
		popup.setContent(getString(R.string.glucose_detail_submit_qjl));
		// Draws an empty bar and a zero score until the score task answers.
		initData(0);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on each start, including returns from the input screens, so the list and score show
		// new records.
		load();
	}

	private void submit(String detailsId) {
		// The reply stops this animation. On success it starts again to cover the reload, and the
		// today task's reply stops it.
		startAnimation();
		GuiceContainer.get(TaskManager.class).submit(
				new GlucoseControlUpdateTask(new Handler(new Handler.Callback() {

					@Override
					public boolean handleMessage(Message message) {
						stopAnimation();
						if (message.what == 1) {
							startAnimation();
							load();
						} else {
							Alert.show(GlucoseControlActivity.this, message.obj.toString());
						}
						return false;
					}
				})), detailsId);
	}

	private void initData(int dataNum) {
		// Maps dataNum from 0..max onto the container height. With a 200-pixel container and a
		// score of 45, the bar is 200 / 100 * 45 = 90 pixels. Dividing as doubles keeps a small
		// height such as 50 from truncating to 0 before the multiply.
		int height = rlProgress.getLayoutParams().height;
		int max = 100;
		tvProgress.getLayoutParams().height = (int) ((double) height / max * (double) dataNum);
		String data = dataNum + getString(R.string.glucose_control_data);
		SpannableString s = new SpannableString(data);
		// Only the last character of the text is set to 20 density-independent pixels and normal
		// weight. The text always has at least one character because dataNum comes first.
		s.setSpan(new AbsoluteSizeSpan(20, true), data.length() - 1, data.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		s.setSpan(new StyleSpan(Typeface.NORMAL), data.length() - 1, data.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvData.setText(s);
	}

	public void load() {
		// 得分
		getTaskManager().submit(new GlucoseControlScalaTask(new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message message) {
				if (message.what == 1) {
					GlucoseScalaDto dto = (GlucoseScalaDto) message.obj;
					initData(dto.getCountSize());
				}
				return false;
			}
		})));
		// 当天调理
		getTaskManager().submit(new GlucoseControlTodayTask(new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message message) {
				stopAnimation();
				if (message.what == 1) {
					adapter.changeData((List) message.obj);
				} else {
					Alert.show(GlucoseControlActivity.this, message.obj.toString());
				}
				// Checked after both success and failure, so a failed first load shows the empty
				// hint.
				if (adapter.getCount() > 0) {
					tv_list_hint.setVisibility(View.GONE);
				} else {
					tv_list_hint.setVisibility(View.VISIBLE);
				}
				return false;
			}
		})));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.tvRests:
			startActivity(new Intent(GlucoseControlActivity.this, GlucoseControlHistoryActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// The back key closes an open popup instead of leaving the screen.
		if (popup.isShowing()) {
			popup.dismiss();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * type is captured for the reply, and the target screen opens only when getUser answers with
	 * what 1.
	 */
	private void getUser(final int type) {
		ActivitiesManager.getInstance().getUser(new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message message) {
				if (message.what == 1) {
					Intent intent = null;
					switch (type) {
					case 2:
						intent = new Intent(GlucoseControlActivity.this, SugerInputActivity.class);
						// Sugar input gets isBind "1" when the last fetched blood value is
						// positive, the same way the pressure case works.
						if (noops.getBloodVal() > 0) {
							intent.putExtra("isBind", "1");
						} else {
							intent.putExtra("isBind", "0");
						}
						break;
					case 4:
						intent = new Intent(GlucoseControlActivity.this, FoodRecordActivity.class);
						break;
					case 5:
						intent = new Intent(GlucoseControlActivity.this, SportInputActivity.class);
						break;
					}
					startActivity(intent);
				}
				return false;
			}
		}), this, this, null);
	}

	/*
	 * 获取用户所有指标
	 */
	private void selectUserNoopsInfo() {
		// The reply goes to userNoopsHandler, which replaces noops.
		GuiceContainer.get(TaskManager.class).submit(new UserNoopsTask(userNoopsHandler),
				GuiceContainer.get(Configure.class).getUserId());
	}
}
