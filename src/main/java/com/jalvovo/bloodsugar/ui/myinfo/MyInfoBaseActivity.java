/*
 * Holds the shared logic for a form that edits a diabetes user profile. initDefault binds the
 * views and a single click listener. Each field opens a picker popup, and the popup reports back
 * through a Change callback (childHandler, handlerPop or a per-field one) or through the
 * Message-based qtjbHandler. Each callback writes the chosen code to an int field, the label to a
 * TextView, and a string to userProfile. load runs FindUserProfileTask, whose result replaces
 * userProfile and repaints the form through initData. Subclasses supply submit and may override
 * the empty hooks message, submitOk, isUserNull and hideQpzz.
 */
package com.jalvovo.bloodsugar.ui.myinfo;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.ActivitiesManager;
import com.jalvovo.bloodsugar.rpc.dto.UserProfile;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.myinfo.asynctask.FindUserProfileTask;
import com.jalvovo.bloodsugar.ui.myinfo.popup.AreaPopup;
import com.jalvovo.bloodsugar.ui.myinfo.popup.DxtplPopup;
import com.jalvovo.bloodsugar.ui.myinfo.popup.HeightInfoPopup;
import com.jalvovo.bloodsugar.ui.myinfo.popup.HoursDayPopup;
import com.jalvovo.bloodsugar.ui.myinfo.popup.MoldPopup;
import com.jalvovo.bloodsugar.ui.myinfo.popup.MyInfoBasePopup;
import com.jalvovo.bloodsugar.ui.myinfo.popup.MyInfoTlhdPopup;
import com.jalvovo.bloodsugar.ui.myinfo.popup.QtjbPopup;
import com.jalvovo.bloodsugar.ui.myinfo.popup.RcfPopup;
import com.jalvovo.bloodsugar.ui.myinfo.popup.WeightInfoPopup;
import com.jalvovo.bloodsugar.ui.myinfo.popup.WgzxdxtPopup;
import com.jalvovo.bloodsugar.ui.myinfo.popup.YearMonthDayPopup;
import com.jalvovo.bloodsugar.ui.myinfo.popup.ZlfsPopup;
import com.jalvovo.bloodsugar.utils.StringUtils;
import com.jalvovo.bloodsugar.view.dialog.Alert;

import java.util.HashMap;
import java.util.Map;

/**
 * Every findViewById result is cast without a check, so the subclass's content view must define
 * every id used here before initDefault runs.
 */
public abstract class MyInfoBaseActivity extends BaseActivity {
	/**
	 * Anchor for the area, birth, confirmed-date and meal-time popups. The height and weight
	 * popups anchor to the clicked row instead.
	 */
	protected View parent;
	protected EditText et_name;
	private TextView tv_birth;
	
	private TextView tv_height;
	private TextView tv_weight;
	
	private TextView tv_tlnd;
	private TextView tv_area;
	private RelativeLayout rlQzri;
	private RelativeLayout rlZlfs;
	public TextView tv_qzrq;
	protected TextView tv_tlblx;
	private TextView tv_zlfs;
	
	private TextView tv_dxtpl;
	private TextView tv_wgzxdxt;
	private TextView tv_qtjb;
	protected RelativeLayout rl_rcf;
	protected ImageView iv_line_rcf;
	private ImageView ivZlfs;
	private ImageView ivQzri;
	private TextView tv_rcf;
	
	private TextView tv_food_morning;
	private TextView tv_food_center;
	private TextView tv_food_night;
	
	
	private Button btnShhzyzNo;
	private Button btnShhzyzOk;
	private Button btn_man;
	private Button btn_woman;
	
	/**
	 * Holds MAN or WOMAN. selectSex copies it into userProfile as "1" or "2", and initBqView
	 * applies the MAN default right away.
	 */
	protected int sex = MAN;
	/**
	 * Each code starts at -1, meaning nothing chosen yet. Its popup receives the current value to
	 * preselect, and handlerPop overwrites it with the popup's arg1.
	 */
	protected int tlblx = -1;
	protected int zlfs = -1;
	protected int dxtpl = -1;
	protected int wgzxdxt = -1;
	protected int rcf = -1;
	/**
	 * Surgery flag: 0 means no and 1 means yes. initBqView selects 0, so the profile carries "0"
	 * until the user or loaded data changes it.
	 */
	protected int shhzyz = 0;
	
