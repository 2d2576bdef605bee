/*
 * Shows one nurse's profile. onCreate reads avatar, name, record count, phone, id, gender and
 * score from the launching Intent's extras, binds them to views, and turns the score into five
 * star images. Every extra is read with getSerializableExtra(...).toString(), so each key must be
 * present or toString throws a NullPointerException; GoHealthServiceInfoActivity supplies them all
 * as Strings. Gender and score are parsed as numbers, so their text must be numeric or onCreate
 * throws. Nothing is fetched here, and the only user action is the back button, which finishes the
 * activity.
 */
package com.jalvovo.bloodsugar.ui.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.view.asyncimage.AsyncAvatarView;

public class GoHealthNurseInfoActivity extends BaseActivity {

	private ImageView sexIcon;
	private ImageView star1;
	private ImageView star2;
	private ImageView star3;
	private ImageView star4;
	private ImageView star5;
	/**
	 * Avatar view; before its URL is set, onCreate gives it a scale of 150 and a default drawable.
	 */
	private AsyncAvatarView logo;
	private TextView name;
	private TextView recordCount;
	private TextView tx_id;
	private TextView phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.go_health_nurse_info_layout);
		logo = (AsyncAvatarView) findViewById(R.id.logo);
		logo.setScalaPixel(150);
		logo.setDefaultImg(R.drawable.mine_defalut_heard_icon);
		name = (TextView) findViewById(R.id.name);
		tx_id = (TextView) findViewById(R.id.tx_id);
		phone = (TextView) findViewById(R.id.phone);
		recordCount = (TextView) findViewById(R.id.cs);
		sexIcon = (ImageView) findViewById(R.id.sex);
		star1 = (ImageView) findViewById(R.id.x1);
		star2 = (ImageView) findViewById(R.id.x2);
		star3 = (ImageView) findViewById(R.id.x3);
		star4 = (ImageView) findViewById(R.id.x4);
		star5 = (ImageView) findViewById(R.id.x5);

		logo.setImageHttpURLforGoHealth(getIntent().getSerializableExtra("avatar").toString());
		name.setText(getIntent().getSerializableExtra("name").toString());

		// An empty record count string is shown as "0" rather than as a blank field; any other
		// text, even non-numeric text, is shown as it is.
		String csstr = getIntent().getSerializableExtra("recordCount").toString();
		if (csstr != null && !"".equals(csstr)) {
			recordCount.setText(getIntent().getSerializableExtra("recordCount").toString());
		} else {
			recordCount.setText("0");
		}

		phone.setText(getIntent().getSerializableExtra("phone").toString());
		tx_id.setText("ID:" + getIntent().getSerializableExtra("nurseId").toString());

		// Only a gender of exactly 1 picks the ic_go_health_hs_nv drawable; every other integer,
		// such as 0 or 2, picks ic_go_health_hs_nan.
		if (Integer.parseInt(getIntent().getSerializableExtra("gender").toString()) == 1) {
			sexIcon.setImageResource(R.drawable.ic_go_health_hs_nv);
		} else {
			sexIcon.setImageResource(R.drawable.ic_go_health_hs_nan);
		}

		// The score is sorted into half-point buckets from the top down. Each bucket is open at
		// its lower bound and closed at its upper one, so 4.5 itself falls into the second bucket,
		// not the first. Each step down a bucket changes one more star, from the right, from x1 to
		// x2 or from x2 to x3. Example: 3.8 lies in (3.5, 4.0], giving stars one to four x1 and
		// star five x3; 3.2 lies in (3.0, 3.5], giving x1, x1, x1, x2, x3.
		float star = Float.parseFloat(getIntent().getSerializableExtra("score").toString());
		if (star > 4.5) {
			star1.setImageResource(R.drawable.ic_go_health_hs_x1);
			star2.setImageResource(R.drawable.ic_go_health_hs_x1);
			star3.setImageResource(R.drawable.ic_go_health_hs_x1);
			star4.setImageResource(R.drawable.ic_go_health_hs_x1);
			star5.setImageResource(R.drawable.ic_go_health_hs_x1);
		} else if (star <= 4.5 && star > 4.0) {

			star1.setImageResource(R.drawable.ic_go_health_hs_x1);
			star2.setImageResource(R.drawable.ic_go_health_hs_x1);
			star3.setImageResource(R.drawable.ic_go_health_hs_x1);
			star4.setImageResource(R.drawable.ic_go_health_hs_x1);
			star5.setImageResource(R.drawable.ic_go_health_hs_x2);

		} else if (star <= 4.0 && star > 3.5) {
			star1.setImageResource(R.drawable.ic_go_health_hs_x1);
			star2.setImageResource(R.drawable.ic_go_health_hs_x1);
			star3.setImageResource(R.drawable.ic_go_health_hs_x1);
			star4.setImageResource(R.drawable.ic_go_health_hs_x1);
			star5.setImageResource(R.drawable.ic_go_health_hs_x3);
		} else if (star <= 3.5 && star > 3.0) {
			star1.setImageResource(R.drawable.ic_go_health_hs_x1);
			star2.setImageResource(R.drawable.ic_go_health_hs_x1);
			star3.setImageResource(R.drawable.ic_go_health_hs_x1);
			star4.setImageResource(R.drawable.ic_go_health_hs_x2);
			star5.setImageResource(R.drawable.ic_go_health_hs_x3);
		} else if (star <= 3.0 && star > 2.5) {
			star1.setImageResource(R.drawable.ic_go_health_hs_x1);
			star2.setImageResource(R.drawable.ic_go_health_hs_x1);
			star3.setImageResource(R.drawable.ic_go_health_hs_x1);
			star4.setImageResource(R.drawable.ic_go_health_hs_x3);
			star5.setImageResource(R.drawable.ic_go_health_hs_x3);
		} else if (star <= 2.5 && star > 2.0) {
			star1.setImageResource(R.drawable.ic_go_health_hs_x1);
			star2.setImageResource(R.drawable.ic_go_health_hs_x1);
			star3.setImageResource(R.drawable.ic_go_health_hs_x2);
			star4.setImageResource(R.drawable.ic_go_health_hs_x3);
			star5.setImageResource(R.drawable.ic_go_health_hs_x3);
		} else if (star <= 2.0 && star > 1.5) {
			star1.setImageResource(R.drawable.ic_go_health_hs_x1);
			star2.setImageResource(R.drawable.ic_go_health_hs_x1);
			star3.setImageResource(R.drawable.ic_go_health_hs_x3);
			star4.setImageResource(R.drawable.ic_go_health_hs_x3);
			star5.setImageResource(R.drawable.ic_go_health_hs_x3);
		} else if (star <= 1.5 && star > 1.0) {
			star1.setImageResource(R.drawable.ic_go_health_hs_x1);
			star2.setImageResource(R.drawable.ic_go_health_hs_x2);
			star3.setImageResource(R.drawable.ic_go_health_hs_x3);
			star4.setImageResource(R.drawable.ic_go_health_hs_x3);
			star5.setImageResource(R.drawable.ic_go_health_hs_x3);
		} else if (star <= 1.0 && star > 0.5) {
			star1.setImageResource(R.drawable.ic_go_health_hs_x1);
			star2.setImageResource(R.drawable.ic_go_health_hs_x3);
			star3.setImageResource(R.drawable.ic_go_health_hs_x3);
			star4.setImageResource(R.drawable.ic_go_health_hs_x3);
			star5.setImageResource(R.drawable.ic_go_health_hs_x3);
		} else if (star <= 0.5 && star > 0.0) {
			star1.setImageResource(R.drawable.ic_go_health_hs_x2);
			star2.setImageResource(R.drawable.ic_go_health_hs_x3);
			star3.setImageResource(R.drawable.ic_go_health_hs_x3);
			star4.setImageResource(R.drawable.ic_go_health_hs_x3);
			star5.setImageResource(R.drawable.ic_go_health_hs_x3);
		} else {
			star1.setImageResource(R.drawable.ic_go_health_hs_x3);
			star2.setImageResource(R.drawable.ic_go_health_hs_x3);
			star3.setImageResource(R.drawable.ic_go_health_hs_x3);
			star4.setImageResource(R.drawable.ic_go_health_hs_x3);
			star5.setImageResource(R.drawable.ic_go_health_hs_x3);
		}
		// Back only finishes this screen; no result is returned to the caller.
		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				GoHealthNurseInfoActivity.this.finish();
			}
		});
	}

}
