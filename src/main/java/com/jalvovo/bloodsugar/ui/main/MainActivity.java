package com.jalvovo.bloodsugar.ui.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocalDayWeatherForecast;
import com.amap.api.location.AMapLocalWeatherForecast;
import com.amap.api.location.AMapLocalWeatherListener;
import com.amap.api.location.AMapLocalWeatherLive;
import com.amap.api.location.LocationManagerProxy;
import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.db.dao.HealthCarSettingDao;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.manager.TaskManager;
import com.jalvovo.bloodsugar.manager.version.UpdateManager;
import com.jalvovo.bloodsugar.rpc.dto.AlertRedDto;
import com.jalvovo.bloodsugar.rpc.dto.DoctorAlertDto;
import com.jalvovo.bloodsugar.rpc.dto.SugerIdealDto;
import com.jalvovo.bloodsugar.rpc.dto.UserProfile;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.input.suger.asynctask.IdealSugerTask;
import com.jalvovo.bloodsugar.ui.main.asynctask.GetUserCountTask;
import com.jalvovo.bloodsugar.ui.main.asynctask.SelectNotReadTask;
import com.jalvovo.bloodsugar.ui.main.asynctask.SetPathTask;
import com.jalvovo.bloodsugar.ui.main.fragment.MainDoctorFragment;
import com.jalvovo.bloodsugar.ui.main.fragment.MainHealthFragment;
import com.jalvovo.bloodsugar.ui.main.fragment.MainMineFragment;
import com.jalvovo.bloodsugar.ui.main.fragment.MainRecordFragment;
import com.jalvovo.bloodsugar.ui.main.view.MainInputPopup;
import com.jalvovo.bloodsugar.ui.myinfo.asynctask.FindUserProfileTask;
import com.jalvovo.bloodsugar.ui.path.ExampleUtil;
import com.jalvovo.bloodsugar.utils.AbDateUtil;
import com.jalvovo.bloodsugar.utils.Logger;
import com.jalvovo.bloodsugar.utils.StringUtils;

