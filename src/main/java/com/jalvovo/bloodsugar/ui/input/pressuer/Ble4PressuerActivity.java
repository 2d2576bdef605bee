/*
 * Runs one blood-pressure reading over Bluetooth LE: it scans for a device, connects through a
 * bound BluetoothPressuerLeService, shows the result and then saves it. Connection state arrives
 * as GATT broadcasts and goes through mGattUpdateReceiver and connHandler. Measurement frames come
 * back through the Change callback and go to handler, which parses them, fills the UI, sets
 * exceptionFlag and stops the heart animation timer. The save button sends a PressuerDto to an
 * InsertPressuerTask, and handler1 handles its result. The bound service reference is null until
 * onServiceConnected runs, so scanning can find a device before the service is ready to connect.
 */
package com.jalvovo.bloodsugar.ui.input.pressuer;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.manager.TaskManager;
import com.jalvovo.bloodsugar.rpc.dto.PressuerDto;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.input.pressuer.activity.InputSelectTypeActivity;
import com.jalvovo.bloodsugar.ui.input.pressuer.asynctask.InsertPressuerTask;
import com.jalvovo.bloodsugar.ui.input.pressuer.popup.ShowErrorPoup;
import com.jalvovo.bloodsugar.ui.input.pressuer.service.BluetoothPressuerLeService;
import com.jalvovo.bloodsugar.ui.input.pressuer.service.BluetoothPressuerLeService.Change;
import com.jalvovo.bloodsugar.utils.ProgressBar;
import com.jalvovo.bloodsugar.view.dialog.Alert;

import java.text.SimpleDateFormat;

@SuppressLint("NewApi")
public class Ble4PressuerActivity extends BaseActivity implements OnClickListener {

    private static final String TAG = "PRESSUER";

    private TextView mPressureH;  //高压
    private TextView mPressureL;  //低压
    private TextView mHrard;   //脉搏
    private TextView mBntStart;    //开始测量
    private TextView mConnText;    //连接提示
    private TextView mBtnSave;   //保存
    private TextView mBtnAgain;  //重新测量
    private TextView xText;

    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Set true by the GATT-connected broadcast and false on disconnect or a failed service
     * initialize; the scan timeout reads it.
     */
    private boolean CONN = false;

    /**
     * Null before the binding completes and after disconnect or onDestroy; the click handlers call
     * send on it without a null check.
     */
    public BluetoothPressuerLeService mBluetoothLeService;


    /**
     * Scans stop automatically this many milliseconds (10 s) after they start.
     */
    private static final long SCAN_PERIOD = 10000;
    /**
     * Message code that mGattUpdateReceiver posts to connHandler to reveal the start button.
     */
    private static final int CONNSUCCESS = 123;

    private Handler mHandler = new Handler();

    /**
     * Last accepted reading; set only when a final frame passes the range check, then read by
     * onClick when saving.
     */
    private int systolic;
    private int diastolic;
    private int pulse;
    /**
     * Code picked by ifFlag from the last reading and sent with the saved record; it stays null
     * until a reading is accepted.
     */
    private String exceptionFlag;
    private LinearLayout HLayout;
    private LinearLayout LLayout;
    private ImageView showXin;
    /**
     * Heart animation frames, indexed by xIndex - 1 so that xIndex values 1..5 map to positions
     * 0..4.
     */
    private int[] xins = {R.drawable.ic_press_xin1, R.drawable.ic_press_xin2,
            R.drawable.ic_press_xin3, R.drawable.ic_press_xin4,
            R.drawable.ic_press_xin5};

