/*
 * Shows blood pressure readings taken from the shared MainDto held by ActivitiesManager: a line
 * chart with a left scale, the selected reading's values, and a monthly count of high, low and
 * normal readings. onCreate wires the views, then initData draws the chart and shows the latest
 * reading, and onLoadMonthData fetches the month counts in the background. handler2 receives those
 * counts and feeds the ring chart. The fields pressureHight, pressureLow, pressureHeart and
 * pressureTime hold whichever reading is on screen; touches on the chart change them and
 * pressureLook reads them. load() refetches everything when onActivityResult gets a result with
 * code 20.
 */
package com.jalvovo.bloodsugar.ui.input.pressuer.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.ActivitiesManager;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.manager.TaskManager;
import com.jalvovo.bloodsugar.rpc.dto.MainDto;
import com.jalvovo.bloodsugar.rpc.dto.MonthDto;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.input.pressuer.asynctask.PressuerMonthTask;
import com.jalvovo.bloodsugar.ui.input.pressuer.asynctask.SelectLatestChartPressureTask;
import com.jalvovo.bloodsugar.ui.input.pressuer.popup.PressurePopup;
import com.jalvovo.bloodsugar.ui.input.suger.graph.MagnificentChart;
import com.jalvovo.bloodsugar.ui.input.suger.graph.MagnificentChartItem;
import com.jalvovo.bloodsugar.ui.main.dto.MainChildDto;
import com.jalvovo.bloodsugar.ui.main.dto.SugerAlertDto;
import com.jalvovo.bloodsugar.ui.main.view.chart.PressureDrawView;
import com.jalvovo.bloodsugar.ui.main.view.chart.SugerLeftDrawView;
import com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.chart.PressureChart;
import com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.common.MathHelper;
import com.jalvovo.bloodsugar.ui.normal.PressureLookActivity;
import com.jalvovo.bloodsugar.utils.AbDateUtil;
import com.jalvovo.bloodsugar.utils.BitMapUtils;
import com.jalvovo.bloodsugar.view.dialog.Alert;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 血压界面
 */
