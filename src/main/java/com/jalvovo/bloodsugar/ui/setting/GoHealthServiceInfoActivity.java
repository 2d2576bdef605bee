/*
 * Shows one service order: its status, a QR code built from serviceId, and the nurse assigned to
 * it. onCreate reads status, orderNo, productionIds, serviceId and name from the Intent, draws the
 * code, then submits GoHealthGetNurseTask with serviceId. That task's Handler stores the returned
 * map in nurseMap and shows the nurse's name and phone. Taps on the user, code and nurse rows open
 * follow-up screens with extras copied from these fields, and the nurse row works only once the
 * task has filled in its text.
 */
package com.jalvovo.bloodsugar.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.setting.adapter.GoOrderHeadStatusAdapter;
import com.jalvovo.bloodsugar.ui.setting.asynctask.GoHealthGetNurseTask;
import com.jalvovo.bloodsugar.utils.BitMapUtils;
import com.jalvovo.bloodsugar.view.HorizontalListView;
import com.jalvovo.bloodsugar.view.dialog.Alert;

import java.util.HashMap;
import java.util.Map;

public class GoHealthServiceInfoActivity extends BaseActivity implements View.OnClickListener {

	private HorizontalListView hlist;
	private GoOrderHeadStatusAdapter headStatusAdapter;
	private int status;

	private String orderNo;
	private String productionIds;
	private String serviceId;
	private String name;
	/**
	 * Holds the nurse record from the task; it starts empty and is replaced whole when a what == 1
	 * message arrives.
	 */
	private Map nurseMap=new HashMap();

	private TextView nurseinfo;
	private ImageView codeImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.go_health_service_info_layout);

		headStatusAdapter = new GoOrderHeadStatusAdapter(this);
		hlist = (HorizontalListView) findViewById(R.id.mHeadList);

		hlist = (HorizontalListView) findViewById(R.id.mHeadList);
		hlist.setOrientation(HorizontalListView.Orientation.HORIZONTAL);
		hlist.setHorizontalScrollBarEnabled(false);
		hlist.setVerticalScrollBarEnabled(false);
		hlist.setAdapter(headStatusAdapter);

		status = Integer.parseInt(getIntent().getSerializableExtra("status").toString());
		orderNo = getIntent().getSerializableExtra("orderNo").toString();
		productionIds = getIntent().getSerializableExtra("productionIds").toString();
		serviceId = getIntent().getSerializableExtra("serviceId").toString();
		name = getIntent().getSerializableExtra("name").toString();

		// status is treated as 1-based: status 3 selects list position 2, and the adapter is given
		// the same status.
		hlist.setSelection(status - 1);
		headStatusAdapter.changeStatus(status);

		findViewById(R.id.userLayout).setOnClickListener(this);
		findViewById(R.id.codeLayout).setOnClickListener(this);
		findViewById(R.id.nurseLayout).setOnClickListener(this);
		findViewById(R.id.btnBack).setOnClickListener(this);
		((TextView) findViewById(R.id.mTitle)).setText("预约信息");

		nurseinfo = (TextView) findViewById(R.id.nurseinfo);
		codeImage = (ImageView) findViewById(R.id.codeImage);
		// If encoding fails, the stack trace is printed and the code image keeps whatever the
		// layout gives it.
		try {
			codeImage.setImageBitmap(BitMapUtils.create2DCode(serviceId));
		} catch (WriterException e) {
			e.printStackTrace();
		}

		Handler handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (msg.what == 1) {
					 nurseMap=(Map) msg.obj;
					 nurseinfo.setText(nurseMap.get("name")+" "+nurseMap.get("phone"));
				}
				return false;
			}
		});
		getTaskManager().submit(new GoHealthGetNurseTask(handler), serviceId);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnBack) {
			finish();
		} else {
			Intent i = new Intent();
			switch (v.getId()) {
			case R.id.userLayout:
				i.setClass(this, GoHealthAddUserActivity.class);
				i.putExtra("status", status);
				i.putExtra("orderNo", orderNo);
				i.putExtra("productionIds", productionIds);
				break;
			case R.id.codeLayout:
				i.setClass(this, GoHealthCodeActivity.class);
				i.putExtra("code", serviceId);
				i.putExtra("name", name);
				i.putExtra("orderNo", orderNo);
				break;
			case R.id.nurseLayout:
				// The nurse text is only ever set by the handler, so until the task succeeds this
				// shows an alert and returns without starting any activity.
				if(nurseinfo.getText().toString()==null || "".equals(nurseinfo.getText().toString())){
					Alert.show(this, "无服务中护士");
					return;
				}else {
					// Each value is joined with "" so it travels as a String; a key missing from
					// the map becomes the text "null", which GoHealthNurseInfoActivity cannot
					// parse for gender or score.
					i.putExtra("nurseId", nurseMap.get("id")+"");
					i.putExtra("name", nurseMap.get("name")+"");
					i.putExtra("gender", nurseMap.get("gender")+"");
					i.putExtra("phone", nurseMap.get("phone")+"");
					i.putExtra("score", nurseMap.get("score")+"");
					i.putExtra("recordCount", nurseMap.get("recordCount")+"");
					i.putExtra("avatar", nurseMap.get("avatar")+"");
					
					i.setClass(this, GoHealthNurseInfoActivity.class);	
				}
				break;
			}
			startActivity(i);
		}
	}
}
