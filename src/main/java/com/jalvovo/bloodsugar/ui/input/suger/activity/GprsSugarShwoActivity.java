/*
 * Shows a fixed screen with a title and explanatory text, plus a button layout that is visible
 * only when the type extra's string form is "1". One button opens CommercialCityActivity with
 * urlid "10". The other opens MipcaActivityCapture with scanType, boxId and isUpdate extras, then
 * finishes this screen so that back does not return to it.
 */
package com.jalvovo.bloodsugar.ui.input.suger.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.box.MipcaActivityCapture;
import com.jalvovo.bloodsugar.ui.main.CommercialCityActivity;

public class GprsSugarShwoActivity extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout btnLayout;
	private TextView txs;
	private String type;
    private TextView mTitle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ble_sugar_show_layout);
		// The type extra must be present, because toString() is called on it directly.
		type = getIntent().getSerializableExtra("type").toString();
		initView();
	}

	private void initView() {

        findViewById(R.id.btnBack).setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.mTitle);
        mTitle.setText("智能血糖仪");
		findViewById(R.id.notBle).setOnClickListener(this);
		findViewById(R.id.connBle).setOnClickListener(this);

		btnLayout = (LinearLayout) findViewById(R.id.btnLayout);

		if (type.equals("1")) {
			btnLayout.setVisibility(View.VISIBLE);
		} else {
			btnLayout.setVisibility(View.GONE);
		}
		txs = (TextView) findViewById(R.id.txs);
		txs.setText(R.string.gprs_sugar_text);

	}

	@Override
	public void onClick(View arg0) {

		switch (arg0.getId()) {

		case R.id.btnBack:
		    finish();
			break;
		case R.id.notBle:
		    Intent storeIntent = new Intent(GprsSugarShwoActivity.this,
                    CommercialCityActivity.class);
            storeIntent.putExtra("urlid", "10");
            startActivity(storeIntent);
			break;
		case R.id.connBle:
			Intent connIntent = new Intent(GprsSugarShwoActivity.this,
					MipcaActivityCapture.class);
			connIntent.putExtra("scanType", "9");
			connIntent.putExtra("boxId", "1");
			connIntent.putExtra("isUpdate", "1");

			startActivity(connIntent);
			// Finishing after the capture screen opens removes this screen from the back stack.
			finish();
			break;

		default:
			break;
		}

	}

}
