/*
 * Lets the user configure sport alert 41, writes the chosen duration into the alert and opens the
 * countdown screen. Two buttons toggle between a default panel and a user panel, and select
 * records which one is shown. In the user panel, steppers change either minutes or calories, and
 * each step recomputes the other from the user's weight at a rate of 9.6 for types 1 or 3.1 for
 * types 2. On start, the duration goes into value3 and context is reset to zeros, which makes the
 * countdown screen start from value3.
 */
package com.jalvovo.bloodsugar.ui.alarms203.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.db.dao.HealthCarSettingDao;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.ui.BaseActivity;

/**
 * 
 * @describe 运动预警设置<br>
 * 
 */
public class AlarmsSportSetStartActivity extends BaseActivity implements View.OnClickListener{

	private ImageView u_img_runing,u_img_slow,d_img_runing,d_img_slow;
	private TextView u_tx_runing,u_tx_slow,d_tx_runing,d_tx_slow,u_kcal,u_time_1,u_kcal_1,u_kcal_2,u_time_2;
	
	private RelativeLayout defautLayout,userLayout;
	private Button btnRdc,btnAdd,btnRdc2,btnAdd2,check1,check2;
	
	
	/**
	 * select is 1 for the default panel and 2 for the user panel; btnStart writes the fixed 30
	 * duration only when it is 1.
	 */
	private int select =1 ,types =1;//types 1:使用次数 2：使用卡路里
	
