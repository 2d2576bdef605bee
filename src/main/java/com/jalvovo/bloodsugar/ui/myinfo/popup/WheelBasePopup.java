/*
 * Base for wheel-picker popups on the shared wheel layout: subclasses supply the adapter through
 * setAdapter. Every wheel change updates selectedIndex and selectedText, calls the onChange hook
 * and notifies the handler at once. The OK button sends the same values again and dismisses.
 */
package com.jalvovo.bloodsugar.ui.myinfo.popup;

import android.content.Context;
import android.view.View;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.view.AbWheelView;
import com.jalvovo.bloodsugar.view.listener.AbOnWheelChangedListener;

/** 滚轮选择组件基类*/
public abstract class WheelBasePopup extends MyInfoBaseNotBtnPopup {
	protected AbWheelView mWheelView;

	public WheelBasePopup(Context context, MyInfoBasePopup.Change handler) {
		super(context, R.layout.wheel, handler);
	}

	public WheelBasePopup(Context context, MyInfoBasePopup.Change handler, int index) {
		super(context, R.layout.wheel, handler, index);
	}

	@Override
	protected void initView() {
		mWheelView = (AbWheelView) contentView.findViewById(R.id.wheelView1);
		mWheelView.setCyclic(true);

		mWheelView.setValueTextSize(25);
		mWheelView.setLabelTextSize(25);
		// 半透明黑色 (0x80000000)
		mWheelView.setLabelTextColor(Integer.MIN_VALUE);
		mWheelView.setValueTextColor(Integer.MIN_VALUE);

		// The adapter must exist before the initial read below and before the change listener can
		// fire.
		setAdapter();
		// selectedIndex must already hold a valid item index for that adapter.
		selectedText = mWheelView.getAdapter().getItem(selectedIndex);

		mWheelView.addChangingListener(new AbOnWheelChangedListener() {

			@Override
			public void onChanged(AbWheelView wheel, int oldValue, int newValue) {
				// Fields are updated before onChange and the handler run, so both see the new
				// value.
				selectedIndex = newValue;
				selectedText = mWheelView.getAdapter().getItem(newValue);
				onChange(newValue);
				if (handler != null) {
					handler.change(flag, selectedText, selectedIndex);
				}
			}
		});

		contentView.findViewById(R.id.button_ok).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Sends the current values even if the wheel never moved, so the initial
						// selection is reported too.
						if (handler != null) {
							handler.change(flag, selectedText, selectedIndex);
						}
						dismiss();
					}
				});
	}

	/** 改变监听开放*/
	protected void onChange(int newValue) {
	}

	/** 设置滚动件适配*/
	protected abstract void setAdapter();
}
