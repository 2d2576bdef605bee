/*
 * Drives the home record screen, which has three panels picked by tab buttons: a manual-record
 * grid, a smart-device grid and a UBOX panel. onCreateView inflates the layout, binds every view
 * into fields and restores the tab from the static MainActivity.status, which the tab clicks also
 * write. Each onResume submits background queries through TaskManager, and their replies arrive as
 * Messages on Handler fields that fill the tiles. The latest smart-device reply is kept in noops,
 * and its values later decide which activity a tile opens. Tile clicks go through
 * ActivitiesManager.getUser and act only when its callback receives what == 1.
 */
package com.jalvovo.bloodsugar.ui.main.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.IApplication;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.ActivitiesManager;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.manager.TaskManager;
import com.jalvovo.bloodsugar.rpc.dto.UserNoopsDto;
import com.jalvovo.bloodsugar.rpc.dto.UserProdiDto;
import com.jalvovo.bloodsugar.ui.BaseFragment;
import com.jalvovo.bloodsugar.ui.box.MipcaActivityCapture;
import com.jalvovo.bloodsugar.ui.box.activity.BoxDeviceShowActivity;
import com.jalvovo.bloodsugar.ui.box.activity.BoxMianActivity;
import com.jalvovo.bloodsugar.ui.box.activity.BoxSetInfoActivity;
import com.jalvovo.bloodsugar.ui.box.activity.LoginBoxActivity;
import com.jalvovo.bloodsugar.ui.box.asynctask.GetBoxConnInfoTask;
import com.jalvovo.bloodsugar.ui.box.dto.BoxBindDevice;
import com.jalvovo.bloodsugar.ui.box.dto.BoxBindUser;
import com.jalvovo.bloodsugar.ui.box.dto.BoxConnDto;
import com.jalvovo.bloodsugar.ui.input.albumen.activity.AlbumenInputActivity;
import com.jalvovo.bloodsugar.ui.input.drug.activity.DrugInputActivity;
import com.jalvovo.bloodsugar.ui.input.food.activity.FoodRecordActivity;
import com.jalvovo.bloodsugar.ui.input.mood.activity.MoodInputActivity;
import com.jalvovo.bloodsugar.ui.input.other.activity.OtherInputActivity;
import com.jalvovo.bloodsugar.ui.input.pressuer.BlePressuerSelectDeviceActivity;
import com.jalvovo.bloodsugar.ui.input.pressuer.BluetoothPressuerShowActivity;
import com.jalvovo.bloodsugar.ui.input.pressuer.activity.PressuerInputActivity;
import com.jalvovo.bloodsugar.ui.input.sleep.activity.SleepInputActivity;
import com.jalvovo.bloodsugar.ui.input.sport.activity.BleSportMainActivity;
import com.jalvovo.bloodsugar.ui.input.sport.activity.SportInputActivity;
import com.jalvovo.bloodsugar.ui.input.suger.BleSugerActivity;
import com.jalvovo.bloodsugar.ui.input.suger.BluetoothSugerShowActivity;
import com.jalvovo.bloodsugar.ui.input.suger.activity.GprsSugarShwoActivity;
import com.jalvovo.bloodsugar.ui.input.suger.activity.SugerInputActivity;
import com.jalvovo.bloodsugar.ui.input.urine.activity.HealthConnOrGetNewActivity;
import com.jalvovo.bloodsugar.ui.input.urine.activity.HealthUrineBleShowActivity;
import com.jalvovo.bloodsugar.ui.input.weight.BleWeightMainActivity;
import com.jalvovo.bloodsugar.ui.input.weight.BluetoothWeightShowActivity;
import com.jalvovo.bloodsugar.ui.input.weight.activity.WeightInputActivity;
import com.jalvovo.bloodsugar.ui.main.CommercialCityActivity;
import com.jalvovo.bloodsugar.ui.main.MainActivity;
import com.jalvovo.bloodsugar.ui.main.adapter.BoxBindUserAdapter;
import com.jalvovo.bloodsugar.ui.main.asynctask.GetBoxListTask;
import com.jalvovo.bloodsugar.ui.main.asynctask.UserNoopsTask;
import com.jalvovo.bloodsugar.ui.main.asynctask.UserProdiInfoTask;
import com.jalvovo.bloodsugar.ui.main.dto.BindBoxInfo;
import com.jalvovo.bloodsugar.utils.AbDateUtil;
import com.jalvovo.bloodsugar.view.MyGridView;
import com.jalvovo.bloodsugar.view.asyncimage.AsyncAvatarView;
import com.jalvovo.bloodsugar.view.dialog.Alert;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 首页
 */
@SuppressWarnings("deprecation")
public class MainRecordFragment extends BaseFragment implements OnClickListener {

    private FragmentActivity activity;
    private View view;//总布局
    /**
     * Shared by every branch of openManualInput; it holds only the intent built for the most
     * recent manual-tile tap and is overwritten on the next one.
     */
    private Intent intent;
    private TextView sugarTime, pressuerTime, sportTime, foodTime, drugTime, weightTime, sleepTime, moodTime, otherTime, dbTime;//日期时间
    private ImageView sugarPoint, pressuerPoint, sportPoint, foodPoint, drugPoint, weightPoint, sleepPoint, moodPoint, otherPoint, dbPoint;//小红点
    private TextView sugarStatus, pressuerStatus, sportStatus, foodStatus, drugStatus, weightStatus, sleepStatus, moodStatus, otherStatus;//状态文字
    private TextView sugarData, pressuerData, sportData, foodData, drugData, weightData, sleepData, moodData, otherData, dbData;//返回档次
    /**
     * Label arrays loaded from resources in onCreateView. The handlers index them with codes from
     * the server: sugarValues is indexed zero-based and the others one-based (code 1 reads element
     * 0). A code outside an array's length throws ArrayIndexOutOfBoundsException inside a handler
     * on the main thread.
     */
    private String[] sugarValues, foodValues, weightValues, sleepValues, moodValues, tempValues, mensValues, dbVlues;//多国语言

    private Button handBt, znBt, uHezi;//随手记 智能 UBOX按钮
    /**
     * The three panels live inside handmxml. setVisibi hides all three, and every tab path then
     * makes exactly one of them visible again.
     */
    private RelativeLayout hm_biglayout;
    private View handmxml, intell_layout, ubox_layout;

    /**
     * Icon on the mood tile. userHandler swaps it for one of nine drawables chosen by the emotion
     * type.
     */
    private ImageView mood_icon;

    //ble 信息或gprs血糖
    private ImageView btnBleUrine, btnBleSuagr, btnBlePressuer, btnBleWeight, btnBleSport, gprsBleSuagr;
    //ble显示状态
    private TextView bleUrineStatus, bleSuagrStatus, blePressuerStatus, bleWeightStatus, bleSportStatus, gprsSuagrStatus;
    //ble显示数据
    private TextView bleUrineData, bleSugarData, blePressuerData, bleWeightData, bleSportData, gprsSugarData;
    //ble显示单位
    private TextView bleUrineUnit, bleSuagrUnit, blePressuerUnit, bleWeightUnit, bleSportUnit, gprsSuagrUnit;

    //获取从服务器上拿来的所有数据参数
    private UserNoopsDto noops = new UserNoopsDto();

    /**
     * Each flag is set to 1 in boxHandler when its UBOX slot holds a device of that type. onResume
     * resets only sugarBind; pressuerBind and weightBind keep their last value.
     */
    private int sugarBind = 0;
    private int pressuerBind = 0;
    private int weightBind = 0;
    /**
     * Rows of the UBOX list. boxListHandler replaces them, and the UBOX tab click scans them to
     * decide whether boxGG shows. The list starts empty, so a UBOX tab click before the first
     * reply finds no box id and shows boxGG.
     */
    private List<BindBoxInfo> bindBoxInfos = new ArrayList<BindBoxInfo>();

    /**
     * Row labels by position. boxListHandler indexes this array by row number, so it covers at
     * most five rows, which is the count at which the add tile is hidden.
     */
    private String[] numbers = new String[]{"I", "II", "III", "IV", "V"};//增加编号

