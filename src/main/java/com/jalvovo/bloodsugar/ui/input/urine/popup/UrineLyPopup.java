/*
 * Two-wheel picker for the urine source, filled from HealthUrineDeterminationActivity.lys1 and
 * lys2, that reports the choice as a string "i,j" of both wheel indexes. Each wheel's listener
 * stores its own index, rebuilds the pair, calls onChange, then notifies the Change handler. oInt
 * and oString are static, so every instance shares them.
 */
package com.jalvovo.bloodsugar.ui.input.urine.popup;

import android.content.Context;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.input.urine.activity.HealthUrineDeterminationActivity;
import com.jalvovo.bloodsugar.ui.myinfo.popup.MyInfoBaseNotBtnPopup;
import com.jalvovo.bloodsugar.ui.myinfo.popup.MyInfoBasePopup;
import com.jalvovo.bloodsugar.view.AbWheelView;
import com.jalvovo.bloodsugar.view.adapter.AbObjectWheelAdapter;
import com.jalvovo.bloodsugar.view.listener.AbOnWheelChangedListener;

/**
 * 尿液来源
 */
public class UrineLyPopup extends MyInfoBaseNotBtnPopup {

	public static int oInt = 0;
	public static String oString;
	private String select = "0,0";
	private AbWheelView mWheelView1;
	private AbWheelView mWheelView2;
	private int selectedIndex1 = 0;
	private int selectedIndex2 = 0;

	public UrineLyPopup(Context context, MyInfoBasePopup.Change handler) {
		super(context, R.layout.wheel_tow,handler);
		// Only this constructor resets the shared oString to "0,0"; the index-taking constructor
		// leaves it unchanged.
		oString = select;
	}

	public UrineLyPopup(Context context, MyInfoBasePopup.Change handler, int index) {
		super(context, R.layout.wheel_tow,handler,index);
	}

	@Override
	protected void initView() {
		mWheelView1 = (AbWheelView) contentView.findViewById(R.id.wheelView1);
		mWheelView2 = (AbWheelView) contentView.findViewById(R.id.wheelView2);
		// Both wheels wrap around, so scrolling past the last entry returns to the first.
		mWheelView1.setCyclic(true);
		mWheelView1.setValueTextSize(30);
		mWheelView1.setLabelTextSize(30);
		mWheelView2.setCyclic(true);
		mWheelView2.setValueTextSize(30);
		mWheelView2.setLabelTextSize(30);
		mWheelView1.setLabelTextColor(Integer.MIN_VALUE);
		mWheelView1.setValueTextColor(Integer.MIN_VALUE);
		mWheelView2.setLabelTextColor(Integer.MIN_VALUE);
		mWheelView2.setValueTextColor(Integer.MIN_VALUE);
		setAdapter();
		selectedText = select;
		mWheelView1
				.addChangingListener(new AbOnWheelChangedListener() {

					@Override
					public void onChanged(AbWheelView wheel, int oldValue,
							int newValue) {
						// Each listener rebuilds the pair from both stored indexes, so one wheel
						// can move without losing the other's choice. selectedIndex carries only the index
						// of the wheel that moved.
						selectedIndex = newValue;
						selectedIndex1 = selectedIndex;
						// Example: with wheel 2 at index 1, moving wheel 1 to 2 yields "2,1" and
						// handler.change(flag, "2,1", 2).
						select = selectedIndex1 + "," + selectedIndex2;
						selectedText = select;
						// onChange runs after select is rebuilt and before the handler call, so an
						// override already sees the new pair.
						onChange(newValue);
						if (handler != null) {
							handler.change(flag, selectedText, selectedIndex);
						}
					}
				});
		mWheelView2
				.addChangingListener(new AbOnWheelChangedListener() {

					@Override
					public void onChanged(AbWheelView wheel, int oldValue,
							int newValue) {
						selectedIndex = newValue;
						selectedIndex2 = selectedIndex;
						select = selectedIndex1 + "," + selectedIndex2;
						selectedText = select;
						onChange(newValue);
						if (handler != null) {
							handler.change(flag, selectedText, selectedIndex);
						}
					}
				});
	}

	public void setAdapter() {
		// Wheel lengths come from the arrays themselves, so the indexes in select refer to
		// positions in lys1 and lys2.
		mWheelView1.setAdapter(new AbObjectWheelAdapter<String>(HealthUrineDeterminationActivity.lys1,
				HealthUrineDeterminationActivity.lys1.length));
		mWheelView2.setAdapter(new AbObjectWheelAdapter<String>(HealthUrineDeterminationActivity.lys2,
				HealthUrineDeterminationActivity.lys2.length));
	}

	/**
	 * Empty hook for subclasses; this popup does nothing extra on a wheel change.
	 */
	public void onChange(int newValue) {
	}
}
