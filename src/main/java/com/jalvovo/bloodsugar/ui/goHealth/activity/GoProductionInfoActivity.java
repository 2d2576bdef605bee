/*
 * Shows the details of one checkup product. A background task loads the product named by the
 * "prdId" extra, and its Handler fills a WebView, a header image and paired name, testee and price
 * labels, while a second task loads the province/city tree into gp. A purchase tap needs both
 * results: it narrows the tree to the product's available cities, shows an area popup, and on
 * confirm opens GoGetOrderActivity with the product's fields. A "GoHealthFinish" broadcast closes
 * the screen, and the phone button asks for confirmation before dialing a number from resources.
 */
package com.jalvovo.bloodsugar.ui.goHealth.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.TaskManager;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.expert.MyWebView;
import com.jalvovo.bloodsugar.ui.goHealth.asynctask.GetGeosTask;
import com.jalvovo.bloodsugar.ui.goHealth.asynctask.GetProductionInfoTask;
import com.jalvovo.bloodsugar.ui.goHealth.dto.GoCity;
import com.jalvovo.bloodsugar.ui.goHealth.dto.GoProvince;
import com.jalvovo.bloodsugar.ui.goHealth.dto.GoProvinces;
import com.jalvovo.bloodsugar.ui.goHealth.dto.ProDuctionResults;
import com.jalvovo.bloodsugar.ui.goHealth.dto.ProductionPictures;
import com.jalvovo.bloodsugar.ui.goHealth.dto.Productions;
import com.jalvovo.bloodsugar.ui.goHealth.popup.GoAreaPopup;
import com.jalvovo.bloodsugar.ui.goHealth.view.MyScrollView;
import com.jalvovo.bloodsugar.utils.Logger;
import com.jalvovo.bloodsugar.view.asyncimage.AsyncAvatarView;
import com.jalvovo.bloodsugar.view.dialog.Alert;
import com.jalvovo.bloodsugar.view.popup.TitleCancelSubmitPopup;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 体检详情
 * </p>
 */

public class GoProductionInfoActivity extends BaseActivity implements MyScrollView.onHeadTitel, View.OnClickListener {