    /**
     * Builds the view once per view creation. It loads the label arrays, binds the three panels'
     * views and listeners, then restores the saved tab. All view fields must be set here before
     * onResume submits tasks, because the handlers write into them without null checks.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        activity = getActivity();
        view = inflater.inflate(R.layout.main_record_layout, container, false);
        initAnimationNotStart(view);

        //初始化语言
        sugarValues = getActivity().getResources().getStringArray(R.array.sugar_type_texts);
        // Loading these arrays here keeps the order safe: onCreateView runs before onResume, and
        // only onResume submits the tasks whose handlers index the arrays.
        foodValues = getActivity().getResources().getStringArray(R.array.food_type_texts);
        weightValues = getActivity().getResources().getStringArray(R.array.weight_type_texts);
        sleepValues = getActivity().getResources().getStringArray(R.array.sleep_type_texts);
        moodValues = getActivity().getResources().getStringArray(R.array.mood_type_texts);
        tempValues = getActivity().getResources().getStringArray(R.array.temp_type_texts);
        mensValues = getActivity().getResources().getStringArray(R.array.mens_type_texts);
        dbVlues = getActivity().getResources().getStringArray(R.array.db_type_texts);
        //初始化控件
        init();
        //初始化随手记
        initViewOfManual();
        //初始化智能
        initViewOfIntelligence();
        //初始化Ubox
        this.initViewOfBox();

        // These are defaults only. Each branch below first calls setBtBackgourndImg and setVisibi,
        // which reset every button and hide every panel, so only the panel chosen by the branch
        // stays visible.
        ubox_layout.setVisibility(view.GONE);
        uHezi.setTextColor(Color.WHITE);
        uHezi.setBackgroundResource(R.drawable.input_he_select_true);
        intell_layout.setVisibility(view.VISIBLE);
        //判断切换Ubox入口的显示模式（1随手记 2智能 其余UBOX）
        if (MainActivity.status == 1) {
            // Status 1 restores the manual tab. The value is static on MainActivity, so it
            // outlives this fragment's view, and the tab last chosen reappears when the view is
            // recreated.
            setBtBackgourndImg();
            handBt.setTextColor(Color.WHITE);
            handBt.setBackgroundResource(R.drawable.input_sd_select_true);
            setVisibi();
            hm_biglayout.setVisibility(view.VISIBLE);
            // Every branch hides boxGG on view creation. It reappears only from the UBOX tab click
            // or from boxListHandler's -502 reply while the UBOX tab is current.
            boxGG.setVisibility(View.GONE);
        } else if (MainActivity.status == 2) {
            setBtBackgourndImg();
            znBt.setTextColor(Color.WHITE);
            znBt.setBackgroundResource(R.drawable.input_zn_select_true);
            setVisibi();
            intell_layout.setVisibility(view.VISIBLE);
            boxGG.setVisibility(View.GONE);
        } else {
            // Any status other than 1 or 2 opens the UBOX panel, including a value this class
            // never wrote.
            setBtBackgourndImg();
            uHezi.setTextColor(Color.WHITE);
            uHezi.setBackgroundResource(R.drawable.input_he_select_true);
            setVisibi();
            ubox_layout.setVisibility(view.VISIBLE);
            boxGG.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * 初始化随手记界面控件
     */
    private void initViewOfManual() {
        // Binds the manual tiles. The mood tile uses the hmother_* ids and the physiology tile the
        // hmother_*1 ids, so the view ids and field names do not match one to one.
        sugarTime = (TextView) view.findViewById(R.id.handmsuger_time);// 随手记日期
        pressuerTime = (TextView) view.findViewById(R.id.handmpressuer_time);
        sportTime = (TextView) view.findViewById(R.id.hmsport_time);
        foodTime = (TextView) view.findViewById(R.id.hmfood_time);
        drugTime = (TextView) view.findViewById(R.id.hmdrug_time);
        weightTime = (TextView) view.findViewById(R.id.hmweight_time);
        sleepTime = (TextView) view.findViewById(R.id.hmsleep_time);
        moodTime = (TextView) view.findViewById(R.id.hmother_time);
        otherTime = (TextView) view.findViewById(R.id.hmother_time1);
        sugarPoint = (ImageView) view.findViewById(R.id.hmsuger_img_dian); // 随手记小红点
        pressuerPoint = (ImageView) view.findViewById(R.id.hmpressuer_img_dian);
        sportPoint = (ImageView) view.findViewById(R.id.hmsport_img_dian);
        foodPoint = (ImageView) view.findViewById(R.id.hmfood_img_dian);
        drugPoint = (ImageView) view.findViewById(R.id.hmdrug_img_dian);
        weightPoint = (ImageView) view.findViewById(R.id.hmweight_img_dian);
        sleepPoint = (ImageView) view.findViewById(R.id.hmsleep_img_dian);
        moodPoint = (ImageView) view.findViewById(R.id.hmother_img_dian);
        otherPoint = (ImageView) view.findViewById(R.id.hmother_img_dian1);
        sugarStatus = (TextView) view.findViewById(R.id.hmsuger_status); // 随手记状态
        pressuerStatus = (TextView) view.findViewById(R.id.hmpressuer_status);
        sportStatus = (TextView) view.findViewById(R.id.hmsport_status);
        foodStatus = (TextView) view.findViewById(R.id.hmfood_status);
        drugStatus = (TextView) view.findViewById(R.id.hmdrug_status);
        weightStatus = (TextView) view.findViewById(R.id.hmweight_status);
        sleepStatus = (TextView) view.findViewById(R.id.hmsleep_status);
        moodStatus = (TextView) view.findViewById(R.id.hmother_status);
        otherStatus = (TextView) view.findViewById(R.id.hmother_status1);
        sugarData = (TextView) view.findViewById(R.id.data1); // 随手记档次
        pressuerData = (TextView) view.findViewById(R.id.data2);
        sportData = (TextView) view.findViewById(R.id.data3);
        foodData = (TextView) view.findViewById(R.id.data4);
        drugData = (TextView) view.findViewById(R.id.data5);
        weightData = (TextView) view.findViewById(R.id.data6);
        sleepData = (TextView) view.findViewById(R.id.data7);
        moodData = (TextView) view.findViewById(R.id.data8);
        otherData = (TextView) view.findViewById(R.id.data9);
        mood_icon = (ImageView) view.findViewById(R.id.img8);
        // These three views and dbStatus belong to the glycated-haemoglobin tile that userHandler
        // fills from the hba1c values.
        dbTime = (TextView) view.findViewById(R.id.hmdb_time1);  //当前时间
        dbData = (TextView) view.findViewById(R.id.data10); //当前数值
        dbPoint = (ImageView) view.findViewById(R.id.hmdb_img_dian1);  //当前小红点
        // dbStatus is declared further down the class, next to the handlers. A field can be used
        // here before its declaration.
        dbStatus = (TextView) view.findViewById(R.id.hmdb_status); //状态
    }

    /**
     * 初始化智能界面控件
     */
    private void initViewOfIntelligence() {
        // Each smart tile has a status, a data, a unit and a bind-icon view. userNoopsHandler
        // shows or hides status and unit together, and writes "- -" into data when there is no
        // reading.
        bleUrineStatus = (TextView) view.findViewById(R.id.urineStatus);
        bleSuagrStatus = (TextView) view.findViewById(R.id.sugarStatus);
        blePressuerStatus = (TextView) view.findViewById(R.id.pressuerStatus);
        bleWeightStatus = (TextView) view.findViewById(R.id.weightStatus);
        bleSportStatus = (TextView) view.findViewById(R.id.sportStatus);
        gprsSuagrStatus = (TextView) view.findViewById(R.id.gprssugarStatus);//gprs状态

        bleUrineData = (TextView) view.findViewById(R.id.urineData);
        bleSugarData = (TextView) view.findViewById(R.id.sugarData);
        blePressuerData = (TextView) view.findViewById(R.id.pressuerData);
        bleWeightData = (TextView) view.findViewById(R.id.weightData);
        bleSportData = (TextView) view.findViewById(R.id.sportData);
        gprsSugarData = (TextView) view.findViewById(R.id.gprssugarData);//gprs数值

        bleUrineUnit = (TextView) view.findViewById(R.id.urineUnit);
        bleSuagrUnit = (TextView) view.findViewById(R.id.sugarUnit);
        blePressuerUnit = (TextView) view.findViewById(R.id.pressuerUnit);
        bleWeightUnit = (TextView) view.findViewById(R.id.weightUnit);
        bleSportUnit = (TextView) view.findViewById(R.id.sportUnit);
        gprsSuagrUnit = (TextView) view.findViewById(R.id.gprssugarUnit);//gprs单位

        btnBleUrine = (ImageView) view.findViewById(R.id.btnBleUrine);
        btnBleSuagr = (ImageView) view.findViewById(R.id.btnBleSugar);
        btnBlePressuer = (ImageView) view.findViewById(R.id.btnBlePressuer);
        btnBleWeight = (ImageView) view.findViewById(R.id.btnBleWeight);
        btnBleSport = (ImageView) view.findViewById(R.id.btnBleSport);
        gprsBleSuagr = (ImageView) view.findViewById(R.id.gprsbtnBleSugar);//gprs按钮

        // All six smart tiles share bleClickListener. It handles the pressure tile itself and
        // sends the rest through getUser to openBleDevice.
        view.findViewById(R.id.layoutUrine).setOnClickListener(bleClickListener);
        view.findViewById(R.id.layoutSugar).setOnClickListener(bleClickListener);
        view.findViewById(R.id.layoutPrssuer).setOnClickListener(bleClickListener);
        view.findViewById(R.id.layoutWeight).setOnClickListener(bleClickListener);
        view.findViewById(R.id.layoutSport).setOnClickListener(bleClickListener);
        view.findViewById(R.id.gprslayoutSugar).setOnClickListener(bleClickListener);//gprs血糖跳转
    }

    /**
     * ubox相关变量
     */
    private MyGridView users;
    private LinearLayout allDevices;
    private LinearLayout notBind;
    private LinearLayout bind;
    /**
     * Grid adapter for the users bound to a box. boxHandler fills it with the reply's user list
     * and the three device slots, so it must exist before that handler runs.
     */
    private BoxBindUserAdapter bindUserAdapter;
    private AsyncAvatarView sugarHead;
    private AsyncAvatarView pressuerHead;
    private AsyncAvatarView weightHead;
    private TextView sName;
    private TextView pName;
    private TextView wName;
    /**
     * Last connection reply from boxHandler, and null until then. The three device tiles ignore
     * clicks while it is null. The setting click replaces null with an empty instance.
     */
    private BoxConnDto boxConnDto;
    private LinearLayout allBoxs, boxList;
    private RelativeLayout addBox;
    /**
     * Panel that opens CommercialCityActivity with urlid "9". It shows on the UBOX tab only when
     * no listed box has an id, and boxsCha hides it.
     */
    private RelativeLayout boxGG;
    private ImageView boxsCha;

