/*
 * Shows a wristband info screen whose button opens CommercialCityActivity with the extra urlid "8"
 * and then closes this screen; the back button only finishes.
 */
package com.jalvovo.bloodsugar.ui.input.sport.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.main.CommercialCityActivity;

public class SportSHShowActivity extends BaseActivity implements
        View.OnClickListener {

    private TextView mTitle, go;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sport_show_sh_layout);
        initView();
    }

    private void initView() {
        go = (TextView) findViewById(R.id.go);
        findViewById(R.id.btnBack).setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.mTitle);
        mTitle.setText("优伊智能手环");
        go.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.go:
                // Finishing right after starting the next screen keeps this one off the back
                // stack, so Back from the opened screen skips it.
                Intent intent = new Intent(this, CommercialCityActivity.class);
                intent.putExtra("urlid", "8");
                startActivity(intent);
                finish();
                break;
        }
    }
}
