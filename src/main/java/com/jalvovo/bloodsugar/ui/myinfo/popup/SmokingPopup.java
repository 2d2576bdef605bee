/*
 * Shows a bottom-anchored popup with two wheels for smoking duration and daily amount, and reports
 * both selections through its Change interface. The second wheel depends on the first: when the
 * first sits at row 0, the second holds a single empty entry; otherwise it lists SMOKING_2. The
 * wheel listeners update index1 and index2, which are read when button_ok is pressed, calling
 * change1 and then change2. init must run before initView because initView looks up its views in
 * contentView.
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
 * 吸烟
 */
public class SmokingPopup extends BasePopup implements View.OnClickListener {

	private View contentView;

	protected Change handler;
	private AbWheelView mWheelView;
	private AbWheelView mWheelView2;
	/**
	 * Current rows of the two wheels. Negative constructor arguments keep them at 0.
	 */
	private int index1 = 0;
	private int index2 = 0;
	//0 ["无吸烟","<5年","5-10年",">10年"];
	public static String[] SMOKING_1= new String[]{"无吸烟","＜5年","5-10年","＞10年"};
	//1 ["<10支/天","10-20支/天","20支/天"];
	public static String[] SMOKING_2= new String[]{"＜10支/天","10-20支/天","20支/天"};

	public SmokingPopup(Context context, Change handler,int index1,int index2) {
		super(context);
		if (index1 >= 0) {
			this.index1 = index1;
		}
		if (index2 >= 0) {
			this.index2 = index2;
		}
		this.handler = handler;
		init(R.layout.my_info_smoking_popup);
		initView();
	}

	protected void initView() {
		contentView.findViewById(R.id.button_no).setOnClickListener(this);
		contentView.findViewById(R.id.button_ok).setOnClickListener(this);

		TextView title = (TextView) contentView.findViewById(R.id.tv_cityName);
		title.setText(context.getString(R.string.my_info_smoking));


		mWheelView = (AbWheelView) contentView.findViewById(R.id.wheelView1);

		mWheelView.setCyclic(true);
		mWheelView.setValueTextSize(25);
		mWheelView.setLabelTextSize(25);
		mWheelView.setLabelTextColor(0x80000000);
		mWheelView.setValueTextColor(0x80000000);

		mWheelView.setCyclic(false);

		mWheelView.setAdapter(new AbObjectWheelAdapter(SMOKING_1,SMOKING_1.length));

		if (index1 >= 0 && index1 < SMOKING_1.length) {
			mWheelView.setCurrentItem(index1);
		}


		mWheelView2 = (AbWheelView) contentView.findViewById(R.id.wheelView2);
		mWheelView2.setValueTextSize(25);
		mWheelView2.setLabelTextSize(25);
		mWheelView2.setLabelTextColor(0x80000000);
		mWheelView2.setValueTextColor(0x80000000);
		mWheelView2.setCyclic(false);
		// 不吸烟时第二列只显示一个空项
		if(index1==0){
			mWheelView2.setAdapter(new AbObjectWheelAdapter(new String[]{""},1));
		}else{
			mWheelView2.setAdapter(new AbObjectWheelAdapter(SMOKING_2,SMOKING_2.length));
		}

		// Checked against the SMOKING_2 length even when the one-item placeholder adapter is
		// installed.
		if (index2 >= 0 && index2 < SMOKING_2.length) {
			mWheelView2.setCurrentItem(index2);
		}

		mWheelView.addChangingListener(new AbOnWheelChangedListener() {

			@Override
			public void onChanged(AbWheelView wheel, int oldValue, int newValue) {
				// Example: scrolling from row 2 to row 0 installs the one-item "" adapter and
				// resets index2 to 0, so confirming then sends change2("", 0). Scrolling to row 1
				// or 3 swaps SMOKING_2 back in.
				index1 = newValue;

				if(index1==0){
					mWheelView2.setAdapter(new AbObjectWheelAdapter(new String[]{""},1));
					index2=0;
				}else{
					mWheelView2.setAdapter(new AbObjectWheelAdapter(SMOKING_2,SMOKING_2.length));
				}
				// After the adapter swap, index2 is reselected, so moving between two non-zero
				// rows keeps the amount the user had already chosen.
				if (index2 >= 0 && index2 < SMOKING_2.length) {
					mWheelView2.setCurrentItem(index2);
				}
			}
		});


		mWheelView2.addChangingListener(new AbOnWheelChangedListener() {

			@Override
			public void onChanged(AbWheelView wheel, int oldValue, int newValue) {
				index2 = newValue;
			}
		});

	}

	/**
	 * Receives the confirmed values: change1 gets the first column's text and row, and change2
	 * gets the second column's.
	 */
	public static interface Change {
		public void change1(String status, int index);

		public void change2(String status, int index);
	}

	private void init(int resource) {
		contentView = LayoutInflater.from(context).inflate(resource, null);
		// Dismiss-only listener that initView later replaces with this popup's onClick.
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
		// Closes on either button. Only button_ok with a non-null handler reports values.
		dismiss();
		switch (v.getId()) {
		case R.id.button_ok:
            String data1="";
            String data2="";
			if (handler != null) {
                data1 =  mWheelView.getAdapter().getItem(index1);
                // Text flagged empty by StringUtils.isEmpty is passed on as "".
                if(StringUtils.isEmpty(data1)){
                    data1="";
                }
				handler.change1(data1,index1);
                data2 =  mWheelView2.getAdapter().getItem(index2);
                // The second column may hold only the placeholder, so its empty text arrives here
                // and is sent as "".
                if(StringUtils.isEmpty(data2)){
                    data2="";
                }
				handler.change2(data2,index2);
			}
			break;
		default:
			break;
		}
	}
}
