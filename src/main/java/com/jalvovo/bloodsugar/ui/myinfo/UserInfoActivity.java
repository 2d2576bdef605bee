/*
 * Edits and saves the signed-in user's profile. onCreate wires the save button to submit and the
 * head-image row to a photo popup, then runs the base class setup and load. submit calls isSubmit,
 * which reads the form into the shared userProfile, checks the fields in a fixed order and shows
 * the first failing message. On success it sends userProfile to UpdateUserProfileTask and disables
 * the save button until message re-enables it. A new photo comes back through onActivityResult, is
 * cropped and uploaded, and its URL goes into userProfile; after a successful save, submitOk
 * stores the name and portrait and broadcasts a refresh.
 */
package com.jalvovo.bloodsugar.ui.myinfo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.rpc.dto.UserProfile;
import com.jalvovo.bloodsugar.ui.input.food.popup.TackPhotoPopup;
import com.jalvovo.bloodsugar.ui.myinfo.asynctask.UpdateUserProfileTask;
import com.jalvovo.bloodsugar.utils.AbDateUtil;
import com.jalvovo.bloodsugar.utils.BitMapUtils;
import com.jalvovo.bloodsugar.utils.DateFormat;
import com.jalvovo.bloodsugar.utils.Logger;
import com.jalvovo.bloodsugar.utils.StringUtils;
import com.jalvovo.bloodsugar.view.asyncimage.AsyncAvatarView;
import com.jalvovo.bloodsugar.view.dialog.Alert;

import java.text.SimpleDateFormat;

/**
 * @Title 个人信息
 * @package com.jalvovo.bloodsugar.ui.myinfo
 */
public class UserInfoActivity extends MyInfoBaseActivity implements View.OnClickListener {

    public static final int NO = 0;

    public static final int OK = 1;

    /**
     * Round avatar; it shows the saved portrait URL on load and the bitmap of the uploaded crop
     * after a successful upload.
     */
    private AsyncAvatarView ivHead;

    private TackPhotoPopup tackPhotoPopup;

    private Bitmap bitmap;

    /**
     * URL returned by the upload, also written into userProfile as the head portrait.
     */
    private String imagePath;

