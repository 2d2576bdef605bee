/*
 * Shows one box's four device slots, the users bound to each, and the box's user grid. Each
 * onResume submits GetBoxConnInfoTask for boxId, and the task posts its result to boxHandler. The
 * handler rebuilds gethList as four slot entries, one per hardware type 1 to 4, refills the
 * adapter, and shows a name and avatar for each bound slot. A slot click opens
 * BoxDeviceShowActivity, sending bound or unbound extras according to whether that slot's name
 * text is empty. A "bmfinish" broadcast closes the screen; its receiver is registered in onCreate
 * and unregistered in onDestroy.
 */
package com.jalvovo.bloodsugar.ui.box.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.IApplication;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.manager.TaskManager;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.box.asynctask.GetBoxConnInfoTask;
import com.jalvovo.bloodsugar.ui.box.dto.BoxBindDevice;
import com.jalvovo.bloodsugar.ui.box.dto.BoxBindUser;
import com.jalvovo.bloodsugar.ui.box.dto.BoxConnDto;
import com.jalvovo.bloodsugar.ui.main.adapter.BoxBindUserAdapter;
import com.jalvovo.bloodsugar.view.MyGridView;
import com.jalvovo.bloodsugar.view.asyncimage.AsyncAvatarView;

import java.util.ArrayList;
import java.util.List;

