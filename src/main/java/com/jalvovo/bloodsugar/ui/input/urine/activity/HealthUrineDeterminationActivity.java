/*
 * Collects a urine-test form for the configured main user and submits it for analysis, either as a
 * plain request or as one for a doctor. onCreate builds the static label arrays, then initView
 * fills a UrineAlysis from the stored profile and the launching intent's extras and wires up the
 * controls. The radio groups and the three popup fields write their choices into that same
 * analysis object. btnSub and btnDoc validate the form and hand the object to TaskManager with
 * different tasks. Both tasks report back to addAnalysisHandler, which stops the progress
 * animation and reacts to the result code.
 */
package com.jalvovo.bloodsugar.ui.input.urine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.manager.TaskManager;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.input.pressuer.popup.ShowErrorPoup;
import com.jalvovo.bloodsugar.ui.input.urine.asynctask.HealthUrineAddAnalysisForDocTask;
import com.jalvovo.bloodsugar.ui.input.urine.asynctask.HealthUrineAddAnalysisTask;
import com.jalvovo.bloodsugar.ui.input.urine.dto.UrineAlysis;
import com.jalvovo.bloodsugar.ui.input.urine.popup.UrineColorPopup;
import com.jalvovo.bloodsugar.ui.input.urine.popup.UrineLyPopup;
import com.jalvovo.bloodsugar.ui.input.urine.popup.UrinePopup;
import com.jalvovo.bloodsugar.ui.myinfo.popup.MyInfoBasePopup;
import com.jalvovo.bloodsugar.view.asyncimage.AsyncAvatarView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class HealthUrineDeterminationActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener, View.OnClickListener {

	private TextView mTitle;
	private AsyncAvatarView sugarHead;
	private TextView userDataText;
	private TextView userDataText2;
	private RadioGroup radioGroup1;
	private RadioGroup radioGroup2;
	private RadioGroup radioGroup3;
	private RelativeLayout base;
	private TextView csText;
	private TextView colorText;
	private TextView lyText;
	/**
	 * Text of the checked button in radioGroup1, 2 and 3; each stays null until its group is
	 * answered, and submission refuses to proceed while any of them is null or empty.
	 */
	private String string;
	private String string2;
	private String string3;
	private TextView showText;
	private TextView lyLab;
	/**
	 * Read from the "recoredTime" extra; the intent must carry it, or the toString call throws.
	 */
	private String recoredTime;
	/**
	 * Rebuilt from resources on every onCreate; the source popup callback indexes lys1 and lys2 to
	 * turn the chosen pair of indexes into text.
	 */
	public static String[] css;
	public static String[] colors;
	public static String[] lys1;
	public static String[] lys2;
	/**
	 * The single request object the whole screen fills in; both submit paths send this same
	 * instance.
	 */
	private UrineAlysis analysis = new UrineAlysis();
	private ShowErrorPoup pop;
	/**
	 * Indexed by the 1-based diabetes type from the profile minus one, so type 3 shows
	 * my_info_tlblx_3.
	 */
	private int[] sugarTypes = new int[] {
			R.string.my_info_tlblx_1, R.string.my_info_tlblx_2,
			R.string.my_info_tlblx_3, R.string.my_info_tlblx_4,
			R.string.my_info_tlblx_5, };
	/**
	 * Indexed by each 1-based other-disease code minus one; code 20 maps to the last entry.
	 */
	private int[] qtjbs = new int[] {
			R.string.my_info_qtjb_1, R.string.my_info_qtjb_2,
			R.string.my_info_qtjb_3, R.string.my_info_qtjb_4,
			R.string.my_info_qtjb_5, R.string.my_info_qtjb_6,
			R.string.my_info_qtjb_7, R.string.my_info_qtjb_8,
			R.string.my_info_qtjb_9, R.string.my_info_qtjb_10,
			R.string.my_info_qtjb_11, R.string.my_info_qtjb_12,
			R.string.my_info_qtjb_13, R.string.my_info_qtjb_14,
			R.string.my_info_qtjb_15, R.string.my_info_qtjb_16,
			R.string.my_info_qtjb_17, R.string.my_info_qtjb_18,
			R.string.my_info_qtjb_19,
			R.string.my_info_qtjb_20, };
	/**
	 * Indexed by the profile's 1-based sex code minus one: "1" gives man, "2" gives woman.
	 */
	private int[] sexs = new int[] { R.string.my_info_man,
			R.string.my_info_woman };
	/**
	 * 1 means a single urine record. Any other value means a date range, but only the value 2 lets
	 * submission skip the source check.
	 */
	private int inputType = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.health_urine_determination_activity);
		recoredTime = getIntent().getSerializableExtra("recoredTime")
				.toString();

		// Only the first and last count labels get a "<" or ">" prefix, so they read as bounds
		// around the middle value.
		css = new String[] { "<" + getString(R.string.urine_analysis_cs_1),
				getString(R.string.urine_analysis_cs_2),
				">" + getString(R.string.urine_analysis_cs_3) };

		colors = new String[] { getString(R.string.urine_analysis_color_1),
				getString(R.string.urine_analysis_color_2),
				getString(R.string.urine_analysis_color_3),
				getString(R.string.urine_analysis_color_4),
				getString(R.string.urine_analysis_color_5),
				getString(R.string.urine_analysis_color_6),
				getString(R.string.urine_analysis_color_7),
				getString(R.string.urine_analysis_color_8),
				getString(R.string.urine_analysis_color_9),
				getString(R.string.urine_analysis_color_10), };

		lys1 = new String[] { getString(R.string.urine_analysis_ly_1_1),
				getString(R.string.urine_analysis_ly_1_2),
				getString(R.string.urine_analysis_ly_1_3) };
		lys2 = new String[] { getString(R.string.urine_analysis_ly_2_1),
				getString(R.string.urine_analysis_ly_2_2),
				getString(R.string.urine_analysis_ly_2_3) };
		initView();

	}

	private void initView() {

		mTitle = (TextView) findViewById(R.id.mTitle);
		mTitle.setText(R.string.urine_determination_user_data_title);
		// 返回
		findViewById(R.id.btnBack).setOnClickListener(mBackOnClickListener);
		sugarHead = (AsyncAvatarView) findViewById(R.id.sugarHead);
		userDataText2 = (TextView) findViewById(R.id.userDataText2);
		userDataText = (TextView) findViewById(R.id.userDataText);
		// Profile fields used below by position: 0 name, 1 sex code, 2 birth date as yyyy-MM-dd, 3
		// diabetes type, 4 confirmed date, 5 comma-separated disease codes, 6 avatar URL.
		String[] mainUser = GuiceContainer.get(Configure.class).getMainUser();
		// 获取到出生日期，转换成当前年龄
		String date = mainUser[2];
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date newDate1 = new Date();
		int ages = 0;
		try {
			Date newDate2 = formatter.parse(date);
			long d1 = newDate1.getTime();
			long d2 = newDate2.getTime();
			// Counts whole calendar years since the birth date, one less while this year's
			// birthday is still ahead. If the date fails to parse, the age stays 0.
			int t = (int) ((d1 - d2) / 24L / 60L / 60L / 1000L) + 1;
			Log.e("Stting", t / 365 + "");
			Calendar now = Calendar.getInstance();
			Calendar birth = Calendar.getInstance();
			birth.setTime(newDate2);
			ages = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
			if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
					|| (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
					&& now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
				ages--;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// Codes 3 and 1 are 1-based and are not range-checked; a value outside the arrays' size
		// throws when it is used as an index.
		int stp = Integer.parseInt(mainUser[3]); // 糖尿病类型
		int sexi = Integer.parseInt(mainUser[1]) - 1; // 性别
		String[] spts = mainUser[5].split(","); // 其他疾病

		analysis.setName(mainUser[0]);
		analysis.setSex(getString(sexs[sexi]));
		analysis.setAge(ages);
		// Stored 0-based as text, so profile type 3 is sent as "2" while the display below uses
		// sugarTypes[2].
		analysis.setDiabetesType("" + (stp - 1));
		analysis.setConfirmedDate(mainUser[4]);

		String userText = getString(R.string.urine_user_name) + mainUser[0]
				+ "\n" + getString(R.string.urine_user_sex)
				+ getString(sexs[sexi]) + "\n"
				+ getString(R.string.urine_user_age) + ages;

		String detailText = getString(R.string.urine_suger_type)
				+ getString(sugarTypes[stp - 1]) + "\n"
				+ getString(R.string.urine_determination_date) + mainUser[4]
				+ "\n" + getString(R.string.urine_determination_qit_lab);

		analysis.setOtherDisease("");
		// Splitting an empty string still yields one empty element, so the equals check is what
		// sends an empty list to the else branch. For example, "2,5" appends qtjbs[1] and
		// qtjbs[4], each followed by two spaces, to both the display text and otherDisease.
		if (spts.length > 0 && !"".equals(mainUser[5])) {
			for (String str : spts) {
				if (str != null && !"".equals(str)) {
					int qi = Integer.parseInt(str);
					detailText += getString(qtjbs[qi - 1]) + "  ";
					analysis.setOtherDisease(analysis.getOtherDisease() + getString(qtjbs[qi - 1]) + "  ");
				}
			}
		} else {
			// Only the display text gets the literal 无; otherDisease keeps the empty string set
			// above.
			detailText += "无" + "  ";
		}
		sugarHead.setImageHttpURL(mainUser[6]);

		analysis.setStatus(1);
		// Status and app auth id are fixed values for every request from this screen.
		analysis.setAppAuthId(Integer.parseInt("100000"));
		
		userDataText.setText(userText);
		userDataText2.setText(detailText);

		radioGroup1 = (RadioGroup) findViewById(R.id.radioGroup1);
		radioGroup1.setOnCheckedChangeListener(this);
		radioGroup2 = (RadioGroup) findViewById(R.id.radioGroup2);
		radioGroup2.setOnCheckedChangeListener(this);
		radioGroup3 = (RadioGroup) findViewById(R.id.radioGroup3);
		radioGroup3.setOnCheckedChangeListener(this);
		base = (RelativeLayout) findViewById(R.id.base);
		csText = (TextView) findViewById(R.id.csText);
		colorText = (TextView) findViewById(R.id.colorText);
		lyText = (TextView) findViewById(R.id.lyText);
		showText = (TextView) findViewById(R.id.showText);
		lyLab = (TextView) findViewById(R.id.lyLab);
		csText.setOnClickListener(this);
		colorText.setOnClickListener(this);
		lyText.setOnClickListener(this);
		findViewById(R.id.btnSub).setOnClickListener(this);
		
		// 请大夫评估
		findViewById(R.id.btnDoc).setOnClickListener(this);
		// Like recoredTime, inputType must be present in the intent; it also decides which extras
		// are read next.
		inputType = Integer.parseInt(getIntent().getSerializableExtra(
				"inputType").toString());
		
		analysis.setAlysisType(inputType);
		
		// A single record needs recoredTime and urineRecordId and shows the source row. Any other
		// type needs startDate and endDate, and hides the source row and its divider.
		if (inputType == 1) {
			analysis.setRecoredTime(getIntent().getSerializableExtra("recoredTime")
					.toString());
			analysis.setUrineRecordId(Integer.parseInt(getIntent().getSerializableExtra("urineRecordId")
					.toString()));
			showText.setText(R.string.urine_determination_for_doc_show_ones_text);
			lyText.setVisibility(View.VISIBLE);
			lyLab.setVisibility(View.VISIBLE);
			findViewById(R.id.redLine).setVisibility(View.VISIBLE);
		}
		/**
		 * 如果是全部
		 */
		else {
			analysis.setStartDate(getIntent().getSerializableExtra("startDate").toString());
			analysis.setEndDate(getIntent().getSerializableExtra("endDate").toString());
			showText.setText(R.string.urine_determination_for_doc_show_all_text);
			lyText.setVisibility(View.GONE);
			lyLab.setVisibility(View.GONE);
			findViewById(R.id.redLine).setVisibility(View.GONE);
		}

		initAnimationNotStart();
	}

	private View.OnClickListener mBackOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			finish();
		}
	};

	@Override
	public void onCheckedChanged(RadioGroup arg0, int arg1) {
		// Each group maps the checked button's text onto one 0/1 field: text equal to 有 sets 1 and
		// any other text sets 0.
		switch (arg0.getId()) {
		case R.id.radioGroup1:
			int checkedRadioButtonId = arg0.getCheckedRadioButtonId();
			RadioButton urineRadioButton = (RadioButton) findViewById(checkedRadioButtonId);
			string = urineRadioButton.getText().toString();
			if ("有".equals(string)) {
				analysis.setEdema(1);
			} else {
				analysis.setEdema(0);
			}
			break;

		case R.id.radioGroup2:
			int checkedRadioButtonId2 = arg0.getCheckedRadioButtonId();
			RadioButton urineRadioButton2 = (RadioButton) findViewById(checkedRadioButtonId2);
			string2 = urineRadioButton2.getText().toString();
			if ("有".equals(string2)) {
				analysis.setUrgency(1);
			} else {
				analysis.setUrgency(0);
			}
			break;

		case R.id.radioGroup3:
			int checkedRadioButtonId3 = arg0.getCheckedRadioButtonId();
			RadioButton urineRadioButton3 = (RadioButton) findViewById(checkedRadioButtonId3);
			string3 = urineRadioButton3.getText().toString();
			if ("有".equals(string3)) {
				analysis.setFoam(1);
			} else {
				analysis.setFoam(0);
			}
			break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Count is stored 1-based (index + 1), while colour below is stored as the raw index.
		case R.id.csText:

			UrinePopup popup = new UrinePopup(HealthUrineDeterminationActivity.this,
					new MyInfoBasePopup.Change() {
						@Override
						public void change(int flag, String value,int index) {
							System.out.println("------" + value);
							csText.setText(value);
							analysis.setPissNumbe(index + 1);
						}
					});
			// When the field is still empty, it is prefilled from UrinePopup.oString and oInt
			// before the popup opens. That leaves a value in place even if the user closes the
			// popup without choosing.
			if (csText.getText().toString().equals("")
					|| csText.getText().toString() == null) {
				csText.setText(UrinePopup.oString);
				analysis.setPissNumbe(UrinePopup.oInt + 1);
			}
			popup.show(base);

			break;
		case R.id.colorText:
			new UrineColorPopup(HealthUrineDeterminationActivity.this,
					new MyInfoBasePopup.Change() {
						@Override
						public void change(int flag, String value,int index) {
							colorText.setText(value);
							analysis.setUrineColor(index);
						}
					}).show(0);
			break;
		// The popup returns value as "a,b", two 0-based indexes. For example, "1,2" shows lys1[1]
		// and lys2[2] separated by two spaces and stores sources 2 and 3.
		case R.id.lyText:
			UrineLyPopup lyPopup = new UrineLyPopup(	HealthUrineDeterminationActivity.this,
					new MyInfoBasePopup.Change() {
						@Override
						public void change(int flag, String value,int ss) {
							String[] sps = value.split(",");
							System.out.println("" + value);
							int lyIndex1 = Integer.parseInt(sps[0]);
							int lyIndex2 = Integer.parseInt(sps[1]);
							lyText.setText(lys1[lyIndex1] + "  "
									+ lys2[lyIndex2]);
							analysis.setUrineSource1(lyIndex1 + 1);
							analysis.setUrineSource2(lyIndex2 + 1);
						}
					});
			// Same prefill as the count field: the popup's default pair, UrineLyPopup.oString, is
			// parsed and stored before showing.
			if (lyText.getText().toString().equals("")
					|| lyText.getText().toString() == null) {
				String[] syStrings = UrineLyPopup.oString.split(",");
				int syIndex1 = Integer.parseInt(syStrings[0]);
				int syIndex2 = Integer.parseInt(syStrings[1]);
				lyText.setText(lys1[syIndex1] + "  " + lys2[syIndex2]);
				analysis.setUrineSource1(syIndex1 + 1);
				analysis.setUrineSource2(syIndex2 + 1);
			}
			lyPopup.show(base);
			break;
		// Checks run in order: count, colour, source (unless inputType is 2), then the three radio
		// groups. Every failure shows the same urine_analysis_not_cs message, and nothing is
		// submitted.
		case R.id.btnSub:
			// The pop field is replaced on each click, and the dismiss listener closes whichever
			// popup the field currently holds.
			pop = new ShowErrorPoup(HealthUrineDeterminationActivity.this,
					new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							pop.dismiss();
						}
					});
			pop.setText(getString(R.string.urine_analysis_not_cs));
			if (csText.getText().toString() == null
					|| csText.getText().toString().equals("")) {
				pop.show();
			} else if ((colorText.getText().toString() == null
					|| colorText.getText().toString().equals(""))) {
				pop.show();
			}
			else {
				System.out.println(inputType+"??????");
				if(inputType != 2 && (lyText.getText().toString() == null || lyText.getText()
						.toString().equals(""))) {
					pop.show();
					return;
				}
				if (string == null || string.equals("")) {
					System.out.println("1????????");
					pop.show();
				} else if (string2 == null || string2.equals("")) {
					System.out.println("2????????");
					pop.show();
				} else if (string3 == null || string3.equals("")) {
					System.out.println("3????????");
					pop.show();
				} else {
					// The analysis, create and apply times all receive the same timestamp, so they
					// never differ within one request.
					SimpleDateFormat dateFormat = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					Date date = new Date();
					String format = dateFormat.format(date);
					analysis.setAlysisTime(format);
					analysis.setCreateTime(format);
					analysis.setApplyTime(format);

					// The animation is started before submitting, and every handler message stops
					// it again.
					startAnimation();
					GuiceContainer.get(TaskManager.class).submit(
							new HealthUrineAddAnalysisTask(addAnalysisHandler),
							analysis);
				}
			}
			break;
			
		// Runs exactly the same validation and time stamping as btnSub. It differs only in the
		// task submitted, and it reports to the same handler.
		case R.id.btnDoc:
			pop = new ShowErrorPoup(HealthUrineDeterminationActivity.this,
					new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							pop.dismiss();
						}
					});
			pop.setText(getString(R.string.urine_analysis_not_cs));
			if (csText.getText().toString() == null
					|| csText.getText().toString().equals("")) {
				pop.show();
			} else if ((colorText.getText().toString() == null
					|| colorText.getText().toString().equals(""))) {
				pop.show();
			} else if (inputType != 2 && (lyText.getText().toString() == null || lyText.getText()
							.toString().equals(""))) {
				pop.show();
			} else {
				if (string == null || string.equals("")) {
					pop.show();
				} else if (string2 == null || string2.equals("")) {
					pop.show();
				} else if (string3 == null || string3.equals("")) {
					pop.show();
				} else {
					SimpleDateFormat dateFormat = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					Date date = new Date();
					String format = dateFormat.format(date);
					analysis.setAlysisTime(format);
					analysis.setCreateTime(format);
					analysis.setApplyTime(format);
					
					startAnimation();
					GuiceContainer.get(TaskManager.class).submit(
							new HealthUrineAddAnalysisForDocTask(addAnalysisHandler),
							analysis);
				}
			} 
		}
	}

	private Handler addAnalysisHandler = new Handler() {
		@Override
		public void handleMessage(Message what) {
			// Stopped first, for any result code, including codes with no case below.
			stopAnimation();
			switch (what.what) {
			// submitted successfully
			case 1:
				// Success sends a broadcast with action "this.finish" and then shows a popup whose
				// button closes this screen.
				Intent intent = new Intent();
				intent.setAction("this.finish");
				sendBroadcast(intent);
				ShowErrorPoup pop = new ShowErrorPoup(
						HealthUrineDeterminationActivity.this, new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								finish();
							}
						});
				pop.setText(getString(R.string.urine_analysis_get_succse));
				pop.show();
				break;

			// request failed
			case 9:
				Toast.makeText(HealthUrineDeterminationActivity.this,
						getString(R.string.urine_analysis_get_error),
						Toast.LENGTH_SHORT).show();
				break;
			// this urine record has already been submitted
			case 506:
				ShowErrorPoup pop2 = new ShowErrorPoup(
						HealthUrineDeterminationActivity.this, new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								finish();
							}
						});
				// Same close-on-dismiss popup as success, but with fixed text instead of a string
				// resource.
				pop2.setText("您已提交过该尿检单，请耐心等待医生的分析结果");
				pop2.show();
				break;

			// error message delivered by the task
			case 0:
				// Shows the task's own message, so for this code what.obj must be non-null.
				Toast.makeText(HealthUrineDeterminationActivity.this,
						what.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

}
