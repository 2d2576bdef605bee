/*
 * Drives a Bluetooth LE fitness band screen: it binds BluetoothLeService, sends command frames to
 * the band through setBleDevice, and turns reply frames into on-screen step, calorie, distance and
 * time figures or into records for upload. Replies arrive as data broadcasts, are forwarded to
 * mBleResultHandler and dispatched on their first byte. A day sync moves the shared index counter
 * through several request-reply rounds: first the Timer-driven sendDataTimer for per-day data,
 * then the 0x07 and 0x08 replies for exercise records, then one SportUploadAllDataTask with both
 * lists. A device counts as bound whenever the DEVICE_INFO_BJ key in the BIND_DEVICE preferences
 * is non-empty, and register must run before the service or receivers are used, with unRegister
 * undoing it.
 */
package com.jalvovo.bloodsugar.ui.input.sport.activity;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.manager.TaskManager;
import com.jalvovo.bloodsugar.rpc.dto.UserProfile;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.input.sport.asynctask.SelKcalTask;
import com.jalvovo.bloodsugar.ui.input.sport.asynctask.SportUploadAllDataTask;
import com.jalvovo.bloodsugar.ui.input.sport.dto.ExecRecords;
import com.jalvovo.bloodsugar.ui.input.sport.dto.MovementSleep;
import com.jalvovo.bloodsugar.ui.input.sport.dto.SelKcal;
import com.jalvovo.bloodsugar.ui.input.sport.service.BluetoothLeService;
import com.jalvovo.bloodsugar.ui.input.sport.util.BleByteDataUtil;
import com.jalvovo.bloodsugar.ui.myinfo.asynctask.FindUserProfileTask;
import com.jalvovo.bloodsugar.utils.AbStrUtil;
import com.jalvovo.bloodsugar.utils.DateFormat;
import com.jalvovo.bloodsugar.utils.StringUtils;
import com.jalvovo.bloodsugar.view.RoundProgress;
import com.jalvovo.bloodsugar.view.ext.SatelliteMenu;
import com.jalvovo.bloodsugar.view.ext.SatelliteMenuItem;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class BleSportMainActivity extends BaseActivity implements OnClickListener{
	
	private ImageButton btnBack;
	
	/**
	 * Read once at construction; the click paths check isEnabled on it before each Bluetooth
	 * action.
	 */
	private BluetoothAdapter mBtAdapter = BluetoothAdapter.getDefaultAdapter();
	private static final String TAG = "SportFragment";
	private ImageButton mBtnBind, mBtnBind2;
	private RelativeLayout mBtnStartBle;
	public BluetoothLeService mBluetoothLeService;
	private TextView mFootData; // 计步数
	private String deviceMac;
	/**
	 * Set only by the GATT receiver and cleared by relieving; decides whether a click sends
	 * commands or reconnects instead.
	 */
	private boolean mConnected = false; // 设备连接状态
	private SatelliteMenu menu;
	private TextView percentageText,targetText,sportTimeText,sportRangeText,mAlreadyKcalText,mAllKcalText;
	private RoundProgress roundProgress;
	private RelativeLayout showLayout;
	private ImageView sportgo;
	/**
	 * Holds the target step count from the 0x4B reply; zero means no target yet, and the 0x09
	 * branch then skips the progress ring.
	 */
	private int percentage = 0;//目标
	private RelativeLayout sports_beforeprogress,btnTarget;
	private LinearLayout sportDataLayout;
	private Timer mTimer;
	
	/**
	 * Preference file name and keys shared by setBind, relieving, the receivers and the service
	 * callback; DEVICE_INFO_BJ doubles as the bound flag.
	 */
	static final String BIND_DEVICE = "bind_device", DEVICE_INFO_BJ = "bj",
			DEVICE_INFO_NAME = "devicename", DEVICE_MAC = "devicemac";
	
	private TextView mTitle; //标题
	static final String DEVICE_NAME = "devicename";
	static final String FINISH = "com.jalvovo.sport.finish"; //完成收到广播 
	static final String SET_DEVICE_NAME = "com.jalvovo.set.device.name";
	static final String SET_DEVICE_USER_INFO = "com.jalvovo.set.device.userinfo";
	public static final String SET_DEVICE_RELIEVING = "com.jalvovo.set.device.Relieving";
	public static final String SET_DEVICE_USER_VIBRATION = "com.jalvovo.set.device.vibration"; //设置震动
	private int userId;
	/**
	 * sleepDto collects 0x43 per-day replies and execDtos collects exercise records built from
	 * paired 0x07 frames; a sync start replaces both with new lists, and both go into the upload
	 * map.
	 */
	private List<MovementSleep> sleepDto = new ArrayList<MovementSleep>();
	private List<ExecRecords> execDtos = new ArrayList<ExecRecords>();
	
	/**
	 * Record under construction between the first 0x07 frame (data[1] == 0) and its second frame.
	 */
	ExecRecords execDto = null;
	// 卫星菜单项的图标
	private static final int[] ITEM_DRAWABLES = { R.drawable.ic_sport_record_btn,
		R.drawable.ic_sport_setting_btn, R.drawable.ic_sport_alert_btn };
	
	/**
	 * The Handler takes no Looper, so it runs on the thread that created the activity and may
	 * update views; msg.obj is the byte array from the GATT receiver, and branches that read fixed
	 * offsets ignore frames shorter than 15 bytes.
	 */
	private Handler mBleResultHandler = new Handler() {

		public void handleMessage(final Message msg) {
			byte[] data = (byte[]) msg.obj;
			if (data == null || data.length == 0) {
				return;
			}

			switch (data[0]) {
			// 同步数据
			case 0x43:		
				if (data.length < 15) {
					break;
				}
				MovementSleep dto = new MovementSleep();
				// An all-ones second byte means no data for that day; nothing is added, but the
				// timer below is still started so the sync moves on.
				if((data[1] & 0xFF)==0xFF){
					// 无数据
				}else{
					// Builds the day text by prefixing "20" and joining the hexadecimal text of
					// bytes 2 to 4 with dashes.
					String vals = "20"+Integer.toHexString(data[2])+"-"+Integer.toHexString(data[3])+"-"+Integer.toHexString(data[4]);
					int next = data[5];
					dto.setRingTime(vals);
					dto.setDataIndex(next);
					dto.setUserId(userId);
					// Byte 6 selects the record kind: zero gives a movement record with calorie,
					// step and distance from getBleData and msFlag 0; any other value gives a
					// sleep record with msFlag 1 and the average from getAvgSleepData.
					if(data[6] == 0x00){
						int[] vv = getBleData(data);
						int kall = vv[0];
						int kabs = vv[1];
						int kajl = vv[2];
						dto.setCalorie(kall);
						dto.setStepNumber(kabs);
						dto.setDistance(kajl);
						dto.setMsFlag(0);
					}else{
						dto.setMsFlag(1);
						int avgSleepData = getAvgSleepData(data);
						dto.setSleepQuality(avgSleepData);
					}
					sleepDto.add(dto);
				}
				// The first reply with no Timer running starts one that fires every 4 seconds
				// after a 4 second delay; the wrapper only calls sendDataTimer.run, and
				// mUplpadHandler later cancels and nulls it so a new sync can start another.
				if(mTimer == null){
					mTimer = new Timer();
					mTimer.schedule(new TimerTask() { public void run() { sendDataTimer.run(); } }, 4000,4000);
				}
				break;
			// Builds a 16-byte frame with '.' at both ends and zeros between, sends it, and resets
			// the screen to the start button with empty steps and zero calories.
			case 0x3D:
				Log.e("SportFragment", "0x3D");
				byte[] value = new byte[16];
				value[0] = '.';
				value[1] = 0x00;
				value[2] = 0x00;
				value[3] = 0x00;
				value[4] = 0x00;
				value[5] = 0x00;
				value[6] = 0x00;
				value[7] = 0x00;
				value[8] = 0x00;
				value[9] = 0x00;
				value[10] = 0x00;
				value[11] = 0x00;
				value[12] = 0x00;
				value[13] = 0x00;
				value[14] = 0x00;
				value[15] = '.';
				mBtnStartBle.setVisibility(View.VISIBLE);
				mFootData.setText("");
				mAlreadyKcalText.setText("0");
				setBleDevice(value);
				break;
				// 写入成功
			case 0x02:
				Toast.makeText(BleSportMainActivity.this, "设置成功：用户信息", Toast.LENGTH_SHORT).show();
				SharedPreferences.Editor mEditor = BleSportMainActivity.this.getSharedPreferences(BIND_DEVICE, Context.MODE_APPEND).edit();
				mEditor.putString(DEVICE_INFO_BJ, ""+User.bj);
				mEditor.commit();
				break;
				// 运动记录
			case 0x07: {
					if (data.length < 15) {
						break;
					}
					Log.e(TAG, index+"index1");
					if (index > 6) {
						index = 0;
						Log.e(TAG, index+"in");
						setBleDevice(BleByteDataUtil.getmbdc(index));
					} else {
						if (data[1] == 0x00) {
							index++;
							execDto = new ExecRecords();
							int[] ab = getBleAllData(data);
							execDto.setUserId(userId);
							String val = "20" + Integer.toHexString(data[3]) + "-"+Integer.toHexString(data[4])+"-"+Integer.toHexString(data[5]);
							execDto.setRecordsTime(val);
							execDto.setSteps(ab[1]);
							execDto.setCalorie(ab[0]);
						} else {
							int[] ab = getBleAllData(data);
							execDto.setDistance(ab[0]);
							execDto.setTimeSum(ab[1]);
							execDtos.add(execDto);
							Log.e(TAG, execDtos.size()+"list.size");
							setBleDevice(BleByteDataUtil.getTimes(index));
						}
					}
				}
				break;
			// Each reply increments index, writes a finish value into execDtos at index - 1 and
			// asks for getmbdc(index), relying on the 0x07 round having filled execDtos. After
			// index passes 6 it resets, and both lists are submitted for upload with hsnaHandler
			// told on completion.
			case 0x08: {	
					if (data.length < 15) {
						break;
					}
					index++;
					if (index > 6) {
						index = 0;
						Map<String, Object> maps = new HashMap<String, Object>();
				        Gson gson = new Gson();
				        maps.put("erList", execDtos);
				        maps.put("msList", sleepDto);
				        GuiceContainer.get(TaskManager.class).submit(new SportUploadAllDataTask(hsnaHandler), new Map[]{maps});
					}else{
						int finish;
						// Bytes 11 and 12 form a big-endian 16-bit value; adding 256 when byte 12
						// is negative makes it unsigned, e.g. 0x01 and 0x90 (-112) give 256 - 112
						// + 256 = 400.
						if (data[12] >= 0) {
							finish = data[11] * 256 + data[12];
						} else {
							finish = data[11] * 256 + data[12] + 256;
						}
						Log.e(TAG, index+"shangc");
						execDtos.get(index-1).setFinish(finish);
						setBleDevice(BleByteDataUtil.getmbdc(index));
					}
				}
				break;
			// 获取计步数据
			case 0x09: {
					if (data.length < 15) {
						break;
					}
					int allbs;
					if(data[3] >= 0)
					{
						allbs = data[3];
					}else
					{
						allbs = data[3]+256;
					}
					// Steps are a 24-bit big-endian value in bytes 1 to 3 with the low byte made
					// unsigned, e.g. 0x00, 0x01, 0x2C give 256 + 44 = 300.
					int allb = data[1]*256*256+(data[2] & 0xFF)*256+allbs;
					mFootData.setText(allb+"");
					
					// Progress is steps over target times 100, truncated, e.g. 300 of 1000 gives
					// 30; skipped while no target is known.
					if(percentage != 0){
						roundProgress.setProgress((int)((double)allb/percentage*100));
					}
					
					DecimalFormat dfs  = new DecimalFormat("###.0", new DecimalFormatSymbols(Locale.US));
					// With target zero the ratio becomes the raw step count; the label changes
					// only for positive values, shown to one decimal, e.g. 0.3 becomes "30.0%".
					double doublep =(double)allb/percentage;
					if(percentage == 0){
						doublep =(double)allb;
					}
					System.out.println(doublep+"-----"+allb+"---"+percentage);
					if(doublep>0){
						percentageText.setText(Double.parseDouble(dfs.format(doublep*100))+"%");
					}
					
					int kll;
					if(data[9] >= 0)
					{
						kll = data[9];
						
					}else
					{
						kll  = data[9]+256;
					}
					// Calories use the same 24-bit layout in bytes 7 to 9 and are shown divided by
					// 100 to one decimal, e.g. 12340 shows "123.4Kcal".
					int mKcal = data[7]*256*256+(data[8] & 0xFF)*256+kll;
					

					DecimalFormat df2  = new DecimalFormat("###.0", new DecimalFormatSymbols(Locale.US));
					double s =  (double)mKcal/100;
					double a =  Double.parseDouble(df2.format(s));
					mAlreadyKcalText.setText(a +"Kcal");
					
					int jls;
					if(data[12] >= 0)
					{
						jls = data[12];
					}else
					{
						jls  = data[12]+256;
					}
					// Distance uses bytes 10 to 12 in the same way and is shown divided by 100
					// with a "Km" suffix.
					double mJL = data[10]*256*256+(data[11] & 0xFF)*256+jls;
					
					sportRangeText.setText( Double.parseDouble(df2.format(mJL/100) )+"Km");
					int allTime;
					// Bytes 13 and 14 form a 16-bit total that is split into allTime / 60 and
					// allTime % 60, e.g. 300 gives "5:0" before AbStrUtil.timeFormat; both bytes
					// zero shows "--:--" instead.
					if(data[14] >= 0)
					{
						allTime = data[13]*256+data[14];
					}else
					{
						allTime  = data[13]*256+data[14]+256;
					}
					int mt = allTime % 60;
					int ht = (int) (allTime / 60);
					
					Log.e(TAG, data[14]+":"+data[13]);
					
					String timeVal = AbStrUtil.timeFormat(ht+":"+mt);
					sportTimeText.setText(timeVal);
					if(data[14] == 0x00 && data[13] == 0x00){
						sportTimeText.setText("--:--");
					}
				}
				break;
			// 设置目标步数返回
			case 0x4B:{
				if (data.length < 15) {
					break;
				}
				int b;
				if(data[3] >= 0)
				{
					b = data[3];
				}else
				{
					b = data[3]+256;
				}
				int bs = data[1]*256*256+(data[2] & 0xFF)*256+b;
				targetText.setText(bs+"步");
				percentage = bs;
				byte[] ssjb = BleByteDataUtil.startActualTime();
				setBleDevice(ssjb);
			}
				break;
				// 设备断开后重新注册并连接
				case 0x3C:{
					unRegister();	
					register();
					setBind();
					if (mBluetoothLeService != null) {
						final boolean result = mBluetoothLeService
								.connect(deviceMac);
						Log.d(TAG, "设备连接状态 result=" + result);
					}
				}
					break;
				// Logged only; the screen is not changed.
				case (byte) 0x87:{
					Log.e("error", "dataError");
					break;
				}
				default:
					break;
				}
			}
		};
		
	
	
	
	/**
	 * Runs after SportUploadAllDataTask reports back, whatever message it gets, and rebroadcasts
	 * completion as the sport setting finish action.
	 */
	private Handler hsnaHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			Intent intent = new Intent();
			intent.setAction("com.jalvovo.sport.setting.finish");
			sendBroadcast(intent);
		}
	};
	
	/**
	 * Posted by sendDataTimer from the Timer thread once the per-day round ends; on the handler
	 * thread it resets index, starts the exercise round with getTimes(0) and stops the Timer.
	 */
	private Handler mUplpadHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				index = 0;
				Log.e(TAG, index+" == 0?");
				setBleDevice(BleByteDataUtil.getTimes(index));
				mTimer.cancel();
				mTimer = null;
			}
		}
	};
	
	/**
	 * Runs on the Timer's own thread and shares index with the handlers. Each tick asks for the
	 * next day through getAllByDay(index) until index passes 6, then sleeps 1 second before
	 * signalling mUplpadHandler.
	 */
	private TimerTask sendDataTimer = new TimerTask()
	{

		@Override
		public void run()
		{
			index++;
			Log.e(TAG, index+"index");
			if (index > 6) {
				try {
					Thread.sleep(1000);
					
					Message message= new Message();
					message.what = 0;
					mUplpadHandler.sendMessage(message);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}else{
				setBleDevice(BleByteDataUtil.getAllByDay(index));
			}
			
		}
	};
	
	/**
	 * Takes the SelKcalTask result with what == 1 and shows the positive difference between the
	 * two intake values, or "0" when the difference is zero or negative.
	 */
	private Handler mEnergyHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					
					SelKcal selKcal = (SelKcal) msg.obj;
					String xiaohao = selKcal.getXiaohao();
					int a = Integer.parseInt(selKcal.getYisheru());
					int b = Integer.parseInt(selKcal.getYingsheru());
					
					int s = a - b;
					
					if(s>0){
						String mAllKcal = s+"";
						mAllKcalText.setText(mAllKcal+"Kcal");
					}else{
						mAllKcalText.setText("0");
					}
					break;
			}

		};
	};
	
	private OnClickListener mBackOnClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sports);
		initView();
		register();
		
		userId = Integer.parseInt(GuiceContainer.get(Configure.class).getUserId());
		
		// The stored user array is read as sex at 0, height at 2 and weight at 3. When entry 1 is
		// empty the profile is fetched through getUsers; otherwise age is set to 20 and the other
		// fields are parsed.
		String[] user = GuiceContainer.get(Configure.class).getUser();
		
		if(user[1].equals("") || user[1] == null){
			getUsers();
		}else{
			User.age = 20;
			User.height = (int) Double.parseDouble(user[2]);
			User.weight = (int) Double.parseDouble(user[3]);
			User.sex = Integer.parseInt(user[0]);
		}
		getEnergy();
		
		List<SatelliteMenuItem> items = new ArrayList<SatelliteMenuItem>();
		items.add(new SatelliteMenuItem(1, ITEM_DRAWABLES[0]));
		items.add(new SatelliteMenuItem(2, ITEM_DRAWABLES[1]));
		items.add(new SatelliteMenuItem(3, ITEM_DRAWABLES[2]));
		menu.addItems(items);
		// Items 1 to 3 open the record, setting and alert screens, but only when BLE is supported
		// and a device is bound.
		menu.setOnItemClickedListener(new SatelliteMenu.SateliteClickedListener() {
			public void eventOccured(int id) {
				Log.i("sat", "Clicked on " + id);
				Intent mIntent = new Intent();
				switch (id) {
				case 1:
					mIntent.setClass(BleSportMainActivity.this, SportRecordActivity.class);
					break;
				case 2:
					mIntent.setClass(BleSportMainActivity.this, SportSettingActivity.class);
					break;
				case 3:
					mIntent.setClass(BleSportMainActivity.this, SportSettingAlertActivity.class);
					break;
				}
				if (!sysEnabled()) {
					Toast.makeText(BleSportMainActivity.this, "抱歉，您的手机暂时不支持该蓝牙设备", Toast.LENGTH_SHORT).show();
				} else {
					String bg = BleSportMainActivity.this.getSharedPreferences(BIND_DEVICE, Context.MODE_APPEND).getString(DEVICE_INFO_BJ, null);
					if(bg == null || "".equals(bg)){
						Toast.makeText(BleSportMainActivity.this, "抱歉，您还未绑定设备", Toast.LENGTH_SHORT).show();
					}else{
						startActivity(mIntent);
						}
					}
				}
			});
		mBtnStartBle.setOnClickListener(this);
		setBind();
	}
	
	/**
	 * Requests energy figures only when DateFormat.getDayType is non-empty; the result arrives in
	 * mEnergyHandler.
	 */
	private void getEnergy()
	{
		if(StringUtils.isNotEmpty(DateFormat.getDayType())){
			GuiceContainer.get(TaskManager.class).submit(new SelKcalTask(mEnergyHandler), new String[]{DateFormat.getDayType()});
		}
	}
	
