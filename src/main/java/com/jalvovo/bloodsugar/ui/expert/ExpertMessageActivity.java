/*
 * A dialog-style editor for writing a message to an expert. It is prefilled from the "content"
 * extra, and a running length counter is shown against 200. Submitting returns the text with
 * result code 200, while cancel or a tap on the outer area closes without a result. Touches
 * outside the window are not allowed to close it.
 */
package com.jalvovo.bloodsugar.ui.expert;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.utils.StringUtils;

public class ExpertMessageActivity extends BaseActivity implements View.OnClickListener{
    private EditText etSc;
    private TextView tvCancel,tvSubmit;
    private TextView tvSize;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Outside touches are ignored here, so only the handled clicks below close the screen.
        setFinishOnTouchOutside(false);
        setContentView(R.layout.expert_forum_detail_adapter_layout);
        etSc=(EditText)findViewById(R.id.et_sc);
        etSc.setFocusable(true);
        etSc.requestFocus();
        tvCancel=(TextView)findViewById(R.id.btn_cancel);
        tvSubmit=(TextView)findViewById(R.id.btn_submit);
        tvCancel.setText("取消");
        tvSubmit.setText("发表");
        tvSubmit.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        findViewById(R.id.full_main).setOnClickListener(this);
        ((TextView)findViewById(R.id.tv_title)).setText("");
        etSc.setText("");
        etSc.setHint("留言不能超过200字哦");
        tvSize = (TextView)findViewById(R.id.tv_size);
        // The caller must supply a "content" string extra, since it is trimmed before the
        // emptiness check.
        String  content = getIntent().getStringExtra("content");
        // Whitespace-only content leaves the field empty and the counter untouched.
        if(StringUtils.isNotEmpty(content.trim())){
            etSc.setText(content.trim());
            int size = etSc.getText().toString().length();
            tvSize.setText(size + "/200");
        }
        etSc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                 // The count is the full text length, recomputed on every edit; for example, 12
                 // characters show "12/200".
                 int  size = etSc.getText().toString().length();
                tvSize.setText(size + "/200");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Tapping the surrounding area behaves like cancel and finishes without setting a
            // result.
            case R.id.full_main:
                finish();
                break;
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_submit:
                // The text is returned untrimmed, exactly as it appears in the field.
                String content = etSc.getText().toString();
                Intent intent  = new Intent();
                intent.putExtra("content",content);
                // Callers should check for result code 200 to find the "content" extra.
                setResult(200,intent);
                finish();
                break;
        }
    }
}
