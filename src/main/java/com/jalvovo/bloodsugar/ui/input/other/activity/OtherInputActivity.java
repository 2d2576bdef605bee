/*
 * Records a day's "other" health entry: body temperature with a clock time, constipation yes or
 * no, a menstrual period's start and end dates, and a free-text remark. On creation it submits two
 * background tasks. The UserProfile result decides whether the period section is shown, and the
 * other result is the entry already stored for today's date, which fills the form. Tapping save
 * validates the inputs and, when they pass, otherSubmit hands them to an OtherTask; the handler
 * receiving that result stops the animation, re-enables save and on success closes the screen. The
 * pickers write back through change callbacks into the labels and into sTime and eTime, which keep
 * the full yyyy-MM-dd values that the save checks and the submission use.
 */
package com.jalvovo.bloodsugar.ui.input.other.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.manager.TaskManager;
import com.jalvovo.bloodsugar.rpc.dto.OtherDto;
import com.jalvovo.bloodsugar.rpc.dto.UserProfile;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.input.other.asynctask.OtherTask;
import com.jalvovo.bloodsugar.ui.input.other.asynctask.SelOtherTask;
import com.jalvovo.bloodsugar.ui.input.other.popup.OtherMmPopup;
import com.jalvovo.bloodsugar.ui.input.other.popup.OtherYearMonthDayPopup;
import com.jalvovo.bloodsugar.ui.myinfo.asynctask.FindUserProfileTask;
import com.jalvovo.bloodsugar.ui.myinfo.popup.MyInfoBasePopup;
import com.jalvovo.bloodsugar.utils.StringUtils;
import com.jalvovo.bloodsugar.view.ContainsEmojiEditText;
import com.jalvovo.bloodsugar.view.dialog.Alert;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Serves as the click listener for every tappable view wired in init, with onClick dispatching by
 * view id.
 */
public class OtherInputActivity extends BaseActivity implements View.OnClickListener{

