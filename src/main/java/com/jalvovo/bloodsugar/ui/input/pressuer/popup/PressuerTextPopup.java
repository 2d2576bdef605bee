/*
 * Shows a two-wheel picker for a blood-pressure reading and turns the choice into "high:low" text.
 * initView hides the first wheel of the pressuer_wheelorday layout and shows the divider and unit
 * views. It hands the second and third wheels to initWheelTimePicker, which fills them with 70–250
 * and 40–150 and starts them at indexes 50 and 40. ok() later reads both wheel positions back into
 * the base popup's selectedText.
 */
package com.jalvovo.bloodsugar.ui.input.pressuer.popup;

import android.content.Context;
import android.view.View;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.myinfo.popup.MyInfoBasePopup;
import com.jalvovo.bloodsugar.utils.AbDateUtil;
import com.jalvovo.bloodsugar.view.AbWheelView;
import com.jalvovo.bloodsugar.view.adapter.AbNumericWheelAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PressuerTextPopup extends MyInfoBasePopup{
	private List<String> textDMList;
	private List<String> textDMDateList;
	public final static int FLAG=2;
	
	private AbWheelView mWheelViewY;
	private AbWheelView mWheelViewM;
	private AbWheelView mWheelViewD;
	
	
	
	public PressuerTextPopup(Context context, Change handler) {
		super(context, R.layout.pressuer_wheelorday, handler);
	}
	@Override
	protected void initView() {
		textDMList=new ArrayList<String>();
		textDMDateList=new ArrayList<String>();
		flag = FLAG;
		mWheelViewY = (AbWheelView)contentView.findViewById(R.id.wheelView1);
		mWheelViewY.setVisibility(View.GONE);
		mWheelViewM = (AbWheelView)contentView.findViewById(R.id.wheelView2);
		mWheelViewD = (AbWheelView)contentView.findViewById(R.id.wheelView3);
		contentView.findViewById(R.id.preeuer_heng).setVisibility(View.VISIBLE);
		contentView.findViewById(R.id.preeuer_danwei).setVisibility(View.VISIBLE);
		
		String y = AbDateUtil.getStringByFormat(System.currentTimeMillis(), "yyyy");
		
		initWheelTimePicker(mWheelViewM, mWheelViewD, 1, 1, 50, 40, true);
		  

		
	}
	
	@Override
	protected void ok() {
		int index2 =	mWheelViewM.getCurrentItem();
		int index3 =	mWheelViewD.getCurrentItem();
		
		
		Calendar calendar=Calendar.getInstance();
		int y=calendar.get(Calendar.SECOND);
		System.out.println("index2"+index2+"index3"+index3);
	
		// Wheel positions are indexes, so the adapters' lower bounds are added back: the starting
		// indexes 50 and 40 become 120 and 80, giving "120:80".
		selectedText=(index2+70)+":"+(index3+40);
	}
	/**
	 * defaultHour becomes the high wheel's start index and defaultMinute the low wheel's, so the
	 * offsets added in ok() must match the adapter minimums set here.
	 */
	public void initWheelTimePicker(AbWheelView mWheelViewHH,
			AbWheelView mWheelViewMM, int defaultMonth, int defaultDay,
			int defaultHour, int defaultMinute, boolean initStart) {		
		//高压
		AbNumericWheelAdapter hhAdapter = new AbNumericWheelAdapter(70,250);
		mWheelViewHH.setAdapter(hhAdapter);
		mWheelViewHH.setCyclic(true);
		mWheelViewHH.setCurrentItem(defaultHour);
		
		mWheelViewHH.setValueTextSize(25);
		mWheelViewHH.setLabelTextSize(25);
		
		//低压
		AbNumericWheelAdapter mmAdapter = new AbNumericWheelAdapter(40, 150);
		mWheelViewMM.setAdapter(mmAdapter);
		mWheelViewMM.setCyclic(true);
		mWheelViewMM.setCurrentItem(defaultMinute);
		
		mWheelViewMM.setValueTextSize(25);
		mWheelViewMM.setLabelTextSize(25);
		
		
	}
}
