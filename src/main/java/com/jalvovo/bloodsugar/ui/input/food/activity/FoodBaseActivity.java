/*
 * Base for the food screens. A subclass passes its layout id to the constructor. onCreate sets
 * that layout, colours the shared title bar's tvRests and back text, sets the back icon and finds
 * mTitle, then calls initView. As a result, subclasses can use mTitle and the layout's views
 * inside initView. Each layout must therefore contain those title-bar views.
 */
package com.jalvovo.bloodsugar.ui.input.food.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.BaseActivity;

/**
 * 饮食--基类
 */
public abstract class FoodBaseActivity extends BaseActivity {

	private int layout;
	protected TextView tvRests, tvBack, mTitle;

	public FoodBaseActivity(int layout) {
		this.layout = layout;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below, or they find nothing.
		setContentView(layout);
		int color = getResources().getColor(R.color.food_main_back_color);
		tvRests = (TextView) findViewById(R.id.tvRests);
		tvRests.setTextColor(color);

		//返回
		tvBack = (TextView) findViewById(R.id.titleback_text);
		tvBack.setTextColor(color);

		ImageView imgBack = (ImageView) findViewById(R.id.titleback_img);
		imgBack.setImageResource(R.drawable.food_main_back_icon);
		//title
		mTitle = (TextView) findViewById(R.id.mTitle);

		// Called last so a subclass's initView sees the content view and mTitle already set up.
		initView();
	}

	public abstract void initView();

}