public class BoxMianActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Null until the first handler message arrives, so slot clicks do nothing before the first
	 * load completes; the setting click may also replace it with an empty instance.
	 */
	private BoxConnDto boxConnDto;
	private BoxBindUserAdapter bindUserAdapter;
	private String boxId;
	private MyGridView users;
	private AsyncAvatarView sugarHead;
	private AsyncAvatarView pressuerHead;
	private AsyncAvatarView weightHead;
	private AsyncAvatarView urineHead;
	private TextView sName;
	private TextView pName;
	private TextView wName;
	private TextView uName;
	private LinearLayout allDevices;
	private	int sugarBind=0;
	private	int pressuerBind=0;
	private	int weightBind=0;
	/**
	 * After the first handler message this always holds exactly four entries, where index =
	 * hardware type - 1; before that it is empty.
	 */
	private List<BoxBindDevice> gethList = new ArrayList<BoxBindDevice>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.box_main_layout);
		((TextView)findViewById(R.id.mTitle)).setText("UBOX首页");
		findViewById(R.id.btnBack).setOnClickListener(this);
		// The launching intent must carry a "boxId" extra, because calling toString() on a missing
		// extra throws NullPointerException.
		boxId = getIntent().getSerializableExtra("boxId").toString();
		users = (MyGridView) findViewById(R.id.users);
		bindUserAdapter = new BoxBindUserAdapter(this);
		users.setAdapter(bindUserAdapter);
		allDevices = (LinearLayout) findViewById(R.id.allDevices);
		sugarHead = (AsyncAvatarView) findViewById(R.id.sugarHead);
		pressuerHead = (AsyncAvatarView) findViewById(R.id.pressuerHead);
		weightHead = (AsyncAvatarView) findViewById(R.id.weightHead);
		urineHead = (AsyncAvatarView) findViewById(R.id.urineHead);
		sName = (TextView) findViewById(R.id.sName);
		pName = (TextView) findViewById(R.id.pName);
		wName = (TextView) findViewById(R.id.wName);
		uName = (TextView) findViewById(R.id.uName);
		findViewById(R.id.sugarLayout).setOnClickListener(this);
		findViewById(R.id.pressuerLayout).setOnClickListener(this);
		findViewById(R.id.weightLayout).setOnClickListener(this);
		findViewById(R.id.urineLayout).setOnClickListener(this);
		findViewById(R.id.setting).setOnClickListener(this);
		
		IntentFilter mFilter=new IntentFilter();
		mFilter.addAction("bmfinish");
		// Registration here pairs with unregisterReceiver in onDestroy, so the receiver lives as
		// long as the activity.
		registerReceiver(mReciver, mFilter);
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnBack:
			this.finish();
			break;
		case R.id.sugarLayout:
			if (boxConnDto!=null) {
				Intent sIntent = new Intent(BoxMianActivity.this,BoxDeviceShowActivity.class);
				sIntent.putExtra("type", "1");
				sIntent.putExtra("boxId", boxConnDto.getBoxId());
				System.out.print(sName==null);
				// The handler leaves sName empty unless a type-1 device was found, so non-empty
				// text means gethList index 0 holds a bound device. In that case status "2"
				// carries its ids; otherwise status "1" is sent with "0" ids.
				if (sName.getText().toString()!=null&&!sName.getText().toString().equals("")) {
					sIntent.putExtra("status", "2");
					sIntent.putExtra("userId", gethList.get(0).getUserId());
					sIntent.putExtra("did", gethList.get(0).getId());
					sIntent.putExtra("hardwareId", gethList.get(0).getHardwareId());
					
				}else {
					sIntent.putExtra("status", "1");
					sIntent.putExtra("userId", "0");
					sIntent.putExtra("did", "0");
				}
				startActivity(sIntent);
			}
			break;
		case R.id.pressuerLayout:
			if (boxConnDto!=null) {
				Intent pIntent = new Intent(BoxMianActivity.this,BoxDeviceShowActivity.class);
				pIntent.putExtra("type", "2");
				pIntent.putExtra("boxId", boxConnDto.getBoxId());
				// Same bound/unbound rule as the sugar slot, using gethList index 1 for type 2.
				if (pName.getText().toString()!=null&&!pName.getText().toString().equals("")) {
					pIntent.putExtra("status", "2");
					pIntent.putExtra("userId", gethList.get(1).getUserId());
					pIntent.putExtra("did", gethList.get(1).getId());
					pIntent.putExtra("hardwareId", gethList.get(1).getHardwareId());
				}else {
					pIntent.putExtra("status", "1");
					pIntent.putExtra("userId", "0");
					pIntent.putExtra("did", "0");
				}
				startActivity(pIntent);
			}
			break;
		case R.id.setting:
			// Nothing opens without an active network. The box id falls back to "0" when no result
			// has loaded or when the loaded id is null or empty.
			if (this.isNetworkNoMessage()) {
				if (boxConnDto==null) {
					boxConnDto = new BoxConnDto();
				}
				String boxid ;
				if (boxConnDto.getBoxId()!=null&&!"".equals(boxConnDto.getBoxId())) {
					boxid = boxConnDto.getBoxId();
				}else {
					boxid = "0";
				}
				Intent loIntent = new Intent(this,LoginBoxActivity.class);
				loIntent.putExtra("boxId", boxid);
				startActivity(loIntent);
			}
			break;
		case R.id.weightLayout:
			if (boxConnDto!=null) {
				Intent wIntent = new Intent(BoxMianActivity.this,BoxDeviceShowActivity.class);
				wIntent.putExtra("type", "3");
				wIntent.putExtra("boxId", boxConnDto.getBoxId());
				// Same bound/unbound rule, using gethList index 2 for type 3.
				if (wName.getText().toString()!=null&&!wName.getText().toString().equals("")) {
					wIntent.putExtra("status", "2");
					wIntent.putExtra("userId", gethList.get(2).getUserId());
					wIntent.putExtra("did", gethList.get(2).getId());
					wIntent.putExtra("hardwareId", gethList.get(2).getHardwareId());
				}else {
					wIntent.putExtra("status", "1");
					wIntent.putExtra("userId", "0");
					wIntent.putExtra("did", "0");
				}
				startActivity(wIntent);
			}
			break;
		case R.id.urineLayout:
			if (boxConnDto!=null) {
				Intent uIntent = new Intent(BoxMianActivity.this,BoxDeviceShowActivity.class);
				uIntent.putExtra("type", "4");
				uIntent.putExtra("boxId", boxConnDto.getBoxId());
				// Same bound/unbound rule, using gethList index 3 for type 4.
				if (uName.getText().toString()!=null&&!uName.getText().toString().equals("")) {
					uIntent.putExtra("status", "2");
					uIntent.putExtra("userId", gethList.get(3).getUserId());
					uIntent.putExtra("did", gethList.get(3).getId());
					uIntent.putExtra("hardwareId", gethList.get(3).getHardwareId());
				}else {
					uIntent.putExtra("status", "1");
					uIntent.putExtra("userId", "0");
					uIntent.putExtra("did", "0");
				}
				startActivity(uIntent);
			}
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Re-queries on every resume, so bindings changed in a screen launched from here are shown
		// again on return.
		selectUserBoxBindInfo(boxId);
	}
	 private void selectUserBoxBindInfo(String id){
			// The task runs through TaskManager and delivers its result to boxHandler, which
			// updates the views.
			GuiceContainer.get(TaskManager.class).submit(
					new GetBoxConnInfoTask(boxHandler), id);
		}
	 
	 /**
	  * Closes this activity when a "bmfinish" broadcast arrives; a null action is ignored.
	  */
	 private BroadcastReceiver mReciver=new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				String action=intent.getAction();
				if(action!=null){
					if(action.equals("bmfinish")){
						finish();
					}
				}
			}
		};
		
		/**
		 * Returns true only when the ConnectivityManager exists and the active network info is
		 * non-null and available. It uses the application context, so it does not depend on this
		 * activity.
		 */
		public boolean isNetworkNoMessage(){
			boolean hasNetwork = false;
			Context context = IApplication.getInstance().getApplicationContext();
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivityManager != null) {
				NetworkInfo networkinfo = connectivityManager.getActiveNetworkInfo();
				if (networkinfo != null && networkinfo.isAvailable()) {
					hasNetwork = true;
				}
			}
			return hasNetwork;
		}
	 
	 /**
	  * Handles only what == 1, with a BoxConnDto in msg.obj; any other message code is ignored.
	  */
	 private Handler boxHandler = new Handler(){
		 @Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// All four slots are hidden and their text cleared first. A slot that is no longer
				// bound then disappears, and its empty text sends its click down the unbound path.
				sName.setText("");
				sName.setVisibility(View.GONE);
				sugarHead.setVisibility(View.GONE);
				pName.setVisibility(View.GONE);
				pName.setText("");
				pressuerHead.setVisibility(View.GONE);
				wName.setVisibility(View.GONE);
				wName.setText("");
				weightHead.setVisibility(View.GONE);
				uName.setVisibility(View.GONE);
				uName.setText("");
				urineHead.setVisibility(View.GONE);
				gethList.clear();
				// Four placeholders make each slot addressable by type. A device type outside 1 to
				// 4 is skipped. When two devices share a type, the later one overwrites the
				// earlier.
				gethList.add(new BoxBindDevice());
				gethList.add(new BoxBindDevice());
				gethList.add(new BoxBindDevice());
				gethList.add(new BoxBindDevice());
				boxConnDto = (BoxConnDto) msg.obj;
				List<BoxBindUser> getbList = boxConnDto.getbList();
				// 用来判断插槽中设备是否有绑定用户
				if (boxConnDto.gethList()!=null) {
				// A null device list leaves all four placeholders in place, so every slot stays
				// hidden.
				for (BoxBindDevice d : boxConnDto.gethList()) {
					// 如果有设备绑定用户
					if (d.getHardwareType()==1) {
						gethList.get(0).setHardwareType(d.getHardwareType());
						gethList.get(0).setHeadPortrait(d.getHeadPortrait());
						gethList.get(0).setId(d.getId());
						gethList.get(0).setLoginName(d.getLoginName());
						gethList.get(0).setUserId(d.getUserId());
						gethList.get(0).setUserName(d.getUserName());
						gethList.get(0).setHardwareId(d.getHardwareId());
					}else if (d.getHardwareType()==2) {
						gethList.get(1).setHardwareType(d.getHardwareType());
						gethList.get(1).setHeadPortrait(d.getHeadPortrait());
						gethList.get(1).setId(d.getId());
						gethList.get(1).setLoginName(d.getLoginName());
						gethList.get(1).setUserId(d.getUserId());
						gethList.get(1).setUserName(d.getUserName());
						gethList.get(1).setHardwareId(d.getHardwareId());
					}else if (d.getHardwareType()==3) {
						gethList.get(2).setHardwareType(d.getHardwareType());
						gethList.get(2).setHeadPortrait(d.getHeadPortrait());
						gethList.get(2).setId(d.getId());
						gethList.get(2).setLoginName(d.getLoginName());
						gethList.get(2).setUserId(d.getUserId());
						gethList.get(2).setUserName(d.getUserName());
						gethList.get(2).setHardwareId(d.getHardwareId());
					}else if (d.getHardwareType()==4) {
						gethList.get(3).setHardwareType(d.getHardwareType());
						gethList.get(3).setHeadPortrait(d.getHeadPortrait());
						gethList.get(3).setId(d.getId());
						gethList.get(3).setLoginName(d.getLoginName());
						gethList.get(3).setUserId(d.getUserId());
						gethList.get(3).setUserName(d.getUserName());
						gethList.get(3).setHardwareId(d.getHardwareId());
					}
				}
				}
				// Gives the adapter both the bound users and the four slot entries, which feed the
				// grid.
				bindUserAdapter.change(getbList,gethList);
				
				// Stores "1" through Configure every time a result arrives, whether or not any
				// slot is bound.
				GuiceContainer.get(Configure.class).saveBoxBind("1");

				// Because gethList has exactly four entries here, this loop fills every element of
				// ds with its slot's type.
				int[] ds = new int[4];
				// 取出各插槽设备的类型
				if (gethList!=null) {
					for (int i = 0; i < gethList.size(); i++) {
						ds[i]=gethList.get(i).getHardwareType();
					}
				}
				// Each recognised type in ds shows its slot. Example: the server returns one
				// device, of type 2. gethList[1] receives its data, ds[1] == 2, and only the
				// pressure name and avatar become visible.
				for (int i = 0; i < ds.length; i++) {
					if (ds[i]==1) {
						for (BoxBindDevice d : gethList) {
							if (d.getHardwareType()==1) {
								sName.setVisibility(View.VISIBLE);
								sugarHead.setVisibility(View.VISIBLE);
								sName.setText(d.getUserName());
								// Each slot falls back to the login name when the user
								// name is null or empty.
								if("".equals(d.getUserName())||d.getUserName()==null){
									sName.setText(d.getLoginName());
								}
								
								sugarHead.setImageHttpURL(d.getHeadPortrait());
							}
						}
						// Set to 1 whenever a type-1 slot is shown; the handler never resets it to
						// 0.
						sugarBind=1;
					}else if (ds[i]==2) {
						for (BoxBindDevice d : gethList) {
							if (d.getHardwareType()==2) {
								pName.setText(d.getUserName());
								if("".equals(d.getUserName())||d.getUserName()==null){
									pName.setText(d.getLoginName());
								}
								pressuerHead.setImageHttpURL(d.getHeadPortrait());
								pName.setVisibility(View.VISIBLE);
								pressuerHead.setVisibility(View.VISIBLE);
							}
						}
						pressuerBind=1;
					}else if (ds[i]==3) {
						for (BoxBindDevice d : gethList) {
							if (d.getHardwareType()==3) {
								wName.setText(d.getUserName());
								if("".equals(d.getUserName())||d.getUserName()==null){
									wName.setText(d.getLoginName());
								}
								weightHead.setImageHttpURL(d.getHeadPortrait());
								wName.setVisibility(View.VISIBLE);
								weightHead.setVisibility(View.VISIBLE);
							}
						}
						weightBind=1;
					}else if (ds[i]==4) {
						for (BoxBindDevice d : gethList) {
							if (d.getHardwareType()==4) {
								uName.setText(d.getUserName());
								if("".equals(d.getUserName())||d.getUserName()==null){
									uName.setText(d.getLoginName());
								}
								urineHead.setImageHttpURL(d.getHeadPortrait());
								uName.setVisibility(View.VISIBLE);
								urineHead.setVisibility(View.VISIBLE);
							}
						}
					}
				}
				break;
			}
		}
	 };
	 
	 @Override
	 protected void onDestroy() {
		 super.onDestroy();
		 // Matches the registerReceiver call in onCreate.
		 unregisterReceiver(mReciver);
	 }
}
