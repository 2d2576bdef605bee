/*
 * Shows the devices that BoxSettingActivity reads from the box. The list starts hidden under a
 * progress indicator, and when the F_DEVLCE broadcast arrives the rows are rebuilt with one item
 * per name. Both buttons just close the screen.
 */
package com.jalvovo.bloodsugar.ui.box.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.utils.ProgressBar;

import java.util.ArrayList;
import java.util.List;

public class BoxTerminalActivity extends BaseActivity implements OnClickListener {

	private LinearLayout allView;
	/**
	 * Serves as both the action and the extra key of the device list broadcast.
	 */
	public final static String F_DEVLCE = "com.blood.d.finish";

	private List<String> nameList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.box_terminal_layout);
		findViewById(R.id.btnBack).setOnClickListener(this);
		findViewById(R.id.qr).setOnClickListener(this);
		allView = (LinearLayout) findViewById(R.id.allView);
		IntentFilter filter = new IntentFilter();
		filter.addAction(F_DEVLCE);
		registerReceiver(broadcastReceiver, filter);
		allView.setVisibility(View.GONE);
		ProgressBar.start(this, null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.qr:
			finish();
			break;
		}
	}

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action != null && F_DEVLCE.equals(action)) {
				allView.setVisibility(View.VISIBLE);
				// Clearing first makes each broadcast replace the rows rather than append to them.
				allView.removeAllViews();
				ProgressBar.stop();
				// The list from the extra replaces nameList, and its order is kept in the rows.
				nameList = intent.getStringArrayListExtra(F_DEVLCE);
				for (String name : nameList) {
					allView.addView(getChild(name));
				}
			}
		}
	};

	private View getChild(String name) {
		// Inflated without a parent; the receiver adds each row to allView.
		View view = LayoutInflater.from(this).inflate(R.layout.box_device_item,
				null);
		TextView pcName = (TextView) view.findViewById(R.id.pcName);
		pcName.setText(name);
		return view;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the receiver registered in onCreate.
		unregisterReceiver(broadcastReceiver);
	}

}
