/*
 * Shows a visit screen whose date label comes from the launching intent's "date" extra, and closes
 * the screen when the submit button is pressed. onCreate must set the layout before ininview looks
 * up its views.
 */
package com.jalvovo.bloodsugar.ui.visit;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.BaseActivity;

public class VisitActivity extends BaseActivity implements View.OnClickListener {

    private TextView tx_date;
    private Button butt_submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.visit_layout);
        ininview();

    }

    private void ininview() {
        tx_date=(TextView)findViewById(R.id.tx_date);
        butt_submit=(Button)findViewById(R.id.butt_submit);
        butt_submit.setOnClickListener(this);

        // If the "date" extra is absent, getStringExtra yields null and string concatenation shows
        // the text "null" after the label.
        tx_date.setText("时间"+getIntent().getStringExtra("date"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.butt_submit:
                finish();
                break;
        }
    }
}
