/*
 * Shows a form where the user gives a reason for a change request about the doctor whose id
 * arrives in the "id" extra, and submits it as a background task. The "type" extra ("5" or "8")
 * picks the screen title and is sent along with the old id and the typed reason. On success the
 * activity broadcasts "update_doc" with rcStatus "1" inside this app, which MyDoctorDetailActivity
 * uses to refresh its button, and then shows a popup. On failure it shows the task's message.
 */
package com.jalvovo.bloodsugar.ui.doctor.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.TaskManager;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.doctor.asynctask.DoctorReplackTask;
import com.jalvovo.bloodsugar.ui.doctor.popup.DoctorUpdatePopup;
import com.jalvovo.bloodsugar.utils.StringUtils;
import com.jalvovo.bloodsugar.view.dialog.Alert;

public class DoctorUpdateActivity extends BaseActivity implements View.OnClickListener {
    private EditText content;
    private Button btnOk, btnCancel;
    private DoctorUpdatePopup doctorUpdatePopup;
    /**
     * Read once from the "id" extra in onCreate and sent as the first task argument; it is never
     * changed afterwards.
     */
    private String oldId;//原医生id
    /**
     * Picks the title in initView and is sent as the third task argument; any value other than "5"
     * or "8" leaves the layout's own title text.
     */
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.doctor_update_layout);

        oldId = getIntent().getStringExtra("id");
        doctorUpdatePopup = new DoctorUpdatePopup(this);
        type = getIntent().getStringExtra("type");
        initAnimationNotStart();
        initView();
    }

    private void initView() {
        TextView title = (TextView) findViewById(R.id.mTitle);
        if (type.equals("5")) {
            title.setText(R.string.doctor_update_title);
        } else if (type.equals("8")) {
            title.setText(R.string.doctor_update_groom_title);
        }
        findViewById(R.id.btnBack).setOnClickListener(this);
        TextView phoneNumber = (TextView) findViewById(R.id.tv_phone_number);
        phoneNumber.setOnClickListener(this);
        content = (EditText) findViewById(R.id.et_content);
        btnOk = (Button) findViewById(R.id.ok);
        btnCancel = (Button) findViewById(R.id.cancel);
        btnOk.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        String str = getString(R.string.doctor_update_bo_tow);

        SpannableString spStr = new SpannableString(str);
        // Only characters 10 to 21 of doctor_update_bo_tow are clickable (start inclusive, end
        // exclusive), so that string must be at least 22 characters long or setSpan throws; a tap
        // starts an ACTION_CALL with the URI from doctor_tel_phone.
        spStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri
                        .parse(getString(R.string.doctor_tel_phone)));
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);// 去掉下划线
                ds.setColor(Color.BLACK);
            }
        }, 10, 22, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        phoneNumber.setText(spStr);
        // A ClickableSpan only receives taps when the TextView has LinkMovementMethod set.
        phoneNumber.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.cancel:
                finish();
                break;
            case R.id.ok:
                String strContent = content.getText().toString();
                // An empty reason is never submitted; the user sees the doctor_update_reason
                // prompt and the loading animation is not started.
                if (!StringUtils.isNotEmpty(strContent)) {
                    Alert.show(this, getString(R.string.doctor_update_reason));
                    return;
                }
                startAnimation();
                // The Handler is built on the UI thread, so the callback can touch views; the task
                // arguments are ordered old id, reason, type.
                GuiceContainer.get(TaskManager.class).submit(new DoctorReplackTask(new Handler(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        stopAnimation();
                        // A what of 1 means success; for any other value msg.obj holds the text
                        // shown to the user.
                        if (msg.what == 1) {
                            Intent intent = new Intent();
                            intent.setAction("update_doc");
                            // Limiting the broadcast to this package keeps it inside the app,
                            // where MyDoctorDetailActivity reads "rcStatus".
                            intent.setPackage(getPackageName());
                            intent.putExtra("rcStatus", "1");
                            sendBroadcast(intent);
                            doctorUpdatePopup.show();
                        } else {
                            Alert.show(DoctorUpdateActivity.this, msg.obj.toString());
                        }
                        return false;
                    }
                })), new String[]{oldId, strContent, type});
                break;
        }
    }



}
