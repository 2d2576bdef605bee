/*
 * Collects the user's sex, height, weight, birth date, activity level, diabetes type and area into
 * one UserProfile, then sends it to the server. The popups report each choice through the shared
 * handlerPop callback, which writes both the on-screen label and the profile field. The fields
 * sex, moldIndex and selIndex are kept beside the profile because later checks and popups read
 * them. submit() checks the inputs in a fixed order and stops at the first failure. It then runs
 * SetInfoTask, whose result comes back through handler, which chooses the next screen and caches
 * part of the profile locally.
 */
package com.jalvovo.bloodsugar.ui.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.ActivitiesManager;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.rpc.dto.UserProfile;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.doctor.activity.SelectDoctorActivity;
import com.jalvovo.bloodsugar.ui.main.MainActivity;
import com.jalvovo.bloodsugar.ui.myinfo.AccountManagementActivity;
import com.jalvovo.bloodsugar.ui.myinfo.popup.AreaPopup;
import com.jalvovo.bloodsugar.ui.myinfo.popup.MoldPopup;
import com.jalvovo.bloodsugar.ui.myinfo.popup.MyInfoBasePopup;
import com.jalvovo.bloodsugar.ui.myinfo.popup.MyInfoTlhdPopup;
import com.jalvovo.bloodsugar.ui.myinfo.popup.YearMonthDayPopup;
import com.jalvovo.bloodsugar.ui.register.asynctask.SetInfoTask;
import com.jalvovo.bloodsugar.ui.show.HomeActivity;
import com.jalvovo.bloodsugar.utils.AbDateUtil;
import com.jalvovo.bloodsugar.utils.DateFormat;
import com.jalvovo.bloodsugar.utils.StringUtils;
import com.jalvovo.bloodsugar.view.dialog.Alert;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 完善个人信息
 *
 */