//------------------------注册广播---------------------------
	
	// 设备连接状态监听
		private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
			// Turns GATT broadcasts into handler work: connect and disconnect update mConnected,
			// disconnect also posts the one-byte 0x3C frame to trigger reconnection, and data
			// broadcasts forward the EXTRA_DATA bytes.
			@Override
			public void onReceive(Context context, Intent intent) {
				final String action = intent.getAction();
				if ("com.example.app.ACTION_GATT_CONNECTED".equals(action)) {
					mConnected = true;
					Log.i(TAG, "设备连接");
				} else if ("com.example.app.ACTION_GATT_DISCONNECTED"
						.equals(action)) {
					mConnected = false;
					Message msg = new Message();
					byte[] value = {0x3C};
					msg.obj = value;
					mBleResultHandler.sendMessage(msg);
					Log.i(TAG, "设备未连接");
				} else if ("com.example.app.ACTION_GATT_SERVICES_DISCOVERED"
						.equals(action)) {
					// 发现服务时不做处理
				} else if ("com.example.app.ACTION_DATA_AVAILABLE"
						.equals(action)) {
					Message msg = new Message();
					msg.obj = intent.getByteArrayExtra("com.example.app.EXTRA_DATA");
					mBleResultHandler.sendMessage(msg);
				}
			}
		};
		
		/**
		 * Is 1 while the receivers are registered and the service is bound; unRegister checks it,
		 * so a second call does nothing.
		 */
		private int isreg = 0;
		private void register(){
			// Registration happens only with API 18 or later and Bluetooth switched on; otherwise
			// nothing is registered and isreg stays 0.
			if (sysEnabled()) {
				if(mBtAdapter.isEnabled()){
					isreg = 1;
					deviceMac = this.getSharedPreferences(BIND_DEVICE, Context.MODE_APPEND).getString(DEVICE_MAC, null);
				IntentFilter mFilter = new IntentFilter();
				mFilter.addAction(SET_DEVICE_RELIEVING);
				mFilter.addAction(SET_DEVICE_USER_VIBRATION);
				mFilter.addAction(SET_DEVICE_USER_INFO);
				mFilter.addAction(FINISH);
				registerReceiver(mReceiver, mFilter);
				
				Intent gattServiceIntent = new Intent(BleSportMainActivity.this,
						BluetoothLeService.class);
				bindService(gattServiceIntent, mServiceConnection,
						BIND_AUTO_CREATE);
				registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
				setBind();
			}
		}
		}

		// 注销广播
		private void unRegister() {
			// Undoes register and drops the service reference, which the connect paths check for
			// null.
			if (sysEnabled()) {
				if(isreg != 0){
					isreg = 0;
					unregisterReceiver(mReceiver);
					unregisterReceiver(mGattUpdateReceiver);
					unbindService(mServiceConnection);
					mBluetoothLeService = null;
				}
			}
		}
		
		public BluetoothLeService getBlueService()
		{
			return mBluetoothLeService;
		}
	
		/**
		 * Wires the clickable views to onClick and hides showLayout until setBind decides whether
		 * the unbound hint is shown.
		 */
		private void initView()
		{
			
			mBtnStartBle = (RelativeLayout) findViewById(R.id.mBtnStartBle);
			sports_beforeprogress = (RelativeLayout) findViewById(R.id.sports_beforeprogress);
			btnTarget = (RelativeLayout) findViewById(R.id.btnTarget);
			
			btnPuse = (ImageView) findViewById(R.id.btnPuse);
			alert = (ImageView) findViewById(R.id.alert);
			mFootData = (TextView) findViewById(R.id.mFootData);
			percentageText = (TextView) findViewById(R.id.percentageText);
			targetText = (TextView) findViewById(R.id.targetText);
			sportTimeText = (TextView) findViewById(R.id.sportTimeText);
			sportRangeText = (TextView) findViewById(R.id.sportRangeText);
			mAlreadyKcalText  = (TextView) findViewById(R.id.mAlreadyKcalText);
			
			mAllKcalText = (TextView) findViewById(R.id.mAllKcalText);
			
			roundProgress = (RoundProgress) findViewById(R.id.roundProgress);
			
			sportDataLayout = (LinearLayout) findViewById(R.id.sportDataLayout);
			
			menu = (SatelliteMenu) findViewById(R.id.menu);
			mBtnBind = (ImageButton) findViewById(R.id.mBtnBind);
			btnSleep = (ImageView) findViewById(R.id.btnSleep);
			btnSleep.setOnClickListener(this);
			mBtnBind.setOnClickListener(this);
			alert.setOnClickListener(this);
			btnTarget.setOnClickListener(this);
			mBtnBind2 = (ImageButton) findViewById(R.id.mBtnBind2);
			
			showLayout = (RelativeLayout) findViewById(R.id.showLayout);
			sportgo = (ImageView) findViewById(R.id.sportgo);
			
			showLayout.setVisibility(View.GONE);
			
			
			mBtnBind2.setOnClickListener(this);
			sportgo.setOnClickListener(this);
			
			findViewById(R.id.btnBack).setOnClickListener(mBackOnClickListener);
			mTitle = (TextView) findViewById(R.id.mTitle);
			mTitle.setText(R.string.title_sport_text);
		}
		