	/**
	 * Activity level code. childHandler copies it into the profile only when it is above 0.
	 */
	private int tlnd = -1;
	public static final int MAN = 1;
	public static final int WOMAN = 2;
	protected UserProfile userProfile;
	private AreaPopup areaPopup;
	
	/**
	 * Maps other-disease id to label. It stays null until initData or qtjbHandler assigns it, so
	 * QtjbPopup receives null if opened before either has run.
	 */
	protected Map<String, String> qtjb;
	
	/**
	 * Creates a fresh UserProfile, so calling this after load would drop the loaded data.
	 */
	protected void initNormalView(){
		this.userProfile = new UserProfile();
		// Unlike the other popups, which are built on every click, the area popup is built once
		// and reused. It reports through childHandler with flag 100.
		areaPopup=new AreaPopup(this, childHandler);
		areaPopup.setTitle(getString(R.string.my_info_area));
		
		findViewById(R.id.rl_name).setOnClickListener(onClickListener);
		findViewById(R.id.rl_weight).setOnClickListener(onClickListener);
		findViewById(R.id.rl_height).setOnClickListener(onClickListener);
		this.et_name=(EditText)findViewById(R.id.et_name);
		// Caps the name at 8 through StringUtils.lengthFilter, together with the message text to
		// show.
		this.et_name.setFilters(StringUtils.lengthFilter(this, 8, "最长输入4个汉字或8个字符"));
		// Prefills from the configured nickname. initData later prefers the profile's own name
		// when one is stored.
		String name = super.getConfigure().getUserNickName();
		if(StringUtils.isNotEmpty(name)){
			this.et_name.setText(name);
		}
		btn_man = (Button)findViewById(R.id.btn_man);
		btn_woman = (Button)findViewById(R.id.btn_woman);
		btn_man.setOnClickListener(onClickListener);
		btn_woman.setOnClickListener(onClickListener);
		findViewById(R.id.rl_birth).setOnClickListener(onClickListener);
		this.tv_birth=(TextView)findViewById(R.id.et_birth);
		
		this.tv_height=(TextView)findViewById(R.id.tv_height_right);
		this.tv_weight=(TextView)findViewById(R.id.tv_weight_right);
		findViewById(R.id.rl_tlnd).setOnClickListener(onClickListener);
		this.tv_tlnd=(TextView)findViewById(R.id.et_tlnd);
		
		findViewById(R.id.rl_area).setOnClickListener(onClickListener);
		this.tv_area=(TextView)findViewById(R.id.et_area);
	}
	
