/*
 * Lists the weight records saved for the user id held in Configure. onCreate shows a progress bar
 * and submits BleGetWeightTask with that id. getWeightHandler stops the bar, shows the returned
 * list through a BleWeightListAdapter, and reveals tv_list_hint when the list is empty or the load
 * fails.
 */
package com.jalvovo.bloodsugar.ui.input.weight;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.manager.TaskManager;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.input.weight.asynctask.BleGetWeightTask;
import com.jalvovo.bloodsugar.ui.input.weight.dto.WeightDto;
import com.jalvovo.bloodsugar.utils.ProgressBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 体重数据列表
 * 
 */
public class BleWeightRecordActivity extends BaseActivity {
	/**
	 * Replaced by the list the task returns. It starts empty so it is never null before the reply
	 * arrives.
	 */
	private List<WeightDto> dtos = new ArrayList<WeightDto>();
	private ListView mList;
	private TextView mTitle;
	private BleWeightListAdapter adapter;
	private TextView tv_list_hint;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ble_weight_record_layout);
		findViewById(R.id.btnBack).setOnClickListener(mBackListener);
		mTitle = (TextView) findViewById(R.id.mTitle);
		mList = (ListView) findViewById(R.id.mList);
		mTitle.setText(R.string.diet_history_title);
		tv_list_hint = (TextView) findViewById(R.id.tv_list_hint);
		ProgressBar.start(BleWeightRecordActivity.this, "...");
		GuiceContainer.get(TaskManager.class).submit(new BleGetWeightTask(getWeightHandler),GuiceContainer.get(Configure.class).getUserId());
	}
	
	private Handler getWeightHandler = new Handler(){
		public void handleMessage(Message msg) {
			ProgressBar.stop();
			
			switch (msg.what) {
			case 0:
				tv_list_hint.setVisibility(View.VISIBLE);
				// what 0 is a failed load. The hint is shown and obj's text is toasted.
				Toast.makeText(BleWeightRecordActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
				
			case 1:
				// what 1 carries the records as a List<WeightDto> in obj. A new adapter is built
				// for each reply.
				dtos = (List<WeightDto>) msg.obj;
				adapter = new BleWeightListAdapter(dtos,BleWeightRecordActivity.this);
				mList.setAdapter(adapter);
				
				if(dtos.size()==0){
					tv_list_hint.setVisibility(View.VISIBLE);
				}
				
				break;
				
			default:
				break;
			}
		};
	};
	
	private View.OnClickListener mBackListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
}