//------------------------接收广播------------------------------------------
		
		private BroadcastReceiver mReceiver = new BroadcastReceiver() {
			
			// FINISH reconnects and derives User.bj from height before sending user settings; the
			// vibration action refreshes energy; user info sends the device name frame; the
			// relieving action unbinds.
			@Override
			public void onReceive(Context arg0, Intent intent) {
				String action = intent.getAction();
				Log.e(TAG, action);
				if (action != null) {
					if (FINISH.equals(action)) {
						Log.e(TAG, "jinlaile????");
						deviceMac = BleSportMainActivity.this.getSharedPreferences(BIND_DEVICE, Context.MODE_APPEND).getString(DEVICE_MAC, null);
						if (mBluetoothLeService != null) {
							final boolean result = mBluetoothLeService
									.connect(deviceMac);
							Log.e(TAG, "设备连接状态 result=" + result);
						}
						
						int hei = User.height;
						int bj;
						// bj rises by 5 for each band of 5 in height, from 50 below 160 to 80 at
						// 185 and above, e.g. 172 gives 65. Storing it under DEVICE_INFO_BJ marks
						// the device as bound.
						if(hei>=185){
							bj = 80;
						}else if(hei>=180 && hei<185){
							bj = 75;
						}else if(hei>=175 && hei<180){
							bj = 70;
						}else if(hei>=170 && hei<175){
							bj = 65;
						}else if(hei>=165 && hei<170){
							bj = 60;
						}else if(hei >=160 && hei<165){
							bj = 55;
						}else{
							bj = 50;
							if (mBluetoothLeService != null) {
								final boolean result = mBluetoothLeService
								.connect(deviceMac);
						        Log.d(TAG, "设备连接状态 result=" + result);
							}
						}
						
						User.bj = bj;
						SharedPreferences preferences = getSharedPreferences(BIND_DEVICE, Context.MODE_APPEND);
						SharedPreferences.Editor editor = preferences.edit();
						editor.putString(DEVICE_INFO_BJ, User.bj+"");
						editor.commit();
						byte[] users = BleByteDataUtil.getUser();
						setBleDevice(users);
						setBind();
						
					}
					if (SET_DEVICE_USER_VIBRATION.equals(action)) {
						getEnergy();
					}
					if (SET_DEVICE_USER_INFO.equals(action) && intent.getSerializableExtra("deviceName") != null) {
						String userInfo = intent.getSerializableExtra("deviceName").toString();
						SharedPreferences preferences = getSharedPreferences(BIND_DEVICE,Context.MODE_APPEND);
						SharedPreferences.Editor editor = preferences.edit();
						editor.putString(DEVICE_NAME, userInfo);
						editor.commit();
						Log.i("SportFragment", userInfo);
						// Builds a 16-byte name frame: '=' first, up to 14 name bytes, zero
						// padding through index 14, and a checksum byte at 15.
						byte[] value = new byte[16];
						value[0] = '=';
						byte[] bytes = userInfo.getBytes();
						int len = Math.min(bytes.length, value.length - 2);
						for (int i = 1; i <= len; i++) {
							value[i] = bytes[i - 1];
						}
						for (int i = len+1; i < 15; i++) {
							value[i] = 0x00;
						}
						// The checksum is the low 8 bits of the signed sum of bytes 0 to 14, e.g.
						// '=' (61) plus "AB" (65 and 66) sums to 192, stored as 0xC0.
						int all = 0;
						for (int i = 0; i < value.length - 1; i++) {
							all += value[i];
						}
						byte crc = (byte) (all & 255);
						value[15] = crc;
						// Frames go out in this order: time, then user settings, then the name
						// frame.
						byte[] user = BleByteDataUtil.getUser();
						byte[] timevalue = BleByteDataUtil.getBleTimes();
						setBleDevice(timevalue);
						setBleDevice(user);
						Log.e(TAG, "设置用户信息");
						setBleDevice(value);
						
					}else if (action.equals(SET_DEVICE_RELIEVING)) {
						relieving();
					}
				}
			}
		};
		
		/**
		 * what 0 shows the message text; what 1 derives age from the birth date and stores height,
		 * weight and sex in User and Configure.
		 */
		private Handler userHandler = new Handler() {

			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					Toast.makeText(BleSportMainActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
					break;
				case 1:
					UserProfile profile = (UserProfile) msg.obj;
					String date = profile.getBirthDate();
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
					Date newDate1 = new Date();
					int t = 0;
					try {
						Date newDate2 = (Date) formatter.parse(date);
						long d1 = newDate1.getTime();
						long d2 = newDate2.getTime();
						// t is the whole days between birth and now plus one, and age is t / 365,
						// e.g. 7300 gives 20. On a parse failure age keeps its old value and t
						// stays 0. The day count t, not the age, goes to saveUser.
						t = (int) (((d1 - d2)/24/60/60/1000)+1);
						Log.e("Stting", (t/365)+"");
						User.age = t/365;
					} catch (ParseException e) {
						e.printStackTrace();
					}
					User.height = (int) Double.parseDouble(profile.getHeight());
					User.weight = (int) Double.parseDouble(profile.getWeight());
					User.sex = Integer.parseInt(profile.getSex());
					GuiceContainer.get(Configure.class).saveUser(profile.getSex(), t+"", profile.getHeight(), profile.getWeight());
					break;
				}
			};
		};

		@Override
		public void onClick(View v)
		{
			switch (v.getId()) {
			case R.id.btnSleep:
				Intent sleepIntent = new Intent();
				sleepIntent.setClass(this, SportSleepRecordActivity.class);
				startActivity(sleepIntent);
				break;
			// Needs BLE support, Bluetooth on and a stored MAC of at least 10 characters. When
			// connected it switches to the data layout and sends getPercentageBS; otherwise it
			// re-registers and reconnects.
			case R.id.mBtnStartBle:{
				if(!sysEnabled()){
					Toast.makeText(this, "抱歉，您的手机暂时不支持该蓝牙设备", Toast.LENGTH_SHORT).show();
				}else{
					if(!mBtAdapter.isEnabled()){
						Intent mIntent = new Intent(
								BluetoothAdapter.ACTION_REQUEST_ENABLE);
						startActivityForResult(mIntent, -1);
					}else{
						if(deviceMac == null || deviceMac.length()<10){
							Toast.makeText(this, "请您先绑定设备", Toast.LENGTH_SHORT).show();
						}else{
							if (mConnected) {
								mBtnStartBle.setVisibility(View.GONE);
								sportDataLayout.setVisibility(View.VISIBLE);
								mFootData.setText("0");
								percentageText.setText("0%");
								byte[] bs = BleByteDataUtil.getPercentageBS();
								setBleDevice(bs);
							}else{
								unRegister();	
								register();
								setBind();
								if (mBluetoothLeService != null) {
									final boolean result = mBluetoothLeService
											.connect(deviceMac);
									Log.d(TAG, "设备连接状态 result=" + result);
								}
							}
						}
					}
				}
			}
				break;
			// The step-target dialog opens only while connected.
			case R.id.btnTarget:{
				if(!sysEnabled()){
					Toast.makeText(this, "抱歉，您的手机暂时不支持该蓝牙设备", Toast.LENGTH_SHORT).show();
				}else{
					if(!mBtAdapter.isEnabled()){
						Intent mIntent = new Intent(
								BluetoothAdapter.ACTION_REQUEST_ENABLE);
						startActivityForResult(mIntent, -1);
					}else{
						if(deviceMac == null || deviceMac.length()<10){
							Toast.makeText(this, "请您先绑定设备", Toast.LENGTH_SHORT).show();
						}else{
							if (mConnected) {
								onSetMBDialog();
							}else{
								Toast.makeText(this, "请您先连接设备", Toast.LENGTH_SHORT).show();
							}
						}
					}
				}
			}
				break;
			case R.id.alert:
				onDialog();
				break;
			// With no bound flag it opens the scan screen for REQUEST_CONNECT_DEVICE. When bound
			// and connected it starts a sync by resetting index and both lists and requesting day
			// 0; otherwise it reconnects, or registers if no service is bound.
			case R.id.mBtnBind:
				if(!sysEnabled()){
					Toast.makeText(this, getString(R.string.sport_nonsupport_ble_lab), Toast.LENGTH_SHORT).show();
				}else{
					if(!mBtAdapter.isEnabled()){
						Intent mIntent = new Intent(
								BluetoothAdapter.ACTION_REQUEST_ENABLE);
						startActivityForResult(mIntent, -1);
					}else{
						String bg = BleSportMainActivity.this.getSharedPreferences(BIND_DEVICE, Context.MODE_APPEND).getString(DEVICE_INFO_BJ, null);
						if(bg == null || "".equals(bg)){
							Intent intent = new Intent();
						    intent.setClass(this, SportDeviceScanActivity.class);
							startActivityForResult(intent,REQUEST_CONNECT_DEVICE);
						}else{
							Log.i(TAG, "同步数据");
							if (mConnected) {
								index = 0;
								sleepDto = new ArrayList<MovementSleep>();
								execDtos = new ArrayList<ExecRecords>();
								setBleDevice(BleByteDataUtil.getAllByDay(index));
								Intent intent = new Intent();
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.setClass(this,SportGetShowActivity.class);
								startActivity(intent);
							}else if (mBluetoothLeService != null) {
								mBluetoothLeService.connect(deviceMac);
							}else{
								register();
							}
						}
					}
				}
				break;
			case R.id.sportgo:
				Intent intents = new Intent(BleSportMainActivity.this, SportSHShowActivity.class);
				startActivity(intents);
				break;
			// Opens the scan screen whenever Bluetooth is on, even if a device is already bound.
			case R.id.mBtnBind2:
				if(!mBtAdapter.isEnabled()){
					Intent mIntent = new Intent(
							BluetoothAdapter.ACTION_REQUEST_ENABLE);
					startActivityForResult(mIntent, -1);
				}else{
					Intent intent = new Intent();
					intent.setClass(this, SportDeviceScanActivity.class);
					startActivityForResult(intent,REQUEST_CONNECT_DEVICE);
				}
				break;
			default:
				break;
			}
		}

		private static final int REQUEST_CONNECT_DEVICE = 1;
		private ImageView btnSleep, alert, btnPuse;
		private void onDialog(){
			
			final Dialog dialog = new Dialog(this, R.style.dialog);
			View view = getLayoutInflater().inflate(R.layout.dialog, null);
			((TextView) view.findViewById(R.id.dialog_pay_hint)).setText(R.string.spor_alert_x_kcal_explanation);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setContentView(view);
			dialog.setCancelable(false);
			Button exit_ok = (Button) view.findViewById(R.id.dialog_hint_ok);
			exit_ok.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}
		
		private void onSetMBDialog(){
			
			final Dialog dialog = new Dialog(this, R.style.dialog);
			View view = getLayoutInflater().inflate(R.layout.sport_set_bs_dialog_layout, null);
			final EditText mBS = (EditText) view.findViewById(R.id.mBS);
			mBS.setText(""+percentage);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setContentView(view);
			dialog.setCancelable(true);
			Button ok = (Button) view.findViewById(R.id.dialog_hint_ok);
			ok.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(mBS.getText().toString() == null || mBS.getText().toString().equals("") ){
						Toast.makeText(BleSportMainActivity.this, "您还未输入目标", Toast.LENGTH_SHORT).show();
					}else{
						// Splits the target into three base-256 digits passed to setmbdc, e.g.
						// 10000 gives 0, 39 and 16.
						int allbs = Integer.parseInt(mBS.getText().toString());
						int aa = allbs/65536;
						int aay = allbs%65536;
						int bb = aay/256;
						int bby = aay%256;
						int cc = bby;
						setBleDevice(BleByteDataUtil.setmbdc(aa, bb, cc));
						targetText.setText(allbs+"步");
						dialog.dismiss();
					}
				}
			});
			dialog.show();
		}
		
		
	    
	    /**
	     * Sends a frame only while the static BluetoothLeService.isConn flag is set; otherwise the
	     * frame is dropped with no retry or error.
	     */
	    private void setBleDevice(byte[] user) {
	    	if(BluetoothLeService.isConn){
	    		mBluetoothLeService.send(user);
	    	}
	    }
	    
	    /**
	     * After binding it initialises the service and connects only when both the bound flag and
	     * the MAC are non-empty; disconnect clears the reference.
	     */
	    private final ServiceConnection mServiceConnection = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName componentName) {
				mBluetoothLeService = null;
			}

			@Override
			public void onServiceConnected(ComponentName componentName,
					IBinder service) {
				mBluetoothLeService = ((BluetoothLeService.LocalBinder) service)
						.getService();
				if (!mBluetoothLeService.initialize()) {
					Log.e(TAG, "蓝牙无法初始化");
				}else{
					String bg = BleSportMainActivity.this.getSharedPreferences(BIND_DEVICE, Context.MODE_APPEND).getString(DEVICE_INFO_BJ, null);
					if(bg == null || "".equals(bg) || deviceMac == null || "".equals(deviceMac)){
						Log.e(TAG, "没有绑定设备");
					}else{
						mBluetoothLeService.connect(deviceMac);
					}
				}
				
			}
		};		
	
	    private void getUsers() {
			GuiceContainer.get(TaskManager.class)
			.submit(new FindUserProfileTask(userHandler), new String[]{GuiceContainer.get(Configure.class).getUserId()});
		}
		
		
		/**
		 * BLE APIs need API level 18 or later; register, unRegister, relieving and several click
		 * paths use this check.
		 */
		public boolean sysEnabled(){
			if(Build.VERSION.SDK_INT >= 18){
				return true;
			}else{
				return false;
			}
		}
		
		/**
		 * Reloads the MAC and bound flag from preferences and updates the bind icon and hint
		 * layout; when bound and a service is present it asks the service to connect.
		 */
		public void setBind(){
			deviceMac = BleSportMainActivity.this.getSharedPreferences(BIND_DEVICE, Context.MODE_APPEND).getString(DEVICE_MAC, null);
			String bg = BleSportMainActivity.this.getSharedPreferences(BIND_DEVICE, Context.MODE_APPEND).getString(DEVICE_INFO_BJ, null);
			if(bg == null || "".equals(bg)){
				mBtnBind.setImageResource(R.drawable.ic_sport_bind);
				showLayout.setVisibility(View.VISIBLE);
			}else{
				mBtnBind.setImageResource(R.drawable.ic_sport_synchronous);
				showLayout.setVisibility(View.GONE);
				if (mBluetoothLeService != null) {
					mBluetoothLeService.connect(deviceMac);
					final boolean result = mBluetoothLeService
							.connect(deviceMac);
					Log.d(TAG, "设备连接状态 result=" + result);
				}
			}
		}
		
		
	    // 蓝牙传输的动作
		private static IntentFilter makeGattUpdateIntentFilter() {
			// Matches the four action strings that mGattUpdateReceiver dispatches on.
			final IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.example.app.ACTION_GATT_CONNECTED");
			intentFilter.addAction("com.example.app.ACTION_GATT_DISCONNECTED");
			intentFilter
					.addAction("com.example.app.ACTION_GATT_SERVICES_DISCOVERED");
			intentFilter.addAction("com.example.app.ACTION_DATA_AVAILABLE");
			return intentFilter;
		}
		
		/**
		 * Closes the service connection, forgets the MAC and writes an empty bound flag; the icon,
		 * connection state and hint are reset even below API 18.
		 */
		private void relieving(){
			if (sysEnabled()) {
				if (mBluetoothLeService != null) {
					mBluetoothLeService.close();
				}
				deviceMac = null;
				SharedPreferences preferences = getSharedPreferences(BIND_DEVICE, Context.MODE_APPEND);
				preferences.edit().putString(DEVICE_INFO_BJ, "").commit();
			}
			mBtnBind.setImageResource(R.drawable.ic_sport_bind);
			mConnected = false;
			showLayout.setVisibility(View.VISIBLE);
		}
		
		/**
		 * Averages bytes 7 to 14. When more than three of them are at least 3, only those are
		 * averaged; otherwise all eight are. Both use integer division, e.g. 1,4,5,6,2,7,0,0 gives
		 * 22/4 = 5, and 1,2,3,0,0,0,0,0 gives 6/8 = 0.
		 */
		private int getAvgSleepData(byte[] values){
			int b = 0;
			List<Byte> ints = new ArrayList<Byte>();
			for(int i=7;i<=14;i++){
				if(values[i]>=0x03){
					b += 1;
					ints.add(values[i]);
				}
			}
			
			int i = 0;
			
			if(b > 3){
				int all = 0;
				for (Byte a : ints) {
					all += a;;
				}
				i=all/b;
			}else{
				i=(values[7]+values[8]+values[9]+values[10]+values[11]+values[12]+values[13]+values[14])/8;
			}
			
			return i;
		}
		
		/**
		 * Reads three little-endian 16-bit values from byte pairs 7-8, 9-10 and 11-12, adding 256
		 * for a negative low byte, e.g. 0x90 and 0x02 give -112 + 512 + 256 = 656.
		 */
		private int[] getBleData(byte[] mBytes){
			int[] sport = new int[3];
			int kk = 0;
			int yy = 0;
			int jj = 0;
			if(mBytes[7] >= 0)
			{
				kk += (int) (mBytes[7]+mBytes[8]*256);
			}else
			{
				kk += (int) (mBytes[7]+mBytes[8]*256+256);
			}
			if(mBytes[9] >= 0)
			{
				yy += (int) (mBytes[9]+mBytes[10]*256);
			}else
			{
				yy += (int) (mBytes[9]+mBytes[10]*256+256);
			}
			if(mBytes[11] >= 0)
			{
				jj += (int) (mBytes[11]+mBytes[12]*256);
			}else
			{
				jj += (int) (mBytes[11]+mBytes[12]*256+256);
			}
			sport[0] = kk;
			sport[1] = yy;
			sport[2] = jj;
			return sport;
		}
		
		/**
		 * With data[1] zero it returns the 24-bit values in bytes 6 to 8 and 12 to 14. Otherwise
		 * it returns the 24-bit value in bytes 6 to 8 and the 16-bit value in bytes 9 to 10, each
		 * low byte made unsigned.
		 */
		private int[] getBleAllData(byte[] mBytes){
			int[] sport = new int[2];
			if(mBytes[1]==0x00){
				int bss;
				if(mBytes[8] >= 0)
				{
					bss = mBytes[6]*256*256+(mBytes[7] & 0xFF)*256+mBytes[8];
				}else
				{
					bss = mBytes[6]*256*256+(mBytes[7] & 0xFF)*256+mBytes[8]+256;
				}
				int kk;
				if(mBytes[14] >= 0)
				{
					kk = mBytes[12]*256*256+(mBytes[13] & 0xFF)*256+mBytes[14];
				}else
				{
					kk = mBytes[12]*256*256+(mBytes[13] & 0xFF)*256+mBytes[14]+256;
				}
				
				
				sport[0] = bss;
				sport[1] = kk;
			}else{
				int jl;
				if(mBytes[8] >= 0)
				{
					jl = mBytes[6]*256*256+(mBytes[7] & 0xFF)*256+mBytes[8];
				}else
				{
					jl = mBytes[6]*256*256+(mBytes[7] & 0xFF)*256+mBytes[8]+256;
				}
				int jj;
				if(mBytes[10] >= 0)
				{
					jj = mBytes[9]*256+mBytes[10];
				}else
				{
					jj = mBytes[9]*256+mBytes[10]+256;
				}
				
				sport[0] = jl;
				sport[1] = jj;
			}
			return sport;
		}
		
		/**
		 * With a negative request code startActivityForResult delivers no result, so this only
		 * shows the enable prompt.
		 */
		public void setmBtAdapter(){
			if(!mBtAdapter.isEnabled()){
				Intent mIntent = new Intent(
						BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(mIntent, -1);
			}
		}
		
		/**
		 * Releases the receivers and service binding and stops any running sync Timer.
		 */
		@Override
		public void onDestroy()
		{
			super.onDestroy();
			unRegister();
			if(mTimer != null){
				mTimer.cancel();
				mTimer = null;
			}
		}

		/**
		 * Round counter shared by the sync branches, sendDataTimer and mUplpadHandler; each round
		 * counts past 6 and then resets to 0.
		 */
		private int index = 0;
		
		public static class BleTime {
			public static int day;
			public static int hour;
			public static int minute;
			public static int month;
			public static int year;
		}
		
		/**
		 * Process-wide statics: filled from stored user data or the fetched profile, while bj
		 * comes from the height rule and is persisted as the bound flag.
		 */
		public static class User {
			public static int age;
			public static int bj;
			public static int height;
			public static int sex;
			public static int weight;
		}

}
