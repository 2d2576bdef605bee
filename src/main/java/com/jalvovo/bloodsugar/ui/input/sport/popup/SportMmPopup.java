/*
 * Bottom popup for choosing an exercise duration as hours and minutes on two numeric wheels. The
 * constructor runs init, which sets up the window, wires the two buttons and looks up the wheels;
 * then initWheelTimePicker fills the wheels and applies the default selection. Because the wheels
 * are found during init, that order is required. Confirming runs ok to build an "hours:minutes"
 * string, passes it to the handler with flag 5 and closes the popup. A listener on the hour wheel
 * swaps the minute range to 1–59 when hour 0 is selected and back to 0–59 otherwise, so a
 * zero-length duration cannot be confirmed.
 */
package com.jalvovo.bloodsugar.ui.input.sport.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.doctor.popup.BasePopup;
import com.jalvovo.bloodsugar.ui.myinfo.popup.MyInfoBasePopup;
import com.jalvovo.bloodsugar.utils.AbDateUtil;
import com.jalvovo.bloodsugar.view.AbWheelView;
import com.jalvovo.bloodsugar.view.adapter.AbNumericWheelAdapter;
import com.jalvovo.bloodsugar.view.listener.AbOnWheelChangedListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 运动时长（小时/分钟）选择弹出框
 */
public class SportMmPopup extends BasePopup implements View.OnClickListener {

    /** 弹出框内容视图 */
    protected View contentView;
    /** 选择完成后的回调 */
    private MyInfoBasePopup.Change handler;
    /** 第一个滚轮 */
    private AbWheelView mWheelViewY;
    /** 小时滚轮 */
    private AbWheelView mWheelViewM;
    /** 分钟滚轮 */
    private AbWheelView mWheelViewD;

    /** 本弹出框的区分标识 */
    public final static int FLAG = 5;
    /** 选中的值，格式 小时:分钟 */
    protected String obj;
    /** 回调附带的参数 */
    protected int arg1;
    /** 回调的标识 FLAG=5 */
    protected int flag;

    private List<String> textDMList;
    private List<String> textDMDateList;

    /** 标题 */
    private TextView tvTitle;

    private int defaultMonth = 1;

    private int defaultDay = 1;

    /** 小时的默认选择项 */
    private int defaultHours = 10;

    /** 分钟的默认选择项 */
    private int defaultMinute = 0;

    /**
     * 构造方法
     * @param context
     * @param handler
     */
    public SportMmPopup(Context context, MyInfoBasePopup.Change handler) {
        // init must run before initWheelTimePicker, or the wheel fields passed below would still
        // be null.
        super(context);
        this.handler = handler;
        init();

        String year=AbDateUtil.getStringByFormat(System.currentTimeMillis(), "yyyy");
        // Arguments line up so that mWheelViewM becomes the hour wheel and mWheelViewD the minute
        // wheel. The start value comes from the literals 1 and 30, giving 1 hour 30 minutes, not
        // from defaultHours or defaultMinute.
        initWheelTimePicker(mWheelViewY, mWheelViewM, mWheelViewD, Integer.parseInt(year), defaultMonth, defaultDay,1,30, true);
    }


    /**
     * Opens on the given hour and minute. They are used as wheel positions, which equal the values
     * while the adapters are 0–23 and 0–59, so hours must be 0–23 and minutes 0–59.
     */
    public SportMmPopup(Context context, MyInfoBasePopup.Change handler,int month,int days,int hours,int minutes) {
        super(context);
        this.handler = handler;
        init();
        this.defaultDay=days;
        this.defaultHours=hours;
        this.defaultMinute=minutes;
        this.defaultMonth=month;

        String year=AbDateUtil.getStringByFormat(System.currentTimeMillis(), "yyyy");
        initWheelTimePicker(mWheelViewY, mWheelViewM, mWheelViewD, Integer.parseInt(year), month, days,hours,minutes, false);
    }


    /**
     * 初始化控件
     */
    private void init() {
        // The popup spans the full width and only as tall as its content. Being focusable and
        // outside-touchable, it closes when the user taps outside it.
        contentView = LayoutInflater.from(context).inflate(R.layout.sport_wheelorday1, null);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setTouchable(true);
        this.setOutsideTouchable(true);
        this.setContentView(contentView);
        // Both buttons go to onClick, which tells them apart by view id.
        contentView.findViewById(R.id.button_ok).setOnClickListener(this);
        contentView.findViewById(R.id.button_no).setOnClickListener(this);
        tvTitle = (TextView)contentView.findViewById(R.id.tv_cityName);
        initView();
    }

