/*
 * Shows a bottom-anchored popup with a single wheel of the three DRINK_1 entries and reports each
 * pick to a caller-supplied listener. The constructor stores the starting index and the listener,
 * then init builds the window and initView wires the wheel. Every wheel change updates the
 * tv_color label and calls change1 with the picked text and its position. The caller opens the
 * popup through show.
 */
package com.jalvovo.bloodsugar.ui.input.urine.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.doctor.popup.BasePopup;
import com.jalvovo.bloodsugar.utils.StringUtils;
import com.jalvovo.bloodsugar.view.AbWheelView;
import com.jalvovo.bloodsugar.view.adapter.AbObjectWheelAdapter;
import com.jalvovo.bloodsugar.view.listener.AbOnWheelChangedListener;

public class MageicalColorPopup extends BasePopup {

    /**
     * The wheel's only data. index1 and the adapter positions index into this array, and the
     * listener compares the picked text against these same entries.
     */
    public static String[] DRINK_1 = new String[]{"红色", "黑色", "蓝色"};

    private View contentView;
    private AbWheelView mWheelView;
    private TextView tv_color;

    /**
     * Starting wheel position from the caller. -1, or any value outside 0 to DRINK_1.length - 1,
     * leaves the wheel on its default item.
     */
    private int index1 = -1;

    protected MageicalColorPopupChange handler;

    public MageicalColorPopup(Context context, MageicalColorPopupChange handler, int index1) {
        // Both fields are set before init runs, because initView reads index1 and the listener
        // reads handler. A null handler means wheel changes do nothing at all.
        super(context);
        this.index1 = index1;
        this.handler = handler;
        init(R.layout.my_mageicalcilor_popup);
    }

    private void init(int view) {
        // Inflated with no parent, so the popup's size comes from the setWidth and setHeight calls
        // below.
        contentView = LayoutInflater.from(context).inflate(view, null);
        tv_color = (TextView) contentView.findViewById(R.id.tv_color);
        // This button only closes the popup; the handler is not called.
        contentView.findViewById(R.id.button_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setFocusable(true); // 设置弹窗内可点击
        setTouchable(true); // 设置弹窗可触摸
        // Together with setFocusable(true), this lets a touch outside the popup dismiss it.
        setOutsideTouchable(true);
        setContentView(contentView);
        initView();
    }


    protected void initView() {
        mWheelView = (AbWheelView) contentView.findViewById(R.id.wheelView1);
        if (index1 >= 0 && index1 < DRINK_1.length) {
            mWheelView.setCurrentItem(index1);
        }

        mWheelView = setView(mWheelView, DRINK_1);

        mWheelView.addChangingListener(new AbOnWheelChangedListener() {
            @Override
            public void onChanged(AbWheelView wheel, int oldValue, int newValue) {
                // With no handler, even the tv_color label stays unchanged.
                if (handler != null) {
                    String str = mWheelView.getAdapter().getItem(newValue);
                    // Null or empty text becomes "", so the equals checks cannot throw. Text that
                    // matches none of the three entries leaves tv_color as it was, but it is still
                    // passed to change1.
                    str = StringUtils.isEmpty(str) ? "" : str;
                    System.out.println("这个值是" + str);
                    if (str.equals("黑色")) {
                        tv_color.setText("黑色");
                    } else if (str.equals("红色")) {
                        tv_color.setText("红色");
                    } else if (str.equals("蓝色")) {
                        tv_color.setText("蓝色");
                    }
                    // Passes the text and its position. For example, moving to position 2 passes
                    // the third DRINK_1 entry and 2.
                    handler.change1(str, newValue);
                }
            }
        });
    }

    /**
     * 设置wheelView(是否循环，字体大小，字体颜色，选项名称数组)
     */
    private AbWheelView setView(AbWheelView mWheelView, String[] data) {
        mWheelView.setCyclic(true);
        mWheelView.setValueTextSize(25);//正常字体
        mWheelView.setLabelTextSize(25);
        mWheelView.setLabelTextColor(0x80000000);//半透明色
        mWheelView.setValueTextColor(0x80000000);//半透明色
        mWheelView.setCyclic(false);
        // The adapter gets the array and its length, so every entry appears on the wheel.
        mWheelView.setAdapter(new AbObjectWheelAdapter(data, data.length));
        return mWheelView;
    }

    public void show(View v) {
        // The anchor view only supplies the window. The popup sits at the bottom centre and spans
        // the full width set in init.
        showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    public interface MageicalColorPopupChange {
        void change1(String value,int position);
    }
}
