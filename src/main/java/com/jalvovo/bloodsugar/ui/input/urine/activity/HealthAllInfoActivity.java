/*
 * Shows an eleven-row summary table of urine test results for a chosen date range, which defaults
 * to the last 30 days. Each range change calls loadAnalysis, which starts a progress bar and
 * submits a background task. The handler then fills the table from the reply, or resets it to
 * placeholder dashes when there is no data. The date popup's callback writes into start or end
 * depending on isStart, which onClick sets just before showing the popup. The fields all, start
 * and end are shared state read by the two buttons that open follow-up screens.
 */
package com.jalvovo.bloodsugar.ui.input.urine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.TaskManager;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.input.urine.asynctask.HealthUrineGetAllAnalysisTask;
import com.jalvovo.bloodsugar.ui.input.urine.dto.HealthUrinAllAnalysis;
import com.jalvovo.bloodsugar.ui.myinfo.popup.MyInfoBasePopup;
import com.jalvovo.bloodsugar.ui.myinfo.popup.YearMonthDayPopup;
import com.jalvovo.bloodsugar.utils.AbDateUtil;
import com.jalvovo.bloodsugar.utils.DateFormat;
import com.jalvovo.bloodsugar.utils.ProgressBar;

import java.util.Calendar;

/**
 * 尿检记录汇总统计页面
 */
public class HealthAllInfoActivity extends BaseActivity implements View.OnClickListener {
	
	private View parent;
	private TextView startTime,endTime, done;
	private YearMonthDayPopup yearMonthDayPopup;
	private LinearLayout tabLayout;
	private HealthUrinAllAnalysis all;
	
	/**
	 * Row labels. Position i here is the row index i used by the handler and by showErrorTable, so
	 * any reordering must keep all three in step.
	 */
	private int[] heads = new int[]{
			R.string.urine_name_leu_n_text,
			R.string.urine_name_nit_n_text,
			R.string.urine_name_uro_n_text,
			R.string.urine_name_pro_n_text,
			R.string.urine_name_ph_n_text,
			R.string.urine_name_bld_n_text,
			R.string.urine_name_sg_n_text,
			R.string.urine_name_ket_n_text,
			R.string.urine_name_bil_n_text,
			R.string.urine_name_glu_n_text,
			R.string.urine_name_vc_n_text
	};
	
	/**
	 * 开始时间
	 */
	private String start = null;
	
	/**
	 * 结束时间
	 */
	private String end = null;
	
