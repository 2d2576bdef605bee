/*
 * Bottom wheel popup for body weight in whole kilograms from 3 to 300, with cyclic scrolling.
 * initView builds the wheel and sets the starting text, and show positions it for a given weight.
 * ok re-reads the current item into the inherited selectedText.
 */
package com.jalvovo.bloodsugar.ui.myinfo.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.view.AbWheelView;
import com.jalvovo.bloodsugar.view.adapter.AbNumericWheelAdapter;

/** 设置体重组件*/
public class WeightInfoPopup extends MyInfoBasePopup {
	public static final int FLAG = 7;
	private AbWheelView mWheelView;
	private boolean scrolling = false;

	public WeightInfoPopup(Context context, Change handler) {
		super(context, R.layout.wheel, handler);
	}

	@Override
	protected void initView() {
		flag = FLAG;

		tvTitle.setText(context.getString(R.string.normal_weight));
		mWheelView = (AbWheelView) contentView.findViewById(R.id.wheelView1);
		mWheelView.setCyclic(true);

		mWheelView.setValueTextSize(25);
		mWheelView.setLabelTextSize(25);

		flag = FLAG;
		mWheelView.setAdapter(new AbNumericWheelAdapter(3, 300));
		mWheelView.setLabel("KG");
		// Item index is weight minus the adapter minimum of 3, so item 57 is 60 kg.
		mWheelView.setCurrentItem(57);
		selectedText = mWheelView.getAdapter().getItem(mWheelView.getCurrentItem());
	}

	@Override
	protected void ok() {
		// selectedText is re-read on confirm because this class attaches no change listener to update it
		// while the wheel scrolls.
		selectedText = mWheelView.getAdapter().getItem(mWheelView.getCurrentItem());
	}

	public void show(View parent, int weight) {
		// Same offset: a weight of 70 gives item 67. Weights outside 3–300 give an index outside
		// the adapter's range.
		mWheelView.setCurrentItem(weight - 3);
		selectedText = mWheelView.getAdapter().getItem(mWheelView.getCurrentItem());
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}
}
