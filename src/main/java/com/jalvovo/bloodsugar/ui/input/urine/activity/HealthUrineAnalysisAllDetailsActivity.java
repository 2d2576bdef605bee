/*
 * Shows a paged table of urine test results between two dates, with a fixed label column on the
 * left and one column per record on the right. onCreate reads the date range from the intent,
 * starts a progress indicator and submits a background task for page 1. The task reports back
 * through analysisHandler, which replaces records and rebuilds the data columns. Separately, once
 * leftLayout has been laid out, handler stores its height, adds the label column and rebuilds the
 * data columns, because every cell is sized from that height. The back and next buttons change
 * page and resubmit the task; page, records and height are shared by the handlers and the view
 * builders.
 */
package com.jalvovo.bloodsugar.ui.input.urine.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.TaskManager;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.input.urine.asynctask.HealthUrineGetAllAnalysisDetailsTask;
import com.jalvovo.bloodsugar.ui.input.urine.dto.UrineRecord;
import com.jalvovo.bloodsugar.utils.AbDateUtil;
import com.jalvovo.bloodsugar.utils.ProgressBar;

import java.util.ArrayList;
import java.util.List;

public class HealthUrineAnalysisAllDetailsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * One-based page number sent to the task; analysisHandler steps it back when a later page
     * comes back empty.
     */
    private int page = 1;
    private int pageSize = 10;
    private TextView mTitle;
    private LinearLayout leftLayout;
    private LinearLayout dataLayout;
    private TextView back;
    private TextView next;
    private String startDate;
    private String endDate;
    /**
     * Twelve row labels: index 0 heads the date row, and indexes 1 to 11 follow the same order as
     * tx2 to tx12 in getDataView, so the two lists must change together.
     */
    private int[] lefts = new int[] {R.string.urine_analysis_data_type, R.string.urine_name_leu_n_text, R.string.urine_name_nit_n_text,
            R.string.urine_name_uro_n_text, R.string.urine_name_pro_n_text, R.string.urine_name_ph_n_text, R.string.urine_name_bld_n_text,
            R.string.urine_name_sg_n_text, R.string.urine_name_ket_n_text, R.string.urine_name_bil_n_text, R.string.urine_name_glu_n_text,
            R.string.urine_name_vc_n_text};

    /**
     * Records of the page on screen; they are left unchanged when a request returns nothing, so
     * the table never goes blank after paging.
     */
    private List<UrineRecord> records = new ArrayList<UrineRecord>();

    /**
     * Pixel height of leftLayout, 0 until handler runs; each cell gets height / 12, e.g. 600 gives
     * 50.
     */
    private int height ;

    private ViewGroup.LayoutParams layoutParams;

    //左侧布局
    private Handler handler = new Handler() {
        // Runs once, after the layout listener sees a positive height, so the label column is
        // added exactly once.
        public void handleMessage(Message msg) {
            height = leftLayout.getHeight();
            leftLayout.addView(getLeftView(lefts));
            // Data columns built before the height was known had cells of height 0 / 12 = 0, so
            // they are dropped and rebuilt at the real size.
            dataLayout.removeAllViews();
            for (UrineRecord record : records) {
                dataLayout.addView(getDataView(record));
            }
        }
    };

    //数据布局
    private Handler analysisHandler = new Handler() {
        public void handleMessage(Message msg) {
            // The progress indicator stops for every message, even when what is not 1.
            ProgressBar.stop();
            switch (msg.what) {
                case 1 :
                    List<UrineRecord> news = (List<UrineRecord>) msg.obj;
                    // An empty page past the first undoes the page change. For example, on a full
                    // page 3, next asks for page 4; it returns nothing, page goes back to 3 and
                    // page 3's records are redrawn.
                    if (news.size() > 0) {
                        records.clear();
                        records.addAll(news);
                    } else if (page > 1) {
                        page--;
                        Toast.makeText(HealthUrineAnalysisAllDetailsActivity.this, getString(R.string.urine_analysis_not_gd_data), Toast.LENGTH_SHORT).show();
                    }
                    dataLayout.removeAllViews();
                    for (UrineRecord record : records) {
                        dataLayout.addView(getDataView(record));
                    }
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.helath_urine_analysis_all_details_layout);

        // Both extras must be present: getSerializableExtra returns null for a missing key and
        // toString would then throw.
        String startDate = getIntent().getSerializableExtra("startDate").toString();
        String endDate = getIntent().getSerializableExtra("endDate").toString();

        this.startDate = startDate;
        this.endDate = endDate;

        findViewById(R.id.btnBack).setOnClickListener(backListener);

        mTitle = (TextView) findViewById(R.id.mTitle);
        mTitle.setText(R.string.urine_analysis_details_title);

        leftLayout = (LinearLayout) findViewById(R.id.leftLayout);
        dataLayout = (LinearLayout) findViewById(R.id.dataLayout);

        back = (TextView) findViewById(R.id.back);
        next = (TextView) findViewById(R.id.next);

        back.setOnClickListener(this);
        next.setOnClickListener(this);

        // Stopped in analysisHandler when the task replies.
        ProgressBar.start(this, null);

        layoutParams = leftLayout.getLayoutParams();


        getRecord(page, pageSize);

        // getHeight() is 0 until the view has been laid out, so the left column height is read
        // once a layout pass has given it a size rather than inside onCreate.
        leftLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener can fire before the view has a size, so it waits for a positive
                // height and unregisters itself so the label column is not added again.
                if (leftLayout.getHeight() > 0) {
                    leftLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    handler.sendEmptyMessage(0);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.back:
                // Page 1 is the first page, so back only shows a toast.
                if(page == 1) {
                    Toast.makeText(this, getString(R.string.urine_analysis_not_gd_data),Toast.LENGTH_SHORT).show();
                } else {
                    page--;
                    getRecord(page, pageSize);
                }
                break;
            case R.id.next:
                 // A page with fewer than 10 records is taken as the last one. A full page may
                 // still be the last, and then the empty reply branch in analysisHandler restores
                 // page.
                 if(records.size() < 10) {
                    Toast.makeText(this, getString(R.string.urine_analysis_not_gd_data),Toast.LENGTH_SHORT).show();
                } else {
                    page++;
                    getRecord(page, pageSize);
                }
                break;
        }
    }

    private void getRecord(int page, int pageSize) {
        // Page and size are sent as strings, and the result arrives on analysisHandler.
        GuiceContainer.get(TaskManager.class).submit(new HealthUrineGetAllAnalysisDetailsTask(analysisHandler), startDate, endDate, page+"", pageSize+"");
    }

    private View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * Builds one column for a record from the same item layout as the labels: tx1 holds the date
     * and tx2 to tx12 hold the readings in label order.
     */
    private View getDataView(UrineRecord record) {
        View view = getLayoutInflater().inflate(R.layout.helath_urine_analysis_all_details_item, null);

        TextView tx1 = (TextView) view.findViewById(R.id.tx1);
        TextView tx2 = (TextView) view.findViewById(R.id.tx2);
        TextView tx3 = (TextView) view.findViewById(R.id.tx3);
        TextView tx4 = (TextView) view.findViewById(R.id.tx4);
        TextView tx5 = (TextView) view.findViewById(R.id.tx5);
        TextView tx6 = (TextView) view.findViewById(R.id.tx6);
        TextView tx7 = (TextView) view.findViewById(R.id.tx7);
        TextView tx8 = (TextView) view.findViewById(R.id.tx8);
        TextView tx9 = (TextView) view.findViewById(R.id.tx9);
        TextView tx10 = (TextView) view.findViewById(R.id.tx10);
        TextView tx11 = (TextView) view.findViewById(R.id.tx11);
        TextView tx12 = (TextView) view.findViewById(R.id.tx12);


        String newDate = AbDateUtil.getStringByFormat(record.getRecoredTime(), "yyyy-MM-dd HH:mm");
        tx1.setText(newDate);

        // Readings use a plus scale: 0 shows "-", 0.5 shows "+-", and any other value shows "+"
        // and its truncated integer part, e.g. 2.0 gives "+2" and 1.7 gives "+1". The blocks below
        // for nit, ubg, pro, bld, ket, bil, glu and vc use the same scheme.
        if(record.getLeu() == 0) {
            tx2.setText("-");
        } else if(record.getLeu() == 0.5) {
            tx2.setText("+-");
        } else {
            tx2.setText("+" + (int)record.getLeu());
        }

        if(record.getNit() == 0) {
            tx3.setText("-");
        } else if(record.getNit() == 0.5) {
            tx3.setText("+-");
        } else {
            tx3.setText("+" + (int)record.getNit());
        }

        if(record.getUbg() == 0) {
            tx4.setText("-");
        } else if(record.getUbg() == 0.5) {
            tx4.setText("+-");
        } else {
            tx4.setText("+" + (int)record.getUbg());
        }

        if(record.getPro() == 0) {
            tx5.setText("-");
        } else if(record.getPro() == 0.5) {
            tx5.setText("+-");
        } else {
            tx5.setText("+" + (int)record.getPro());
        }

        // pH is stored as a step index: 0 to 5 map to 5.0, 6.0, 6.5, 7.0, 7.5 and 8.0, and any
        // other value, negative ones included, shows 8.5.
        if(record.getPh() == 0) {
            tx6.setText("5.0");
        } else if(record.getPh()  == 1) {
            tx6.setText("6.0");
        } else if(record.getPh()  == 2) {
            tx6.setText("6.5");
        } else if(record.getPh() == 3) {
            tx6.setText("7.0");
        } else if(record.getPh()  == 4) {
            tx6.setText("7.5");
        } else if(record.getPh()  == 5) {
            tx6.setText("8.0");
        } else {
            tx6.setText("8.5");
        }
        if(record.getBld() == 0) {
            tx7.setText("-");
        } else if(record.getBld() == 0.5) {
            tx7.setText("+-");
        } else {
            tx7.setText("+" + (int)record.getBld());
        }

        // Specific gravity is 1 plus 0.005 per step, e.g. step 4 gives 1.02. It is printed with
        // Double's default string form, so no fixed number of decimals is applied.
        double sg = 1+ (record.getSg()) * 0.005;
        tx8.setText(sg+"");

        if(record.getKet() == 0) {
            tx9.setText("-");
        } else if(record.getKet() == 0.5) {
            tx9.setText("+-");
        } else {
            tx9.setText("+" + (int)record.getKet());
        }

        if(record.getBil() == 0) {
            tx10.setText("-");
        } else if(record.getBil() == 0.5) {
            tx10.setText("+-");
        } else {
            tx10.setText("+" + (int)record.getBil());
        }

        if(record.getGlu() == 0) {
            tx11.setText("-");
        } else if(record.getGlu() == 0.5) {
            tx11.setText("+-");
        } else {
            tx11.setText("+" + (int) record.getGlu());
        }

        if(record.getVc() == 0) {
            tx12.setText("-");
        } else if(record.getVc() == 0.5) {
            tx12.setText("+-");
        } else {
            tx12.setText("+" + (int)record.getVc());
        }

        // Each cell gets a twelfth of the label column's height, so the twelve rows line up with
        // the labels; widths are a fixed 250 px.
        tx1.setHeight(height/12);
        tx1.setWidth(250);
        tx2.setHeight(height /12);
        tx2.setWidth(250);
        tx3.setHeight(height /12);
        tx3.setWidth(250);
        tx4.setHeight(height /12);
        tx4.setWidth(250);


        tx5.setHeight(height /12);
        tx5.setWidth(250);
        tx6.setHeight(height /12);
        tx6.setWidth(250);
        tx7.setHeight(height /12);
        tx7.setWidth(250);
        tx8.setHeight(height /12);
        tx8.setWidth(250);
        tx9.setHeight(height /12);
        tx9.setWidth(250);
        tx10.setHeight(height /12);
        tx10.setWidth(250);
        tx11.setHeight(height /12);
        tx11.setWidth(250);
        tx12.setHeight(height /12);
        tx12.setWidth(250);



        return view;
    }

    /**
     * Builds the label column from the same item layout as the data columns, so each row keeps the
     * same position and height in both.
     */
    private View getLeftView(int[] labels) {
        View view = getLayoutInflater().inflate(R.layout.helath_urine_analysis_all_details_item, null);

        TextView tx1 = (TextView) view.findViewById(R.id.tx1);
        TextView tx2 = (TextView) view.findViewById(R.id.tx2);
        TextView tx3 = (TextView) view.findViewById(R.id.tx3);
        TextView tx4 = (TextView) view.findViewById(R.id.tx4);
        TextView tx5 = (TextView) view.findViewById(R.id.tx5);
        TextView tx6 = (TextView) view.findViewById(R.id.tx6);
        TextView tx7 = (TextView) view.findViewById(R.id.tx7);
        TextView tx8 = (TextView) view.findViewById(R.id.tx8);
        TextView tx9 = (TextView) view.findViewById(R.id.tx9);
        TextView tx10 = (TextView) view.findViewById(R.id.tx10);
        TextView tx11 = (TextView) view.findViewById(R.id.tx11);
        TextView tx12 = (TextView) view.findViewById(R.id.tx12);

        tx1.setText(labels[0]);
        tx2.setText(labels[1]);
        tx3.setText(labels[2]);
        tx4.setText(labels[3]);
        tx5.setText(labels[4]);
        tx6.setText(labels[5]);
        tx7.setText(labels[6]);
        tx8.setText(labels[7]);
        tx9.setText(labels[8]);
        tx10.setText(labels[9]);
        tx11.setText(labels[10]);
        tx12.setText(labels[11]);

        // Rows 2 to 12 get a grey background; the header cell tx1 keeps the layout's own
        // background.
        int colors= Color.parseColor("#F1F1F1");
        tx2.setBackgroundColor(colors);
        tx3.setBackgroundColor(colors);
        tx4.setBackgroundColor(colors);
        tx5.setBackgroundColor(colors);
        tx6.setBackgroundColor(colors);
        tx7.setBackgroundColor(colors);
        tx8.setBackgroundColor(colors);
        tx9.setBackgroundColor(colors);
        tx10.setBackgroundColor(colors);
        tx11.setBackgroundColor(colors);
        tx12.setBackgroundColor(colors);


        // Heights use the same height / 12 as getDataView so labels line up with the data cells;
        // labels are a narrower 150 px.
        tx1.setHeight(height /12);
        tx1.setWidth(150);


        tx2.setHeight(height /12);
        tx2.setWidth(150);
        tx3.setHeight(height /12);
        tx3.setWidth(150);
        tx4.setHeight(height /12);
        tx4.setWidth(150);


        tx5.setHeight(height /12);
        tx5.setWidth(150);
        tx6.setHeight(height /12);
        tx6.setWidth(150);
        tx7.setHeight(height /12);
        tx7.setWidth(150);
        tx8.setHeight(height /12);
        tx8.setWidth(150);
        tx9.setHeight(height /12);
        tx9.setWidth(150);
        tx10.setHeight(height /12);
        tx10.setWidth(150);
        tx11.setHeight(height /12);
        tx11.setWidth(150);
        tx12.setHeight(height /12);
        tx12.setWidth(150);


        return view;
    }
}
