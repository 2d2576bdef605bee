/*
 * Form for entering one HbA1c reading with its time and a remark, then saving it. On create it
 * requests the normal range through AlbumenScopeTask, whose reply fills hba1cHight and hba1cLow. A
 * text watcher trims the input to one decimal, colours it against that range and stores the
 * estimated average glucose in alAvg. The save button validates the value, builds an AlbumenDto
 * from the field, alAvg, albuTime and the remark, and submits AlbumenSaveTask; the reply handler
 * closes the screen on success.
 */
package com.jalvovo.bloodsugar.ui.input.albumen.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.TaskManager;
import com.jalvovo.bloodsugar.rpc.dto.AlbumenDto;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.input.albumen.asynctask.AlbumenSaveTask;
import com.jalvovo.bloodsugar.ui.input.albumen.asynctask.AlbumenScopeTask;
import com.jalvovo.bloodsugar.ui.myinfo.popup.MonthDayMmPopup;
import com.jalvovo.bloodsugar.ui.myinfo.popup.MyInfoBasePopup;
import com.jalvovo.bloodsugar.utils.AbDateUtil;
import com.jalvovo.bloodsugar.utils.StringUtils;
import com.jalvovo.bloodsugar.view.ContainsEmojiEditText;
import com.jalvovo.bloodsugar.view.dialog.Alert;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

