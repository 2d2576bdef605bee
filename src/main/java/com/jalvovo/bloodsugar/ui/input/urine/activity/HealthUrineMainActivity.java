/*
 * Shows the latest urine test result. Each resume submits a background task whose handler message
 * carries a UrineRecord, and that record fills the score, the record time and a list of eleven
 * result rows. Nine rows come from getChildForPointView as up to four filled points plus a sign.
 * Two rows come from getChildForLineView as a reading on a scale rated against fixed limits, and
 * the second of these depends on the user's age. The handler stores the record field, which the
 * row click listeners and the record popup read when tapped; the popup ignores taps until that
 * field is set. A progress indicator started in onCreate is stopped by the handler on any message.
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
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.manager.TaskManager;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.input.urine.asynctask.HealthUrineGetFistRecordTask;
import com.jalvovo.bloodsugar.ui.input.urine.dto.UrineRecord;
import com.jalvovo.bloodsugar.ui.input.urine.popup.HealthMainPopup;
import com.jalvovo.bloodsugar.ui.input.urine.popup.HelathUrineRecordPopup;
import com.jalvovo.bloodsugar.utils.ProgressBar;

@SuppressLint("NewApi")
public class HealthUrineMainActivity extends BaseActivity implements View.OnClickListener {

	private TextView newDate;
	private TextView fenshu;
	private LinearLayout popupLayout;
	/**
	 * Read from the launching intent's "type" extra; 1 selects the main-health label for the back
	 * text, and any other value selects the plain back label.
	 */
	private int type;
	private LinearLayout allLayout;
	private UrineRecord record;
	private HealthMainPopup mainPopup;
	private RelativeLayout heLayout;
	private View title;
	private TextView tv_back; 
	/**
	 * Top of the window content area, added to the title height to place the main popup; it is
	 * measured again when that popup is first created.
	 */
	private int contentTop;
	private View shareView;
	
	private HelathUrineRecordPopup popup;
	
	/**
	 * Age in whole years, derived in the handler from the user setting and passed to
	 * getChildForLineView, where only the sg row uses it.
	 */
	private int age;
	private String ageString;
	/**
	 * Row label strings in the order the handler adds the rows; indexes 4 and 6 go to line rows
	 * and the rest to point rows.
	 */
	private int[]  typeNames = new int[]{
			R.string.urine_name_leu_text,
			R.string.urine_name_nit_text,
			R.string.urine_name_uro_text,
			R.string.urine_name_pro_text,
			R.string.urine_name_ph_text,
			R.string.urine_name_bld_text,
			R.string.urine_name_sg_text,
			R.string.urine_name_ket_text,
			R.string.urine_name_bil_text,
			R.string.urine_name_glu_text,
			R.string.urine_name_vc_text};
			
	/**
	 * Point drawables indexed by the typeIndex argument of getChildForPointView, which the handler
	 * passes as 0 to 8; the last two entries are the same drawable, so indexes 7 and 8 look alike.
	 */
	private int[]  images = new int[]{
			R.drawable.ic_urine_point_1,
			R.drawable.ic_urine_point_2,
			R.drawable.ic_urine_point_3,
			R.drawable.ic_urine_point_4,
			R.drawable.ic_urine_point_5,
			R.drawable.ic_urine_point_6,
			R.drawable.ic_urine_point_7,
			R.drawable.ic_urine_point_8,
			R.drawable.ic_urine_point_8,};
	/**
	 * Same indexing as images, used only for the single point shown when a value equals 0.5.
	 */
	private int[]  images2 = new int[]{
			R.drawable.ic_urine_point_1_1,
			R.drawable.ic_urine_point_2_1,
			R.drawable.ic_urine_point_3_1,
			R.drawable.ic_urine_point_4_1,
			R.drawable.ic_urine_point_5_1,
			R.drawable.ic_urine_point_6_1,
			R.drawable.ic_urine_point_7_1,
			R.drawable.ic_urine_point_8_1,
			R.drawable.ic_urine_point_8_1};	
	/**
	 * Text colours for each row's value, indexed by postion 0 to 10 in both row builders.
	 */
	private int[]  color = new int[]{
			R.color.urine_color_1,
			R.color.urine_color_2,
			R.color.urine_color_3,
			R.color.urine_color_4,
			R.color.urine_color_5,
			R.color.urine_color_6,
			R.color.urine_color_7,
			R.color.urine_color_8,
			R.color.urine_color_9,
			R.color.urine_color_10,
			R.color.urine_color_11};

	/**
	 * Per-row go images, indexed by postion in the same way as color.
	 */
	private int[]  gos = new int[]{
			R.drawable.ic_urine_go_1,
			R.drawable.ic_urine_go_2,
			R.drawable.ic_urine_go_3,
			R.drawable.ic_urine_go_4,
			R.drawable.ic_urine_go_5,
			R.drawable.ic_urine_go_6,
			R.drawable.ic_urine_go_7,
			R.drawable.ic_urine_go_8,
			R.drawable.ic_urine_go_9,
			R.drawable.ic_urine_go_10,
			R.drawable.ic_urine_go_11};	
	/**
	 * Created during activity construction with no looper argument, so it runs on the main thread
	 * and may touch views directly.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@SuppressLint({ "NewApi", "InflateParams" })
		public void handleMessage(Message msg) {
			// Stopped before the switch, so every message code ends the spinner, including codes
			// the switch does not handle.
			ProgressBar.stop();
			switch (msg.what) {
			// Code 1 carries a UrineRecord in obj; any other code leaves the result layout hidden
			// and unchanged.
			case 1:
				heLayout.setVisibility(View.VISIBLE);
				record =  (UrineRecord) msg.obj;
				fenshu.setText(""+record.getScore());
				newDate.setText(record.getRecoredTime());
				Configure mSystem = GuiceContainer.get(Configure.class);
				String[] saveParam = mSystem.getUser();
				// The second user entry is treated as a day count. A null or empty value defaults
				// to 20 years; otherwise integer division gives whole years, so 7300 / 365 = 20
				// and 7299 / 365 = 19. A non-numeric value throws from parseInt.
				ageString = saveParam[1];
				if(ageString==null||"".equals(ageString)){
					age = 20;
				}else{
					age = Integer.parseInt(ageString) / 365;
				}
				// Cleared first because onResume fetches again on each return; without this, the
				// rows would be appended a second time.
				allLayout.removeAllViews();
				// Arguments are the number of hidden leading points, the label, the image index,
				// the value and postion. Image indexes run 0 to 8 across the nine point rows
				// because postions 4 and 6 go to line rows.
				allLayout.addView(getChildForPointView(1, typeNames[0], 0,record.getLeu(),0));
				allLayout.addView(getChildForPointView(3, typeNames[1], 1,record.getNit(),1));
				allLayout.addView(getChildForPointView(1, typeNames[2], 2,record.getUbg(),2));
				allLayout.addView(getChildForPointView(0, typeNames[3], 3,record.getPro(),3));
				// Scale type 1 is the ph row and type 2 the sg row; age only affects type 2.
				allLayout.addView(getChildForLineView(1, typeNames[4], record.getPh(),age,4));
				allLayout.addView(getChildForPointView(1, typeNames[5], 4,record.getBld(),5));
				allLayout.addView(getChildForLineView(2, typeNames[6], record.getSg(),age,6));
				allLayout.addView(getChildForPointView(0, typeNames[7], 5,record.getKet(),7));
				allLayout.addView(getChildForPointView(1, typeNames[8], 6,record.getBil(),8));
				allLayout.addView(getChildForPointView(0, typeNames[9], 7,record.getGlu(),9));
				allLayout.addView(getChildForPointView(1, typeNames[10], 8,record.getVc(),10));
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.health_urine_main_layout);
		// The extra must be present and its string form must parse as an int, or onCreate throws.
		type = Integer.parseInt(getIntent().getSerializableExtra("type").toString());
		initView();
		// The spinner runs and the result layout stays hidden until the handler receives code 1.
		ProgressBar.start(HealthUrineMainActivity.this, null);
		heLayout = (RelativeLayout) findViewById(R.id.heLayout);
		heLayout.setVisibility(View.GONE);
	}

	private void initView() {
		initAnimationNotStart();
		shareView = findViewById(R.id.share_view);
		newDate = (TextView) findViewById(R.id.newDate);
		fenshu = (TextView) findViewById(R.id.fenshu);
		popupLayout = (LinearLayout) findViewById(R.id.popupLayout);
		allLayout = (LinearLayout) findViewById(R.id.dataLayout);
		findViewById(R.id.dateLayout).setOnClickListener(this);
		popupLayout.setOnClickListener(this);
		popup = new HelathUrineRecordPopup(HealthUrineMainActivity.this);
		title = findViewById(R.id.rl_title);
		findViewById(R.id.tvRests).setOnClickListener(this);
		findViewById(R.id.btnBack).setOnClickListener(this);
		tv_back = (TextView) findViewById(R.id.tv_back);
		// Taken before the first layout pass, so it can still be 0; onClick measures it again when
		// the main popup is first built.
		contentTop = getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();
		if (type==1) {
			tv_back.setText(getString(R.string.main_health_btn));
		}else {
			tv_back.setText(getString(R.string.back));
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case  R.id.tvRests:
			// The popup is built once and reused, and contentTop is refreshed only on this first
			// build.
			if (mainPopup == null) {
				mainPopup = new HealthMainPopup(HealthUrineMainActivity.this);
				contentTop = getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();
			}
			// Places the popup just below the title bar, at title height plus content top.
			mainPopup.show(v, title.getHeight()+contentTop, shareView);
			break;
		case R.id.dateLayout:
			// Returning from this screen triggers onResume, which fetches the latest record again.
			Intent bleIntent = new Intent();
			bleIntent.setClass(HealthUrineMainActivity.this, HealthConnOrGetNewActivity.class);
			bleIntent.putExtra("type", "1");
			startActivity(bleIntent);
			break;
		case R.id.popupLayout:
			// There is no record until the first handler result, so taps before then do nothing.
			if (record == null) {
				break;
			}
			popup.setRecordTime(record.getRecoredTime());
			popup.setUrineRecordId(""+record.getUrineRecordId());
			popup.show(popupLayout,(int)popupLayout.getY() , (int)popupLayout.getX());
			break;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Fetched on every resume rather than once in onCreate, so a record made in another screen
		// shows on return.
		getFistData();
	}

	private void getFistData() {
		TaskManager task = GuiceContainer.get(TaskManager.class);
		// The task gets the handler and no parameters, and its result arrives as a message to
		// handleMessage.
		task.submit(new HealthUrineGetFistRecordTask(handler), new String[0]);
	}

	@SuppressLint("NewApi")
	public boolean sysEnabled(){
		// True on API level 18 and later.
		return Build.VERSION.SDK_INT >=Build.VERSION_CODES.JELLY_BEAN_MR2;
	}
	/**
	 * 描述：判断网络是否有效
	 * @param context
	 * @return true 表示网络可用
	 */
	public static boolean isNetworkConnected(Context context) {
		// Returns false for a null context or when there is no active network; otherwise returns
		// the active network's isAvailable result.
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
	 * 设置点位数据  点的size ，  点的type 
	 * @param pointSize  几个点
	 * @param typeName 那种类型
	 * @param typeIndex  哪种类型
	 */
	@SuppressLint({ "InflateParams", "NewApi" })
	private View getChildForPointView(int pointSize,int typeName,int typeIndex,double value,final int postion) {
		// Builds one point row. pointSize hides that many leading points: 1 hides point1, 2 hides
		// point1 and point2, 3 hides point1 to point3, and other values hide none. Points then
		// fill from point4 backwards, one per step of value, and the sign text and its explanation
		// are set. typeIndex picks the point drawable and the rule set; postion picks the colour
		// and go image and is sent as the "index" extra on tap.
		View view = getLayoutInflater().inflate(R.layout.health_urine_finally_point_item_layout, null);
		ImageView point1 = (ImageView) view.findViewById(R.id.point1);
		ImageView point2 = (ImageView) view.findViewById(R.id.point2);
		ImageView point3 = (ImageView) view.findViewById(R.id.point3);
		ImageView point4 = (ImageView) view.findViewById(R.id.point4);
		TextView gdText = (TextView) view.findViewById(R.id.gdText);
		TextView mGdTypeText = (TextView) view.findViewById(R.id.mGdTypeText);
		TextView mTypeNameText = (TextView) view.findViewById(R.id.mTypeNameText);
		ImageView go = (ImageView) view.findViewById(R.id.go);
		go.setImageResource(gos[postion]);
		gdText.setTextColor(getResources().getColor(color[postion]));
		mTypeNameText.setText(typeName);
		if (pointSize == 1) {
			point1.setVisibility(View.GONE);
		}else if (pointSize == 2) {
			point1.setVisibility(View.GONE);
			point2.setVisibility(View.GONE);
		}else if (pointSize == 3) {
			point1.setVisibility(View.GONE);
			point2.setVisibility(View.GONE);
			point3.setVisibility(View.GONE);
		}
		// These indexes use a four-step scale with 0.5 as a half step. Value 2 fills point4 and
		// point3 and shows "+2"; 0.5 fills point4 with the images2 drawable and shows "+-"; any
		// other unmatched value, such as 0, shows "-".
		if (typeIndex == 0 || typeIndex == 3 || typeIndex == 4 || typeIndex == 5|| typeIndex == 7
				|| typeIndex == 8) {
			if (value == 1) {
				point4.setImageResource(images[typeIndex]);
				gdText.setText("+");
				mGdTypeText.setText(R.string.urine_explanation_data_yy);
			}else if (value == 2) {
				point4.setImageResource(images[typeIndex]);
				point3.setImageResource(images[typeIndex]);
				gdText.setText("+2");
				mGdTypeText.setText(R.string.urine_explanation_data_yy);
			}else if (value == 3 ) {
				point4.setImageResource(images[typeIndex]);
				point3.setImageResource(images[typeIndex]);
				point2.setImageResource(images[typeIndex]);
				gdText.setText("+3");
				mGdTypeText.setText(R.string.urine_explanation_data_yy);
			}else if (value >= 4) {
				point4.setImageResource(images[typeIndex]);
				point3.setImageResource(images[typeIndex]);
				point2.setImageResource(images[typeIndex]);
				point1.setImageResource(images[typeIndex]);
				gdText.setText("+4");
				mGdTypeText.setText(R.string.urine_explanation_data_yy);
			}else if (value == 0.5) {
				point4.setImageResource(images2[typeIndex]);
				gdText.setText("+-");
				mGdTypeText.setText(R.string.urine_explanation_data_ryy);
			}else {
				mGdTypeText.setText(R.string.urine_explanation_data_yx);
				gdText.setText("-");
			}
		}else if (typeIndex == 2 || typeIndex == 6) {
			if (value == 1) {
				point4.setImageResource(images[typeIndex]);
				gdText.setText("+");
				mGdTypeText.setText(R.string.urine_explanation_data_yy);
			}else if (value == 2) {
				point4.setImageResource(images[typeIndex]);
				point3.setImageResource(images[typeIndex]);
				gdText.setText("+2");
				mGdTypeText.setText(R.string.urine_explanation_data_yy);
			}else if (value == 3 ) {
				point4.setImageResource(images[typeIndex]);
				point3.setImageResource(images[typeIndex]);
				point2.setImageResource(images[typeIndex]);
				gdText.setText("+3");
				mGdTypeText.setText(R.string.urine_explanation_data_yy);
			}else {
				gdText.setText("-");
				mGdTypeText.setText(R.string.urine_explanation_data_yx);
			}
		}else {
			if (value>0) {
				point4.setImageResource(images[typeIndex]);
				gdText.setText("+"+typeIndex);
				mGdTypeText.setText(R.string.urine_explanation_data_yy);
			}else {
				gdText.setText("-");
				mGdTypeText.setText(R.string.urine_explanation_data_yx);
			}
		}
		// The listener reads the record field at tap time, so a tap sends the most recently
		// fetched record.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(HealthUrineMainActivity.this, HealthDataExplanationActivity.class);
				intent.putExtra("index", ""+postion);
				intent.putExtra("record", record);
				startActivity(intent);
			}
		});
		return view;
	}

	/**
	 * Builds one scale row. Type 1 maps a ph step code to a reading and rates it against fixed
	 * bounds. Any other type turns the value into an sg reading and rates it against bounds chosen
	 * by age. The parameter type shadows the activity field of the same name.
	 */
	@SuppressLint({ "InflateParams", "SimpleDateFormat" })
	private View  getChildForLineView(int type,int typeName, double value,int age,final int postion) {
		View view = getLayoutInflater().inflate(R.layout.health_urine_finally_line_item_layout, null);
		TextView   typeNameText= (TextView) view.findViewById(R.id.typeNameText);
		ImageView imgSeekBg = (ImageView) view.findViewById(R.id.imgSeekBg);
		TextView gdText = (TextView) view.findViewById(R.id.gdText);
		TextView  mGdTypeText = (TextView) view.findViewById(R.id.mGdTypeText);
		ImageView go = (ImageView) view.findViewById(R.id.go);
		go.setImageResource(gos[postion]);
		gdText.setTextColor(getResources().getColor(color[postion]));
		typeNameText.setText(typeName);
		if (type == 1) {
			double excursion; //浮动距离
			double text;//实际数值
			imgSeekBg.setImageResource(R.drawable.ic_urine_ph_bg);
			// Codes 0 to 5 map to 5.0, 6.0, 6.5, 7.0, 7.5 and 8.0; any other code, including
			// negatives or fractions, shows 8.5.
			if (value == 0) {
				text = 5.0;
				gdText.setText("5.0");
			}else if (value == 1) {
				text = 6.0;
				gdText.setText("6.0");
			}else if (value == 2) {
				text = 6.5;
				gdText.setText("6.5");
			}else if (value == 3) {
				text = 7.0;
				gdText.setText("7.0");
			}else if (value == 4) {
				text = 7.5;
				gdText.setText("7.5");
			}else if (value == 5) {
				text = 8.0;
				gdText.setText("8.0");
			}else {
				text = 8.5;
				gdText.setText("8.5");
			}
			// 用实际的去减最小值  再去除最大值和最小值的差值   就是占总体的百分比
			excursion = (text -4) / 5 * 100;
			// Below 5.5 is low and above 7.4 is high, so 5.0 is low, 6.0 to 7.0 are normal, and
			// 7.5 to 8.5 are high.
			if (text<5.5) {
				mGdTypeText.setText(R.string.urine_data_explanation_l);
			}else if (text > 7.4) {
				mGdTypeText.setText(R.string.urine_data_explanation_h);
			}else {
				mGdTypeText.setText(R.string.urine_data_explanation_zc);
			}
			
		}else {
			imgSeekBg.setImageResource(R.drawable.ic_urine_sg_bg);
		
			double excursion; //浮动距离
			double text;//实际数值
			// Each step adds 0.005, so value 4 gives 1.02; the shown text is the double's default
			// string form.
			text = 1 + value * 0.005;
			gdText.setText(text+"");
			excursion = (text -1) / (1.05 - 1) *  100;
			double lMin;
			double lMax;
			// Normal band by age in years. The handler's default age of 20 uses 1.015 to 1.025, so
			// value 2 (1.01) is low, value 4 (1.02) is normal and value 6 (1.03) is high.
			if (age < 1) {
				lMin = 1.002;
				lMax = 1.004;
			}else if (age < 5) {
				lMin = 1.010;
				lMax = 1.014;
			}else if (age < 8) {
				lMin = 1.010;
				lMax = 1.019;
			}else if (age < 14) {
				lMin = 1.010;
				lMax = 1.025;
			}else {
				lMin = 1.015;
				lMax = 1.025;
			}
			
			if (text < lMin) {
				mGdTypeText.setText(R.string.urine_data_explanation_l);
			}else if (text > lMax) {
				mGdTypeText.setText(R.string.urine_data_explanation_h);
			}else {
				mGdTypeText.setText(R.string.urine_data_explanation_zc);
			}
		}
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(HealthUrineMainActivity.this, HealthDataExplanationActivity.class);
				intent.putExtra("index", ""+postion);
				intent.putExtra("record", record);
				startActivity(intent);
			}
		});
		return view;
	}
}
