/*
 * Shows a bottom-anchored popup with three independent wheels for exercise type, weekly frequency
 * and session length, and reports the confirmed picks through a DrinkPopup.Change handler. The
 * constructor keeps negative starting rows at 0, inflates the my_info_drink_popup layout in init,
 * then calls initView. initView styles each wheel through setView, selects the starting rows and
 * attaches listeners that copy each new row into index1, index2 and index3. On button_ok those
 * three fields select the text sent to change1, change3 and change2, in that order.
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
 * 运动
 */
public class SportPopup extends BasePopup implements View.OnClickListener {

	private View contentView;

	protected DrinkPopup.Change handler;
	private AbWheelView mWheelView;
	private AbWheelView mWheelView2;
	private AbWheelView mWheelView3;

	/**
	 * Current rows of the three wheels, written only by the constructor and the wheel listeners.
	 */
	private int index1 = 0;
	private int index2 = 0;
	private int index3 = 0;


	//运动类型
	public static String[] SPORT_1= new String[]{"有氧运动","无氧运动"};
	//每周次数
	public static String[] SPORT_2= new String[]{"＜3次/周","3-5次/周","＞5次/周"};
	//每次时长
	public static String[] SPORT_3= new String[]{"＜30分钟/次","30-60分钟/次","＞60分钟/次"};

	public SportPopup(Context context, DrinkPopup.Change handler,int index1,int index2,int index3) {
		super(context);
		if (index1 >= 0) {
			this.index1 = index1;
		}
		if (index2 >= 0) {
			this.index2 = index2;
		}
		if (index3 >= 0) {
			this.index3 = index3;
		}
		this.handler = handler;
		init(R.layout.my_info_drink_popup);
		initView();
	}

	protected void initView() {
		contentView.findViewById(R.id.button_no).setOnClickListener(this);
		contentView.findViewById(R.id.button_ok).setOnClickListener(this);

		TextView title = (TextView) contentView.findViewById(R.id.tv_cityName);
		title.setText(context.getString(R.string.my_info_sport));


		mWheelView = (AbWheelView) contentView.findViewById(R.id.wheelView1);
		// setView installs the adapter. The starting row is then selected only if it lies inside
		// SPORT_1; otherwise the wheel keeps its default position.
		setView(mWheelView,SPORT_1);
		if (index1 >= 0 && index1 < SPORT_1.length) {
			mWheelView.setCurrentItem(index1);
		}


		mWheelView2 = (AbWheelView) contentView.findViewById(R.id.wheelView2);
		setView(mWheelView2,SPORT_2);
		if (index2 >= 0 && index2 < SPORT_2.length) {
			mWheelView2.setCurrentItem(index2);
		}


		mWheelView3 = (AbWheelView) contentView.findViewById(R.id.wheelView3);
		setView(mWheelView3,SPORT_3);
		if (index3 >= 0 && index3 < SPORT_3.length) {
			mWheelView3.setCurrentItem(index3);
		}

		// No wheel here changes another's contents. Each listener only records its own row for
		// onClick.
		mWheelView.addChangingListener(new AbOnWheelChangedListener() {

			@Override
			public void onChanged(AbWheelView wheel, int oldValue, int newValue) {
				index1 = newValue;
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
	 * Applies the shared text size and colour, leaves the wheel non-cyclic and installs an adapter
	 * over all of data. The parameter hides the field of the same name, so it styles whichever
	 * wheel is passed in.
	 */
	private AbWheelView setView(AbWheelView mWheelView,String[] data){
		mWheelView.setCyclic(true);
		mWheelView.setValueTextSize(25);
		mWheelView.setLabelTextSize(25);
		mWheelView.setLabelTextColor(0x80000000);
		mWheelView.setValueTextColor(0x80000000);

		mWheelView.setCyclic(false);

		mWheelView.setAdapter(new AbObjectWheelAdapter(data,data.length));
		return mWheelView;
	}
	
	private void init(int resource) {
		contentView = LayoutInflater.from(context).inflate(resource, null);
		// initView later replaces this listener, pointing button_no at onClick.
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
		// Dismisses on any button. Values go out only for button_ok with a non-null handler.
		dismiss();
		switch (v.getId()) {
		case R.id.button_ok:
            String data1="";
            String data2="";
            String data3="";
				if (handler != null) {
					data1 =  mWheelView.getAdapter().getItem(index1);
					// Text that StringUtils.isEmpty reports as empty is normalised to "".
					if(StringUtils.isEmpty(data1)){
						data1="";
					}
				handler.change1(data1,index1);

					// Session length is reported before weekly frequency, so change3 reaches the
					// handler ahead of change2.
					data3 =  mWheelView3.getAdapter().getItem(index3);
					if(StringUtils.isEmpty(data3)){
						data3="";
					}
					handler.change3(data3,index3);

					data2 =  mWheelView2.getAdapter().getItem(index2);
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