	/**
	 * Filled from intent extras in onCreate; only entryTime, value1 and alarmsid are used when
	 * saving.
	 */
	private String entryTime,value1,value2,value3,context,alarmsid,typeId;
	private HealthCarSettingDao carSettingDao;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every extra is read with toString, so the starting intent must carry all seven keys.
		entryTime = getIntent().getSerializableExtra("time").toString();
		value1 = getIntent().getSerializableExtra("value1").toString();
		value2 = getIntent().getSerializableExtra("value2").toString();
		value3 = getIntent().getSerializableExtra("value3").toString();
		context = getIntent().getSerializableExtra("context").toString();
		alarmsid = getIntent().getSerializableExtra("alarmsid").toString();
		typeId = getIntent().getSerializableExtra("typeId").toString();
		carSettingDao = new HealthCarSettingDao();
		setContentView(R.layout.alarms_alert_set_sport_layout);
		initView();
	}

	private void initView() {
		defautLayout = (RelativeLayout) this.findViewById(R.id.defautLayout);
		userLayout = (RelativeLayout) this.findViewById(R.id.userLayout);
		
		defautLayout.setVisibility(View.VISIBLE);
		userLayout.setVisibility(View.GONE);
		
		this.findViewById(R.id.btnUser).setOnClickListener(this);
		this.findViewById(R.id.btnDefaut).setOnClickListener(this);
		
		findViewById(R.id.u_runing).setOnClickListener(this);
		findViewById(R.id.u_slow).setOnClickListener(this);
		findViewById(R.id.d_runing).setOnClickListener(this);
		findViewById(R.id.d_slow).setOnClickListener(this);
		
		u_img_runing = (ImageView) this.findViewById(R.id.u_img_runing);
		u_img_slow = (ImageView) this.findViewById(R.id.u_img_slow);
		u_tx_runing = (TextView) this.findViewById(R.id.u_tx_runing);
		u_tx_slow = (TextView) this.findViewById(R.id.u_tx_slow);
		
		d_img_runing = (ImageView) this.findViewById(R.id.d_img_runing);
		d_img_slow = (ImageView) this.findViewById(R.id.d_img_slow);
		d_tx_runing = (TextView) this.findViewById(R.id.d_tx_runing);
		d_tx_slow = (TextView) this.findViewById(R.id.d_tx_slow);
		
		check1 = (Button) this.findViewById(R.id.check1);
		check2 = (Button) this.findViewById(R.id.check2);
		
		btnAdd = (Button) this.findViewById(R.id.btnAdd);
		btnAdd2 = (Button) this.findViewById(R.id.btnAdd2);
		btnRdc = (Button) this.findViewById(R.id.btnRdc);
		btnRdc2 = (Button) this.findViewById(R.id.btnRdc2);
		
		u_time_1 = (TextView) this.findViewById(R.id.u_time_1);
		u_time_2 = (TextView) this.findViewById(R.id.u_time_2);
		u_kcal_1 = (TextView) this.findViewById(R.id.u_kcal_1);
		u_kcal_2 = (TextView) this.findViewById(R.id.u_kcal_2);
		
		btnAdd.setOnClickListener(this);
		btnAdd2.setOnClickListener(this);
		btnRdc.setOnClickListener(this);
		btnRdc2.setOnClickListener(this);
		findViewById(R.id.bt1).setOnClickListener(this);
		findViewById(R.id.bt2).setOnClickListener(this);
		
		u_kcal = (TextView) this.findViewById(R.id.u_kcal);
		
		findViewById(R.id.btnStart).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both stepper values are parsed on every click, whatever was pressed, so both views need
		// numeric text; the cast drops any fraction.
		int time1 = (int) Double.parseDouble(u_time_1.getText().toString());
		int kcal1 = (int) Double.parseDouble(u_kcal_2.getText().toString());
		int w1;//用户当前体重
		int k1;//卡路里值
		
		switch (v.getId()) {
		case R.id.btnRdc:
			// Time never goes below zero here; the add button has no upper bound.
			if (time1>0) {
				time1 = time1-1;
				u_time_1.setText(""+(time1));
				 // Weight is the fourth entry of the user record, truncated to a whole number.
				 // Example: weight 60 and time 30 at rate 9.6 give 9.6*60*30/60 = 288.
				 w1 = (int) Double.parseDouble(GuiceContainer.get(Configure.class).getUser()[3]);
				 if (types == 1) {
					 k1 = (int) (9.6*w1*time1/60); //9.6 kcal/min x体重（kg）xT（min）/60（min）//跑步9.6卡热量
					 u_kcal_1.setText(""+k1);
				}else if(types == 2){
					k1 = (int) (3.1*w1*time1/60);//慢走3.1卡热量
					u_kcal_1.setText(""+k1);
				}
			}
			break;
		case R.id.btnAdd:
			time1 = time1+1;
			u_time_1.setText(""+(time1));
			
			 w1 = (int) Double.parseDouble(GuiceContainer.get(Configure.class).getUser()[3]);
			 if (types == 1) {
				 k1 = (int) (9.6*w1*time1/60); //9.6 kcal/min x体重（kg）xT（min）/60（min）//跑步9.6卡热量
				 u_kcal_1.setText(""+k1);
			}else if(types == 2){
				k1 = (int) (3.1*w1*time1/60);//慢走3.1卡热量
				u_kcal_1.setText(""+k1);
			}
			
			
			break;
			
		case R.id.u_runing:
			setUserSportType(1);
			break;
			
		case R.id.u_slow:
			setUserSportType(2);
			break;
			
		case R.id.btnUser:
			defautLayout.setVisibility(View.GONE);
			userLayout.setVisibility(View.VISIBLE);
			select = 2;
			break;
			
		case R.id.d_runing:
			setDefautType(1);
			break;
			
		case R.id.d_slow:
			setDefautType(2);
			break;

		// types picks both which stepper pair responds, through setUserFsType, and which rate the
		// steppers apply.
		case R.id.bt1:
			setUserFsType(1);
			types =1;
			break;
		case R.id.bt2:
			setUserFsType(2);
			types =2;
			break;
			
			
			
		case R.id.btnRdc2:
			if (kcal1>0) {
				kcal1 = kcal1-1;
				u_kcal_2.setText(""+(kcal1));
				 w1 = (int) Double.parseDouble(GuiceContainer.get(Configure.class).getUser()[3]);
				 if (types == 1) {
					 // This is the time formula inverted, giving whole minutes from calories.
					 // Example: 288 kcal at weight 60 and rate 9.6 gives 288/576*60 = 30.
					 k1 = (int) (kcal1/(9.6*w1)*60); //9.6 kcal/min x体重（kg）xT（min）/60（min）//跑步9.6卡热量
					 u_time_2.setText(""+k1);
				}else if(types == 2){
					k1 = (int) (kcal1/(3.1*w1)*60);//慢走3.1卡热量
					u_time_2.setText(""+k1);
				}
			}
			break;
		case R.id.btnAdd2:
			kcal1 = kcal1+1;
			u_kcal_2.setText(""+(kcal1));
			
			 int w2 = (int) Double.parseDouble(GuiceContainer.get(Configure.class).getUser()[3]);
			 if (types == 1) {
				 k1 = (int) (kcal1/(9.6*w2)*60); //9.6 kcal/min x体重（kg）xT（min）/60（min）//跑步9.6卡热量
				 u_time_2.setText(""+k1);
			}else if(types == 2){
				k1 = (int) (kcal1/(3.1*w2)*60);//慢走3.1卡热量
				u_time_2.setText(""+k1);
			}
			break;
			
		case R.id.btnDefaut:
			defautLayout.setVisibility(View.VISIBLE);
			userLayout.setVisibility(View.GONE);
			select = 1;
			break;

			
		case R.id.btnStart:
			if (select == 1) {
				// value3 becomes 0,0,30,0 and context 0,0,0,0, so the countdown screen finds no
				// saved time and loads this duration.
				carSettingDao.updateAlertData(1, 41, entryTime, Integer.parseInt(alarmsid), value1, "2", "0,0,30,0", "0,0,0,0");
			} else {
				// For types 1 the minutes come from the time stepper; otherwise they come from the
				// minutes derived from calories.
				if (types == 1) {
					// Integer.parseInt needs plain integer text here.
					int time =Integer.parseInt(u_time_1.getText().toString());
					if (time == 0) {
						// A zero duration shows a short toast and returns, so nothing is saved and
						// this screen stays open.
						Toast.makeText(AlarmsSportSetStartActivity.this, "值不能等于0", 0).show();
						return;
					}else if (time>60) {
						int mm = time/60;
						int ss = time %60; 
						carSettingDao.updateAlertData(1, 41, entryTime, Integer.parseInt(alarmsid), value1, "2", "0,"+mm+","+ss+",0", "0,0,0,0");
					}else{
						carSettingDao.updateAlertData(1, 41, entryTime, Integer.parseInt(alarmsid), value1, "2", "0,0,"+time+",0", "0,0,0,0");
					}
				}else{
					int time =Integer.parseInt(u_time_2.getText().toString());
					if (time == 0) {
						Toast.makeText(AlarmsSportSetStartActivity.this, "值不能等于0", 0).show();
						return;
					}else if (time>60) {
						int mm = time/60;
						int ss = time %60; 
						carSettingDao.updateAlertData(1, 41, entryTime, Integer.parseInt(alarmsid), value1, "2", "0,"+mm+","+ss+",0", "0,0,0,0");
					}else{
						carSettingDao.updateAlertData(1, 41, entryTime, Integer.parseInt(alarmsid), value1, "2", "0,0,"+time+",0", "0,0,0,0");
					}
				}
			}
			
			// This is reached only after a save, and finish keeps back navigation from returning
			// to this screen.
			Intent intent = new Intent(this,AlarmsSportOnStartActivity.class);
			startActivity(intent);
			AlarmsSportSetStartActivity.this.finish();
			break;
			
			
		default:
			break;
		}
	}
	
	/**
	 * Highlights the chosen sport in the user panel and shows its calories for a fixed 30 minutes.
	 * At weight 60 that is 9.6*60*30/60 = 288 for type 1 and 3.1*60*30/60 = 93 otherwise.
	 */
	private void setUserSportType(int type) {
		int w1 = (int) Double.parseDouble(GuiceContainer.get(Configure.class).getUser()[3]);
		if (type == 1) {
			u_img_runing.setImageResource(R.drawable.ic_alarms_alert_sport_type1);
			u_tx_runing.setTextColor(Color.parseColor("#3A91FC"));
			u_img_slow.setImageResource(R.drawable.ic_alarms_alert_sport_type2);
			u_tx_slow.setTextColor(Color.parseColor("#919191"));
			
			int k1 = (int) (9.6*w1*30/60); //9.6 kcal/min x体重（kg）xT（min）/60（min）//跑步9.6卡热量
			u_kcal.setText(""+k1);
		}else {
			u_img_runing.setImageResource(R.drawable.ic_alarms_alert_sport_type1_1);
			u_tx_runing.setTextColor(Color.parseColor("#919191"));
			u_img_slow.setImageResource(R.drawable.ic_alarms_alert_sport_type2_1);
			u_tx_slow.setTextColor(Color.parseColor("#3A91FC"));
			
			int k1 = (int) (3.1*w1*30/60);//慢走3.1卡热量
			u_kcal.setText(""+k1);
		}
	}
	
	/**
	 * Highlights the chosen sport in the default panel and recomputes the user panel's calories
	 * and minutes at that sport's rate; it leaves types unchanged.
	 */
	private void setDefautType(int type) {
		
		int w1 = (int) Double.parseDouble(GuiceContainer.get(Configure.class).getUser()[3]);
		// Both views must hold plain integer text for these parses.
		int time1 = Integer.parseInt(u_time_1.getText().toString());
		int kcal1 = Integer.parseInt(u_kcal_2.getText().toString());
		
		if (type == 1) {
			d_img_runing.setImageResource(R.drawable.ic_alarms_alert_sport_type1);
			d_tx_runing.setTextColor(Color.parseColor("#3A91FC"));
			d_img_slow.setImageResource(R.drawable.ic_alarms_alert_sport_type2);
			d_tx_slow.setTextColor(Color.parseColor("#919191"));

			int k1 = (int) (9.6*w1*time1/60); //9.6 kcal/min x体重（kg）xT（min）/60（min）//跑步9.6卡热量
			u_kcal_1.setText(""+k1);
			int k2 = (int) (kcal1/(9.6*w1)*60);
			u_time_2.setText(""+k2);
		}else {
			d_img_runing.setImageResource(R.drawable.ic_alarms_alert_sport_type1_1);
			d_tx_runing.setTextColor(Color.parseColor("#919191"));
			d_img_slow.setImageResource(R.drawable.ic_alarms_alert_sport_type2_1);
			d_tx_slow.setTextColor(Color.parseColor("#3A91FC"));

			int k1 = (int) (3.1*w1*time1/60); //慢走3.1卡热量
			u_kcal_1.setText(""+k1);
			int k2 = (int) (kcal1/(3.1*w1)*60);
			u_time_2.setText(""+k2);
			
		}
	}
	
	
	/**
	 * Makes only one stepper pair clickable, time for 1 and calories for 2, and swaps the check
	 * backgrounds to match.
	 */
	private void setUserFsType(int type){
		if (type ==1 ) {
			btnRdc2.setClickable(false);
			btnAdd2.setClickable(false);
			btnRdc.setClickable(true);
			btnAdd.setClickable(true);
			
			check1.setBackgroundResource(R.drawable.ic_alarms_alert_set_type_true);
			check2.setBackgroundResource(R.drawable.ic_alarms_alert_set_type_false);
		}else{
			btnRdc2.setClickable(true);
			btnAdd2.setClickable(true);
			btnRdc.setClickable(false);
			btnAdd.setClickable(false);
			
			check1.setBackgroundResource(R.drawable.ic_alarms_alert_set_type_false);
			check2.setBackgroundResource(R.drawable.ic_alarms_alert_set_type_true);
		}
	}
	
}
