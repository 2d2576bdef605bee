/*
 * Lets the user choose between manual and smart weight entry and stores the choice when they
 * confirm. Tapping either option button restyles both buttons and sets isFlag: false for manual,
 * true for smart. Confirming saves 1 or 2 through the Configure instance from GuiceContainer and
 * then closes the screen. The question-mark button opens a modal dialog describing the two modes.
 */
package com.jalvovo.bloodsugar.ui.input.weight;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.ui.BaseActivity;

public class InputWeightTypeActivity extends BaseActivity implements View.OnClickListener {
    private Button new_suger_shoudong, new_suger_zhineng, suger_input_enter;
    /**
     * True means smart entry. Because it starts true, confirming without tapping either option
     * saves 2.
     */
    private boolean isFlag = true;//默认为true

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.input_selecttype_layout);
        init();
    }

    private void init() {

        new_suger_shoudong = findViewById(R.id.new_suger_shoudong);
        new_suger_shoudong.setOnClickListener(this);
        new_suger_zhineng = findViewById(R.id.new_suger_zhineng);
        new_suger_zhineng.setOnClickListener(this);
        findViewById(R.id.suger_yiwen).setOnClickListener(this);
        suger_input_enter = findViewById(R.id.suger_input_enter);
        suger_input_enter.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.suger_yiwen://点击疑问
                onDialog();
                break;
            case R.id.new_suger_shoudong://点击手动录入
                // The selected button gets the filled background and white text, and the other
                // gets the outlined background and red text. Both buttons are restyled on every
                // tap, so exactly one looks selected after any choice.
                new_suger_shoudong.setBackgroundResource(R.drawable.input_select);
                new_suger_shoudong.setTextColor(Color.parseColor("#ffffff"));//ffffff
                new_suger_zhineng.setBackgroundResource(R.drawable.input_noselect);
                new_suger_zhineng.setTextColor(Color.parseColor("#e55b5b"));
                isFlag = false;
                break;
            case R.id.new_suger_zhineng://点击智能录入
                new_suger_zhineng.setBackgroundResource(R.drawable.input_select);
                new_suger_zhineng.setTextColor(Color.parseColor("#ffffff"));//ffffff
                new_suger_shoudong.setBackgroundResource(R.drawable.input_noselect);
                new_suger_shoudong.setTextColor(Color.parseColor("#e55b5b"));
                isFlag = true;

                break;
            case R.id.suger_input_enter://点击确定
                // The stored values are 1 for manual and 2 for smart. The screen closes after
                // saving in both branches.
                if (!isFlag) {
                    //手动录入 保存selectBox=1
                    GuiceContainer.get(Configure.class).saveWeightSelectBox(1);
                    finish();
                } else {
                    //智能录入  保存selectBox=2
                    GuiceContainer.get(Configure.class).saveWeightSelectBox(2);
                    finish();
                }
                break;
        }
    }

    /**
     * 疑问点击按钮弹出dialog
     */
    private void onDialog() {
        final Dialog dialog = new Dialog(this, R.style.dialog);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog, null);
        TextView t1 = view.findViewById(R.id.dialog_pay_hint);
        t1.setText("手动录入：\n通过手动输入的方式记录体重测量数值。" +
                "\n智能录入：\n通过U糖软件无线操控智能体重仪并将测量结果实时同步到U糖软件，更方便，更快捷。 ");
        // Neither a touch outside nor the back key closes the dialog, so the OK button below is
        // the only way to dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        Button exit_ok = view.findViewById(R.id.dialog_hint_ok);
        exit_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


}
