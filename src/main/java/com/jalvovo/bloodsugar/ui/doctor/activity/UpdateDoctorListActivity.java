/*
 * Lets the user replace their current doctor. On start it loads a doctor list through
 * DoctorListTask, passing the current doctor id from the "id" extra. A 6-character code, typed or
 * read by the QR scanner, is looked up through DoctorDetailTask instead. A tapped row or a found
 * doctor is stored in the shared doctor field and opened in DoctorDetailActivity with type "5".
 * When that screen fires the ActivitiesManager change callback, the chosen doctor is pinned in the
 * list and submit is enabled. Submit sends DoctorUpdateTask and, on success, broadcasts
 * "update_doc".
 */
package com.jalvovo.bloodsugar.ui.doctor.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.ActivitiesManager;
import com.jalvovo.bloodsugar.manager.TaskManager;
import com.jalvovo.bloodsugar.rpc.dto.Doctor;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.box.MipcaActivityCapture;
import com.jalvovo.bloodsugar.ui.doctor.adapter.DoctorRecommendAdapter;
import com.jalvovo.bloodsugar.ui.doctor.asynctask.DoctorDetailTask;
import com.jalvovo.bloodsugar.ui.doctor.asynctask.DoctorListTask;
import com.jalvovo.bloodsugar.ui.doctor.asynctask.DoctorUpdateTask;
import com.jalvovo.bloodsugar.utils.StringUtils;
import com.jalvovo.bloodsugar.view.dialog.Alert;
import com.jalvovo.bloodsugar.view.pulldown.MyListView;

import java.util.List;

