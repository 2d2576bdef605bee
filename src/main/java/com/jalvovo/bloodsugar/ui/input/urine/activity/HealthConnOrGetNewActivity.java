/*
 * Drives a screen that scans for a nearby Bluetooth LE urine analyser, connects to it through a
 * bound HealthBluetoothLeService, decodes the reading it sends back and lets the user upload it.
 * Scanning starts in onCreate together with the service bind and the broadcast registration. The
 * scan callback asks the service to connect, and GATT broadcasts then update the shared CONN flag
 * and the Start button. Data broadcasts reach mBleResultHandler, which unpacks bit fields into the
 * on-screen values and a UrineRecord. Save hands that record to HealthUrineAddDataTask, whose
 * result comes back through analysisHandler.
 */
package com.jalvovo.bloodsugar.ui.input.urine.activity;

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
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.manager.TaskManager;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.input.urine.asynctask.HealthUrineAddDataTask;
import com.jalvovo.bloodsugar.ui.input.urine.dto.UrineRecord;
import com.jalvovo.bloodsugar.ui.input.urine.service.HealthBluetoothLeService;
import com.jalvovo.bloodsugar.ui.input.urine.util.DataAnalysis;
import com.jalvovo.bloodsugar.utils.ProgressBar;
import com.jalvovo.bloodsugar.view.GifView;

import java.text.DecimalFormat;

/**
 * 连接设备获取最新数据页面
 */