    /**
     * 初始化Ubox
     */
    private void initViewOfBox() {
        // Every UBOX control, including addBox, boxGG and boxsCha below, is routed through
        // boxClickListener.
        view.findViewById(R.id.scan).setOnClickListener(boxClickListener);
        view.findViewById(R.id.store).setOnClickListener(boxClickListener);
        view.findViewById(R.id.setting).setOnClickListener(boxClickListener);
        view.findViewById(R.id.sugarLayout).setOnClickListener(boxClickListener);
        view.findViewById(R.id.pressuerLayout).setOnClickListener(boxClickListener);
        view.findViewById(R.id.weightLayout).setOnClickListener(boxClickListener);
        users = (MyGridView) view.findViewById(R.id.users);
        allDevices = (LinearLayout) view.findViewById(R.id.allDevices);
        notBind = (LinearLayout) view.findViewById(R.id.notBind);
        bind = (LinearLayout) view.findViewById(R.id.bind);
        bindUserAdapter = new BoxBindUserAdapter(getActivity());
        users.setAdapter(bindUserAdapter);
        sugarHead = (AsyncAvatarView) view.findViewById(R.id.sugarHead);
        pressuerHead = (AsyncAvatarView) view.findViewById(R.id.pressuerHead);
        weightHead = (AsyncAvatarView) view.findViewById(R.id.weightHead);
        sName = (TextView) view.findViewById(R.id.sName);
        pName = (TextView) view.findViewById(R.id.pName);
        wName = (TextView) view.findViewById(R.id.wName);

        allBoxs = (LinearLayout) view.findViewById(R.id.allBoxs);
        boxList = (LinearLayout) view.findViewById(R.id.boxList);
        addBox = (RelativeLayout) view.findViewById(R.id.addBox);
        addBox.setOnClickListener(boxClickListener);
        boxGG = (RelativeLayout) view.findViewById(R.id.boxGG);
        boxsCha = (ImageView) view.findViewById(R.id.boxsCha);
        boxGG.setOnClickListener(boxClickListener);
        boxsCha.setOnClickListener(boxClickListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from any input or device screen launched here
        // starts a new fetch for all three panels. Detached fragments skip the fetch.
        if (getActivity() != null) {
            //随手记
            selectUserProdiInfo();
            //智能
            selectUserNoopsInfo();
            // Only sugarBind is reset before the new box data arrives; the other two flags are
            // left as they were.
            sugarBind = 0;
            //ubox
            //box列表
            this.getBoxList();
        }
    }


    /**
     * 初始化随手记内容
     */
    private void init() {
        // layout1 to layout10 are the manual tiles. They use this fragment's onClick, whose
        // default branch passes them to getUser.
        view.findViewById(R.id.layout1).setOnClickListener(this);
        view.findViewById(R.id.layout2).setOnClickListener(this);
        view.findViewById(R.id.layout3).setOnClickListener(this);
        view.findViewById(R.id.layout4).setOnClickListener(this);
        view.findViewById(R.id.layout5).setOnClickListener(this);
        view.findViewById(R.id.layout6).setOnClickListener(this);
        view.findViewById(R.id.layout7).setOnClickListener(this);
        view.findViewById(R.id.layout8).setOnClickListener(this);
        view.findViewById(R.id.layout9).setOnClickListener(this);
        view.findViewById(R.id.layout10).setOnClickListener(this);

        // The three tab buttons also use this fragment's onClick, where each has its own case.
        handBt = (Button) view.findViewById(R.id.handBt);
        handBt.setOnClickListener(this);
        znBt = (Button) view.findViewById(R.id.znBt);
        znBt.setOnClickListener(this);
        uHezi = (Button) view.findViewById(R.id.uHezi);
        uHezi.setOnClickListener(this);

        // The panels are looked up inside handmxml rather than from the root view.
        handmxml = view.findViewById(R.id.handmxml);
        hm_biglayout = (RelativeLayout) handmxml.findViewById(R.id.hm_biglayout);
        intell_layout = handmxml.findViewById(R.id.intell_layout);
        ubox_layout = handmxml.findViewById(R.id.ubox_layout);
    }

    /**
     * Resets all three tab buttons to the unselected text colour and drawable. Callers then
     * highlight one button, so this call must come before the highlight or it would undo it.
     */
    private void setBtBackgourndImg() {
        handBt.setTextColor(Color.parseColor("#D42419"));
        znBt.setTextColor(Color.parseColor("#D42419"));
        uHezi.setTextColor(Color.parseColor("#D42419"));
        handBt.setBackgroundResource(R.drawable.input_sd_select_false);
        znBt.setBackgroundResource(R.drawable.input_zn_select_false);
        uHezi.setBackgroundResource(R.drawable.input_he_select_false);
    }

    /**
     * Hides all three panels; every caller then shows exactly one of them.
     */
    private void setVisibi() {
        hm_biglayout.setVisibility(View.GONE);
        intell_layout.setVisibility(View.GONE);
        ubox_layout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // The tab buttons switch panels and store the choice in MainActivity.status (1 manual, 2
        // smart, 3 UBOX). Any other id that reaches this listener is a manual tile.
        int id = v.getId();
        switch (id) {
            case R.id.handBt: // 随手记显示
                setBtBackgourndImg();
                handBt.setTextColor(Color.WHITE);//设置字体颜色
                handBt.setBackgroundResource(R.drawable.input_sd_select_true);
                setVisibi();
                hm_biglayout.setVisibility(View.VISIBLE);
                MainActivity.status = 1;
                boxGG.setVisibility(View.GONE);
                break;
            case R.id.znBt: // 智能显示
                setBtBackgourndImg();
                znBt.setTextColor(Color.WHITE);
                znBt.setBackgroundResource(R.drawable.input_zn_select_true);
                setVisibi();
                intell_layout.setVisibility(View.VISIBLE);
                MainActivity.status = 2;
                boxGG.setVisibility(View.GONE);
                break;
            case R.id.uHezi: // UBOX显示
                setBtBackgourndImg();
                uHezi.setTextColor(Color.WHITE);
                uHezi.setBackgroundResource(R.drawable.input_he_select_true);
                setVisibi();
                ubox_layout.setVisibility(View.VISIBLE);
                MainActivity.status = 3;
                // gg becomes true when any listed box has a non-empty id, and boxGG shows only
                // when it stays false. Example: after a -502 list reply the list holds one
                // placeholder with a null id, so gg stays false and boxGG shows. After a reply
                // with one bound box, gg is true and boxGG hides.
                boolean gg = false;
                for (BindBoxInfo i : bindBoxInfos) {
                    if (i.getBoxId() != null && !"".equals(i.getBoxId())) {
                        gg = true;
                    }
                }
                if (gg == true) {
                    boxGG.setVisibility(View.GONE);
                } else {
                    boxGG.setVisibility(View.VISIBLE);
                }
                break;
            //随手记
            default:
                // Both open methods run for the clicked view inside getUser's callback. Each one
                // ignores ids it does not handle.
                this.getUser(v);
                break;
        }
    }


    /**
     * API level 18 is where Android added the Bluetooth Low Energy APIs. The sport tile refuses to
     * open below this level.
     */
    public boolean sysEnabled() {
        return Build.VERSION.SDK_INT >= 18;
    }


    private void selectUserProdiInfo() {
        // Submits the latest-records query for the configured user id. The reply arrives on
        // userHandler.
        TaskManager taskManager = GuiceContainer.get(TaskManager.class);
        taskManager.submit(new UserProdiInfoTask(userHandler), new String[]{GuiceContainer.get(Configure.class)
                .getUserId()});

    }

    private void selectUserNoopsInfo() {
        // Submits the smart-device query for the configured user id. userNoopsHandler receives the
        // reply and stores it in noops.
        TaskManager taskManager = GuiceContainer.get(TaskManager.class);
        taskManager.submit(new UserNoopsTask(userNoopsHandler), new String[]{GuiceContainer.get(Configure.class)
                .getUserId()});

    }

    private void selectUserBoxBindInfo() {
        TaskManager taskManager = GuiceContainer.get(TaskManager.class);
        taskManager.submit(new GetBoxConnInfoTask(boxHandler), new String[]{});
    }

    private void getBoxList() {
        // Fetches the user's UBOX list. boxListHandler clears and rebuilds the rows from the
        // reply.
        TaskManager taskManager = GuiceContainer.get(TaskManager.class);
        taskManager.submit(new GetBoxListTask(boxListHandler), new String[]{GuiceContainer.get(Configure.class)
                .getUserId()});

    }

    /**
     * 用户档次
     */
    private TextView dbStatus;


    /**
     * Created during field initialisation, so this no-argument Handler binds to the looper of the
     * thread that constructs the fragment. what 0 shows msg.obj as a toast, and what 1 carries a
     * UserProdiDto. Each tile is written only when its value is present, so a tile keeps its
     * earlier text when a later record lacks that value.
     */
    private Handler userHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Replies that arrive after the fragment is detached are dropped. Calls such as
            // getString need an attached host and throw IllegalStateException without one.
            if (getActivity() != null) {
                switch (msg.what) {
                    case 0:
                        Toast.makeText(getActivity(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        UserProdiDto userPaod = (UserProdiDto) msg.obj;

                        //血糖
                        if (userPaod.getBsValue() > 0) {
                            // getBsEntryFlag is used directly as a zero-based index into
                            // sugarValues, unlike the one-based codes of the tiles below.
                            sugarData.setText(userPaod.getBsValue() + "mmol/L");
                            sugarData.setTextColor(Color.BLACK);
                            sugarPoint.setImageResource(R.drawable.handm_hei);
                            sugarTime.setText(userPaod.getBsCreateTime());
                            sugarStatus.setText(sugarValues[userPaod.getBsEntryFlag()]);
                            sugarStatus.setTextColor(Color.BLACK);
                        }

                        //血压
                        if (userPaod.getBpeHighPressure() > 0) {
                            // The status label comes from getPressureName, which chooses a
                            // category from the high/low pair. Both values are shown with a slash
                            // between them.
                            pressuerData.setText(userPaod.getBpeHighPressure() + "/" + userPaod.getBpeLowPressure() + "mmHg");
                            pressuerData.setTextColor(Color.BLACK);
                            pressuerPoint.setImageResource(R.drawable.handm_hei);
                            pressuerTime.setText(userPaod.getBpeEntryTime());
                            pressuerStatus.setTextColor(Color.BLACK);
                            pressuerStatus.setText(getPressureName(userPaod.getBpeHighPressure(), userPaod.getBpeLowPressure()));
                        }

                        //运动
                        if (userPaod.getExecCalorie() > 0) {
                            sportData.setText(userPaod.getExecCalorie() + "Kcal");
                            sportData.setTextColor(Color.BLACK);
                            sportPoint.setImageResource(R.drawable.handm_hei);
                            sportStatus.setText(R.string.sport_record_kacl_lab);
                            sportTime.setText(userPaod.getExecRecordstime());
                            sportStatus.setTextColor(Color.BLACK);
                        }

                        //饮食
                        if (userPaod.getDietCalorie() > 0) {
                            foodData.setText(userPaod.getDietCalorie() + "Kcal");
                            foodData.setTextColor(Color.BLACK);
                            foodPoint.setImageResource(R.drawable.handm_hei);
                            foodTime.setText(userPaod.getDietRecordstime());
                            // The meal type is one-based: type 1 reads foodValues[0]. Type 0 would
                            // give index -1.
                            foodStatus.setText(foodValues[userPaod.getDietEalsType() - 1]);
                            foodStatus.setTextColor(Color.BLACK);
                        }

                        //药物
                        if (userPaod.getDrugDosage() > 0) {
                            // Dosage and unit are joined with no space between them, and the drug
                            // name goes on the status line instead of a category.
                            drugData.setText(userPaod.getDrugDosage() + userPaod.getDrugUnit());
                            drugData.setTextColor(Color.BLACK);
                            drugStatus.setText(userPaod.getDrugName());
                            drugTime.setText(userPaod.getDrugCreateTime());
                            drugPoint.setImageResource(R.drawable.handm_hei);
                            drugStatus.setTextColor(Color.BLACK);
                        }

                        //体重
                        if (userPaod.getWeightVal() > 0) {
                            weightData.setText(userPaod.getWeightVal() + "Kg");
                            weightData.setTextColor(Color.BLACK);
                            // The BMI class is one-based into weightValues.
                            weightStatus.setText(weightValues[userPaod.getWeightBMI() - 1]);
                            weightTime.setText(userPaod.getWeightRecTime());
                            weightPoint.setImageResource(R.drawable.handm_hei);
                            weightStatus.setTextColor(Color.BLACK);
                        }

                        //睡眠
                        if (userPaod.getSleepTimeLong() > 0) {
                            sleepData.setText(userPaod.getSleepTimeLong() + "h");
                            sleepData.setTextColor(Color.BLACK);
                            // The sleep type is one-based into sleepValues.
                            sleepStatus.setText(sleepValues[userPaod.getSleepType() - 1]);
                            sleepTime.setText(userPaod.getSleepCreateTime());
                            sleepPoint.setImageResource(R.drawable.handm_hei);
                            sleepStatus.setTextColor(Color.BLACK);
                        }

                        //糖化
                        if (userPaod.getHba1cValue() != null && !"".equals(userPaod.getHba1cValue())) {
                            // The glycated value is a String, so it is tested for null or empty
                            // instead of > 0. hba1cType is one-based into dbVlues.
                            dbData.setText(userPaod.getHba1cValue() + "%");
                            dbData.setTextColor(Color.BLACK);
                            dbStatus.setText(dbVlues[userPaod.getHba1cType() - 1]);
                            dbTime.setText(userPaod.getHba1cTime());
                            dbPoint.setImageResource(R.drawable.handm_hei);
                            dbStatus.setTextColor(Color.BLACK);
                        }

                        //情绪
                        if (userPaod.getEmotionType() > 0) {
                            // The emotion type is one-based into moodValues. The value line is
                            // hidden because mood has no number.
                            moodStatus.setText(moodValues[userPaod.getEmotionType() - 1]);
                            moodPoint.setImageResource(R.drawable.handm_hei);
                            moodTime.setText(userPaod.getEmotionTime());
                            moodData.setVisibility(View.GONE);
                            moodStatus.setTextColor(Color.BLACK);
                            // Types 1 to 9 each select their own icon. Any other positive type
                            // changes the label but leaves the previous icon.
                            if (1 == userPaod.getEmotionType()) {
                                mood_icon.setImageResource(R.drawable.mood_1);
                            } else if (2 == userPaod.getEmotionType()) {
                                mood_icon.setImageResource(R.drawable.mood_2);
                            } else if (3 == userPaod.getEmotionType()) {
                                mood_icon.setImageResource(R.drawable.mood_3);
                            } else if (4 == userPaod.getEmotionType()) {
                                mood_icon.setImageResource(R.drawable.mood_4);
                            } else if (5 == userPaod.getEmotionType()) {
                                mood_icon.setImageResource(R.drawable.mood_5);
                            } else if (6 == userPaod.getEmotionType()) {
                                mood_icon.setImageResource(R.drawable.mood_6);
                            } else if (7 == userPaod.getEmotionType()) {
                                mood_icon.setImageResource(R.drawable.mood_7);
                            } else if (8 == userPaod.getEmotionType()) {
                                mood_icon.setImageResource(R.drawable.mood_8);
                            } else if (9 == userPaod.getEmotionType()) {
                                mood_icon.setImageResource(R.drawable.mood_9);
                            }
                        }

                        //生理期
                        if (userPaod.getOtherTemp() > 0) {
                            // With a temperature code, the value line joins the constipation text
                            // ("0" gives none, "1" gives present) and the period phase, and the
                            // status shows tempValues[temp - 1]. A constipation flag other than
                            // "0" or "1" adds no text.
                            StringBuilder datatBuilder = new StringBuilder();
                            if (userPaod.getOtherCons() != null && !"".equals(userPaod.getOtherCons())) {
                                if ("0".equals(userPaod.getOtherCons())) {
                                    datatBuilder.append("无便秘");
                                } else if ("1".equals(userPaod.getOtherCons())) {
                                    datatBuilder.append("便秘");
                                }
                                // The period phase needs a start date. The end date is passed
                                // exactly as received.
                                if (userPaod.getOtherMensStart() != null && !"".equals(userPaod.getOtherMensStart())) {
                                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    Date curDate = new Date(System.currentTimeMillis());
                                    // Today is formatted with a time part, but getDateType parses
                                    // with yyyy-MM-dd, and DateFormat.parse(String) ignores text
                                    // after what it parsed, so only the calendar day is compared.
                                    String str = formatter.format(curDate);
                                    String[] mendsc = new String[]{str, userPaod.getOtherMensStart(), userPaod.getOtherMensEnd()};
                                    int type = getDateType(mendsc);

                                    // A type of 0 means a date failed to parse, so no phase is
                                    // appended. Example: a start two days ago and an end yesterday
                                    // give type 3, which appends three spaces and mensValues[2].
                                    if (type > 0) {
                                        datatBuilder.append("   " + mensValues[type - 1]);
                                    }
                                } else {
                                    // No period start: three spaces follow the constipation text.
                                    datatBuilder.append("   ");
                                }
                            } else {
                                // No constipation flag: the value line holds only the phase, or
                                // stays empty.
                                if (userPaod.getOtherMensStart() != null && !"".equals(userPaod.getOtherMensStart())) {
                                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    Date curDate = new Date(System.currentTimeMillis());
                                    String str = formatter.format(curDate);
                                    String[] mendsc = new String[]{str, userPaod.getOtherMensStart(), userPaod.getOtherMensEnd()};
                                    int type = getDateType(mendsc);
                                    datatBuilder.append(type > 0 ? mensValues[type - 1] : "");
                                } else {
                                    datatBuilder.append("");
                                }
                            }
                            otherData.setText(datatBuilder);
                            otherStatus.setText(tempValues[userPaod.getOtherTemp() - 1]);
                            otherStatus.setTextColor(Color.BLACK);
                            otherPoint.setImageResource(R.drawable.handm_hei);
                            otherTime.setText(userPaod.getOtherCreateTime());
                        } else {

                            // Without a temperature the status line shows the constipation text.
                            // bm stays null when the flag is neither "0" nor "1".
                            if (userPaod.getOtherCons() != null && !"".equals(userPaod.getOtherCons())) {
                                String bm = null;
                                String mens = "";

                                if ("0".equals(userPaod.getOtherCons())) {
                                    bm = "无便秘";
                                } else if ("1".equals(userPaod.getOtherCons())) {
                                    bm = "便秘";
                                }
                                if (userPaod.getOtherMensStart() != null && !"".equals(userPaod.getOtherMensStart())) {

                                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    Date curDate = new Date(System.currentTimeMillis());
                                    String str = formatter.format(curDate);
                                    String[] mendsc = new String[]{str, userPaod.getOtherMensStart(), userPaod.getOtherMensEnd()};
                                    int type = getDateType(mendsc);

                                    mens = type > 0 ? mensValues[type - 1] : "";
                                }
                                otherData.setText(mens);
                                otherStatus.setText(bm);
                                otherStatus.setTextColor(Color.BLACK);
                                otherPoint.setImageResource(R.drawable.handm_hei);
                                otherTime.setText(userPaod.getOtherCreateTime());
                            } else {
                                // With only a period start, the value line is hidden and the phase
                                // moves to the status line. With neither a constipation flag nor a
                                // start date, the tile is left unchanged.
                                if (userPaod.getOtherMensStart() != null && !"".equals(userPaod.getOtherMensStart())) {
                                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    Date curDate = new Date(System.currentTimeMillis());
                                    String str = formatter.format(curDate);
                                    String[] mendsc = new String[]{str, userPaod.getOtherMensStart(), userPaod.getOtherMensEnd()};
                                    int type = getDateType(mendsc);
                                    otherData.setVisibility(View.GONE);
                                    otherStatus.setText(type > 0 ? mensValues[type - 1] : "");
                                    otherStatus.setTextColor(Color.BLACK);
                                    otherPoint.setImageResource(R.drawable.handm_hei);
                                    otherTime.setText(userPaod.getOtherCreateTime());
                                }
                            }

                        }
                        break;
                }
            }
        }

        ;
    };


    /**
     * Only what 1 is handled; other codes are ignored. Unlike userHandler, every tile is rewritten
     * on each reply, so a missing reading resets that tile to the unbound icon and "- -".
     */
    private Handler userNoopsHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (getActivity() != null) {
                switch (msg.what) {
                    case 1:
                        AbDateUtil dateUtil = new AbDateUtil();
                        // noops is replaced by the reply. The click paths read it later to choose
                        // between the screen for existing data and the setup screen.
                        noops = (UserNoopsDto) msg.obj;
                        //尿液
                        if (noops.getUrineScore() > 0) {
                            btnBleUrine.setImageResource(R.drawable.btn_bind_true);
                            // Each status reads as a label, a newline and the reading time
                            // formatted with the pattern yyyy-MM-dd HH:mm.
                            String s = getString(R.string.ble_urine_ble_df) + "\n";
                            String stringByFormat = dateUtil.getStringByFormat(noops.getUrineTime(),
                                    "yyyy-MM-dd HH:mm");

                            bleUrineStatus.setText(s + stringByFormat);
                            bleUrineData.setText(noops.getUrineScore() + "");
                            bleUrineUnit.setVisibility(View.VISIBLE);
                            bleUrineStatus.setVisibility(View.VISIBLE);
                        } else {
                            btnBleUrine.setImageResource(R.drawable.btn_bind_false);
                            bleUrineUnit.setVisibility(View.GONE);
                            bleUrineStatus.setVisibility(View.GONE);
                            bleUrineData.setText("- -");
                        }

                        //血糖
                        if (noops.getBloodVal() > 0) {
                            btnBleSuagr.setImageResource(R.drawable.btn_bind_true);
                            // getBloodType is a zero-based index into sugarValues, the same as the
                            // manual blood-sugar tile.
                            String s = sugarValues[noops.getBloodType()] + "\n";
                            String stringByFormat = dateUtil.getStringByFormat(noops.getBloodTime(),
                                    "yyyy-MM-dd HH:mm");
                            bleSuagrStatus.setText(s + stringByFormat);
                            bleSugarData.setText(noops.getBloodVal() + "");
                            bleSuagrUnit.setVisibility(View.VISIBLE);
                            bleSuagrStatus.setVisibility(View.VISIBLE);
                        } else {
                            btnBleSuagr.setImageResource(R.drawable.btn_bind_false);
                            bleSuagrStatus.setVisibility(View.GONE);
                            bleSuagrUnit.setVisibility(View.GONE);
                            bleSugarData.setText("- -");
                        }

                        //血糖GPRS
                        if (noops.getBloodGprsVal() > 0) {
                            gprsBleSuagr.setImageResource(R.drawable.btn_bind_true);
                            // The GPRS reading uses the same zero-based sugar label indexing as
                            // the Bluetooth reading above.
                            String s = sugarValues[noops.getBloodGprsType()] + "\n";
                            String stringByFormat = dateUtil.getStringByFormat(noops.getBloodGprsTime(),
                                    "yyyy-MM-dd HH:mm");
                            gprsSuagrStatus.setText(s + stringByFormat);
                            gprsSugarData.setText(noops.getBloodGprsVal() + "");
                            gprsSuagrUnit.setVisibility(View.VISIBLE);
                            gprsSuagrStatus.setVisibility(View.VISIBLE);
                        } else {
                            gprsBleSuagr.setImageResource(R.drawable.btn_bind_false);
                            gprsSuagrStatus.setVisibility(View.GONE);
                            gprsSuagrUnit.setVisibility(View.GONE);
                            gprsSugarData.setText("- -");

                            //是否绑定成功 是（true） 否（false）
                            boolean bindGprs = GuiceContainer.get(Configure.class).getBindGprsSugarStatus();
                            if (bindGprs) {
                                gprsBleSuagr.setImageResource(R.drawable.btn_bind_true);
                            }
                        }

                        //血压
                        if (noops.getHighPressure() > 0) {
                            btnBlePressuer.setImageResource(R.drawable.btn_bind_true);
                            String s = getPressureName(noops.getHighPressure(), noops.getLowPressure()) + "\n";
                            String stringByFormat = dateUtil.getStringByFormat(noops.getPresTime(),
                                    "yyyy-MM-dd HH:mm");
                            blePressuerStatus.setText(s + stringByFormat);
                            blePressuerData.setText(noops.getHighPressure() + "/" + noops.getLowPressure());
                            blePressuerUnit.setVisibility(View.VISIBLE);
                            blePressuerStatus.setVisibility(View.VISIBLE);
                        } else {
                            btnBlePressuer.setImageResource(R.drawable.btn_bind_false);
                            blePressuerStatus.setVisibility(View.GONE);
                            blePressuerUnit.setVisibility(View.GONE);
                            blePressuerData.setText("- -");
                        }

                        //体重
                        if (noops.getWeightVal() > 0) {
                            btnBleWeight.setImageResource(R.drawable.btn_bind_true);
                            // getWeightType is one-based here, like the manual weight tile.
                            String s = weightValues[noops.getWeightType() - 1] + "\n";
                            String stringByFormat = dateUtil.getStringByFormat(noops.getWegithTime(),
                                    "yyyy-MM-dd HH:mm");
                            bleWeightStatus.setText(s + stringByFormat);
                            bleWeightData.setText(noops.getWeightVal() + "");
                            bleWeightUnit.setVisibility(View.VISIBLE);
                            bleWeightStatus.setVisibility(View.VISIBLE);
                        } else {
                            btnBleWeight.setImageResource(R.drawable.btn_bind_false);
                            bleWeightStatus.setVisibility(View.GONE);
                            bleWeightUnit.setVisibility(View.GONE);
                            bleWeightData.setText("- -");
                        }

                        //手环
                        if (noops.getCalorie() > 0) {
                            btnBleSport.setImageResource(R.drawable.btn_bind_true);
                            // The sport tile shows calories under the same label resource as the
                            // manual sport tile.
                            String s = getString(R.string.sport_record_kacl_lab) + "\n";
                            String stringByFormat = dateUtil.getStringByFormat(noops.getMoveTime(),
                                    "yyyy-MM-dd HH:mm");
                            bleSportStatus.setText(s + stringByFormat);
                            bleSportData.setText(noops.getCalorie() + "");
                            bleSportUnit.setVisibility(View.VISIBLE);
                            bleSportStatus.setVisibility(View.VISIBLE);
                        } else {
                            btnBleSport.setImageResource(R.drawable.btn_bind_false);
                            bleSportStatus.setVisibility(View.GONE);
                            bleSportUnit.setVisibility(View.GONE);
                            bleSportData.setText("- -");
                        }
                        break;
                }
            }
        }

