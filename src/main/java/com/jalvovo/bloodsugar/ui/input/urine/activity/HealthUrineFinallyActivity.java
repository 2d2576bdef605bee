/*
 * Shows one urine test record: a score and record time at the top, then eleven rows, one per test
 * item. Each row is built either as a dot-scale row or as a scale-bar row. onCreate takes the
 * record from the intent, or fetches it by "id" in a background task and fills the screen when the
 * handler gets message 1. initView must run before initData, because initData writes into the
 * views that initView looks up. Tapping a row opens an explanation screen with the row's position
 * and the same record; the date bar and the more-button lead to another screen and a popup.
 */
package com.jalvovo.bloodsugar.ui.input.urine.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.input.urine.asynctask.HealthUrineGetRecordByIdTask;
import com.jalvovo.bloodsugar.ui.input.urine.dto.UrineRecord;
import com.jalvovo.bloodsugar.ui.input.urine.popup.HealthMainPopup;
import com.jalvovo.bloodsugar.ui.input.urine.popup.HelathUrineRecordPopup;
import com.jalvovo.bloodsugar.utils.ProgressBar;
import com.jalvovo.bloodsugar.utils.StringUtils;

/**
 * Serves as the single click listener for the back button, the date bar and the popup trigger, all
 * registered in initView.
 */
