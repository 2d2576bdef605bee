/*
 * Shows one stored urine analysis: the patient summary, its possible-condition and complication
 * texts, and a table of the eleven test items over the analysis period. onCreate reads the
 * analysis ID from the intent, and initView submits a by-ID task to the shared TaskManager. When
 * that result reaches analysisHandler, it fills the summary, stores the result in the analysis
 * field and submits a second task for the start and end dates. That second result reaches handler,
 * which rebuilds the table rows. The look button depends on the analysis field, so it only has
 * data after the first result has arrived.
 */
package com.jalvovo.bloodsugar.ui.input.urine.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import com.jalvovo.bloodsugar.ui.input.urine.asynctask.HealthUrineGetAllAnalysisTask;
import com.jalvovo.bloodsugar.ui.input.urine.asynctask.HealthUrineGetAnalysisRecordByIdTask;
import com.jalvovo.bloodsugar.ui.input.urine.dto.HealthUrinAllAnalysis;
import com.jalvovo.bloodsugar.ui.input.urine.dto.UrineAlysis;
import com.jalvovo.bloodsugar.utils.AbDateUtil;
import com.jalvovo.bloodsugar.utils.ProgressBar;

/**
 * 全部分析
 */
public class HealthUrineAnaysisAllActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTitle;
    private RelativeLayout timeLayout;
    private TextView possiblText;
    private TextView warningText;
    private LinearLayout showLayout;

    private TextView userText;

    private TextView date;
    private TextView timeText;
    /**
     * Row titles for the table, one per test item; the index order here matches the order of the
     * rows built in handler.
     */
    private int[] heads = {R.string.urine_name_leu_n_text, R.string.urine_name_nit_n_text,
            R.string.urine_name_uro_n_text, R.string.urine_name_pro_n_text,
            R.string.urine_name_ph_n_text, R.string.urine_name_bld_n_text,
            R.string.urine_name_sg_n_text, R.string.urine_name_ket_n_text,
            R.string.urine_name_bil_n_text, R.string.urine_name_glu_n_text,
            R.string.urine_name_vc_n_text};
    private LinearLayout tabLayout;
    private TextView notText;
    private ScrollView scroll;
    private UrineAlysis analysis;//分析结果

    /**
     * Labels for urine colour codes, where code n uses entry n - 1.
     */
    private int[] colors = {R.string.urine_analysis_color_1,
            R.string.urine_analysis_color_2,
            R.string.urine_analysis_color_3,
            R.string.urine_analysis_color_4,
            R.string.urine_analysis_color_5,
            R.string.urine_analysis_color_6,
            R.string.urine_analysis_color_7,
            R.string.urine_analysis_color_8,
            R.string.urine_analysis_color_9,
            R.string.urine_analysis_color_10};

    /**
     * Labels for diabetes types, indexed directly by the parsed diabetes type number.
     */
    private int[] sugarTypes = {R.string.my_info_tlblx_1,
            R.string.my_info_tlblx_2,
            R.string.my_info_tlblx_3,
            R.string.my_info_tlblx_4,
            R.string.my_info_tlblx_5};

    private ImageView xl;

    /**
     * Read from the "urineAlysisId" intent extra in onCreate and sent as the only parameter of the
     * by-ID task.
     */
    private int urineAlysisId;//分析结果ID
    /**
     * 根据ID获取详细数据
     */
    @SuppressLint("HandlerLeak")
    private Handler analysisHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Stops the spinner started in initView for any message; only what == 1 fills in the
            // screen.
            ProgressBar.stop();
            switch (msg.what) {
                case 1: {
                    // Kept in a field because the look click later reads its start and end dates.
                    analysis = (UrineAlysis) msg.obj;
                    StringBuilder sb = new StringBuilder();
                    sb.append(getString(R.string.urine_user_name) + analysis.getName() + " \n");
                    sb.append(getString(R.string.urine_user_sex) + analysis.getSex() + "\n");
                    sb.append(getString(R.string.urine_user_age) + analysis.getAge() + "\n");
                    String sugarType = "";
                    // A numeric type picks its label, so "2" gives sugarTypes[2]. If the value is
                    // not a number or falls outside 0 to 4, the catch prints the raw value
                    // instead.
                    try {
                        sugarType = getString(sugarTypes[Integer.parseInt(analysis.getDiabetesType())]);
                        sb.append(getString(R.string.urine_suger_type) + sugarType + "\n");
                    } catch (Exception e) {
                        sb.append(getString(R.string.urine_suger_type) + analysis.getDiabetesType() + "\n");
                    }
                    sb.append(getString(R.string.urine_determination_date) + analysis.getConfirmedDate() + " \n");
                    sb.append(getString(R.string.urine_determination_qit_lab) + analysis.getOtherDisease() + " \n");
                    // Edema, urgency and foam all share one mapping: 0 gives the
                    // urine_determination_w label, and any other value gives the _y label.
                    if (analysis.getEdema() == 0) {
                        sb.append(getString(R.string.urine_determination_edema_lab) + getString(R.string.urine_determination_w) + "\n");
                    } else {
                        sb.append(getString(R.string.urine_determination_edema_lab) + getString(R.string.urine_determination_y) + "\n");
                    }
                    if (analysis.getUrgency() == 0) {
                        sb.append(getString(R.string.urine_determination_frequent_lab) + getString(R.string.urine_determination_w) + "\n");
                    } else {
                        sb.append(getString(R.string.urine_determination_frequent_lab) + getString(R.string.urine_determination_y) + "\n");
                    }
                    // Urination count code 1 prints "<" plus cs_1, and 2 prints cs_2. Any other
                    // code, including 0, prints ">" plus cs_3.
                    if (analysis.getPissNumbe() == 1) {
                        sb.append(getString(R.string.urine_determination_cs_lab) + "<" + getString(R.string.urine_analysis_cs_1) + "\n");
                    } else if (analysis.getPissNumbe() == 2) {
                        sb.append(getString(R.string.urine_determination_cs_lab) + getString(R.string.urine_analysis_cs_2) + "\n");
                    } else {
                        sb.append(getString(R.string.urine_determination_cs_lab) + ">" + getString(R.string.urine_analysis_cs_3) + "\n");
                    }
                    // Colour code 1 gives colors[0]; the codes run from 1 while the array index
                    // runs from 0.
                    sb.append(getString(R.string.urine_determination_color_lab) + getString(colors[analysis.getUrineColor() - 1]) + "\n");
                    // Foam is mapped like edema and urgency: 0 gives the urine_determination_w
                    // label, and any other value gives the _y label.
                    if (analysis.getFoam() == 0) {
                        sb.append(getString(R.string.urine_determination_froth_lab) + getString(R.string.urine_determination_w) + "\n");
                    } else {
                        sb.append(getString(R.string.urine_determination_froth_lab) + getString(R.string.urine_determination_y) + "\n");
                    }
                    userText.setText(sb.toString());

                    possiblText.setText(analysis.getPossible());
                    warningText.setText(analysis.getComplication());

                    //按开始结束时间查询分析结果的记录
                    String startDate = AbDateUtil.getStringByFormat(analysis.getStartDate() + ":00", "yyyy-MM-dd");
                    String endDate = AbDateUtil.getStringByFormat(analysis.getEndDate() + ":00", "yyyy-MM-dd");
                    timeText.setText(startDate + "-" + endDate);
                    // Starts the second request; its result goes to handler, not to this handler.
                    getRecord(startDate, endDate);
                    // Status 3 shows the result scroll view; every other status hides it and shows
                    // notText in its place.
                    if (analysis.getStatus() == 3) {
                        notText.setVisibility(View.GONE);
                        scroll.setVisibility(View.VISIBLE);
                    } else {
                        notText.setVisibility(View.VISIBLE);
                        scroll.setVisibility(View.GONE);
                    }
                }
            }
        }
    };

    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1: {
                    // This local variable shadows the analysis field, so the field set by
                    // analysisHandler keeps its UrineAlysis value.
                    HealthUrinAllAnalysis analysis = (HealthUrinAllAnalysis) msg.obj;
                    // Each item string is comma separated, with element 0 shown as the result and
                    // element 1 as the percentage or range column. The -1 limit keeps trailing
                    // empty fields, so "3," still yields two elements.
                    String leu[] = analysis.getLeu().split(",", -1);
                    String nit[] = analysis.getNit().split(",", -1);
                    String uro[] = analysis.getUbg().split(",", -1);
                    String pro[] = analysis.getPro().split(",", -1);
                    String ph[] = analysis.getPh().split(",", -1);
                    String bld[] = analysis.getBld().split(",", -1);
                    String sg[] = analysis.getSg().split(",", -1);
                    String ket[] = analysis.getKet().split(",", -1);
                    String bil[] = analysis.getBil().split(",", -1);
                    String glu[] = analysis.getGlu().split(",", -1);
                    String vc[] = analysis.getVc().split(",", -1);

                    // Clears earlier rows so that a repeated result does not append a second
                    // table.
                    tabLayout.removeAllViews();

                    // Index 0 is the only row that shows the header, so the header appears once
                    // above the eleven rows.
                    tabLayout.addView(getTableView(0, heads[0], leu[0], leu[1]));
                    tabLayout.addView(getTableView(1, heads[1], nit[0], nit[1]));
                    tabLayout.addView(getTableView(2, heads[2], uro[0], uro[1]));
                    tabLayout.addView(getTableView(3, heads[3], pro[0], pro[1]));
                    tabLayout.addView(getTableView(4, heads[4], ph[0], ph[1]));
                    tabLayout.addView(getTableView(5, heads[5], bld[0], bld[1]));
                    tabLayout.addView(getTableView(6, heads[6], sg[0], sg[1]));
                    tabLayout.addView(getTableView(7, heads[7], ket[0], ket[1]));
                    tabLayout.addView(getTableView(8, heads[8], bil[0], bil[1]));
                    tabLayout.addView(getTableView(9, heads[9], glu[0], glu[1]));
                    tabLayout.addView(getTableView(10, heads[10], vc[0], vc[1]));
                }
            }
        }
    };

    private View.OnClickListener mBackClickListener = new View.OnClickListener() {

        public void onClick(View v) {

            finish();

        }

    };


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.health_urine_anaysis_ones_layout);
        Intent intent = getIntent();
        // The ID arrives as a Serializable extra and is unboxed to int here.
        urineAlysisId = (Integer) intent.getSerializableExtra("urineAlysisId");
        initView();
    }

    private void initView() {

        mTitle = (TextView) findViewById(R.id.mTitle);
        mTitle.setText(R.string.urine_anaysis_all_title);
        //返回
        findViewById(R.id.btnBack).setOnClickListener(
                mBackClickListener);
        timeLayout = (RelativeLayout) findViewById(R.id.timeLayout);
        timeLayout.setOnClickListener(this);
        possiblText = (TextView) findViewById(R.id.possiblText);
        warningText = (TextView) findViewById(R.id.warningText);
        showLayout = (LinearLayout) findViewById(R.id.showLayout);

        userText = (TextView) findViewById(R.id.userText);

        tabLayout = (LinearLayout) findViewById(R.id.tabLayout);

        date = (TextView) findViewById(R.id.date);
        date.setText(R.string.urine_anaysis_all_sjd_text);
        timeText = (TextView) findViewById(R.id.timeText);

        notText = (TextView) findViewById(R.id.notText);
        scroll = (ScrollView) findViewById(R.id.scroll);
        xl = (ImageView) findViewById(R.id.xl);
        findViewById(R.id.look).setOnClickListener(this);

        // Both the result view and the not-ready text stay hidden until analysisHandler picks one
        // of them from the status.
        notText.setVisibility(View.GONE);
        scroll.setVisibility(View.GONE);
        ProgressBar.start(this, null);
        getRecord();
    }

    /**
     * Queries the aggregated item results between two yyyy-MM-dd dates and posts them to handler.
     */
    private void getRecord(String startDate, String endDate) {
        GuiceContainer.get(TaskManager.class).submit(
                new HealthUrineGetAllAnalysisTask(handler), new String[]{startDate, endDate});
    }

    /**
     * 根据ID获取分析结果
     */
    private void getRecord() {
        // Posts the single analysis to analysisHandler, which then chains to the date-range query.
        GuiceContainer.get(TaskManager.class).submit(
                new HealthUrineGetAnalysisRecordByIdTask(analysisHandler), new Integer[]{urineAlysisId});

    }

    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.timeLayout: {
                // isShown also takes ancestor visibility into account. The arrow image switches
                // together with the panel so that it shows whether tapping will expand or
                // collapse.
                if (showLayout.isShown()) {
                    showLayout.setVisibility(View.GONE);
                    xl.setImageResource(R.drawable.ic_urine_down);
                } else {
                    showLayout.setVisibility(View.VISIBLE);
                    xl.setImageResource(R.drawable.ic_urine_up);
                }
                break;
            }
            case R.id.look: {
                Intent intent = new Intent(HealthUrineAnaysisAllActivity.this, HealthUrineAnalysisAllDetailsActivity.class);
                // Passes the raw stored dates rather than the reformatted yyyy-MM-dd strings shown
                // in timeText.
                intent.putExtra("startDate", analysis.getStartDate());
                intent.putExtra("endDate", analysis.getEndDate());
                startActivity(intent);
                break;
            }

        }
    }

    /**
     * 生成表格
     */
    private View getTableView(int index, int title, String jg, String scope) {
        // Inflated without a parent because the caller adds the row to tabLayout itself.
        View view = getLayoutInflater().inflate(R.layout.health_urine_anaysis_ones_table_item, null);
        LinearLayout titleLayout = (LinearLayout) view.findViewById(R.id.titleLayout);

        if (index == 0) {
            titleLayout.setVisibility(View.VISIBLE);
        } else {
            titleLayout.setVisibility(View.GONE);
        }

        TextView table2 = (TextView) view.findViewById(R.id.table2);
        TextView table3 = (TextView) view.findViewById(R.id.table3);
        // The header columns are set on every row, but only row 0 shows them.
        table2.setText(R.string.urine_table_title_ycorall_text);
        table3.setText(R.string.urine_table_title_bfb_text);

        TextView tableName = (TextView) view.findViewById(R.id.tableName);
        tableName.setText(title);

        TextView tableFinally = (TextView) view.findViewById(R.id.tableFinally);
        // jg and scope are set as given, so an empty element from the split leaves that cell
        // blank.
        tableFinally.setText(jg);

        TextView tableScope = (TextView) view.findViewById(R.id.tableScope);
        tableScope.setText(scope);

        return view;
    }

}