@SuppressLint("NewApi")
public class HealthConnOrGetNewActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * Busy animation: shown while scanning or waiting for a reading, hidden when a record is
     * parsed or the scan times out.
     */
    private GifView gifView;
    private static final String TAG = "";
    private BluetoothAdapter mBluetoothAdapter;

    /**
     * Main-thread handler used only to schedule the end of a scan after SCAN_PERIOD.
     */
    private Handler mHandler = new Handler();
    // Stops scanning after 10 seconds.
    private static final long SCAN_PERIOD = 10000;
    /**
     * One label per urine test item; mBleResultHandler fills each from a decoded bit field.
     */
    private TextView leu;
    private TextView bld;
    private TextView nit;
    private TextView ket;
    private TextView ubg;
    private TextView bil;
    private TextView pro;
    private TextView glu;
    private TextView ph;
    private TextView vc;
    private TextView sg;
    /**
     * Connection state: set true on a GATT connect broadcast and false on disconnect or when the
     * service fails to initialize; the scan timeout reads it to decide whether to reset the UI.
     */
    private boolean CONN = Boolean.FALSE;
    private TextView start;
    /**
     * Hidden until a record has been parsed, so urineRecord is set by the time Save can be
     * pressed.
     */
    private TextView mBtnSave;
    /**
     * Built fresh for each parsed record and uploaded as-is on Save.
     */
    private UrineRecord urineRecord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.health_conn_or_get_newdata_layout_4);
        // Initializes a Bluetooth adapter: get a reference to
        // BluetoothAdapter through BluetoothManager.
        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        // The scan methods below use this adapter without a null check.
        mBluetoothAdapter = bluetoothManager.getAdapter();

        Intent gattServiceIntent = new Intent(this,
                HealthBluetoothLeService.class);
        // Binding is asynchronous, so mBluetoothLeService stays null until onServiceConnected
        // runs; a device found before then makes the scan callback close the screen.
        bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
        registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
        // Scanning starts before initView, which is fine because scan results and broadcasts are
        // handled on the main thread only after onCreate returns.
        scanLeDevice(Boolean.TRUE);
        initView();
    }

    // 界面初始化
    private void initView() {
        leu = (TextView) findViewById(R.id.leu);
        bld = (TextView) findViewById(R.id.bld);
        nit = (TextView) findViewById(R.id.nit);
        ket = (TextView) findViewById(R.id.ket);
        ubg = (TextView) findViewById(R.id.ubg);
        bil = (TextView) findViewById(R.id.bil);
        pro = (TextView) findViewById(R.id.pro);
        glu = (TextView) findViewById(R.id.glu);
        ph = (TextView) findViewById(R.id.ph);
        vc = (TextView) findViewById(R.id.vc);
        sg = (TextView) findViewById(R.id.sg);
        start = (TextView) findViewById(R.id.start);
        mBtnSave = (TextView) findViewById(R.id.mBtnSave);
        start.setOnClickListener(this);
        mBtnSave.setOnClickListener(this);
        // Start stays disabled until a GATT connect broadcast enables it.
        start.setClickable(false);
        mBtnSave.setVisibility(View.GONE);
        findViewById(R.id.btnBack).setOnClickListener(this);
        ((TextView) findViewById(R.id.mTitle)).setText("");
        gifView = (GifView) findViewById(R.id.gifView);
    }

    // 事件
    @Override
    public void onClick(View v) {
        // The Start button's current label picks its action. The final branch shows the busy
        // animation, sends a command to the device through the service, clears the label and hides
        // Save until the next record arrives.
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.start:
                String str = start.getText().toString();
                if ("".equals(str)) {
                    mBluetoothLeService.send(new byte[]{});
                } else if ("".equals(str)) {
                    gifView.setVisibility(View.VISIBLE);
                    scanLeDevice(Boolean.TRUE);
                } else {
                    gifView.setVisibility(View.VISIBLE);
                    mBluetoothLeService.send(new byte[]{});
                    start.setText("");
                    mBtnSave.setVisibility(View.GONE);
                }
                break;
            case R.id.mBtnSave:
                // The progress indicator is stopped in analysisHandler once the upload task
                // reports back.
                ProgressBar.start(HealthConnOrGetNewActivity.this, null);
                submitData(urineRecord);
                break;
            default:
                break;
        }
    }

    // 扫描蓝牙设备
    @SuppressLint("NewApi")
    private void scanLeDevice(final boolean enable) {
        // Each call with true posts its own timeout runnable; stopping early does not cancel it,
        // so stopLeScan may run again later.
        if (!enable) {
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        } else {
            // Stops scanning after a pre-defined scan period.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // When the 10-second window ends without a connection, notBleHandler puts the
                    // Start button back into a usable state.
                    mBluetoothAdapter.stopLeScan(mLeScanCallback);
                    if (!CONN) {
                        notBleHandler.sendEmptyMessage(0);
                    }
                }
            }, SCAN_PERIOD);
            mBluetoothAdapter.startLeScan(mLeScanCallback);
        }
    }

    /**
     * Set and cleared by mServiceConnection; null before binding completes or after the service
     * disconnects.
     */
    public HealthBluetoothLeService mBluetoothLeService;

    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mBluetoothLeService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mBluetoothLeService = ((HealthBluetoothLeService.LocalBinder) service)
                    .getService();
            System.out.println("0-------");
            // If initialization fails, CONN is left false, so the scan timeout still resets the
            // UI.
            if (!mBluetoothLeService.initialize()) {
                Log.e(TAG, "蓝牙无法初始化");
                CONN = Boolean.FALSE;
            }
        }
    };

    // Handles various events fired by the Service.
    // ACTION_GATT_CONNECTED: connected to a GATT server.
    // ACTION_GATT_DISCONNECTED: disconnected from a GATT server.
    // ACTION_GATT_SERVICES_DISCOVERED: discovered GATT services.
    // ACTION_DATA_AVAILABLE: received data from the device.
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // Connection enables Start and switches its background; disconnection below only
            // clears CONN and leaves the button as it is.
            if ("com.example.app.ACTION_GATT_CONNECTED".equals(action)) {
                Log.i(TAG, "");
                CONN = Boolean.TRUE;
                start.setClickable(true);
                start.setBackgroundResource(R.drawable.canhou_bt_yes);
            } else if ("com.example.app.ACTION_GATT_DISCONNECTED"
                    .equals(action)) {
                Log.i(TAG, "");
                CONN = Boolean.FALSE;
            } else if ("com.example.app.ACTION_GATT_SERVICES_DISCOVERED"
                    .equals(action)) {
                // 不需要实现该方法
            } else if ("com.example.app.ACTION_DATA_AVAILABLE"
                    .equals(action)) {
                // The payload is passed on as a Message so that all parsing lives in
                // mBleResultHandler.
                Message msg = new Message();
                msg.obj = intent
                        .getByteArrayExtra("com.example.app.EXTRA_DATA");
                mBleResultHandler.sendMessage(msg);
            }
        }
    };
    /**
     * 扫描结束仍未连接设备时恢复按钮状态
     */
    private Handler notBleHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the main thread after a scan ends with no connection; it hides the animation
            // and re-enables Start.
            gifView.setVisibility(View.GONE);
            gifView.setVisibility(View.GONE);
            start.setText("");
            start.setClickable(true);
        }
    };
    // Device scan callback.
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi,
                             byte[] scanRecord) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Devices that advertise no name are skipped silently, but a null device
                    // closes the screen.
                    if (null != device && null != device.getName()) {
                        Log.e(TAG, device.getAddress() + "-----");
                        // Only a device whose advertised name matches this literal is connected
                        // to; any other named device is ignored.
                        if (device.getName().equals("")) {
                            if (mBluetoothLeService != null) {
                                mBluetoothLeService.connect(device.getAddress());
                                // Scanning is stopped as soon as a connect is requested, so a
                                // single device is targeted.
                                scanLeDevice(false);
                            } else {
                                Toast.makeText(HealthConnOrGetNewActivity.this, "", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        }
                    } else if (null == device) {
                        // A null device ends the activity with a short toast.
                        Toast.makeText(HealthConnOrGetNewActivity.this, "", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
            });

        }
    };

    // 对蓝牙返回的数据进行解析
    private Handler mBleResultHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            byte[] _datas = (byte[]) msg.obj;
            // Byte 5 holds the packet type, so shorter packets are ignored; only type 0x04 carries
            // a measurement record.
            if (_datas != null && _datas.length > 5)
                switch (_datas[5]) {
                    case 0x04:
                        gifView.setVisibility(View.GONE);
                        start.setBackgroundResource(R.drawable.ic_ble_gay_button_bg);
                        start.setText("");
                        mBtnSave.setVisibility(View.VISIBLE);
                        byte[] sy = new byte[12];
                        // Copies up to 12 payload bytes starting at index 6 and leaves out the
                        // packet's final byte; a short packet leaves the tail of sy as zeros. For
                        // example, a 19-byte packet fills sy[0..11] from indexes 6..17.
                        for (int i = 6; i < _datas.length - 1 && i - 6 < sy.length; i++) {
                            sy[i - 6] = _datas[i];
                            System.out.println(_datas[i]);
                        }

                        // 日期：天、月、年
                        int dataInt = DataAnalysis.getTowByte(new byte[]{sy[4], sy[5]});
                        String dataToT = DataAnalysis.toFullBinaryString(dataInt);
                        // sy[4..5] becomes a binary string, read MSB-first as 5 bits of day, 4 of
                        // month and 7 of year, each parsed with radix 2; the substring bounds need
                        // at least 16 characters.
                        int dayString = DataAnalysis.toD(dataToT.substring(0, 5), 2);
                        int monString = DataAnalysis.toD(dataToT.substring(5, 9), 2);
                        int yearString = DataAnalysis.toD(dataToT.substring(9, 16), 2);


                        // 白细胞LEU、分、时

                        int leuInt = DataAnalysis.getTowByte(new byte[]{sy[6], sy[7]});
                        String leuToT = DataAnalysis.toFullBinaryString(leuInt);
                        // In sy[6..7], bits 0-1 are unused, bits 2-4 hold the LEU level, bits 5-10
                        // the minute and bits 11-15 the hour.
                        int leuString = DataAnalysis.toD(leuToT.substring(2, 5), 2);
                        int minute = DataAnalysis.toD(leuToT.substring(5, 11), 2);
                        int hour = DataAnalysis.toD(leuToT.substring(11, 16), 2);

                        // 潜血BLD、PH、蛋白PRO、尿胆原UBG、亚硝酸盐NIT

                        int bldInt = DataAnalysis.getTowByte(new byte[]{sy[8], sy[9]});
                        String bldToT = DataAnalysis.toFullBinaryString(bldInt);
                        // sy[8..9] packs BLD into 2 bits, then pH, PRO, UBG and NIT into 3 bits
                        // each.
                        int bldString = DataAnalysis.toD(bldToT.substring(2, 4), 2);
                        int pHString = DataAnalysis.toD(bldToT.substring(4, 7), 2);
                        int proString = DataAnalysis.toD(bldToT.substring(7, 10), 2);
                        int ubgString = DataAnalysis.toD(bldToT.substring(10, 13), 2);
                        int nitString = DataAnalysis.toD(bldToT.substring(13, 16), 2);

                        // 维生素VC、葡萄糖GLU、胆红素BIL、酮体KET、尿比重SG

                        int pfInt = DataAnalysis.getTowByte(new byte[]{sy[10], sy[11]});
                        String pfToT = DataAnalysis.toFullBinaryString(pfInt);
                        // sy[10..11] skips bit 0, then packs VC, GLU, BIL, KET and SG into 3 bits
                        // each.
                        int vcString = DataAnalysis.toD(pfToT.substring(1, 4), 2);
                        int gluString = DataAnalysis.toD(pfToT.substring(4, 7), 2);
                        int bilString = DataAnalysis.toD(pfToT.substring(7, 10), 2);
                        int ketString = DataAnalysis.toD(pfToT.substring(10, 13), 2);
                        int sgString = DataAnalysis.toD(pfToT.substring(13, 16), 2);

                        System.out.println("" + leuString + "" + bldString + "" + pHString + ""
                                + proString + "" + ubgString + "" + nitString + "" + vcString + ""
                                + gluString + "" + bilString + "" + ketString + "" + sgString);
                        urineRecord = new UrineRecord();
                        // The year field holds only the last digits, so "20" is put in front of it
                        // to form the full year.
                        urineRecord.setRecoredTime("20" + yearString + "-" + monString + "-" + dayString
                                + " " + hour + ":" + minute + ":00");
                        // Graded items share one mapping: level 0 stores 0 and shows "-", level 1
                        // stores 0.5 and shows "+-", and a level n above 1 stores n-1. For
                        // example, a LEU level of 3 stores 2 and shows "2+".
                        if (leuString == 1) {
                            urineRecord.setLeu(0.5);
                            leu.setText("+-");
                        } else if (leuString > 1) {
                            urineRecord.setLeu(leuString - 1);
                            leu.setText((leuString - 1) + "+");
                        } else {
                            urineRecord.setLeu(leuString);
                            leu.setText("-");
                        }

                        // 亚硝酸盐
                        urineRecord.setNit(nitString);
                        // NIT, UBG and BIL are stored as the raw level, shown as "-" for 0 and as
                        // the level plus "+" otherwise, with no "+-" step.
                        if (nitString == 0) {
                            nit.setText("-");
                        } else {
                            nit.setText(nitString + "+");
                        }

                        urineRecord.setUbg(ubgString);
                        if (ubgString == 0) {
                            ubg.setText("-");
                        } else {
                            ubg.setText(ubgString + "+");
                        }

                        if (proString == 1) {
                            urineRecord.setPro(0.5);
                            pro.setText("+-");
                        } else if (proString > 1) {
                            urineRecord.setPro(proString - 1);
                            pro.setText((proString - 1) + "+");
                        } else {
                            urineRecord.setPro(proString);
                            pro.setText("-");
                        }

                        // The record keeps the pH code and not the pH value; codes 0-5 map to 5.0
                        // through 8.0, and any higher code shows 8.5.
                        urineRecord.setPh(pHString);
                        if (pHString == 0) {
                            ph.setText("5.0");
                        } else if (pHString == 1) {
                            ph.setText("6.0");
                        } else if (pHString == 2) {
                            ph.setText("6.5");
                        } else if (pHString == 3) {
                            ph.setText("7.0");
                        } else if (pHString == 4) {
                            ph.setText("7.5");
                        } else if (pHString == 5) {
                            ph.setText("8.0");
                        } else {
                            ph.setText("8.5");
                        }

                        if (bldString == 1) {
                            urineRecord.setBld(0.5);
                            bld.setText("+-");
                        } else if (bldString > 1) {
                            urineRecord.setBld(bldString - 1);
                            bld.setText((bldString - 1) + "");
                        } else {
                            urineRecord.setBld(bldString);
                            bld.setText("-");
                        }
                        DecimalFormat df = new DecimalFormat("#.000");
                        // Specific gravity is 1 plus 0.005 per step; a code of 4 gives 1.02, which
                        // "#.000" shows as "1.020".
                        double sgs = 1 + (sgString * 0.005);
                        String format = df.format(sgs);
                        sg.setText(format);
                        // As with pH, the record keeps the code and not the computed gravity.
                        urineRecord.setSg(sgString);

                        if (ketString == 1) {
                            urineRecord.setKet(0.5);
                            ket.setText("+-");
                        } else if (ketString > 1) {
                            urineRecord.setKet(ketString - 1);
                            ket.setText((ketString - 1) + "+");
                        } else {
                            urineRecord.setKet(ketString);
                            ket.setText("-");
                        }

                        urineRecord.setBil(bilString);
                        if (bilString == 0) {
                            bil.setText("-");
                        } else {
                            bil.setText(bilString + "+");
                        }

                        if (gluString == 1) {
                            urineRecord.setGlu(0.5);
                            glu.setText("+-");
                        } else if (gluString > 1) {
                            urineRecord.setGlu(gluString - 1);
                            glu.setText((gluString - 1) + "+");
                        } else {
                            urineRecord.setGlu(gluString);
                            glu.setText("-");
                        }

                        if (vcString == 1) {
                            urineRecord.setVc(0.5);
                            vc.setText("+-");
                        } else if (vcString > 1) {
                            urineRecord.setVc((vcString - 1));
                            vc.setText((vcString - 1) + "+");
                        } else {
                            urineRecord.setVc(vcString);
                            vc.setText("-");
                        }

                        System.out.println(urineRecord.toString());
                        break;
                }
        }
    };

    // 处理上传数据任务返回的结果
    private Handler analysisHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            ProgressBar.stop();
            // The task reports 0 with a message in obj for a failure to show, and 1 for success;
            // no other code is handled.
            switch (msg.what) {
                case 0:
                    Toast.makeText(HealthConnOrGetNewActivity.this,
                            msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    // On success, the urine flag is set in Configure and the urine main screen
                    // opens with type "2"; this screen then finishes.
                    GuiceContainer.get(Configure.class).setUrine("1");
                    Intent intent = new Intent(
                            HealthConnOrGetNewActivity.this,
                            HealthUrineMainActivity.class);
                    intent.putExtra("type", "2");
                    startActivity(intent);
                    finish();
                    break;
            }
        }

    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any scan still running before the receiver and the service binding are released.
        mBluetoothAdapter.stopLeScan(mLeScanCallback);
        unregisterReceiver(mGattUpdateReceiver);
        unbindService(mServiceConnection);
    }

    private void submitData(UrineRecord urineRecord) {
        TaskManager mTaskManager = GuiceContainer.get(TaskManager.class);
        // The task runs through TaskManager and posts its outcome to analysisHandler.
        mTaskManager.submit(new HealthUrineAddDataTask(analysisHandler),
                urineRecord);
    }

    /**
     * These four action strings have to match what HealthBluetoothLeService broadcasts, or
     * mGattUpdateReceiver never hears from it.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter
                .addAction("com.example.app.ACTION_GATT_CONNECTED");
        intentFilter
                .addAction("com.example.app.ACTION_GATT_DISCONNECTED");
        intentFilter
                .addAction("com.example.app.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter
                .addAction("com.example.app.ACTION_DATA_AVAILABLE");
        return intentFilter;
    }

}
