/*
 * Bottom popup in which the user picks drinking habits on three wheels: frequency, kind and amount
 * per occasion. The constructor stores the starting indices, inflates the layout in init, wires
 * the OK button and then fills the wheels in initView. That order matters because initView and the
 * OK listener read contentView and the indices. Wheel listeners keep index1 to index3 current, and
 * OK reports the text and index of each wheel through the three Change callbacks. While the first
 * wheel is at index 0, the other two wheels hold only a blank entry.
 */
package com.jalvovo.bloodsugar.ui.myinfo.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.doctor.popup.BasePopup;
import com.jalvovo.bloodsugar.utils.StringUtils;
import com.jalvovo.bloodsugar.view.AbWheelView;
import com.jalvovo.bloodsugar.view.adapter.AbObjectWheelAdapter;
import com.jalvovo.bloodsugar.view.listener.AbOnWheelChangedListener;

/**
 * 喝酒popup
 */
public class DrinkPopup extends BasePopup {
	private AbWheelView mWheelView;
	private AbWheelView mWheelView2;
	private AbWheelView mWheelView3;
	private View contentView;
	/**
	 * Selected positions of the three wheels. They start at 0, are set by the constructor, and are
	 * then rewritten by the wheel listeners.
	 */
	private int index1 = 0;
	private int index2 = 0;
	private int index3 = 0;
	/**
	 * Options for the first wheel. Index 0 is the choice that blanks the other two wheels.
	 */
	public static String[] DRINK_1 = { "无饮酒", "≤1次/周", "2-3次/周", "≥4次/周" };
	public static String[] DRINK_2 = { "白酒", "红酒", "啤酒", "黄酒" };
	public static String[] DRINK_3 = { "＜50ml/次", "200﹣400ml/次", "＞400ml/次" };
	
	/**
	 * @param index2    index1不为0时有效
	 * @param index3    index1不为0时有效
	 */
	public DrinkPopup(Context context, final Change handler, int index1, int index2, int index3) {
		super(context);
		// A negative starting index is ignored and the field keeps 0. For example, -1, 2, 1 opens
		// with the first wheel at 0 and the stored lower positions at 2 and 1.
		if (index1 >= 0) {
			this.index1 = index1;
		}
		if (index2 >= 0) {
			this.index2 = index2;
		}
		if (index3 >= 0) {
			this.index3 = index3;
		}
		init(R.layout.my_info_drink_popup);
		contentView.findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup closes first. Each wheel's current item is then read through its
				// adapter and reported in order, and an empty item is passed on as an empty
				// string.
				dismiss();
				if (handler != null) {
					String str1 = mWheelView.getAdapter().getItem(DrinkPopup.this.index1);
					if (StringUtils.isEmpty(str1)) {
						str1 = "";
					}
					handler.change1(str1, DrinkPopup.this.index1);
					
					String str2 = mWheelView2.getAdapter().getItem(DrinkPopup.this.index2);
					if (StringUtils.isEmpty(str2)) {
						str2 = "";
					}
					handler.change2(str2, DrinkPopup.this.index2);
					
					String str3 = mWheelView3.getAdapter().getItem(DrinkPopup.this.index3);
					if (StringUtils.isEmpty(str3)) {
						str3 = "";
					}
					handler.change3(str3, DrinkPopup.this.index3);
				}
			}
		});
		initView();
	}

	protected void initView() {
		TextView title = (TextView) contentView.findViewById(R.id.tv_cityName);
		title.setText(context.getString(R.string.my_info_drink));
		mWheelView = (AbWheelView) contentView.findViewById(R.id.wheelView1);
		setView(mWheelView, DRINK_1);
		// The bounds check skips setCurrentItem for an index beyond the option list.
		if (index1 >= 0 && index1 < DRINK_1.length) {
			mWheelView.setCurrentItem(index1);
		}
		mWheelView2 = (AbWheelView) contentView.findViewById(R.id.wheelView2);
		mWheelView3 = (AbWheelView) contentView.findViewById(R.id.wheelView3);
		// The lower wheels get real options only when a frequency other than the first is chosen.
		if (index1 == 0) {
			setView(mWheelView2, new String[] { "" });
			setView(mWheelView3, new String[] { "" });
		} else {
			setView(mWheelView2, DRINK_2);
			setView(mWheelView3, DRINK_3);
		}
		// index2 and index3 are checked against the full option lists even while the blank lists
		// are shown. This keeps the remembered picks when the first wheel leaves 0 and comes back.
		if (index2 >= 0 && index2 < DRINK_2.length) {
			mWheelView2.setCurrentItem(index2);
		}
		if (index3 >= 0 && index3 < DRINK_3.length) {
			mWheelView3.setCurrentItem(index3);
		}
		
		// Changing the first wheel swaps the lower wheels between the blank list and the full
		// lists. It then restores their stored positions so earlier choices are kept.
		mWheelView.addChangingListener(new AbOnWheelChangedListener() {
			@Override
			public void onChanged(AbWheelView wheel, int oldValue, int newValue) {
				index1 = newValue;
				if (index1 == 0) {
					setView(mWheelView2, new String[] { "" });
					setView(mWheelView3, new String[] { "" });
				} else {
					setView(mWheelView2, DRINK_2);
					setView(mWheelView3, DRINK_3);
				}
				if (index2 >= 0 && index2 < DRINK_2.length) {
					mWheelView2.setCurrentItem(index2);
				}
				if (index3 >= 0 && index3 < DRINK_3.length) {
					mWheelView3.setCurrentItem(index3);
				}
			}
		});
		mWheelView2.addChangingListener(new AbOnWheelChangedListener() {
			@Override
			public void onChanged(AbWheelView wheel, int oldValue, int newValue) {
				index2 = newValue;
			}
		});
		mWheelView3.addChangingListener(new AbOnWheelChangedListener() {
			@Override
			public void onChanged(AbWheelView wheel, int oldValue, int newValue) {
				index3 = newValue;
			}
		});
	}

	/**
	 * Applies the shared text size and colour to a wheel and installs a new adapter over data.
	 * Calling it again replaces the previous options.
	 */
	private AbWheelView setView(AbWheelView mWheelView, String[] data) {
		mWheelView.setCyclic(true);
		mWheelView.setValueTextSize(25);
		mWheelView.setLabelTextSize(25);
		mWheelView.setLabelTextColor(0x80000000);
		mWheelView.setValueTextColor(0x80000000);
		mWheelView.setCyclic(false);
		AbObjectWheelAdapter mAdapter = new AbObjectWheelAdapter<String>(data, data.length);
		mWheelView.setAdapter(mAdapter);
		return mWheelView;
	}

	/**
	 * Inflates the content and makes the popup full width and content height. It is focusable and
	 * closes on an outside touch, and the cancel button only dismisses.
	 */
	private void init(int view) {
		contentView = LayoutInflater.from(context).inflate(view, null);
		contentView.findViewById(R.id.button_no).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		this.setWidth(LayoutParams.FILL_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setTouchable(true);
		this.setOutsideTouchable(true);
		this.setContentView(contentView);
	}

	public void show(View parent) {
		// Shown at the bottom centre of the parent's window.
		this.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	/**
	 * Receives the OK result. change1 to change3 are each called once per confirm, in wheel order,
	 * with the item text and its index.
	 */
	public interface Change {
		void change1(String value, int index);
		void change2(String value, int index);
		void change3(String value, int index);
	}
	
}