public class AlbumenInputActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView albumendw, tvRests;
	private EditText  albumenText;
	private ContainsEmojiEditText albumen_rank;
	private TextView albumen_avgsuger;
	/**
	 * The entry time sent with the record defaults to the moment init runs, in yyyy-MM-dd HH:mm
	 * form, and is replaced by whatever string the time popup returns.
	 */
	private String albuTime = "";
	private TextView albmentTime;
	/**
	 * Both stay 0.0 until the scope reply arrives, so until then any positive entry takes the
	 * above-range colour.
	 */
	private double hba1cHight;
	private double hba1cLow;
	private double alAvg;
	/**
	 * Holds 1 when the screen was opened with the main_input extra set to 1, which makes a
	 * successful save send the main_input broadcast.
	 */
	int mainInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.albumen_layout);
		mainInput = getIntent().getIntExtra("main_input", 0);
		getAlbumenIdel();
		init();
	}
	/**
	 * Each bound is parsed only when it is non-empty, so a missing bound keeps its previous value.
	 */
	private Handler handler2 = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 1) {
				AlbumenDto dto = (AlbumenDto) msg.obj;
				String hba1cHight = dto.getHba1cHight();
				String hba1cLow = dto.getHba1cLow();
				if (StringUtils.isNotEmpty(hba1cHight)) {
					AlbumenInputActivity.this.hba1cHight = Double.parseDouble(hba1cHight);
				}
				if (StringUtils.isNotEmpty(hba1cLow)) {
					AlbumenInputActivity.this.hba1cLow = Double.parseDouble(hba1cLow);
				}
			} else {
				Toast.makeText(AlbumenInputActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
			}
			return false;
		}
	});
	private void getAlbumenIdel() {
		GuiceContainer.get(TaskManager.class).submit(new AlbumenScopeTask(handler2));
	}
	private void init() {
		findViewById(R.id.btnBack).setOnClickListener(this);
		((TextView) findViewById(R.id.mTitle)).setText("记录糖化血红蛋白");

		TextView titleback_text = (TextView) findViewById(R.id.titleback_text);
		titleback_text.setTextColor(Color.parseColor("#f45b5b"));
		tvRests = (TextView) findViewById(R.id.tvRests);
		tvRests.setVisibility(View.VISIBLE);
		tvRests.setText("保存");
		tvRests.setOnClickListener(this);
		tvRests.setTextColor(Color.parseColor("#f45b5b"));

		ImageView titleback_img = (ImageView) findViewById(R.id.titleback_img);
		titleback_img.setImageResource(R.drawable.albumen_back);

		albmentTime = (TextView) findViewById(R.id.albmentTime);
		albumen_rank = (ContainsEmojiEditText) findViewById(R.id.albumen_rank);
		albumendw = (TextView) findViewById(R.id.albumendw);
		// One timestamp feeds both the stored entry time and the label, which shows only hours and
		// minutes after the word for today.
		long time = System.currentTimeMillis();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		albuTime = format.format(time);
		SimpleDateFormat format2 = new SimpleDateFormat("HH:mm");
		String time2 = format2.format(time);
		albmentTime.setText("今天 " + time2);

		albumenText = (EditText) findViewById(R.id.albumenText);
		albumen_avgsuger = (TextView) findViewById(R.id.albumen_avgsuger);
		// 时间
		findViewById(R.id.albumen_relative1).setOnClickListener(this);

		// 校验：保留小数点后一位
		albumenText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// albumentText is read once, before any setText below changes the field, so the
				// colour branches act on the text as it stood when this call began.
				String albumentText = albumenText.getText()
						.toString();
				if(s.toString().contains(".")){
					// More than one digit after the point is cut to one, so 6.57 becomes 6.5;
					// setText re-enters this watcher with the shorter text, and that call does the
					// colouring, so this one returns.
					if(s.length()-1-s.toString().indexOf(".") > 1){
						s = s.toString().subSequence(0, s.toString().indexOf(".")+2);
						albumenText.setText(s);
						albumenText.setSelection(s.length());
						return; // 重新进入的回调已按截短后的值着色、换算
					}
				}
				// 只输入小数点时前面补0
				if(s.toString().trim().substring(0).equals(".")){
					s = "0" + s;
					albumenText.setText(s);
					albumenText.setSelection(2);
				}

				// A leading zero not followed by a point is cut back to just 0, so 05 becomes 0.
				if (s.toString().startsWith("0")
						&& s.toString().trim().length() > 1
						&& !s.toString().substring(1, 2).equals(".")) {
					albumenText.setText(s.subSequence(0, 1));
					albumenText.setSelection(1);
				}else{
					if(albumentText.indexOf(".") != 0){
						if (!"".equals(albumentText)) {
							DecimalFormat df = new DecimalFormat("##.#");
							double albumen = Double.parseDouble(albumentText);
							// Values above the high bound get red, values below the low bound get
							// the second colour, and values in between, the bounds included, get
							// the third.
							if (albumen > hba1cHight){
								albumenText.setTextColor(Color.parseColor("#d71314"));
								albumendw.setTextColor(Color.parseColor("#d71314"));

							}else if (albumen < hba1cLow) {
								albumenText.setTextColor(Color.parseColor("#2befc9"));
								albumendw.setTextColor(Color.parseColor("#2befc9"));
							}else{
								albumenText.setTextColor(Color.parseColor("#5eb914"));
								albumendw.setTextColor(Color.parseColor("#5eb914"));
							}
							if (albumentText.indexOf(".") != 0) {
								// The estimated average glucose is 1.59 × HbA1c − 2.59, rounded to
								// one decimal: 7.0 gives 11.13 − 2.59 = 8.54, shown as 8.5 and
								// kept in alAvg for saving.
								String format = df.format(1.59*albumen-2.59);
								alAvg = Double.parseDouble(format);
								// 设置字体
								Typeface typeface = Typeface.createFromAsset(getAssets(),
										"CONTEXT ULTRA CONDENSED SSI ULTRA CONDENSED_0.TTF");
								albumen_avgsuger.setTypeface(typeface);
								albumen_avgsuger.setText(alAvg + "");
							}
						}else{
							albumendw.setTextColor(Color.parseColor("#1e1e1e"));
							albumen_avgsuger.setText("");
						}
					}else{
						albumendw.setTextColor(Color.parseColor("#1e1e1e"));
						albumen_avgsuger.setText("");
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
	}


	/**
	 * The save reply always re-enables the button and stops the animation. On success it may
	 * broadcast, then toasts, sets result 20 and closes; on failure it toasts the reply text and
	 * leaves the form open.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			tvRests.setEnabled(true);
			stopAnimation();
			if (msg.what == 1) {
				if (mainInput == 1) {
					Intent intent = new Intent();
					intent.setAction("main_input");
					sendBroadcast(intent);
				}
				Toast.makeText(AlbumenInputActivity.this, "录入成功", Toast.LENGTH_SHORT)
						.show();
				setResult(20);
				finish();
			} else {
				Toast.makeText(AlbumenInputActivity.this, msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
			}
			return false;
		}
	});

	private void onLoadMonthData(AlbumenDto dto) {
		initAnimation();
		GuiceContainer.get(TaskManager.class).submit(
				new AlbumenSaveTask(handler), dto);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.btnBack:
				finish();
				break;
			case R.id.tvRests:
				// The button is disabled before validation so repeated taps cannot submit twice;
				// each rejection below and the save reply enable it again.
				tvRests.setEnabled(false);
				String albumentText = albumenText.getText()
						.toString();
				if (StringUtils.isNotEmpty(albumentText)) {
					double albumenText = Double.parseDouble(albumentText);
					// The accepted range is 3 to 15 inclusive, so 3.0 and 15.0 pass and 2.9 is
					// rejected.
					if (albumenText >= 3 && albumenText <= 15) {
						AlbumenDto dto = new AlbumenDto();
						// bsAvg takes the last average the watcher computed rather than one
						// recomputed from this value.
						dto.setBsAvg(alAvg + "");
						dto.setHba1cValue(albumenText + "");
						dto.setEntryTime(albuTime);
						dto.setRemark(albumen_rank.getText().toString());
						onLoadMonthData(dto);
					} else {
						Alert.show(AlbumenInputActivity.this, "HbA1c录入范围为3.0-15.0%，请重新填写！");
						tvRests.setEnabled(true);
					}

				} else {
					Alert.show(AlbumenInputActivity.this, "请录入糖化血红蛋白值");
					tvRests.setEnabled(true);
				}
				break;
			case R.id.albumen_relative1:
				// 时间
				MonthDayMmPopup mm = new MonthDayMmPopup(
						AlbumenInputActivity.this,
						new MyInfoBasePopup.Change() {

							@Override
							public void change(int flag, String obj, int arg1) {
								// The popup's string replaces albuTime unchanged, while the label
								// shows it reformatted through formatDateStr2Desc1 with MM-dd.
								albuTime = obj;
								albmentTime.setText("");
								albmentTime.setText(AbDateUtil
										.formatDateStr2Desc1(obj, "MM-dd"));
							}
						});
				mm.setFlagCheck(true);
				mm.show(findViewById(R.id.albumen_relative1));

				break;
		}
	}

}
