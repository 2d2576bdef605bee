/*
 * Shows a blood-sugar card: a line chart of recent readings, a detail line for one selected
 * reading, and a pie chart of one month's high, low and normal counts. onCreate builds the views,
 * takes the MainDto held by ActivitiesManager, and lets initData fill the chart and labels, while
 * SugerMonthTask loads the month counts in the background and handler2 hands them to
 * initCharItemData. Picking a type in SugerTypePopup calls load, which fetches a new MainDto
 * through SelectLastestChartTask and then repeats the month load and initData. The chart's dot
 * callback fills sugerDtoList, the touch listener in click() reads it to change selIndex and the
 * time, flag and data fields, and sugerLook passes those three fields on.
 */
package com.jalvovo.bloodsugar.ui.input.suger.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.ActivitiesManager;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.manager.TaskManager;
import com.jalvovo.bloodsugar.rpc.dto.MainDto;
import com.jalvovo.bloodsugar.rpc.dto.MonthDto;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.input.suger.asynctask.SelectLastestChartTask;
import com.jalvovo.bloodsugar.ui.input.suger.asynctask.SugerMonthTask;
import com.jalvovo.bloodsugar.ui.input.suger.graph.MagnificentChart;
import com.jalvovo.bloodsugar.ui.input.suger.graph.MagnificentChartItem;
import com.jalvovo.bloodsugar.ui.input.suger.popup.SugerPopup;
import com.jalvovo.bloodsugar.ui.input.suger.popup.SugerTypePopup;
import com.jalvovo.bloodsugar.ui.main.dto.MainChildDto;
import com.jalvovo.bloodsugar.ui.main.dto.SugerAlertDto;
import com.jalvovo.bloodsugar.ui.main.view.chart.SugerDrawView;
import com.jalvovo.bloodsugar.ui.main.view.chart.SugerLeftDrawView;
import com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.chart.PressureChart;
import com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.common.MathHelper;
import com.jalvovo.bloodsugar.ui.normal.SugerLookActivity;
import com.jalvovo.bloodsugar.utils.AbDateUtil;
import com.jalvovo.bloodsugar.utils.BitMapUtils;
import com.jalvovo.bloodsugar.utils.StringUtils;
import com.jalvovo.bloodsugar.view.dialog.Alert;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 卡片 血糖界面
 */
public class CardSugerActivity extends BaseActivity implements View.OnClickListener {

    // 卡片 View
    private RelativeLayout rlTitle;
    /**
     * Created on the first tap of the top-right icon and reused after that.
     */
    private SugerPopup foodMainPopup;
    private View shareView;

    private TextView card_hight_text, card_low_text, card_normal_text; // 高， 低，
    // 正常
    // 的文本显示
    private TextView cardsuger_month_title; // 标题 View
    private MagnificentChart cardsuger_magnificent; // 图标

    /**
     * Holds the last history Intent built in onClick; each tap replaces it.
     */
    private Intent intent;

    // 原有的 式样
    private SugerDrawView sugerDrawView;// 血糖折线图view
    private SugerLeftDrawView sugerLeftDrawView;

    private TextView tvType, tvStartTime, tvEndTime, tvSugerTime, tvSugerData,
            tvSugerDw;
    private ImageView ivAlert;
    private MainDto dto;

    /**
     * Month key taken from an entry time with AbDateUtil.dateFormatYM; characters 5 and 6 are
     * shown as the month in the title, and it is also sent to the history screen.
     */
    private String monthTime; // 月份日期 , 需要取月份的
    private MonthDto monthDto; // 月数据

    private SugerTypePopup sugerTypePopup;

    private DecimalFormat decimalFormat;
    private String strType;
    /**
     * Filled from the MonthDto in handler2; all three stay 0 until the first month response
     * arrives.
     */
    private int normal = 0, high = 0, low = 0; // 正常 , 偏高 , 偏低
    /**
     * Scroll offset recorded when a touch on the ScrollView ends; onClick subtracts it so the type
     * popup follows the scrolled content.
     */
    private int scrollTop = 0;
    /**
     * Set once, when foodMainPopup is created, and reused for every later popup.
     */
    private int contentTop;

    private View llTitle;

    /**
     * The selected reading's time, entry flag and formatted value; initData and the chart touch
     * listener set them, and sugerLook sends them on.
     */
    private String time;
    private String flag;
    private String data;

    private RelativeLayout rlToptime;// top_time

