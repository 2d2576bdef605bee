/*
 * Drives the home health screen: a collapsible header that shows chart images and a list of health
 * cards built by background tasks. onCreateView looks up the views, then loadData1 submits
 * IndexLoadTask for the chart and MainTask for the cards to the shared TaskManager. Each task
 * replies through a Handler that first checks getActivity() so a detached fragment ignores late
 * results. Broadcasts, an ActivitiesManager callback, pull-to-refresh and onResume all lead back
 * to those same loaders. Scrolling slides the header up and cross-fades the two chart images, and
 * a click on a card opens a screen chosen by the card's type.
 */
package com.jalvovo.bloodsugar.ui.main.fragment;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.db.dao.HealthCarSettingDao;
import com.jalvovo.bloodsugar.manager.ActivitiesManager;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.manager.TaskManager;
import com.jalvovo.bloodsugar.rpc.dto.IndexControlDto;
import com.jalvovo.bloodsugar.rpc.dto.MainDto;
import com.jalvovo.bloodsugar.rpc.dto.SolarTermDto;
import com.jalvovo.bloodsugar.rpc.dto.UserNoopsDto;
import com.jalvovo.bloodsugar.ui.BaseFragment;
import com.jalvovo.bloodsugar.ui.alarms203.activity.AlarmsPressuerCardAvtivity;
import com.jalvovo.bloodsugar.ui.alarms203.activity.AlarmsSleepCardActivity;
import com.jalvovo.bloodsugar.ui.alarms203.activity.AlarmsSleepOnStartActivity;
import com.jalvovo.bloodsugar.ui.alarms203.activity.AlarmsSportCardActivity;
import com.jalvovo.bloodsugar.ui.alarms203.activity.AlarmsSportOnStartActivity;
import com.jalvovo.bloodsugar.ui.alarms203.activity.AlarmsSugarCardActivity;
import com.jalvovo.bloodsugar.ui.announcement.AnnouncementDetail;
import com.jalvovo.bloodsugar.ui.consult.ConsultActivity;
import com.jalvovo.bloodsugar.ui.doctor.activity.DoctorFzDetailActivity;
import com.jalvovo.bloodsugar.ui.doctoradvice.DoctorAdviceDetailActivity;
import com.jalvovo.bloodsugar.ui.event.EventsActivity;
import com.jalvovo.bloodsugar.ui.follow.FollowActivity;
import com.jalvovo.bloodsugar.ui.follow.FollowMyActivity;
import com.jalvovo.bloodsugar.ui.html.estimate.EstimateDetailActivity;
import com.jalvovo.bloodsugar.ui.html.flup.FlupDetailActivity;
import com.jalvovo.bloodsugar.ui.html.health.HealthAnalyseActivity;
import com.jalvovo.bloodsugar.ui.html.pressuer.PressuerPdfActivity;
import com.jalvovo.bloodsugar.ui.html.suger.SugerPdfActivity;
import com.jalvovo.bloodsugar.ui.input.food.activity.FoodInputActivity;
import com.jalvovo.bloodsugar.ui.input.hemoglobin.CardHemoglobinActivity;
import com.jalvovo.bloodsugar.ui.input.pressuer.activity.CardPressuerActivity;
import com.jalvovo.bloodsugar.ui.input.pressuer.activity.PressuerInputActivity;
import com.jalvovo.bloodsugar.ui.input.sport.activity.CardSportActivity;
import com.jalvovo.bloodsugar.ui.input.suger.activity.CardSugerActivity;
import com.jalvovo.bloodsugar.ui.input.suger.activity.SugerInputActivity;
import com.jalvovo.bloodsugar.ui.input.urine.activity.HealthUrineAnalysisRecordActivity;
import com.jalvovo.bloodsugar.ui.input.urine.activity.HealthUrineMainActivity;
import com.jalvovo.bloodsugar.ui.input.weight.activity.CarWeightActivity;
import com.jalvovo.bloodsugar.ui.main.adapter.HealthCarAdapter;
import com.jalvovo.bloodsugar.ui.main.asynctask.IndexLoadTask;
import com.jalvovo.bloodsugar.ui.main.asynctask.MainSqliteTask;
import com.jalvovo.bloodsugar.ui.main.asynctask.MainTask;
import com.jalvovo.bloodsugar.ui.main.asynctask.SolarTermTask;
import com.jalvovo.bloodsugar.ui.main.asynctask.UserNoopsTask;
import com.jalvovo.bloodsugar.ui.main.dto.IndexControlChild;
import com.jalvovo.bloodsugar.ui.main.view.FindUserPopup;
import com.jalvovo.bloodsugar.ui.main.view.QieQiPopup;
import com.jalvovo.bloodsugar.ui.myinfo.IndexGlucoseInfoActivity;
import com.jalvovo.bloodsugar.ui.normal.NormalActivity;
import com.jalvovo.bloodsugar.ui.register.SetInfoSuccessActivity;
import com.jalvovo.bloodsugar.ui.setting.RechargeDetailActivity;
import com.jalvovo.bloodsugar.utils.AbDateUtil;
import com.jalvovo.bloodsugar.utils.StringUtils;
import com.jalvovo.bloodsugar.view.dialog.Alert;
import com.jalvovo.bloodsugar.view.pulldown.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页横向滑动的view
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class MainHealthFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Root inflated in onCreateView; initTop and initView look up every child from it, so they can
     * only run after inflation.
     */
    private View view;
    private TextView tvCenterTime,tv_list_hint;
    private ImageView splineData,splineDataTop; // 图表
    private RelativeLayout rlSplineData,listRlSplineData; // 图表
    private View llYc; // 异常
    private XListView mListView; // 主页list
    private HealthCarAdapter adapter;	//adapter
    /**
     * width comes from the default display and is passed to every card and chart task; height is
     * read from header_height in loadData1 and goes only to IndexLoadTask.
     */
    private int width,height; // 屏幕宽度,高度
    QieQiPopup qieQiPopup; // 节气提醒
    private BluetoothAdapter mBtAdapter = BluetoothAdapter.getDefaultAdapter();
    /**
     * User id seen at the last load; loadData1 compares it with Configure's current id to detect
     * an account switch and wipe the screen.
     */
    private String userId; // 当前用户id
    private View mHeader;
    /**
     * Pixel size of main_top_not_jh_x, the distance the header can slide up.
     */
    private int mHeaderHeight;
    /**
     * Negative of mHeaderHeight, so translationY divided by it runs from 0 at rest to 1 when fully
     * collapsed; e.g. 300 px header at -150 gives 0.5.
     */
    private int mMinHeaderTranslation;
    /**
     * Set true only after a chart has loaded; while false, onScroll leaves the header where it is.
     */
    private boolean isScrollTop=false;
    /**
     * Starts as an empty dto, so a click before UserNoopsTask replies reads its defaults and sends
     * isBind "0".
     */
    private UserNoopsDto noops=new UserNoopsDto();
    /**
     * Registers a change callback with the ActivitiesManager singleton so other screens can make
     * this fragment reload its cards.
     */
    public MainHealthFragment() {
        super();
        ActivitiesManager.getInstance().setChangeHealth(new ActivitiesManager.ChangeUi() {

            @Override
            public void change() {
                // The callback may run while the fragment has no activity; it then submits
                // nothing.
                if(getActivity()!=null){
                // Reloads cards through MainSqliteTask with the screen width; unlike load(), no
                // waiting animation or refresh state is touched.
                GuiceContainer.get(TaskManager.class).submit(new MainSqliteTask(new Handler(new Handler.Callback() {

                    @SuppressWarnings("unchecked")
                    @Override
                    public boolean handleMessage(Message message) {
                    	// The intentHealthCard flag is cleared on every reply, whatever its code
                    	// and even when detached; while it is set, loadData1 skips load() and the
                    	// waiting animation.
                    	ActivitiesManager.getInstance().setIntentHealthCard(false);
                        if (getActivity() != null) {
                            // Only code 1 carries a card list; any other reply keeps the cards
                            // already shown.
                            if (message.what == 1) {
                                List<MainDto> healthDtos = (List<MainDto>) message.obj;
                                adapter.changeData(healthDtos);

                            }
                        }
                        return false;
                    }
                }), getActivity()), new Integer[] { width });
                }
            }
        });

    };
    /**
     * Receives the UserNoopsTask reply; code 1 replaces noops, other codes keep the previous
     * value.
     */
    private Handler userNoopsHandler=new Handler(){
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1) {
                noops=(UserNoopsDto) msg.obj;
            }
        };
    };
    /**
     * Reads the current user id from Configure at call time, so a later call after an account
     * switch queries the new user.
     */
    private void selectUserNoopsInfo(){
        TaskManager taskManager = GuiceContainer.get(TaskManager.class);
        taskManager.submit(new UserNoopsTask(userNoopsHandler), new String[] { GuiceContainer.get(Configure.class).getUserId() });
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        // Inflated without a parent; the fragment framework attaches the returned view itself.
        view = inflater.inflate(R.layout.main_health_layout, null);
        qieQiPopup = new QieQiPopup(getActivity());
        // Seeding userId here makes the first loadData1 see no account change and skip its reset
        // path.
        userId = GuiceContainer.get(Configure.class).getUserId();
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        // Display width in pixels, reused for every task submitted from this fragment.
        width = wm.getDefaultDisplay().getWidth();
        // Order matters: initTop and initView find the views and create the adapter, mListViewTop
        // needs mListView, and loadData1 needs all of them plus the adapter before it can submit
        // tasks.
        initTop();
        initView();
        mListViewTop(); // listview头部动画
        loadData1();
        // The receiver is registered after loadData1 has set height, so a broadcast-triggered
        // loadTop never sends a zero height.
        initReceiver();
        selectUserNoopsInfo();
        initAnimation(view); // 初始化等待动画
        return view;
    }

    /**
     * listview头部绘图区域动画的设置
     */
    public void mListViewTop() {
        // The chart row lives in the list's placeholder view, so this runs only after initView has
        // assigned mListView.
        listRlSplineData = (RelativeLayout) mListView.mPlaceHolderView
                .findViewById(R.id.list_rl_spline_data);
        // Hidden and fully transparent until loadTop gets a chart; a reply with code 1 makes it
        // visible.
        listRlSplineData.setVisibility(View.GONE);
        listRlSplineData.setAlpha(0);
        listRlSplineData.setOnClickListener(this);
    }

    /**
     * 找到头部控件绑定事件
     */
    private void initTop() {
        // All header chart views start hidden so nothing shows before loadTop's first reply
        // decides which state to display.
        tvCenterTime = (TextView) view.findViewById(R.id.tv_center_time);
        splineData = (ImageView) view.findViewById(R.id.spline_data);
        splineDataTop = (ImageView) view.findViewById(R.id.spline_data_top);
        splineDataTop.setVisibility(View.GONE);
        splineDataTop.setOnClickListener(this);
        splineData.setOnClickListener(this);
        rlSplineData = (RelativeLayout) view.findViewById(R.id.rl_spline_data);
        rlSplineData.setVisibility(View.GONE);
        splineData.setVisibility(View.GONE);
        llYc = view.findViewById(R.id.ll_yc);
        llYc.setOnClickListener(this);
        // llYc is both transparent and gone; loadTop's -509 branch sets alpha to 1 and makes it
        // visible.
        llYc.setAlpha(0);
        llYc.setVisibility(View.GONE);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads every time the fragment returns to the foreground; on first display this follows
        // the call already made in onCreateView.
        loadData1();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Asks for the solar-term reminder on each onStart; the popup only shows when the task
        // replies with code 1.
        loadJq();
    }

    /**
     * 加载节气提醒
     */
    private void loadJq() {
        GuiceContainer.get(TaskManager.class).submit(new SolarTermTask(new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                // A late reply after the fragment is detached is dropped.
                if (getActivity() != null) {
                    if (msg.what == 1) {
                        SolarTermDto solarTermDto = (SolarTermDto) msg.obj;
                        // Passes entry time, the three values and the text of the reply straight
                        // to the popup.
                        if (qieQiPopup != null)
                            qieQiPopup.show(solarTermDto.getEntryTime(),
                                    solarTermDto.getValue1(), solarTermDto.getValue2(),
                                    solarTermDto.getValue3(), solarTermDto.getContext());
                    }
                }
                return false;
            }
        })), new String[] {});
    }

    /**
     * Holds stored card alert data; click handlers delete the entry for a card's type after
     * removing the card.
     */
    private HealthCarSettingDao dao = new HealthCarSettingDao();

    /**
     * 加载数据
     */
    private void loadData1() {
        if (getActivity() != null) {
            // Read on every load so the chart task always gets the current dimension.
            height = getResources().getDimensionPixelSize(R.dimen.header_height);
            // Account switch: hide the chart views, put the header back at rest and empty the list
            // before loading the new user's data.
            if (!userId.equals(getConfigure().getUserId())) {
                userId = getConfigure().getUserId();
                listRlSplineData.setVisibility(View.GONE);
                listRlSplineData.setAlpha(0);
                rlSplineData.setVisibility(View.GONE);
                splineDataTop.setVisibility(View.GONE);
                splineData.setVisibility(View.GONE);
                llYc.setAlpha(0);
                // With translation reset to 0 the ratio is 0, so alpha is 1: the main chart image
                // is fully opaque and the top image fully transparent.
                mHeader.setTranslationY(0);
                float h = mHeader.getTranslationY();
                float alpha = 1 - clamp(h / mMinHeaderTranslation, 0.0f, 1.0f);
                splineData.setAlpha(alpha);
                splineDataTop.setAlpha(1 - alpha);
                llYc.setVisibility(View.GONE);
                // Clears the previous user's cards at once instead of leaving them until MainTask
                // replies.
                adapter.changeData(new ArrayList<MainDto>());
                adapter.notifyDataSetChanged();
                // The waiting animation starts only when load() will also run below, because
                // load() is what stops it.
                if(!ActivitiesManager.getInstance().isIntentHealthCard()){
                    startAnimation();
                }
            }
            // The chart always reloads; cards reload through MainTask only when the
            // intentHealthCard flag is clear, otherwise the ActivitiesManager callback supplies
            // them.
            loadTop();
            if(!ActivitiesManager.getInstance().isIntentHealthCard()){
                load();
            }
        }
    }

    /**
     * Public entry for callers outside the fragment; it performs the same checks as onResume.
     */
    public void loadData() {
        loadData1();
    }

    @Override
    public void onClick(View view) {
        // Both chart images open sugar input; the llYc panel opens the glucose info screen with
        // flag "false".
        switch (view.getId()) {
            case R.id.spline_data: // 血糖采集
                intentSuger();
                break;
            case R.id.ll_yc: // 异常
                Intent intent = new Intent(getActivity(), IndexGlucoseInfoActivity.class);
                intent.putExtra("flag", "false");
                startActivity(intent);
                break;
            case R.id.spline_data_top: // 血糖采集
                intentSuger();
                
                break;
        }
    }
    
    private void intentSuger(){
        Intent intent1 = new Intent(getActivity(), 
                SugerInputActivity.class);
        // isBind is "1" when the user noops data reports a blood value above zero, e.g. 1 gives
        // "1" while the default 0 gives "0".
        if(noops.getBloodVal()>0){
            intent1.putExtra("isBind", "1");
        }else{
            intent1.putExtra("isBind", "0");
        }
        // The back label shown by the input screen is this screen's button text.
        intent1.putExtra("back", getString(R.string.main_health_btn));
        startActivity(intent1);
    }

    /**
     * 初始化视图
     */
    private void initView() {
        tv_list_hint=(TextView) view.findViewById(R.id.tv_list_hint);
        // The collapse distance used by onScroll is the same dimension, so both agree on when the
        // header is fully hidden.
        mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.main_top_not_jh_x);
        mMinHeaderTranslation = -mHeaderHeight;

        mHeader = view.findViewById(R.id.header);
        mListView = (XListView) view.findViewById(R.id.listview);
        // Overscroll glow is off, pull-to-refresh on and load-more off, so only onRefresh below is
        // ever triggered by the user.
        mListView.setOverScrollMode(XListView.OVER_SCROLL_NEVER); // 禁止滚动发光
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(true);
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> av, View view, final int position, long id) {
                // Positions 0 and 1 belong to rows ahead of the adapter's items and are ignored;
                // position 5 maps to adapter item 3.
                if (position >= 2) {
                    final MainDto healthDto = adapter.getItem(position - 2);
                    Intent intent = null;
                    // Card type picks the destination; the value fields mean different things per
                    // type, as each branch shows.
                    switch (healthDto.getCardType()) {
                        case 24: // 尿液综合分析单项结果
                            intent = new Intent(getActivity(),
                                    HealthUrineAnalysisRecordActivity.class);
                            startActivity(intent);
                            break;
                        case 26: // 复查报告
                            // value2 picks the page: "1" opens the form with user id and flupId,
                            // "2" opens the result with only flupId; empty or any other value
                            // opens nothing.
                            if (StringUtils.isNotEmpty(healthDto.getValue2())) {
                                intent = new Intent(getActivity(),
                                        FlupDetailActivity.class);
                                if (healthDto.getValue2().equals("1")) {
                                    intent.putExtra("url",
                                            "/BloodSugarWebService_V4.1/wap/jsp/followUp/doctorFollowUpDetail/tpl/form.jsp?userId="
                                                    + GuiceContainer
                                                            .get(Configure.class).getUserId()
                                                    + "&flupId=" + healthDto.getDataId());
                                    startActivity(intent);
                                } else if (healthDto.getValue2().equals("2")) {
                                    intent.putExtra("type", healthDto.getValue2());
                                    intent.putExtra("url",
                                            "/BloodSugarWebService_V4.1/wap/jsp/followUp/doctorFollowUpDetail/tpl/result.jsp?flupId="
                                                    + healthDto.getDataId());
                                    startActivity(intent);
                                }

                            }

                            break;
                        case 15:
                            // When value1 is "1" the card acts as a shortcut: open sugar input,
                            // drop the card from the list and delete its stored alert; otherwise
                            // the card's fields go to the sugar alarm screen.
                            if(StringUtils.isNotEmpty(healthDto.getValue1()) && healthDto.getValue1().equals("1")){
                                intentSuger();
                                adapter.del(position - 2);
                                dao.deleteAlertData(healthDto.getCardType());
                            }else{
                                intent = new Intent(getActivity(),
                                        AlarmsSugarCardActivity.class);
                                intent.putExtra("typeId",healthDto.getCardType());
                                intent.putExtra("alarmsid",healthDto.getDataId());
                                intent.putExtra("time",healthDto.getEntryTime());
                                intent.putExtra("value1", healthDto.getValue1());
                                intent.putExtra("value2", healthDto.getValue2());
                                intent.putExtra("value3", healthDto.getValue3());
                                intent.putExtra("context", healthDto.getContext());
                                startActivity(intent);  
                            }
                            break;
                        case 16:
                            // Every field of the card goes to the pressure alarm screen as extras,
                            // with dataId under alarmsid.
                            intent = new Intent(getActivity(),
                                    AlarmsPressuerCardAvtivity.class);
                            intent.putExtra("typeId",healthDto.getCardType());
                            intent.putExtra("time",healthDto.getEntryTime());
                            intent.putExtra("value1", healthDto.getValue1());
                            intent.putExtra("alarmsid",healthDto.getDataId());
                            intent.putExtra("value2", healthDto.getValue2());
                            intent.putExtra("value3", healthDto.getValue3());
                            intent.putExtra("context", healthDto.getContext());
                            startActivity(intent);

                            break;
                        case 18:
                            // value2 "2" opens the start screen with no extras; any other value
                            // opens the card screen with all the card's fields.
                            if(healthDto.getValue2().equals("2")){
                                intent = new Intent(getActivity(),
                                        AlarmsSleepOnStartActivity.class);
                            }else{
                                intent = new Intent(getActivity(),
                                        AlarmsSleepCardActivity.class);
                                intent.putExtra("typeId",healthDto.getCardType());
                                intent.putExtra("time",healthDto.getEntryTime());
                                intent.putExtra("value1", healthDto.getValue1());
                                intent.putExtra("value2", healthDto.getValue2());
                                intent.putExtra("value3", healthDto.getValue3());
                                intent.putExtra("alarmsid",healthDto.getDataId());
                                intent.putExtra("context", healthDto.getContext());
                            }
                            startActivity(intent); 
                            break;
                        case 41:
                            // Same split as the previous type: value2 "2" opens the start screen,
                            // anything else the card screen with all fields.
                            if(healthDto.getValue2().equals("2")){
                                intent = new Intent(getActivity(),
                                        AlarmsSportOnStartActivity.class);
                            }else{
                                intent = new Intent(getActivity(),
                                        AlarmsSportCardActivity.class);
                                intent.putExtra("typeId",healthDto.getCardType());
                                intent.putExtra("time",healthDto.getEntryTime());
                                intent.putExtra("value1", healthDto.getValue1());
                                intent.putExtra("value2", healthDto.getValue2());
                                intent.putExtra("value3", healthDto.getValue3());
                                intent.putExtra("alarmsid",healthDto.getDataId());
                                intent.putExtra("context", healthDto.getContext());
                            }
                            startActivity(intent); 
                            break;
                        case 20: // 健康评估分析
                            // This and the other report types here pass value2 as the id, while
                            // the doctor advice and review types below pass dataId.
                            intent = new Intent(getActivity(),
                                    HealthAnalyseActivity.class);
                            intent.putExtra("id", healthDto.getValue2());
                            startActivity(intent);
                            break;
                        case 21: // 健康评估结果
                            intent = new Intent(getActivity(),
                                    EstimateDetailActivity.class);
                            intent.putExtra("id", healthDto.getValue2());
                            startActivity(intent);
                            break;
                        case 13:
                            intent = new Intent(getActivity(),
                                    DoctorAdviceDetailActivity.class);
                            intent.putExtra("id", healthDto.getDataId());
                            startActivity(intent);
                            break;
                        case 22: // 血糖报告
                            intent = new Intent(getActivity(),
                                    SugerPdfActivity.class);
                            intent.putExtra("id", healthDto.getValue2());
                            startActivity(intent);
                            break;
                        case 29:
                            // value3 picks the target: "1" and "3" open follow lists, "2" opens a
                            // user page for value2 and value1, "4" and "5" show the card text in
                            // an alert; empty or other values do nothing.
                            if (StringUtils.isNotEmpty(healthDto.getValue3())) {
                                if (healthDto.getValue3().equals("1")) { // 关注我的人
                                    intent = new Intent(getActivity(),
                                            FollowMyActivity.class);
                                    startActivity(intent);
                                } else if (healthDto.getValue3().equals("2")) {
                                    intent = new Intent(getActivity(),
                                            NormalActivity.class);
                                    intent.putExtra("userId", healthDto.getValue2());
                                    intent.putExtra("isFollow", true);
                                    intent.putExtra("userName", healthDto.getValue1());
                                    startActivity(intent);
                                } else if (healthDto.getValue3().equals("3")) {
                                    intent = new Intent(getActivity(),
                                            FollowActivity.class);
                                    startActivity(intent);
                                } else if (healthDto.getValue3().equals("4")) {
                                    Alert.show(getActivity(), healthDto.getContext());
                                } else if (healthDto.getValue3().equals("5")) {
                                    Alert.show(getActivity(), healthDto.getContext());
                                }
                            }

                            break;
                        case 23:
                            intent = new Intent(getActivity(),
                                    PressuerPdfActivity.class);
                            intent.putExtra("id", healthDto.getValue2());
                            startActivity(intent);
                            break;
                        case 25:
                            intent = new Intent(getActivity(),
                                    DoctorFzDetailActivity.class);
                            intent.putExtra("id", healthDto.getDataId());
                            intent.putExtra("name", healthDto.getValue1());
                            intent.putExtra("state", healthDto.getValue3());
                            intent.putExtra("time", healthDto.getEntryTime());
                            intent.putExtra("hosp", healthDto.getValue2());
                            startActivity(intent);
                            break;
                        case 31:
                            // Both consult types open the same screen, differing only in
                            // consultType; docId comes from value3 and groomDocId from dataId.
                            intent = new Intent(getActivity(),
                                    ConsultActivity.class);
                            intent.putExtra("consultType", "yisheng");
                            intent.putExtra("docId", healthDto.getValue3());
                            intent.putExtra("groomDocId", healthDto.getDataId());
                            startActivity(intent);
                            break;
                        case 32:
                            intent = new Intent(getActivity(),
                                    ConsultActivity.class);
                            intent.putExtra("consultType", "yingyangshi");
                            intent.putExtra("docId", healthDto.getValue3());
                            intent.putExtra("groomDocId", healthDto.getDataId());
                            startActivity(intent);
                            break;
                        case 27: // 公告
                            intent = new Intent(getActivity(),
                                    AnnouncementDetail.class);
                            intent.putExtra("context", healthDto.getContext());
                            intent.putExtra("newtime", healthDto.getEntryTime());
                            startActivity(intent);
                            break;
                        case 80: // 尿液分析单项结果
                            intent = new Intent(getActivity(),HealthUrineMainActivity.class);
                            intent.putExtra("type", 1);
                            getActivity().startActivity(intent);
                            break;
                        case 76: // 体重
                            intent = new Intent(getActivity(),
                                    CarWeightActivity.class);
                            // The whole card goes to the ActivitiesManager singleton instead of
                            // extras, as in the other last-reading types below.
                            ActivitiesManager.getInstance().setMainDto(healthDto);
                            getActivity().startActivity(intent);
                            break;
                        case 33:
                            // This type and the one below open the same screen with no extras.
                            intent = new Intent(getActivity(),
                                    SetInfoSuccessActivity.class);
                            startActivity(intent);
                            break;

                        case 63:
                            intent = new Intent(getActivity(),
                                    SetInfoSuccessActivity.class);
                            startActivity(intent);
                            break;

                        case 67: // 查找用户
                            // The popup gets this fragment and a callback; when the callback
                            // fires, the card is removed, its alert deleted and cards reloaded
                            // with the waiting animation.
                            FindUserPopup findUserPopup = new FindUserPopup(getActivity(),
                                    null, MainHealthFragment.this, new Handler(new Handler.Callback() {
                                        
                                        @Override
                                        public boolean handleMessage(Message msg) {
                                            // position is final so the callback removes the item
                                            // that was clicked, i.e. adapter index position minus
                                            // 2.
                                            adapter.del(position - 2);
                                            dao.deleteAlertData(healthDto.getCardType());
                                            startAnimation();
                                            load();
                                            return false;
                                        }
                                    }));
                            findUserPopup.show();
                            break;
                        case 71: // 上次测量血糖（经互版）
                            intent = new Intent(getActivity(),
                                    CardSugerActivity.class);
                            ActivitiesManager.getInstance().setMainDto(healthDto);
                            startActivity(intent);
                            break;
                        case 72: // 上次测量血压（经互版）
                            intent = new Intent(getActivity(),
                                    CardPressuerActivity.class);
                            ActivitiesManager.getInstance().setMainDto(healthDto);
                            startActivity(intent);
                            break;
                        case 73: // 上次血糖记录饮食（经互版）
                            intent = new Intent(getActivity(),
                                    FoodInputActivity.class);
                            // Only the card's entry time is passed, both here and for the sport
                            // card below.
                            intent.putExtra("time", healthDto.getEntryTime());
                            startActivity(intent);
                            break;
                        case 74: // 上次血糖记录运动（经互版）
                            intent = new Intent(getActivity(),
                                    CardSportActivity.class);
                            intent.putExtra("time", healthDto.getEntryTime());
                            startActivity(intent);
                            break;
                        case 81:  // 上次糖化血红蛋白
                        	intent = new Intent(getActivity(),
                                     CardHemoglobinActivity.class);
                             ActivitiesManager.getInstance().setMainDto(healthDto);
                             startActivity(intent);
                        	break;
                        case 82:
                        	intent = new Intent(getActivity(),
                        			RechargeDetailActivity.class);
                       	 	// Opens the recharge detail screen with type 2 and no data from the
                       	 	// card.
                       	 	intent.putExtra("type", 2);
                       	 	startActivity(intent);
                       	 break;
                        case 60:
							Intent intents = new Intent
									(getActivity(), EventsActivity.class);
							// value3 is loaded as the page address and value1 used as its title.
							intents.putExtra("url",healthDto.getValue3());
							intents.putExtra("title", healthDto.getValue1());
							getActivity().startActivity(intents);
							break;
                        case 61:
							// Same path as tapping the chart: sugar input with isBind taken from
							// noops.
							intentSuger();
							break;
                        case 62:
							Intent yaintent = new Intent(getActivity(), PressuerInputActivity.class);
							             
							// isBind is "1" only when the user noops data reports a high pressure
							// above zero.
							if(noops.getHighPressure()>0){
								yaintent.putExtra("isBind", "1");
							}else{
								yaintent.putExtra("isBind", "0");
							}
							startActivity(yaintent);
                    	 	break;
                        // Any other card type does nothing on click.
                        default:

                            break;
                    }
                }
            }
        });

        mListView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads only the cards; load() stops the refresh indicator when
                // MainTask replies.
                load();
            }

            @Override
            public void onLoadMore() {
            }

        });
        // The adapter gets this fragment as well as the activity.
        adapter = new HealthCarAdapter(getActivity(), this);
        mListView.setAdapter(adapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // Computes the list's scroll offset on every scroll event.
                int UNIVERSAL_TRANS_Y = getScrollY();
                int top = getActivity().getResources().getDimensionPixelOffset(
                        R.dimen.main_top_not_jh_x);
                // Until a chart has loaded the header stays still, so a scroll over an empty chart
                // area does nothing.
                if(isScrollTop){
                    // The header moves up by the scroll offset but no further than the collapse
                    // distance; with a 300 px distance, a 450 px scroll stops at -300, ratio 1, so
                    // the main image ends fully transparent and the top image fully opaque.
                    mHeader.setTranslationY(Math.max(-UNIVERSAL_TRANS_Y, -top));
                    float h = mHeader.getTranslationY();
                    float alpha = 1 - clamp(h / mMinHeaderTranslation, 0.0f, 1.0f);
                    splineData.setAlpha(alpha);
                    splineDataTop.setAlpha(1 - alpha);
                }
                
            }

        });
    }

    /**
     * Returns value bounded between the second and third arguments when the second is the smaller;
     * clamp(1.4, 0, 1) gives 1 and clamp(-0.2, 0, 1) gives 0.
     */
    public static float clamp(float value, float max, float min) {
        return Math.max(Math.min(value, min), max);
    }

    /**
     * listview的Y刷新评估值
     */
    public int getScrollY() {
        // Estimates the offset from the first visible row only, treating every row as tall as that
        // row.
        View c = mListView.getChildAt(0); // this is the first visible row
        // With no rows laid out the offset is 0, so the header stays at rest.
        if (c == null) {
            return 0;
        }
        int firstVisiblePosition = mListView.getFirstVisiblePosition();
        int top = c.getTop();
        int h = 0;
        // Once the first row has scrolled off, the placeholder's height is added to the offset.
        if (firstVisiblePosition >= 1) {
            h = mListView.mPlaceHolderView.getHeight();
        }
        // E.g. first visible 2, its top at -10, row height 100 and placeholder 200 give 10 + 200 +
        // 200 = 410; first visible 0 with top -30 gives 30.
        return -top + firstVisiblePosition * c.getHeight() + h;
    }

    /**
     * 加载小卡片数据
     */
    private void load() {
        // Submits MainTask with the screen width; nothing is sent when the fragment is detached.
        if (getActivity() != null) {
            getTaskManager().submit(new MainTask(new Handler(new Handler.Callback() {

                @SuppressWarnings("unchecked")
                @Override
                public boolean handleMessage(Message message) {
                    if (getActivity() != null) {
                        // The waiting animation and refresh state are stopped on every reply,
                        // success or not, so a failed load never leaves the spinner running.
                        stopAnimation();
                        mListView.stopRefresh();
                        mListView.stopLoadMore();
                        // Only code 1 replaces the cards; other codes keep what is already shown.
                        if (message.what == 1) {
                            List<MainDto> healthDtos = (List<MainDto>) message.obj;
                            adapter.changeData(healthDtos);
                        }
                        // The empty-list hint follows the adapter's count after the reply, so a
                        // failure with old cards still shown keeps the hint hidden.
                        if(adapter.getCount()>0){
                            tv_list_hint.setVisibility(View.GONE);
                        }else{
                            tv_list_hint.setVisibility(View.VISIBLE);
                        }
                    }
                    return false;
                }
            }), getActivity()), width);
        }
    }

    /**
     * 加载绘图数据
     */
    private void loadTop() {
        if (getActivity() != null) {
            // Submits IndexLoadTask with width and height; the reply code picks one of three
            // display states for the header.
            GuiceContainer.get(TaskManager.class).submit(new IndexLoadTask(new Handler(new Handler.Callback() {

                @Override
                public boolean handleMessage(final Message message) {
                    if (getActivity() != null) {
                        // Alpha is recomputed from the header's current translation, so a reload
                        // while partly collapsed keeps the cross-fade consistent.
                        if (message.what == 1) { // 默认
                            float h = mHeader.getTranslationY();
                            float alpha = 1 - clamp(h / mMinHeaderTranslation, 0.0f, 1.0f);
                            splineData.setAlpha(alpha);
                            splineDataTop.setAlpha(1 - alpha);
                            splineDataTop.setVisibility(View.VISIBLE);
                            rlSplineData.setVisibility(View.VISIBLE);
                            llYc.setAlpha(0);
                            llYc.setVisibility(View.GONE);
                            IndexControlDto indexControlDto = (IndexControlDto) message.obj;
                            // The date label comes from the first point of linePoint2 formatted as
                            // year.month.day; with no points the previous text stays.
                            if (indexControlDto.getLinePoint2().size() > 0) {
                                IndexControlChild indexControlChild = indexControlDto
                                        .getLinePoint2().get(0);
                                tvCenterTime.setText(AbDateUtil.getStringByFormat(
                                        indexControlChild.getTime(), "yyyy.MM.dd"));
                            }
                            // The task supplies two images: the bottom one goes to the top image
                            // view and the main one to the chart view.
                            splineDataTop.setImageBitmap(indexControlDto
                                    .getButtomBitmap());
                            splineData.setImageBitmap(indexControlDto.getBitmap());
                            splineData.setVisibility(View.VISIBLE);
                            listRlSplineData.setVisibility(View.VISIBLE);
                            // Enables header sliding in onScroll now that a chart is shown.
                            isScrollTop = true;

                        } else if (message.what == -508) { // 没有绑定设备
                            // Every chart view is hidden and sliding turned off; llYc stays hidden
                            // too.
                            rlSplineData.setVisibility(View.GONE);
                            llYc.setAlpha(0);
                            llYc.setVisibility(View.GONE);
                            isScrollTop = false;
                            listRlSplineData.setVisibility(View.GONE);
                            splineData.setVisibility(View.GONE);
                            splineDataTop.setVisibility(View.GONE);
                        } else if (message.what == -509) { // 有绑定设备，但绑定设备没有数据
                            // Charts are hidden as in the previous branch, but llYc is shown fully
                            // opaque so it can be tapped.
                            rlSplineData.setVisibility(View.GONE);
                            splineData.setVisibility(View.GONE);
                            splineDataTop.setVisibility(View.GONE);
                            llYc.setAlpha(1);
                            llYc.setVisibility(View.VISIBLE);
                            isScrollTop = false;
                            listRlSplineData.setVisibility(View.GONE);
                        }
                    }
                    return false;
                }
            }), getActivity()), new Integer[] { width,height });

        }
    }

    /**
     * Forwards each of the two actions to handler as message 0 or 1, carrying the intent as its
     * object.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("main_health_jh".equals(action)) { // 按主体自动刷新
                handler.obtainMessage(0, intent).sendToTarget();

            } else if ("health_weather".equals(action)) {
                handler.obtainMessage(1, intent).sendToTarget();
            }

        }
    };

    /**
     * Message 0 resets the header and hides every chart view before reloading the chart; message 1
     * reloads the cards; any other code does nothing.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message message) {
            float h;
            float alpha;
            if (message.what == 0) {
                llYc.setVisibility(View.GONE);
                rlSplineData.setVisibility(View.GONE);
                splineData.setVisibility(View.GONE);
                splineDataTop.setVisibility(View.GONE);
                listRlSplineData.setVisibility(View.GONE);
                // Putting the header back at 0 gives ratio 0, so the main image is opaque and the
                // top image transparent until loadTop replies.
                mHeader.setTranslationY(0);
                h = mHeader.getTranslationY();
                alpha = 1 - clamp(h / mMinHeaderTranslation, 0.0f, 1.0f);
                splineData.setAlpha(alpha);
                splineDataTop.setAlpha(1 - alpha);
                loadTop();
            } else if (message.what == 1) {
                load();
            }
            return false;
        }
    });

    /**
     * 初始广播
     */
    private void initReceiver() {
        // Registers on the host activity for both actions, so the same activity must unregister it
        // in onDestroy.
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("main_health_jh"); // 主体自动刷新
        mFilter.addAction("health_weather");
        getActivity().registerReceiver(receiver, mFilter); // 注册broadcast
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the activity that registered the receiver in onCreateView, after the
        // superclass has run its own teardown.
        getActivity().unregisterReceiver(receiver);
    }

    /***
     * 是否能蓝牙连接
     */
    private boolean isLyEnable() {
        if (mBtAdapter == null) {
            Alert.show(getActivity(), "当前设备不支持蓝牙");
            return false;
        }
        if (!mBtAdapter.isEnabled()) {
            Intent mIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            getActivity().startActivity(mIntent);
            return false;
        }
        return true;
    }

}