    private LinearLayout GreeLayout;
    private LinearLayout RedLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ble_pressuer_main_layout);
        initView();
    }

    /**
     * Binds views, hides the result area and start button, starts Bluetooth setup, then starts the
     * heart animation.
     */
    private void initView() {
        findViewById(R.id.btnBack).setOnClickListener(backClickListener);
        mBtnSave = (TextView) findViewById(R.id.mBtnSave);
        mBtnAgain = (TextView) findViewById(R.id.mBtnAgain);
        mConnText = (TextView) findViewById(R.id.mConnText);
        mPressureH = (TextView) findViewById(R.id.mPressureH);
        mPressureL = (TextView) findViewById(R.id.mPressureL);
        mHrard = (TextView) findViewById(R.id.mHrard);
        xText = (TextView) findViewById(R.id.xText);

        HLayout = (LinearLayout) findViewById(R.id.Hlayout);
        LLayout = (LinearLayout) findViewById(R.id.LLayout);
        GreeLayout = (LinearLayout) findViewById(R.id.GreeLayout);
        RedLayout = (LinearLayout) findViewById(R.id.RedLayout);

        mBntStart = (TextView) findViewById(R.id.mBntStart);

        showXin = (ImageView) findViewById(R.id.showXin);

        mBntStart.setVisibility(View.GONE);
        // 8 is View.GONE, so results, save and retry are hidden until a reading is accepted.
        setView(8);
        mHrard.setText("");


        mBtnAgain.setOnClickListener(this);
        mBtnSave.setOnClickListener(this);
        mBntStart.setOnClickListener(this);
        setBle();

        // 250 hours with a tick every 200 ms; in practice the animation runs until a reading calls
        // cancel or onDestroy does.
        timer = new ConnTimer(DateUtils.HOUR_IN_MILLIS * 250, 200);
        timer.start();
    }

    /**
     * Takes a View visibility constant: 8 (GONE) hides the result widgets and uses neutral
     * backgrounds, and any other value shows them with the red/green backgrounds.
     */
    private void setView(int i) {
        xText.setVisibility(i);
        HLayout.setVisibility(i);
        LLayout.setVisibility(i);
        mBtnSave.setVisibility(i);
        mBtnAgain.setVisibility(i);
        if (i == 8) {
            RedLayout.setBackground(getResources().getDrawable(R.drawable.ic_press_notcolor));
            GreeLayout.setBackground(getResources().getDrawable(R.drawable.ic_press_notcolor));
        } else {
            RedLayout.setBackground(getResources().getDrawable(R.drawable.ic_ble_press_red));
            GreeLayout.setBackground(getResources().getDrawable(R.drawable.ic_ble_press_gree));
        }
    }


    /**
     * Binding is asynchronous, so mBluetoothLeService may still be null when the scan below
     * reports a device.
     */
    private void setBle() {
        //获取蓝牙功能
        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();

        Intent gattServiceIntent = new Intent(this, BluetoothPressuerLeService.class);
        bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
        registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
        // Scanning starts here, at the same time as the bind, and the scan callback must handle an
        // unbound service.
        scanLeDevice(true);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mBtnSave:
                // The entry time is the moment of saving, formatted as yyyy-MM-dd HH:mm:ss, not
                // the moment the device measured.
                long time = System.currentTimeMillis();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String dateTime = simpleDateFormat.format(time);
                PressuerDto pressuerDto = new PressuerDto();
                pressuerDto.setUserId(GuiceContainer.get(Configure.class).getUserId());
                pressuerDto.setHighPressure(systolic + "");
                pressuerDto.setLowPressure(diastolic + "");
                pressuerDto.setBpEntryType("1");
                pressuerDto.setHeartRate(pulse + "");
                pressuerDto.setBpEntryTime(dateTime);
                pressuerDto.setBpEntryType("1");
                pressuerDto.setExceptionFlag(exceptionFlag);
                pressuerDto.setAppAuthId("");
                // handler1 gets the task result; the progress bar shown next is stopped there.
                GuiceContainer.get(TaskManager.class).submit(new InsertPressuerTask(handler1), pressuerDto);
                ProgressBar.start(this, null);
                break;
            case R.id.mBtnAgain:
                // Sends an empty payload to the service to start a new measurement, then hides the
                // previous result.
                mBluetoothLeService.send(new byte[]{});
                testIndex = 1;
                setView(8);
                break;
            case R.id.mBntStart:
                // Same empty-payload send as retry, used for the first measurement once
                // connectHandler has shown the button.
                mBluetoothLeService.send(new byte[]{});
                testIndex = 1;
                mBntStart.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    // 扫描设备
    private void scanLeDevice(final boolean enable) {
        // true starts a scan with a SCAN_PERIOD timeout posted on mHandler; false stops the scan
        // at once, as the scan callback does after connecting.
        if (enable) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mBluetoothAdapter.stopLeScan(mLeScanCallback);
                    if (!CONN) {
                    }
                }
            }, SCAN_PERIOD);

            // The timeout runnable is posted before the scan starts, so it always stops this scan
            // even if no device is found.
            mBluetoothAdapter.startLeScan(mLeScanCallback);
        } else {
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters and unbinds to match setBle, and cancels the timer so no more ticks touch
        // the views.
        super.onDestroy();
        unregisterReceiver(mGattUpdateReceiver);
        unbindService(mServiceConnection);
        mBluetoothLeService = null;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }


    /**
     * Checks the branches in order and the first match sets exceptionFlag. Example 150/95 fails
     * every earlier test and matches the last branch, giving "3". Example 120/80 matches the
     * 120–139 / 60–89 branch, giving "6". Order matters because the ranges overlap: 185/80 hits
     * the first branch, "2", before any high-pressure branch is checked.
     */
    private void ifFlag(int high, int low) {
        if (high >= 140 && low <= 89) {
            exceptionFlag = "2";
            mPressureH.setTextColor(Color.parseColor(""));
            mPressureL.setTextColor(Color.parseColor(""));
        } else if (high >= 90 && high <= 139 && low <= 59) {
            exceptionFlag = "1";
            mPressureH.setTextColor(Color.parseColor(""));
            mPressureL.setTextColor(Color.parseColor(""));
        } else if (high <= 89 && low <= 89) {
            exceptionFlag = "1";
            mPressureH.setTextColor(Color.parseColor(""));
            mPressureL.setTextColor(Color.parseColor(""));
        } else if (high <= 179 && low >= 110) {
            exceptionFlag = "5";
            mPressureH.setTextColor(Color.parseColor(""));
            mPressureL.setTextColor(Color.parseColor(""));
        } else if (high <= 159 && low >= 100 && low <= 109) {
            exceptionFlag = "4";
            mPressureH.setTextColor(Color.parseColor(""));
            mPressureL.setTextColor(Color.parseColor(""));
        } else if (high <= 139 && low >= 90 && low <= 99) {
            exceptionFlag = "3";
            mPressureH.setTextColor(Color.parseColor(""));
            mPressureL.setTextColor(Color.parseColor(""));
        } else if (high >= 90 && high <= 119 && low >= 60 && low <= 79) {
            exceptionFlag = "7";
            mPressureH.setTextColor(Color.parseColor(""));
            mPressureL.setTextColor(Color.parseColor(""));
        } else if (high >= 90 && high <= 119 && low >= 80 && low <= 89) {
            exceptionFlag = "6";
            mPressureH.setTextColor(Color.parseColor(""));
            mPressureL.setTextColor(Color.parseColor(""));
        } else if (high >= 120 && high <= 139 && low >= 60 && low <= 89) {
            exceptionFlag = "6";
            mPressureH.setTextColor(Color.parseColor(""));
            mPressureL.setTextColor(Color.parseColor(""));
        } else if (high >= 180 && low >= 90) {
            exceptionFlag = "5";
            mPressureH.setTextColor(Color.parseColor(""));
            mPressureL.setTextColor(Color.parseColor(""));
        } else if (high >= 160 && high <= 179 && low >= 90 && low <= 109) {
            exceptionFlag = "4";
            mPressureH.setTextColor(Color.parseColor(""));
            mPressureL.setTextColor(Color.parseColor(""));
        } else if (high >= 140 && high <= 159 && low >= 90 && low <= 99) {
            exceptionFlag = "3";
            mPressureH.setTextColor(Color.parseColor(""));
            mPressureL.setTextColor(Color.parseColor(""));
        }

    }

    // 蓝牙服务
    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mBluetoothLeService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The service runs in this process, so its binder is cast to LocalBinder to get the
            // instance directly.
            mBluetoothLeService = ((BluetoothPressuerLeService.LocalBinder) service)
                    .getService();
            mBluetoothLeService.setChange(change);
            // The Change callback is registered before initialize, so the service already has a
            // receiver for frames when it starts.
            if (!mBluetoothLeService.initialize()) {
                Log.e(TAG, "蓝牙无法初始化");
                CONN = false;
            }

        }
    };
    private ConnTimer timer;

    // 蓝牙连接广播
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // These action strings must match makeGattUpdateIntentFilter, or the receiver never
            // gets them.
            if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED"
                    .equals(action)) {
                Log.i(TAG, "");

                // The UI change goes through connHandler with CONNSUCCESS instead of being done
                // here.
                CONN = true;
                Message message = new Message();
                message.what = CONNSUCCESS;
                connHandler.sendMessage(message);

            } else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED"
                    .equals(action)) {
                Log.i(TAG, "");
                CONN = false;
            } else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED"
                    .equals(action)) {

            } else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE"
                    .equals(action)) {

            }
        }
    };

    /**
     * Incremented for each in-progress frame and reset to 1 when a final reading is accepted.
     */
    private int measureCount = 1;

    /**
     * Called by the service with each raw frame; it wraps the bytes in a Message so that handler
     * parses them.
     */
    private Change change = new Change() {

        @Override
        public void change(byte[] vlist) {
            Message message = new Message();
            message.obj = vlist;
            handler.sendMessage(message);
        }
    };


    /**
     * Frames with more than 8 bytes are parsed. Byte 4 must equal -35. Bytes 6–7 are shown as a
     * running value during measurement. When byte 5 is 12, the frame is final and bytes 7–8, 9–10
     * and 13–14 give systolic, diastolic and pulse.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            byte[] datas = (byte[]) msg.obj;
            // This guarantees only indexes 0–7; a final frame is read up to index 14, so it must
            // be at least 15 bytes long.
            if (datas.length > 7) {
                switch (datas[4]) {
                    case -35:
                        // Two big-endian bytes, for example 0x00 0x50 gives 80, shown in mHrard
                        // while the cuff works.
                        int hardratein = getTowByte(new byte[]{datas[6], datas[7]});
                        Log.i("", hardratein + "");
                        mConnText.setText(R.string.ble_pressure_test_show);
                        mConnText.setVisibility(View.VISIBLE);
                        mBntStart.setVisibility(View.GONE);
                        mHrard.setText(hardratein + "");
                        measureCount++;

                        if (datas[5] == 12) {
                            int tyshinum = getTowByte(new byte[]{datas[7],
                                    datas[8]});
                            int laxinum = getTowByte(new byte[]{datas[9],
                                    datas[10]});
                            int xinshunum = getTowByte(new byte[]{datas[13],
                                    datas[14]});

                            // getTowByte returns 0..65535 for two bytes, so in practice only
                            // values above 500 reach the error popup, whose click ends the
                            // activity.
                            if (tyshinum > 500 || tyshinum < 0) {
                                ShowErrorPoup errorPoup = new ShowErrorPoup(Ble4PressuerActivity.this, new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        finish();
                                    }
                                });

                                errorPoup.show();
                            } else {
                                // Storing these fields is what makes the later save use this
                                // reading.
                                systolic = tyshinum;
                                diastolic = laxinum;
                                pulse = xinshunum;
                                measureCount = 1;
                                Log.i("", systolic + "" + diastolic + "" + pulse);
                                mPressureH.setText(systolic + "");
                                mPressureL.setText(diastolic + "");
                                mHrard.setText(pulse + "");
                                ifFlag(systolic, diastolic);
                                setView(0);
                                // Stops the heart animation once a reading is shown; it is not
                                // restarted by retry.
                                timer.cancel();
                            }
                        }
                        break;
                }
            }
        }

        ;
    };




    // 扫描回调
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

        @Override
        public void onLeScan(final BluetoothDevice device, int rssi,
                             byte[] scanRecord) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Devices without a name are ignored, but a null device shows a toast and ends
                    // the activity.
                    if (device != null && device.getName() != null) {
                        Log.e(TAG, device.getAddress() + "-----");
                        // Only a device whose name equals this literal is connected; other named
                        // devices are ignored and scanning continues.
                        if (device.getName().equals("")) {
                            if (mBluetoothLeService != null) {
                                // 设备连接代码

                                mBluetoothLeService.connect(device.getAddress());
                                // Stops the scan right after the connect request so no second
                                // device is handled.
                                scanLeDevice(false);
                            } else {
                                // The scan found the device before the service was bound; the
                                // activity gives up and closes.
                                Toast.makeText(Ble4PressuerActivity.this,
                                        "", Toast.LENGTH_SHORT).show();
                                finish();
                            }

                        }

                    } else if (device == null) {
                        Toast.makeText(Ble4PressuerActivity.this, "",
                                Toast.LENGTH_SHORT).show();
                        finish();
                    }

                }

            });

        }
    };


    /**
     * Shows the connected text and the start button when CONNSUCCESS arrives from the GATT
     * receiver.
     */
    private Handler connHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case CONNSUCCESS:
                    mConnText.setText(R.string.ble_pressure_conn_true_show);
                    mBntStart.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }

        ;
    };

    /**
     * Gets the InsertPressuerTask result: what == 1 means success, and any other value shows
     * msg.obj as an error text.
     */
    private Handler handler1 = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The progress bar is stopped first, on both success and failure.
            ProgressBar.stop();
            // The inner check always holds when what is 1.
            if (msg.what == 1) {
                if (msg.what > 0) {
                    String one = GuiceContainer.get(Configure.class)
                            .getPressuerDefaultOne();
                    // When the stored flag is "0", it is changed to "2" and
                    // InputSelectTypeActivity is opened, so this happens only on the first
                    // successful save.
                    if ("0".equals(one)) {
                        GuiceContainer.get(Configure.class).savePressuerDefaultOne("2");
                        startActivity(new Intent(
                                Ble4PressuerActivity.this,
                                InputSelectTypeActivity.class));
                        Alert.show(Ble4PressuerActivity.this,
                                "血压录入成功");
                        finish();
                    } else {
                        Alert.show(Ble4PressuerActivity.this,
                                "血压录入成功");
                        finish();
                    }
                    // Sent on both success paths, after finish, with the FINISH action defined by
                    // BlePressuerSelectDeviceActivity.
                    Intent intent = new Intent();
                    intent.setAction(BlePressuerSelectDeviceActivity.FINISH);
                    sendBroadcast(intent);
                }
            } else {
                // msg.obj must be non-null here, since toString is called on it.
                Alert.show(Ble4PressuerActivity.this, msg.obj.toString());
            }
            return false;
        }

    });


    private OnClickListener backClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    int pointIndex = 1;
    int testIndex = 1;

    /**
     * Lists the four GATT actions the service broadcasts; the receiver acts only on connected and
     * disconnected.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter
                .addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
        intentFilter
                .addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
        intentFilter
                .addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
        return intentFilter;
    }

    /**
     * Frame number for the heart animation, kept in 1..5 by ConnTimer.
     */
    private int xIndex = 1;

    // 按大端顺序把字节拼成整数
    public static int getTowByte(byte[] bytes) {
        // Shifts left one byte for each element, so {0x01, 0x2C} gives 0x0001 then 0x012C = 300.
        // More than four bytes push the first bytes out of the int.
        int n = 0;
        for (int i = 0; i < bytes.length; i++) {
            n <<= 8;
            // Masking keeps negative bytes unsigned, so (byte) -1 adds 255 instead of
            // sign-extending.
            int tmp = bytes[i] & 0xff;
            n |= tmp;
        }
        return n;
    }

    // 测量中循环切换心形图片
    private class ConnTimer extends CountDownTimer {

        /**
         * The interval is the time between heart frames; the total time only limits how long it
         * runs.
         */
        public ConnTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Steps 2,3,4,5,1,2… so each tick shows the next frame and wraps after the fifth.
            xIndex++;
            if (xIndex > 5) {
                xIndex = 1;
            }
            System.out.println(xIndex);
            showXin.setImageResource(xins[xIndex - 1]);
        }

        @Override
        public void onFinish() {
            // Runs only if the full countdown ends; cancel does not call it, so xIndex stays on
            // its last frame after a reading.
            xIndex = 1;
        }
    }
}