    /**
     * Type code last passed to load; -1 stands for all types and is the start value, so
     * onActivityResult can repeat the same query.
     */
    private int type;

    /**
     * Screen bounds of each plotted dot, appended by the chart's dot callback; the touch listener
     * uses the list index as the position in dto's list, so dots must be recorded in list order.
     */
    private List<SugerAlertDto> sugerDtoList = new ArrayList<SugerAlertDto>();

    /**
     * initView runs before initData because initData writes into the views and chart found there;
     * click() is attached last, after the first data is loaded.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cardsuger_layout);
        shareView = findViewById(R.id.share_view);

        initAnimationNotStart();

        int color = this.getResources().getColor(R.color.main_adapter_tv_suger);
        // 设置 Title
        TextView titleText = (TextView) this.findViewById(R.id.titleback_text);
        titleText.setTextColor(color);
        titleText.setText(this.getString(R.string.main_health_btn));
        ImageView titleImage = (ImageView) this
                .findViewById(R.id.titleback_img);
        titleImage.setImageResource(R.drawable.suger_main_back_icon);

        card_hight_text = (TextView) this.findViewById(R.id.card_hight_text);
        // 偏高次数
        card_hight_text.setOnClickListener(this);
        card_low_text = (TextView) this.findViewById(R.id.card_low_text);
        // 偏低次数
        card_low_text.setOnClickListener(this);
        card_normal_text = (TextView) this.findViewById(R.id.card_normal_text);
        // 正常 次数
        card_normal_text.setOnClickListener(this);

        final ImageView mRests = (ImageView) this.findViewById(R.id.ivRests);
        mRests.setOnClickListener(this);
        mRests.setVisibility(View.VISIBLE);
        mRests.setImageResource(R.drawable.suger_main_title_right_icon);

        llTitle = this.findViewById(R.id.rl_title);
        llTitle.setBackgroundColor(this.getResources().getColor(
                R.color.food_main_top_bg));

        this.findViewById(R.id.btnBack).setOnClickListener(this);
        this.findViewById(R.id.mLines).setVisibility(View.GONE);

        // 设置本界面的 Title
        TextView mTitle = (TextView) this.findViewById(R.id.mTitle);
        mTitle.setText(this.getString(R.string.suger));

        initView();

        dto = ActivitiesManager.getInstance().getMainDto();

        initData();

        // Start state is the "all types" label with code -1, the same state load uses to send an
        // empty type parameter.
        strType = this.getString(R.string.car_suger_all);
        type = -1;
        click();
    }

    /**
     * Besides finding views, this wires the type popup to load, records scroll position, registers
     * the dot callback, and starts the first month request if the MainDto has an entry time.
     */
    private void initView() {
        sugerDrawView = (SugerDrawView) findViewById(R.id.draw_suger);
        sugerLeftDrawView = (SugerLeftDrawView) findViewById(R.id.draw_left_suger);
        findViewById(R.id.btnBack).setOnClickListener(this);
        rlTitle = (RelativeLayout) findViewById(R.id.rl_title);
        rlToptime = (RelativeLayout) findViewById(R.id.rl_top_time);
        tvType = (TextView) findViewById(R.id.tv_type);
        tvType.setOnClickListener(this);
        tvStartTime = (TextView) findViewById(R.id.tv_start_time);
        tvEndTime = (TextView) findViewById(R.id.tv_end_time);
        TextView tvLeft = (TextView) findViewById(R.id.tv_left);

        // The same asset typeface is applied to the axis, time and value labels.
        Typeface typeFace = Typeface.createFromAsset(getAssets(),
                "CONTEXT ULTRA CONDENSED SSI ULTRA CONDENSED_0.TTF");

        tvLeft.setTypeface(typeFace);
        tvStartTime.setTypeface(typeFace);
        tvEndTime.setTypeface(typeFace);

        tvSugerTime = (TextView) findViewById(R.id.tv_suger_time);
        tvSugerData = (TextView) findViewById(R.id.tv_suger_data);

        tvSugerTime.setTypeface(typeFace);
        tvSugerData.setTypeface(typeFace);

        tvSugerDw = (TextView) findViewById(R.id.tv_suger_dw);
        tvSugerDw.setTypeface(typeFace);
        ivAlert = (ImageView) findViewById(R.id.iv_alert_icon);
        ivAlert.setOnClickListener(this);
        // The popup reports a choice as a Message; what is the type code and obj the label, both
        // passed on to load.
        sugerTypePopup = new SugerTypePopup(this, new Handler(
                new Handler.Callback() {

                    @Override
                    public boolean handleMessage(Message message) {
                        load(message.what, message.obj.toString());
                        return false;
                    }
                }));
        dto = ActivitiesManager.getInstance().getMainDto();
        decimalFormat = new DecimalFormat("#0.0");

        // Only ACTION_UP updates scrollTop; returning false leaves scrolling to the ScrollView
        // itself.
        final ScrollView scrollView = (ScrollView) findViewById(R.id.scroll);
        scrollView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View paramView, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (scrollTop != scrollView.getScrollY()) {
                        scrollTop = scrollView.getScrollY();
                    }
                }
                return false;
            }
        });
        String tongTime = dto.getEntryTime();
        llTitle = this.findViewById(R.id.rl_title);

        // Dots are recorded only while dto has readings, so an empty chart leaves no hit areas for
        // the touch listener.
        sugerDrawView
                .setDotPaintInterface(new PressureChart.DotPaintInterface() {
                    @Override
                    public void dotPaintText(float left, float top,
                                             float right, float bottom, float leftX, float bottom2) {
                        if (dto.getList().size() > 0) {
                            sugerDtoList.add(new SugerAlertDto(left, top, right,
                                    bottom, leftX));
                        }
                    }
                });

        cardsuger_month_title = (TextView) this
                .findViewById(R.id.cardsuger_month_title);
        // The pie chart view is looked up before any month request. initCharItemData draws into
        // it once the month counts arrive.
        cardsuger_magnificent = (MagnificentChart) this
                .findViewById(R.id.cardsuger_magnificent);
        // With no entry time, no month request is made and the pie chart and title keep their
        // layout defaults.
        if (StringUtils.isNotEmpty(tongTime)) {
            monthTime = AbDateUtil.getStringByFormat(tongTime,
                    AbDateUtil.dateFormatYM);
            onLoadMonthData(monthTime);

            cardsuger_month_title.setText(monthTime.substring(5, 7)
                    + "月份血糖统计");
        }
    }

    /**
     * 卡片 View 中饼状图的数据
     */
    private void initCharItemData() {
        // 偏高 偏低 正常
        MagnificentChartItem highPPieData = new MagnificentChartItem("first",
                high, Color.parseColor("#ff4800"));
        MagnificentChartItem lowPPieData = new MagnificentChartItem("second",
                low, Color.parseColor("#00c3b8"));
        MagnificentChartItem normalPPieData = new MagnificentChartItem("third",
                normal, Color.parseColor("#e3e3e3"));

        // Order matters for drawing: high, then low, then normal, each with its own fixed colour.
        List<MagnificentChartItem> chartItemsList = new ArrayList<MagnificentChartItem>();
        chartItemsList.add(highPPieData);
        chartItemsList.add(lowPPieData);
        chartItemsList.add(normalPPieData);
        // 饼状图数据最大值,其实就是值的总和
        cardsuger_magnificent.setMaxValue(high + low + normal);

        // 没有数据时显示一个默认的灰色扇区
        if (high + low + normal == 0) {
            // When all counts are 0 a fourth grey item of 10 is added with max 10, so the ring is
            // drawn full grey instead of empty; e.g. high 0, low 0, normal 0 gives max 10 with one
            // visible sector.
            normalPPieData = new MagnificentChartItem("third", 10,
                    Color.parseColor("#e3e3e3"));
            chartItemsList.add(normalPPieData);
            cardsuger_magnificent.setMaxValue(10);
        }

        // Counts shown under the chart; each label also opens the matching history list in
        // onClick.
        if (normal == 0) {
            card_normal_text.setText("正常0次");
        } else {
            card_normal_text.setText("正常" + normal + "次");
        }
        if (high == 0) {
            card_hight_text.setText("偏高0次");
        } else {
            card_hight_text.setText("偏高" + high + "次");
        }
        if (low == 0) {
            card_low_text.setText("偏低0次");
        } else {
            card_low_text.setText("偏低" + low + "次");
        }
        // Items are set before animation starts, so the chart animates the new values.
        cardsuger_magnificent.setChartItemsList(chartItemsList);
        cardsuger_magnificent.setAnimationState(true);
    }

    /**
     * The three count labels open CardTypeSugerHistoryActivity with the current monthTime and type
     * "1" high, "2" normal or "3" low; the alert icon opens the guidance screen for the selected
     * reading.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                this.finish();
                break;
            case R.id.iv_alert_icon:
                sugerLook();// 跳转到血糖指导界面
                break;
            case R.id.card_hight_text:// 跳转到血糖histroy
                this.intent = new Intent(this, CardTypeSugerHistoryActivity.class);
                this.intent.putExtra("time", monthTime);
                this.intent.putExtra("type", "1"); // 1 代表偏高
                startActivity(this.intent);
                break;
            case R.id.card_normal_text:// 正常
                this.intent = new Intent(this, CardTypeSugerHistoryActivity.class);
                this.intent.putExtra("time", monthTime);
                this.intent.putExtra("type", "2"); // 2 代表正常
                startActivity(this.intent);
                break;
            case R.id.card_low_text:// 偏低
                this.intent = new Intent(this, CardTypeSugerHistoryActivity.class);
                this.intent.putExtra("time", monthTime);
                this.intent.putExtra("type", "3"); // 3 代表偏低
                startActivity(this.intent);
                break;
            case R.id.tv_type:// 血糖类型点击 dialog
                // Popup y is the type label height plus the title bar, the top-time bar and the
                // content top; scrollTop is subtracted so a scrolled page still places it below
                // the label.
                float py = tvType.getHeight() + rlTitle.getMeasuredHeight()
                        + rlToptime.getMeasuredHeight()
                        + this.getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();
                sugerTypePopup.show(view, (int) py - scrollTop);
                break;
            case R.id.ivRests:
                // The popup and contentTop are made once; the bitmap is rebuilt on every tap so it
                // matches the screen at that moment.
                if (foodMainPopup == null) {
                    foodMainPopup = new SugerPopup(CardSugerActivity.this);
                    contentTop = CardSugerActivity.this.getWindow()
                            .findViewById(Window.ID_ANDROID_CONTENT).getTop();
                }

                foodMainPopup.setBitmap(BitMapUtils.getViewBitmap1(shareView));
                foodMainPopup.show(view, llTitle.getHeight() + contentTop, shareView);
                break;
            default:
                break;
        }
    }

    /**
     * Fills the line chart, date range and latest-reading line from dto, and clears sugerDtoList
     * so the chart's repaint can record fresh dot positions.
     */
    private void initData() {
        sugerDtoList.clear();
        // The newest reading, the last list entry, starts selected; an empty list gives -1.
        selIndex = dto.getList().size() - 1;
        // 点 没有设置数据的
        if (dto.getList().size() == 0) {
            // An empty chart is still drawn, with max 10, step 2 and min 0, in the same argument
            // order as the filled case below.
            sugerDrawView.changeData(dto.getList(), 10, 2, 0);
            sugerLeftDrawView.setVisibility(View.GONE);
            Alert.show(CardSugerActivity.this,
                    getString(R.string.rpc_error_latesuger_502));
            tvStartTime.setText("");
            tvEndTime.setText("");
            tvSugerTime.setText("--");
            tvSugerData.setText("--");
            tvSugerDw.setText("");
            time = "";
            flag = "";
            data = "";

            ivAlert.setVisibility(View.GONE);

        } else {

            tvSugerDw.setText("mmol/L");
            String startTime = ((MainChildDto) dto.getList().get(0)).getBsEntryTime();
            String endTime = ((MainChildDto) dto.getList().get(dto.getList().size() - 1))
                    .getBsEntryTime();

            String startYear = AbDateUtil.getStringByFormat(startTime,
                    AbDateUtil.dateFormatYMD);
            String endYear = AbDateUtil.getStringByFormat(endTime,
                    AbDateUtil.dateFormatYMD);
            // Different days give month-day labels; the same day gives hour-minute only if that
            // day is today, e.g. both readings on today's date show "HH:mm"-style times, both on
            // an earlier day show "MM-dd".
            if (!startYear.equals(endYear)) {

                tvStartTime.setText(AbDateUtil.getStringByFormat(startTime,
                        "MM-dd"));
                tvEndTime.setText(AbDateUtil.getStringByFormat(endTime, "MM-dd"));
            } else {
                String nowTime = AbDateUtil.getStringByFormat(
                        System.currentTimeMillis(), "yyyyMMdd");
                String startTimes = AbDateUtil.getStringByFormat(startTime,
                        "yyyyMMdd");
                // 当前时间和数据第一条时间一样
                if (nowTime.equals(startTimes)) {
                    tvStartTime.setText(AbDateUtil.getStringByFormat(startTime,
                            AbDateUtil.dateFormatHM));
                    tvEndTime.setText(AbDateUtil.getStringByFormat(endTime,
                            AbDateUtil.dateFormatHM));
                } else {
                    // 否则用月 日
                    tvStartTime.setText(AbDateUtil.getStringByFormat(startTime,
                            "MM-dd"));
                    tvEndTime.setText(AbDateUtil.getStringByFormat(endTime,
                            "MM-dd"));
                }
            }
            // The left axis gets the same max, step and min as the line chart so both scales line
            // up.
            sugerDrawView.changeData(dto.getList(), dto.getMax(),
                    dto.getStep(), dto.getMin());

            sugerLeftDrawView.changeData(dto.getMax(), dto.getStep(),
                    dto.getMin());
            sugerLeftDrawView.setVisibility(View.VISIBLE);

            // The detail line shows the last entry, matching the selIndex set above.
            MainChildDto dtoCh = (MainChildDto) dto.getList().get(
                    dto.getList().size() - 1);
            time = AbDateUtil.getStringByFormat(dtoCh.getBsEntryTime(),
                    AbDateUtil.dateFormatYMDHM);
            data = decimalFormat.format(dtoCh.getBsValue());
            flag = "" + dtoCh.getBsEntryFlag();
            tvSugerTime.setText(getSugerType("" + dtoCh.getBsEntryFlag()) + "   "
                    + time);
            tvSugerData.setText(StringUtils.subZeroAndDot(data));

            // Flag "7" hides the alert icon, so readings of that type cannot open the guidance
            // screen.
            if (flag.equals("7")) {
                ivAlert.setVisibility(View.GONE);
            } else {
                ivAlert.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * @Title: onLoadMonthData
     * @Description: 加载 月数据表格
     */
    private void onLoadMonthData(String time) {
        // Runs on the TaskManager with user id and month; the result comes back through handler2.
        GuiceContainer.get(TaskManager.class).submit(
                new SugerMonthTask(handler2),
                new String[]{GuiceContainer.get(Configure.class).getUserId(),
                        time});
    }

    /**
     * what == 1 carries a MonthDto whose counts replace the three fields before the pie redraw;
     * any other what carries a message shown in an Alert.
     */
    private Handler handler2 = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
                if (msg.what == 1) {
                    monthDto = (MonthDto) msg.obj;
                    normal = monthDto.getNormal();
                    low = monthDto.getLow();
                    high = monthDto.getHigh();
                    initCharItemData();
                } else {
                    Alert.show(CardSugerActivity.this, msg.obj.toString());
                }
            return false;
        }
    });

    /**
     * Requests the latest chart data for one type; a type of -1 sends an empty type string, any
     * other value its decimal text.
     */
    private void load(final int type, final String str) {
        this.type = type;
        String strType = "";
        if (type != -1) {
            strType = String.valueOf(type);
        }
        // The loading animation starts here and is stopped first in the response handler, whether
        // the request succeeds or fails.
        startAnimation();
        getTaskManager().submit(
                new SelectLastestChartTask(new Handler(new Handler.Callback() {

                    @Override
                    public boolean handleMessage(Message message) {
                        stopAnimation();
                        // The label and strType change only on success, so a failed request leaves
                        // the previous selection shown.
                        if (message.what == 1) {
                            dto = (MainDto) message.obj;
                            CardSugerActivity.this.strType = str;
                            tvType.setText(str);
                            // The month comes from the newest reading; with an empty result the
                            // month title and pie chart keep the previous month.
                            if (dto.getList().size() > 0) {
                                String tongTime = ((MainChildDto) dto.getList()
                                        .get(dto.getList().size() - 1))
                                        .getBsEntryTime();
                                monthTime = AbDateUtil.getStringByFormat(
                                        tongTime, AbDateUtil.dateFormatYM);
                                onLoadMonthData(monthTime);
                                cardsuger_month_title.setText(monthTime.substring(5, 7)
                                        + "月份血糖统计");
                            }
                            // initData runs after the month request is submitted, so the line
                            // chart updates without waiting for the month counts.
                            initData();
                        } else {
                            Alert.show(CardSugerActivity.this,
                                    message.obj.toString());
                        }
                        return false;
                    }
                })),
                new String[]{getConfigure().getUserId(), strType});

    }

    /**
     * Index of the highlighted dot in both sugerDtoList and dto's list.
     */
    private int selIndex = 0;

    /**
     * Lets a tap on a plotted dot select that reading and update the detail line.
     */
    public void click() {
        sugerDrawView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                float x = event.getX();
                float y = event.getY();
                // Dots are tested in list order; the first one whose box holds the touch wins.
                for (int i = 0; i < sugerDtoList.size(); i++) {
                    SugerAlertDto dto = sugerDtoList.get(i);
                    // The x centre is built from the dot's left and right bounds through
                    // MathHelper.
                    float currentX = MathHelper.getInstance().add(
                            sugerDtoList.get(i).getLeft(),
                            MathHelper.getInstance().sub(
                                    sugerDtoList.get(i).getRight(),
                                    sugerDtoList.get(i).getLeft()));
                    // The hit box reaches num × 5 pixels each side of the centre and of the bottom
                    // edge; e.g. num 2 gives a 20 × 20 box.
                    float maxX = currentX + dto.getNum() * 5.0F;
                    float minX = currentX - dto.getNum() * 5.0F;
                    float maxY = dto.getBottom() + dto.getNum() * 5.0F;
                    float minY = dto.getBottom() - dto.getNum() * 5.0F;
                    if (x < maxX && x > minX && y < maxY && y > minY) {
                        // Touching the dot already selected changes nothing, so no redraw or text
                        // update happens.
                        if (selIndex != i) {
                            selIndex = i;
                            sugerDrawView.changeInvalidate(selIndex);
                            MainChildDto dtoCh = (MainChildDto) CardSugerActivity.this.dto
                                    .getList().get(selIndex);
                            time = AbDateUtil.getStringByFormat(
                                    dtoCh.getBsEntryTime(),
                                    AbDateUtil.dateFormatYMDHM);
                            flag = getSugerType("" + dtoCh.getBsEntryFlag());
                            data = decimalFormat.format(dtoCh.getBsValue());
                            flag = "" + dtoCh.getBsEntryFlag();
                            tvSugerTime.setText(getSugerType("" + flag)
                                    + "   " + time);
                            tvSugerData.setText(StringUtils.subZeroAndDot(data));

                            if (flag.equals("7")) {
                                ivAlert.setVisibility(View.GONE);
                            } else {
                                ivAlert.setVisibility(View.VISIBLE);
                            }
                        }
                        // The loop ends at the first hit even if it was the current selection.
                        break;
                    }
                }
                // Returning false lets the chart view handle the same touch as well.
                return false;
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result with request code 20 and result code 20 reloads, using the last type code
        // and label.
        if (requestCode == 20 && resultCode == 20) {
            load(type, strType);
        }
    }

    /**
     * Maps an entry flag "0" to "7" to its string resource with a leading space; an empty or any
     * other flag gives an empty string, e.g. "3" gives " " plus normal_fragment_suger_3.
     */
    private String getSugerType(String data) {
        String sugerType = "";
        if (StringUtils.isEmpty(data)) {
            sugerType = "";
        } else {
            if (data.equals("0")) {
                sugerType = " "
                        + CardSugerActivity.this
                        .getString(R.string.normal_fragment_suger_0);
            } else if (data.equals("1")) {
                sugerType = " "
                        + CardSugerActivity.this
                        .getString(R.string.normal_fragment_suger_1);
            } else if (data.equals("2")) {
                sugerType = " "
                        + CardSugerActivity.this
                        .getString(R.string.normal_fragment_suger_2);
            } else if (data.equals("3")) {
                sugerType = " "
                        + CardSugerActivity.this
                        .getString(R.string.normal_fragment_suger_3);
            } else if (data.equals("4")) {
                sugerType = " "
                        + CardSugerActivity.this
                        .getString(R.string.normal_fragment_suger_4);
            } else if (data.equals("5")) {
                sugerType = " "
                        + CardSugerActivity.this
                        .getString(R.string.normal_fragment_suger_5);
            } else if (data.equals("6")) {
                sugerType = " "
                        + CardSugerActivity.this
                        .getString(R.string.normal_fragment_suger_6);
            } else if (data.equals("7")) {
                sugerType = " "
                        + CardSugerActivity.this
                        .getString(R.string.normal_fragment_suger_7);
            }
        }

        return sugerType;
    }

    // 跳转到血糖查看
    private void sugerLook() {
        // Sends the selected reading's value, flag and time with the user id from Configure; after
        // an empty initData all three are empty strings.
        Intent intent = new Intent(this, SugerLookActivity.class);
        intent.putExtra("data", data);
        intent.putExtra("type", flag);
        intent.putExtra("time", time);
        Configure configure = GuiceContainer.get(Configure.class);
        intent.putExtra("userId", configure.getUserId());
        startActivity(intent);
    }

}