	private TextView tvRests;
	TextView other_type_text;
	private TextView startTime, endTime;
	private TextView other_tiwen_time;
	private Button btn_other_you, btn_other_wu;
	private LinearLayout otherZhouQiLayout;
	private ContainsEmojiEditText other_rank;
	private EditText othertemperature;
	private TextView othertemperatur_danwei;
	/**
	 * date and sex come from the loaded profile; time2 is the current year as four digits, set in
	 * init before the profile task is submitted so that handler2 can parse it.
	 */
	private String date,sex,time2;
	/**
	 * Receives the FindUserProfileTask result on the thread that created the activity. With what 1
	 * it shows the period section only when sex is "2" and the gap between the current year and
	 * the birth year (the first four characters of the birth date) is from 10 to 50 inclusive: a
	 * gap of 30 shows it, 51 hides it. An empty birth date leaves visibility unchanged. Any other
	 * what shows msg.obj as an alert.
	 */
	private Handler handler2 = new Handler(new Handler.Callback() {

		private UserProfile userProfile;
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 1) {
				if (msg.what == 1) {
					userProfile = (UserProfile) msg.obj;
					OtherInputActivity.this.date = userProfile.getBirthDate();
					OtherInputActivity.this.sex = userProfile.getSex();
					if(!"".equals(OtherInputActivity.this.date)){
						String string = OtherInputActivity.this.date.substring(0, 4);
						int barthYear = Integer.parseInt(string);
						int ToDayYear = Integer.parseInt(time2);
						if((ToDayYear-barthYear>=10)&&(ToDayYear-barthYear<=50)&&("2".equals(sex))){
							otherZhouQiLayout.setVisibility(View.VISIBLE);
						}else{
							otherZhouQiLayout.setVisibility(View.GONE);
						}
					}
				} else {
					Alert.show(OtherInputActivity.this, msg.obj.toString());
				}
			} else {
				Alert.show(OtherInputActivity.this, msg.obj.toString());
			}
			return false;
		}

	});
	/**
	 * Today's date as yyyy-MM-dd, set in init; it is both the date SelOtherTask queries by and the
	 * date part of the entry time sent on save.
	 */
	private String otherTiWenTime;
	/**
	 * Fills the form from the entry SelOtherTask returns for today. Each field is set only when
	 * its stored value is non-empty, so absent values keep the defaults from init.
	 */
	private Handler handler3 = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 1) {
				OtherDto otherDto = (OtherDto) msg.obj;
				if(!"".equals(otherDto.getEntryTime())&&!"null".equals(otherDto.getEntryTime())
						&&(otherDto.getEntryTime()!=null)){
					// For an entry time laid out as yyyy-MM-dd HH:mm, characters 11 to 15 are the
					// HH:mm part shown in the time row.
					other_tiwen_time.setText(otherDto.getEntryTime().substring(11, 16));
				}
				if(StringUtils.isNotEmpty(otherDto.getTemperature())){
					// Setting the edit text also fires its TextWatcher, which recolours the value
					// and the unit.
					othertemperature.setText(otherDto.getTemperature());
					other_type_text.setText(otherDto.getTemperature() + "\u00B0C");
				}
				if(StringUtils.isNotEmpty(otherDto.getRemark())){
					other_rank.setText(otherDto.getRemark());
				}
				if(StringUtils.isNotEmpty(otherDto.getConstipation())){
					// Only "1" selects constipation; any other non-empty value selects the no
					// button.
					if("1".equals(otherDto.getConstipation())){
						btn_other_you.setSelected(true);// 有便秘
						btn_other_wu.setSelected(false);// 无便秘
					}else {
						btn_other_wu.setSelected(true);// 无便秘
						btn_other_you.setSelected(false);// 有便秘
					}
				}
				if("".equals(otherDto.getMenstrutionStart())||"null".equals(otherDto.getMenstrutionStart())
						||(otherDto.getMenstrutionStart()==null)){
					//开始时间没有值
				}else{
					// Drops the year and a month's leading zero, so a yyyy-MM-dd value with month
					// 03 and day 05 shows as "3-05".
					if(otherDto.getMenstrutionStart().length()>=10){
						OtherInputActivity.this.startTime.setText(otherDto.getMenstrutionStart().substring(otherDto.getMenstrutionStart().charAt(5)=='0' ? 6 : 5, otherDto.getMenstrutionStart().length()));
					}
					// sTime keeps the full stored value even when it is too short to show, so the
					// save checks still count it as a start date.
					sTime = otherDto.getMenstrutionStart();
				}
				if("".equals(otherDto.getMenstrutionEnd())||"null".equals(otherDto.getMenstrutionEnd())
						||(otherDto.getMenstrutionEnd()==null)){
					//结束时间没有值
				}else{
					if(otherDto.getMenstrutionEnd().length()>=10){
						OtherInputActivity.this.endTime.setText(otherDto.getMenstrutionEnd().substring(otherDto.getMenstrutionEnd().charAt(5)=='0' ? 6 : 5, otherDto.getMenstrutionEnd().length()));
					}
					// eTime likewise keeps the full stored end date whatever its length.
					eTime = otherDto.getMenstrutionEnd();
				}
			} else {
				Alert.show(OtherInputActivity.this, msg.obj.toString());
			}
			return false;
		}

	});
	/**
	 * Receives the OtherTask result. It stops the animation started in otherSubmit and re-enables
	 * save before anything else, so a failed submission leaves the form usable. On success it
	 * first broadcasts the main_input action if the screen was opened with main_input 1, then
	 * confirms and finishes.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			stopAnimation();
			tvRests.setEnabled(true);
			if (msg.what == 1) {
				if (msg.what == 1) {
					if(mainInput == 1){
						Intent intent=new Intent();
						intent.setAction("main_input");
						OtherInputActivity.this.sendBroadcast(intent);
					}
					Alert.show(OtherInputActivity.this, "其它录入成功");
					finish();
				} else {
					Alert.show(OtherInputActivity.this, msg.obj.toString());
				}
			} else {
				Alert.show(OtherInputActivity.this, msg.obj.toString());
			}
			return false;
		}

	});
	/**
	 * Constipation flag sent on save: "1" for yes, "0" for no. It starts at "0" to match the no
	 * button that init selects.
	 */
	private String bianMiType = "0";
	/**
	 * Full yyyy-MM-dd period start and end dates from the picker or the loaded entry; null until
	 * one is set. Save requires both dates or neither.
	 */
	private String sTime;
	private String eTime;
	/**
	 * The main_input intent extra, 0 when absent; only 1 makes a successful save send the
	 * main_input broadcast.
	 */
	int mainInput;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.other_layout);
		mainInput = getIntent().getIntExtra("main_input", 0);
		init();
	}

	private void init() {
		findViewById(R.id.btnBack).setOnClickListener(OtherInputActivity.this);
		TextView titleback_text=(TextView)findViewById(R.id.titleback_text);
		titleback_text.setTextColor(Color.parseColor("#bb81da"));
		tvRests = (TextView) findViewById(R.id.tvRests);
		tvRests.setVisibility(View.VISIBLE);
		tvRests.setText("保存");
		tvRests.setOnClickListener(OtherInputActivity.this);
		tvRests.setTextColor(Color.parseColor("#bb81da"));
		ImageView titleback_img=(ImageView)findViewById(R.id.titleback_img);
		titleback_img.setImageResource(R.drawable.other_back);
       TextView mTitle= (TextView) findViewById(R.id.mTitle);
       mTitle.setText("记录其他");
		
		// One timestamp feeds both formats, so today's date and the current year always agree.
		long total=System.currentTimeMillis();
		SimpleDateFormat format3 = new SimpleDateFormat("yyyy-MM-dd");  
		
		otherTiWenTime = format3.format(total);
		SimpleDateFormat format2 = new SimpleDateFormat("yyyy");  
		 time2 = format2.format(total);
		 findViewById(R.id.other_time_relative).setOnClickListener(OtherInputActivity.this);
		 other_tiwen_time = (TextView) findViewById(R.id.other_tiwen_time);//监测时间
		 findViewById(R.id.other_start_layout).setOnClickListener(OtherInputActivity.this);
		 findViewById(R.id.other_end_layout).setOnClickListener(OtherInputActivity.this);
		 startTime = (TextView) findViewById(R.id.startTime);//开始时间
		 endTime = (TextView) findViewById(R.id.endTime);//结束时间
		 
		 btn_other_you = (Button) findViewById(R.id.btn_other_you);//有便秘
		 btn_other_you.setOnClickListener(OtherInputActivity.this);
		 btn_other_wu = (Button) findViewById(R.id.btn_other_wu);//无便秘
		 btn_other_wu.setOnClickListener(OtherInputActivity.this);
		 // Matches the initial bianMiType of "0".
		 btn_other_wu.setSelected(true);// 无便秘
		 other_rank = (ContainsEmojiEditText) findViewById(R.id.other_rank);//其他备注
		 other_type_text = (TextView)  findViewById(R.id.other_type_text);//体温度数
		 otherZhouQiLayout= (LinearLayout) findViewById(R.id.otherZhouQiLayout); //其他周期
		 othertemperature= (EditText) findViewById(R.id.othertemperature); //其他
		 othertemperatur_danwei= (TextView) findViewById(R.id.othertemperatur_danwei); //单位
		 // Keeps the temperature text to a plain decimal with at most one fractional digit and
		 // colours it by range. Each setText here re-enters this watcher with the corrected text,
		 // so the colour and summary come from that nested call.
		 othertemperature.addTextChangedListener(new TextWatcher() {
	            @Override
	            public void onTextChanged(CharSequence s, int start, int before, int count) {
	            	if(s.toString().contains(".")) {
	                    // Truncates past one decimal: for "36.55" the dot is at index 2, 5-1-2 is
	                    // 2, so the text becomes "36.5".
	                    if(s.length()-1-s.toString().indexOf(".")>1) {
	                    	s = s.toString().subSequence(0,s.toString().indexOf(".")+2);
	                    	othertemperature.setText(s);
	                    	othertemperature.setSelection(s.length());
	                    }
	                }
	            	// A lone dot becomes "0." with the cursor placed after the dot.
	            	if(s.toString().trim().substring(0).equals(".")){
	                    s = "0"+s;
	                    othertemperature.setText(s);
	                    othertemperature.setSelection(2);
	                }

	                // A leading zero followed by a digit is cut back to "0", so "05" becomes "0"
	                // while "0.5" passes.
	                if(s.toString().startsWith("0")&&s.toString().trim().length()>1
	                		&&!s.toString().substring(1, 2).equals(".")){
	                    	othertemperature.setText(s.subSequence(0, 1));
	                    	othertemperature.setSelection(1);
	                }else{
	                	String temperaText = othertemperature.getText().toString();
	        			if (temperaText.length() > 0) {
	        				double tempera = Double.parseDouble(temperaText);
	        				// Above 36.10 up to 37.20 is green, above 37.20 red, 36.10 or below
	        				// blue: 36.5 shows green, 37.5 red, 35.8 blue.
	        				if (tempera > 36.10&&tempera<=37.20) {
	        					othertemperature.setTextColor(Color.parseColor("#449800"));
	        					othertemperatur_danwei.setTextColor(Color.parseColor("#449800"));
	        				} else if (tempera>37.20) {
	        					othertemperature.setTextColor(Color.parseColor("#D71414"));
	        					othertemperatur_danwei.setTextColor(Color.parseColor("#D71414"));
	        				} else if (tempera<=36.10) {
	        					othertemperature.setTextColor(Color.parseColor("#5AA8F1"));
	        					othertemperatur_danwei.setTextColor(Color.parseColor("#5AA8F1"));
	        				} else {
	        					othertemperatur_danwei.setTextColor(Color.parseColor("#8B8F93"));
	        				}
	        				other_type_text.setText(temperaText+"\u00B0C");
	        			}else {
		 				// An empty field clears the summary and returns the unit to grey.
		 				other_type_text.setText("");
		 				othertemperatur_danwei.setTextColor(Color.parseColor("#8B8F93"));
		 			}
	                }
	            }

	            @Override
	            public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}

	            @Override
	            public void afterTextChanged(Editable s) {
	            }
	        });
		 
		 findViewById(R.id.other_layout).setOnClickListener(OtherInputActivity.this);
	        /**
	    	 * 获取是否是生理期
	    	 */
			GuiceContainer.get(TaskManager.class).submit(new FindUserProfileTask(handler2));
	        /**
			 * 根据时间查询其他信息
			 */
			GuiceContainer.get(TaskManager.class).submit(new SelOtherTask(handler3),
					GuiceContainer.get(Configure.class).getUserId(),otherTiWenTime);
	}

	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.tvRests:
			// Save is disabled at once to stop repeat taps. Every rejection below re-enables it;
			// after a submission, handler does.
			tvRests.setEnabled(false);
			String otherImpressTime = other_tiwen_time.getText().toString();
			String temperature = othertemperature.getText().toString();
			// Save proceeds when a temperature with its time, a constipation choice, or both
			// period dates are present.
			if((StringUtils.isNotEmpty(temperature)&&(StringUtils.isNotEmpty(other_tiwen_time.getText().toString())))
					||StringUtils.isNotEmpty(bianMiType)||(StringUtils.isNotEmpty(sTime)&&(StringUtils.isNotEmpty(eTime)))){
				//查询时间是否大于开始时间
				//　开始时间和结束时间都不为空
				if(StringUtils.isNotEmpty(sTime)&&StringUtils.isNotEmpty(eTime)){
					//都不为空
					 String[] split = sTime.split("-");
					 String[] eplit = eTime.split("-");
					 
					 //开始时间 
					 Calendar c1 = Calendar.getInstance();
					 Calendar c2 = Calendar.getInstance();
					// Calendar months are zero-based, hence the minus one. Both calendars keep the
					// current clock time, so their difference divides into whole days.
					c1.set(Integer.parseInt(split[0]), Integer.parseInt(split[1]) - 1, Integer.parseInt(split[2]));
					c2.set(Integer.parseInt(eplit[0]), Integer.parseInt(eplit[1]) - 1, Integer.parseInt(eplit[2]));
					 //开始时间
					 long TimeStart = c1.getTimeInMillis();
						//结束时间 
					 long TimeEnd = c2.getTimeInMillis();
					 // a is the period length in days. A start on the 1st and an end on the 31st
					 // of one month give 30 and pass; a day later gives 31 and is rejected. An end
					 // before the start gives a negative value.
					 long a = (TimeEnd-TimeStart)/(24*60*60*1000);
					 if (a < 0) {
					    	Alert.show(OtherInputActivity.this, "开始时间需小于结束时间，请重新填写！");
							tvRests.setEnabled(true);
					    } else if (a > 30) {
					    	Alert.show(OtherInputActivity.this, "请重新选择经期开始时间或结束时间！");
							tvRests.setEnabled(true);
					    } else {
					    	// With a clock time chosen, a temperature from 27 to 43 inclusive is
					    	// required. Without one, the entry goes with empty temperature and
					    	// time, so a temperature typed without a time is not sent.
					    	if(StringUtils.isNotEmpty(otherImpressTime)){
								if(StringUtils.isNotEmpty(temperature)){
									double tempera = Double.parseDouble(temperature);
									if(tempera>=27&&tempera<=43){
										// tempera+"" renders the parsed double, so "37" is sent as
										// "37.0". The date goes in second and the clock time
										// third, the reverse of the parameter names.
										otherSubmit(tempera+"", otherTiWenTime, otherImpressTime);
									}else{
										Alert.show(OtherInputActivity.this, "体温录入范围27-43℃，请重新填写或及时就医！");
										tvRests.setEnabled(true);
									}
								}else{
									Alert.show(OtherInputActivity.this, "体温录入范围27-43℃，请重新填写或及时就医！");
									tvRests.setEnabled(true);
								}
					    	}else{
					    		otherSubmit("", "", "");
					    	}
					    }
				}else{
					// Exactly one period date set blocks the save.
					if(StringUtils.isNotEmpty(sTime)||StringUtils.isNotEmpty(eTime)){
						Alert.show(OtherInputActivity.this, "请选择完整的生理期时间");
						tvRests.setEnabled(true);
					}else{
						// Without period dates, a temperature needs its time and a time needs a
						// temperature in range; an empty temperature gets the range message.
						if(StringUtils.isNotEmpty(otherImpressTime)||StringUtils.isNotEmpty(temperature)){
							//填写了监测时间或体温
							if(!StringUtils.isNotEmpty(otherImpressTime)){
								Alert.show(OtherInputActivity.this, "请录入体温监测时间！");
								tvRests.setEnabled(true);
							}else if(StringUtils.isNotEmpty(temperature)){
								double tempera = Double.parseDouble(temperature);
								if(tempera>=27&&tempera<=43){
									otherSubmit(tempera+"", otherTiWenTime, otherImpressTime);
								}else{
									Alert.show(OtherInputActivity.this, "体温录入范围27-43℃，请重新填写或及时就医！");
									tvRests.setEnabled(true);
								}
							}else{
								Alert.show(OtherInputActivity.this, "体温录入范围27-43℃，请重新填写或及时就医！");
								tvRests.setEnabled(true);
							}
						}else if(StringUtils.isNotEmpty(bianMiType)){
							//便秘不为空的情况下提交
							if(StringUtils.isNotEmpty(otherImpressTime)){
								otherSubmit(temperature, otherTiWenTime, otherImpressTime);
							}else{
								otherSubmit("", "", "");  
								}
						}else{
							double tempera = 0;
							String[] split = sTime.split("-");
							 String[] eplit = eTime.split("-");
							 //开始时间 
							 Calendar c1 = Calendar.getInstance();
							 Calendar c2 = Calendar.getInstance();
							c1.set(Integer.parseInt(split[0]), Integer.parseInt(split[1]) - 1, Integer.parseInt(split[2]));
							c2.set(Integer.parseInt(eplit[0]), Integer.parseInt(eplit[1]) - 1, Integer.parseInt(eplit[2]));
							 //开始时间
							long TimeStart = c1.getTimeInMillis();
							 //结束时间 
							 long TimeEnd = c2.getTimeInMillis();
							 if (StringUtils.isNotEmpty(temperature)) {
								 tempera = Double.parseDouble(temperature);
							 }
							 long a= (TimeEnd-TimeStart)/(24*60*60*1000);
							if(a<0){
								Alert.show(OtherInputActivity.this, "开始时间需小于结束时间，请重新填写！");
								tvRests.setEnabled(true);
							}else if(a>30){
								Alert.show(OtherInputActivity.this, "请重新选择经期开始时间或结束时间！");
								tvRests.setEnabled(true);
							}else{
								if(tempera>=27&&tempera<=43){
									otherSubmit(tempera+"", otherTiWenTime, otherImpressTime);
								}else{
									Alert.show(OtherInputActivity.this, "体温录入范围27-43℃，请重新填写或即使就医！");
									tvRests.setEnabled(true);
								}
							}
							 
						}
					}
				}
				
				
			}
			
			break;
		case R.id.other_layout:
			hideInput();
			break;
		case R.id.other_time_relative:
			// 监测时间
			hideInput();
			// Clock-time picker; its value goes straight into the time row, which save reads as
			// the measurement time.
			OtherMmPopup mm2 = new OtherMmPopup(OtherInputActivity.this,
					new MyInfoBasePopup.Change() {
						@Override
						public void change(int flag, String obj, int arg1) {
							other_tiwen_time.setText(obj);
						}
					});
			mm2.show(findViewById(R.id.other_linear));
			break;
		case R.id.btn_other_you:// 有便秘
			bianMiType = "";
			bianMiType = "1";
			btn_other_you.setSelected(true);
			btn_other_wu.setSelected(false);
			break;
		case R.id.btn_other_wu:// 无便秘
			bianMiType = "";
			bianMiType = "0";
			btn_other_wu.setSelected(true);
			btn_other_you.setSelected(false);
			break;
		case R.id.other_start_layout:
			hideInput();
			OtherYearMonthDayPopup mm = new OtherYearMonthDayPopup(OtherInputActivity.this,
					new MyInfoBasePopup.Change() {
						@Override
						public void change(int flag, String obj, int arg1) {
							// sTime takes the picker value whole; only the label drops the year.
							// Month characters 5 and 6 decide the cut: month 03 day 05 shows
							// "3-05", month 11 day 02 shows "11-02".
							sTime = obj;
							int string = Integer.parseInt(obj.substring(5, 7));
							//月份小于10时不显示月份的前导0
							if(string<10){
								if(obj.length()>=10){
									startTime.setText(obj.substring(6, obj.length()));
								}
							}else{
								startTime.setText(obj.substring(5, obj.length()));
							}
								
						}
					});
			// Reopens the picker at the stored start date, or passes null when none is set.
			if(StringUtils.isNotEmpty(sTime)){
				mm.show(findViewById(R.id.other_linear),sTime);
			}else{
				mm.show(findViewById(R.id.other_linear),null);
			}
			break;
		case R.id.other_end_layout:
			hideInput();
			OtherYearMonthDayPopup mm1 = new OtherYearMonthDayPopup(OtherInputActivity.this,
					new MyInfoBasePopup.Change() {
						@Override
						public void change(int flag, String obj, int arg1) {
							// Same as the start picker, but writing eTime and the end label.
							eTime = obj;
							int string = Integer.parseInt(obj.substring(5, 7));
							//月份小于10时不显示月份的前导0
							if(string<10){
								if(obj.length()>=10){
									endTime.setText(obj.substring(6, obj.length()));
								}
							}else{
								endTime.setText(obj.substring(5, obj.length()));
							}
						}
					});
			if(StringUtils.isNotEmpty(eTime)){
				mm1.show(findViewById(R.id.other_linear),eTime);
			}else{
				mm1.show(findViewById(R.id.other_linear),null);
			}
			break;
		}
	}


	/**
	 * Starts the animation and submits an OtherTask whose result goes to handler. Callers pass the
	 * date as the second argument and the clock time as the third. With a clock time, the entry
	 * time is sent as the date, a space and the time; otherwise it is empty. The constipation
	 * flag, sTime and eTime as they stand, and the remark text go along in both cases.
	 */
	private void otherSubmit(String temperature,
			String otherImpressTime, String otherTiWenTime) {
		initAnimation();
		if(StringUtils.isNotEmpty(otherTiWenTime)){
			GuiceContainer.get(TaskManager.class).submit(new OtherTask(handler), GuiceContainer.get(Configure.class).getUserId(), 
					"" + temperature, otherImpressTime + " " + otherTiWenTime,
					"1", ""+bianMiType,sTime,eTime,other_rank.getText().toString());
		}else{//其他体温时间还没选择
			GuiceContainer.get(TaskManager.class).submit(new OtherTask(handler), GuiceContainer.get(Configure.class).getUserId(), 
					"" + temperature,"",
					"1", ""+bianMiType,sTime,eTime,other_rank.getText().toString());
		}
	}

}