public class SetInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Sex codes kept in the sex field; submit sends the chosen one to the profile as its string
     * form, "1" or "2".
     */
    public final static int MAN = 1;//男
    public final static int WOMAN = 2;//女

    private int sex;
    private Button tvNan;
    private Button tvNv;
    private ImageView iv;

    private EditText tvHeight;
    private EditText tvWeight;
    private TextView tvBerth;
    private TextView tvTl;
    private TextView tvType;
    private TextView tvAddress;

    /**
     * Stays -1 until the activity-level popup first reports back; passed to tlPopup.show so the
     * popup can reopen at the last index it reported.
     */
    private int selIndex = -1;
    /**
     * 0 means no diabetes type has been chosen yet, and submit rejects any value of 0 or less.
     */
    private int moldIndex = 0;

    private UserProfile userProfile;
    private YearMonthDayPopup yearMonthDayPopup;
    private MyInfoTlhdPopup tlPopup;
    private AreaPopup areaPopup;
    private View view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.set_info_layout);

        findViewById(R.id.btnBack).setOnClickListener(this);
        ((TextView) findViewById(R.id.mTitle)).setText(R.string.set_info_title);

        findViewById(R.id.btn_ok).setOnClickListener(this);

        view = findViewById(R.id.parent);

        userProfile = new UserProfile();
        // Seeds the profile's type with "0", so it holds a value even before the type popup is
        // used.
        userProfile.setDiabetesType(String.valueOf(moldIndex));

        tvNan = (Button) findViewById(R.id.btn_man);
        // Male starts selected, matching sex = MAN set further down.
        tvNan.setSelected(true);
        tvNv = (Button) findViewById(R.id.btn_woman);
        tvNan.setOnClickListener(this);
        tvNv.setOnClickListener(this);

        iv = (ImageView) findViewById(R.id.iv);

        tvHeight = (EditText) findViewById(R.id.et_height);

        tvWeight = (EditText) findViewById(R.id.et_weight);

        tvAddress = (TextView) findViewById(R.id.tv_address);
        tvAddress.setOnClickListener(this);
        // One area popup is built here and reused for every tap on the address field.
        areaPopup = new AreaPopup(this, handlerPop);

        tvWeight.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Keeps at most one digit after the decimal point. For "65.47" the length is 5 and
                // the point is at 2, so 5-1-2 = 2 > 1 and the text is cut to "65.4". The setText
                // call fires this watcher again, but 4-1-2 = 1 fails the test, so the text is not
                // cut a second time. The cursor is then moved to the end.
                if (charSequence.toString().contains(".")) {
                    if (charSequence.length() - 1 - charSequence.toString().indexOf(".") > 1) {
                        charSequence = charSequence.toString().subSequence(0, charSequence.toString().indexOf(".") + 2);
                        tvWeight.setText(charSequence);
                        tvWeight.setSelection(charSequence.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });


        tvBerth = (TextView) findViewById(R.id.tv_berth);

        tvTl = (TextView) findViewById(R.id.tv_tl);

        tvType = (TextView) findViewById(R.id.tv_type);
        tvType.setOnClickListener(this);

        tvTl.setOnClickListener(this);
        tvBerth.setOnClickListener(this);

        sex = MAN;

        yearMonthDayPopup = new YearMonthDayPopup(this, handlerPop);
        yearMonthDayPopup.setTitle(getString(R.string.my_info_birth));

        tlPopup = new MyInfoTlhdPopup(this, handlerPop);

        initAnimationNotStart();
    }


    /**
     * Any non-null "show_activity" extra makes this screen open HomeActivity before it closes;
     * without the extra it only finishes.
     */
    private void back() {
        if (getIntent().getStringExtra("show_activity") != null) {
            Intent intent = new Intent(this, HomeActivity.class);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    public void onClick(View view) {

        // The keyboard is hidden before handling any click, including the back and submit buttons.
        hideInput();

        switch (view.getId()) {
            case R.id.btnBack:
                back();
                break;

            case R.id.btn_man:
                sex = MAN;
                changeSex();
                break;
            case R.id.btn_woman:
                sex = WOMAN;
                changeSex();
                break;
            case R.id.tv_tl:
                tlPopup.show(selIndex);
                break;
            case R.id.tv_type:
                // A new MoldPopup is built for each tap and given the current type and sex, so the
                // popup can take sex into account.
                MoldPopup moldPopup = new MoldPopup(this, handlerPop);
                moldPopup.show(moldIndex, sex);
                break;
            case R.id.tv_address:
                areaPopup.show(view);
                break;
            case R.id.tv_berth:
                // The same fixed date string is passed on every tap, whatever birth date was
                // picked before.
                yearMonthDayPopup.show(view, "1970-06-15");
                break;
            case R.id.btn_ok:
                submit();
                break;
        }
    }

    /**
     * Updates the two buttons and the image to match sex. Type 3's label is cleared for MAN and
     * restored for WOMAN, but moldIndex is left as it was, so submit can still reject MAN with
     * type 3.
     */
    private void changeSex() {
        if (sex == MAN) {
            tvNan.setSelected(true);
            tvNv.setSelected(false);
            iv.setImageResource(R.drawable.set_info_man);

            if (moldIndex == 3) {
                tvType.setText("");
            }

        } else {
            tvNan.setSelected(false);
            tvNv.setSelected(true);
            iv.setImageResource(R.drawable.set_info_woman);

            if (moldIndex == 3) {
                tvType.setText(getString(R.string.my_info_tlblx_3));
            }
        }
    }

    /**
     * One callback serves all four popups; the flag says which popup reported, and the content is
     * the text shown in the label.
     */
    private MyInfoBasePopup.Change handlerPop = new MyInfoBasePopup.Change() {
        @Override
        public void change(int flag, String content, int select) {
            switch (flag) {

                // birthday
                case 13:
                    tvBerth.setText(content);
                    userProfile.setBirthDate(content);
                    break;
                // activity level
                case 15:
                    // selIndex is updated even when select is 0 or less, but in that case the
                    // label and the profile keep their earlier values.
                    selIndex = select;
                    if (select > 0) {
                        tvTl.setText(content);
                        userProfile.setActivity(String.valueOf(select));
                    }
                    break;
                // diabetes type
                case 4:
                    moldIndex = select;
                    // Same rule as changeSex: the type 3 label is shown only when sex is WOMAN.
                    if (sex == MAN && moldIndex == 3) {
                        tvType.setText("");
                    } else {
                        tvType.setText(content);
                    }
                    userProfile.setDiabetesType(String.valueOf(moldIndex));
                    break;
                // area
                case 100:
                    userProfile.setArea(content);
                    tvAddress.setText(content);
                    break;
            }
        }
    };

    /**
     * Stops at the first failed check and shows its alert. Height and weight are written to the
     * profile as they pass, so an early return can leave part of the new values in the profile.
     */
    public void submit() {

        String strHeight = tvHeight.getText().toString();
        if (StringUtils.isEmpty(strHeight)) {
            Alert.show(this, getString(R.string.my_info_height_hint));
            return;
        } else {
            int height = Integer.parseInt(strHeight);

            // Whole centimetres from 20 to 280 inclusive are accepted; for example 19 or 281 is
            // rejected.
            if (height < 20 || height > 280) {
                Alert.show(this, getString(R.string.my_info_height_error));
                return;
            }
        }


        userProfile.setHeight(strHeight);

        String strWeight = tvWeight.getText().toString();
        if (StringUtils.isEmpty(strWeight)) {
            Alert.show(this, getString(R.string.my_info_weight_hint));
            return;
        } else {
            double weight;
            try {
                weight = Double.parseDouble(strWeight);
            } catch (NumberFormatException e) {
                Alert.show(this, getString(R.string.my_info_weight_error));
                return;
            }

            // Accepts 2.5 to 300 inclusive. A non-numeric entry such as "." gives the same error
            // as an out-of-range value.
            if (weight < 2.5 || weight > 300) {
                Alert.show(this, getString(R.string.my_info_weight_error));
                return;
            }
        }

        userProfile.setWeight(strWeight);

        if (StringUtils.isEmpty(userProfile.getBirthDate())) {
            Alert.show(this, getString(R.string.set_info_berth_null));
            return;
        } else {

            // " 00:00:00" is appended so the date-only value fits the date-time pattern.
            // Submission continues only when the offset it returns is negative.
            int day = AbDateUtil.getOffectDay(DateFormat.parseDate(userProfile.getBirthDate() + " 00:00:00", AbDateUtil.dateFormatYMDHMS).getTime(), System.currentTimeMillis());

            if (day >= 0) {
                Alert.show(this, getString(R.string.my_info_birth_hint));
                return;
            }

        }
        if (moldIndex <= 0) {
            Alert.show(this, getString(R.string.set_info_mold_null));
            return;
        } else {
            // Type 3 is refused for MAN with the same message as an empty type, following the rule
            // that changeSex and the type callback use for the label.
            if (sex == MAN && moldIndex == 3) {
                Alert.show(this, getString(R.string.set_info_mold_null));
                return;
            }
        }


        if (StringUtils.isEmpty(userProfile.getActivity())) {
            Alert.show(this, getString(R.string.set_info_activity_null));
            return;
        }

        if (StringUtils.isEmpty(userProfile.getArea())) {
            Alert.show(this, getString(R.string.set_info_address_null));
            return;
        }

        // The loading animation starts only after every check has passed; the result handler stops
        // it.
        startAnimation();

        // Sex and user id are filled in last. The task receives the handler and reports back
        // through it.
        userProfile.setSex(String.valueOf(sex));
        userProfile.setUserId(getConfigure().getUserId());
        getTaskManager().submit(new SetInfoTask(handler), userProfile);

    }

    /**
     * what == 1 means success; any other result shows the text of message.obj. Returning false
     * lets the Handler also run its own handleMessage.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {

            stopAnimation();

            if (message.what == 1) {

                getConfigure().saveMyInfo(Configure.TRUE);

                ActivitiesManager.getInstance().activityFinish(SetInfoActivity.class);


                // The doctor flag is kept as a string, and only "true" counts as set. Otherwise
                // the doctor selection screen opens, and the "show_activity" extra is passed on so
                // the later screens can still see it.
                if (getConfigure().getUserDoctor() == null || !getConfigure().getUserDoctor().equals("true")) {
                    Intent intent = new Intent(SetInfoActivity.this, SelectDoctorActivity.class);
                    if (getIntent().getStringExtra("show_activity") != null) {
                        intent.putExtra("show_activity", getIntent().getStringExtra("show_activity"));
                    }
                    startActivity(intent);
                } else {
                    // 0 opens MainActivity. 1 closes the account management screen and sends the
                    // "update_user_data" broadcast. Any other value starts nothing more.
                    switch (ActivitiesManager.getInstance().getNotDoctorStart()) {
                        case 0:
                            startActivity(new Intent(SetInfoActivity.this, MainActivity.class));
                            break;
                        case 1:
                            ActivitiesManager.getInstance().activityFinish(AccountManagementActivity.class);
                            Intent broadUpdate = new Intent();
                            broadUpdate.setAction("update_user_data");
                            sendBroadcast(broadUpdate);
                            break;
                    }
                }


                String startDate = userProfile.getBirthDate();

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date endDt = new Date();
                int day = 0;

                try {
                    Date startDt = sdf.parse(startDate);
                    long l = endDt.getTime() - startDt.getTime();
                    // Age in whole days, counting the birth day itself. A difference of 10.5 days
                    // of milliseconds gives (int) 10, plus 1, which is 11. A parse failure leaves
                    // day at 0.
                    day = (int) (l / 24 / 60 / 60 / 1000) + 1;
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Sex, age in days, height and weight are cached in the local configuration after
                // the server accepts the profile.
                getConfigure().saveUser(userProfile.getSex(), day + "", userProfile.getHeight(), userProfile.getWeight());


            } else {
                Alert.show(SetInfoActivity.this, message.obj.toString());
            }

            return false;
        }
    });

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that reach the activity, outside views that take them, also close the keyboard.
        hideInput();
        return super.onTouchEvent(event);
    }
}
