/*
 * Shows one doctor's profile and the state of the user's request to change that doctor, for the
 * kind given by the "type" extra ("5" or "8"). A background task loads the Doctor, loadData fills
 * the views and setRcStatus turns its rcStatus into the action button's text, enabled state and
 * the appraisal link's visibility. The shared doctor field is replaced by the task result or by an
 * "update_doc" broadcast. After each broadcast, handler re-sends "main_update_doc" with the
 * current doctor and type. Clicking the action button starts DoctorUpdateActivity or a doctor list
 * activity, depending on the status.
 */
package com.jalvovo.bloodsugar.ui.doctor.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.ActivitiesManager;
import com.jalvovo.bloodsugar.rpc.dto.Doctor;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.doctor.asynctask.MyDoctorSingleDetailTask;
import com.jalvovo.bloodsugar.utils.StringUtils;
import com.jalvovo.bloodsugar.view.asyncimage.AsyncAvatarView;
import com.jalvovo.bloodsugar.view.dialog.Alert;

import java.io.Serializable;

/**
 * 医生详情
 */

public class MyDoctorDetailActivity extends BaseActivity implements View.OnClickListener {
    private AsyncAvatarView mPortrait;                  //头像
    private TextView mName;                  //名字
    private TextView mPost;                  //职务
    private TextView mHospital;                  //医院
    private TextView mSkilled;                  //擅长
    private TextView mIntroduction;                  //简介
    /**
     * Shared state for the whole screen: set from the intent, then replaced by the task result or
     * a broadcast, and read by setRcStatus and every click branch.
     */
    private Doctor doctor;
    private Button llBtn;
    private TextView mUserCode;//患者数
    private ImageView levelOne, levelTow, levelThree, levelFour, levelFive;//几个小星星
    private TextView tvRests;//评价
    /**
     * Read in onCreate before init runs, because init, setRcStatus and the click handlers all
     * compare it with "5" and "8".
     */
    private String type;
    /**
     * Passes matching broadcasts to handler as message 0, with the Intent as obj, so the UI update
     * happens in the handler callback.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("update_doc".equals(action)) {
                handler.obtainMessage(0, intent).sendToTarget();
            }
        }
    };
    /**
     * Applies rcStatus first, then replaces the whole doctor if one was sent, and in every case
     * re-broadcasts "main_update_doc" with the doctor as it stands. For example, an intent from
     * DoctorUpdateActivity with rcStatus "1" and no doctor disables the button and hides the
     * appraisal link.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            Intent intent = (Intent) msg.obj;
            String rcStatus = intent.getStringExtra("rcStatus");
            if (StringUtils.isNotEmpty(rcStatus)) {
                doctor.setRcStatus(rcStatus);
                setRcStatus();
            }
            Serializable serializableExtra = intent.getSerializableExtra("doctor");
            if (serializableExtra != null) {
                doctor = (Doctor) serializableExtra;
                loadData();
            }
            Intent intent1 = new Intent();
            intent1.setAction("main_update_doc");
            intent1.setPackage(getPackageName());
            intent1.putExtra("doctor", doctor);
            intent1.putExtra("type", type);
            sendBroadcast(intent1);
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_doctor_detail_activity);
        // The type is needed before init, because init uses it to pick the title.
        type = getIntent().getStringExtra("type");
        init();
        initAnimation();
        // load only queues the task; its callback runs after onCreate returns, so the intent's
        // doctor below is stored first and is replaced when the result arrives. The intent doctor
        // is never rendered on its own.
        load();
        if (getIntent().getSerializableExtra("doctor") != null) {
            doctor = (Doctor) getIntent().getSerializableExtra("doctor");
        }
        IntentFilter mFilter = new IntentFilter();
        //注册广播对象
        mFilter.addAction("update_doc");
        // On API 33 and higher the receiver must be registered with an export flag;
        // RECEIVER_NOT_EXPORTED accepts only broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, mFilter);
        }
    }

    private void load() {
        // Only type is sent to the task. On what == 1, msg.obj is the Doctor; otherwise it is the
        // text shown in an alert.
        getTaskManager().submit(new MyDoctorSingleDetailTask(new Handler(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        stopAnimation();
                        if (msg.what == 1) {
                            doctor = (Doctor) msg.obj;
                            loadData();
                        } else {
                            Alert.show(MyDoctorDetailActivity.this, msg.obj.toString());
                        }
                        return false;
                    }
                })), new String[]{type}
        );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the registration in onCreate, so the receiver does not outlive the activity.
        unregisterReceiver(receiver);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that no child view consumes hides the soft keyboard.
        hideInput();
        return super.onTouchEvent(event);
    }

    private void init() {
        findViewById(R.id.btnBack).setOnClickListener(this);
        mPortrait = (AsyncAvatarView) findViewById(R.id.mPortrait);
        mPortrait.setScalaPixel(100);
        mPortrait.setDefaultImg(R.drawable.mine_defalut_heard_icon);
        mName = (TextView) findViewById(R.id.mName);
        mPost = (TextView) findViewById(R.id.mPost);
        mHospital = (TextView) findViewById(R.id.mHospital);
        mSkilled = (TextView) findViewById(R.id.mSkilled);
        mIntroduction = (TextView) findViewById(R.id.mIntroduction);
        llBtn = (Button) findViewById(R.id.ll_btn);
        llBtn.setOnClickListener(this);
        mUserCode = (TextView) findViewById(R.id.mUserCode);
        levelOne = (ImageView) findViewById(R.id.level_one);
        levelTow = (ImageView) findViewById(R.id.level_tow);
        levelThree = (ImageView) findViewById(R.id.level_three);
        levelFour = (ImageView) findViewById(R.id.level_four);
        levelFive = (ImageView) findViewById(R.id.level_five);
        if (type.equals("5")) {
            ((TextView) findViewById(R.id.mTitle)).setText(getString(R.string.my_doctor));
        } else if (type.equals("8")) {
            ((TextView) findViewById(R.id.mTitle)).setText(getString(R.string.my_groom_doctor));
        }
        tvRests = (TextView) findViewById(R.id.tvRests);
        tvRests.setVisibility(View.VISIBLE);
        tvRests.setText(getString(R.string.my_doctor_pj));
        tvRests.setOnClickListener(this);


        // Registers a callback that clears the current doctor's appraise flag, so a later tap on
        // the appraisal link shows doctor_appraisal_error instead of opening the appraisal screen.
        ActivitiesManager.getInstance().setDoctorAppraise(new ActivitiesManager.ChangeUi() {

            @Override
            public void change() {
                doctor.setAppraise(false);
            }
        });
    }

    /**
     * Fills every profile view from doctor and ends with setRcStatus, so the button always matches
     * the doctor just shown.
     */
    private void loadData() {
        mName.setText(doctor.getDoctName());
        // A null patient count shows as 0; for example, a count of 12 gives "患者数12人".
        String str = "患者数";
        if (doctor.getUserHzcount() != null) {
            str = str + doctor.getUserHzcount();
        } else {
            str = str + "0";
        }
        mUserCode.setText(str + "人");
        mPost.setText(doctor.getPosition());
        mHospital.setText(doctor.getRealName());
        mSkilled.setText(doctor.getUserBest());
        mIntroduction.setText(doctor.getProfile());
        // The default picture is set first, so an earlier doctor's photo does not stay on screen
        // when the new one has no portrait URL.
        mPortrait.setImageResource(R.drawable.mine_defalut_heard_icon);
        if (StringUtils.isNotEmpty(doctor.getHeadPortrait()))
            mPortrait.setImageHttpURL(doctor.getHeadPortrait());

        // Scores 0 to 4 map to star images: 0 gives three level_pre and two level_nor, and each
        // step upgrades one more slot. For example, 3 gives four level_pre and a level_nor_pre
        // fifth. Any other score leaves the stars as they were.
        switch (doctor.getTotalScore()) {

            case 0:
                levelOne.setBackgroundResource(R.drawable.level_pre);
                levelTow.setBackgroundResource(R.drawable.level_pre);
                levelThree.setBackgroundResource(R.drawable.level_pre);
                levelFour.setBackgroundResource(R.drawable.level_nor);
                levelFive.setBackgroundResource(R.drawable.level_nor);
                break;
            case 1:
                levelOne.setBackgroundResource(R.drawable.level_pre);
                levelTow.setBackgroundResource(R.drawable.level_pre);
                levelThree.setBackgroundResource(R.drawable.level_pre);
                levelFour.setBackgroundResource(R.drawable.level_nor_pre);
                levelFive.setBackgroundResource(R.drawable.level_nor);
                break;
            case 2:
                levelOne.setBackgroundResource(R.drawable.level_pre);
                levelTow.setBackgroundResource(R.drawable.level_pre);
                levelThree.setBackgroundResource(R.drawable.level_pre);
                levelFour.setBackgroundResource(R.drawable.level_pre);
                levelFive.setBackgroundResource(R.drawable.level_nor);
                break;
            case 3:
                levelOne.setBackgroundResource(R.drawable.level_pre);
                levelTow.setBackgroundResource(R.drawable.level_pre);
                levelThree.setBackgroundResource(R.drawable.level_pre);
                levelFour.setBackgroundResource(R.drawable.level_pre);
                levelFive.setBackgroundResource(R.drawable.level_nor_pre);
                break;
            case 4:
                levelOne.setBackgroundResource(R.drawable.level_pre);
                levelTow.setBackgroundResource(R.drawable.level_pre);
                levelThree.setBackgroundResource(R.drawable.level_pre);
                levelFour.setBackgroundResource(R.drawable.level_pre);
                levelFive.setBackgroundResource(R.drawable.level_pre);
                break;

        }
        setRcStatus();
    }

