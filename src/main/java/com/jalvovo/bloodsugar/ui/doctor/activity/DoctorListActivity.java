/*
 * Lists doctors page by page, using DoctorListTask for type "5" and DoctorGroomListTask for type
 * "8". Both tasks get the sort order, search term, area, page, previous doctor id and page size.
 * The sort buttons, the search box and pull-to-refresh all reset to page 1 and call load. Every
 * reply arrives in one handler: page 1 replaces the list, a full page advances the page counter
 * and shows the "more" footer. Tapping a doctor with 500 or more patients shows DoctorListPopup;
 * any other doctor opens DoctorDetailActivity with the type and previous-doctor extras.
 */
package com.jalvovo.bloodsugar.ui.doctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.rpc.dto.Doctor;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.doctor.adapter.DoctorAdapter;
import com.jalvovo.bloodsugar.ui.doctor.asynctask.DoctorGroomListTask;
import com.jalvovo.bloodsugar.ui.doctor.asynctask.DoctorListTask;
import com.jalvovo.bloodsugar.ui.doctor.popup.CityPopup;
import com.jalvovo.bloodsugar.ui.doctor.popup.DoctorListPopup;
import com.jalvovo.bloodsugar.utils.StringUtils;
import com.jalvovo.bloodsugar.view.dialog.Alert;
import com.jalvovo.bloodsugar.view.pulldown.PullDownView;

import java.util.ArrayList;
import java.util.List;

