/*
 * Bottom-anchored popup with two cyclic wheels for picking a time of day, reported as a
 * zero-padded "HH:mm" string. The constructor inflates the layout and calls initView, which parses
 * the incoming "hour:minute" text and passes both wheels to initWheelTimePicker2 to set their
 * ranges and start items. One listener on both wheels sends the new time to the Change handler on
 * every scroll, and OK sends it once more; both calls pass 0 as flag and index. Cancel only
 * dismisses, so values already sent while scrolling stay with the handler.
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
import com.jalvovo.bloodsugar.view.AbWheelView;
import com.jalvovo.bloodsugar.view.adapter.AbNumericWheelAdapter;
import com.jalvovo.bloodsugar.view.listener.AbOnWheelChangedListener;

public class HoursDayPopup extends BasePopup implements View.OnClickListener {

    private View contentView;
    private TextView tvTitle;
    private MyInfoBasePopup.Change handler;
    private AbWheelView mWheelViewHH, mWheelViewMM;
    private String time;

    public HoursDayPopup(Context context, MyInfoBasePopup.Change handler,
                         String time) {
        super(context);
        contentView = LayoutInflater.from(context).inflate(
                R.layout.hours_day_popup, null);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setContentView(contentView);
        this.handler = handler;
        this.time = time;
        initView();
    }

    /**
     * tvTitle is bound in initView during construction; the null check only matters for a layout
     * without the tv_cityName view.
     */
    public void setTitle(String title) {
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    private void initView() {
        contentView.findViewById(R.id.button_no).setOnClickListener(this);
        contentView.findViewById(R.id.button_ok).setOnClickListener(this);
        tvTitle = (TextView) contentView.findViewById(R.id.tv_cityName);
        mWheelViewMM = (AbWheelView) contentView.findViewById(R.id.wheelView1);
        mWheelViewHH = (AbWheelView) contentView.findViewById(R.id.wheelView2);
        // The text must contain a colon with an integer on each side, or str[1] or parseInt
        // throws; "8:05" starts the hour wheel at item 8 and the minute wheel at item 5, because
        // both adapters begin at 0.
        String[] str = time.split(":");
        // The field mWheelViewMM (wheelView1) goes into the hour parameter, so wheelView1 becomes
        // the 0–23 hour wheel and wheelView2 the minute wheel.
        initWheelTimePicker2(mWheelViewMM, mWheelViewHH,
                Integer.parseInt(str[0].trim()), Integer.parseInt(str[1].trim()));

    }

    /**
     * Here the parameter names match what each wheel shows and shadow the same-named fields, so
     * the listener below reads the hour from mWheelViewHH and the minute from mWheelViewMM.
     */
    public void initWheelTimePicker2(AbWheelView mWheelViewHH,
                                     AbWheelView mWheelViewMM, int defaultHour, int defaultMinute) {
        mWheelViewHH.setAdapter(new AbNumericWheelAdapter(0, 23));
        mWheelViewHH.setCyclic(true);
        mWheelViewHH.setLabel("点");
        mWheelViewHH.setCurrentItem(defaultHour);
        mWheelViewHH.setValueTextSize(25);
        mWheelViewHH.setLabelTextSize(25);
        mWheelViewMM.setAdapter(new AbNumericWheelAdapter(0, 59));
        mWheelViewMM.setCyclic(true);
        mWheelViewMM.setLabel("分");
        mWheelViewMM.setCurrentItem(defaultMinute);
        mWheelViewMM.setValueTextSize(25);
        mWheelViewMM.setLabelTextSize(25);
        AbOnWheelChangedListener wheelListener = new AbOnWheelChangedListener() {
            @Override
            public void onChanged(AbWheelView wheel, int oldValue, int newValue) {
                int index2 = mWheelViewHH.getCurrentItem();
                int index3 = mWheelViewMM.getCurrentItem();
                String h = String.valueOf(index2);
                String m = String.valueOf(index3);
                // Single digits get a leading zero, so hour 7 and minute 5 give "07:05".
                if (index2 < 10) {
                    h = "0" + index2;
                }
                if (index3 < 10) {
                    m = "0" + index3;
                }
                String str = h + ":" + m ;

                if (handler != null) {
                    handler.change(0, str, 0);
                }
            }

        };
        // The same listener is registered on both wheels, so scrolling either one reports the full
        // current time.
        mWheelViewHH.addChangingListener(wheelListener);
        mWheelViewMM.addChangingListener(wheelListener);
    }

    @Override
    public void onClick(View view) {
        dismiss();
        switch (view.getId()) {
            // Only OK reports a value; any other click, button_no included, just closes the popup.
            case R.id.button_ok:
                int index2 = mWheelViewHH.getCurrentItem();
                int index3 = mWheelViewMM.getCurrentItem();
                String h = String.valueOf(index2);
                String m = String.valueOf(index3);
                if (index2 < 10) {
                    h = "0" + index2;
                }
                if (index3 < 10) {
                    m = "0" + index3;
                }
                // the fields hold the wheels swapped (see initView), so this yields hours:minutes
                String str = m + ":" + h ;

                if (handler != null) {
                    handler.change(0, str, 0);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Anchored to the bottom of the parent's window, centred horizontally, with no offset.
     */
    public void show(View parent) {
        showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

}
