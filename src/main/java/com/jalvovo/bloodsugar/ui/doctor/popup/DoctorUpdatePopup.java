/*
 * Shows a full-screen, focusable, transparent notice built directly on PopupWindow, repeating
 * BasePopup's window setup rather than inheriting it. The title shows the doctor_update_ok text.
 * Pressing btn_submit dismisses the popup and then has ActivitiesManager finish
 * DoctorUpdateActivity.
 */
package com.jalvovo.bloodsugar.ui.doctor.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.ActivitiesManager;
import com.jalvovo.bloodsugar.ui.doctor.activity.DoctorUpdateActivity;

public class DoctorUpdatePopup extends PopupWindow implements  View.OnClickListener {


    private View view;

    /**
     * Uses the no-argument PopupWindow constructor; the context is used only for inflation and
     * strings, not stored.
     */
    public DoctorUpdatePopup(Context context) {
        view = LayoutInflater.from(context).inflate(R.layout.doctor_update_popup,  null);
        TextView textView = (TextView) view.findViewById(R.id.title);
        textView.setText(context.getResources().getString(R.string.doctor_update_ok));
        view.findViewById(R.id.btn_submit).setOnClickListener(this);
        setWidth(-1);
        setHeight(-1);
        setContentView(view);
        setFocusable(true);
        setOutsideTouchable(false);
        // Transparent background, the same as BasePopup.setContent.
        ColorDrawable dw = new ColorDrawable(0);
        setBackgroundDrawable(dw);
        update();
    }

    public void show(){
        showAtLocation((View) view.findViewById(R.id.full_main), Gravity.CENTER,0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_submit:
                dismiss();
                // Dismisses first, then finishes DoctorUpdateActivity.
                ActivitiesManager.getInstance().activityFinish(DoctorUpdateActivity.class);
                break;
        }
    }
}