public class DoctorListActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, PullDownView.OnPullDownListener {
	/**
	 * orderType is "3" for the default order and "1" for the level button; typing a search term
	 * sets it, and userArea, to null.
	 */
	public String selTerm,userArea, orderType = "3";//默认排序方式为3
	private String type;
	private View llTitle;
	private LinearLayout llBtnSearch;
	private int contentTop;
	private CityPopup cityPopup;
	private PullDownView pullDownView;
	private ListView listView;
	private DoctorAdapter adapter;
	private Button btnDefault, btnLevel;
	/**
	 * Marks a reload from page 1 so the handler stops the loading animation only once.
	 */
	private boolean isFirst;
	/**
	 * Page requested by the next load; only the handler advances it after a full page.
	 */
	private int page = 1;
	private List<Doctor> doctors;
	private DoctorListPopup doctorListPopup;
	private String oldDoctorId = "";
	private EditText etSearch;
	private TextView tvSearch,tv_list_hint;
	private Button searchCancel;
	private LinearLayout searchDoctor; //搜索框布局
	private boolean searchFlag = false;
	/**
	 * Each text change makes a fresh search from page 1, dropping the sort order and area.
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			orderType=null;
			selTerm=etSearch.getText().toString();
			userArea=null;
			isFirst=true;
			page=1;
			load();
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		@Override
		public void afterTextChanged(Editable s) {
			
			
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_list_layout);

		// The previous doctor id is sent to the list tasks and forwarded to the detail screen.
		oldDoctorId = getIntent().getStringExtra("id");
		type = getIntent().getStringExtra("type");

		orderType="3";
		selTerm=null;
		userArea=null;
		searchFlag = false;

		
		initAnimationNotStart();
		initView();
	}
	
	private void initView() {
		tv_list_hint=(TextView) findViewById(R.id.tv_list_hint);
		tv_list_hint.setVisibility(View.GONE);
		llTitle = findViewById(R.id.ll_title);
		doctorListPopup = new DoctorListPopup(this);

		findViewById(R.id.tvRests).setOnClickListener(this);
		findViewById(R.id.btnBack).setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.mTitle);
		if (type.equals("5")){
			title.setText(R.string.doctor_list_title);
		} else if (type.equals("8")){
			title.setText(R.string.doctor_list_groom_title);
		}

		tvSearch = (TextView) findViewById(R.id.tvRests);
		tvSearch.setOnClickListener(this);
		tvSearch.setVisibility(View.VISIBLE);
		tvSearch.setText(getString(R.string.search));

		btnDefault = (Button) findViewById(R.id.btn_default);
		btnDefault.setOnClickListener(this);
		btnLevel = (Button) findViewById(R.id.btn_level);
		btnLevel.setOnClickListener(this);
		findViewById(R.id.rl_area).setOnClickListener(this);

		adapter = new DoctorAdapter(this);

		pullDownView = (PullDownView) findViewById(R.id.doctor_list);
		pullDownView.setOnPullDownListener(this);
		listView = pullDownView.getListView();
		listView.setAdapter(adapter);
		listView.setVerticalScrollBarEnabled(false);
		pullDownView.enableAutoFetchMore(true, 2);
		pullDownView.setShowHeader();
		pullDownView.setHideFooter();
		listView.setOnItemClickListener(this);
		listView.setAdapter(adapter);

		// 搜索页面
		searchCancel = (Button) findViewById(R.id.search_cancel);
		searchCancel.setOnClickListener(this);

		searchDoctor = (LinearLayout) findViewById(R.id.search_doctor);

		// Consumes every touch on the search overlay and hides the keyboard.
		searchDoctor.setOnTouchListener(new View.OnTouchListener() {//点击当前布局隐藏软键盘
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideInput();
				return true;
			}
		});

		llBtnSearch = (LinearLayout) findViewById(R.id.ll_btn_search);
		etSearch = (EditText) findViewById(R.id.et_search_doctor);
		etSearch.addTextChangedListener(textWatcher);

		// Triggers the first load with the default order.
		setIsFirst();

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			// While the search overlay is open, back closes it instead of the screen.
			if (searchFlag) {
				hintSearch();
			}else {
				finish();
			}
			
			break;

		// 搜索框
		case R.id.tvRests:
			// The search link toggles the overlay; opening it also clears the search box.
			if (searchFlag) {
				hintSearch();
			} else {
				searchDoctor.setVisibility(View.VISIBLE);
				etSearch.setText("");
				searchFlag = true;
			}
			break;

		case R.id.btn_default:
			orderType = "3";
			// 排序时去掉搜索条件
			selTerm = null;
			userArea = null;
			setIsFirst();
			break;
		case R.id.btn_level:
			orderType = "1";
			// 排序时去掉搜索条件
			selTerm = null;
			userArea = null;
			setIsFirst();
			break;
		case R.id.rl_area://地区
			// The popup is built once; its vertical offset is the title height, the content top
			// and the button bar height added together.
			if (cityPopup == null) {
				cityPopup = new CityPopup(this,v.getWidth());
				contentTop = getWindow().findViewById(android.R.id.content).getTop();
			}
			cityPopup.show(v,llTitle.getHeight()+contentTop+llBtnSearch.getHeight());
			break;
		// 搜索框
		case R.id.search_cancel:
			hintSearch();
			break;

		}
	}

	public void setIsFirst() {
		isFirst = true;
		page = 1;
		startAnimation();
		load();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// The position is shifted by one, so list position 1 maps to the first doctor.
		Doctor doctor = doctors.get(position-1);
		// The count arrives as a string; "650" shows the popup, while "120", null or "null" opens
		// the detail screen.
		if (doctor.getUserHzcount()!= null && !doctor.getUserHzcount().equals("null") && Integer.parseInt(doctor.getUserHzcount()) >= 500) {
			doctorListPopup.show();
		} else {
			Intent it = new Intent(this, DoctorDetailActivity.class);
			it.putExtra(DoctorDetailActivity.DOCTOR, doctor);
			it.putExtra("type", type);
			// The previous doctor is forwarded only when known, so the detail screen can replace
			// that doctor.
			if (StringUtils.isNotEmpty(oldDoctorId)) {
				it.putExtra(DoctorDetailActivity.OLD_DOCTOR_ID, oldDoctorId);
				it.putExtra("old_doctor_name", getIntent().getStringExtra("old_doctor_name"));
			}
			startActivity(it);
		}
		
	}
	
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			// Ends both the refresh and the load-more indicators, whatever the result.
			pullDownView.RefreshComplete();
			pullDownView.notifyDidMore();
			if (isFirst) {
				stopAnimation();
				isFirst = false;
			}
			// On page 1 the list is emptied before appending, so a refresh or new search replaces
			// the old rows.
			if (page == 1) {
				doctors = new ArrayList<Doctor>();
				adapter.changeData(doctors);
				adapter.notifyDataSetChanged();
			}
			if (msg.what == 1) {
				List<Doctor> newDoctor = (List<Doctor>) msg.obj;
				if (newDoctor != null && newDoctor.size() > 0) {
					doctors.addAll(newDoctor);
					adapter.changeData(doctors);
					adapter.notifyDataSetChanged();
					// With pageSize 20, a page of 20 moves to the next page and shows the footer,
					// while 12 rows hide it. An empty reply leaves the page and footer unchanged.
					if (newDoctor.size() > 0 && newDoctor.size() >= pageSize) {
						page++;
						pullDownView.setShowFooter();
					} else {
						pullDownView.setHideFooter();
					}
				}
			} else {
				// On a failed first page the list is cleared and message.obj's text is shown.
				if (page == 1) {
					doctors = new ArrayList<Doctor>();
					adapter.changeData(doctors);
					adapter.notifyDataSetChanged();
				}
				Alert.show(DoctorListActivity.this, msg.obj.toString());
			}
			
			pullDownView.setShowHeader();
			//判断当前有没有医生数据，无则显示提示。
			if(adapter.getCount() > 0){
				tv_list_hint.setVisibility(View.GONE);
			}else{
				tv_list_hint.setVisibility(View.VISIBLE);
			}
			return false;
		}
	});

	/**
	 * Sent to the tasks as a string and used by the handler to decide whether more pages may
	 * exist.
	 */
	private int pageSize=20;

	private void load() {
		// A type other than "5" or "8" submits no task.
		if (type.equals("8")) {
			getTaskManager().submit(
					new DoctorGroomListTask(handler), orderType, selTerm,
					userArea, String.valueOf(page), oldDoctorId, String.valueOf(pageSize),
					new java.util.HashMap<String, String>());
		} else if (type.equals("5")){
			getTaskManager().submit(
					new DoctorListTask(handler),new String[] {orderType, selTerm,
							 userArea, String.valueOf(page), oldDoctorId ,
							String.valueOf(pageSize)});
		}
	}

	@Override
	public void onRefresh() {
		page = 1;
		pullDownView.setHideFooter();
		load();
	}

	@Override
	public void onMore() {
		load();
	}

	@Override
	public void onBackPressed() {
		if (searchFlag) {
			hintSearch();
		}else {
			super.onBackPressed();
		}
		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that no view consumed close the search overlay.
		if (searchFlag) {
			hintSearch();
		}
		return super.onTouchEvent(event);
	}

	// 隐藏搜索页面
	private void hintSearch() {
		hideInput();
		searchDoctor.setVisibility(View.GONE);
		searchFlag = false;
	}
}
