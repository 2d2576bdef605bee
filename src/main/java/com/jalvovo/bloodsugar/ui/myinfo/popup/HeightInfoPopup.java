/*
 * Height picker built on a cyclic wheel of numbers from 20 to 280, labelled CM, whose chosen value
 * goes into selectedText. A wheel position is the height minus 20. show() converts a height into a
 * position, and ok() reads the value back through the adapter.
 */
package com.jalvovo.bloodsugar.ui.myinfo.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.view.AbWheelView;
import com.jalvovo.bloodsugar.view.adapter.AbNumericWheelAdapter;

public class HeightInfoPopup extends MyInfoBasePopup {
	
    public static final int FLAG = 7;
    private boolean scrolling = false;
	private AbWheelView mWheelView;

	public HeightInfoPopup(Context context, MyInfoBasePopup.Change handler) {
		super(context, R.layout.wheel, handler);
	}

	@Override
	protected void initView() {
		flag = FLAG;
		tvTitle.setText(context.getString(R.string.my_info_height));
        mWheelView = (AbWheelView) contentView.findViewById(R.id.wheelView1);
        mWheelView.setCyclic(true);
        mWheelView.setValueTextSize(25);
        mWheelView.setLabelTextSize(25);
		flag = FLAG;
	    // The range 20 to 280 gives positions 0 to 260.
	    mWheelView.setAdapter(new AbNumericWheelAdapter(20, 280));
	    mWheelView.setLabel("CM");
	    // Position 150 maps to 150 + 20 = 170 cm.
	    mWheelView.setCurrentItem(150);
	    // selectedText is set at once, so a value exists even before ok() runs.
	    selectedText=mWheelView.getAdapter().getItem(mWheelView.getCurrentItem());
	}
	
	
	@Override
	protected void ok() {
	   selectedText=mWheelView.getAdapter().getItem(mWheelView.getCurrentItem());
	}

	public void show(View view, int height) {
	    // A height below 20 selects the first entry, 20. A height of 175 selects position 155.
	    if(height < 20) {
	    	mWheelView.setCurrentItem(0); 
	    } else {
	    	mWheelView.setCurrentItem(height - 20);
	    }
	    // Refreshed here so selectedText matches the value just shown before ok() runs.
	    selectedText=mWheelView.getAdapter().getItem(mWheelView.getCurrentItem());
	    showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

}
