/*
 * Shows the user's doctor card (list slot 0) and nutritionist card (slot 1), red-dot alerts for
 * forum, follow-up, advice and per-card messages, and routes taps to the matching screens.
 * onCreateView inflates and wires the views, seeds the list with two blank Doctor objects and
 * registers a receiver whose broadcasts are handed to a Handler that edits the list and redraws a
 * card. onResume reloads both slots through MyDoctorDetailTask and the alert counts through
 * GetUserCountTask. The field alertCount tracks how many red dots are visible, and mainShow
 * mirrors it onto MainActivity's tab dot. Cards are always read by index 0 and 1, so the list
 * needs at least two entries.
 */
package com.jalvovo.bloodsugar.ui.main.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.ActivitiesManager;
import com.jalvovo.bloodsugar.manager.TaskManager;
import com.jalvovo.bloodsugar.rpc.dto.Doctor;
import com.jalvovo.bloodsugar.rpc.dto.DoctorAlertDto;
import com.jalvovo.bloodsugar.ui.BaseFragment;
import com.jalvovo.bloodsugar.ui.alarms203.AlarmShowActiviy;
import com.jalvovo.bloodsugar.ui.consult.ConsultActivity;
import com.jalvovo.bloodsugar.ui.doctor.activity.MyDoctorDetailActivity;
import com.jalvovo.bloodsugar.ui.doctor.activity.SelectDoctorActivity;
import com.jalvovo.bloodsugar.ui.doctor.asynctask.MyDoctorDetailTask;
import com.jalvovo.bloodsugar.ui.doctoradvice.DoctorAdviceActivity;
import com.jalvovo.bloodsugar.ui.expert.ExpertForumActivity;
import com.jalvovo.bloodsugar.ui.html.chronicdisease.ChronicDiseaseActivity;
import com.jalvovo.bloodsugar.ui.html.estimate.EstimateActivity;
import com.jalvovo.bloodsugar.ui.html.flup.FlupListActivity;
import com.jalvovo.bloodsugar.ui.input.urine.activity.HealthUrineAnalysisRecordActivity;
import com.jalvovo.bloodsugar.ui.main.AnalyseActivity;
import com.jalvovo.bloodsugar.ui.main.MainActivity;
import com.jalvovo.bloodsugar.ui.main.asynctask.GetUserCountTask;
import com.jalvovo.bloodsugar.ui.main.asynctask.InsertDoctBlogReadTask;
import com.jalvovo.bloodsugar.ui.normal.NormalActivity;
import com.jalvovo.bloodsugar.utils.StringUtils;
import com.jalvovo.bloodsugar.view.asyncimage.AsyncAvatarView;
import com.jalvovo.bloodsugar.view.popup.TitleCancelSubmitPopup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MainDoctorFragment extends BaseFragment implements View.OnClickListener {


    /**
     * Root of the inflated layout; initView looks up every child view through it, so it must be
     * set before initView runs.
     */
    private View view;


    private Button btnDoc, btnGroomDoc;
    private AsyncAvatarView imgDoc, imgGroomImg;

    private TextView tvDocAlert, tvDocGroomAlert, tvDocName, tvDocDay, tvDocEmploy, tvDocPosition;
    private TextView tvGroomDay, tvGroomDocName, tvGroomEmploy, tvGroomDocPositon;

    private TitleCancelSubmitPopup callPopup;
    //随访提醒，讲坛提醒
    private TextView tvFollowAlert, tvLtAlert;
    //医嘱提醒
    private TextView tvAdviceAlert;


    /**
     * Captured at creation and replaced in load when the configured user id has changed.
     */
    private String userId;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.main_doctor_layout, container, false);
        userId = getConfigure().getUserId();
        initAnimationNotStart(view);
        initView();
        // The list is filled before the receiver is registered, so any broadcast handled
        // afterwards finds both slots present.
        doctor = new ArrayList<>();


        //第一个是医生，第二个是营养师
        doctor.add(new Doctor());
        doctor.add(new Doctor());

        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("main_update_doc");
        mFilter.addAction("main_insert_doc");

        // Android 13 (TIRAMISU) and later accept an export flag for runtime receivers;
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out, while older versions use the
        // plain overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(receiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(receiver, mFilter);
        }
        return view;
    }

    /**
     * Maps the two actions to Handler codes, 0 for an updated doctor and 1 for an insert, and
     * passes the whole intent as the message object; any other action is ignored.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("main_update_doc".equals(action)) {
                //判断执行的msg
                handler.obtainMessage(0, intent).sendToTarget();
            } else if ("main_insert_doc".equals(action)) {
                handler.obtainMessage(1, intent).sendToTarget();
            }
        }
    };
    /**
     * Handles the codes posted by the receiver on the thread the Handler is bound to, so list
     * edits and view updates do not run inside onReceive itself.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Skips all work once the fragment has no activity, since getString and the card views
            // depend on it.
            if (getActivity() != null) {
                Intent intent = (Intent) message.obj;
                if (message.what == 0) {
                    // Code 0 carries the chosen person as the "doctor" extra; the "type" extra
                    // picks the slot, "8" for the nutritionist card and "5" for the doctor card,
                    // and other values change nothing.
                    Serializable result = intent.getSerializableExtra("doctor");
                    if (result != null) {
                        if (getActivity() != null) {
                            Doctor d = (Doctor) result;
                            String type = intent.getStringExtra("type");
                            if (type.equals("8")) {
                                //更新营养师

                                doctor.remove(1);
                                // Removing and then inserting at the same index replaces the entry
                                // in place, so the other slot keeps its position; for example
                                // [doc, nut] with a new nutritionist becomes [doc, newNut].
                                doctor.add(1, d);
                                initDoctorTopView(1);
                            } else if (type.equals("5")) {
                                //更新医生
                                doctor.remove(0);
                                doctor.add(0, d);
                                initDoctorTopView(0);

                            }

                        }

                    }
                } else if (message.what == 1) {
                    //未选择的标记为无数据
                    if (getActivity() != null) {

                        // Code 1 flags each slot that still has no doctor id with isData false, so
                        // initDoctorTopView shows the "--" placeholders for it instead of the
                        // select prompt.
                        if (StringUtils.isEmpty(doctor.get(0).getDoctId())) {
                            doctor.get(0).setIsData(false);
                            initDoctorTopView(0);
                        }
                        if (StringUtils.isEmpty(doctor.get(1).getDoctId())) {
                            doctor.get(1).setIsData(false);
                            initDoctorTopView(1);
                        }


                    }


                }

            }

            // Returning false lets the Handler's own handleMessage also run, which does nothing
            // for a plain Handler.
            return false;
        }
    });

    /**
     * Two-slot list: index 0 is the doctor and index 1 the nutritionist; loadDoctor swaps in a
     * whole new list, while the handler replaces single entries.
     */
    private List<Doctor> doctor;


    /**
     * Draws one card in one of three states: isData with an empty id shows a blank card with the
     * employ hint and a select button; isData with an id shows name, days, portrait, position and
     * a consult button; isData false shows "--" placeholders with a consult button.
     */
    private void initDoctorTopView(int position) {
        Doctor d = doctor.get(position);
        if (d.getIsData()) {
            if (StringUtils.isEmpty(d.getDoctId())) {
                //没有请选择
                if (position == 0) {
                    tvDocName.setText("");
                    tvDocDay.setText("");
                    tvDocEmploy.setVisibility(View.VISIBLE);
                    btnDoc.setText(getString(R.string.doctor_btn_select));
                    imgDoc.setImageResource(R.drawable.mine_defalut_heard_icon);
                    tvDocPosition.setText("");
                } else {
                    imgGroomImg.setImageResource(R.drawable.mine_defalut_heard_icon);
                    tvGroomDocName.setText("");
                    tvGroomDay.setText("");
                    tvGroomEmploy.setVisibility(View.VISIBLE);
                    btnGroomDoc.setText(getString(R.string.doctor_btn_select));
                    tvGroomDocPositon.setText("");
                }

            } else {
                if (position == 0) {

                    // The default icon is set before the portrait URL is requested, so the card
                    // does not keep showing a previous doctor's image.
                    imgDoc.setImageResource(R.drawable.mine_defalut_heard_icon);
                    tvDocEmploy.setVisibility(View.GONE);
                    btnDoc.setText(getString(R.string.doctor_btn_consult));
                    tvDocName.setText(d.getDoctName());
                    // The day count is turned into text before formatting; for example a dayNumber
                    // of 30 becomes "30", and getDay colours those two characters.
                    tvDocDay.setText(getDay(String.valueOf(d.getDayNumber())));
                    imgDoc.setImageHttpURL(d.getHeadPortrait());
                    tvDocPosition.setText(d.getPosition());
                } else {
                    imgGroomImg.setImageResource(R.drawable.mine_defalut_heard_icon);
                    tvGroomEmploy.setVisibility(View.GONE);
                    btnGroomDoc.setText(getString(R.string.doctor_btn_consult));
                    tvGroomDocName.setText(d.getDoctName());
                    tvGroomDay.setText(getDay(String.valueOf(d.getDayNumber())));
                    imgGroomImg.setImageHttpURL(d.getHeadPortrait());
                    tvGroomDocPositon.setText(d.getPosition());

                }
            }

        } else {
            // Placeholder state for a slot marked as having no data; this matches the initial
            // state that initView sets up.
            if (position == 0) {
                imgDoc.setImageResource(R.drawable.mine_defalut_heard_icon);
                btnDoc.setText(getString(R.string.doctor_btn_consult));
                tvDocName.setText("--");
                tvDocDay.setText(getDay("--"));
                tvDocEmploy.setVisibility(View.GONE);
                tvDocPosition.setText("--");
            } else {
                imgGroomImg.setImageResource(R.drawable.mine_defalut_heard_icon);
                btnGroomDoc.setText(getString(R.string.doctor_btn_consult));
                tvGroomDocName.setText("--");
                tvGroomDay.setText(getDay("--"));
                tvGroomEmploy.setVisibility(View.GONE);
                tvGroomDocPositon.setText("--");

            }

        }

    }

    /**
     * Fills the doctor_day template with the day text and colours the characters from index 8 to 8
     * + day.length in title_red. The formatted text must place the day at index 8 and be at least
     * that long, or setSpan throws; with "--" the coloured range is indexes 8 to 9.
     */
    private SpannableString getDay(String day) {
        String str = String.format(getString(R.string.doctor_day), day);
        SpannableString spannableString = new SpannableString(str);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.title_red)), 8, 8 + day.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Binds click listeners and views, shows both cards in the "--" placeholder state, and builds
     * the call confirmation popup; it must run before initDoctorTopView or onClick touch any of
     * these fields.
     */
    private void initView() {
        view.findViewById(R.id.rl_doctor_advice).setOnClickListener(this);
        view.findViewById(R.id.rl_doctor_follow).setOnClickListener(this);
        view.findViewById(R.id.rl_doctor_health).setOnClickListener(this);
        view.findViewById(R.id.rl_doctor_lj).setOnClickListener(this);
        view.findViewById(R.id.rl_doctor_appraisal_test).setOnClickListener(this);
        view.findViewById(R.id.rl_doctor_jiang_tan).setOnClickListener(this);
        view.findViewById(R.id.rl_doctor_call).setOnClickListener(this);
        view.findViewById(R.id.rl_normal).setOnClickListener(this);
        view.findViewById(R.id.rl_alert).setOnClickListener(this);
        view.findViewById(R.id.rl_mbgapg).setOnClickListener(this);
        //初始化提醒
        tvFollowAlert = (TextView) view.findViewById(R.id.follow_alert_red_icon);
        tvAdviceAlert = (TextView) view.findViewById(R.id.advice_alert_red_icon);
        tvLtAlert = (TextView) view.findViewById(R.id.jiang_tan_alert_red_icon);

        //头像
        imgDoc = (AsyncAvatarView) view.findViewById(R.id.img_doc);
        imgGroomImg = (AsyncAvatarView) view.findViewById(R.id.img_groom_doc);
        imgGroomImg.setOnClickListener(this);
        imgDoc.setOnClickListener(this);
        imgDoc.setScalaPixel(100);
        imgDoc.setDefaultImg(R.drawable.mine_defalut_heard_icon);
        imgDoc.setImageResource(R.drawable.mine_defalut_heard_icon);

        imgGroomImg.setScalaPixel(100);
        imgGroomImg.setDefaultImg(R.drawable.mine_defalut_heard_icon);
        imgGroomImg.setImageResource(R.drawable.mine_defalut_heard_icon);

        //医生的提醒框
        tvDocAlert = (TextView) view.findViewById(R.id.tv_doc_alert);
        // Red dots on the two cards for unread doctor and nutritionist messages, cleared when the
        // matching consult button is tapped.
        tvDocGroomAlert = (TextView) view.findViewById(R.id.tv_groom_doc_alert);

        btnDoc = (Button) view.findViewById(R.id.btn_doc);
        btnDoc.setOnClickListener(this);
        btnGroomDoc = (Button) view.findViewById(R.id.btn_groom_doc);
        btnGroomDoc.setOnClickListener(this);
        tvDocName = (TextView) view.findViewById(R.id.tv_doc_name);
        tvDocDay = (TextView) view.findViewById(R.id.tv_doc_day_left);
        tvGroomDay = (TextView) view.findViewById(R.id.tv_groom_doc_day);
        tvGroomDocName = (TextView) view.findViewById(R.id.tv_groom_doc_name);

        tvDocEmploy = (TextView) view.findViewById(R.id.tv_doc_employ);
        tvGroomEmploy = (TextView) view.findViewById(R.id.tv_groom_doc_employ);
        tvDocEmploy.setVisibility(View.GONE);
        tvGroomEmploy.setVisibility(View.GONE);
        tvDocPosition = (TextView) view.findViewById(R.id.tv_doc_position);
        tvGroomDocPositon = (TextView) view.findViewById(R.id.tv_groom_doc_position);

        view.findViewById(R.id.rl_mbgapg).setOnClickListener(this);


        // Cards start in the same state as the isData-false branch of initDoctorTopView until
        // loadDoctor returns.
        imgDoc.setImageResource(R.drawable.mine_defalut_heard_icon);
        btnDoc.setText(getString(R.string.doctor_btn_consult));
        tvDocName.setText("--");
        tvDocDay.setText(getDay("--"));
        tvDocEmploy.setVisibility(View.GONE);
        tvDocPosition.setText("--");

        imgGroomImg.setImageResource(R.drawable.mine_defalut_heard_icon);
        btnGroomDoc.setText(getString(R.string.doctor_btn_consult));
        tvGroomDocName.setText("--");
        tvGroomDay.setText(getDay("--"));
        tvGroomEmploy.setVisibility(View.GONE);
        tvGroomDocPositon.setText("--");


        // The callback ignores what the message holds, so any message the popup sends places the
        // call. ACTION_CALL dials without further confirmation and needs the CALL_PHONE permission
        // to succeed.
        callPopup = new TitleCancelSubmitPopup(getActivity(), new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.CALL");
                intent.setData(Uri.parse("tel:" + getString(R.string.about_call_tv)));
                startActivity(intent);
                return false;
            }
        }));
        callPopup.setTitleText(getString(R.string.doctor_call));
        callPopup.setSubmitText(getString(R.string.wheel_ok));
        callPopup.setCancelText(getString(R.string.cancel));
        callPopup.setContent(getString(R.string.doctor_call_content));


    }


    @Override
    public void onClick(View view) {
        // Card, advice, call and forum taps are handled directly; any other id, including
        // rl_normal, rl_alert and the report entries, falls to getUser, which opens the screen
        // only after its check reports success.
        switch (view.getId()) {
            case R.id.img_doc:
                //医生头像
                startDocInfo(0);
                break;
            case R.id.btn_doc:
                // The count is lowered only when the dot was visible, so repeated taps cannot push
                // alertCount below the number of dots shown; for example with two dots, one tap
                // leaves 1 and the tab dot stays on.
                if (tvDocAlert.getVisibility() == View.VISIBLE) {
                    tvDocAlert.setVisibility(View.GONE);
                    alertCount--;
                    mainShow(alertCount);
                }
                //医生
                startConsult(0);
                break;
            case R.id.img_groom_doc:
                // Tapping the nutritionist avatar opens its details, or the selection screen when
                // no nutritionist is chosen yet.
                startDocInfo(1);
                //营养师
                break;
            case R.id.rl_doctor_advice:
                //医嘱提醒
                startActivity(new Intent(getActivity(), DoctorAdviceActivity.class));
                break;
            case R.id.btn_groom_doc:
                if (tvDocGroomAlert.getVisibility() == View.VISIBLE) {
                    tvDocGroomAlert.setVisibility(View.GONE);
                    alertCount--;
                    mainShow(alertCount);
                }
                startConsult(1);
                break;
            case R.id.rl_doctor_call:
                //呼叫医生
                callPopup.show();
                break;
            case R.id.rl_doctor_jiang_tan:
                //判断当前是否红点
                if (tvLtAlert.getVisibility() == View.VISIBLE) {
                    alertCount--;
                    mainShow(alertCount);
                    //上报讲坛已读
                    TaskManager taskManager = GuiceContainer.get(TaskManager.class);
                    // The read report's result is ignored; the dot is already hidden locally, and
                    // the next loadAlert shows whatever count the server returns.
                    taskManager.submit(new InsertDoctBlogReadTask(new Handler(new Handler.Callback() {
                        @Override
                        public boolean handleMessage(Message msg) {
                            return false;
                        }
                    })), new String[0]);
                    tvLtAlert.setVisibility(View.GONE);

                }

                startActivity(new Intent(getActivity(), ExpertForumActivity.class));
                break;
            default:
                getUser(view);
                break;
        }
    }

    /**
     * Reloading on every resume refreshes the cards and dots after returning from the selection,
     * consult or forum screens.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            load();
            loadAlert();
        }

    }

    //页面做退出处理

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreateView; the activity is needed here, so this runs
        // before super.onDestroy.
        getActivity().unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Refreshes the cached userId when the configured user changed, then refetches both slots;
     * nothing happens without an activity.
     */
    public void load() {
        if (getActivity() != null) {
            if (!userId.equals(getConfigure().getUserId())) {
                userId = getConfigure().getUserId();
            }
            loadDoctor();

        }

    }

    /**
     * Submits MyDoctorDetailTask with the argument "5"; on code 1 the returned list replaces the
     * whole slot list and both cards are redrawn, so the result must hold entries at index 0 and
     * 1. Any other code keeps the previous list.
     */
    private void loadDoctor() {
        if (getActivity() != null) {
            //查询医生信息
            getTaskManager().submit(new MyDoctorDetailTask(new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message message) {
                    if (message.what == 1 && getActivity() != null) {
                        doctor = (List<Doctor>) message.obj;
                        initDoctorTopView(0);
                        initDoctorTopView(1);
                    }
                    return false;
                }
            })), "5");
        }
    }

    /**
     * Passes the tapped view to ActivitiesManager.getUser; only a reply with code 1 opens the
     * screen for that view's id, and unknown ids do nothing. The view is final so the callback can
     * read its id later.
     */
    private void getUser(final View view) {
        ActivitiesManager.getInstance().getUser(new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                if (message.what == 1) {
                    switch (view.getId()) {
                        case R.id.rl_normal:
                            Intent intent = new Intent(getActivity(), NormalActivity.class);
                            intent.putExtra("userId", getConfigure().getUserId());
                            intent.putExtra("isFollow", false);
                            startActivity(intent);
                            break;
                        case R.id.rl_alert:
                            Intent alarmIntent = new Intent();
                            alarmIntent.setClass(getActivity(), AlarmShowActiviy.class);
                            alarmIntent.putExtra("isAlertShow", 0);
                            startActivity(alarmIntent);
                            break;

                        case R.id.rl_doctor_health:
                            //健康报告
                            startActivity(new Intent(getActivity(), AnalyseActivity.class));
                            break;
                        case R.id.rl_doctor_follow:
                            //随访记录
                            startActivity(new Intent(getActivity(), FlupListActivity.class));
                            break;

                        case R.id.rl_doctor_lj:
                            //尿常规
                            startActivity(new Intent(getActivity(), HealthUrineAnalysisRecordActivity.class));
                            break;

                        case R.id.rl_doctor_appraisal_test:
                            //风险评估报告
                            startActivity(new Intent(getActivity(), EstimateActivity.class));
                            break;
                        case R.id.rl_mbgapg:
                            // mbgapg
                            startActivity(new Intent(getActivity(), ChronicDiseaseActivity.class));
                            break;

                        default:
                            break;
                    }

                }
                return false;
            }
        }), getActivity(), null, this);
    }

    /**
     * 查询当前列表提醒
     */
    public void loadAlert() {
        TaskManager taskManager = GuiceContainer.get(TaskManager.class);
        taskManager.submit(new GetUserCountTask(new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (getActivity() != null) {
                    if (msg.what == 1) {
                        // The count is rebuilt from zero so it equals the number of visible dots
                        // after this reply. Each count string must hold integer text: empty hides
                        // its dot, and a value above 0 shows it and adds one. For example ltCount
                        // "3", sfCount "0" and the rest empty give alertCount 1.
                        alertCount = 0;
                        DoctorAlertDto dto = (DoctorAlertDto) msg.obj;
                        tvLtAlert.setVisibility(View.GONE);
                        if (StringUtils.isNotEmpty(dto.getLtCount())) {
                            if (Integer.parseInt(dto.getLtCount()) > 0) {
                                tvLtAlert.setVisibility(View.VISIBLE);
                                alertCount++;
                            } else {
                                tvLtAlert.setVisibility(View.GONE);
                            }
                        } else {
                            tvLtAlert.setVisibility(View.GONE);
                        }
                        if (StringUtils.isNotEmpty(dto.getSfCount())) {
                            if (Integer.parseInt(dto.getSfCount()) > 0) {
                                tvFollowAlert.setVisibility(View.VISIBLE);
                                alertCount++;
                            } else {
                                tvFollowAlert.setVisibility(View.GONE);
                            }
                        } else {
                            tvFollowAlert.setVisibility(View.GONE);
                        }
                        if (StringUtils.isNotEmpty(dto.getYzCount())) {
                            if (Integer.parseInt(dto.getYzCount()) > 0) {
                                tvAdviceAlert.setVisibility(View.VISIBLE);
                                alertCount++;
                            } else {
                                tvAdviceAlert.setVisibility(View.GONE);
                            }
                        } else {
                            tvAdviceAlert.setVisibility(View.GONE);
                        }
                        if (StringUtils.isNotEmpty(dto.getYsMsgCount())) {
                            if (Integer.parseInt(dto.getYsMsgCount()) > 0) {
                                tvDocAlert.setVisibility(View.VISIBLE);
                                alertCount++;
                            } else {
                                tvDocAlert.setVisibility(View.GONE);
                            }
                        } else {
                            tvDocAlert.setVisibility(View.GONE);
                        }
                        if (StringUtils.isNotEmpty(dto.getYyMsgCount())) {
                            if (Integer.parseInt(dto.getYyMsgCount()) > 0) {
                                tvDocGroomAlert.setVisibility(View.VISIBLE);
                                alertCount++;
                            } else {
                                tvDocGroomAlert.setVisibility(View.GONE);
                            }
                        } else {
                            tvDocGroomAlert.setVisibility(View.GONE);
                        }
                        // Pushes the recomputed total to the main screen's tab dot.
                        mainShow(alertCount);
                    }
                }
                return false;
            }
        })), new String[0]);
    }

    /**
     * Number of red dots currently shown here; loadAlert sets it and onClick lowers it as dots are
     * cleared.
     */
    int alertCount = 0;

    /**
     * Any value above zero turns the tab dot on, and zero or below turns it off; the host activity
     * must be a MainActivity for the cast to succeed.
     */
    private void mainShow(int isNumber) {
        //存在提醒则显示主页小红点
        if (isNumber > 0) {
            //显示
            ((MainActivity) getActivity()).tvDoctorAlert.setVisibility(View.VISIBLE);
        } else {
            ((MainActivity) getActivity()).tvDoctorAlert.setVisibility(View.GONE);
        }
    }

    /**
     * 跳转详细信息
     */
    private void startDocInfo(int position) {
        // A slot with isData false does nothing; a slot without an id opens selection; otherwise
        // the details screen gets the Doctor and the type "5" for the doctor or "8" for the
        // nutritionist, the same codes the update broadcast uses.
        Doctor d = doctor.get(position);
        if (d.getIsData()) {
            if (StringUtils.isEmpty(d.getDoctId())) {
                //没有请选择
                intent(position);
            } else {
                Intent intent = new Intent(getActivity(), MyDoctorDetailActivity.class);
                if (position == 0) {
                    intent.putExtra("type", "5");
                } else {
                    intent.putExtra("type", "8");
                }


                intent.putExtra("doctor", d);
                startActivity(intent);
            }
        }

    }

    /**
     * 开始咨询
     */
    private void startConsult(int position) {
        // Both slots' ids are always sent, and consultType tells ConsultActivity which one the
        // user tapped; as in startDocInfo, a slot marked as having no data ignores the tap.
        if (doctor.get(position).getIsData()) {
            if (StringUtils.isEmpty(doctor.get(position).getDoctId())) {
                //没有请选择
                intent(position);
            } else {
                Intent intent = new Intent(getActivity(), ConsultActivity.class);
                intent.putExtra("docId", doctor.get(0).getDoctId());
                intent.putExtra("groomDocId", doctor.get(1).getDoctId());
                if (position == 0) {
                    //医生
                    intent.putExtra("consultType", "yisheng");
                    startActivity(intent);
                } else {
                    //营养
                    intent.putExtra("consultType", "yingyangshi");
                    startActivity(intent);
                }


            }
        }

    }

    /**
     * Opens SelectDoctorActivity for either slot; when choosing the nutritionist (position 1) and
     * a doctor is already chosen in slot 0, that Doctor is passed along as the "doctor" extra.
     */
    private void intent(int position) {
        Intent intent = new Intent(getActivity(), SelectDoctorActivity.class);
        //选择营养师时传递已选医生
        Doctor d = doctor.get(0);
        if (position == 1) {
            if (StringUtils.isNotEmpty(d.getDoctId())) {
                intent.putExtra("doctor", d);
            }
        }
        startActivity(intent);
    }

}
