/*
 * Shows a full-screen notice from the doctor_list_pop layout whose only control, btn_submit,
 * dismisses it.
 */
package com.jalvovo.bloodsugar.ui.doctor.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.jalvovo.bloodsugar.R;

public class DoctorListPopup extends BasePopup implements  View.OnClickListener {


    View view;

    public DoctorListPopup(Context context) {
        super(context);
        view = LayoutInflater.from(context).inflate(R.layout.doctor_list_pop,  null);
        initView();
        setWidth(-1);
        setHeight(-1);
        setContent(view);
        // Overrides the focusable=true set inside setContent, so this popup does not take focus.
        setFocusable(false);
    }

    public void initView() {
        view.findViewById(R.id.btn_submit).setOnClickListener(this);
    }
    public void show(){
        // Anchors to the popup's own full_main view, centred with no offset.
        showAtLocation((View) view.findViewById(R.id.full_main), Gravity.CENTER,0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_submit:
                dismiss();
                break;
        }
    }
}
