/*
 * Bottom-anchored popup with two linked wheels: one lists dates and the other lists the hours of
 * the selected date. Each entry of the dates list is a map holding a "date" value and an "hours"
 * list. Choosing a date rebuilds the hour wheel, either at once on a change or once when a drag
 * ends. On OK, the two selected indices go to the Change callback and the popup closes.
 */
package com.jalvovo.bloodsugar.ui.setting.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.doctor.popup.BasePopup;
import com.jalvovo.bloodsugar.ui.goHealth.adapter.ListWheelAdapter;
import com.jalvovo.bloodsugar.ui.myinfo.area.OnWheelChangedListener;
import com.jalvovo.bloodsugar.ui.myinfo.area.OnWheelScrollListener;
import com.jalvovo.bloodsugar.ui.myinfo.area.WheelView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GoHealthServiceDatePopup extends BasePopup implements android.view.View.OnClickListener {

	/**
	 * May be null, in which case OK only dismisses the popup.
	 */
	protected Change handler;
	/**
	 * The same array is filled and passed on every OK, so a caller that keeps the reference sees
	 * it overwritten by later confirmations.
	 */
	protected int[] flag = new int[2];
	private WheelView date, hours;
	protected View contentView;
	private  List<Map> dates;

	/**
	 * True while the date wheel is being dragged; change events are skipped during the drag, and
	 * the hours are rebuilt once in onScrollingFinished.
	 */
	private boolean scrolling = false;

	public GoHealthServiceDatePopup(Context context, Change handler,List<Map> dates) {
		super(context);
		// The layout's country wheel shows dates, its city wheel shows hours, and its third wheel,
		// ccity, is hidden in initView.
		contentView = LayoutInflater.from(context).inflate(
				R.layout.cities_layoutarea, null);
		this.setWidth( LayoutParams.FILL_PARENT);
		this.setHeight( LayoutParams.WRAP_CONTENT);
		// 弹出窗体可点击
		this.setFocusable( true);
		this.setTouchable( true);
		this.setOutsideTouchable( true);
		this.setContentView( contentView);
		contentView.findViewById( R.id.button_ok)
				.setOnClickListener( this);
		contentView.findViewById( R.id.button_no)
				.setOnClickListener( this);
		tvTitle = (TextView) contentView.findViewById( R.id.tv_cityName);
		this.handler = handler;
		this.dates = dates;
		initView();
	}

	private void initView() {
		date = (WheelView) contentView.findViewById(R.id.country);
		date.setVisibleItems(5);
		List<String> dateList = new ArrayList<>();
		for (Map map : dates){
			// Keeps the first ten characters of each date's string form, dropping anything after
			// them; a missing "date" key or a value shorter than ten characters throws here,
			// during construction.
			dateList.add(map.get("date").toString().substring(0,10));
		}
		date.setViewAdapter( new ListWheelAdapter<>(context, dateList));
		hours = (WheelView) contentView.findViewById(R.id.city);
		contentView.findViewById(R.id.ccity).setVisibility(View.GONE);

		date.addChangingListener( new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (!scrolling) {
					// The "hours" value must be a List; each element is turned into text by string
					// concatenation, so a null element shows as "null".
					List list = (List) dates.get(newValue).get("hours");
					List<String> hourList = new ArrayList<>();
					for (int i = 0; i < list.size(); i++) {
						hourList.add("" + list.get(i));
					}
					updatecCities( hours, hourList);
				}
			}
		});

		date.addScrollingListener( new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted( WheelView wheel) {
				scrolling = true;
			}

			@Override
			public void onScrollingFinished( WheelView wheel) {
				scrolling = false;
				// Reads the wheel's final position rather than an event value, because the
				// finishing callback carries no index.
				List list = (List) dates.get(date.getCurrentItem()).get("hours");
				List<String> hourList = new ArrayList<>();
				for (int i = 0; i < list.size(); i++) {
					hourList.add("" + list.get(i));
				}
				updatecCities( hours, hourList);

			}

		});
		// Starts on the second date (index 1), or on the only one. The hour wheel gets its items
		// only through the listeners above; the new date adapter makes even index 0 report a change.
		date.setCurrentItem( Math.min(1, dates.size() - 1));

	}

	/**
	 * A new adapter is built on every call, so the previous hour selection is not kept.
	 */
	private void updatecCities( WheelView city, List<String> cities) {
		ListWheelAdapter<String> adapter = new ListWheelAdapter<>(
				context, cities);

		adapter.setTextSize(18);
		city.setViewAdapter(adapter);
		// Selects the middle hour: 5 hours select index 2, 4 hours select index 2, and an empty
		// list selects 0.
		city.setCurrentItem( cities.size() / 2);


	}

	public interface Change {
		void ok( int[] flag);
	}

	@Override
	public void onClick( View v) {
		switch (v.getId()) {
		case R.id.button_ok:
			if(handler!=null){
				// Both values are positions, not values: flag[0] indexes the dates list and
				// flag[1] indexes that date's "hours" list.
				flag[0] = date.getCurrentItem();
				flag[1] = hours.getCurrentItem();
				handler.ok( flag);}
			// Dismisses whether or not a callback was set.
			dismiss();
			break;
		case R.id.button_no:
			dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * Pins the popup to the bottom centre of the parent's window with no offset.
	 */
	public void show(View parent) {

		// 显示窗口
		showAtLocation( parent, Gravity.BOTTOM| Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
	}
}
