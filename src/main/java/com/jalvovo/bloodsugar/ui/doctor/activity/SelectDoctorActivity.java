/*
 * Lets the user choose two doctors, one for the doc section (type "5", id kept in doctId) and one
 * for the groom-doc section (type "8", id kept in yId), and then submit both ids in one request. A
 * doctor can be picked by tapping a list row, by typing a six-character code, or by scanning a
 * code with MipcaActivityCapture, whose result is searched like a typed code. Each path stores the
 * doctor and type in fields and opens DoctorDetailActivity. The ChangeUi callback registered with
 * ActivitiesManager later reads those same fields to record the id. Submitting runs
 * DoctorInsertTask; on success it saves a flag, closes the selection screens and broadcasts
 * "main_insert_doc".
 */
package com.jalvovo.bloodsugar.ui.doctor.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.ActivitiesManager;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.rpc.dto.Doctor;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.box.MipcaActivityCapture;
import com.jalvovo.bloodsugar.ui.doctor.adapter.DoctorRecommendAdapter;
import com.jalvovo.bloodsugar.ui.doctor.asynctask.DoctorDetailTask;
import com.jalvovo.bloodsugar.ui.doctor.asynctask.DoctorGroomListTask;
import com.jalvovo.bloodsugar.ui.doctor.asynctask.DoctorInsertTask;
import com.jalvovo.bloodsugar.ui.doctor.asynctask.DoctorListTask;
import com.jalvovo.bloodsugar.ui.doctor.popup.DoctorGroomSlePopup;
import com.jalvovo.bloodsugar.ui.show.HomeActivity;
import com.jalvovo.bloodsugar.utils.StringUtils;
import com.jalvovo.bloodsugar.view.dialog.Alert;
import com.jalvovo.bloodsugar.view.pulldown.MyListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectDoctorActivity extends BaseActivity implements OnClickListener {
    /**
     * Sent as the "pin" extra when the tapped row's section already has a chosen doctor; 0 is sent
     * otherwise.
     */
    public static final int PIN_YES = 1;
    /**
     * Whether the doc section is expanded; onClick flips it together with the section's visibility
     * and arrow icon.
     */
    private boolean isShowDoc = false;
    private boolean isShowGroomDoc = false;
    private MyListView listDoc;
    private MyListView listGroomDoc;
    private DoctorRecommendAdapter docAdapter;
    private DoctorRecommendAdapter groomDocAdapter;
    private LinearLayout llDoc;
    private LinearLayout llGroomDoc;
    private EditText etDocCode;
    private EditText etGroomDocCode;
    private Button btnSubmit;
    private ImageView ivDocDown;
    private ImageView ivGroomDocDown;
    private DoctorGroomSlePopup slePopup;
    /**
     * Last filter map posted by the popup; it is passed back to slePopup.show so the popup reopens
     * with the previous choices.
     */
    private Map<String, String> mapSearch;
    private TextView tvLine;
    /**
     * Doctor most recently tapped or found by search; startIntent sends it and the ChangeUi
     * callback reads it, so it must be set before either runs.
     */
    private Doctor doctor;
    /**
     * Doctor passed in by the caller; when present it counts as the doc-section choice even while
     * doctId is still empty.
     */
    private Doctor defaultDoctor;
    /**
     * "5" marks the doc section and "8" the groom-doc section; each tap, search or scan sets it
     * before starting work so later callbacks know which section to update.
     */
    private String type;
    /**
     * True while a DoctorListTask is in flight, so expanding the doc section does not start a
     * second load.
     */
    private boolean isDocQq = false;
    /**
     * Id of the chosen doc-section doctor; empty means none chosen yet.
     */
    private String doctId;
    private String yId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.doctor_select);
        defaultDoctor = (Doctor) getIntent().getSerializableExtra("doctor");
        ((TextView) findViewById(R.id.titleback_text)).setTextColor(Color.WHITE);
        ((ImageView) findViewById(R.id.titleback_img)).setImageResource(R.drawable.doctor_select_back);
        findViewById(R.id.rl_title).setBackgroundColor(getResources().getColor(R.color.select_doctor_blue));
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.mLines).setVisibility(View.GONE);
        findViewById(R.id.btn_search_wei_ma).setOnClickListener(this);
        findViewById(R.id.btn_search_groom_doc_wei_ma).setOnClickListener(this);
        initAnimationNotStart();
        ivDocDown = (ImageView) findViewById(R.id.iv_doctor_down);
        ivGroomDocDown = (ImageView) findViewById(R.id.iv_groom_doctor_down);
        mapSearch = new HashMap<String, String>();
        // Reads type and doctor when the manager invokes it, so those fields must hold the choice
        // being confirmed; the matching adapter gets the doctor and that section's code-entry
        // views are hidden.
        ActivitiesManager.getInstance().setChangeDoctor(new ActivitiesManager.ChangeUi() {
            @Override
            public void change() {
                if (type.equals("5")) {
                    doctId = doctor.getDoctId();
                    docAdapter.add(doctor, doctId);
                    findViewById(R.id.tv_doc_recommend).setVisibility(View.GONE);
                    findViewById(R.id.tv_doc_code).setVisibility(View.GONE);
                    findViewById(R.id.ll_doc_code).setVisibility(View.GONE);
                    findViewById(R.id.tv_doc_line).setVisibility(View.VISIBLE);
                } else if (type.equals("8")) {
                    yId = doctor.getDoctId();
                    groomDocAdapter.add(doctor, yId);
                    findViewById(R.id.tv_groom_doc_recommend).setVisibility(View.GONE);
                    findViewById(R.id.tv_groom_doc_code).setVisibility(View.GONE);
                    findViewById(R.id.ll_groom_doc_code).setVisibility(View.GONE);
                    findViewById(R.id.tv_groom_doc_line).setVisibility(View.VISIBLE);
                }
                // Full opacity is only a visual cue that both sections are filled; the submit
                // listener is always attached and insertDoct repeats these checks.
                if (StringUtils.isNotEmpty(yId)) {
                    if (StringUtils.isNotEmpty(doctId) || defaultDoctor != null) {
                        btnSubmit.setAlpha(1);
                    }
                }
            }
        });
        initView();
    }

    private void initView() {
        findViewById(R.id.btnBack).setOnClickListener(this);
        TextView mTitle = (TextView) findViewById(R.id.mTitle);
        mTitle.setText(this.getString(R.string.select_doctor_title));
        mTitle.setTextColor(Color.WHITE);
        etDocCode = (EditText) findViewById(R.id.et_doc_code);
        etGroomDocCode = (EditText) findViewById(R.id.et_groom_doc_code);
        listDoc = (MyListView) findViewById(R.id.list_doc);
        listGroomDoc = (MyListView) findViewById(R.id.list_groom_doc);
        docAdapter = new DoctorRecommendAdapter(SelectDoctorActivity.this);
        groomDocAdapter = new DoctorRecommendAdapter(SelectDoctorActivity.this);
        listDoc.setAdapter(docAdapter);
        listGroomDoc.setAdapter(groomDocAdapter);
        listDoc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                type = "5";
                doctor = docAdapter.getItem(position);
                // A doc-section row is opened with PIN_YES if a default doctor exists or a
                // doc-section id was already recorded.
                if (defaultDoctor != null || StringUtils.isNotEmpty(doctId)) {
                    startIntent(SelectDoctorActivity.PIN_YES);
                } else {
                    startIntent(0);
                }
            }
        });
        listGroomDoc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                type = "8";
                doctor = groomDocAdapter.getItem(position);
                // The groom-doc section depends only on yId, because it has no default doctor.
                if (StringUtils.isNotEmpty(yId)) {
                    startIntent(SelectDoctorActivity.PIN_YES);
                } else {
                    startIntent(0);
                }
            }
        });
        tvLine = (TextView) findViewById(R.id.tv_line);
        llDoc = (LinearLayout) findViewById(R.id.ll_doc);
        llGroomDoc = (LinearLayout) findViewById(R.id.ll_groom_doc);
        findViewById(R.id.rl_doc).setOnClickListener(this);
        findViewById(R.id.rl_groom_doc).setOnClickListener(this);
        findViewById(R.id.btn_search_doc).setOnClickListener(this);
        findViewById(R.id.btn_search_groom_doc).setOnClickListener(this);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
        // Half opacity because no doctor has been confirmed yet.
        btnSubmit.setAlpha(0.5f);
        btnSubmit.setOnClickListener(this);
        // With a default doctor the recommendation list is not loaded; the adapter holds only that
        // doctor and code entry is hidden.
        if (defaultDoctor == null) {
            loadDoc();
        } else {
            docAdapter.add(defaultDoctor, defaultDoctor.getDoctId());
            findViewById(R.id.tv_doc_recommend).setVisibility(View.GONE);
            findViewById(R.id.tv_doc_code).setVisibility(View.GONE);
            findViewById(R.id.ll_doc_code).setVisibility(View.GONE);
            findViewById(R.id.tv_doc_line).setVisibility(View.VISIBLE);
        }
        // The popup reports its filter map through this Handler; the map is kept for the next
        // popup and used to load the groom-doc list.
        slePopup = new DoctorGroomSlePopup(this, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                mapSearch = (Map<String, String>) msg.obj;
                loadGroomDoc(mapSearch);
                return false;
            }
        }));
    }


    @Override
    public void onBackPressed() {
        back();
    }

    private void back() {
        // Go back to the home screen when opened with the show_activity extra
        if (getIntent().getStringExtra("show_activity") != null) {
            startActivity(new Intent(this, HomeActivity.class));
        }
        // Runs in every case, so the home screen, when started, replaces this screen instead of
        // sitting beneath it.
        finish();
    }


    @Override
    public void onClick(View v) {
        // Every click first hides the soft keyboard, so typed codes are not left with the keyboard
        // covering the lists.
        hideInput();
        switch (v.getId()) {
            case R.id.btnBack:
                back();
                break;
            case R.id.rl_doc:
                if (isShowDoc) {
                    isShowDoc = false;
                    llDoc.setVisibility(View.GONE);
                    tvLine.setVisibility(View.VISIBLE);
                    ivDocDown.setImageResource(R.drawable.select_dorctor_donw);
                } else {
                    isShowDoc = true;
                    llDoc.setVisibility(View.VISIBLE);
                    tvLine.setVisibility(View.GONE);
                    ivDocDown.setImageResource(R.drawable.select_dorctor_up);
                    // Loads only if nothing is pending and the list is empty, so a failed first
                    // load is retried when the section is reopened; with a default doctor the
                    // count is 1 and nothing loads.
                    if (!isDocQq && docAdapter.getCount() == 0) {
                        loadDoc();
                    }
                }
                break;
            case R.id.rl_groom_doc:
                if (isShowGroomDoc) {
                    ivGroomDocDown.setImageResource(R.drawable.select_dorctor_donw);
                    isShowGroomDoc = false;
                    llGroomDoc.setVisibility(View.GONE);
                } else {
                    // The groom-doc list is only expanded once an id is chosen (the literal text
                    // "null" counts as none); otherwise the filter popup opens and loadGroomDoc
                    // expands the section when results arrive.
                    if (StringUtils.isNotEmpty(yId) && !yId.equals("null")) {
                        ivGroomDocDown.setImageResource(R.drawable.select_dorctor_up);
                        isShowGroomDoc = true;
                        llGroomDoc.setVisibility(View.VISIBLE);
                    } else {
                        slePopup.show(mapSearch);
                    }
                }
                break;
            case R.id.btn_submit:
                insertDoct();
                break;
            case R.id.btn_search_doc:
                type = "5";
                String strDoc = etDocCode.getText().toString();
                // An empty field is ignored silently; any other length must be exactly 6, so
                // "12345" shows an alert while "123456" is searched.
                if (!StringUtils.isEmpty(strDoc)) {
                    if (strDoc.length() != 6) {
                        Alert.show(this, getString(R.string.select_doctor_doc_search_length));
                    } else {
                        searchDoctor(strDoc);
                    }
                }
                break;
            case R.id.btn_search_wei_ma:
                // Both scan buttons send scanType "5"; the section is carried by type and
                // selDoctorType, and request code 200 is matched in onActivityResult.
                if (checkCameraDevice()) {
                    type = "5";
                    ActivitiesManager.getInstance().selDoctorType = type;
                    Intent intent = new Intent(this, MipcaActivityCapture.class);
                    intent.putExtra("scanType", "5");
                    intent.putExtra("boxId", "0");
                    intent.putExtra("isUpdate", "0");
                    startActivityForResult(intent, 200);
                }
                break;
            case R.id.btn_search_groom_doc:
                type = "8";
                String strGroomDoc = etGroomDocCode.getText().toString();
                if (!StringUtils.isEmpty(strGroomDoc)) {
                    if (strGroomDoc.length() != 6) {
                        Alert.show(this, getString(R.string.select_doctor_groom_doc_search_length));
                    } else {
                        searchDoctor(strGroomDoc);
                    }
                }
                break;
            case R.id.btn_search_groom_doc_wei_ma:
                if (checkCameraDevice()) {
                    type = "8";
                    ActivitiesManager.getInstance().selDoctorType = type;
                    Intent intent1 = new Intent(this, MipcaActivityCapture.class);
                    intent1.putExtra("scanType", "5");
                    intent1.putExtra("boxId", "0");
                    intent1.putExtra("isUpdate", "0");
                    startActivityForResult(intent1, 200);
                }
                break;
        }
    }

    private void searchDoctor(String code) {
        startAnimation();
        // On what == 1 the found doctor opens the detail screen with pin 0 whatever was chosen
        // before; on any other result message.obj is shown as the error text.
        getTaskManager().submit(new DoctorDetailTask(new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                stopAnimation();
                if (message.what == 1) {
                    doctor = (Doctor) message.obj;
                    startIntent(0);
                } else {
                    Alert.show(SelectDoctorActivity.this, message.obj.toString());
                }
                return false;
            }
        }))
                , code, null, type);
    }

    /**
     * Touches that no child view consumes reach here and close the keyboard before normal
     * handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        hideInput();
        return super.onTouchEvent(event);
    }

    private void insertDoct() {
        // Checks run in order, doc section first and then groom-doc, so only one alert appears
        // even when both are missing.
        if (defaultDoctor == null && StringUtils.isEmpty(doctId)) {
            Alert.show(this, getString(R.string.select_doctor_submit_doctor_null));
        } else if (StringUtils.isEmpty(yId)) {
            Alert.show(this, getString(R.string.select_doctor_submit_groom_doctor_null));
        } else {
            startAnimation();
            getTaskManager().submit(new DoctorInsertTask(new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message message) {
                    stopAnimation();
                    if (message.what == 1) {
                        // On success the flag is saved, the detail and selection screens tracked
                        // by the manager are closed, this activity finishes, and listeners of
                        // "main_insert_doc" are notified.
                        GuiceContainer.get(Configure.class).saveDoctor("true");
                        ActivitiesManager.getInstance().activityFinish(DoctorDetailActivity.class);
                        ActivitiesManager.getInstance().activityFinish(SelectDoctorActivity.class);
                        finish();

                        Intent intent = new Intent();
                        intent.setAction("main_insert_doc");
                        sendBroadcast(intent);

                    } else {
                        Alert.show(SelectDoctorActivity.this, message.obj.toString());
                    }
                    return false;
                }
            }))
                    , doctId, yId);
        }
    }


    private void loadDoc() {
        // Set before submitting and cleared in the handler on both success and failure, so a
        // failed load does not block later retries.
        isDocQq = true;
        startAnimation();
        getTaskManager().submit(new DoctorListTask(new Handler(new Handler.Callback() {
            @SuppressWarnings("unchecked")
            @Override
            public boolean handleMessage(Message message) {
                isDocQq = false;
                stopAnimation();
                if (message.what == 1) {
                    List<Doctor> doctors = (List<Doctor>) message.obj;
                    docAdapter.changeData(doctors);
                    docAdapter.notifyDataSetChanged();
                } else {
                    Alert.show(SelectDoctorActivity.this, message.obj.toString());
                }
                return false;
            }
        }))
                , "", "", "", "1", "", "2");
    }


    private void loadGroomDoc(Map<String, String> map) {
        startAnimation();
        getTaskManager().submit(new DoctorGroomListTask(new Handler(new Handler.Callback() {
            @SuppressWarnings("unchecked")
            @Override
            public boolean handleMessage(Message message) {
                // The groom-doc section is expanded even on failure, so the list area opens either
                // way.
                ivGroomDocDown.setImageResource(R.drawable.select_dorctor_up);
                isShowGroomDoc = true;
                llGroomDoc.setVisibility(View.VISIBLE);
                stopAnimation();
                if (message.what == 1) {
                    List<Doctor> doctors = (List<Doctor>) message.obj;
                    groomDocAdapter.changeData(doctors);
                    groomDocAdapter.notifyDataSetChanged();
                } else {
                    Alert.show(SelectDoctorActivity.this, message.obj.toString());
                }
                return false;
            }
        }))
                , "", "", "", "1", "", "2", map);
    }

    /**
     * DoctorDetailActivity receives the current doctor, the pin flag and the section type, which
     * is why callers set doctor and type first.
     */
    private void startIntent(int pin) {
        Intent intent = new Intent(this, DoctorDetailActivity.class);
        intent.putExtra("doctor", doctor);
        intent.putExtra("pin", pin);
        intent.putExtra("type", type);
        startActivity(intent);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 200 with result code 100 is handled; the scanned doctor's code goes through
        // searchDoctor, so a scan follows the same lookup path as a typed code, using the type set
        // by the scan button.
        if (requestCode == 200 && 100 == resultCode) {
            Doctor doctor = (Doctor) data.getSerializableExtra("doc");
            searchDoctor(doctor.getDoctCode());
        }
    }
}
