/*
 * Shows a full-screen confirmation for taking on a doctor. type "8" fills the wording with 营养师 and
 * type "5" fills it with 医生. show puts the combined code and name into an underlined line and
 * centres the window. On submit, if no previous doctor id was given, it finishes
 * DoctorDetailActivity and calls ActivitiesManager.changeDoctor; otherwise it sends an empty
 * message 0 to the caller's Handler. Cancel finishes the hosting DoctorDetailActivity, so the
 * context must be that activity.
 */
package com.jalvovo.bloodsugar.ui.doctor.popup;

import android.content.Context;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.ActivitiesManager;
import com.jalvovo.bloodsugar.ui.doctor.activity.DoctorDetailActivity;
import com.jalvovo.bloodsugar.utils.Logger;
import com.jalvovo.bloodsugar.utils.StringUtils;

public class DoctorEmployPopup extends BasePopup implements View.OnClickListener {

    /**
     * Hides BasePopup.view; all lookups here use this inflated layout.
     */
    View view;

    private Handler handler;

    private TextView tv;

    private String type;

    private String oldDoctorId;

    public DoctorEmployPopup(Context context, Handler handler,String type) {
        super(context);
        Logger.e("%s",type);
        this.type = type;
        this.handler=handler;
        view = LayoutInflater.from(context).inflate(R.layout.doctor_employ_popup,  null);
        initView();
        // -1 is the value of ViewGroup.LayoutParams.MATCH_PARENT, so the window fills the screen.
        setWidth(-1);
        setHeight(-1);
        setContent(view);
    }

    public void initView() {
        TextView tv1 = (TextView) view.findViewById(R.id.tv_con_1);
        TextView tv2 = (TextView) view.findViewById(R.id.tv_con_2);
        TextView tv3 = (TextView) view.findViewById(R.id.tv_con_3);
        // type must be non-null; a value other than "8" or "5" leaves the three lines with the
        // layout's own text.
        if(type.equals("8")){ //营养师条件
            tv1.setText(String.format(context.getString(R.string.employ_popup_after_one), "营养师"));
            tv2.setText(String.format(context.getString(R.string.employ_popup_after_tow), "营养师"));
            tv3.setText(String.format(context.getString(R.string.employ_popup_after_three), "营养师"));
        }else if(type.equals("5")){//   健调医生条件
            tv1.setText(String.format(context.getString(R.string.employ_popup_after_one), "医生"));
            tv2.setText(String.format(context.getString(R.string.employ_popup_after_tow), "医生"));
            tv3.setText(String.format(context.getString(R.string.employ_popup_after_three), "医生"));
        }


        Button btnSubmit = (Button) view.findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(this);
        btnSubmit.setText(context.getString(R.string.employ_doctor));

        Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(this);
        btnCancel.setText(context.getString(R.string.cancel));

        // Target of the underlined code-and-name line written in show.
        tv = (TextView) view.findViewById(R.id.employ_popup_doctor);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit://确定按钮
                dismiss();
                // No stored previous id means a first assignment handled here; a stored id hands
                // the change to the caller through message 0.
                if(StringUtils.isEmpty(oldDoctorId)){
                    ActivitiesManager.getInstance().activityFinish(DoctorDetailActivity.class);
                    ActivitiesManager.getInstance().changeDoctor();
                }else{
                    handler.sendEmptyMessage(0);
                }
                break;
            case R.id.btn_cancel:
                ((DoctorDetailActivity) context).finish();
                dismiss();
                break;
        }
    }
    public void show(String code,String name){
        // For any type other than "8" or "5", the window still shows but tv keeps its previous
        // text.
        if(type.equals("8")) {  //营养师
            // 带下划线的字段
            String news = code+name;
            String newStr = String.format(context.getString(R.string.employ_popup_groom_doctor), news);
            SpannableString spStr = new SpannableString(newStr);
            // The span runs from index 4 to 10 plus the name length; for a 3-character name that
            // is 4 to 13. setSpan throws IndexOutOfBoundsException if that end passes the
            // formatted string's length.
            spStr.setSpan(new UnderlineSpan(), 4, 10 + name.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tv.setText(spStr);
            tv.setMovementMethod(LinkMovementMethod.getInstance());

        } else if(type.equals("5")){
            // 带下划线的字段
            String news = code+name;
            String newStr = String.format(context.getString(R.string.employ_popup_doctor), news);
            SpannableString spStr = new SpannableString(newStr);
            spStr.setSpan(new UnderlineSpan(), 4, 10 + name.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tv.setText(spStr);
            tv.setMovementMethod(LinkMovementMethod.getInstance());

        }

        // Centred in the window, with zero offsets.
        showAtLocation((View) view.findViewById(R.id.full_main), Gravity.CENTER,0, 0);
    }

    public void show(String code,String name,String oldDoctorId){
        // Stays stored for later show(code, name) calls on this instance, so they also take the
        // Handler path on submit.
        this.oldDoctorId = oldDoctorId;
        show(code,name);
    }


}
