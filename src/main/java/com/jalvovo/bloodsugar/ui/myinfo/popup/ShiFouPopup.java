/*
 * Shows a bottom-anchored popup with a single non-cyclic wheel offering the two SMOKING_1 entries,
 * and reports the chosen entry to a SexPopup.Change handler. The constructor stores the starting
 * row, inflates the sex_popup layout in init, then wires the wheel in initView. That order matters
 * because initView reads contentView. The wheel listener keeps index1 in step with scrolling, and
 * the confirm button passes the entry at index1, with its row, to change1.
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
 * 是/否选择弹窗
 */
public class ShiFouPopup extends BasePopup implements View.OnClickListener {

	private View contentView;

	protected SexPopup.Change handler;
	private AbWheelView mWheelView;

	/**
	 * Selected row. A negative constructor argument leaves it at 0, the first entry.
	 */
	private int index1 = 0;

	//0 ["否","是"];
	public static String[] SMOKING_1 = new String[] { "否", "是" };

	public ShiFouPopup(Context context, SexPopup.Change handler,int index1) {
		super(context);
		if (index1 >= 0) {
			this.index1 = index1;
		}
		this.handler = handler;
		init(R.layout.sex_popup);
		initView();
	}

	protected void initView() {
		// Replaces the dismiss-only listener set in init, so both buttons now go through onClick.
		contentView.findViewById(R.id.button_no).setOnClickListener(this);
		contentView.findViewById(R.id.button_ok).setOnClickListener(this);

		TextView title = (TextView) contentView.findViewById(R.id.tv_cityName);
		title.setText(context.getString(R.string.my_info_shhzyz));


		mWheelView = (AbWheelView) contentView.findViewById(R.id.wheelView1);

		mWheelView.setCyclic(true);
		mWheelView.setValueTextSize(25);
		mWheelView.setLabelTextSize(25);
		mWheelView.setLabelTextColor(0x80000000);
		mWheelView.setValueTextColor(0x80000000);

		// The later setting wins, so the two-entry list does not wrap around.
		mWheelView.setCyclic(false);

		mWheelView.setAdapter(new AbObjectWheelAdapter(SMOKING_1,SMOKING_1.length));

		// A starting row outside the array is not applied, and the wheel stays at its default
		// position.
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

	private void init(int resource) {
		contentView = LayoutInflater.from(context).inflate(resource, null);
		contentView.findViewById(R.id.button_no).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setWidth(LayoutParams.FILL_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
		setContentView(contentView);
	}

	public void show(View v) {
		this.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	@Override
	public void onClick(View v) {
		// Any button closes the popup first. Only button_ok then reports a value, and nothing is
		// reported when handler is null.
		dismiss();
		switch (v.getId()) {
		case R.id.button_ok:
            String data1="";
			if (handler != null) {
                data1 =  mWheelView.getAdapter().getItem(index1);
                // Text that StringUtils.isEmpty flags is sent to the handler as an empty string.
                if(StringUtils.isEmpty(data1)){
                    data1="";
                }
				handler.change1(data1,index1);
			}
			break;
		default:
			break;
		}
	}
}
