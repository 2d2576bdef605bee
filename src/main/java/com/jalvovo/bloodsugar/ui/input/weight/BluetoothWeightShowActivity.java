/*
 * Entry screen for the Bluetooth weight scale, which offers two routes: opening a
 * CommercialCityActivity page, or connecting to a scale through BleWeightMainActivity. Connecting
 * checks three things in order: the API level, that a Bluetooth adapter exists, and that the
 * adapter is on. If Bluetooth is off, it asks the system to switch it on. A broadcast receiver is
 * registered when the views are set up and unregistered in onDestroy; it closes this screen when
 * the BlePressuerSelectDeviceActivity.FINISH action arrives.
 */
package com.jalvovo.bloodsugar.ui.input.weight;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.input.pressuer.BlePressuerSelectDeviceActivity;
import com.jalvovo.bloodsugar.ui.main.CommercialCityActivity;

public class BluetoothWeightShowActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTitle;
    /**
     * Null when the device has no Bluetooth adapter, which the connect branch checks before any
     * use.
     */
    private BluetoothAdapter mBtAdapter = BluetoothAdapter.getDefaultAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ble_weight_show_layout);
        initView();
    }

    private void initView() {
        mTitle = findViewById(R.id.mTitle);
        mTitle.setText(R.string.blue_weight_name_text);

        findViewById(R.id.btnBack).setOnClickListener(backOnClickListener);
        findViewById(R.id.notBle).setOnClickListener(this);
        findViewById(R.id.connBle).setOnClickListener(this);

        // Registered here and unregistered in onDestroy, so the two calls must stay paired.
        // Unregistering a receiver that was never registered throws IllegalArgumentException.
        IntentFilter filter = new IntentFilter();
        filter.addAction(BlePressuerSelectDeviceActivity.FINISH);
        registerReceiver(broadcastReceiver, filter);
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BlePressuerSelectDeviceActivity.FINISH.equals(action)) {
                finish();
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.notBle:
                Intent intent = new Intent(BluetoothWeightShowActivity.this, CommercialCityActivity.class);
                // The extra is put as the string "7" under the key urlid, so both the key and the
                // String type must match what the receiving screen expects.
                intent.putExtra("urlid", "7");
                startActivity(intent);
                break;
            case R.id.connBle:
                if (sysEnabled()) {
                    if (mBtAdapter == null) {
                        Toast.makeText(this, "当前设备不支持蓝牙", Toast.LENGTH_SHORT).show();
                    } else if (!mBtAdapter.isEnabled()) {
                        Intent mIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        // A negative request code makes this behave like startActivity, so no
                        // result comes back. Once Bluetooth is on, the user taps connect again to
                        // reach the scale screen.
                        startActivityForResult(mIntent, -1);
                    } else {
                        startActivity(new Intent(this, BleWeightMainActivity.class));
                    }
                } else {
                    Toast.makeText(BluetoothWeightShowActivity.this, getString(R.string.urine_ble_version_not), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private View.OnClickListener backOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
    }

    public boolean sysEnabled() {
        // API 18 is the first level with the Bluetooth Low Energy APIs. Below it, the connect
        // button only shows a toast.
        if (Build.VERSION.SDK_INT >= 18) {
            return true;
        } else {
            return false;
        }
    }
}