    private MyWebView webView;//服务介绍
    private AsyncAvatarView pictures;//体检图
    private MyScrollView sv_view;//滑动
    private RelativeLayout rl_title1, rl_title2;//标题
    private TextView tvRests;
    private TitleCancelSubmitPopup callPopup;
    /**
     * Stays null until handl receives a result with what == 1; onClick refuses to continue while
     * it is null.
     */
    private Productions production;//体检信息
    /**
     * Province → city tree delivered by GetGeosTask; null until that task reports what == 1.
     */
    public GoProvince gp;
    /**
     * Image string taken from the "img" extra and passed on unchanged to the order screen.
     */
    private String img;



    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("GoHealthFinish")) {
                finish();
            }
        }
    };

    /**
     * Receives GetProductionInfoTask results. stopAnimation runs for every message, so the loading
     * animation stops even on failure, but only what == 1 fills the views.
     */
    private Handler handl = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            stopAnimation();
            switch (msg.what) {
                case 1://体检信息

                    ProDuctionResults rs = (ProDuctionResults) msg.obj;
                    production = rs.getProduction();
                    // The wrapper lets images shrink to the screen width through max-width:100%
                    // and caps zoom. A null description gets an empty body, because Java string
                    // concatenation would otherwise insert the text "null".
                    String tx = "<!DOCTYPE html><html><head><meta charset=\"utf-8\" /><meta name=\"viewport\" content=\"initial-scale=1.0,user-scalable=no,maximum-scale=1.3\"><style>*{margin:0;padding:0;}img{max-width:100%}</style></head><body>";
                    if (production.getDescription() == null) {
                        tx += "</body></html>";
                    } else {
                        tx += production.getDescription() + "</body></html>";
                    }
                    webView.loadDataWithBaseURL(null, tx, "text/html", "UTF-8", null);
                    List<ProductionPictures> pictures1 = production.getPictures();
                    // Only the first picture's raw URL is shown; with no pictures the image view
                    // keeps its layout default.
                    if (pictures1 != null && !pictures1.isEmpty()) {
                        pictures.setImageHttpURLforGoHealth(pictures1.get(0).getRaw());
                    }

                    // The image height is known only once layout has run, so this pre-draw hook
                    // hands it to the scroll view as the header height. It then removes itself so
                    // it fires once and scrolls back to the top.
                    pictures.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            sv_view.setHeadHeight(pictures.getHeight());
                            pictures.getViewTreeObserver().removeOnPreDrawListener(this);
                            sv_view.smoothScrollTo(0, 0);
                            return true;
                        }
                    });
                    ((TextView)findViewById(R.id.name1)).setText(production.getName());
                    ((TextView)findViewById(R.id.name2)).setText(production.getName());
                    ((TextView)findViewById(R.id.testeeNum1)).setText(production.getTesteeNum());
                    ((TextView)findViewById(R.id.testeeNum2)).setText(production.getTesteeNum());
                    ((TextView)findViewById(R.id.discountPrice1)).setText("￥"+production.getDiscountPrice()+"");
                    ((TextView)findViewById(R.id.discountPrice2)).setText("￥"+production.getDiscountPrice()+"");
                    // The purchase buttons get their listener only after product data has arrived.
                    findViewById(R.id.purchase1).setOnClickListener(GoProductionInfoActivity.this);
                    findViewById(R.id.purchase2).setOnClickListener(GoProductionInfoActivity.this);
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.go_health_productons_info_layout);
        webView = (MyWebView) findViewById(R.id.webview);
        pictures = (AsyncAvatarView) findViewById(R.id.pictures);
        sv_view = (MyScrollView) findViewById(R.id.sv_view);
        rl_title1 = (RelativeLayout) findViewById(R.id.rl_title1);
        rl_title2 = (RelativeLayout) findViewById(R.id.rl_title2);

        ((TextView) findViewById(R.id.mTitle)).setText("体检详情");
        sv_view.setOnHeadTitel(this);
        sv_view.setPadding(0, 0, 0, rl_title1.getHeight());
        initAnimation();
        rl_title1.setOnClickListener(this);
        rl_title2.setOnClickListener(this);

        // GoProductionsActivity always puts this extra, either as a thumbnail string or as "".
        img = getIntent().getSerializableExtra("img").toString();
        tvRests = (TextView)findViewById(R.id.tvRests);
        tvRests.setVisibility(View.VISIBLE);
        tvRests.setText("电话");
        tvRests.setTextColor(Color.parseColor("#d42319"));
        tvRests.setOnClickListener(this);
        // Paired with the stopAnimation call in handl, which ends it when the product result
        // arrives.
        startAnimation();
        // Any message from the popup's confirm action starts ACTION_CALL with the number in
        // R.string.about_call_tv.
        callPopup = new TitleCancelSubmitPopup(this, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + GoProductionInfoActivity.this.getString(R.string.about_call_tv)));
                startActivity(intent);
                return false;
            }
        }));
        callPopup.setTitleText(getString(R.string.about_man_call));
        callPopup.setSubmitText(getString(R.string.wheel_ok));
        callPopup.setCancelText(getString(R.string.cancel));
        callPopup.setContent(getString(R.string.about_call));
        findViewById(R.id.btnBack).setOnClickListener(this);

        GuiceContainer.get(TaskManager.class).submit(new GetProductionInfoTask(handl),getIntent().getSerializableExtra("prdId").toString());
        // Only what == 1 stores the tree; on any other result gp stays null, and purchase taps
        // show the network alert.
        GuiceContainer.get(TaskManager.class).submit(new GetGeosTask(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Log.e("TAG" , msg.obj.toString());
                if (msg.what == 1) {
                    gp = (GoProvince) msg.obj;
                }
            }
        }));

        // Unregistered in onDestroy, so registration lasts for the whole life of the activity.
        IntentFilter filter = new IntentFilter();
        filter.addAction("GoHealthFinish");
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    /**
     * MyScrollView callback. While the top title bar is visible, the bottom padding equals that
     * bar's height; onHideHeadTitel resets it to zero.
     */
    @Override
    public void onShowHeadTitel() {
        sv_view.setPadding(0, 0, 0, rl_title1.getHeight());
        rl_title1.setVisibility(View.VISIBLE);
    }

    @Override
    public void onHideHeadTitel() {
        rl_title1.setVisibility(View.GONE);
        sv_view.setPadding(0, 0, 0, 0);
    }

    @Override
    public void onClick(View v) {
        // Both title bars and both purchase buttons start the same area-selection flow.
        if(v.getId()==R.id.rl_title1 ||
        v.getId()==R.id.rl_title2||v.getId()==R.id.purchase1||v.getId()==R.id.purchase2){
            // Both async results are needed: gp supplies the area tree and production the city
            // filter and order fields.
            if (gp == null || production == null) {
                Alert.show(this, "网络出现问题");
                return;
            }
            Log.e("TAG1" ,gp.toString());
            Log.e("TAG2" , gp.getGeos().get(0).toString());
            Log.e("TAG3" , gp.getGeos().get(0).getGeos().get(0).toString());
            List<GoProvinces> geos = gp.getGeos();
            List<GoProvinces> newGeos = new ArrayList<>();
            GoProvince goProvince = new GoProvince();
            // Keeps each city whose numeric id appears in availableCities, and drops provinces
            // left with no cities. Example: a province with cities 101 and 102 and availableCities
            // [102] is kept with city 102 only, and a province with no match is omitted. A
            // duplicate id in availableCities adds that city twice.
            if(production.getAvailableCities()!=null){
                ArrayList<Integer> availableCities = production.getAvailableCities();
                for(int i = 0 ;i<geos.size() ; i++){//i为省
                    List<GoCity> geos1 = geos.get(i).getGeos();
                    GoProvinces goProvinces = new GoProvinces();
                    List<GoCity> newGoctitys = new ArrayList<>();
                    for(int j = 0 ;j<geos1.size() ; j++){//j为市
                        int id = Integer.parseInt(geos1.get(j).getId());
                        for(Object cis:availableCities){
                            // Entries are converted through their string form and parsed, so each
                            // must be a decimal integer string.
                            int cit=  Integer.parseInt(cis+"");
                            if(cit==id){
                                newGoctitys.add(geos1.get(j));
                            }
                        }
                    }
                    if(newGoctitys.size()>0){
                        goProvinces.setId(geos.get(i).getId());
                        goProvinces.setName(geos.get(i).getName());
                        goProvinces.setGeos(newGoctitys);
                        newGeos.add(goProvinces);
                    }
                }
                // The filtered tree holds only the geos list; the province-level id and name of gp
                // are not copied.
                goProvince.setGeos(newGeos);
            }else{
                // A product with no city list offers the full, unfiltered tree.
                goProvince = gp;
            }
            GoAreaPopup goAreaPopup = new GoAreaPopup(this, goProvince, new GoAreaPopup.Change() {
                @Override
                public void ok(int[] flag) {
                    if (production != null) {
                        Intent i = new Intent(GoProductionInfoActivity.this, GoGetOrderActivity.class);
                        i.putExtra("type", production.getId());
                        i.putExtra("title", production.getName());
                        i.putExtra("img", img);
                        i.putExtra("testeeNum", production.getTesteeNum());
                        i.putExtra("discountPrice", production.getDiscountPrice());
                        i.putExtra("avaliableCities", production.getAvailableCities()+"");
                        Logger.i("avaliableCities----CC----:%s", production.getAvailableCities()+"");
                        startActivity(i);
                    }
                }
            });
            goAreaPopup.show(findViewById(R.id.base));
        }else if(v.getId() == R.id.tvRests){
            callPopup.show();
        }else if(v.getId() == R.id.btnBack){
            finish();
        }
    }
}
