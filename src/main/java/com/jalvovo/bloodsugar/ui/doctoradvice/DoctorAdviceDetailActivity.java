/*
 * Shows one doctor's advice entry and submits DoctorAdviceUpdateTask for it. If the intent carries
 * an "id" extra, the entry is fetched with DoctorAdviceByIdTask and filled in when byIdHandler
 * gets the result. Otherwise the DoctorAdvice object passed as "doctorAdvice" is used directly.
 * Both paths end in init(), which sends the update and fills the views. The update's handler only
 * reacts to failure.
 */
package com.jalvovo.bloodsugar.ui.doctoradvice;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.TaskManager;
import com.jalvovo.bloodsugar.rpc.dto.DoctorAdvice;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.doctoradvice.asynctask.DoctorAdviceByIdTask;
import com.jalvovo.bloodsugar.ui.doctoradvice.asynctask.DoctorAdviceUpdateTask;
import com.jalvovo.bloodsugar.utils.AbDateUtil;
import com.jalvovo.bloodsugar.utils.StringUtils;
import com.jalvovo.bloodsugar.view.asyncimage.AsyncAvatarView;
import com.jalvovo.bloodsugar.view.dialog.Alert;

//个人医嘱详情
public class DoctorAdviceDetailActivity extends BaseActivity implements View.OnClickListener {

    private DoctorAdvice doctorAdvice;
    /**
     * Holds the "id" extra, which is passed to the by-id task as its only argument.
     */
    private String doctorId;
    private TextView tX_day, tX_content, tX_name;//day 时间   content  内容  name 医生姓名
    private AsyncAvatarView image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.doctor_advice_detail_layout);
        findViewById(R.id.btnBack).setOnClickListener(this);
        ((TextView) findViewById(R.id.mTitle)).setText(getString(R.string.menu_doctor_advice));
        tX_day = (TextView) findViewById(R.id.TX_day);
        tX_content = (TextView) findViewById(R.id.TX_content);
        tX_name = (TextView) findViewById(R.id.name);
        doctorId = getIntent().getStringExtra("id");
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // 判断id是否为空
        if (StringUtils.isNotEmpty(doctorId)) {
            // The views stay empty until byIdHandler gets a successful result and calls init().
            findById(doctorId);
        } else {
            // This is the path used when the list screen opens this activity, since it passes only
            // the object.
            doctorAdvice = (DoctorAdvice) getIntent().getSerializableExtra("doctorAdvice");
            init();
        }
    }

    private void init() {
        // The update task is submitted on each call to init, before any view is filled.
        updateDoctor(doctorAdvice.getDoctAdviceId());
        // The pattern gives year.month.day/hour:minute.
        tX_day.setText(AbDateUtil.getStringByFormat(doctorAdvice.getAdviceTime(), "yyyy.MM.dd/HH:mm"));
        tX_content.setText(doctorAdvice.getContent());
        // The doctor's name and code are joined with two spaces and "NO.", as in the list rows.
        tX_name.setText(doctorAdvice.getDoctName() + "  NO." + doctorAdvice.getDoctCode());
        image = (AsyncAvatarView) findViewById(R.id.image);
        image.setScalaPixel(0);
        image.setDefaultImg(R.drawable.transparent_pic);
        // An image is requested only for a non-empty URL. Otherwise the transparent default set
        // above is shown.
        if (StringUtils.isNotEmpty(doctorAdvice.getImage())) {
            image.setImageHttpURL(doctorAdvice.getImage());
        }
    }
    private void findById(String doctorId) {
        GuiceContainer.get(TaskManager.class).submit(new DoctorAdviceByIdTask(byIdHandler), new String[]{doctorId});
    }

    private void updateDoctor(String doctorId) {
        GuiceContainer.get(TaskManager.class).submit(new DoctorAdviceUpdateTask(handler), new String[]{doctorId});
    }

    private Handler byIdHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                doctorAdvice = (DoctorAdvice) msg.obj;
                init();
            } else {
                // On failure msg.obj is shown as the alert text, and no views are filled.
                Alert.show(DoctorAdviceDetailActivity.this, msg.obj.toString());
            }
            return false;
        }
    });

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // A successful update shows nothing. Only other results show msg.obj as an alert.
            if (msg.what != 1) {
                Alert.show(DoctorAdviceDetailActivity.this, msg.obj.toString());
            }
            return false;
        }
    });

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                finish();
                break;
        }
    }
}