	/**
	 * Created without a Looper, this Handler binds to the thread that builds the activity, the
	 * main thread, so handleMessage may touch views. ProgressBar.stop runs first, whatever the
	 * message code.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			ProgressBar.stop();
			switch(msg.what) {
			case 1:
				
				all = (HealthUrinAllAnalysis) msg.obj;
				// Each field must hold a result and a range separated by a comma, since index 1 is
				// read. Limit -1 keeps a trailing empty part, so "3," gives {"3",""} rather than a
				// one-element array.
				String[] leus = all.getLeu().split(",", -1);  //{白细胞结果、白细胞范围}
				String[] nits = all.getNit().split(",", -1); //{亚硝酸盐结果、亚硝酸盐范围}
				String[] uros = all.getUbg().split(",", -1); //{尿胆原结果、尿胆原范围}
				String[] pros = all.getPro().split(",", -1); //{蛋白质结果、蛋白质范围}
				String[] phs = all.getPh().split(",", -1);   //{酸碱度结果、酸碱度范围}
				String[] blds = all.getBld().split(",", -1); //{潜血结果、潜血范围}
				String[] sgs = all.getSg().split(",", -1);   //{比重结果、比重范围}
				String[] kets = all.getKet().split(",", -1); //{酮体结果、酮体范围}
				String[] bils = all.getBil().split(",", -1); //{胆红素结果、胆红素范围}
				String[] glus = all.getGlu().split(",", -1); //{葡萄糖结果、葡萄糖范围}
				String[] vcs = all.getVc().split(",", -1);   //{维生素结果、维生素范围}
				// getTableView rows are only appended, so the layout is cleared first. Without
				// this, a second reply would stack 22 rows.
				tabLayout.removeAllViews();
				tabLayout.addView(getTableView(0, heads[0], leus[0], leus[1]));
				tabLayout.addView(getTableView(1, heads[1], nits[0], nits[1]));
				tabLayout.addView(getTableView(2, heads[2], uros[0], uros[1]));
				tabLayout.addView(getTableView(3, heads[3], pros[0], pros[1]));
				tabLayout.addView(getTableView(4, heads[4], phs[0], phs[1]));
				tabLayout.addView(getTableView(5, heads[5], blds[0], blds[1]));
				tabLayout.addView(getTableView(6, heads[6], sgs[0], sgs[1]));
				tabLayout.addView(getTableView(7, heads[7], kets[0], kets[1]));
				tabLayout.addView(getTableView(8, heads[8], bils[0], bils[1]));
				tabLayout.addView(getTableView(9, heads[9], glus[0], glus[1]));
				tabLayout.addView(getTableView(10, heads[10], vcs[0], vcs[1]));
				break;
			case 0:
				/**
				 * 显示没有数据
				 */
				all = null;
				// showErrorTable only appends, so the old rows are cleared here before the dashes
				// are added.
				tabLayout.removeAllViews();
				showErrorTable();
				break;
				
			}
		}
	};
	
	private int timeCont = 0;
	private boolean isStart;
	/**
	 * Callback for the date popup. It formats the picked date, shows it as yyyy-MM-dd, stores the
	 * formatted value in start or end according to isStart, and reloads with both bounds. timeCont
	 * is capped at 4.
	 */
	private MyInfoBasePopup.Change handlers = new MyInfoBasePopup.Change() {
		@Override
		public void change(int type, String date, int offset) {
			String time = DateFormat.formatYear(date);
			if(timeCont < 4) {
				timeCont++;
			}
			/**
			 * 选择的是开始时间
			 */
			if(isStart) {
				if(time.equals(startTime+" 00:00:00")) {
					timeCont = 4;
				}
				if(timeCont > 3) {
					if(!time.equals(startTime+" 00:00:00")) {
						
					}
				}
				startTime.setText(AbDateUtil.getStringByFormat(time, "yyyy-MM-dd"));
				start = time;
				loadAnalysis(start, end);
			} else {
				if(time.equals(endTime+" 00:00:00")) {
					timeCont = 4;
				}
				if(timeCont > 3) {
					if(!time.equals(endTime+" 00:00:00")) {
						
					}
				}
				endTime.setText(AbDateUtil.getStringByFormat(time, "yyyy-MM-dd"));
				end = time;
				loadAnalysis(start, end);
			}
		}};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.health_all_info_layout);
		initView();
	}
	
	private void initView() {
		parent = findViewById(R.id.parent);
		((TextView)findViewById(R.id.mTitle)).setText("统计分析");
		startTime = (TextView) findViewById(R.id.startTime);
		endTime = (TextView) findViewById(R.id.endTime);
		done = (TextView) findViewById(R.id.done);
		findViewById(R.id.look).setOnClickListener(this);
		tabLayout = (LinearLayout) findViewById(R.id.tabLayout);
		startTime.setOnClickListener(this);
		endTime.setOnClickListener(this);
		done.setOnClickListener(this);
		findViewById(R.id.btnBack).setOnClickListener(this);
		
		Calendar c = Calendar.getInstance();
		// Subtracting 30 can go below 1. Calendar's default lenient mode rolls the date into
		// earlier months: on 10 March the day becomes -20, which resolves to 8 February in a
		// non-leap year.
		int day = c.get(Calendar.DAY_OF_MONTH) - 30;
		c.set(Calendar.DAY_OF_MONTH,day);
		start = AbDateUtil.getStringByFormat(c.getTimeInMillis(), "yyyy-MM-dd");
		end = AbDateUtil.getCurrentDate("yyyy-MM-dd");
		startTime.setText(start);
		endTime.setText(end);
		loadAnalysis(start, end);
		yearMonthDayPopup = new YearMonthDayPopup(HealthAllInfoActivity.this, handlers);
		// Placeholder dashes show until the reply arrives. The handler only runs after onCreate
		// returns, so its removeAllViews drops these rows.
		showErrorTable();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.done:
			// all is set only by a successful reply; an empty reply resets it to null.
			if(all == null) {
				Toast.makeText(HealthAllInfoActivity.this, "暂无数据可提交分析", Toast.LENGTH_SHORT).show();
				return;
			}
			// Passes the current range plus a label joining both bounds to the determination
			// screen.
			Intent intent = new Intent(HealthAllInfoActivity.this,HealthUrineDeterminationActivity.class);
			intent.putExtra("startDate", start);
			intent.putExtra("endDate", end);
			intent.putExtra("recoredTime", start+" - "+end);
			intent.putExtra("inputType", "2");
			startActivity(intent);
			break;
		case R.id.startTime:
			// isStart is set before the popup opens so that the single shared callback knows which
			// bound to update.
			isStart = true;
			yearMonthDayPopup.show(parent, start);
			break;
		case R.id.endTime:
			isStart = false;
			yearMonthDayPopup.show(parent, end);
			break;
		case R.id.look:
			if(all == null) {
				Toast.makeText(HealthAllInfoActivity.this, "暂无数据详情查看", Toast.LENGTH_SHORT).show();
				return;
			}
			// Opens the per-record details for the same start and end that produced the summary.
			Intent intents = new Intent(HealthAllInfoActivity.this,HealthUrineAnalysisAllDetailsActivity.class);
			intents.putExtra("startDate", start);
			intents.putExtra("endDate", end);
			startActivity(intents);
			break;
		}
	}
	
	/**
	 * 根据时间选择加载
	 * @param startTimes
	 * @param endTimes
	 */
	private void loadAnalysis(String startTimes, String endTimes) {
		// The progress bar is stopped by handler on any reply code, so each call expects one
		// message back.
		ProgressBar.start(this, null);
		// handler is given to the task along with the range as a two-element array, start then
		// end.
		GuiceContainer.get(TaskManager.class).submit(new HealthUrineGetAllAnalysisTask(handler), new String[]{startTimes ,endTimes});
	}
	
	/**
	 * 显示默认信息
	 */
	private void showErrorTable() {
		tabLayout.addView(getTableView(0, heads[0], "-", "-"));
		tabLayout.addView(getTableView(1, heads[1], "-", "-"));
		tabLayout.addView(getTableView(2, heads[2], "-", "-"));
		tabLayout.addView(getTableView(3, heads[3], "-", "-"));
		tabLayout.addView(getTableView(4, heads[4], "-", "-"));
		tabLayout.addView(getTableView(5, heads[5], "-", "-"));
		tabLayout.addView(getTableView(6, heads[6], "-", "-"));
		tabLayout.addView(getTableView(7, heads[7], "-", "-"));
		tabLayout.addView(getTableView(8, heads[8], "-", "-"));
		tabLayout.addView(getTableView(9, heads[9], "-", "-"));
		tabLayout.addView(getTableView(10, heads[10], "-", "-"));
	}
	
	/**
	 * 
	 * 功能描述：总表View的创建
	 */
	private View getTableView(int index, int name, String result, String scope) {
		View view = getLayoutInflater().inflate(R.layout.health_urine_anaysis_ones_table_item, null);
		LinearLayout titleLayout = (LinearLayout) view.findViewById(R.id.titleLayout);
		// Only the first row shows the column title strip, so the stacked rows read as one table
		// with a single header.
		if(index == 0) {
			titleLayout.setVisibility(View.VISIBLE);
		} else {
			titleLayout.setVisibility(View.GONE);
		}
		TextView table2 = (TextView) view.findViewById(R.id.table2);
		TextView table3 = (TextView) view.findViewById(R.id.table3);
		table2.setText(R.string.urine_table_title_ycorall_text);
		table3.setText(R.string.urine_table_title_bfb_text);
		TextView tableName = (TextView) view.findViewById(R.id.tableName);
		// name is a string resource id from heads, so the int overload of setText resolves it.
		tableName.setText(name);
		TextView tableFinally = (TextView) view.findViewById(R.id.tableFinally);
		tableFinally.setText(result);
		TextView tableScope = (TextView) view.findViewById(R.id.tableScope);
		tableScope.setText(scope);
		return view;
	}
}