    /**
     * Title-bar action used as the save button; it stays disabled while an update request is
     * pending.
     */
    protected TextView tvRests;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_info_layout);
        initNormalView();
        findViewById(R.id.rl_heard).setOnClickListener(this);
        ivHead = (AsyncAvatarView) findViewById(R.id.iv_head);
        ivHead.setScalaPixel(100);
        ivHead.setDefaultImg(R.drawable.mine_defalut_heard_icon);
        tackPhotoPopup = new TackPhotoPopup(this);
        ((TextView) findViewById(R.id.mTitle)).setText(getString(R.string.my_info_title));
        tvRests = (TextView) findViewById(R.id.tvRests);
        tvRests.setVisibility(View.VISIBLE);
        tvRests.setEnabled(true);
        tvRests.setText(getString(R.string.food_record_save));
        tvRests.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
        initDefault();
        initAnimation();
        load();

    }

    @Override
    public void onClick(View view) {
        // Any click first hides the soft keyboard; only the head row opens the photo popup.
        hideInput();
        switch (view.getId()) {
            case R.id.rl_heard:
                tackPhotoPopup.show();
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that no view consumes also hide the keyboard.
        hideInput();
        return super.onTouchEvent(event);
    }


    @Override
    protected void initData() {
        super.initData();
        if (StringUtils.isNotEmpty(userProfile.getHeadPortrait())) {
            ivHead.setImageHttpURL(userProfile.getHeadPortrait());
        }
    }

    /**
     * 验证数据
     * @return
     */
    private boolean isSubmit() {
        // The typed name is copied into userProfile before it is checked, so a failed check still
        // leaves the edited name there.
        userProfile.setName(et_name.getText().toString());
        if (StringUtils.isEmpty(userProfile.getName())) {
            Alert.show(this, getString(R.string.my_info_name_hint));
            return false;
        } else if (StringUtils.isEmpty(userProfile.getBirthDate())) {
            Alert.show(this, getString(R.string.set_info_berth_null));
            return false;
        } else {
            // The birth date is held as date text, so midnight is appended to parse it with the
            // full date-time pattern. An offset of zero or more from now is rejected; only a
            // negative offset passes.
            long birthday = DateFormat.parseDate(userProfile.getBirthDate() + " 00:00:00",
                    AbDateUtil.dateFormatYMDHMS).getTime();
            int ps = AbDateUtil.getOffectDay(birthday, System.currentTimeMillis());
            if (ps >= 0) {
                Alert.show(this, getString(R.string.my_info_birth_hint));
                return false;
            }
        }
        String height = userProfile.getHeight();
        if (StringUtils.isEmpty(height)) {
            Alert.show(this, getString(R.string.my_info_height_hint));
            return false;
        } else {
            // Height must be number text, or NumberFormatException is thrown. Accepted values run
            // from 20 to 280 inclusive: 280 passes, 280.5 fails.
            double temp = Double.parseDouble(height);
            //有限制
            if (temp < 20 || temp > 280) {
                Alert.show(this, getString(R.string.my_info_height_error));
                return false;
            } else {
                userProfile.setHeight(height);
            }
        }
        String weight = userProfile.getWeight();
        if (StringUtils.isEmpty(weight)) {
            Alert.show(this, getString(R.string.my_info_weight_hint));
            return false;
        } else {
            // Text that is not a number throws NumberFormatException, which isSubmit does not
            // catch. The accepted range is 2.5 to 300 inclusive: 2.5 passes, 2.49 fails.
            double ws = Double.parseDouble(weight);
            //有限制
            if ((ws < 2.5) || (ws > 300)) {
                Alert.show(this, getString(R.string.my_info_weight_error));
                return false;
            } else {
                userProfile.setWeight(weight);
            }
        }
        if (StringUtils.isEmpty(userProfile.getActivity())) {
            Alert.show(this, getString(R.string.my_info_tlnd_hint));
            return false;
        }
        if (StringUtils.isEmpty(userProfile.getArea())) {
            Alert.show(this, getString(R.string.set_info_address_null));
            return false;
        }
        // tlblx must be at least 1, and the value 3 is refused when sex is MAN; both cases show
        // the same message.
        if (tlblx < 1) {
            Alert.show(this, getString(R.string.set_info_mold_null));
            return false;
        }
        if (sex == MAN && tlblx == 3) {
            Alert.show(this, getString(R.string.set_info_mold_null));
            return false;
        }
        // The confirmed date is optional; when given, it gets the same offset check as the birth
        // date.
        String qzrq = tv_qzrq.getText().toString();
        if (StringUtils.isNotEmpty(qzrq)) {
            long confirmedDate = DateFormat.parseDate(qzrq + " 00:00:00",
                    AbDateUtil.dateFormatYMDHMS).getTime();
            int ps = AbDateUtil.getOffectDay(confirmedDate, System.currentTimeMillis());
            if (ps >= 0) {
                Alert.show(this, getString(R.string.my_info_qzrq_hint_1));
                return false;
            }
        }

        // Stored even when empty, which clears any earlier value.
        userProfile.setConfirmedDate(qzrq);
        // For MAN the gestation field is blanked before sending.
        if (sex == MAN) {
            userProfile.setGestation("");
        }
        userProfile.setSex(String.valueOf(sex));
        // Type 5 sends no confirmed date, treatment or symptom, which overrides what was set
        // above.
        if (tlblx == 5) {
            userProfile.setConfirmedDate("");
            userProfile.setTreat("");
            userProfile.setSymptom("");
        }
        //验证进餐时间
        if (StringUtils.isNotEmpty(userProfile.getBreakfastTime())
                || StringUtils.isNotEmpty(userProfile.getLunchTime())
                || StringUtils.isNotEmpty(userProfile.getDinnerTime())) {
            // Meal times are all or nothing: if any is set, all three must be. They must strictly
            // increase: 07:00, 12:00, 18:00 passes, while 07:00, 12:00, 11:30 fails on dinner
            // because 11:30 minus 12:00 is below zero, and equal times fail too. Text that does
            // not parse as HH:mm is caught and ignored, so the check passes.
            if (!StringUtils.isEmpty(userProfile.getBreakfastTime())
                    && !StringUtils.isEmpty(userProfile.getLunchTime())
                    && !StringUtils.isEmpty(userProfile.getDinnerTime())) {
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                    long tmp1 = sdf.parse(userProfile.getBreakfastTime()).getTime();
                    long tmp2 = sdf.parse(userProfile.getLunchTime()).getTime();
                    long tmp = tmp2 - tmp1;
                    if (tmp <= 0) {
                        Alert.show(this, getString(R.string.my_info_food_eat_hin_center));
                        return false;
                    }
                    long tmp3 = sdf.parse(userProfile.getDinnerTime()).getTime();
                    tmp = tmp3 - tmp2;
                    if (tmp <= 0) {
                        Alert.show(this, getString(R.string.my_info_food_eat_hin_night));
                        return false;
                    }
                } catch (Exception e) {
                }
            } else {
                Alert.show(this, getString(R.string.my_info_food_eat_hint));
                return false;
            }
        }
        userProfile.setSex("" + sex);
        return true;

    }

    @Override
    protected void submit() {
        // The progress animation starts and the button is disabled only when validation passes;
        // the task reports back through submitHandler.
        if (isSubmit()) {
            startAnimation();
            tvRests.setEnabled(false);
            getTaskManager().submit(new UpdateUserProfileTask(submitHandler), new UserProfile[]{userProfile});
        }
    }

    @Override
    protected void message() {
        // Re-enables the save button that submit disabled.
        tvRests.setEnabled(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Request code 2 carries the cropped image. For any other code, the popup turns the
            // result into a Uri and passes it to photoZoom at 150 by 150.
            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == 2) {
                    // objs[0] is the image path passed to the upload, and objs[1] is the Bitmap
                    // shown on success.
                    final Object[] objs = tackPhotoPopup.getEncoder(data);
                    if (objs != null) {
                        //提交图片及其 文字到服务器
                        startAnimation();
                        tackPhotoPopup.submit(this, objs[0].toString(), "DOCINFO", new Handler(new Handler.Callback() {
                            @Override
                            public boolean handleMessage(Message message) {
                                stopAnimation();
                                // stopAnimation runs for both outcomes. A what of 7 marks success,
                                // with the image URL in obj; the URL is only put into userProfile,
                                // so it reaches the server with the next submit.
                                if (message.what == 7) {
                                    imagePath = message.obj.toString();
                                    Logger.i("图片 url:%s", imagePath);
                                    userProfile.setHeadPortrait(imagePath);
                                    bitmap = (Bitmap) objs[1];
                                    ivHead.setImageBitmap(BitMapUtils.toRoundCorner(bitmap, 100));
                                } else {
                                    Alert.show(UserInfoActivity.this, getString(R.string.upload_img_error));
                                }
                                return false;
                            }
                        }));
                    }
                } else {
                    final Uri tackPhotoUri = tackPhotoPopup.getUriPath(requestCode, data, this);
                    tackPhotoPopup.photoZoom(this, tackPhotoUri, 150, 150);
                }
            }
        } catch (Exception e) {

        }
    }


    @Override
    protected void submitOk() {
        // Runs after the update succeeds: stores the new name and portrait through saveSPMember
        // and Configure, then broadcasts update_user_data so listeners can refresh.
        saveSPMember(userProfile.getName(), userProfile.getHeadPortrait());
        getConfigure().saveUserNickName(userProfile.getName());
        getConfigure().saveUserHeadPortrait(userProfile.getHeadPortrait());
        Intent intent = new Intent();
        intent.setAction("update_user_data");
        sendBroadcast(intent);
    }
}