    /**
     * 点击取消或者完成按钮
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_no:
                dismiss();
                break;
            case R.id.button_ok:
                // ok must run before handler.change so that obj holds the current selection rather
                // than a stale or null one.
                ok();

                // With no handler the selection is still computed, but nobody receives it.
                if (handler != null) {
                    handler.change(flag, obj, arg1);
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    public void show(View parent) {
        // Anchored to the bottom of the parent's window and centred horizontally.
        showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 确认按钮确认事件 主要提取值
     */
    protected void ok() {

        // obj holds the displayed values. With the 0–23 and 0–59 adapters they equal the item
        // positions. Once the minute wheel is switched to 1–59, position n shows n+1: position 29
        // shows 30.
        int index2 = mWheelViewM.getCurrentItem();
        int index3 = mWheelViewD.getCurrentItem();
        if (mWheelViewD.getAdapter().getItemsCount() == 59) {
            index3 += 1;
        }
        Calendar.getInstance().get(Calendar.SECOND);
            // No zero padding: 2 hours 5 minutes gives "2:5" and 0 hours 1 minute gives "0:1".
            String val=index2+":"+index3;
            System.out.println("val:"+val);
        obj = val;
    }

    /**
     * 初始化显示
     */
    protected void initView() {
        textDMList = new ArrayList<String>();
        textDMDateList = new ArrayList<String>();
        // flag is set here, so handler.change always receives 5 unless a subclass changes it.
        flag = FLAG;
        mWheelViewY = (AbWheelView) contentView.findViewById(R.id.wheelView1);
        mWheelViewM = (AbWheelView) contentView.findViewById(R.id.wheelView2);
        mWheelViewD = (AbWheelView) contentView.findViewById(R.id.wheelView3);
    }
    public void initWheelTimePicker(final AbWheelView mWheelViewMD, final AbWheelView mWheelViewHH,
                                    final AbWheelView mWheelViewMM, int defaultYear, int defaultMonth, int defaultDay,int defaultHour,int defaultMinute, boolean initStart) {

        // Cyclic 0–23 wheel, so the position is the hour: setCurrentItem(10) shows 10.
        mWheelViewHH.setAdapter(new AbNumericWheelAdapter(0, 23));
        mWheelViewHH.setCyclic(true);
        mWheelViewHH.setLabel("小时");
        mWheelViewHH.setCurrentItem(defaultHour);
        mWheelViewHH.setValueTextSize(25);
        mWheelViewHH.setLabelTextSize(25);

        // Starts with the full 0–59 range; only the hour listener narrows it to 1–59.
        mWheelViewMM.setAdapter(new AbNumericWheelAdapter(0, 59));
        mWheelViewMM.setCyclic(true);
        mWheelViewMM.setLabel("分钟");
        mWheelViewMM.setCurrentItem(defaultMinute);
        mWheelViewMM.setValueTextSize(25);
        mWheelViewMM.setLabelTextSize(25);

        // 小时为 0 时，分钟从 1 开始
        mWheelViewHH.addChangingListener(new AbOnWheelChangedListener() {

            @Override
            public void onChanged(AbWheelView wheel, int oldValue, int newValue) {
                // mWheelViewM is the same wheel as mWheelViewHH here, so this tests whether hour
                // position 0 is selected. The minute wheel then drops 0 and shows 1–59. Selecting
                // the shown minute minus 1 keeps the same number, so 30 moves to position 29.
                if (mWheelViewM.getCurrentItem() == 0){
                    int shown = mWheelViewMM.getCurrentItem();
                    mWheelViewMM.setAdapter(new AbNumericWheelAdapter(1, 59));
                    // A minute of 0 maps to position 0, which now shows 1, so 0 hours 0 minutes
                    // becomes 0 hours 1 minute.
                    mWheelViewMM.setCurrentItem(Math.max(shown - 1, 0));
                } else if (mWheelViewMM.getAdapter().getItemsCount() == 59) {
                    // 离开 0 小时：分钟恢复 0..59，位置即分钟数（保持所显示的分钟）
                    int shown = mWheelViewMM.getCurrentItem() + 1;
                    mWheelViewMM.setAdapter(new AbNumericWheelAdapter(0, 59));
                    // A displayed 59 becomes position 59, the last item of the 0–59 adapter, so
                    // the index stays in range.
                    mWheelViewMM.setCurrentItem(shown);
                }
            }
        });
    }
}