public class CardPressuerActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Root view that is captured as a bitmap each time the share popup opens.
     */
    private View shareView;

    /**
     * Built on the first tap of ivRests and reused after that.
     */
    private PressurePopup foodMainPopup;
    /**
     * Top offset of the window content area. It is read once, when the popup is first built, and
     * added to the title bar height to place the popup.
     */
    private int contentTop;
    private View llTitle;
    /**
     * The chart data source. It starts from ActivitiesManager in onCreate and is replaced by
     * load() after a successful refetch.
     */
    private MainDto dto;
    private Intent intent;
    private TextView tvStartTime;
    private TextView tvEndTime;
    private SugerLeftDrawView sugerLeftDrawView;
    private PressureDrawView pressureDrawView;
    /**
     * Formats readings with no decimals, so the strings later parsed in pressureLook hold whole
     * numbers only; for example 118.4 becomes "118".
     */
    private DecimalFormat decimalFormat;

    /**
     * Together with the next three fields, this holds the reading now shown on screen. These
     * fields stay null until a list with at least one reading has been shown.
     */
    private String pressureTime;
    private String pressureHight;
    private String pressureLow;
    private String pressureHeart;

    private TextView tvPressureTime;
    private TextView tvPressureData;
    private TextView tvHeartData;

    // 当前时间,月份数据
    private String monthTime;
    /**
     * Reference time the month key is derived from: the MainDto entry time at start, and the
     * latest reading's time after load().
     */
    private String tongTime;
    /**
     * Month counts from the last successful PressuerMonthTask result. All three start at 0, which
     * initCharItemData draws as an empty ring.
     */
    private int normal = 0;
    private int high = 0;
    private int low = 0;
    private MagnificentChart cardsuger_magnificent;
    private TextView card_normal_text;
    private TextView card_low_text;
    private TextView card_hight_text;

    // 血压集合
    private List<SugerAlertDto> sugerDtoList = new ArrayList<SugerAlertDto>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The steps below depend on order: the dot callback and touch listener are set before
        // initData gives the chart its data, and tongTime must be set before monthTime is derived
        // from it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cardpressuer_layout);
        shareView = findViewById(R.id.share_view);
        // 标题
        int color = getResources().getColor(R.color.main_adapter_tv_pressure);
        TextView tvBack = (TextView) findViewById(R.id.titleback_text);
        tvBack.setTextColor(color);
        tvBack.setText(getString(R.string.main_health_btn));
        ((ImageView) findViewById(R.id.titleback_img)).setImageResource(R.drawable.pressuer_back);

        ImageView ivRests = (ImageView) findViewById(R.id.ivRests);
        ivRests.setOnClickListener(this);
        ivRests.setVisibility(View.VISIBLE);
        ivRests.setImageResource(R.drawable.pressure_main_title_right_icon);
        // 背景
        llTitle = findViewById(R.id.rl_title);
        llTitle.setBackgroundColor(getResources().getColor(R.color.food_main_top_bg));
        findViewById(R.id.btnBack).setOnClickListener(this);
        // 线
        findViewById(R.id.mLines).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.mTitle)).setText(getString(R.string.pressuer));

        card_hight_text = (TextView) findViewById(R.id.card_hight_text);
        card_hight_text.setOnClickListener(this);
        card_low_text = (TextView) findViewById(R.id.card_low_text);
        card_low_text.setOnClickListener(this);
        card_normal_text = (TextView) findViewById(R.id.card_normal_text);
        card_normal_text.setOnClickListener(this);
        // 血压界面
        pressureDrawView = (PressureDrawView) findViewById(R.id.draw_pressure);
        // 左边文字
        sugerLeftDrawView = (SugerLeftDrawView) findViewById(R.id.draw_left_suger);
        // 返回
        findViewById(R.id.btnBack).setOnClickListener(this);
        // 标题栏
        llTitle = findViewById(R.id.rl_title);
        // 开始时间
        tvStartTime = (TextView) findViewById(R.id.tv_start_time);
        tvEndTime = (TextView) findViewById(R.id.tv_end_time);

        TextView tvLeft = (TextView) findViewById(R.id.tv_left);

        // 字体设置
        Typeface typeface = Typeface.createFromAsset(getAssets(),
                "CONTEXT ULTRA CONDENSED SSI ULTRA CONDENSED_0.TTF");
        // One asset font is loaded once and applied to every numeric label below.
        tvLeft.setTypeface(typeface);
        tvStartTime.setTypeface(typeface);
        tvEndTime.setTypeface(typeface);
        tvPressureTime = (TextView) findViewById(R.id.tv_pressure_time);
        tvPressureTime.setTypeface(typeface);
        tvPressureData = (TextView) findViewById(R.id.tv_pressure_data);
        tvPressureData.setTypeface(typeface);
        tvHeartData = (TextView) findViewById(R.id.tv_heart_data);
        tvHeartData.setTypeface(typeface);
        ((TextView) findViewById(R.id.tv_pressure_dw)).setTypeface(typeface);
        ((TextView) findViewById(R.id.tv_heart_dw)).setTypeface(typeface);
        // 血压底部提示文字
        findViewById(R.id.iv_alert_icon).setOnClickListener(this);
        // 获取数据
        dto = ActivitiesManager.getInstance().getMainDto();
        // The pattern "#0" rounds to a whole number and adds no grouping separator.
        decimalFormat = new DecimalFormat("#0");
        // 获取血压全部的时间
        tongTime = dto.getEntryTime();
        // 记录每个点的位置
        pressureDrawView.setDotPaintInterface(new PressureChart.DotPaintInterface() {

            // The chart view calls this back once for each dot it positions. Each call adds one
            // hit box, and the touch handler uses the box's position in sugerDtoList as an index
            // into dto.getList().
            @Override
            public void dotPaintText(float left, float top, float right, float bottom,
                                     float leftX, float buttom2) {
                sugerDtoList.add(new SugerAlertDto(left, top, right, bottom, leftX, buttom2));
            }
        });
        // 点击事件
        click();
        // 初始化数据
        initData();
        // 获取现在的时间的月份
        monthTime = AbDateUtil.getStringByFormat(tongTime, AbDateUtil.dateFormatYM);
        // 初始化月份的时间总计
        onLoadMonthData(monthTime);
        // 月份统计标题
        TextView cardpressuer_month_title = (TextView) findViewById(R.id.cardpressuer_month_title);
        // Takes characters 5 and 6 of monthTime as the month number. This only works if the
        // formatted string is at least seven characters long; a shorter one throws.
        // cardsuger_magnificent is assigned after the month request is submitted, and handler2
        // needs it by the time the result arrives.
        cardpressuer_month_title
                .setText(monthTime.substring(5, 7) + "月份"
                        + "血压统计");

        // 显示血压内容
        cardsuger_magnificent = (MagnificentChart) findViewById(R.id.cardsuger_magnificent);

    }

    /**
     * 初始化血压圈圈的数据
     */
    private void initCharItemData() {
        // 定义每一层的数据
        MagnificentChartItem one = new MagnificentChartItem("first", high, Color
                .parseColor("#ff4800"));
        // Slice order is high, low, then normal; each count becomes the size of its colored
        // segment.
        MagnificentChartItem two = new MagnificentChartItem("second", low, Color
                .parseColor("#00c3b8"));
        MagnificentChartItem three = new MagnificentChartItem("third", normal, Color
                .parseColor("#e3e3e3"));

        // The total is set to the sum of the three counts, so each slice's share equals its count
        // over that sum.
        List<MagnificentChartItem> list = new ArrayList<MagnificentChartItem>();
        list.add(one);
        list.add(two);
        list.add(three);
        // 设置总值
        cardsuger_magnificent.setMaxValue(high + low + normal);
        // When every count is 0, a fourth grey item of 10 is added and the total is set to 10, so
        // the ring still has a non-zero total to draw.
        if ((high + low + normal) == 0) {
            MagnificentChartItem number = new MagnificentChartItem("third", 10, Color
                    .parseColor("#e3e3e3"));
            list.add(number);
            cardsuger_magnificent.setMaxValue(10);

        }
        // Each branch writes the count into its label. With normal = 3, for example, the label
        // reads 正常3次.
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

        // 传递数据
        cardsuger_magnificent.setChartItemsList(list);
        // 显示
        cardsuger_magnificent.setAnimationState(true);
    }

    /**
     * 初始化月份的时间总计
     */
    private void onLoadMonthData(String time) {
        // 进度条显示
        initAnimation();
        // 获取血压月份统计数据
        GuiceContainer.get(TaskManager.class).submit(new PressuerMonthTask(handler2),
                new String[]{GuiceContainer.get(Configure.class).getUserId(), time});
    }

    /**
     * Receives the PressuerMonthTask result that onLoadMonthData submits with userId and the month
     * string. The progress animation started in onLoadMonthData is stopped here on both success
     * and failure.
     */
    private Handler handler2 = new Handler(new Handler.Callback() {
        // Keeps the last successful month result; only the three counts copied from it are used.
        private MonthDto monthDto;

        @Override
        public boolean handleMessage(Message msg) {
            // 进度条消失
            stopAnimation();
            // Only a result with what == 1 updates the counts and the chart. Any other result
            // shows an alert.
                if (msg.what == 1) {
                    // A result with what == 1 must carry a MonthDto in obj, otherwise this cast
                    // throws.
                    monthDto = (MonthDto) msg.obj;
                    // 正常数量
                    normal = monthDto.getNormal();
                    // 偏低
                    low = monthDto.getLow();
                    // 偏高数量
                    high = monthDto.getHigh();
                    // 初始化圈圈
                    initCharItemData();
                } else {
                    // On failure, msg.obj must be non-null, since its text becomes the alert
                    // message.
                    Alert.show(CardPressuerActivity.this, msg.obj.toString());
                }
            // Returning false lets the Handler run its own handleMessage as well.
            return false;
        }
    });

    @Override
    public void onClick(View view) {
        // Views are matched by id; the three count labels all open the same history screen and
        // differ only in the type extra they send.
        switch (view.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.iv_alert_icon:
                pressureLook();
                break;

            case R.id.ivRests:
                // The popup and the content offset are created or read only once; later taps reuse
                // them.
                if (foodMainPopup == null) {
                    foodMainPopup = new PressurePopup(this);
                    contentTop = getWindow().findViewById(android.R.id.content).getTop();
                }
                // A fresh bitmap is taken on every tap, so the shared image shows the chart and
                // reading as they are at that moment.
                foodMainPopup.setBitmap(BitMapUtils.getViewBitmap1(shareView));
                // The popup is placed just below the title bar, using the bar's height plus the
                // content area's top offset.
                foodMainPopup.show(view, llTitle.getHeight() + contentTop, shareView);
                break;
            case R.id.card_hight_text:
                // monthTime is set in onCreate and updated by load(), so the history screen gets
                // the month shown in the counts. Type "1" is sent for high,
                // "2" for normal and "3" for low.
                intent = new Intent(this, CardTypePressuerHistoryActivity.class);
                // 类型
                intent.putExtra("time", monthTime);
                intent.putExtra("type", "1");
                startActivity(intent);
                break;
            case R.id.card_normal_text:
                // Same as the high case, with type "2".
                intent = new Intent(this, CardTypePressuerHistoryActivity.class);
                // 类型
                intent.putExtra("time", monthTime);
                intent.putExtra("type", "2");
                startActivity(intent);
                break;
            case R.id.card_low_text:
                // Same as the high case, with type "3".
                intent = new Intent(this, CardTypePressuerHistoryActivity.class);
                // 类型
                intent.putExtra("time", monthTime);
                intent.putExtra("type", "3");
                startActivity(intent);
                break;
        }

    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The last point starts out selected, which matches the reading put on screen below.
        selIndex = dto.getList().size() - 1;
        // Guards against an empty list; then the reading texts keep what they showed before, and
        // pressureHight stays null until a reading arrives.
        if (dto.getList().size() > 0) { // 无数据时不取最新一条
        // 最新一条数据
        MainChildDto mainChildDto = (MainChildDto) dto.getList().get(dto.getList().size() - 1);
        // 血压最高
        pressureHight = decimalFormat.format(mainChildDto.getHighPressure());
        // 血压最低
        pressureLow = decimalFormat.format(mainChildDto.getLowPressure());
        // 心率
        pressureHeart = decimalFormat.format(mainChildDto.getHeartRate());
        // 血压的时间
        pressureTime = AbDateUtil.getStringByFormat(mainChildDto.getBpEntryTime(),
                AbDateUtil.dateFormatYMDHM);
        // These three labels show the same values that pressureLook later passes on.
        tvPressureTime.setText(pressureTime);
        tvPressureData.setText(pressureHight + "/" + pressureLow);
        tvHeartData.setText(pressureHeart);
        }
        // 当数据不为0的时候
        if (dto.getList().size() != 0) {
            // Old hit boxes are dropped before new data goes to the chart, so the box indices
            // again match positions in the new list.
            sugerDtoList.clear();
            // 开始日期
            String startTime = ((MainChildDto) dto.getList().get(0)).getBpEntryTime();
            // 结束日期
            String endTime = ((MainChildDto) dto.getList().get(dto.getList().size() - 1)).getBpEntryTime();
            // 格式化
            String startYear = AbDateUtil.getStringByFormat(startTime, AbDateUtil.dateFormatYMD);
            // Both strings hold day precision, so the comparison asks whether the first and last
            // readings fall on the same calendar day.
            String endYear = AbDateUtil.getStringByFormat(endTime, AbDateUtil.dateFormatYMD);
            // 开始和结束是否同一天
            if (!startYear.equals(endYear)) {
                // 开始日期
                tvStartTime.setText(AbDateUtil.getStringByFormat(startTime, "MM-dd"));
                // 结束日期
                tvEndTime.setText(AbDateUtil.getStringByFormat(endTime, "MM-dd"));
            } else {
                // Within one day, the day is compared with today's date. Readings all taken today
                // show hour and minute, and a single past day shows month-day on both ends.
                String startYearMonth = AbDateUtil.getStringByFormat(System.currentTimeMillis(),
                        "yyyyMMdd");
                String endYearMonth = AbDateUtil.getStringByFormat(startTime, "yyyyMMdd");
                // If the day is not today, both ends show the same month-day, since start and end
                // share one day.
                if (startYearMonth.equals(endYearMonth)) {
                    // 开始日期
                    tvStartTime.setText(AbDateUtil.getStringByFormat(startTime, AbDateUtil.dateFormatHM));
                    // 结束日期
                    tvEndTime.setText(AbDateUtil.getStringByFormat(endTime, AbDateUtil.dateFormatHM));
                } else {
                    // 开始日期
                    tvStartTime.setText(AbDateUtil.getStringByFormat(startTime, "MM-dd"));
                    // 结束日期
                    tvEndTime.setText(AbDateUtil.getStringByFormat(endTime, "MM-dd"));
                }

            }
            // 血压数据重画
            pressureDrawView.changeData(dto.getList(), dto.getMax(), dto.getStep(), dto.getMin());
            // 左边文字数据
            sugerLeftDrawView.changeData(dto.getMax(), dto.getStep(), dto.getMin());
            // 显示
            sugerLeftDrawView.setVisibility(View.VISIBLE);
        }

    }

    // 当前选中的点
    private int selIndex = 0;

    /**
     * 血压点击事件
     */
    public void click() {
        // Hit-tests each touch against the dot boxes collected from the chart. A hit on a new dot
        // moves the selection and refreshes the reading texts.
        pressureDrawView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Touch coordinates are relative to pressureDrawView, the same space as the dot
                // boxes.
                float x = motionEvent.getX();
                float y = motionEvent.getY();
                // Boxes are checked in list order, and the first box containing the touch wins,
                // because the handler returns as soon as it finds a hit.
                for (int i = 0; i < sugerDtoList.size(); i++) {
                    // 取出
                    SugerAlertDto sugerAlertDto = sugerDtoList.get(i);
                    // centerX is built from the box's left and right edges through MathHelper, and
                    // the horizontal tolerance is set around this value.
                    float centerX = MathHelper.getInstance().add(
                            sugerDtoList.get(i).getLeft(),
                            MathHelper.getInstance().sub(sugerDtoList.get(i).getRight(),
                                    sugerDtoList.get(i).getLeft()));
                    // The tolerance is 3 × getNum() on each side. For example, with getNum() = 5
                    // and centerX = 100, x must lie strictly between 85 and 115.
                    float max = centerX + 3 * sugerAlertDto.getNum();
                    float min = centerX - 3 * sugerAlertDto.getNum();
                    float y1 = sugerAlertDto.getBottom() - 3 * sugerAlertDto.getNum();
                    float y2 = sugerAlertDto.getButtomLow() + 3 * sugerAlertDto.getNum();
                    // The two vertical bounds may come in either order, so h takes the larger and
                    // l the smaller. If y1 equals y2, the strict test below can never pass.
                    float h = y2;
                    float l = y2;
                    if (y1 > y2) {
                        h = y1;
                    }
                    if (y1 < y2) {
                        l = y1;
                    }
                    // 血压比较x的坐标
                    if (x < max && x > min) {
                        // 血压定点圈圈比较y的坐标
                        if (y < h && y > l) {
                            // Tapping the already selected dot does nothing, which avoids a redraw
                            // and text reset.
                            if (selIndex != i) {
                                selIndex = i;
                                // Tells the chart which dot to highlight, then reads the matching
                                // reading by the same index.
                                pressureDrawView.changeInvalidate(selIndex);
                                // 获取需要的圈圈数据
                                MainChildDto mainChildDto = (MainChildDto) dto.getList().get(selIndex);
                                // 血压,和心率的显示
                                // 血压最高
                                pressureHight = decimalFormat.format(mainChildDto.getHighPressure());
                                // 血压最低
                                pressureLow = decimalFormat.format(mainChildDto.getLowPressure());
                                // 心率
                                pressureHeart = decimalFormat
                                        .format(mainChildDto.getHeartRate());
                                // Time, values and heart rate are all updated here, so
                                // pressureLook uses the tapped reading.
                                pressureTime = AbDateUtil.getStringByFormat(mainChildDto.getBpEntryTime(), AbDateUtil.dateFormatYMDHM);
                                // 选择
                                tvPressureTime.setText(pressureTime);
                                tvPressureData.setText(pressureHight + "/"
                                        + pressureLow);
                                tvHeartData.setText(pressureHeart);

                            }
                            // Returns false even on a hit, so the event is not consumed and
                            // pressureDrawView still gets its own touch handling.
                            return false;
                        }
                    }
                }
                // A touch outside every box changes nothing.
                return false;
            }
        });
    }

    /**
     * 加载数据
     */
    private void load() {
        // Refetches the latest readings for the configured user and rebuilds the screen, with the
        // progress animation covering the request.
        initAnimation();
        getTaskManager().submit(new SelectLatestChartPressureTask(new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                stopAnimation();
                // On success the whole dto is replaced, so later taps and dot indices refer to the
                // new list.
                if (message.what == 1) {
                    dto = (MainDto) message.obj;
                    // The month key follows the newest reading's time. With an empty list, the
                    // month counts and title stay as they were.
                    if (dto.getList().size() > 0) {
                        // Uses the newest reading's own time rather than the MainDto entry time
                        // used in onCreate.
                        tongTime = ((MainChildDto) dto.getList().get(dto.getList().size() - 1)).getBpEntryTime();
                        // 初始化月份的时间总计
                        monthTime = AbDateUtil.getStringByFormat(tongTime, AbDateUtil.dateFormatYM);
                        onLoadMonthData(monthTime);
                        ((TextView) findViewById(R.id.cardpressuer_month_title))
                                .setText(monthTime.substring(5, 7) + "月份" + "血压统计");
                    }
                    // Runs even for an empty list; in that case selIndex becomes -1 and the chart
                    // keeps its previous data.
                    initData();
                } else {
                    // On failure, message.obj must be non-null, since its text becomes the alert
                    // message.
                    Alert.show(CardPressuerActivity.this, message.obj
                            .toString());
                }
                return false;
            }
        })), new String[]{getConfigure().getUserId()});
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when both the request code and the result code are 20; other results leave
        // the screen unchanged.
        if (requestCode == 20 && resultCode == 20) {
            // 加载数据
            load();
        }
    }

    /**
     * Opens the detail screen for the reading on display, passing its values, heart rate, time and
     * a category label.
     */
    public void pressureLook() {
        // Does nothing until a reading has been shown, because both values are needed for the
        // category.
        if (pressureHight != null && !pressureHight.equals("") && pressureLow != null && !pressureLow.equals("")) {
            Intent intent = new Intent(CardPressuerActivity.this, PressureLookActivity.class);
            intent.putExtra("highhandede", pressureHight);
            intent.putExtra("lowpressure", pressureLow);

            // Parsing succeeds because both strings came from decimalFormat and hold only
            // whole-number digits.
            Integer senen = Integer.parseInt(pressureHight);
            Integer sensix = Integer.parseInt(pressureLow);
            // The category rules run in order, and each match calls putExtra with the "state" key.
            // If several match, the last one wins; if none match, no state is sent.
            if (senen <= 89 && sensix <= 89 || (senen >= 90 && senen <= 139 && sensix <= 59)) {
                intent.putExtra("state", "低血压");
            }
            // Systolic 90–119 with diastolic 60–79 counts as normal.
            if ((senen >= 90 && senen <= 119 && sensix >= 60 && sensix <= 79)) {
                intent.putExtra("state", "正常血压");
            }
            if ((senen >= 90 && senen <= 119 && sensix >= 80 && sensix <= 89) || (senen >= 120 && senen <= 139 && sensix >= 60 && sensix <= 89)) {
                intent.putExtra("state", "正常高值");
            }
            // Systolic 140 or higher with diastolic 89 or lower is the isolated systolic case.
            if (senen >= 140 && sensix <= 89) {
                intent.putExtra("state", "单纯收缩期高血压");
            }
            // For example, 150/95 fails every earlier rule and matches the second clause here,
            // which is the 140–159 over 90–99 grade.
            if ((senen <= 139 && sensix >= 90 && sensix <= 99) || (senen >= 140 && senen <= 159 && sensix >= 90 && sensix <= 99)) {
                intent.putExtra("state", "1级高血压（轻度）");
            }
            // Diastolic 100–109 with systolic up to 159, or systolic 160–179 with diastolic
            // 90–109, selects this grade.
            if ((senen <= 159 && sensix >= 100 && sensix <= 109) || (senen >= 160 && senen <= 179 && sensix >= 90 && sensix <= 109)) {
                intent.putExtra("state", "2级高血压（中度）");
            }
            // Diastolic 110 or higher with systolic up to 179, or systolic 180 or higher with
            // diastolic 90 or higher, selects the highest grade.
            if ((senen <= 179 && sensix >= 110) || (senen >= 180 && sensix >= 90)) {
                intent.putExtra("state", "3级高血压（重度）");
            }
            // Heart rate and time come from the same selected reading as the two pressure values.
            intent.putExtra("bpm", pressureHeart);
            intent.putExtra("time", pressureTime);
            startActivity(intent);
        }

    }
}
