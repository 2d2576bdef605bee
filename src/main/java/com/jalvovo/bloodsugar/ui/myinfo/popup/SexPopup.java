/*
 * Bottom popup with a single wheel for choosing between two sex options. The constructor stores
 * the start index and the handler. init then inflates the layout and sets the window options, and
 * initView fills the wheel and attaches listeners. init must run first because initView reads
 * contentView. The popup itself is the click listener for both buttons: every click dismisses it,
 * and only OK reports the chosen text and index through Change.change1.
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
 * 性别popup
 */
public class SexPopup extends BasePopup implements View.OnClickListener {
	private AbWheelView mWheelView;
	private View contentView;
	/**
	 * Position of the wheel. It starts at 0 and follows every wheel change.
	 */
	private int index1 = 0;
	public static String[] SMOKING_1 = { "男", "女" };
	protected Change handler;
	
	public SexPopup(Context context, final Change handler, int index1) {
		super(context);
		// A negative start index is ignored and 0 is kept.
		if (index1 >= 0) {
			this.index1 = index1;
		}
		this.handler = handler;
		init(R.layout.sex_popup);
		initView();
	}

	protected void initView() {
		// Registering this here replaces the dismiss-only listener that init set on the cancel
		// button, so both buttons go through onClick.
		contentView.findViewById(R.id.button_no).setOnClickListener(this);
		contentView.findViewById(R.id.button_ok).setOnClickListener(this);
		TextView title = (TextView) contentView.findViewById(R.id.tv_cityName);
		title.setText(context.getString(R.string.my_info_sex));
		mWheelView = (AbWheelView) contentView.findViewById(R.id.wheelView1);
		mWheelView.setCyclic(true);
		mWheelView.setValueTextSize(25);
		mWheelView.setLabelTextSize(25);
		mWheelView.setLabelTextColor(0x80000000);
		mWheelView.setValueTextColor(0x80000000);
		mWheelView.setCyclic(false);
		AbObjectWheelAdapter mAdapter = new AbObjectWheelAdapter<String>(
				SMOKING_1, SMOKING_1.length);
		mWheelView.setAdapter(mAdapter);
		// Only 0 and 1 are applied. Any other start value skips setCurrentItem.
		if (index1 >= 0 && index1 < SMOKING_1.length) {
			mWheelView.setCurrentItem(index1);
		}
		mWheelView.addChangingListener(new AbOnWheelChangedListener() {
			@Override
			public void onChanged(AbWheelView wheel, int oldValue, int newValue) {
				index1 = newValue;
			}
		});
	}

	private void init(int view) {
		contentView = LayoutInflater.from(context).inflate(view, null);
		contentView.findViewById(R.id.button_no).setOnClickListener(
				new View.OnClickListener() {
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
		this.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		// Both buttons dismiss first. With a null handler, OK only closes the popup, and an empty
		// item is reported as an empty string.
		if (v.getId() == R.id.button_ok) {
			if (handler != null) {
				String str = mWheelView.getAdapter().getItem(index1);
				if (StringUtils.isEmpty(str)) {
					str = "";
				}
				handler.change1(str, index1);
			}
		}
	}
	
	public interface Change {
		void change1(String value, int index);
	}

}
