/*
 * Bottom-anchored popup for picking a day of the current year plus hour and minute on three
 * wheels, reported to the Change handler with flag 5 as a formatted date-time string. Construction
 * runs init (layout, buttons, initView) and then initWheelTimePicker, which fills two parallel
 * lists, one of display labels and one of "year-month-day" strings, and configures the wheels.
 * Every wheel change goes through setCheck, which can pull a future pick back to the current time
 * and can hide the day wheel. OK runs ok to build the result into obj, calls the handler, then
 * falls through to dismiss.
 */
package com.jalvovo.bloodsugar.ui.myinfo.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.doctor.popup.BasePopup;
import com.jalvovo.bloodsugar.utils.AbDateUtil;
import com.jalvovo.bloodsugar.utils.AbStrUtil;
import com.jalvovo.bloodsugar.view.AbWheelView;
import com.jalvovo.bloodsugar.view.adapter.AbNumericWheelAdapter;
import com.jalvovo.bloodsugar.view.adapter.AbStringWheelAdapter;
import com.jalvovo.bloodsugar.view.listener.AbOnWheelChangedListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class MonthDayMmPopup extends BasePopup implements View.OnClickListener {

    protected View contentView;
    /**
     * Whatever the names say, this field holds wheelView1, the month-day wheel; mWheelViewM holds
     * the hour wheel and mWheelViewD the minute wheel, in the order initWheelTimePicker receives
     * them.
     */
    private AbWheelView mWheelViewY;
    private AbWheelView mWheelViewM;
    private AbWheelView mWheelViewD;

    private MyInfoBasePopup.Change handler;
    protected int flag;
    protected String obj;
    private int defaultMonth = 1;
    private int defaultDay = 1;
    private int defaultHours = 10;
    private int defaultMinute = 0;
    private TextView tvTitle;
    /**
     * Display labels such as "3月 5日"; textDMDateList holds the matching "year-month-day" string at
     * the same index, and ok and setCheck rely on that pairing.
     */
    private List<String> textDMList;
    private List<String> textDMDateList;
    /**
     * When true, setCheck pulls any pick later than the current time back to the current time.
     */
    private boolean flagCheck = false;
    /**
     * When true, setCheck hides the month-day wheel; this happens on the next wheel change, not
     * when setFlagYear is called.
     */
    private boolean flagYear = false;
    public static final int FLAG = 5;
    protected int arg1;

    public MonthDayMmPopup(Context context, MyInfoBasePopup.Change handler) {
        super(context);
        this.handler = handler;
        init();
        // initStart is true below, so the default fields are replaced by the current date and time
        // inside initWheelTimePicker.
        String year = AbDateUtil.getStringByFormat(System.currentTimeMillis(), "yyyy");
        initWheelTimePicker(mWheelViewY, mWheelViewM, mWheelViewD, Integer.parseInt(year),
                defaultMonth, defaultDay, defaultHours, defaultMinute, true);
    }

    public MonthDayMmPopup(Context context, MyInfoBasePopup.Change handler,
                           int defaultMonth, int defaultDay, int defaultHours, int defaultMinute) {
        super(context);
        this.handler = handler;
        // init has to run before initWheelTimePicker, because initView, called from init, creates
        // the lists and looks up the wheels it fills.
        init();
        this.defaultDay = defaultDay;
        this.defaultHours = defaultHours;
        this.defaultMinute = defaultMinute;
        this.defaultMonth = defaultMonth;
        // Only month, day, hour and minute come from the caller; the year is always the current
        // one, and initStart false keeps the given values.
        String year = AbDateUtil.getStringByFormat(System.currentTimeMillis(), "yyyy");
        initWheelTimePicker(mWheelViewY, mWheelViewM, mWheelViewD, Integer.parseInt(year),
                defaultMonth, defaultDay, defaultHours, defaultMinute, false);
    }

    private void init() {
        contentView = LayoutInflater.from(context).inflate(
                R.layout.wheelorday, null);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setContentView(contentView);
        contentView.findViewById(R.id.button_ok).setOnClickListener(this);
        contentView.findViewById(R.id.button_no).setOnClickListener(this);
        tvTitle = (TextView) contentView.findViewById(R.id.tv_cityName);
        initView();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.button_ok:
                // ok stores the result in obj before the handler reads it; arg1 is not assigned in
                // this class, so it stays 0 unless a subclass sets it.
                ok();
                if (handler != null) {
                    handler.change(flag, obj, arg1);
                }
                // falls through to dismiss
            case R.id.button_no:
                dismiss();
                break;
        }
    }

    public void setFlagCheck(boolean flagCheck) {
        this.flagCheck = flagCheck;
    }

    public void setFlagYear(boolean flagYear) {
        this.flagYear = flagYear;
    }

    public void show(View parent) {
        showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * The month-day index selects the stored date string, and the hour and minute indices equal
     * their values because both adapters start at 0. Seconds come from the clock at confirm time,
     * since no wheel picks them. The parts are joined without padding, for example "<year>-3-5
     * 9:7:42", before dateTimeFormat is applied.
     */
    protected void ok() {
        int index1 = mWheelViewY.getCurrentItem();
        int index2 = mWheelViewM.getCurrentItem();
        int index3 = mWheelViewD.getCurrentItem();
        String dmStr = textDMDateList.get(index1);
        int second = Calendar.getInstance().get(Calendar.SECOND);
        String val = AbStrUtil.dateTimeFormat(dmStr + " " + index2 + ":" + index3 + ":" + second);
        obj = val;

    }

    protected void initView() {
        textDMList = new ArrayList<String>();
        textDMDateList = new ArrayList<String>();
        // flag is fixed here, so every OK reports 5.
        flag = FLAG;
        mWheelViewY = (AbWheelView) contentView.findViewById(R.id.wheelView1);
        mWheelViewM = (AbWheelView) contentView.findViewById(R.id.wheelView2);
        mWheelViewD = (AbWheelView) contentView.findViewById(R.id.wheelView3);
    }

    public void initWheelTimePicker(AbWheelView mWheelViewMD,
                                    AbWheelView mWheelViewHH, AbWheelView mWheelViewMM,
                                    int defaultYear, int defaultMonth, int defaultDay, int defaultHour,
                                    int defaultMinute, boolean initStart) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // With initStart true, every default argument is ignored in favour of the clock.
        if (initStart) {
            defaultYear = year;
            defaultMonth = month;
            defaultDay = day;
            defaultHour = hour;
            defaultMinute = minute;
        }
        String months_big[] = {"1", "3", "5", "7", "8", "10", "12"};
        List<String> list_big = Arrays.asList(months_big);

        // One entry is added for each calendar day of defaultYear: 31 for the months in
        // months_big, 30 for the others, and 29 or 28 for February depending on
        // AbDateUtil.isLeapYear, 366 or 365 in total. Entries are appended to the lists made in
        // initView, which are not cleared here.
        for (int i = 1; i < 13; i++) {

            if (list_big.contains(String.valueOf(i))) {
                for (int j = 1; j < 32; j++) {
                    textDMList.add(i + "月 " + j + "日");
                    textDMDateList.add(defaultYear + "-" + i + "-" + j);
                }

            } else if (i == 2) {
                if (AbDateUtil.isLeapYear(defaultYear)) {
                    for (int j = 1; j < 30; j++) {
                        textDMList.add(i + "月 " + j + "日");
                        textDMDateList.add(defaultYear + "-" + i + "-" + j);
                    }
                } else {
                    for (int j = 1; j < 29; j++) {
                        textDMList.add(i + "月 " + j + "日");
                        textDMDateList.add(defaultYear + "-" + i + "-" + j);
                    }
                }

            } else {
                for (int j = 1; j < 31; j++) {
                    textDMList.add(i + "月 " + j + "日");
                    textDMDateList.add(defaultYear + "-" + i + "-" + j);
                }
            }

        }
        String currentDay = defaultMonth + "月 " + defaultDay + "日";
        // The start position is found by matching label text: in a non-leap year "3月 5日" is index
        // 63 (31 + 28 + 4). A month and day that are not in the list, such as 2月 30日, give -1.
        int currentDayIndex = textDMList.indexOf(currentDay);
        mWheelViewMD.setAdapter(new AbStringWheelAdapter(textDMList, AbStrUtil.strLength("12月 12日")));
        mWheelViewMD.setCyclic(true);
        mWheelViewMD.setLabel("");
        mWheelViewMD.setCurrentItem(currentDayIndex);
        mWheelViewMD.setValueTextSize(25);
        mWheelViewMD.setLabelTextSize(25);
        mWheelViewMD.setLabelTextColor(0x80000000);
        // Each wheel's listener only calls setCheck, so flagCheck and flagYear take effect on the
        // next scroll of any wheel.
        AbOnWheelChangedListener listener = new AbOnWheelChangedListener() {
            @Override
            public void onChanged(AbWheelView wheel, int oldValue, int newValue) {
                setCheck();
            }

        };
        mWheelViewMD.addChangingListener(listener);

        // The hour and minute adapters start at 0, so item index equals value and the defaults
        // serve directly as indices.
        mWheelViewHH.setAdapter(new AbNumericWheelAdapter(0, 23));
        mWheelViewHH.setCyclic(true);
        mWheelViewHH.setLabel("点");
        mWheelViewHH.setCurrentItem(defaultHour);
        mWheelViewHH.setValueTextSize(25);
        mWheelViewHH.setLabelTextSize(25);
        mWheelViewHH.addChangingListener(new AbOnWheelChangedListener() {
            @Override
            public void onChanged(AbWheelView wheel, int oldValue, int newValue) {
                setCheck();
            }

        });
        mWheelViewMM.setAdapter(new AbNumericWheelAdapter(0, 59));
        mWheelViewMM.setCyclic(true);
        mWheelViewMM.setLabel("分");
        mWheelViewMM.setCurrentItem(defaultMinute);
        mWheelViewMM.setValueTextSize(25);
        mWheelViewMM.setLabelTextSize(25);

        mWheelViewMM.addChangingListener(new AbOnWheelChangedListener() {
            @Override
            public void onChanged(AbWheelView wheel, int oldValue, int newValue) {
                setCheck();
            }

        });
    }

    // resets the wheels to the current time when a future time is picked
    private void setCheck() {

        // The picked time is rebuilt from the wheel indices, stripped of '-', ':' and spaces, and
        // read as a number, while now is formatted as yyyyMMddHHmm. The numeric comparison orders
        // times correctly only when dateTimeFormat yields that same digit layout.
        if (flagCheck) {
            int index1 = mWheelViewY.getCurrentItem();
            int index2 = mWheelViewM.getCurrentItem();
            int index3 = mWheelViewD.getCurrentItem();
            String dmStr = textDMDateList.get(index1);

            long sel = Long.parseLong(AbStrUtil
                    .dateTimeFormat(dmStr + " " + index2 + ":" + index3)
                    .replaceAll("-", "").replaceAll(":", "").replaceAll(" ", ""));
            long sysTime = System.currentTimeMillis();
            long now = Long.parseLong(AbDateUtil.getStringByFormat(sysTime,
                    "yyyyMMddHHmm"));
            if (sel > now) {
                int monthNow = Integer.parseInt(AbDateUtil.getStringByFormat(sysTime,
                        "MM"));
                int dayNow = Integer.parseInt(AbDateUtil.getStringByFormat(sysTime,
                        "dd"));
                // MM and dd are parsed to int to drop leading zeros, so the label matches the
                // unpadded form the list was built with, "3月 5日" rather than "03月 05日".
                String currentDay = monthNow + "月" + " " + dayNow + "日";
                int currentDayIndex = textDMList.indexOf(currentDay);
                mWheelViewY.setCurrentItem(currentDayIndex);
                int hours = Integer.parseInt(AbDateUtil.getStringByFormat(sysTime,
                        "HH"));
                int minute = Integer.parseInt(AbDateUtil.getStringByFormat(sysTime,
                        "mm"));
                mWheelViewM.setCurrentItem(hours);
                mWheelViewD.setCurrentItem(minute);
            }
        }
        // Checked on every change, whether or not flagCheck is set.
        if (flagYear) {
            mWheelViewY.setVisibility(View.GONE);
        }
    }

}
