/*
 * Shows one doctor passed in the intent and lets the user take that doctor on as their doctor
 * (type "5") or as their recommended doctor (type "8"). The intent extras supply the Doctor, a pin
 * flag, the type and an optional previous doctor id and name, and initData copies the Doctor's
 * fields into the views. The employ button opens DoctorEmployPopup, which was built with the
 * shared handler. Any message the popup posts to that handler runs updateDoc. updateDoc submits an
 * insert task when the previous id is "-1" and an update task otherwise; on success it broadcasts
 * the changed doctor and closes this screen and DoctorListActivity.
 */
package com.jalvovo.bloodsugar.ui.doctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.ActivitiesManager;
import com.jalvovo.bloodsugar.manager.TaskManager;
import com.jalvovo.bloodsugar.rpc.dto.Doctor;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.doctor.asynctask.DoctorInsertTask;
import com.jalvovo.bloodsugar.ui.doctor.asynctask.DoctorUpdateTask;
import com.jalvovo.bloodsugar.ui.doctor.popup.DoctorEmployPopup;
import com.jalvovo.bloodsugar.utils.StringUtils;
import com.jalvovo.bloodsugar.view.asyncimage.AsyncAvatarView;
import com.jalvovo.bloodsugar.view.dialog.Alert;

public class DoctorDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key for the Serializable Doctor; DoctorListActivity uses it when it opens this
     * screen.
     */
    public static final String DOCTOR = "doctor" ;
    /**
     * Intent extra key for the previous doctor's id, which is also forwarded to the popup.
     */
    public static final String OLD_DOCTOR_ID = "id" ;
    private AsyncAvatarView mPortrait;
    private TextView mName, mPost, mHospital, mSkilled, mIntroduction, mUserCode;
    private ImageView levelOne, levelTow, levelThree, levelFour, levelFive;
    private Button btn;
    private Doctor doctor;
    private DoctorEmployPopup doctorEmployPopup;
    /**
     * Stays 0 unless a Doctor extra is present; when it equals SelectDoctorActivity.PIN_YES the
     * employ button is disabled.
     */
    private int pin;
    /**
     * Either "5" or "8"; it chooses the title and which id slot updateDoc fills.
     */
    private String type;
    /**
     * Set only when the id extra is non-empty; the value "-1" sends updateDoc down the insert
     * path.
     */
    private String oldDoctorId, oldDocName;

    /**
     * Callback for DoctorEmployPopup; the message content is ignored and any message starts the
     * save.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            updateDoc();
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.doctor_detail_layout);
        // Read before initView, because initView passes type to the popup and compares it.
        type = getIntent().getExtras().getString("type");
        initAnimationNotStart();
        initView();
        // Without a Doctor extra, initData is skipped and the views keep their layout defaults.
        if (getIntent().getSerializableExtra(DOCTOR) != null) {
            doctor = (Doctor) getIntent().getSerializableExtra(DOCTOR);
            pin = getIntent().getExtras().getInt("pin", 0);
            initData();
        }
        // With no Doctor extra, pin stays 0 here.
        if (pin == SelectDoctorActivity.PIN_YES) {
            btn.setEnabled(false);
            btn.setText(getString(R.string.my_doctor_employ_yes));
        }
        // oldDoctorId and oldDocName are read only when the id extra is non-empty.
        if ((getIntent() != null) && (getIntent().getExtras() != null) && StringUtils.isNotEmpty(getIntent().getStringExtra(OLD_DOCTOR_ID)) ) {
            oldDoctorId = getIntent().getStringExtra(OLD_DOCTOR_ID);
            oldDocName = getIntent().getStringExtra("old_doctor_name");
        }
    }

    private void initView() {

        findViewById(R.id.btnBack).setOnClickListener(this);
        TextView mTitle = (TextView) findViewById(R.id.mTitle);
        mTitle.setText(getString(R.string.my_doctor));

        mPortrait = (AsyncAvatarView) findViewById(R.id.mPortrait);
        mPortrait.setScalaPixel(100);

        mName = (TextView) findViewById(R.id.mName);
        mPost = (TextView) findViewById(R.id.mPost);
        mHospital = (TextView) findViewById(R.id.mHospital);
        mSkilled = (TextView) findViewById(R.id.mSkilled);
        mIntroduction = (TextView) findViewById(R.id.mIntroduction);
        mUserCode = (TextView) findViewById(R.id.mUserCode);

        levelOne = (ImageView) findViewById(R.id.level_one);
        levelTow = (ImageView) findViewById(R.id.level_tow);
        levelThree = (ImageView) findViewById(R.id.level_three);
        levelFour = (ImageView) findViewById(R.id.level_four);
        levelFive = (ImageView) findViewById(R.id.level_five);

        btn = (Button) findViewById(R.id.btn_employ);
        btn.setOnClickListener(this);
        // Passing the handler here is how the popup's confirmation reaches updateDoc.
        doctorEmployPopup = new DoctorEmployPopup(this, handler,type);

        // Overrides the title set above; type "8" switches it to the recommended-doctor title.
        if (type.equals("5")){
            ((TextView) findViewById(R.id.mTitle)).setText(getString(R.string.my_doctor));
        } else if (type.equals("8")){
            ((TextView) findViewById(R.id.mTitle)).setText(getString(R.string.my_groom_doctor));
        }


    }

    private void initData() {
        mName.setText(doctor.getDoctName());
        // Builds "患者数" + count + "人", using 0 when the count is null; a count of "12" gives
        // "患者数12人".
        String str = "患者数";
        if (doctor.getUserHzcount() != null){
            str = str + doctor.getUserHzcount();
        } else {
            str = str + "0";
        }
        mUserCode.setText(str + "人");
        mPost.setText(doctor.getPosition());
        mHospital.setText(doctor.getRealName());
        mSkilled.setText(doctor.getUserBest());
        mIntroduction.setText(doctor.getProfile());
        // The default avatar is shown first and is replaced only when a portrait URL is present.
        mPortrait.setImageResource(R.drawable.mine_defalut_heard_icon);
        if (StringUtils.isNotEmpty(doctor.getHeadPortrait())) {
            mPortrait.setImageHttpURL(doctor.getHeadPortrait());
        }
        // Fills the five level icons from the score; for example, score 1 gives three level_pre
        // icons, then level_nor_pre, then level_nor. Values outside 0 to 4 leave the icons
        // unchanged.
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
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.btn_employ:
                if (StringUtils.isNotEmpty(oldDoctorId)) {
                    // When a previous doctor is known, its id goes to the popup as well.
                    doctorEmployPopup.show(doctor.getDoctCode(), doctor.getDoctName(), oldDoctorId);
                } else {
                    doctorEmployPopup.show(doctor.getDoctCode(), doctor.getDoctName());
                }

                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * The animation started here is stopped inside whichever task callback runs.
     */
    private void updateDoc() {
        startAnimation();
        String doctorID = "";
        String groomID = "";
        // Only one id is filled; for type "5" the doctor id goes in the first slot and the groom
        // slot stays "", and type "8" does the reverse.
        if (type.equals("5")) {
            doctorID = doctor.getDoctId();
        } else if (type.equals("8")) {
            groomID = doctor.getDoctId();
        }
        // "-1" marks that no previous doctor exists, so a new link is inserted instead of
        // replacing one.
        if (oldDoctorId.equals("-1")) {
            GuiceContainer.get(TaskManager.class).submit(new DoctorInsertTask(new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message message) {
                    stopAnimation();
                    if (message.what == 1) {
                        Intent intent = new Intent();

                        // 这里的状态写固定写'0';
                        doctor.setRcStatus("0");
                        // On success, the doctor and type are broadcast under "main_update_doc" so
                        // other screens can refresh.
                        intent.setAction("main_update_doc");
                        intent.putExtra("doctor", doctor);
                        intent.putExtra("type", type);
                        sendBroadcast(intent);
                        // Both screens are closed so the user returns past the doctor list.
                        ActivitiesManager.getInstance().activityFinish(DoctorDetailActivity.class);
                        ActivitiesManager.getInstance().activityFinish(DoctorListActivity.class);
                    } else {
                        // On failure, message.obj carries the text shown to the user.
                        Alert.show(DoctorDetailActivity.this, message.obj.toString());
                    }
                    return false;
                }
            }))
                    , new String[]{doctorID, groomID});
        } else {
            GuiceContainer.get(TaskManager.class).submit(new DoctorUpdateTask(new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message message) {
                    stopAnimation();
                    if (message.what == 1) {
                        Intent intent = new Intent();
                        // The update path broadcasts "update_doc" with status "3" and sends no
                        // type extra.
                        intent.setAction("update_doc");

                        doctor.setRcStatus("3");
                        intent.putExtra("doctor", doctor);
                        sendBroadcast(intent);
                        ActivitiesManager.getInstance().activityFinish(DoctorDetailActivity.class);
                        ActivitiesManager.getInstance().activityFinish(DoctorListActivity.class);
                    } else {
                        Alert.show(DoctorDetailActivity.this, message.obj.toString());
                    }

                    return false;
                }
            }))
                    , new String[]{
                            doctor.getDoctId(),
                            type,
                            oldDocName,
                            doctor.getDoctName()
                    });
        }
    }
}