    /**
     * Status map: "0" enabled, normal text, appraisal shown; "1" disabled, warn text, hidden; "2"
     * enabled, update text, hidden; "3" disabled, "本月已更改", shown; "4" enabled, "审核失败", shown. Any
     * other non-null value only makes the button visible, and a null status changes nothing.
     */
    private void setRcStatus() {
        if (doctor.getRcStatus() != null) {
            if (doctor.getRcStatus().equals("0")) {
                llBtn.setEnabled(true);
                if (type.equals("5")) {
                    llBtn.setText(getString(R.string.my_doctor_normal));
                } else if (type.equals("8")) {
                    llBtn.setText(getString(R.string.my_groom_doctor_normal));
                }
                pingJia(true);
            } else if (doctor.getRcStatus().equals("1")) {
                llBtn.setEnabled(false);
                if (type.equals("5")) {
                    llBtn.setText(getString(R.string.my_doctor_warn));
                } else if (type.equals("8")) {
                    llBtn.setText(getString(R.string.my_groom_doctor_warn));
                }
                pingJia(false);
            } else if (doctor.getRcStatus().equals("4")) {
                llBtn.setEnabled(true);
                llBtn.setText("审核失败");
                pingJia(true);
            } else if (doctor.getRcStatus().equals("2")) {
                llBtn.setEnabled(true);
                if (type.equals("5")) {
                    llBtn.setText(getString(R.string.my_doctor_update_normal));
                } else if (type.equals("8")) {
                    llBtn.setText(getString(R.string.my_groom_doctor_update_normal));
                }
                pingJia(false);
            } else if (doctor.getRcStatus().equals("3")) {
                llBtn.setEnabled(false);
                llBtn.setText("本月已更改");
                pingJia(true);
            }
            llBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows or hides only the appraisal link tvRests.
     */
    private void pingJia(boolean flag) {
        if (flag) {
            tvRests.setVisibility(View.VISIBLE);
        } else {
            tvRests.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                this.finish();
                break;
            case R.id.tvRests://评价
                // The appraisal link can be tapped before any doctor has loaded, so a null doctor
                // ignores the tap.
                if (doctor == null) {
                    break;
                }
                if (doctor.isAppraise()) {
                    Intent intent = new Intent(MyDoctorDetailActivity.this, DoctorAppraiseActivity.class);
                    intent.putExtra("id", doctor.getDoctId());
                    intent.putExtra("type", type);
                    startActivity(intent);
                } else {
                    Alert.show(this, getString(R.string.doctor_appraisal_error));
                }
                break;
            case R.id.ll_btn:
                // Only statuses "0", "2" and "4" act here; "1" and "3" disable the button in
                // setRcStatus. Status "0" opens DoctorUpdateActivity with the doctor id and type.
                if (doctor.getRcStatus().equals("0")) {
                    Intent intent = new Intent(MyDoctorDetailActivity.this, DoctorUpdateActivity.class);
                    intent.putExtra("id", doctor.getDoctId());
                    intent.putExtra("type", type);
                    startActivity(intent);
                } else if (doctor.getRcStatus().equals("2")) {
                    // Before opening the list for type "5" or "8", this sets ActivitiesManager's
                    // not-doctor-start value to 2 and passes the old doctor's id, name and code.
                    // Any other type starts nothing.
                    ActivitiesManager.getInstance().setNotDoctorStart(2);
                    Intent intent1 = null;
                    if (type.equals("5")) {
                        intent1 = new Intent(this, UpdateDoctorListActivity.class);
                    } else if (type.equals("8")) {
                        intent1 = new Intent(this, UpdateGroomDoctorListActivity.class);
                    }
                    if (intent1 != null) {
                        intent1.putExtra("id", doctor.getDoctId());
                        intent1.putExtra("old_doctor_name", doctor.getDoctName());
                        intent1.putExtra("old_code", doctor.getDoctCode());
                        intent1.putExtra("type", type);
                        startActivity(intent1);
                    }
                } else if (doctor.getRcStatus().equals("4")) {
                    Alert.show(this, "请30天后重新提交更换申请");
                }
                break;
        }
    }
}
