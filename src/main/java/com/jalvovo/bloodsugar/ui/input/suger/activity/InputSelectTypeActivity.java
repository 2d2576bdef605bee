/*
 * Lets the user choose between two input buttons and save that choice. Each button restyles both
 * buttons and sets isFlag; the enter button then stores 1 or 2 through Configure.saveCheckBox and
 * closes the screen. A third control opens a help dialog that can only be closed with its OK
 * button.
 */
package com.jalvovo.bloodsugar.ui.input.suger.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.ui.BaseActivity;

public class InputSelectTypeActivity extends BaseActivity implements
        View.OnClickListener {
    private Button new_suger_shoudong, new_suger_zhineng, suger_input_enter;
    /**
     * Holds the current choice. It starts true, so pressing enter with no selection stores 2, the
     * same as choosing new_suger_zhineng.
     */
    private boolean isFlag = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.input_selecttype_layout);
        init();
    }

    private void init() {
        new_suger_shoudong = (Button) findViewById(R.id.new_suger_shoudong);
        new_suger_shoudong.setOnClickListener(this);
        new_suger_zhineng = (Button) findViewById(R.id.new_suger_zhineng);
        new_suger_zhineng.setOnClickListener(this);
        findViewById(R.id.suger_yiwen).setOnClickListener(this);
        suger_input_enter = (Button) findViewById(R.id.suger_input_enter);
        suger_input_enter.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.suger_yiwen:
                onDialog();
                break;
            case R.id.new_suger_shoudong:
                // The chosen button gets the input_select background with white text and the other
                // gets input_noselect with red text, so exactly one looks selected after each
                // press.
                new_suger_shoudong.setBackgroundResource(R.drawable.input_select);
                new_suger_shoudong.setTextColor(Color.parseColor("#ffffff"));
                new_suger_zhineng
                        .setBackgroundResource(R.drawable.input_noselect);
                new_suger_zhineng.setTextColor(Color.parseColor("#e55b5b"));
                isFlag = false;
                break;
            case R.id.new_suger_zhineng:
                new_suger_zhineng.setBackgroundResource(R.drawable.input_select);
                new_suger_zhineng.setTextColor(Color.parseColor("#ffffff"));
                new_suger_shoudong
                        .setBackgroundResource(R.drawable.input_noselect);
                new_suger_shoudong.setTextColor(Color.parseColor("#e55b5b"));
                isFlag = true;
                break;
            case R.id.suger_input_enter:
                // isFlag false stores 1 and isFlag true stores 2; either way the screen finishes
                // straight away with no result set.
                if (!isFlag) {
                    GuiceContainer.get(Configure.class).saveCheckBox(1);
                    finish();
                } else {
                    GuiceContainer.get(Configure.class).saveCheckBox(2);
                    finish();
                }
                break;
        }
    }

    private void onDialog() {
        final Dialog dialog = new Dialog(this, R.style.dialog);
        View view = getLayoutInflater().inflate(R.layout.dialog, null);
        ((TextView) view.findViewById(R.id.dialog_pay_hint))
                .setText("手动录入：\n通过手动输入的方式记录血糖测量数值。\n智能录入：\n通过U糖软件无线操控智能血糖仪并将测量结果实时同步到U糖软件，更方便，更快捷。 ");
        // Outside touches and the back key are both disabled, so the OK button's dismiss is the
        // only way to close the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        Button exit_ok = (Button) view.findViewById(R.id.dialog_hint_ok);
        exit_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