        ;
    };


    /************ UBOX部分 *****************/
    private List<BoxBindDevice> gethList = new ArrayList<BoxBindDevice>();

    /**
     * what 1 carries a BoxConnDto and fills the UBOX device tiles; what -502 swaps in the
     * not-bound panel. Any other code is ignored.
     */
    private Handler boxHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (getActivity() != null) {
                switch (msg.what) {
                    case 1:
                        // Clears all three slots first, so a slot with no device in this reply
                        // ends up hidden. The name text emptied here is what boxClickListener
                        // checks later to pick status "1".
                        sName.setText("");
                        sName.setVisibility(View.GONE);
                        sugarHead.setVisibility(View.GONE);
                        pName.setVisibility(View.GONE);
                        pName.setText("");
                        pressuerHead.setVisibility(View.GONE);
                        wName.setVisibility(View.GONE);
                        wName.setText("");
                        weightHead.setVisibility(View.GONE);

                        // gethList always holds three slots: index 0 blood sugar, 1 blood pressure
                        // and 2 everything else. boxClickListener reads these fixed indexes, so
                        // the order must stay.
                        gethList.clear();
                        gethList.add(new BoxBindDevice());
                        gethList.add(new BoxBindDevice());
                        gethList.add(new BoxBindDevice());
                        boxConnDto = (BoxConnDto) msg.obj;
                        List<BoxBindUser> getbList = boxConnDto.getbList();
                        // 判断对应硬件是否连接（1血糖，2血压，3体重；）
                        if (boxConnDto.gethList() != null) {
                            // Hardware type 1 fills slot 0, type 2 fills slot 1, and any other
                            // type fills slot 2. If two devices map to the same slot, the later
                            // one in the reply overwrites the earlier one.
                            for (BoxBindDevice d : boxConnDto.gethList()) {
                                if (d.getHardwareType() == 1) {
                                    gethList.get(0).setHardwareType(d.getHardwareType());
                                    gethList.get(0).setHeadPortrait(d.getHeadPortrait());
                                    gethList.get(0).setId(d.getId());
                                    gethList.get(0).setLoginName(d.getLoginName());
                                    gethList.get(0).setUserId(d.getUserId());
                                    gethList.get(0).setUserName(d.getUserName());
                                    gethList.get(0).setHardwareId(d.getHardwareId());
                                } else if (d.getHardwareType() == 2) {
                                    gethList.get(1).setHardwareType(d.getHardwareType());
                                    gethList.get(1).setHeadPortrait(d.getHeadPortrait());
                                    gethList.get(1).setId(d.getId());
                                    gethList.get(1).setLoginName(d.getLoginName());
                                    gethList.get(1).setUserId(d.getUserId());
                                    gethList.get(1).setUserName(d.getUserName());
                                    gethList.get(1).setHardwareId(d.getHardwareId());
                                } else {
                                    gethList.get(2).setHardwareType(d.getHardwareType());
                                    gethList.get(2).setHeadPortrait(d.getHeadPortrait());
                                    gethList.get(2).setId(d.getId());
                                    gethList.get(2).setLoginName(d.getLoginName());
                                    gethList.get(2).setUserId(d.getUserId());
                                    gethList.get(2).setUserName(d.getUserName());
                                    gethList.get(2).setHardwareId(d.getHardwareId());
                                }
                            }
                        }

                        // 绑定的用户
                        bindUserAdapter.change(getbList, gethList);
                        // A connection reply switches from the not-bound panel to the bound panel.
                        notBind.setVisibility(View.GONE);
                        bind.setVisibility(View.VISIBLE);

                        // Stores in Configure that a box is bound.
                        GuiceContainer.get(Configure.class).saveBoxBind("1");

                        // 连接数据
                        int ds[] = new int[3];
                        // ds copies each slot's hardware type. Its length of 3 matches the three
                        // slots filled above.
                        if (gethList != null) {
                            for (int i = 0; i < gethList.size(); i++) {
                                ds[i] = gethList.get(i).getHardwareType();
                            }
                        }
                        // For each slot whose type is 1, 2 or 3, shows the name and avatar of the
                        // slot holding that type and sets the matching bind flag. Example: a reply
                        // with one type 2 device gives ds[1] = 2, so pName and pressuerHead show
                        // that device and pressuerBind becomes 1.
                        for (int i = 0; i < ds.length; i++) {
                            if (ds[i] == 1) {
                                for (BoxBindDevice d : gethList) {
                                    if (d.getHardwareType() == 1) {
                                        sName.setVisibility(View.VISIBLE);
                                        sugarHead.setVisibility(View.VISIBLE);
                                        sName.setText(d.getUserName());
                                        sugarHead.setImageHttpURL(d.getHeadPortrait());
                                    }
                                }
                                sugarBind = 1;
                            } else if (ds[i] == 2) {
                                for (BoxBindDevice d : gethList) {
                                    if (d.getHardwareType() == 2) {
                                        pName.setText(d.getUserName());
                                        pressuerHead.setImageHttpURL(d.getHeadPortrait());
                                        pName.setVisibility(View.VISIBLE);
                                        pressuerHead.setVisibility(View.VISIBLE);
                                    }
                                }
                                pressuerBind = 1;
                            } else if (ds[i] == 3) {
                                for (BoxBindDevice d : gethList) {
                                    if (d.getHardwareType() == 3) {
                                        wName.setText(d.getUserName());
                                        weightHead.setImageHttpURL(d.getHeadPortrait());
                                        wName.setVisibility(View.VISIBLE);
                                        weightHead.setVisibility(View.VISIBLE);
                                    }
                                }
                                weightBind = 1;
                            }
                        }
                        break;
                    case -502:

                        // On -502 only the panels switch. The slots, their views and boxConnDto
                        // keep what the last connection reply set.
                        notBind.setVisibility(View.VISIBLE);
                        bind.setVisibility(View.GONE);

                        break;
                }
            }
        }
    };

    /**
     * Receives the user's UBOX list. Like the other handlers it drops replies once getActivity()
     * is null, and it rebuilds the whole row list on every reply.
     */
    private Handler boxListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    // Case 1: msg.obj is the new list. The old list is emptied, and then the field
                    // points to the reply's list.
                    boxList.removeAllViews();
                    bindBoxInfos.clear();
                    bindBoxInfos = (List<BindBoxInfo>) msg.obj;
                    // The add tile shows only below five rows. Since numbers has five labels, the
                    // row loop below stays inside that array only while the reply has five rows or
                    // fewer.
                    if (bindBoxInfos.size() < 5) {
                        addBox.setVisibility(View.VISIBLE);
                    } else {
                        addBox.setVisibility(View.GONE);
                    }
                    for (int i = 0; i < bindBoxInfos.size(); i++) {
                        boxList.addView(getBindBoxItme(numbers[i], bindBoxInfos.get(i)));
                    }
                    // A successful list hides boxGG even on the UBOX tab. The tab click checks
                    // bindBoxInfos again the next time it runs.
                    boxGG.setVisibility(View.GONE);
                    addBox.setClickable(true);
                    addBox.setBackgroundResource(R.drawable.ic_box_add_bg);
                    break;
                case -502: {
                    // -502 gives a single placeholder row with no box id, which getBindBoxItme
                    // draws as the bind-prompt row. The add tile is greyed and made unclickable,
                    // and boxGG appears only when the UBOX tab is current.
                    boxList.removeAllViews();
                    bindBoxInfos.clear();
                    bindBoxInfos.add(new BindBoxInfo());
                    addBox.setClickable(false);
                    addBox.setBackgroundResource(R.drawable.ic_box_add_bg_gay);
                    if (bindBoxInfos.size() < 5) {
                        addBox.setVisibility(View.VISIBLE);
                    } else {
                        addBox.setVisibility(View.GONE);
                    }
                    if (MainActivity.status == 3) {
                        boxGG.setVisibility(View.VISIBLE);
                    }
                    for (int i = 0; i < bindBoxInfos.size(); i++) {
                        boxList.addView(getBindBoxItme(numbers[i], bindBoxInfos.get(i)));
                    }
                }
                break;
                // Case 0 shows msg.obj in an Alert and falls back to the same single placeholder
                // row and greyed add tile, but keeps boxGG hidden.
                case 0: {
                    boxList.removeAllViews();
                    bindBoxInfos.clear();
                    Alert.show(getActivity(), msg.obj.toString());
                    bindBoxInfos.add(new BindBoxInfo());
                    if (bindBoxInfos.size() < 5) {
                        addBox.setVisibility(View.VISIBLE);
                    } else {
                        addBox.setVisibility(View.GONE);
                    }
                    for (int i = 0; i < bindBoxInfos.size(); i++) {
                        boxList.addView(getBindBoxItme(numbers[i], bindBoxInfos.get(i)));
                    }
                    boxGG.setVisibility(View.GONE);
                    addBox.setClickable(false);
                    addBox.setBackgroundResource(R.drawable.ic_box_add_bg_gay);
                }
                break;
            }
        }
    };


    private BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();//本地蓝牙适配器
    /**
     * Read once when the fragment is constructed. BluetoothAdapter.getDefaultAdapter returns null
     * on hardware without Bluetooth, and the click paths test for that before use.
     */
    private BluetoothAdapter mBtAdapter = BluetoothAdapter.getDefaultAdapter();

    private OnClickListener bleClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {

            // The pressure tile is handled here instead of in openBleDevice. It needs only an
            // adapter, not one that is switched on, and its target depends on whether noops holds
            // a pressure reading.
            if (v.getId() == R.id.layoutPrssuer) {
                if (mBtAdapter == null) {
                    Toast.makeText(getActivity(), "当前设备不支持蓝牙", Toast.LENGTH_SHORT).show();
                    return;
                }
                ActivitiesManager.getInstance().getUser(new Handler(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        if (msg.what == 1) {
                            Intent pressuerIntent = new Intent();
                            // With a stored pressure reading the device-selection screen opens;
                            // without one, BluetoothPressuerShowActivity opens.
                            if (noops.getHighPressure() > 0) {
                                pressuerIntent.setClass(getActivity(),
                                        BlePressuerSelectDeviceActivity.class);
                            } else {
                                pressuerIntent.setClass(getActivity(),
                                        BluetoothPressuerShowActivity.class);
                            }
                            startActivity(pressuerIntent);
                        }
                        // Returning false lets the Handler go on to its own handleMessage, which
                        // does nothing on a plain Handler.
                        return false;
                    }
                }), getActivity(), null, MainRecordFragment.this);
            } else {
                // Every other smart tile waits for getUser's confirmation before openBleDevice
                // acts on it.
                getUser(v);
            }
        }

    };


    /**
     * The tests run top to bottom and the first match wins, so where ranges overlap, order decides
     * the label. Example: 150/95 fails the first ten tests and matches high 140-159 with low
     * 90-99, giving main_right_pressure_3. 120/80 reaches high 120-139 with low 60-89 and gives
     * main_right_pressure_5. 150/115 stops at the first test.
     */
    private String getPressureName(int high, int low) {
        String name = null;
        if (high <= 179 && low >= 110) {
            //1,3级高血压
            name = getString(R.string.main_right_pressure_1);
        } else if (high <= 159 && low >= 100 && low <= 109) {
            //2级高血压
            name = getString(R.string.main_right_pressure_2);
        } else if (high <= 139 && low >= 90 && low <= 99) {
            //1级高血压
            name = getString(R.string.main_right_pressure_3);
        } else if (high <= 89 && low <= 89) {
            //低血压
            name = getString(R.string.main_right_pressure_7);
        } else if (high <= 119 && high >= 90 && low <= 60 && low >= 79) {
            //收缩升低
            name = getString(R.string.main_right_pressure_6);
        } else if (high <= 119 && high >= 90 && low >= 60 && low <= 79) {
            //收缩升低
            name = getString(R.string.main_right_pressure_6);
        } else if (high <= 119 && high >= 90 && low <= 89 && low >= 80) {
            //收缩期第1阶段低血压
            name = getString(R.string.main_right_pressure_5);
        } else if (high <= 139 && high >= 90 && low <= 59) {
            //低血压
            name = getString(R.string.main_right_pressure_7);
        } else if (high <= 139 && high >= 120 && low <= 89 && low >= 60) {
            //收缩期第1阶段低血压
            name = getString(R.string.main_right_pressure_5);
        } else if (high >= 140 && low <= 89) {
            //收缩性高血压
            name = getString(R.string.main_right_pressure_4);
        } else if (high <= 159 && high >= 140 && low <= 99 && low >= 90) {
            //1级收缩期压
            name = getString(R.string.main_right_pressure_3);
        } else if (high <= 179 && high >= 160 && low <= 109 && low >= 90) {
            //2级收缩期压
            name = getString(R.string.main_right_pressure_2);
        } else if (high >= 180 && low >= 90) {
            //3级收缩期压
            name = getString(R.string.main_right_pressure_1);
        }
        // The ranges together cover every int pair. For example, any low of 89 or less with a high
        // of 140 or more matches the systolic test, and a high of 180 or more with a low of 90 or
        // more matches the last test. So name is always set before it is returned.
        return name;
    }

    /**
     * 判断经期类型（1未开始 2进行中 3已结束，日期解析失败为0）
     */
    @SuppressLint("SimpleDateFormat")
    public int getDateType(String[] date) {
        // Expects three strings in order: today, period start, period end. Today before the start
        // gives 1. On or after the start gives 2, or 3 if today is also after the end. Example: a
        // start yesterday and an end tomorrow give 2; a start three days ahead gives 1.
        int flag = 0;
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Date dt1 = null;
        Date dt2 = null;
        Date dt3 = null;
        try {
            // All three dates are parsed before any comparison, so a bad end date also blocks the
            // result for a valid start date.
            dt1 = df.parse(date[0]);
            dt2 = df.parse(date[1]);
            dt3 = df.parse(date[2]);
            if (dt1.getTime() >= dt2.getTime()) {
                flag = 2;
                if (dt1.getTime() > dt3.getTime()) {
                    flag = 3;
                }

            } else if (dt1.getTime() < dt2.getTime()) {
                flag = 1;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return flag;
    }

    /**
     * Handles only the smart-device tile ids; any other id falls to default. Without a Bluetooth
     * adapter it shows a toast for the Bluetooth tiles only.
     */
    private void openBleDevice(View v) {
        // layoutPrssuer is not in this switch, because bleClickListener opens it directly.
        if (mBtAdapter == null && (v.getId() == R.id.layoutUrine || v.getId() == R.id.layoutSugar
                || v.getId() == R.id.layoutWeight || v.getId() == R.id.layoutSport)) {
            Toast.makeText(getActivity(), "当前设备不支持蓝牙", Toast.LENGTH_SHORT).show();
        } else {
            switch (v.getId()) {
                case R.id.layoutUrine:
                    // With Bluetooth off, the system enable dialog opens and the tile does nothing
                    // else, so the user taps again after switching Bluetooth on.
                    if (!mBtAdapter.isEnabled()) {
                        Intent mIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        // Activity.RESULT_CANCELED is 0, so the request code here is -1.
                        // startActivityForResult with a negative request code sends no result back
                        // to this fragment.
                        startActivityForResult(mIntent, Activity.RESULT_CANCELED - 1);
                    } else {
                        Intent urineIntent = new Intent();
                        // A stored urine score opens HealthConnOrGetNewActivity with type "2";
                        // without one, the Bluetooth show screen opens.
                        if (noops.getUrineScore() > 0) {
                            urineIntent.setClass(getActivity(), HealthConnOrGetNewActivity.class);
                            urineIntent.putExtra("type", "2");
                        } else {
                            urineIntent.setClass(getActivity(), HealthUrineBleShowActivity.class);
                        }
                        startActivity(urineIntent);
                    }
                    break;
                case R.id.layoutSugar:
                    if (!mBtAdapter.isEnabled()) {
                        Intent mIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(mIntent, Activity.RESULT_CANCELED - 1);
                    } else {
                        Intent sugarItent = new Intent();
                        //跳转未连接、有新数据、无新数据
                        if (noops.getBloodVal() > 0) {
                            // A stored blood-sugar reading in noops selects BleSugerActivity;
                            // without one, the show screen opens.
                            sugarItent.setClass(getActivity(), BleSugerActivity.class);
                        } else {
                            sugarItent.setClass(getActivity(), BluetoothSugerShowActivity.class);
                        }
                        startActivity(sugarItent);
                    }
                    break;

                //gprs按钮判断
                case R.id.gprslayoutSugar:
                    // The GPRS tile needs no Bluetooth and always opens the same screen. Its type
                    // extra is "2" when Configure reports a bind and "1" otherwise.
                    Intent gprsIntent = new Intent(getActivity(), GprsSugarShwoActivity.class);
                    boolean bindGprs = GuiceContainer.get(Configure.class).getBindGprsSugarStatus();
                    if (bindGprs) {
                        gprsIntent.putExtra("type", "2");
                    } else {
                        gprsIntent.putExtra("type", "1");
                    }
                    startActivity(gprsIntent);

                    break;
                case R.id.layoutWeight:
                    if (!mBtAdapter.isEnabled()) {
                        Intent mIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(mIntent, Activity.RESULT_CANCELED - 1);
                    } else {
                        Intent weightIntent = new Intent();
                        //跳转未连接、有新数据、无新数据
                        if (noops.getWeightVal() > 0) {
                            // A stored weight reading opens BleWeightMainActivity; without one,
                            // the show screen opens.
                            weightIntent.setClass(getActivity(), BleWeightMainActivity.class);
                        } else {
                            weightIntent.setClass(getActivity(), BluetoothWeightShowActivity.class);
                        }
                        startActivity(weightIntent);
                    }
                    break;
                case R.id.layoutSport:
                    if (!mBtAdapter.isEnabled()) {
                        Intent mIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(mIntent,
                                Activity.RESULT_CANCELED - 1);
                    } else {
                        // The sport tile also needs API level 18 or higher. Below it a toast shows
                        // and nothing opens.
                        if (!sysEnabled()) {
                            Toast.makeText(getActivity(), getString(R.string.urine_ble_version_not),
                                    Toast.LENGTH_SHORT)
                                    .show();
                            return;
                        }

                        Intent sportIntent = new Intent();
                        sportIntent.setClass(getActivity(), BleSportMainActivity.class);
                        startActivity(sportIntent);
                    }

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Each manual tile opens its input screen, and all but the food tile pass a back label from
     * main_sd_btn. Blood sugar, pressure, sport and weight also send a bind flag of 1 when noops
     * holds a reading of that kind, and 0 otherwise.
     */
    private void openManualInput(View v) {

        int id = v.getId();
        switch (id) {
            case R.id.layout1: // 血糖记录
                intent = new Intent(getActivity(), SugerInputActivity.class);
                intent.putExtra("back", getActivity().getString(R.string.main_sd_btn));

                // A null noops is treated the same as having no reading, so the flag is 0.
                if (noops != null) {
                    if (noops.getBloodVal() > 0) {
                        intent.putExtra("isBind", 1);
                    } else {
                        intent.putExtra("isBind", 0);
                    }
                } else {
                    intent.putExtra("isBind", 0);
                }

                startActivity(intent);
                break;

            case R.id.layout2: // 血压记录
                intent = new Intent(getActivity(), PressuerInputActivity.class);
                intent.putExtra("back", getActivity().getString(R.string.main_sd_btn));

                if (noops != null) {
                    if (noops.getHighPressure() > 0) {
                        intent.putExtra("isBind", 1);
                    } else {
                        intent.putExtra("isBind", 0);
                    }

                } else {
                    intent.putExtra("isBind", 0);
                }
                startActivity(intent);
                break;
            case R.id.layout3: // 运动记录
            {
                intent = new Intent(getActivity(), SportInputActivity.class);
                intent.putExtra("back", getActivity().getString(R.string.main_sd_btn));

                if (noops != null) {
                    if (noops.getCalorie() > 0) {
                        intent.putExtra("isBind", 1);//1是绑定，0是未绑定
                    } else {
                        intent.putExtra("isBind", 0);
                    }

                } else {
                    intent.putExtra("isBind", 0);
                }
                startActivity(intent);
            }
            break;
            case R.id.layout4: // 膳食记录
                intent = new Intent(getActivity(), FoodRecordActivity.class);
                startActivity(intent);
                break;
            case R.id.layout5: // 用药记录
                intent = new Intent(getActivity(), DrugInputActivity.class);
                intent.putExtra("back", getActivity().getString(R.string.main_sd_btn));
                startActivity(intent);
                break;
            case R.id.layout6: // 体重记录
                intent = new Intent(getActivity(), WeightInputActivity.class);
                intent.putExtra("back", getActivity().getString(R.string.main_sd_btn));

                // The weight flag goes under the key "bind", unlike the "isBind" key used by the
                // sugar, pressure and sport tiles.
                if (noops != null) {
                    if (noops.getWeightVal() > 0) {
                        intent.putExtra("bind", 1);//1是绑定，0是未绑定
                    } else {
                        intent.putExtra("bind", 0);
                    }
                } else {
                    intent.putExtra("bind", 0);
                }
                startActivity(intent);
                break;
            case R.id.layout7: // 睡眠记录
                intent = new Intent(getActivity(), SleepInputActivity.class);
                intent.putExtra("back", getActivity().getString(R.string.main_sd_btn));
                startActivity(intent);
                break;
            case R.id.layout8: // 情绪记录
                intent = new Intent(getActivity(), MoodInputActivity.class);
                intent.putExtra("back", getActivity().getString(R.string.main_sd_btn));
                startActivity(intent);
                break;
            case R.id.layout9: // 生理记录
                intent = new Intent(getActivity(), OtherInputActivity.class);
                intent.putExtra("back", getActivity().getString(R.string.main_sd_btn));
                startActivity(intent);
                break;
            case R.id.layout10: // 糖化记录
                intent = new Intent(getActivity(), AlbumenInputActivity.class);
                intent.putExtra("back", getActivity().getString(R.string.main_sd_btn));
                startActivity(intent);
                break;
            default:
                break;
        }

    }

    /**
     * Asks ActivitiesManager for the user, and when its callback gets what 1, tries both open
     * methods on the same view. Their id sets do not overlap, so a tap opens at most one screen.
     */
    private void getUser(final View v) {
        ActivitiesManager.getInstance().getUser(new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 1) {
                    openBleDevice(v);
                    openManualInput(v);
                }
                return false;
            }
        }), getActivity(), null, this);
    }


    /**************************** UBOX ********************************/
    private OnClickListener boxClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // The device tiles need boxConnDto. Each one passes type "1", "2" or "3" and the
            // current box id to BoxDeviceShowActivity.
            switch (v.getId()) {
                case R.id.sugarLayout:
                    if (boxConnDto != null) {
                        Intent sIntent = new Intent(getActivity(), BoxDeviceShowActivity.class);
                        sIntent.putExtra("type", "1");
                        sIntent.putExtra("boxId", boxConnDto.getBoxId());
                        System.out.print(sName == null);
                        // A non-empty name under the tile means boxHandler put a device in that
                        // slot. Status "2" then sends the slot's user, record and hardware ids,
                        // while status "1" sends "0" ids and no hardwareId.
                        if (sName.getText().toString() + "" != null
                                && !sName.getText().toString().equals("")) {
                            sIntent.putExtra("status", "2");
                            sIntent.putExtra("userId", gethList.get(0).getUserId());
                            sIntent.putExtra("did", gethList.get(0).getId());
                            sIntent.putExtra("hardwareId", gethList.get(0).getHardwareId());
                        } else {
                            sIntent.putExtra("status", "1");
                            sIntent.putExtra("userId", "0");
                            sIntent.putExtra("did", "0");
                        }
                        startActivity(sIntent);
                    }
                    break;

                case R.id.pressuerLayout:
                    if (boxConnDto != null) {
                        Intent pIntent = new Intent(getActivity(), BoxDeviceShowActivity.class);
                        pIntent.putExtra("type", "2");
                        pIntent.putExtra("boxId", boxConnDto.getBoxId());
                        // Same rule as the sugar tile, reading slot 1 of gethList.
                        if (pName.getText().toString() + "" != null
                                && !pName.getText().toString().equals("")) {
                            pIntent.putExtra("status", "2");
                            pIntent.putExtra("userId", gethList.get(1).getUserId());
                            pIntent.putExtra("did", gethList.get(1).getId());
                            pIntent.putExtra("hardwareId", gethList.get(1).getHardwareId());
                        } else {
                            pIntent.putExtra("status", "1");
                            pIntent.putExtra("userId", "0");
                            pIntent.putExtra("did", "0");
                        }
                        startActivity(pIntent);
                    }
                    break;

                case R.id.weightLayout:
                    if (boxConnDto != null) {
                        Intent wIntent = new Intent(getActivity(), BoxDeviceShowActivity.class);
                        wIntent.putExtra("type", "3");
                        wIntent.putExtra("boxId", boxConnDto.getBoxId());
                        // Same rule again, reading slot 2 of gethList.
                        if (wName.getText().toString() + "" != null
                                && !wName.getText().toString().equals("")) {
                            wIntent.putExtra("status", "2");
                            wIntent.putExtra("userId", gethList.get(2).getUserId());
                            wIntent.putExtra("did", gethList.get(2).getId());
                            wIntent.putExtra("hardwareId", gethList.get(2).getHardwareId());
                        } else {
                            wIntent.putExtra("status", "1");
                            wIntent.putExtra("userId", "0");
                            wIntent.putExtra("did", "0");
                        }
                        startActivity(wIntent);
                    }
                    break;

                // store and boxGG both open CommercialCityActivity with urlid "9".
                case R.id.store:
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), CommercialCityActivity.class);
                    intent.putExtra("urlid", "9");
                    startActivity(intent);
                    break;

                case R.id.setting:

                    // Setting needs an available network. It opens LoginBoxActivity with the known
                    // box id, or "0" when none is known. Because an empty BoxConnDto is created
                    // here when none exists, later device-tile clicks pass the null check.
                    if (isNetworkNoMessage()) {
                        if (boxConnDto == null) {
                            boxConnDto = new BoxConnDto();
                        }
                        String boxid = "0";
                        if (boxConnDto.getBoxId() != null && !"".equals(boxConnDto.getBoxId())) {
                            boxid = boxConnDto.getBoxId();
                        } else {
                            boxid = "0";
                        }

                        Intent loIntent = new Intent(getActivity(), LoginBoxActivity.class);
                        loIntent.putExtra("boxId", boxid);
                        getActivity().startActivity(loIntent);

                    }
                    break;
                case R.id.scan:
                    // scan is gated by checkCameraDevice, while addBox probes the camera with
                    // isCameraCanUse. Both then wait for getUser and open MipcaActivityCapture
                    // with scanType, boxId and isUpdate all set to "0".
                    if (checkCameraDevice()) {
                        ActivitiesManager.getInstance().getUser(new Handler(new Handler.Callback() {
                            @Override
                            public boolean handleMessage(Message msg) {
                                if (msg.what == 1) {
                                    //扫码页面
                                    Intent scanIntent = new Intent();
                                    scanIntent.setClass(getActivity(), MipcaActivityCapture.class);
                                    scanIntent.putExtra("scanType", "0");
                                    scanIntent.putExtra("boxId", "0");
                                    scanIntent.putExtra("isUpdate", "0");
                                    startActivity(scanIntent);
                                }
                                return false;
                            }
                        }), getActivity(), null, MainRecordFragment.this);
                    }
                    break;
                case R.id.addBox:
                    if (isCameraCanUse()) {
                        ActivitiesManager.getInstance().getUser(new Handler(new Handler.Callback() {
                            @Override
                            public boolean handleMessage(Message msg) {
                                if (msg.what == 1) {
                                    //扫码页面
                                    Intent scanIntent = new Intent();
                                    scanIntent.setClass(getActivity(), MipcaActivityCapture.class);
                                    scanIntent.putExtra("scanType", "0");
                                    scanIntent.putExtra("boxId", "0");
                                    scanIntent.putExtra("isUpdate", "0");
                                    startActivity(scanIntent);
                                }
                                return false;
                            }
                        }), getActivity(), null, MainRecordFragment.this);
                    }

                    break;
                case R.id.boxGG:
                    Intent intentgg = new Intent();
                    intentgg.setClass(getActivity(), CommercialCityActivity.class);
                    intentgg.putExtra("urlid", "9");
                    startActivity(intentgg);
                    break;
                // boxsCha only hides boxGG. The UBOX tab click or a -502 list reply can show it
                // again.
                case R.id.boxsCha:
                    boxGG.setVisibility(View.GONE);
                    break;
            }

        }
    };

    /**
     * Probes camera access by opening and releasing the default camera. Any exception shows an
     * Alert asking for the camera permission and returns false. This includes the
     * NullPointerException that follows when Camera.open returns null on hardware with no
     * back-facing camera.
     */
    public boolean isCameraCanUse() {
        boolean canUse = true;
        Camera mCamera = null;
        try {
            mCamera = Camera.open();
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            // The camera is released here so the scanner screen opened next can open it again.
            mCamera.release();
        } catch (Exception e) {
            canUse = false;
            Alert.show(getActivity(), "请在系统权限打开允许本应用拍照权限");
        } finally {
            mCamera = null;
        }
        return canUse;
    }

    /**
     * Returns true only when there is an active network and it reports itself available. A null
     * ConnectivityManager counts as offline, and nothing is shown to the user either way.
     */
    public boolean isNetworkNoMessage() {
        boolean isnet = false;
        ConnectivityManager cm = (ConnectivityManager) IApplication.getInstance().getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo networkinfo = cm.getActiveNetworkInfo();
            if (networkinfo == null || !networkinfo.isAvailable()) {
                isnet = false;
            } else {
                isnet = true;
            }
        } else {
            isnet = false;
        }
        return isnet;
    }

    /**
     * Builds one row of the UBOX list. A non-empty box id marks the row as bound. The placeholder
     * rows that boxListHandler adds have no id and get the bind-prompt form.
     */
    private View getBindBoxItme(String boxNumber, final BindBoxInfo info) {
        // This local view hides the fragment's view field inside the method. Inflating with a null
        // parent drops the item's own layout params, so the LinearLayout it is added to supplies
        // default ones.
        View view = getActivity().getLayoutInflater().inflate(R.layout.box_list_item, null);
        TextView txNumber = (TextView) view.findViewById(R.id.txNumber);
        TextView boxName = (TextView) view.findViewById(R.id.boxName);
        TextView boxId = (TextView) view.findViewById(R.id.boxId);
        TextView boxContent = (TextView) view.findViewById(R.id.boxContent);
        TextView boxStatus = (TextView) view.findViewById(R.id.boxStatus);

        boxName.setText("UBOX");
        txNumber.setText(boxNumber);
        // The empty-string test runs first. "".equals(null) is false, so a null id still reaches
        // the null test and gets the unbound form.
        if (!"".equals(info.getBoxId()) && info.getBoxId() != null) {
            boxStatus.setText("已绑定");
            boxStatus.setTextColor(getResources().getColor(R.color.consult_recharge_green));
            boxId.setText("(ID:" + info.getBoxId() + ")");
            boxId.setTextColor(Color.BLACK);
            // The bound row opens BoxMianActivity with info.getId(), while the row text shows
            // info.getBoxId(); these are two separate fields.
            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), BoxMianActivity.class);
                    intent.putExtra("boxId", info.getId());
                    startActivity(intent);
                }
            });
            if (info.getBoxName() != null && !"".equals(info.getBoxName())) {
                boxContent.setText(info.getBoxName());
            } else {
                boxContent.setText("请添加备注信息");
            }

            // Tapping the remark text opens BoxSetInfoActivity, passing the id under the
            // lower-case key "boxid", unlike "boxId" above.
            boxContent.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), BoxSetInfoActivity.class);
                    intent.putExtra("boxid", info.getId());
                    startActivity(intent);
                }
            });
        } else {
            boxStatus.setText("点击绑定");
            boxStatus.setTextColor(getResources().getColor(R.color.title_red));
            boxId.setText("(ID)");
            boxId.setTextColor(Color.GRAY);
            boxContent.setText("欢迎使用UBOX");
            // Removes from the remark text of unbound rows any drawables the item layout placed on
            // it.
            boxContent.setCompoundDrawables(null, null, null, null);
            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The unbound row starts the same scan flow as the scan button, behind the
                    // same camera check and getUser confirmation.
                    if (checkCameraDevice()) {
                        ActivitiesManager.getInstance().getUser(new Handler(new Handler.Callback() {
                            @Override
                            public boolean handleMessage(Message msg) {
                                if (msg.what == 1) {
                                    //扫码页面
                                    Intent scanIntent = new Intent();
                                    scanIntent.setClass(getActivity(), MipcaActivityCapture.class);
                                    scanIntent.putExtra("scanType", "0");
                                    scanIntent.putExtra("boxId", "0");
                                    scanIntent.putExtra("isUpdate", "0");
                                    startActivity(scanIntent);
                                }
                                return false;
                            }
                        }), getActivity(), null, MainRecordFragment.this);
                    }
                }
            });
        }
        return view;
    }

}
