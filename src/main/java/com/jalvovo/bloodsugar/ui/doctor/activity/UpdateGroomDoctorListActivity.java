/*
 * Lets the user replace their doctor of the second kind, tagged type "8". Unlike a plain list
 * screen, no list loads at start. DoctorGroomSlePopup returns a filter map through its Handler,
 * and that map is stored in mapSearch and drives DoctorGroomListTask. A 6-character code, typed or
 * read by the QR scanner, is looked up through DoctorDetailTask. A tapped row or a found doctor is
 * kept in the doctor field and opened in DoctorDetailActivity. When ActivitiesManager fires the
 * change callback, the choice is pinned in the list, the filter row is locked and submit is
 * enabled. Submit sends DoctorUpdateTask and broadcasts "update_doc" on success.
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
import android.widget.RelativeLayout;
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
import com.jalvovo.bloodsugar.ui.doctor.asynctask.DoctorGroomListTask;
import com.jalvovo.bloodsugar.ui.doctor.asynctask.DoctorUpdateTask;
import com.jalvovo.bloodsugar.ui.doctor.popup.DoctorGroomSlePopup;
import com.jalvovo.bloodsugar.utils.StringUtils;
import com.jalvovo.bloodsugar.view.dialog.Alert;
import com.jalvovo.bloodsugar.view.pulldown.MyListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpdateGroomDoctorListActivity extends BaseActivity implements View.OnClickListener {
    private DoctorRecommendAdapter groomDocAdapter;
    private MyListView listGroomDoc;
    /**
     * Old doctor name from the intent; submit sends it together with the new doctor's name.
     */
    private String oldDocName;
    /**
     * Current doctor id from the "id" extra; every list request includes it.
     */
    private String oldDoctorId;
    private EditText etGroomDocCode;
    private Button btnSubmit;
    private String oldCode;
    private TextView tv_hint;
    /**
     * Id of the doctor confirmed through the change callback. It is empty until then. When set,
     * the pin extra switches from 0 to 1 and the filter row no longer opens the popup.
     */
    private String yId;
    /**
     * Doctor last tapped or found by code. startIntent, the change callback and submit all share
     * this field, so each of them acts on the most recently opened doctor.
     */
    private Doctor doctor;
    private RelativeLayout rl;
    private DoctorGroomSlePopup slePopup;
    /**
     * Last filter chosen in the popup. The popup is reopened with it, and the retry hint reuses
     * it.
     */
    private Map<String, String> mapSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        oldDoctorId = getIntent().getStringExtra("id");
        oldDocName = getIntent().getStringExtra("old_doctor_name");
        oldCode = getIntent().getStringExtra("old_code");
        setContentView(R.layout.update_groom_doctor_list_layout);
        initAnimationNotStart();
        TextView top_red_detail_back = (TextView) findViewById(R.id.titleback_text);
        top_red_detail_back.setTextColor(Color.WHITE);
        ImageView backImg = (ImageView) findViewById(R.id.titleback_img);
        backImg.setImageResource(R.drawable.doctor_select_back);
        findViewById(R.id.rl_title).setBackgroundColor(getResources().getColor(R.color.select_doctor_green));
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.mLines).setVisibility(View.GONE);
        findViewById(R.id.btn_search_groom_doc_wei_ma).setOnClickListener(this);
        TextView mTitle = (TextView) findViewById(R.id.mTitle);
        mTitle.setText(getString(R.string.doctor_update_groom_title));
        mTitle.setTextColor(Color.WHITE);
        etGroomDocCode = (EditText) findViewById(R.id.et_groom_doc_code);
        findViewById(R.id.btn_search_groom_doc).setOnClickListener(this);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
        // Submit stays dimmed and disabled until the change callback runs, so submit never sees a
        // null doctor through this button.
        btnSubmit.setAlpha(0.5f);
        btnSubmit.setEnabled(false);
        btnSubmit.setOnClickListener(this);
        tv_hint = (TextView) findViewById(R.id.tv_hint);
        tv_hint.setOnClickListener(this);
        rl = (RelativeLayout) findViewById(R.id.rl_groom_doc);
        rl.setOnClickListener(this);
        listGroomDoc = (MyListView) findViewById(R.id.list_groom_doc);
        groomDocAdapter = new DoctorRecommendAdapter(this);
        listGroomDoc.setAdapter(groomDocAdapter);
        listGroomDoc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's doctor is stored first, because the change callback and submit read
                // the field, not the row.
                doctor = groomDocAdapter.getItem(position);
                if (StringUtils.isNotEmpty(yId)) {
                    startIntent(1);
                } else {
                    startIntent(0);
                }

            }
        });
        rl.setEnabled(true);
        // The detail screen reports a confirmed choice through this singleton callback. The
        // callback relies on doctor still holding the doctor that screen was opened with.
        ActivitiesManager.getInstance().setChangeDoctor(new ActivitiesManager.ChangeUi() {
            @Override
            public void change() {
                // Disabling the filter row after a choice stops the popup from replacing the list
                // that now holds the pinned doctor.
                rl.setEnabled(false);
                yId = doctor.getDoctId();
                groomDocAdapter.add(doctor, yId);
                btnSubmit.setAlpha(1f);
                btnSubmit.setEnabled(true);
                findViewById(R.id.tv_groom_doc_recommend).setVisibility(View.GONE);
                findViewById(R.id.tv_groom_doc_code).setVisibility(View.GONE);
                findViewById(R.id.ll_groom_doc_code).setVisibility(View.GONE);
                findViewById(R.id.tv_groom_doc_line).setVisibility(View.VISIBLE);

            }
        });
        // The popup hands back its filter map in msg.obj. Each choice replaces mapSearch and
        // reloads the list with it.
        slePopup = new DoctorGroomSlePopup(this, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                mapSearch = (Map<String, String>) msg.obj;
                loadGroomDoc(mapSearch);
                return false;
            }
        }));
        // Starts empty, so the retry hint does nothing until a filter has been chosen at least
        // once.
        mapSearch = new HashMap<String, String>();
    }

    @Override
    protected void onDestroy() {
        // Clears the callback so the manager stops calling into this destroyed activity.
        ActivitiesManager.getInstance().setChangeDoctor(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden on every click, before dispatch.
        hideInput();
        switch (v.getId()) {
            case R.id.btn_submit:
                submit();
                break;
            case R.id.btnBack:
                finish();
                break;
            case R.id.rl_groom_doc:
                // Once a real id is set (not empty and not the text "null"), tapping the filter
                // row does nothing. Otherwise the popup opens, pre-filled with the current filter.
                if (StringUtils.isNotEmpty(yId) && !yId.equals("null")) {
                } else {
                    slePopup.show(mapSearch);
                }
                break;
            case R.id.btn_search_groom_doc_wei_ma:
                if (checkCameraDevice()) {
                    // The manager's selection type is set to "8" before the scanner opens. Request
                    // code 200 is what onActivityResult matches.
                    ActivitiesManager.getInstance().selDoctorType = "8";
                    Intent intent = new Intent(this, MipcaActivityCapture.class);
                    intent.putExtra("scanType", "5");
                    intent.putExtra("boxId", "0");
                    intent.putExtra("isUpdate", "0");
                    startActivityForResult(intent, 200);
                }
                break;
            case R.id.btn_search_groom_doc:
                String strGroomDoc = etGroomDocCode.getText().toString();
                // Only an exact 6-character code is searched. An empty field shows the hint alert,
                // and "12345" (length 5) shows the length alert.
                if (StringUtils.isEmpty(strGroomDoc)) {
                    Alert.show(this, getString(R.string.select_doctor_groom_doc_et_hint));
                } else if (strGroomDoc.length() != 6) {
                    Alert.show(this, getString(R.string.select_doctor_groom_doc_search_length));
                } else {
                    searchDoctor(strGroomDoc);
                }
                break;
            case R.id.tv_hint:
                tv_hint.setVisibility(View.GONE);
                // The retry only reloads when a filter exists. With the initial empty map, the
                // hint simply disappears.
                if (null != mapSearch && mapSearch.size() > 0) {
                    loadGroomDoc(mapSearch);
                }
                break;
        }
    }

    private void searchDoctor(String str) {
        startAnimation();
        getTaskManager().submit(new DoctorDetailTask(new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                stopAnimation();
                // what == 1 carries the found Doctor in obj. Any other value carries error text,
                // which is shown as an alert.
                if (msg.what == 1) {
                    doctor = (Doctor) msg.obj;
                    startIntent(0);
                } else {
                    Alert.show(UpdateGroomDoctorListActivity.this, msg.obj.toString());
                }
                return false;
            }
        })), new String[]{str, null, "8"});
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 200 ending with result 100 has a "doc" extra. Its code goes through the
        // same lookup as a typed one.
        if (requestCode == 200 && 100 == resultCode) {
            Doctor doc = (Doctor) data.getSerializableExtra("doc");
            searchDoctor(doc.getDoctCode());
        }
    }

    /**
     * pin and the fixed type "8" are forwarded to DoctorDetailActivity.
     */
    private void startIntent(int pin) {
        Intent intent = new Intent(this, DoctorDetailActivity.class);
        intent.putExtra("doctor", doctor);
        intent.putExtra("pin", pin);
        intent.putExtra("type", "8");
        startActivity(intent);
    }

    /**
     * Sends the fixed arguments, the current doctor id and the popup filter map. Each call
     * replaces the adapter contents rather than appending.
     */
    private void loadGroomDoc(Map<String, String> map) {
        startAnimation();
        getTaskManager().submit(new DoctorGroomListTask(new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                stopAnimation();
                // On success the adapter data is swapped and redrawn. On failure the tap-to-retry
                // hint is shown.
                if (msg.what == 1) {
                    tv_hint.setVisibility(View.GONE);
                    List<Doctor> dos = (List<Doctor>) msg.obj;
                    groomDocAdapter.changeData(dos);
                    groomDocAdapter.notifyDataSetChanged();
                } else {
                    tv_hint.setVisibility(View.VISIBLE);
                }
                return false;
            }
        })), "", "", "", "1", oldDoctorId, "2", map);
    }

    /**
     * Depends on doctor being set by the change flow, which enabling the button guarantees. The
     * request sends the new id, type "8", and the old and new names.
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
                    // The broadcast copy is marked with status "3". The screen finishes only after
                    // a successful update; on failure it stays open with the error alert.
                    doctor.setRcStatus("3");
                    intent.putExtra("doctor", doctor);
                    sendBroadcast(intent);
                    finish();
                } else {
                    Alert.show(UpdateGroomDoctorListActivity.this, msg.obj.toString());
                }
                return false;
            }
        })), new String[]{doctor.getDoctId(), "8", oldDocName, doctor.getDoctName()});
    }
}
