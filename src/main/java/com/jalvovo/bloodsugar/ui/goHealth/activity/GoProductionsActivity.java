/*
 * Lists the featured checkup products. onCreate requests page 1 with a page size of 1000 through
 * GetProductionsTask, and mHanlder either fills the adapter or shows an empty hint. Tapping a row
 * opens GoProductionInfoActivity with that product's id and first thumbnail. A "GoHealthFinish"
 * broadcast closes this screen as well as the detail screen.
 */
package com.jalvovo.bloodsugar.ui.goHealth.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.TaskManager;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.goHealth.adapter.GoProductionsAdapter;
import com.jalvovo.bloodsugar.ui.goHealth.asynctask.GetProductionsTask;
import com.jalvovo.bloodsugar.ui.goHealth.dto.Production;
import com.jalvovo.bloodsugar.ui.goHealth.dto.ProductionDto;
import com.jalvovo.bloodsugar.ui.goHealth.dto.ProductionPictures;
import com.jalvovo.bloodsugar.ui.goHealth.dto.Productions;
import com.jalvovo.bloodsugar.view.pulldown.PullDownView;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 精选体检
 * </p>
 */


public class GoProductionsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Sent once in onCreate; nothing in this class changes page, so the large page size is what
     * brings in the whole list.
     */
    private int page = 1;
    private int pageSize = 1000;
    private PullDownView pullDownView;
    private ListView listView;
    private GoProductionsAdapter adapter;
    /**
     * Replaced wholesale by mHanlder; item clicks index into it, so it has to match the adapter's
     * data.
     */
    private List<Productions> productions = new ArrayList<>();

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("GoHealthFinish")) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.go_health_productions_layout);
        ((TextView)findViewById(R.id.mTitle)).setText("精选体检");
        adapter = new GoProductionsAdapter(this);
        pullDownView = (PullDownView) findViewById(R.id.listView);
        listView = pullDownView.getListView();
        listView.setDividerHeight(20);
        listView.setAdapter(adapter);
        listView.setVerticalScrollBarEnabled(false);
        pullDownView.enableAutoFetchMore(true, 2);
        pullDownView.setHideHeader();
        pullDownView.setHideFooter();
        listView.setAdapter(adapter);
        initAnimation();
        startAnimation();
        GuiceContainer.get(TaskManager.class).submit(new GetProductionsTask(mHanlder), page + "", pageSize + "");
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i  = new Intent(GoProductionsActivity.this,GoProductionInfoActivity.class);
                // List positions are offset by one from productions, so the row at position 1 maps
                // to index 0.
                i.putExtra("prdId", productions.get(position -1).getId());
                List<ProductionPictures> pictures = productions.get(position -1).getPictures();
                if(pictures!=null && !pictures.isEmpty()){
                    i.putExtra("img",pictures.get(0).getThumb()+"");
                }else{
                    // An empty string is sent when there are no pictures, so the detail screen can
                    // still call toString on the "img" extra.
                    i.putExtra("img","");
                }

                startActivity(i);
            }
        });
        findViewById(R.id.btnBack).setOnClickListener(this);


        IntentFilter filter = new IntentFilter();
        filter.addAction("GoHealthFinish");
        registerReceiver(receiver,filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    /**
     * Receives GetProductionsTask results and stops the loading animation on every message. A null
     * product list or any what other than 1 shows the tv_list_hint view.
     */
    private Handler mHanlder = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            stopAnimation();
            switch (msg.what) {
                case 1:
                    Production p = (Production) msg.obj;
                    if (p.getData().getProductions() == null) {
                        findViewById(R.id.tv_list_hint).setVisibility(View.VISIBLE);
                    } else {
                        ProductionDto data = p.getData();
                        productions = data.getProductions();
                        adapter.changeData(productions);
                    }

                    break;

                default:
                    findViewById(R.id.tv_list_hint).setVisibility(View.VISIBLE);
                    break;
            }
        }
    };
    /**
     * Only btnBack is registered with this listener, so every click closes the screen.
     */
    @Override
    public void onClick(View v) {
        finish();
    }
}