public class UpdateDoctorListActivity extends BaseActivity implements View.OnClickListener {
    private DoctorRecommendAdapter docAdapter;
    private MyListView listDoc;
    /**
     * Old doctor name from the launching intent; submit sends it together with the new doctor's
     * name.
     */
    private String oldDocName;
    /**
     * Current doctor id from the "id" extra; loadDoc passes it to the list request.
     */
    private String oldDoctorId;
    private EditText etDocCode;
    private Button btnSubmit;
    private String oldCode;
    private TextView tv_hint;
    /**
     * Doctor last tapped or found by code. startIntent, the change callback and submit all read
     * this one field, so each of them acts on whichever doctor was opened most recently.
     */
    private Doctor doctor;
    /**
     * Id of the doctor confirmed through the change callback. It stays empty until then, and once
     * it is set the pin extra switches from 0 to 1.
     */
    private String doctId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        oldDocName = getIntent().getStringExtra("old_doctor_name");
        oldDoctorId = getIntent().getStringExtra("id");
        oldCode = getIntent().getStringExtra("old_code");
        setContentView(R.layout.update_doctor_list_layout);
        TextView top_red_detail_back = (TextView) findViewById(R.id.titleback_text);
        top_red_detail_back.setTextColor(Color.WHITE);
        ImageView backImg = (ImageView) findViewById(R.id.titleback_img);
        backImg.setImageResource(R.drawable.doctor_select_back);
        findViewById(R.id.rl_title).setBackgroundColor(getResources().getColor(R.color.select_doctor_blue));
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.mLines).setVisibility(View.GONE);
        findViewById(R.id.btn_search_wei_ma).setOnClickListener(this);
        TextView mTitle = (TextView) findViewById(R.id.mTitle);
        mTitle.setText(getString(R.string.doctor_update_title));
        mTitle.setTextColor(Color.WHITE);
        etDocCode = (EditText) findViewById(R.id.et_doc_code);
        findViewById(R.id.btn_search_doc).setOnClickListener(this);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
        // Submit starts dimmed and disabled. Only the change callback turns it on, so submit
        // cannot run before doctor has been set.
        btnSubmit.setAlpha(0.5f);
        btnSubmit.setEnabled(false);
        btnSubmit.setOnClickListener(this);
        tv_hint = (TextView) findViewById(R.id.tv_hint);
        tv_hint.setOnClickListener(this);


        listDoc = (MyListView) findViewById(R.id.list_doc);
        docAdapter = new DoctorRecommendAdapter(this);
        listDoc.setAdapter(docAdapter);
        listDoc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's doctor is stored before details are opened, because the change
                // callback and submit read this field, not the row.
                doctor = docAdapter.getItem(position);
                if (StringUtils.isNotEmpty(doctId)) {
                    startIntent(1);
                } else {
                    startIntent(0);
                }
            }
        });
        // Registered on the singleton manager so the detail screen can report a confirmed choice
        // back here. The callback reads the doctor field, so it depends on the tap or lookup that
        // opened the detail screen having set it.
        ActivitiesManager.getInstance().setChangeDoctor(new ActivitiesManager.ChangeUi() {
            @Override
            public void change() {
                doctId = doctor.getDoctId();
                docAdapter.add(doctor,doctId);
                btnSubmit.setAlpha(1f);
                btnSubmit.setEnabled(true);
                // Once a doctor is chosen, the recommend and code-search sections are hidden and a
                // divider is shown, so no further search is offered.
                findViewById(R.id.tv_doc_recommend).setVisibility(View.GONE);
                findViewById(R.id.tv_doc_code).setVisibility(View.GONE);
                findViewById(R.id.ll_doc_code).setVisibility(View.GONE);
                findViewById(R.id.tv_doc_line).setVisibility(View.VISIBLE);
            }
        });
        initAnimationNotStart();
        loadDoc();
    }

    @Override
    protected void onDestroy() {
        // Clears the callback so the manager stops calling into this activity after it is
        // destroyed.
        ActivitiesManager.getInstance().setChangeDoctor(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden on every click, whichever view was tapped.
        hideInput();
        switch (v.getId()) {
            case R.id.btn_submit:
                submit();
                break;
            case R.id.btnBack:
                finish();
                break;
            case R.id.btn_search_wei_ma:
                if (checkCameraDevice()) {
                    // Marks the selection type "5" in the manager before the scanner opens.
                    // Request code 200 is the one onActivityResult checks.
                    ActivitiesManager.getInstance().selDoctorType = "5";
                    Intent intent = new Intent(this, MipcaActivityCapture.class);
                    intent.putExtra("scanType", "5");
                    intent.putExtra("boxId", "0");
                    intent.putExtra("isUpdate", "0");
                    startActivityForResult(intent, 200);
                }
                break;
            case R.id.btn_search_doc:
                String strDoc = etDocCode.getText().toString();
                // Only an exact 6-character code is searched. An empty field gives the hint alert,
                // and "12345" (length 5) gives the length alert.
                if (StringUtils.isEmpty(strDoc)) {
                    Alert.show(this, getString(R.string.select_doctor_doc_et_hint));
                } else if (strDoc.length() != 6) {
                    Alert.show(this, getString(R.string.select_doctor_doc_search_length));
                } else {
                    searchDoctor(strDoc);
                }
                break;
            case R.id.tv_hint:
                // Tapping the failure hint hides it and retries the same list request.
                tv_hint.setVisibility(View.GONE);
                loadDoc();
                break;
        }
    }

    private void searchDoctor(String str) {
        startAnimation();
        getTaskManager().submit(new DoctorDetailTask(new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                stopAnimation();
                // what == 1 means success with a Doctor in obj. Any other value carries an error
                // text in obj, which is shown as an alert.
                if (msg.what == 1) {
                    doctor = (Doctor) msg.obj;
                    startIntent(0);
                } else {
                    Alert.show(UpdateDoctorListActivity.this, msg.obj.toString());
                }
                return false;
            }
        })), new String[]{str, null, "5"});
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a scan that ended with result 100 carries a "doc" extra. Its code goes through the
        // same lookup as a typed code.
        if (requestCode == 200 && 100 == resultCode) {
            Doctor doc = (Doctor) data.getSerializableExtra("doc");
            searchDoctor(doc.getDoctCode());
        }
    }

    /**
     * pin and the fixed type "5" are passed through to DoctorDetailActivity unchanged.
     */
    private void startIntent(int pin) {
        Intent intent = new Intent(this, DoctorDetailActivity.class);
        intent.putExtra("doctor", doctor);
        intent.putExtra("pin", pin);
        intent.putExtra("type", "5");
        startActivity(intent);
    }

    private void loadDoc() {
        startAnimation();
        getTaskManager().submit(new DoctorListTask(new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                stopAnimation();
                // On success the adapter data is replaced and redrawn. On failure the tap-to-retry
                // hint is shown instead.
                if (msg.what == 1) {
                    tv_hint.setVisibility(View.GONE);
                    List<Doctor> dos = (List<Doctor>) msg.obj;
                    docAdapter.changeData(dos);
                    docAdapter.notifyDataSetChanged();
                } else {
                    tv_hint.setVisibility(View.VISIBLE);
                }

                return false;
            }
        })), new String[]{"", "", "", "1", oldDoctorId, "2"});
    }

    /**
     * Relies on doctor being set, which the disabled button ensures until the change callback has
     * run. The request carries the new doctor id, type "5", and the old and new names.
     */
    public void submit() {
        startAnimation();

        GuiceContainer.get(TaskManager.class).submit(new DoctorUpdateTask(new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                stopAnimation();
                if (msg.what == 1) {
                    Intent intent = new Intent();
                    intent.setAction("update_doc");
                    // The broadcast copy is marked with status "3" before it is sent. The screen
                    // closes only on success; a failure keeps it open with the error alert.
                    doctor.setRcStatus("3");
                    intent.putExtra("doctor", doctor);
                    sendBroadcast(intent);
                    finish();
                } else {
                    Alert.show(UpdateDoctorListActivity.this, msg.obj.toString());
                }
                return false;
            }
        })), new String[]{doctor.getDoctId(), "5", oldDocName, doctor.getDoctName()});
    }


}