	/**
	 * Shared by every clickable row and button, dispatching on view id. hideInput runs first so
	 * the keyboard is closed before any popup appears.
	 */
	private View.OnClickListener onClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			hideInput();
			switch(v.getId()){
			case R.id.btnBack:
				finish();
				break;
			case R.id.rl_area:
				areaPopup.show(parent);
				break;
			case R.id.btn_man://男
				selectSex(MAN);
				break;
			case R.id.btn_woman://女
				selectSex(WOMAN);
				break;
			case R.id.rl_birth://生日
				// The picker opens at the date already shown, or at "1970-06-15" when the label is
				// empty. The birth popup reports through childHandler.
				String birth=tv_birth.getText().toString();
				if(StringUtils.isEmpty(birth)){
					birth="1970-06-15";
				}
				YearMonthDayPopup birthPopup=new YearMonthDayPopup(MyInfoBaseActivity.this, childHandler);
				birthPopup.setTitle(getString(R.string.my_info_birth));
				birthPopup.show(parent,birth);
				break;
			case R.id.rl_height:
				// The callback shows the value with a "cm" suffix but stores the bare value. For
				// example, 172 displays "172cm" and setHeight receives "172".
				HeightInfoPopup heightInfoPopup= new HeightInfoPopup(MyInfoBaseActivity.this, new MyInfoBasePopup.Change() {
					@Override
					public void change(int type, String value, int id) {
						tv_height.setText(value+"cm");
						userProfile.setHeight(value);
					}
				});
				String strHeight = userProfile.getHeight();
				if(StringUtils.isNotEmpty(strHeight)){
					// Height may be decimal and is truncated for the picker, so "170.5" opens at
					// 170.
					int intHeight = (int)Double.parseDouble(strHeight);
					heightInfoPopup.show(v,intHeight);
				}else{
					heightInfoPopup.show(v,170);
				}
				break;
			case R.id.rl_weight:
				WeightInfoPopup weightPopup=new WeightInfoPopup(MyInfoBaseActivity.this, new MyInfoBasePopup.Change() {
					@Override
					public void change(int type, String value, int id) {
						tv_weight.setText(value+"kg");
						userProfile.setWeight(value);
					}
				});
				// Same flow as height: a stored "62.8" opens the picker at 62, and an empty weight
				// opens it at 60.
				String str=userProfile.getWeight();
				if(StringUtils.isNotEmpty(str)){
					int weight = (int)Double.parseDouble(str);
					weightPopup.show(v,weight);
				}else{
					weightPopup.show(v,60);
				}
				break;
			case R.id.rl_tlblx:// 糖尿病类型
				// Passes the current type and sex to the popup. The choice comes back to
				// handlerPop with flag 4.
				new MoldPopup(MyInfoBaseActivity.this,
						handlerPop).show(tlblx,sex);
				break;
			case R.id.rl_qzrq:// 确诊日期
				// This picker has its own callback, so whatever flag it reports, the value goes
				// straight to tv_qzrq and setConfirmedDate. The default starting date is
				// "2010-06-15".
				String qzri=tv_qzrq.getText().toString();
				if(StringUtils.isEmpty(qzri)){
					qzri="2010-06-15";
				}
				YearMonthDayPopup qzrqPopup=new YearMonthDayPopup(MyInfoBaseActivity.this, new MyInfoBasePopup.Change() {
					
					@Override
					public void change(int type, String value, int id) {
						tv_qzrq.setText(value);
						userProfile.setConfirmedDate(value);
					}
				});
				qzrqPopup.setTitle(getString(R.string.my_info_qzrq));
				qzrqPopup.show(parent,qzri);
				break;
			case R.id.rl_zlfs:// 治疗方式
				new ZlfsPopup(MyInfoBaseActivity.this,
						handlerPop).show(zlfs);
				break;
			case R.id.rl_name:
				// Clearing and then requesting focus puts focus on the name field before open
				// shows the keyboard and moves the cursor to the end.
				et_name.clearFocus();
				et_name.requestFocus();
				open(et_name);
				break;
			case R.id.rl_tlnd:
				// 体力活动
				new MyInfoTlhdPopup(MyInfoBaseActivity.this,
						childHandler).show(tlnd);
				break;
			case R.id.rl_dxtpl:// 低血糖
				new DxtplPopup(MyInfoBaseActivity.this,
						handlerPop).show(dxtpl);
				break;
			case R.id.rl_wgzxdxt:// 无症状低血糖
				new WgzxdxtPopup(MyInfoBaseActivity.this,
						handlerPop).show(wgzxdxt);
				break;
			case R.id.rl_qtjb:// 其他疾病
				// The other-disease popup answers through a Handler Message carrying a map, not
				// through a Change callback.
				new QtjbPopup(MyInfoBaseActivity.this,
						qtjbHandler).show(qtjb);
				break;
			case R.id.rl_rcf:// 妊娠分期
				new RcfPopup(MyInfoBaseActivity.this,
						handlerPop).show(rcf);
				break;
			// The "shi" button records 1 and the "fou" button records 0.
			case R.id.btn_shhzyz_shi:
				selectSurgery(1);
				break;
			case R.id.btn_shhzyz_fou:
				selectSurgery(0);
				break;
			case R.id.rl_food_eat_morning:// 早餐
				// Type 1, 2 and 3 select breakfast, lunch and dinner in show. The picker starts at
				// the shown time or at the default: 06:30, 11:30 or 18:30.
				String morning=tv_food_morning.getText().toString();
				if(StringUtils.isNotEmpty(morning)){
					show(1,morning);
				}else{
					show(1,"06:30");
				}
				
				break;
			case R.id.rl_food_eat_center:// 中餐
				String centre=tv_food_center.getText().toString();
				if(StringUtils.isNotEmpty(centre)){
					show(2,centre);
				}else{
					show(2,"11:30");
				}
				break;	
			case R.id.rl_food_eat_night:// 晚餐
				String night=tv_food_night.getText().toString();
				if(StringUtils.isNotEmpty(night)){
					show(3,night);
				}else{
					show(3,"18:30");
				}
				break;
			
			}
			
		}
	};
	
	/**
	 * The callback captures type, so one popup class serves all three meals. A type outside 1-3
	 * leaves the title unset and ignores the result.
	 */
	private void show(final int type,String value) {
		HoursDayPopup hoursDayPopup = new HoursDayPopup(MyInfoBaseActivity.this,new MyInfoBasePopup.Change() {
			@Override
			public void change(int flag, String obj, int arg1) {
				switch (type) {
				case 1:
					tv_food_morning.setText(obj);
					userProfile.setBreakfastTime(obj);
					break;
				case 2:
					tv_food_center.setText(obj);
					userProfile.setLunchTime(obj);
					break;
				case 3:
					tv_food_night.setText(obj);
					userProfile.setDinnerTime(obj);
					break;

				default:
					break;
				}	
			}
		},value);
		switch (type) {
		case 1:
			hoursDayPopup.setTitle(getString(R.string.my_info_food_eat_1));
			break;
		case 2:
			hoursDayPopup.setTitle(getString(R.string.my_info_food_eat_2));
			break;
		case 3:
			hoursDayPopup.setTitle(getString(R.string.my_info_food_eat_3));
			break;

		default:
			break;
		}
		
		hoursDayPopup.show(parent);
	}
	
	/**
	 * Binds the diagnosis and lifestyle rows. It reads btn_man, btn_woman and other views that
	 * initNormalView set up.
	 */
	private void initBqView(){
		findViewById(R.id.rl_tlblx).setOnClickListener(onClickListener);
		this.tv_tlblx=(TextView)findViewById(R.id.et_tlblx);
		rlQzri=(RelativeLayout)findViewById(R.id.rl_qzrq);
		rlQzri.setOnClickListener(onClickListener);
		this.tv_qzrq=(TextView)findViewById(R.id.et_qzrq);
		rlZlfs=(RelativeLayout)findViewById(R.id.rl_zlfs);
		rlZlfs.setOnClickListener(onClickListener);
		this.tv_zlfs=(TextView)findViewById(R.id.et_zlfs);
		findViewById(R.id.rl_dxtpl).setOnClickListener(onClickListener);
		this.tv_dxtpl=(TextView)findViewById(R.id.et_dxtpl);
		
		findViewById(R.id.rl_wgzxdxt).setOnClickListener(onClickListener);
		this.tv_wgzxdxt=(TextView)findViewById(R.id.et_wgzxdxt);
		
		findViewById(R.id.rl_qtjb).setOnClickListener(onClickListener);
		this.tv_qtjb=(TextView)findViewById(R.id.et_qtjb);
		rl_rcf=(RelativeLayout)findViewById(R.id.rl_rcf);
		rl_rcf.setOnClickListener(onClickListener);
		iv_line_rcf=(ImageView)findViewById(R.id.iv_line_rcf);
		this.tv_rcf=(TextView)findViewById(R.id.et_rcf);
		
		this.btnShhzyzNo=(Button)findViewById(R.id.btn_shhzyz_fou);
		this.btnShhzyzOk=(Button)findViewById(R.id.btn_shhzyz_shi);
		btnShhzyzOk.setOnClickListener(onClickListener);
		btnShhzyzNo.setOnClickListener(onClickListener);
		
		findViewById(R.id.rl_food_eat_morning).setOnClickListener(onClickListener);//早餐
		findViewById(R.id.rl_food_eat_center).setOnClickListener(onClickListener);//中餐
		findViewById(R.id.rl_food_eat_night).setOnClickListener(onClickListener);//晚餐
		this.tv_food_morning=(TextView)findViewById(R.id.tv_food_monning);
		this.tv_food_center=(TextView)findViewById(R.id.tv_food_center);
		this.tv_food_night=(TextView)findViewById(R.id.tv_food_night);
		
		// Besides syncing the button states, these two calls write the surgery "0" and sex
		// defaults into userProfile, so a form saved untouched still carries both.
		selectSurgery(0);
		selectSex(sex);
	}
	
	/**
	 * Order matters. parent and the two divider images must exist before the popups and moldType
	 * use them. initBqView must run after initNormalView, because its selectSex call uses btn_man and
	 * btn_woman from the first and rl_rcf from itself.
	 */
	protected void initDefault(){
		// initNormalView replaces this profile right away, and a successful load replaces it
		// again.
		this.userProfile = new UserProfile();
		findViewById(R.id.btnBack).setOnClickListener(onClickListener);
		this.parent = findViewById(R.id.parent);
		this.ivQzri = (ImageView)findViewById(R.id.iv_buttom_qzri);
		this.ivZlfs = (ImageView)findViewById(R.id.iv_buttom_zlfs);
		initNormalView();
		initBqView();
	}
	
	
	/**
	 * Dispatches on the popup's flag: 100 is area, 13 is birth date and 15 is activity; any other
	 * flag is ignored. For 15, arg1 is the code and obj is the label, so a code of 0 or less
	 * updates the label but not the profile.
	 */
	protected MyInfoBasePopup.Change childHandler = new MyInfoBasePopup.Change() {
		@Override
		public void change(int flag, String obj, int arg1) {
			switch (flag){
			case 100:
				userProfile.setArea(obj);
				tv_area.setText(obj);
				
				break;
			case 13:
				tv_birth.setText(obj);
				userProfile.setBirthDate(obj);
				break;
			
			case 15:
				tlnd = arg1;
				tv_tlnd.setText(obj);
				if(tlnd>0){
					userProfile.setActivity(String.valueOf(tlnd));
				}
				break;
			}
		}
	};
	/**
	 * Maps activity codes 1-4 to their string resources. Any other value leaves the label as it
	 * was.
	 */
	protected void initTlndText() {
		switch (tlnd) {
		case 4:
			tv_tlnd.setText(getString(R.string.my_info_tlnd_4));
			break;
		case 3:
			tv_tlnd.setText(getString(R.string.my_info_tlnd_3));
			break;
		case 2:
			tv_tlnd.setText(getString(R.string.my_info_tlnd_2));
			break;
		case 1:
			tv_tlnd.setText(getString(R.string.my_info_tlnd_1));
			break;
		}
	}
	/**
	 * MAN hides the gestation row and its divider, and any other value shows them. initTlblxText
	 * is re-run because it blanks type 3 for men. The code is stored as text, so 2 becomes "2".
	 */
	private void selectSex(int mySex) {
		this.sex = mySex;
			if(sex == MAN){
				btn_man.setSelected(true);
				btn_woman.setSelected(false);
				rl_rcf.setVisibility(View.GONE);
				iv_line_rcf.setVisibility(View.GONE);
				initTlblxText();
				
			}else{
				btn_man.setSelected(false);
				btn_woman.setSelected(true);
				rl_rcf.setVisibility(View.VISIBLE);
				iv_line_rcf.setVisibility(View.VISIBLE);
				initTlblxText();
			}
		userProfile.setSex(""+mySex);
	}
	/**
	 * Flags: 4 is diabetes type, 14 treatment, 1 hypoglycaemia frequency, 12 asymptomatic
	 * hypoglycaemia and 8 gestation. Each stores the arg1 code, shows obj and saves the code as a
	 * string; flag 4 also re-runs moldType.
	 */
	private MyInfoBasePopup.Change handlerPop=new MyInfoBasePopup.Change() {
		
		@Override
		public void change(int flag, String obj, int arg1) {
			switch(flag){
			case 4://糖尿病类型
				tlblx = arg1;
				tv_tlblx.setText(obj);
				userProfile.setDiabetesType(String.valueOf(tlblx));
				moldType();
				break;
			case 14://治疗方式
				zlfs = arg1;
				tv_zlfs.setText(obj);
				userProfile.setTreat(String.valueOf(zlfs));
				break;
			case 1://低血糖发作频率
				dxtpl = arg1;
				tv_dxtpl.setText(obj);
				userProfile.setHypoglycaemia(String.valueOf(dxtpl));
				break;
			case 12://无症状低血糖
				wgzxdxt = arg1;
				tv_wgzxdxt.setText(obj);
				userProfile.setAsymptomatic(String.valueOf(wgzxdxt));
				break;
			case 8://妊娠分期
				rcf = arg1;
				tv_rcf.setText(obj);
				userProfile.setGestation(String.valueOf(rcf));
				break;
			}
		}
	};
	
	/**
	 * Type 5 hides the confirmed-date and treatment rows along with their dividers. Every other
	 * value, including -1, shows them. The hideQpzz hook then runs.
	 */
	public void moldType(){
		if(tlblx==5){
			ivZlfs.setVisibility(View.GONE);
			ivQzri.setVisibility(View.GONE);
			rlQzri.setVisibility(View.GONE);
			rlZlfs.setVisibility(View.GONE);
		}else{
			ivZlfs.setVisibility(View.VISIBLE);
			ivQzri.setVisibility(View.VISIBLE);
			rlQzri.setVisibility(View.VISIBLE);
			rlZlfs.setVisibility(View.VISIBLE);
		}
		hideQpzz();
	}
	
	/**
	 * Empty hook that moldType calls after adjusting the rows, so subclasses can hide more views.
	 */
	public void hideQpzz(){
		
	}
	
	/**
	 * Replaces qtjb with the popup's map, then joins the values into the label and the keys into
	 * the stored id list, both in the map's iteration order. For example, {"2":"A","7":"B"} gives
	 * the label "A,B" and the ids "2,7". An empty map gives two empty strings.
	 */
	private Handler qtjbHandler = new Handler(new android.os.Handler.Callback() {
		
		@SuppressWarnings("unchecked")
		@Override
		public boolean handleMessage(Message message) {
			String str = "";
			String id= "";
			int i =0;
			qtjb = (Map<String,String>)message.obj;
			for(Map.Entry<String,String> entry : qtjb.entrySet()){
				i+=1;
				str+=entry.getValue();
				id+=entry.getKey();
				// A comma is added only between entries, so there is no trailing comma.
				if(i<qtjb.size()){
					str+=",";
					id+=",";
				}
			}
			tv_qtjb.setText(str);
			userProfile.setOtherDisease(id);
			return false;
		}
	});
	

	
	

	/**
	 * Repaints the form from the loaded userProfile. Stored codes are parsed with
	 * Integer.parseInt, and sex is parsed unconditionally, so it must be a numeric string.
	 */
	protected void initData() {
		tv_area.setText(this.userProfile.getArea());
		if(StringUtils.isNotEmpty(this.userProfile.getName())){
			this.et_name.setText(this.userProfile.getName());
		}else{
			this.et_name.setText(super.getConfigure().getUserNickName());
		}
		tv_birth.setText(this.userProfile.getBirthDate());
		if(StringUtils.isNotEmpty(this.userProfile.getHeight())){
			tv_height.setText(StringUtils.subZeroAndDot(this.userProfile.getHeight())+"cm");
		}
		if(StringUtils.isNotEmpty(this.userProfile.getWeight())){
			tv_weight.setText(StringUtils.subZeroAndDot(this.userProfile.getWeight())+"kg");
		}
		if(StringUtils.isNotEmpty(this.userProfile.getActivity())){
			tlnd = Integer.parseInt(this.userProfile.getActivity());
			initTlndText();
		}
		// Starts empty so getQtjbText can fill it. With no stored diseases it stays empty, and
		// QtjbPopup opens with nothing selected.
		qtjb=new HashMap<String, String>();
		// selectSex runs before the stored diabetes type is read. initTlblxText is called again once
		// tlblx is known.
		selectSex(Integer.parseInt(this.userProfile.getSex()));
		
		if(StringUtils.isNotEmpty(this.userProfile.getDiabetesType())){
			this.tlblx=Integer.parseInt(this.userProfile.getDiabetesType());
			initTlblxText();
		}
		// Always runs, so row visibility matches tlblx even when no type is stored, since -1 shows
		// the rows.
		moldType();
		if(StringUtils.isNotEmpty(this.userProfile.getConfirmedDate())){
			// Keeps only the date part, e.g. "2015-03-02 00:00:00" becomes "2015-03-02".
			if(this.userProfile.getConfirmedDate().length()>10){
				tv_qzrq.setText(this.userProfile.getConfirmedDate().substring(0, 10));
			}else{
				tv_qzrq.setText(this.userProfile.getConfirmedDate());
			}
		}
		if(StringUtils.isNotEmpty(this.userProfile.getTreat())){
			this.zlfs=Integer.parseInt(this.userProfile.getTreat());
			initZlfsText();
		}
		if(StringUtils.isNotEmpty(this.userProfile.getHypoglycaemia())){
			this.dxtpl=Integer.parseInt(this.userProfile.getHypoglycaemia());
			initDxtplText();
		}
		if(StringUtils.isNotEmpty(this.userProfile.getAsymptomatic())){
			this.wgzxdxt=Integer.parseInt(this.userProfile.getAsymptomatic());
			initWgzxdxtText();
		}
		if(StringUtils.isNotEmpty(this.userProfile.getOtherDisease())){
			getQtjbText();
		}
		if(StringUtils.isNotEmpty(this.userProfile.getGestation())){
			this.rcf=Integer.parseInt(this.userProfile.getGestation());
			initRcfText();
		}
		// A stored value selects its button. Otherwise the current shhzyz, 0 from initBqView, is
		// written back so the profile always carries a surgery value.
		if(StringUtils.isNotEmpty(this.userProfile.getSurgery())){
			selectSurgery(Integer.parseInt(this.userProfile.getSurgery()));
		}else{
			this.userProfile.setSurgery(String.valueOf(this.shhzyz));
		}
		// Lunch and dinner are read only when breakfast is stored. Each time is trimmed and shown
		// only if non-empty, so empty ones keep their blank labels.
		if(StringUtils.isNotEmpty(this.userProfile.getBreakfastTime())){
			String morning=userProfile.getBreakfastTime().trim();
			String center =userProfile.getLunchTime().trim();
			String night=userProfile.getDinnerTime().trim();
			if(StringUtils.isNotEmpty(morning)){
				tv_food_morning.setText(morning);
			}
			if(StringUtils.isNotEmpty(center)){
				tv_food_center.setText(center);
			}
			if(StringUtils.isNotEmpty(night)){
				tv_food_night.setText(night);
			}
			
		}
		
	}

	/**
	 * Splits the stored ids on commas and maps each of 1-20 to its string resource. It records id
	 * to label in qtjb and appends the label to tv_qtjb's current text. For example, "3,12"
	 * appends the labels for 3 and 12 separated by a comma.
	 */
	private void getQtjbText() {
		String [] str = this.userProfile.getOtherDisease().split(",");
		String text="";
		int i =0;
		for(String s : str){
			i+=1;
			
			int j = Integer.parseInt(s);
			switch (j) {
			case 20:
				text = getString(R.string.my_info_qtjb_20);
				break;
			case 19:
				text = getString(R.string.my_info_qtjb_19);
				break;
			case 18:
				text = getString(R.string.my_info_qtjb_18);
				break;
			case 17:
				text = getString(R.string.my_info_qtjb_17);
				break;
			case 16:
				text = getString(R.string.my_info_qtjb_16);
				break;
			case 15:
				text = getString(R.string.my_info_qtjb_15);
				break;
			case 14:
				text = getString(R.string.my_info_qtjb_14);
				break;
			case 13:
				text = getString(R.string.my_info_qtjb_13);
				break;
			case 12:
				text = getString(R.string.my_info_qtjb_12);
				break;
			case 11:
				text = getString(R.string.my_info_qtjb_11);
				break;
			case 10:
				text = getString(R.string.my_info_qtjb_10);
				break;
			case 9:
				text = getString(R.string.my_info_qtjb_9);
				break;
			case 8:
				text = getString(R.string.my_info_qtjb_8);
				break;
			case 7:
				text = getString(R.string.my_info_qtjb_7);
				break;
			case 6:
				text = getString(R.string.my_info_qtjb_6);
				break;
			case 5:
				text = getString(R.string.my_info_qtjb_5);
				break;
			case 4:
				text = getString(R.string.my_info_qtjb_4);
				break;
			case 3:
				text = getString(R.string.my_info_qtjb_3);
				qtjb.put(s, text);
				break;
			case 2:
				text = getString(R.string.my_info_qtjb_2);
				qtjb.put(s, text);
				break;
			case 1:
				text = getString(R.string.my_info_qtjb_1);
				break;
			}
			qtjb.put(s, text);
			String str1 = tv_qtjb.getText().toString();
			// Only the last id is appended without a trailing comma.
			if(i==str.length){
				tv_qtjb.setText(str1+text);
			}else{
				tv_qtjb.setText(str1+text+",");
			}

		}
	
	}

	/**
	 * Gestation codes 1-3 map to their resources. Other codes leave the label unchanged.
	 */
	private void initRcfText() {
		switch (rcf) {
		case 1:
			tv_rcf.setText(getString(R.string.my_info_rcf_1));
			break;
		case 2:
			tv_rcf.setText(getString(R.string.my_info_rcf_2));
			break;
		case 3:
			tv_rcf.setText(getString(R.string.my_info_rcf_3));
			break;
		default:
			break;
		}
	}

	/**
	 * Codes are offset by one: code n shows resource my_info_dxtpl_(n+1), so 1 shows
	 * my_info_dxtpl_2.
	 */
	private void initDxtplText() {
		switch (dxtpl) {
		case 1:
			tv_dxtpl.setText(getString(R.string.my_info_dxtpl_2));
			break;
		case 2:
			tv_dxtpl.setText(getString(R.string.my_info_dxtpl_3));
			break;
		case 3:
			tv_dxtpl.setText(getString(R.string.my_info_dxtpl_4));
			break;

		default:
			break;
		}
	}

	/**
	 * Treatment codes 1-4 map to their resources. Other codes leave the label unchanged.
	 */
	protected void initZlfsText() {
		switch (zlfs) {
		case 4:
			tv_zlfs.setText(getString(R.string.my_info_zlfs_4));
			break;
		case 3:
			tv_zlfs.setText(getString(R.string.my_info_zlfs_3));
			break;
		case 2:
			tv_zlfs.setText(getString(R.string.my_info_zlfs_2));
			break;
		case 1:
			tv_zlfs.setText(getString(R.string.my_info_zlfs_1));
			break;

		default:
			break;
		}
	}

	/**
	 * For a man with type 3, the label is blanked while tlblx and the stored type stay 3.
	 * Otherwise codes 1-5 map to resources, and -1 leaves the label as it was.
	 */
	protected void initTlblxText() {
		if(sex==MAN && tlblx==3){
		    tv_tlblx.setText("");
		}else{
			switch (tlblx) {
			case 5:
				tv_tlblx.setText(getString(R.string.my_info_tlblx_5));
				break;
	
			case 4:
				tv_tlblx.setText(getString(R.string.my_info_tlblx_4));
				break;
			case 3:
				tv_tlblx.setText(getString(R.string.my_info_tlblx_3));
				break;
			case 2:
				tv_tlblx.setText(getString(R.string.my_info_tlblx_2));
				break;
			case 1:
				tv_tlblx.setText(getString(R.string.my_info_tlblx_1));
				break;
	
			}
		}
	}

	/**
	 * Code 0 shows my_info_wgzxdxt_2 and code 1 shows my_info_wgzxdxt_1. Other codes leave the
	 * label unchanged.
	 */
	private void initWgzxdxtText() {
		switch (wgzxdxt) {
		case 0:
			tv_wgzxdxt.setText(getString(R.string.my_info_wgzxdxt_2));
			break;

		case 1:
			tv_wgzxdxt.setText(getString(R.string.my_info_wgzxdxt_1));
			break;

		default:
			break;
		}
	}

	/**
	 * The parameter shadows the field. 0 selects the "no" button, and any other value selects
	 * "yes" and is stored as given.
	 */
	private void selectSurgery(int shhzyz) {
		this.shhzyz=shhzyz;
		userProfile.setSurgery(""+shhzyz);
		if(this.shhzyz==0){
			btnShhzyzNo.setSelected(true);
			btnShhzyzOk.setSelected(false);
		}else{
			btnShhzyzNo.setSelected(false);
			btnShhzyzOk.setSelected(true);
		}
	}
	protected abstract void submit();
	
	/**
	 * Hook that submitHandler runs before anything else.
	 */
	protected void message(){}
	
	/**
	 * Expects a Message whose obj is non-null, because its text is always shown in an Alert. On
	 * what == 1, it runs submitOk, finishes IndexGlucoseInfoActivity through ActivitiesManager,
	 * then finishes this activity.
	 */
	protected Handler submitHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message message) {
			message();
			stopAnimation();
			Alert.show(MyInfoBaseActivity.this, message.obj.toString());
			if(message.what == 1){
				submitOk();
				ActivitiesManager.getInstance().activityFinish(IndexGlucoseInfoActivity.class);
				finish();
			}
			return false;
		}
	});
	
	/**
	 * Hook run only on a successful submit, before the activities are finished.
	 */
	protected void submitOk(){}
	
	/**
	 * Receives the FindUserProfileTask result. On what == 1, obj must be a UserProfile, which
	 * replaces the current one before initData repaints. Otherwise obj's text is shown and arg1 is
	 * passed to isUserNull.
	 */
	private Handler loadHanlder = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message message) {
			stopAnimation();
			if (message.what == 1) {
				userProfile = (UserProfile)message.obj;
				initData();
			}else{
				Alert.show(MyInfoBaseActivity.this, message.obj.toString());
				isUserNull(message.arg1);
			}
			
			return false;
		}
	});
	
	//没有用户数据信息可用
	public void isUserNull(int arg1) {
		
	}
	/**
	 * Call only after initDefault, because the load result repaints views that it binds.
	 */
	protected void load(){
		
		super.getTaskManager().submit(new FindUserProfileTask(loadHanlder));
	}
	
	/**
	 * Shows the keyboard for the field and moves the cursor to the end of its text. Any exception
	 * is swallowed.
	 */
	@Override
	protected void open(EditText text) {
		try {
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
					.showSoftInput(text, 0);
			text.setSelection(text.getText().toString().length());
		} catch (Exception e) {
		}
	}
}