public class HealthUrineFinallyActivity extends BaseActivity implements OnClickListener{
	// 首页标题栏
	private View title;
	// 显示更多布局
	private LinearLayout popupLayout;
	// 主页数据布局
	private LinearLayout allLayout;
	// 最新时间
	private TextView newDate;
	// 分数
	private TextView fenshu;
	// 显示更多弹出
	private HelathUrineRecordPopup popup;
	// 首页菜单弹出
	private HealthMainPopup mainPopup;
	// 内容顶部高度
	private int contentTop;
	// 返回
	private TextView tv_back;
	//是尿测传递记录ID
	private String id ;
	//尿测记录
	private UrineRecord record;
	/**
	 * Whole years derived in initData from the stored user value; only the specific gravity row
	 * uses it, to pick its normal range.
	 */
	private int age;
	private String ageString;
	// 每项的名称
	private int[] typeNames = new int[] {R.string.urine_name_leu_text,R.string.urine_name_nit_text,R.string.urine_name_uro_text,R.string.urine_name_pro_text,R.string.urine_name_ph_text,R.string.urine_name_bld_text,R.string.urine_name_sg_text,R.string.urine_name_ket_text,R.string.urine_name_bil_text,R.string.urine_name_glu_text,R.string.urine_name_vc_text};
	// 检测结果状态图片
	private int[] images =  new int[]{R.drawable.ic_urine_point_1,R.drawable.ic_urine_point_2,R.drawable.ic_urine_point_3,R.drawable.ic_urine_point_4,R.drawable.ic_urine_point_5,R.drawable.ic_urine_point_6,R.drawable.ic_urine_point_7,R.drawable.ic_urine_point_8,R.drawable.ic_urine_point_8};
	/**
	 * Lighter dot drawables, indexed by typeIndex (0–8) like images, used only for the trace
	 * result 0.5.
	 */
	private int[] images2 =  new int[]{R.drawable.ic_urine_point_1_1,R.drawable.ic_urine_point_2_1,R.drawable.ic_urine_point_3_1,R.drawable.ic_urine_point_4_1,R.drawable.ic_urine_point_5_1,R.drawable.ic_urine_point_6_1,R.drawable.ic_urine_point_7_1,R.drawable.ic_urine_point_8_1,R.drawable.ic_urine_point_8_1};
	/**
	 * One text color per row, indexed by postion (0–10) rather than typeIndex.
	 */
	private int[] color = new int[]{R.color.urine_color_1,R.color.urine_color_2,R.color.urine_color_3,R.color.urine_color_4,R.color.urine_color_5,R.color.urine_color_6,R.color.urine_color_7,R.color.urine_color_8,R.color.urine_color_9,R.color.urine_color_10,R.color.urine_color_11};
	/**
	 * Right-arrow drawables, also indexed by postion (0–10).
	 */
	private int[] gos = new int[]{R.drawable.ic_urine_go_1,R.drawable.ic_urine_go_2,R.drawable.ic_urine_go_3,R.drawable.ic_urine_go_4,R.drawable.ic_urine_go_5,R.drawable.ic_urine_go_6,R.drawable.ic_urine_go_7,R.drawable.ic_urine_go_8,R.drawable.ic_urine_go_9,R.drawable.ic_urine_go_10,R.drawable.ic_urine_go_11};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.health_urine_main_layout);
		initView();
		// A non-empty "id" extra wins; only without it is the record read from the serializable
		// "record" extra.
		id = getIntent().getStringExtra("id");
		if(StringUtils.isEmpty(id)){
			record = (UrineRecord) getIntent().getSerializableExtra("record");
			initData();
		}else{
			// The progress indicator stays up until the handler callback, which stops it whatever
			// the message says.
			ProgressBar.start(this, null);
			getTaskManager().submit(
			        new HealthUrineGetRecordByIdTask(new Handler(new Handler.Callback() {
						@Override
						public boolean handleMessage(Message message) {
							ProgressBar.stop();
							// Only what == 1 carries a record; any other result stops the progress
							// and leaves the rows empty.
							if(message.what == 1){
								record = (UrineRecord)message.obj;
								initData();
							}
							return false;
						}
			        })),new Integer[]{Integer.parseInt(id)});
		}
	}
	
	/**
	 * 页面数据
	 */
	private void initData(){
		fenshu.setText(record.getScore()+"");
		newDate.setText(record.getRecoredTime());
		// The second user field is treated as days, so dividing by 365 gives years: 7300 gives 20,
		// and 7000 gives 19 by integer division.
		String age1 = GuiceContainer.get(Configure.class).getUser()[1];//当前年龄
		ageString  = age1;
		int age2;//手机用户年龄
		if (ageString != null && !"".equals(ageString)) {
			age2 = Integer.parseInt(ageString) / 365;
		} else {
			// A null or empty stored value falls back to 20 years, which lands in the adult
			// specific gravity band.
			age2 = 20;
		}
		age = age2;
		// Clearing first means a repeated call replaces the rows instead of appending a second
		// set.
		allLayout.removeAllViews();
		// Arguments are: dots to hide, name resource, index into images, value, and postion into
		// color/gos and the explanation "index". Here pointSize 1 leaves three dots, so results
		// above +3 have no dot to fill.
		allLayout.addView(getChildForPointView(1,typeNames[0], 0, record.getLeu(), 0));
		allLayout.addView(getChildForPointView(3,typeNames[1], 1, record.getNit(), 1));
		allLayout.addView(getChildForPointView(1,typeNames[2], 2, record.getUbg(), 2));
		allLayout.addView(getChildForPointView(0,typeNames[3], 3, record.getPro(), 3));
		// pH (type 1) and specific gravity (type 2) use the scale-bar row. They are skipped in the
		// dot typeIndex sequence, so typeIndex runs 0–8 while postion runs 0–10.
		allLayout.addView(getChildForLineView(1,typeNames[4], record.getPh(), age, 4));
		allLayout.addView(getChildForPointView(1,typeNames[5], 4, record.getBld(), 5));
		allLayout.addView(getChildForLineView(2,typeNames[6], record.getSg(), age, 6));
		allLayout.addView(getChildForPointView(0,typeNames[7], 5, record.getKet(), 7));
		allLayout.addView(getChildForPointView(1,typeNames[8], 6, record.getBil(), 8));
		allLayout.addView(getChildForPointView(0,typeNames[9], 7, record.getGlu(), 9));
		allLayout.addView(getChildForPointView(1,typeNames[10], 8, record.getVc(), 10));
	}
	
	/**
	 * 初始化界面元素
	 */
	private void initView(){
		newDate = (TextView) findViewById(R.id.newDate);
		fenshu = (TextView) findViewById(R.id.fenshu);
		popupLayout = (LinearLayout) findViewById(R.id.popupLayout);
		allLayout = (LinearLayout) findViewById(R.id.dataLayout);
		findViewById(R.id.dateLayout).setOnClickListener(this);
		popupLayout.setOnClickListener(this);
		popup = new HelathUrineRecordPopup(this);
		title = findViewById(R.id.rl_title);
		findViewById(R.id.tvRests).setOnClickListener(this);
		mainPopup = new HealthMainPopup(HealthUrineFinallyActivity.this);
		contentTop = this.getWindow().findViewById(android.R.id.content).getTop();
		findViewById(R.id.btnBack).setOnClickListener(this);
		// Both the gxs view and the tvRests view are hidden on this screen, even though tvRests
		// was given a click listener above.
		findViewById(R.id.gxs).setVisibility(View.GONE);
		findViewById(R.id.tvRests).setVisibility(View.GONE);
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setText(getString(R.string.back));
	}

	@SuppressLint("NewApi") @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			this.finish();
			break;
		case R.id.dateLayout:
			Intent bleIntent = new Intent();
			bleIntent.setClass(this,HealthConnOrGetNewActivity.class);
			startActivity(bleIntent);
			break;
		case R.id.popupLayout:
			// While the record is still loading, record is null and a tap on the more-button does
			// nothing.
			if(record == null){
				break;
			}
			popup.setUrineRecordId(record.getUrineRecordId()+"");
			popup.setRecordTime(record.getRecoredTime());
			// The popup is placed at the layout's own X/Y; View.getX/getY come from a newer API
			// level, hence the NewApi suppression.
			popup.show(popupLayout,(int)popupLayout.getY(),(int)popupLayout.getX());
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * 系统版本是否不低于 API 18
	 */
	public boolean sysEnabled() {
		// True only on API level 18 or higher.
		boolean isEnabled = false;
		if (Build.VERSION.SDK_INT >= 18)
			isEnabled = true;
		return isEnabled;
	}
	
	/**
	 * 检测网路是否可用
	 */
	public static boolean isNetworkConnected(Context context) {
		// A null context, or no active network, yields false.
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}
	
	
	/**
	 * Inflates a row with four dots, point1 to point4. pointSize hides dots from point1 inward,
	 * and result dots fill from point4 outward, so a larger grade lights more dots.
	 */
	private View getChildForPointView(int pointSize,int typeName,int typeIndex,double value,final int postion){
		View view = getLayoutInflater().inflate(R.layout.health_urine_finally_point_item_layout, null);
		ImageView point1 = (ImageView) view.findViewById(R.id.point1);//检测状态图片 1
		ImageView point2 = (ImageView) view.findViewById(R.id.point2);//检测状态图片 2
		ImageView point3 = (ImageView) view.findViewById(R.id.point3);//检测状态图片 3
		ImageView point4 = (ImageView) view.findViewById(R.id.point4);//检测状态图片 4
		TextView gdText = (TextView) view.findViewById(R.id.gdText);//结果
		TextView mGdTypeText = (TextView) view.findViewById(R.id.mGdTypeText);//结果说明
		TextView mTypeNameText = (TextView) view.findViewById(R.id.mTypeNameText);//类型名称
		ImageView go = (ImageView) view.findViewById(R.id.go);//右指示
		go.setImageResource(gos[postion]);//右箭头
		gdText.setTextColor(getResources().getColor(color[postion]));//结果的颜色
		mTypeNameText.setText(typeName);
		// pointSize 0, or any value above 3, keeps all four dots visible.
		if(pointSize == 1){
			point1.setVisibility(View.GONE);
		}else if(pointSize == 2){
			point1.setVisibility(View.GONE);
			point2.setVisibility(View.GONE);
		}else if(pointSize == 3){
			point1.setVisibility(View.GONE);
			point2.setVisibility(View.GONE);
			point3.setVisibility(View.GONE);
		}
		// Items with typeIndex 0, 3, 4, 5, 7 or 8 grade up to +4 and have a trace state at 0.5.
		// Values are compared exactly: 2.0 fills point4 and point3 and shows "+2", while 1.5
		// matches no grade and shows "-".
		if(typeIndex == 0  || typeIndex == 3  || typeIndex == 4 || typeIndex == 5 || typeIndex == 7 ||  typeIndex == 8 ){
			if(value == 1.0){
				//+
				point4.setImageResource(images[typeIndex]);
				gdText.setText("+");
				mGdTypeText.setText(R.string.urine_explanation_data_yy);
			}else if(value == 2.0){
				//+2
				point4.setImageResource(images[typeIndex]);
				point3.setImageResource(images[typeIndex]);
				gdText.setText("+2");
				mGdTypeText.setText(R.string.urine_explanation_data_yy);
			}else if(value == 3.0){
				//+3
				point4.setImageResource(images[typeIndex]);
				point3.setImageResource(images[typeIndex]);
				point2.setImageResource(images[typeIndex]);
				gdText.setText("+3");
				mGdTypeText.setText(R.string.urine_explanation_data_yy);
			}else if(value >= 4.0){
				//+4
				point4.setImageResource(images[typeIndex]);
				point3.setImageResource(images[typeIndex]);
				point2.setImageResource(images[typeIndex]);
				point1.setImageResource(images[typeIndex]);
				gdText.setText("+4");
				mGdTypeText.setText(R.string.urine_explanation_data_yy);
			}else if(value == 0.5){
				//+-
				point4.setImageResource(images2[typeIndex]);
				gdText.setText("+-");
				mGdTypeText.setText(R.string.urine_explanation_data_ryy);
			}else{
				//-
				mGdTypeText.setText(R.string.urine_explanation_data_yx);
				gdText.setText("-");
			}
		}else if(typeIndex == 2  || typeIndex == 6){
			if(value == 1.0){
				//+
				point4.setImageResource(images[typeIndex]);
				gdText.setText("+");
				mGdTypeText.setText(R.string.urine_explanation_data_yy);
			}else if(value == 2.0){
				//+2
				point4.setImageResource(images[typeIndex]);
				point3.setImageResource(images[typeIndex]);
				gdText.setText("+2");
				mGdTypeText.setText(R.string.urine_explanation_data_yy);
			}else if(value == 3.0){
				//+3
				point4.setImageResource(images[typeIndex]);
				point3.setImageResource(images[typeIndex]);
				point2.setImageResource(images[typeIndex]);
				gdText.setText("+3");
				mGdTypeText.setText(R.string.urine_explanation_data_yy);
			}else{
				gdText.setText("-");
				mGdTypeText.setText(R.string.urine_explanation_data_yx);
			}
		}else{
			// Only nitrite (typeIndex 1) reaches this branch from initData: any positive value
			// fills one dot and shows "+" plus typeIndex, i.e. "+1".
			if(value > 0){
				//+
				point4.setImageResource(images[typeIndex]);
				gdText.setText("+"+typeIndex);
				mGdTypeText.setText(R.string.urine_explanation_data_yy);
			}else{
				gdText.setText("-");
				mGdTypeText.setText(R.string.urine_explanation_data_yx);
			}
		}
		// The row passes its postion as a string "index" together with the whole record, so the
		// explanation screen can show the matching item.
		view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(HealthUrineFinallyActivity.this,HealthDataExplanationActivity.class);
				intent.putExtra("index", postion+"");
				intent.putExtra("record", record);
				startActivity(intent);
			}
		});
		return view;
	}
	
	/**
	 * Builds a scale-bar row. type 1 maps pH codes to readings, and any other type computes
	 * specific gravity from the code, then labels the reading low, normal or high.
	 */
	private View getChildForLineView(int type,int typeName,double value,int age,final int postion){
		View view = getLayoutInflater().inflate(R.layout.health_urine_finally_line_item_layout, null);
		TextView typeNameText = (TextView) view.findViewById(R.id.typeNameText);//类型名称
		ImageView imgSeekBg = (ImageView) view.findViewById(R.id.imgSeekBg);//背景图片
		TextView gdText = (TextView) view.findViewById(R.id.gdText);//结果
		TextView mGdTypeText = (TextView) view.findViewById(R.id.mGdTypeText);//结果说明
		ImageView go = (ImageView) view.findViewById(R.id.go);//右指示
		go.setImageResource(gos[postion]);//右箭头
		gdText.setTextColor(getResources().getColor(color[postion]));//结果的颜色
		typeNameText.setText(typeName);
		double value1 = 0;
		double value2 = 0 ;
		double tv_value = 0;
		double value_percent = 0;//中值百分比
		if(type == 1){
			//ph 值
			imgSeekBg.setImageResource(R.drawable.ic_urine_ph_bg);
			// Codes 0–5 map to 5.0, 6.0, 6.5, 7.0, 7.5 and 8.0; any other code, including
			// negatives, shows 8.5.
			if (value == 0) {
				tv_value = 5.0;
				gdText.setText("5.0");
			} else if (value == 1) {
				tv_value = 6.0;
				gdText.setText("6.0");
			} else if (value == 2) {
				tv_value = 6.5;
				gdText.setText("6.5");
			} else if (value == 3) {
				tv_value = 7.0;
				gdText.setText("7.0");
			} else if (value == 4) {
				tv_value = 7.5;
				gdText.setText("7.5");
			} else if (value == 5) {
				tv_value = 8.0;
				gdText.setText("8.0");
			} else {
				tv_value = 8.5;
				gdText.setText(8.5 + "");
			}
			value_percent = (tv_value - 4.0)/5.0*100.0;
			// Readings below 5.5 are low and above 7.4 are high: 7.5 and higher read high, while
			// 6.0 to 7.0 read normal.
			if(tv_value < 5.5){
				mGdTypeText.setText(R.string.urine_data_explanation_l);
			}else if(tv_value > 7.4){
				mGdTypeText.setText(R.string.urine_data_explanation_h);
			}else{
				mGdTypeText.setText(R.string.urine_data_explanation_zc);
			}
		}else{
			//sg 值
			imgSeekBg.setImageResource(R.drawable.ic_urine_sg_bg);
			// Each code step adds 0.005: code 4 gives 1 + 4 × 0.005 = 1.020.
			tv_value = 1 + value * 0.005;
			gdText.setText(tv_value + "");
			value_percent = ((tv_value - 1.0)/(1.05 - 1.0))*100;
			// The normal range depends on age in years, from the infant band (under 1) to the
			// adult band (14 and over, 1.015–1.025).
			if (age < 1) {
				value1 = 1.002;
				value2 = 1.004;
			} else if (age < 5) {
				value1 = 1.010;
				value2 = 1.014;
			} else if (age < 8) {
				value1 = 1.010;
				value2 = 1.019;
			} else if (age < 14) {
				value1 = 1.010;
				value2 = 1.025;
			} else {
				value1 = 1.015;
				value2 = 1.025;
			}
			// Both bounds count as normal: an adult reading of exactly 1.025 is labelled normal,
			// and 1.030 is high.
			if(tv_value < value1){
				mGdTypeText.setText(R.string.urine_data_explanation_l);
			}else if(tv_value > value2){
				mGdTypeText.setText(R.string.urine_data_explanation_h);
			}else{
				mGdTypeText.setText(R.string.urine_data_explanation_zc);
			}
		}
		view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(HealthUrineFinallyActivity.this,HealthDataExplanationActivity.class);
				intent.putExtra("index", postion+"");
				intent.putExtra("record", record);
				startActivity(intent);
			}
		});
		return view;
	}
}
