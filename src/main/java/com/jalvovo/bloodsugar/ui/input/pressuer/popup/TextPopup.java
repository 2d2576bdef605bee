/*
 * Shows a three-wheel picker for a decimal number plus a unit, reporting the number as text and
 * the unit as an index. initView hides the first wheel of the test_wheelord layout, looks up the
 * integer, decimal and unit wheels, and calls initWheelTimePicker, which fills them with 0–300,
 * 0–9 and DrugInputActivity.units. ok() reads the positions back into the base popup's
 * selectedText and selectedIndex.
 */
package com.jalvovo.bloodsugar.ui.input.pressuer.popup;

import android.content.Context;
import android.view.View;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.input.drug.activity.DrugInputActivity;
import com.jalvovo.bloodsugar.ui.myinfo.popup.MyInfoBasePopup;
import com.jalvovo.bloodsugar.utils.AbDateUtil;
import com.jalvovo.bloodsugar.view.AbWheelView;
import com.jalvovo.bloodsugar.view.adapter.AbNumericWheelAdapter;
import com.jalvovo.bloodsugar.view.adapter.AbObjectWheelAdapter;
import com.jalvovo.bloodsugar.view.listener.AbOnWheelChangedListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TextPopup extends MyInfoBasePopup {
	private List<String> textDMList;
	private List<String> textDMDateList;
	public final static int FLAG=2;
	
	private AbWheelView mWheelViewY;
	private AbWheelView mWheelViewM;
	private AbWheelView mWheelViewD;
	private  AbWheelView wheelView4;
	
	

	public TextPopup(Context context, Change handler) {
		super(context, R.layout.test_wheelord, handler);
	}

	@Override
	protected void initView() {
		textDMList = new ArrayList<String>();
		textDMDateList = new ArrayList<String>();
		flag = FLAG;
		mWheelViewY = (AbWheelView) contentView.findViewById(R.id.wheelView1);
		mWheelViewY.setVisibility(View.GONE);
		mWheelViewM = (AbWheelView) contentView.findViewById(R.id.wheelView2);
		mWheelViewD = (AbWheelView) contentView.findViewById(R.id.wheelView3);
		contentView.findViewById(R.id.preeuer_heng).setVisibility(View.VISIBLE);
		// wheelView4 must be looked up before initWheelTimePicker runs, because that method sets
		// the unit wheel's adapter through this field rather than a parameter.
		wheelView4=(AbWheelView) contentView.findViewById(R.id.wheelView4);

		String y = AbDateUtil.getStringByFormat(System.currentTimeMillis(),
				"yyyy");

		initWheelTimePicker(mWheelViewM, mWheelViewD, 1, 1, 50, 40, true);

	}

	@Override
	protected void ok() {
		int index2 = mWheelViewM.getCurrentItem();
		int index3 = mWheelViewD.getCurrentItem();
		

		Calendar calendar = Calendar.getInstance();
		int y = calendar.get(Calendar.SECOND);
// A new listener is added on each call to ok(), and it only reacts to later scrolling of the unit
// wheel.
wheelView4.addChangingListener(new AbOnWheelChangedListener(){

	@Override
	public void onChanged(AbWheelView wheel, int oldValue, int newValue) {
		selectedIndex=newValue;
		
	}
	
});
// selectedIndex is set from the unit wheel's position at confirm time, overriding any value the change
// listener stored.
int currentItem = wheelView4.getCurrentItem();
		System.out.println("index2:"+index2+"index3:"+index3+"arg1:"+selectedIndex+"currentItem:"+currentItem);
		
		// Both number adapters start at 0, so an index is the digit itself: integer index 12 and
		// decimal index 5 give "12.5".
		selectedText = (index2) + "."+(index3);
		selectedIndex=currentItem;
	}

	/**
	 * defaultHour and defaultMinute become the start indexes of the integer and decimal wheels; no
	 * start index is set for the unit wheel here.
	 */
	public void initWheelTimePicker(AbWheelView mWheelViewHH,
			AbWheelView mWheelViewMM, int defaultMonth, int defaultDay,
			int defaultHour, int defaultMinute, boolean initStart) {
		// 整数部分
		AbNumericWheelAdapter hhAdapter = new AbNumericWheelAdapter(0, 300);
		mWheelViewHH.setAdapter(hhAdapter);
		mWheelViewHH.setCyclic(true);
		mWheelViewHH.setCurrentItem(defaultHour);

		mWheelViewHH.setValueTextSize(32);
		mWheelViewHH.setLabelTextSize(30);
		mWheelViewHH.setLabelTextColor(0x80000000);

		// 小数部分
		AbNumericWheelAdapter mmAdapter = new AbNumericWheelAdapter(0, 9);
		mWheelViewMM.setAdapter(mmAdapter);
		mWheelViewMM.setCyclic(true);
		mWheelViewMM.setCurrentItem(defaultMinute);

		mWheelViewMM.setValueTextSize(32);
		mWheelViewMM.setLabelTextSize(30);
		mWheelViewMM.setLabelTextColor(0x80000000);
		
		// The unit wheel is not cyclic, and the caller receives its index through selectedIndex, not the
		// unit text.
		wheelView4.setAdapter(new AbObjectWheelAdapter<String>(DrugInputActivity.units,DrugInputActivity.units.length));
		wheelView4.setValueTextSize(32);
		wheelView4.setLabelTextSize(18);
		wheelView4.setLabelTextColor(0x80000000);
		

	}

}
