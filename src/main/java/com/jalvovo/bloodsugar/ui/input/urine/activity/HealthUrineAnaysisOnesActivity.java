/*
 * Shows the result of one urine analysis in two chained background requests. onCreate reads the
 * analysis id, and initView hides both content areas, starts the progress bar and submits the
 * analysis request. analysisHandler fills the user summary, the possible conditions, the
 * complication warning and the apply time, then submits the record request with the analysis's
 * record id. handler builds the eleven-row result table from that record. This order is required
 * because initTab reads the age from `analysis`, which must already be set. Tapping timeLayout
 * folds or unfolds showLayout.
 */
package com.jalvovo.bloodsugar.ui.input.urine.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.TaskManager;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.input.urine.asynctask.HealthUrineGetAnalysisRecordByIdTask;
import com.jalvovo.bloodsugar.ui.input.urine.asynctask.HealthUrineGetRecordByIdTask;
import com.jalvovo.bloodsugar.ui.input.urine.dto.UrineAlysis;
import com.jalvovo.bloodsugar.ui.input.urine.dto.UrineRecord;
import com.jalvovo.bloodsugar.utils.AbDateUtil;
import com.jalvovo.bloodsugar.utils.ProgressBar;

/**
 * 说明:尿检验 单次测试
 */
public class HealthUrineAnaysisOnesActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView mTitle;
	/**
	 * Unboxed from the "urineAlysisId" intent extra in onCreate, so the launching intent must
	 * carry an Integer under that key.
	 */
	private int urineAlysisId;// 尿 串结果id
	/**
	 * Set only by handler, after the second request returns.
	 */
	private UrineRecord record;// 单项数据
	private TextView userText;// 用户与尿检相关数据
	private TextView possiblText;
	private TextView warningText, timeText;// 病情提醒
	private RelativeLayout timeLayout;// 时间切换
	private ImageView xl;
	private ScrollView scroll;// 数据显示layout
	private TextView notText;
	/**
	 * Set by analysisHandler before the record request is sent; initTab later reads its age from
	 * here.
	 */
	private UrineAlysis analysis;// 结果对象
	private LinearLayout tabLayout;// 填充表格
	private LinearLayout showLayout;// 展示
	/** 头部名称 **/
	private int[] heads = {
			R.string.urine_name_leu_n_text, R.string.urine_name_nit_n_text,
			R.string.urine_name_uro_n_text, R.string.urine_name_pro_n_text,
			R.string.urine_name_ph_n_text, R.string.urine_name_bld_n_text,
			R.string.urine_name_sg_n_text, R.string.urine_name_ket_n_text,
			R.string.urine_name_bil_n_text, R.string.urine_name_glu_n_text,
			R.string.urine_name_vc_n_text };
	/*** 尿来源 **/
	private int[] ly1 = { R.string.urine_analysis_ly_1_1,
			R.string.urine_analysis_ly_1_2, R.string.urine_analysis_ly_1_3 };
	/**
	 * ly1 and ly2 are indexed by getUrineSource1() - 1 and getUrineSource2() - 1, so both sources
	 * are expected in the range 1 to 3.
	 */
	private int[] ly2 = { R.string.urine_analysis_ly_2_1,
			R.string.urine_analysis_ly_2_2, R.string.urine_analysis_ly_2_3 };
	/**** 颜色 ***/
	private int[] colors = { R.string.urine_analysis_color_1,
			R.string.urine_analysis_color_2, R.string.urine_analysis_color_3,
			R.string.urine_analysis_color_4, R.string.urine_analysis_color_5,
			R.string.urine_analysis_color_6, R.string.urine_analysis_color_7,
			R.string.urine_analysis_color_8, R.string.urine_analysis_color_9,
			R.string.urine_analysis_color_10 };
	/**
	 * Maps a stored level to its symbol: 0 gives "-", 0.5 gives "+-", and any other level n gives
	 * index 1 + n, so 2 gives "+2".
	 */
	private String[] txs = { "-", "+-", "+", "+2", "+3", "+4" };
	/**
	 * Indexed directly by the parsed diabetes type, so the stored values 0 to 4 map to these five
	 * strings.
	 */
	private int[] sugarTypes = { R.string.my_info_tlblx_1,
			R.string.my_info_tlblx_2, R.string.my_info_tlblx_3,
			R.string.my_info_tlblx_4, R.string.my_info_tlblx_5 };
	
	@SuppressLint("HandlerLeak")
	private Handler analysisHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Stops the spinner started in initView whatever the message code is, so a failed
			// request does not leave it running.
			ProgressBar.stop();
			switch (msg.what) {
			case 1:
				// Must be stored before getRecord is called below, because the table built for the
				// record depends on this object.
				analysis = (UrineAlysis) msg.obj;// 结果对象

				StringBuilder builder = new StringBuilder();
				builder.append(getString(R.string.urine_user_name)
						+ analysis.getName() + " \n");
				builder.append(getString(R.string.urine_user_sex)
						+ analysis.getSex() + "\n");
				builder.append(getString(R.string.urine_user_age)
						+ analysis.getAge() + "\n");
				// A non-numeric type throws NumberFormatException and a number outside 0 to 4
				// throws an index exception; both fall back to showing the raw stored text.
				try {
					builder.append(getString(R.string.urine_suger_type)
							+ getString(sugarTypes[Integer.parseInt(analysis
									.getDiabetesType())]) + "\n");
				} catch (Exception e) {
					builder.append(getString(R.string.urine_suger_type)
							+ analysis.getDiabetesType() + "\n");
				}

				builder.append(getString(R.string.urine_determination_date)
						+ analysis.getConfirmedDate() + " \n");
				builder.append(getString(R.string.urine_determination_qit_lab)
						+ analysis.getOtherDisease() + " \n");

				// 0 shows the urine_determination_w text and any other value shows the _y text;
				// urgency below follows the same rule.
				if (analysis.getEdema() == 0)
					builder.append(getString(R.string.urine_determination_edema_lab)
							+ getString(R.string.urine_determination_w) + "\n");
				else
					builder.append(getString(R.string.urine_determination_edema_lab)
							+ getString(R.string.urine_determination_y) + "\n");

				if (analysis.getUrgency() == 0)
					builder.append(
							getString(R.string.urine_determination_frequent_lab))
							.append(getString(R.string.urine_determination_w))
							.append("\n");
				else
					builder.append(
							getString(R.string.urine_determination_frequent_lab))
							.append(getString(R.string.urine_determination_y))
							.append("\n");
				// Joins the two source texts with two spaces; a value of 0 or above 3 in either
				// source leaves the array range.
				builder.append(
						getString(R.string.urine_determination_ly_lab)
								+ getString(
										ly1[analysis.getUrineSource1() - 1]))
						.append("  ")
						.append(getString(
								ly2[analysis.getUrineSource2() - 1]) + "\n");
				// Piss count 1 is shown with a "<" prefix, 2 is shown plainly, and every other
				// value gets a ">" prefix.
				if (analysis.getPissNumbe() == 1)
					builder.append(
							getString(R.string.urine_determination_cs_lab))
							.append("<")
							.append(getString(R.string.urine_analysis_cs_1))
							.append("\n");
				else if (analysis.getPissNumbe() == 2)
					builder.append(
							getString(R.string.urine_determination_cs_lab))
							.append(getString(R.string.urine_analysis_cs_2))
							.append("\n");
				else
					builder.append(
							getString(R.string.urine_determination_cs_lab))
							.append(">")
							.append(getString(R.string.urine_analysis_cs_3))
							.append("\n");
				// Urine colour is stored from 1 to 10 and shifted down by one to index the colour
				// strings.
				builder.append(
						getString(R.string.urine_determination_color_lab)
								+ getString(
										colors[analysis.getUrineColor() - 1]))
						.append("\n");
				// As for edema and urgency, 0 maps to the urine_determination_w text (1 is stored
				// for "有").
				if (analysis.getFoam() == 0)
					builder.append(
							getString(R.string.urine_determination_froth_lab))
							.append(getString(R.string.urine_determination_w))
							.append("\n");
				else
					builder.append(
							getString(R.string.urine_determination_froth_lab))
							.append(getString(R.string.urine_determination_y))
							.append("\n");

				userText.setText(builder.toString());

				possiblText.setText(analysis.getPossible());

				warningText.setText(analysis.getComplication());// 并发症
				// 申请时间
				String newDate = AbDateUtil.getStringByFormat(
						analysis.getApplyTime(), "yyyy-MM-dd HH:mm");
				timeText.setText(newDate);
				// Sends the second request only now, because that request needs the record id that
				// this analysis carries.
				getRecord(analysis.getUrineRecordId());

				// Only status 3 shows the results; any other status shows notText and hides the
				// scroll view.
				if (analysis.getStatus() == 3) {
					notText.setVisibility(View.GONE);
					scroll.setVisibility(View.VISIBLE);
				} else {
					notText.setVisibility(View.VISIBLE);
					scroll.setVisibility(View.GONE);
				}

				break;

			default:
				break;
			}

		}
	};

	/**
	 * Receives the single record and turns it into table rows; it runs only after analysisHandler
	 * has handled the analysis.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				record = (UrineRecord) msg.obj;
				initTab(record);// 初始化表格
				break;

			default:
				break;
			}
		}

		// Picks the specific-gravity reference range by age band. For example, age 6 fails the < 1
		// and < 5 tests and matches < 8, which gives 1.010-1.019. Each call appends rows, so the
		// rows stay in the same order as heads.
		private void initTab(UrineRecord record) {
			String sg = "";
			int age = analysis.getAge();
			if (age < 1)
				sg = "1.002-1.004";
			else if (age < 5)
				sg = "1.010-1.014";
			else if (age < 8)
				sg = "1.010-1.019";
			else if (age < 14)
				sg = "1.010-1.025";
			else
				sg = "1.015-1.025";
			tabLayout.addView(getTableView(0, heads[0], record.getLeu(), "-"));// leu
			tabLayout.addView(getTableView(1, heads[1], record.getNit(), "-"));// nit
			tabLayout.addView(getTableView(2, heads[2], record.getUbg(), "-"));// uro
			tabLayout.addView(getTableView(3, heads[3], record.getPro(), "-"));// pro
			// pH is the one item whose normal range is shown as numbers rather than "-".
			tabLayout.addView(getTableView(4, heads[4], record.getPh(),
					"5.5~7.4"));// ph
			tabLayout.addView(getTableView(5, heads[5], record.getBld(), "-"));// bld
			tabLayout.addView(getTableView(6, heads[6], record.getSg(), sg));// sg
			tabLayout.addView(getTableView(7, heads[7], record.getKet(), "-"));// ket
			tabLayout.addView(getTableView(8, heads[8], record.getBil(), "-"));// bil
			tabLayout.addView(getTableView(9, heads[9], record.getGlu(), "-"));// glu
			tabLayout.addView(getTableView(10, heads[10], record.getVc(), "-"));// vc
		}

	};
	private View.OnClickListener mBackClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.health_urine_anaysis_ones_layout);
		// The cast unboxes the extra, so a missing extra fails here rather than when the request
		// is sent.
		urineAlysisId = (Integer) getIntent().getSerializableExtra(
				"urineAlysisId");
		initView();
	}

	private void initView() {
		mTitle = (TextView) findViewById(R.id.mTitle);
		mTitle.setText(R.string.urine_anaysis_ones_title);
		findViewById(R.id.btnBack).setOnClickListener(mBackClickListener);
		timeLayout = (RelativeLayout) findViewById(R.id.timeLayout);
		timeLayout.setOnClickListener(this);

		possiblText = (TextView) findViewById(R.id.possiblText);
		warningText = (TextView) findViewById(R.id.warningText);
		showLayout = (LinearLayout) findViewById(R.id.showLayout);
		userText = (TextView) findViewById(R.id.userText);
		tabLayout = (LinearLayout) findViewById(R.id.tabLayout);
		timeText = (TextView) findViewById(R.id.timeText);
		notText = (TextView) findViewById(R.id.notText);
		scroll = (ScrollView) findViewById(R.id.scroll);
		findViewById(R.id.look).setVisibility(View.GONE);
		xl = (ImageView) findViewById(R.id.xl);
		notText.setVisibility(View.GONE);
		scroll.setVisibility(View.GONE);
		// The spinner is stopped in analysisHandler when the first response arrives.
		ProgressBar.start(this, null);
		getRecord();// 获取结果表
	}

	/** 获取尿检单项数据 **/
	private void getRecord(int urineRecordId) {
		// The result is delivered to handler, which builds the table.
		GuiceContainer.get(TaskManager.class).submit(
				new HealthUrineGetRecordByIdTask(handler),
				new Integer[] { urineRecordId });

	}
	private void getRecord() {
		// The result is delivered to analysisHandler, which then asks for the record.
		GuiceContainer.get(TaskManager.class).submit(
				new HealthUrineGetAnalysisRecordByIdTask(analysisHandler),
				new Integer[] { urineAlysisId });
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.timeLayout:
			// isShown() is true only when the view and all of its ancestors are visible, and the
			// arrow image is switched to match the new state.
			if (showLayout.isShown()) {
				showLayout.setVisibility(View.GONE);
				xl.setImageResource(R.drawable.ic_urine_down);
			} else {
				showLayout.setVisibility(View.VISIBLE);
				xl.setImageResource(R.drawable.ic_urine_up);
			}
			break;

		default:
			break;
		}
	}

	/** 创建表格数据 **/
	private View getTableView(int index, int name, double result, String scope) {
		// Inflated with no parent; the caller attaches it to tabLayout.
		View view = getLayoutInflater().inflate(
				R.layout.health_urine_anaysis_ones_table_item, null);
		LinearLayout titleLayout = (LinearLayout) view
				.findViewById(R.id.titleLayout);
		// Only the first row shows the column header, so the table has one header on top.
		if (index == 0) {
			titleLayout.setVisibility(View.VISIBLE);
		} else
			titleLayout.setVisibility(View.GONE);
		/*** 项目名称 **/
		TextView tableName = (TextView) view.findViewById(R.id.tableName);
		tableName.setText(name);
		/*** 最终结果 **/
		TextView tableFinally = (TextView) view.findViewById(R.id.tableFinally);
		TextView tableScope = (TextView) view.findViewById(R.id.tableScope);
		tableScope.setText(scope);
		if (index == 4) {
			// The stored pH value is a code, not a pH: 0 gives 5.0, 1 gives 6.0, 2 gives 6.5 and
			// so on in steps of 0.5 up to 5, which gives 8.0. Any other code shows 8.5.
			if (result == 0)
				tableFinally.setText("5.0");
			else if (result == 1)
				tableFinally.setText("6.0");
			else if (result == 2)
				tableFinally.setText("6.5");
			else if (result == 3)
				tableFinally.setText("7.0");
			else if (result == 4)
				tableFinally.setText("7.5");
			else if (result == 5)
				tableFinally.setText("8.0");
			else
				tableFinally.setText("8.5");
		} else if (index == 6) {
			// Specific gravity is rebuilt from its step count. For example, a result of 4 gives 1
			// + 0.02, which is 1.02.
			double sg = 1 + (0.005 * result);
			tableFinally.setText(sg + "");
		} else if (index == 9) {
			// For glucose, 0 gives "-" and 0.5 gives "+-". Otherwise the index is 1 + result, as for
			// the other items, so 1 gives "+" and 4 gives "+4".
			if (result == 0.5)
				tableFinally.setText(txs[1]);
			else if (result == 0)
				tableFinally.setText(txs[0]);
			else
				tableFinally.setText(txs[(int) (1 + result)]);
		} else {
			// The remaining items use the txs scale; a result of 3 gives index 4, which is "+3". A
			// fractional result such as 1.5 is cut to index 2.
			if (result == 0.5)
				tableFinally.setText(txs[1]);
			else if (result == 0)
				tableFinally.setText(txs[0]);
			else
				tableFinally.setText(txs[(int) (1 + result)]);
		}
		return view;

	}

}