import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener {

	public static int status = 3;

	private FragmentTransaction ft;
	private FragmentManager fm;

	/**
	 * 首页底部的4个按钮
	 */
	public Button btnHealth, btnDoctor, btnRecord, btnMine;

	/**
	 * 选中和加红按钮
	 */
	public TextView tvDoctorAlert, tvMineAlert;

	private MainRecordFragment recordFragment;
	private MainHealthFragment healthFragment;
	private MainDoctorFragment doctorFragment;
	private MainMineFragment mineFragment;

	private UserProfile userProfile = new UserProfile();

	/**
	 * 退出程序时间
	 */
	private long cancelTime;

	HealthCarSettingDao dao = new HealthCarSettingDao();

	private ImageView btnAdd;

	/**
	 * 首页弹出来的按钮
	 */
	private MainInputPopup mMoreWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layout);

		initAnimationNotStart();

		if (dao.getSum() == 0)
			dao.defaultAdd();

		initView();

		String status = getIntent().getStringExtra("status");
		if (status == null || "".equals(status)) {
			defaultSelect(savedInstanceState);
		} else {
			fm = getSupportFragmentManager();
			sel(2);
		}

		init();
		registerMessageReceiver();

		IntentFilter pathll = new IntentFilter();
		pathll.addAction("Path");
		registerReceiver(receiver, pathll);

		// 注册标示为suger的动作
		IntentFilter su = new IntentFilter();
		su.addAction("suger");
		registerReceiver(receiver, su);

		IntentFilter main = new IntentFilter();
		main.addAction("main_input");
		registerReceiver(receiver, main);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		fm = getSupportFragmentManager();
		if (recordFragment != null)
			fm.putFragment(outState, "recordFragment", recordFragment);
		if (healthFragment != null)
			fm.putFragment(outState, "healthFragment", healthFragment);
		if (doctorFragment != null)
			fm.putFragment(outState, "doctorFragment", doctorFragment);
		if (mineFragment != null)
			fm.putFragment(outState, "mineFragment", mineFragment);
		super.onSaveInstanceState(outState);
	}

	private void defaultSelect(Bundle savedInstanceState) {
		fm = getSupportFragmentManager();
		if (savedInstanceState != null) {
			recordFragment = (MainRecordFragment) fm
					.findFragmentByTag("recordFragment");
			healthFragment = (MainHealthFragment) fm
					.findFragmentByTag("healthFragment");
			doctorFragment = (MainDoctorFragment) fm
					.findFragmentByTag("doctorFragment");
			mineFragment = (MainMineFragment) fm
					.findFragmentByTag("mineFragment");
		}
		sel(0);
	}

	private void initView() {
		// 首页底部的4个按钮
		btnHealth = (Button) findViewById(R.id.btn_health);
		btnDoctor = (Button) findViewById(R.id.btn_doctor);
		btnRecord = (Button) findViewById(R.id.btn_record);
		btnMine = (Button) findViewById(R.id.btn_mine);

		// 选中和加红按钮
		tvDoctorAlert = (TextView) findViewById(R.id.tv_doctor_alert);
		tvMineAlert = (TextView) findViewById(R.id.tv_mine_alert);

		btnHealth.setOnClickListener(this);
		btnDoctor.setOnClickListener(this);
		btnRecord.setOnClickListener(this);
		btnMine.setOnClickListener(this);
		findViewById(R.id.rl_doctor).setOnClickListener(this);
		findViewById(R.id.rl_mine).setOnClickListener(this);

		// 设置第一个选中
		btnHealth.setSelected(true);

		// 添加按钮
		btnAdd = (ImageView) findViewById(R.id.btn_add);
		btnAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showMoreWindow(view);
			}
		});
	}

	private void hideFragments(FragmentTransaction ft) {
		if (mineFragment != null)
			ft.hide(mineFragment);
		if (recordFragment != null)
			ft.detach(recordFragment);
		if (healthFragment != null)
			ft.hide(healthFragment);
		if (doctorFragment != null)
			ft.hide(doctorFragment);
	}

	@Override
	public void onClick(View view) {
		ft = fm.beginTransaction();
		// 清空所有按钮的选中状态
		removeBtn();
		switch (view.getId()) {
		case R.id.btn_health:
			sel(0);
			break;
		case R.id.rl_doctor:
			sel(1);
			break;
		case R.id.btn_doctor:
			sel(1);
			break;
		case R.id.btn_record:
			sel(2);
			break;
		case R.id.rl_mine:
			sel(3);
			break;
		case R.id.btn_mine:
			sel(3);
			break;
		default:
			break;
		}
	}

	private void showMoreWindow(View parent) {
		if (mMoreWindow == null) {
			mMoreWindow = new MainInputPopup(this, this);
			mMoreWindow.init();
		}
		mMoreWindow.showMoreWindow(parent);
	}

	private int selIndex = 0;

	public void sel(int i) {
		selIndex = i;
		ft = fm.beginTransaction();

		removeBtn();
		hideFragments(ft);

		switch (i) {
		case 0:
			if (healthFragment == null) {
				healthFragment = new MainHealthFragment();
				ft.add(R.id.main_show, healthFragment, "healthFragment");
			} else {
				ft.show(healthFragment);
			}
			btnHealth.setSelected(true);
			try {
				healthFragment.loadData();
			} catch (Exception e) {
			}
			break;
		case 1:
			if (doctorFragment == null) {
				doctorFragment = new MainDoctorFragment();
				ft.add(R.id.main_show, doctorFragment, "doctorFragment");
			} else {
				ft.show(doctorFragment);
			}
			btnDoctor.setSelected(true);
			try {
				doctorFragment.load();
				doctorFragment.loadAlert();
			} catch (Exception e) {
			}
			break;
		case 2:
			btnRecord.setSelected(true);
			if (recordFragment == null) {
				recordFragment = new MainRecordFragment();
				ft.add(R.id.main_show, recordFragment, "recordFragment");
			} else {
				ft.attach(recordFragment);
			}
			break;
		case 3:
			btnMine.setSelected(true);
			if (mineFragment == null) {
				mineFragment = new MainMineFragment();
				ft.add(R.id.main_show, mineFragment, "mineFragment");
			} else {
				ft.show(mineFragment);
			}
			try {
				mineFragment.loadAlert();
			} catch (Exception e) {
			}
			break;
		}
		ft.commitAllowingStateLoss();
	}

	private void removeBtn() {
		btnHealth.setSelected(false);
		btnDoctor.setSelected(false);
		btnRecord.setSelected(false);
		btnMine.setSelected(false);

	}

	@Override
	public void onBackPressed() {

		if (mMoreWindow != null && mMoreWindow.isShowing()) {
			mMoreWindow.close();
		} else if (System.currentTimeMillis() - cancelTime < 2000) {
			GuiceContainer.shutdown(); // 销毁GuiceContainer容器
		} else {
			Toast.makeText(this, getString(R.string.main_exit), Toast.LENGTH_SHORT).show();
			cancelTime = System.currentTimeMillis();
		}
	}

	/**
	 * 切换选中的页面
	 */
	private Handler handlerSel = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			if (msg.what == 0) {
				try {
					healthFragment.startAnimation();

				} catch (Exception e) {
				}
			}

			sel(msg.what);
			return false;
		}
	});

	private void init() {
		JPushInterface.init(this);
		JPushInterface.resumePush(getApplicationContext());
		System.out.println("MAINACTIVITYIDDDD" +JPushInterface.getRegistrationID(getApplicationContext()));
	}

	private MessageReceiver mMessageReceiver;
	public static final String MESSAGE_RECEIVED_ACTION = "com.jalvovo.bloodsugar.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";

	@Override
	protected void onResume() {
		initWeather();
		isForeground = true;
		JPushInterface.onResume(getApplicationContext());

		// 获取用户理想的血糖的异步请求
		getTaskManager().submit(new IdealSugerTask(new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (msg.what == 1) {
					SugerIdealDto dto = (SugerIdealDto) msg.obj;
					getConfigure().setSugerIdeal(dto);
				}
				return false;
			}
		})), new String[] { getConfigure().getUserId() });

		super.onResume();

		int type = getIntent().getIntExtra("type", 0);
		if (type > 0) {
			int index = getIntent().getIntExtra("index", 2);
			sel(index);
		}

		load();

		UpdateManager update = new UpdateManager(this);
		update.showUpdateMsg = false;
		update.checkUpdate();
		loadAlert();
	}

	@Override
	protected void onPause() {
		isForeground = false;
		JPushInterface.onPause(getApplicationContext());
		if (null != mLocationManagerProxy)
			mLocationManagerProxy.destroy();
		if (null != mLocationManagerProxy1)
			mLocationManagerProxy1.destroy();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mMessageReceiver);
		unregisterReceiver(receiver);
		if (mMoreWindow != null)
			mMoreWindow.destroy();
		super.onDestroy();
	}

	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String messge = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				StringBuilder showMsg = new StringBuilder();
				showMsg.append("message : " + messge + "\n");
				if (!ExampleUtil.isEmpty(extras)) {
					showMsg.append("extras : " + extras + "\n");
				}

			}
		}
	}

	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.setPriority(1000);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}

	protected void load() {
		getTaskManager().submit(new FindUserProfileTask(loadHanlder), new String[0]);
	}

	private LocationManagerProxy mLocationManagerProxy;
	private LocationManagerProxy mLocationManagerProxy1;

	private void initWeather() {
		initToday();
	}

	private void initToday() {
		mLocationManagerProxy1 = LocationManagerProxy.getInstance(this);
		// 1: 实况天气
		mLocationManagerProxy1.requestWeatherUpdates(1,
				new AMapLocalWeatherListener() {

					@Override
					public void onWeatherLiveSearched(AMapLocalWeatherLive liveWeather) {
						if (null != liveWeather)
							Logger.e("%s", liveWeather.getAMapException().getErrorCode());
						if (null != liveWeather && liveWeather.getAMapException().getErrorCode() == 0) {
							String windDir = liveWeather.getWindDir();
							String windPower = liveWeather.getWindPower();
							String humidity = liveWeather.getHumidity();
							String city = liveWeather.getCity();
							String liveSummary = liveWeather.getTemperature() + "," + liveWeather.getWeather() + ","
									+ windDir + "," + windPower + "," + humidity + "," + city;
							Logger.i("%s", liveSummary);

							if (StringUtils.isNotEmpty(liveSummary)) {
								String year = AbDateUtil.getStringByFormat(System.currentTimeMillis(),
										AbDateUtil.dateFormatYMD);
								if (dao.getWeatherUser(year, city)) {
									dao.updateWeatherValue1(liveSummary);
									initT();
								}
							}
						}
					}

					@Override
					public void onWeatherForecaseSearched(AMapLocalWeatherForecast arg0) {
					}

				});
	}

	private void initT() {
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		// 2: 天气预报
		mLocationManagerProxy.requestWeatherUpdates(2,
				new AMapLocalWeatherListener() {

					@Override
					public void onWeatherLiveSearched(AMapLocalWeatherLive arg0) {
					}

					@Override
					public void onWeatherForecaseSearched(AMapLocalWeatherForecast forecast) {
						if (null != forecast)
							Logger.e("%s", forecast.getAMapException().getErrorCode());
						if (null != forecast && forecast.getAMapException().getErrorCode() == 0) {
							List<AMapLocalDayWeatherForecast> forcasts = forecast.getWeatherForecast();
							String tomorrowWeather = "";
							String dayAfterWeather = "";

							for (int i = 0; i < forcasts.size(); i++) {
								AMapLocalDayWeatherForecast dayWeatherForecast = forcasts.get(i);
								switch (i) {
								case 1:
									tomorrowWeather = dayWeatherForecast.getDayTemp() + "/"
											+ dayWeatherForecast.getNightTemp() + "℃,"
											+ dayWeatherForecast.getDayWeather();
									break;
								case 2:
									dayAfterWeather = dayWeatherForecast.getDayTemp() + "/"
											+ dayWeatherForecast.getNightTemp() + "℃,"
											+ dayWeatherForecast.getDayWeather();
									break;
								}
							}

							Logger.i("%s %s", tomorrowWeather, dayAfterWeather);
							if (StringUtils.isNotEmpty(tomorrowWeather) && StringUtils.isNotEmpty(dayAfterWeather)) {
								dao.updateWeather(tomorrowWeather, dayAfterWeather);

								Intent inn = new Intent();
								inn.setAction("health_weather");
								sendBroadcast(inn);
							}

						}

					}

				});
	}

	private Handler loadHanlder = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 1) {
				userProfile = (UserProfile) msg.obj;

				GuiceContainer.get(Configure.class).saveMainUser(userProfile.getName(), userProfile.getSex(), userProfile.getBirthDate(),
						userProfile.getDiabetesType(), userProfile.getConfirmedDate(), userProfile.getOtherDisease(),
						userProfile.getHeadPortrait());
				// 与注册资料页相同：第 2 项存出生至今的天数 + 1（尿检等页面按天数 / 365 算年龄）
				java.util.Date birth = AbDateUtil.getDateByFormat(AbDateUtil.getStringByFormat(userProfile.getBirthDate(), AbDateUtil.dateFormatYMD), AbDateUtil.dateFormatYMD);
				GuiceContainer.get(Configure.class).saveUser(userProfile.getSex(), birth == null ? "" : String.valueOf((System.currentTimeMillis() - birth.getTime()) / 86400000L + 1), userProfile.getHeight(),
						userProfile.getWeight());
			}

			return false;
		}
	});

	/**
	 * 获取红点提示
	 */
	public void loadAlert() {
		GuiceContainer.get(TaskManager.class).submit(new GetUserCountTask(new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				if (msg.what == 1) {
					int mCount = 0;
					DoctorAlertDto dto = (DoctorAlertDto) msg.obj;
					if (StringUtils.isNotEmpty(dto.getLtCount()) && Integer.parseInt(dto.getLtCount()) > 0) {
						mCount++;
					}
					if (StringUtils.isNotEmpty(dto.getSfCount()) && Integer.parseInt(dto.getSfCount()) > 0) {
						mCount++;
					}
					if (StringUtils.isNotEmpty(dto.getYzCount()) && Integer.parseInt(dto.getYzCount()) > 0) {
						mCount++;
					}
					if (StringUtils.isNotEmpty(dto.getYsMsgCount()) && Integer.parseInt(dto.getYsMsgCount()) > 0) {
						mCount++;
					}
					if (StringUtils.isNotEmpty(dto.getYyMsgCount()) && Integer.parseInt(dto.getYyMsgCount()) > 0) {
						mCount++;
					}
					if (mCount > 0) {
						tvDoctorAlert.setVisibility(View.VISIBLE);
					} else {
						tvDoctorAlert.setVisibility(View.GONE);
					}
				}
				return false;
			}
		})), new String[0]);
		GuiceContainer.get(TaskManager.class).submit(new SelectNotReadTask(new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (msg.what == 1) {
					AlertRedDto mRedDto = (AlertRedDto) msg.obj;
					int count = 0;
					if (StringUtils.isNotEmpty(mRedDto.getActivityFlag()) && (Integer.parseInt(mRedDto.getActivityFlag()) == 0)) {
						count++;
					}
					if (StringUtils.isNotEmpty(mRedDto.getNewsFlag()) && (Integer.parseInt(mRedDto.getNewsFlag()) == 0)) {
						count++;
					}
					if (StringUtils.isNotEmpty(mRedDto.getUepFlag()) && (Integer.parseInt(mRedDto.getUepFlag()) == 0)) {
						count++;
					}
					if (StringUtils.isNotEmpty(mRedDto.getAuReadFlag()) && (Integer.parseInt(mRedDto.getAuReadFlag()) == 0)) {
						count++;
					}
					if (count > 0) {
						tvMineAlert.setVisibility(View.VISIBLE);
					} else {
						tvMineAlert.setVisibility(View.GONE);
					}

				}
				return false;
			}
		})), new String[0]);
	}

	public static boolean isForeground = false;
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String ac = intent.getAction();
			if ("suger".equals(ac)) {
				status = 3;
				handlerSel.sendEmptyMessage(2);
			} else if ("main_input".equals(ac)) {
				handlerSel.sendEmptyMessage(0);
			} else {
			 //广播通知 RegistrationID 已就绪，绑定本机的 RegistrationID
				String alia = JPushInterface.getRegistrationID(getApplicationContext());
				if (StringUtils.isEmpty(alia)) {
					return;
				}
				System.out.println("本机的 RegistrationID 是" + alia);
		
				GuiceContainer.get(TaskManager.class).submit(new SetPathTask(handler), new String[] { GuiceContainer.get(Configure.class).getUserId(), alia, "", "100000" });
			}
		}
	};
	private Handler handler = new Handler() {

	};

}
