/*
 * Base for the detail screens. It holds the views their layouts share, wires the back button to
 * finish the activity, and formats a value with a smaller gray unit suffix. Subclasses call init
 * after setContentView, then fill tvData through setData and reveal the marker images for the
 * matched level.
 */
package com.jalvovo.bloodsugar.ui.normal;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.BaseActivity;

public class LookBaseActivity extends BaseActivity {
	protected TextView tvTime;
	protected TextView tvDataTitle;
	protected TextView tvDataState;
	protected TextView tvData;
	protected ImageView pressure_sbp_img1;
	protected ImageView pressure_sbp_img2;
	protected ImageView pressure_sbp_img3;
	protected ImageView pressure_dbp_img1;
	protected ImageView pressure_dbp_img2;
	protected ImageView pressure_dbp_img3;
	protected TextView mTitle;

	/**
	 * Calls init() first because mTitle is assigned only there.
	 */
	protected void init(int title) {
		init();
		mTitle.setText(getString(title));
	}

	/**
	 * Must run after setContentView. Every subclass layout has to contain btnBack, since its
	 * listener is set without a null check.
	 */
	protected void init() {
		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvDataState = (TextView) findViewById(R.id.pressuer_look_title);
		tvDataTitle = (TextView) findViewById(R.id.pressuer_gaoya);
		tvData = (TextView) findViewById(R.id.pressure_look_high);
		pressure_sbp_img1 = (ImageView) findViewById(R.id.pressure_sbp_img1);
		pressure_sbp_img2 = (ImageView) findViewById(R.id.pressure_sbp_img2);
		pressure_sbp_img3 = (ImageView) findViewById(R.id.pressure_sbp_img3);
		pressure_dbp_img1 = (ImageView) findViewById(R.id.pressure_dbp_img1);
		pressure_dbp_img2 = (ImageView) findViewById(R.id.pressure_dbp_img2);
		pressure_dbp_img3 = (ImageView) findViewById(R.id.pressure_dbp_img3);
		mTitle = (TextView) findViewById(R.id.mTitle);
		tvTime = (TextView) findViewById(R.id.tv_time);
	}
	
	/**
	 * @param date  数据
	 * @param dw  单位
	 */
	protected void setData(String date,String dw){
		tvData.setText(setSpanale(date,dw));
	}
	
	protected SpannableString setSpanale(String date,String dw){
		String number = date + dw;
		SpannableString spannableString = new SpannableString(number);
		// Only the unit suffix is styled. For date "7.2" and dw "%", the text is "7.2%" and both
		// spans cover index 3 to 4, giving 15 dip size and gray colour. SPAN_EXCLUSIVE_EXCLUSIVE
		// leaves text inserted at either edge unstyled.
		spannableString.setSpan(new AbsoluteSizeSpan(15, true), number.length()-dw.length(), number.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
		spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gray)), number.length()-dw.length(), number.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
		return spannableString;
	}
	
	/**
	 * Empties only the value text; labels and markers stay as they are.
	 */
	protected void clear(){
		tvData.setText("");
	}
}
