/*
 * Popup menu for choosing a record category. The constructor measures the screen and inflates the
 * layout. initView wires twelve category views to onClick and sets the default selection. onClick
 * maps the tapped view to a numeric type and a localized title, posts both to the supplied
 * Handler, then closes the popup. show sizes the popup to run from a vertical offset down to the
 * bottom of the screen and pins it to the top-right.
 */
package com.jalvovo.bloodsugar.ui.normal.popup;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.doctor.popup.BasePopup;

public class NormalTypePopup extends BasePopup implements View.OnClickListener {

    private View view;
    private Handler handler;
    /**
     * Category code sent as the message's what field; 0 stands for the "all" view, and the other
     * views map to 1 through 11.
     */
    private int type;
    private String title;
    /**
     * Full display height in pixels, read once at construction and used by show to work out the
     * popup height.
     */
    private int height;

    public NormalTypePopup(Context context, Handler handler) {
        super(context);
        this.handler = handler;
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // show overrides this fixed height before the popup is displayed.
        setHeight(500);
        DisplayMetrics dm = new DisplayMetrics();
        // The context passed in must be an Activity, or this cast throws ClassCastException.
        Activity activity = (Activity) context;
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        height = dm.heightPixels;

        view = LayoutInflater.from(context).inflate(
                R.layout.normal_type_popup, null);
        initView();
        setContent(view);
    }

    /**
     * 初始化
     */
    private void initView() {
        view.findViewById(R.id.tv_suger).setOnClickListener(this);
        view.findViewById(R.id.tv_pressure).setOnClickListener(this);
        view.findViewById(R.id.tv_drug).setOnClickListener(this);
        view.findViewById(R.id.tv_food).setOnClickListener(this);
        view.findViewById(R.id.tv_sport).setOnClickListener(this);
        view.findViewById(R.id.tv_mood).setOnClickListener(this);
        view.findViewById(R.id.tv_sleep).setOnClickListener(this);
        view.findViewById(R.id.tv_weight).setOnClickListener(this);
        view.findViewById(R.id.tv_all).setOnClickListener(this);
        view.findViewById(R.id.tv_other).setOnClickListener(this);
        view.findViewById(R.id.tv_niao_jian).setOnClickListener(this);
        view.findViewById(R.id.tv_hemoglobin).setOnClickListener(this);
        // The popup starts on the "all" category, so type and title are set even before any tap.
        type = 0;
        title = context.getString(R.string.normal_fragment_all);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_suger:
                type = 1;
                title = context.getString(R.string.normal_fragment_suger);
                break;
            case R.id.tv_pressure:
                type = 2;
                title = context.getString(R.string.normal_fragment_pressure);
                break;
            case R.id.tv_other:
                type = 9;
                title = context.getString(R.string.normal_fragment_other);
                break;
            case R.id.tv_weight:
                type = 6;
                title = context.getString(R.string.normal_fragment_weight);
                break;
            case R.id.tv_all:
                type = 0;
                title = context.getString(R.string.normal_fragment_all);
                break;
            case R.id.tv_niao_jian:
                type = 10;
                title = context.getString(R.string.normal_fragment_niao_jian);
                break;
            case R.id.tv_sport:
                type = 4;
                title = context.getString(R.string.normal_fragment_sport);
                break;
            case R.id.tv_food:
                type = 3;
                title = context.getString(R.string.normal_fragment_food);
                break;
            case R.id.tv_drug:
                type = 8;
                title = context.getString(R.string.normal_fragment_drug);
                break;
            case R.id.tv_sleep:
                type = 5;
                title = context.getString(R.string.normal_fragment_sleep);
                break;
            case R.id.tv_mood:
                type = 7;
                title = context.getString(R.string.normal_fragment_mood);
                break;
            case R.id.tv_hemoglobin:
                type = 11;
                title = context.getString(R.string.hemoglobin_title);
                break;
        }
        // The message carries type as what and title as obj, and it is handled on the Handler's
        // thread.
        handler.obtainMessage(type, title).sendToTarget();
        // Dismissing after posting makes a single tap both select a category and close the popup.
        dismiss();
    }

    public void show(View anchor, int yoff) {
        // The height shrinks by the offset so the popup ends at the screen bottom; for example, a
        // 1920-pixel screen with yoff 200 gives a height of 1720.
        setHeight(height - yoff);
        // TOP|RIGHT gravity with x set to 0 pins the popup to the right edge, yoff pixels below
        // the top.
        showAtLocation(anchor, Gravity.TOP | Gravity.RIGHT, 0, yoff);
    }
}
