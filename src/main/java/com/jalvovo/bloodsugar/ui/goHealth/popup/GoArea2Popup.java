/*
 * Shows a bottom popup with three linked wheels for picking a province entry, a city and a
 * district from a GoProvince tree, and reports the chosen positions to a Change callback. Each
 * level of the tree is read through getGeos() and turned into a list of names, so a wheel position
 * equals that list's index. Changing a higher wheel rebuilds every wheel below it and selects
 * their middle items. The shared scrolling flag holds back change-driven refreshes while any wheel
 * is dragged, leaving the scroll-finished handlers to refresh once.
 */
package com.jalvovo.bloodsugar.ui.goHealth.popup;

import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.doctor.popup.BasePopup;
import com.jalvovo.bloodsugar.ui.goHealth.adapter.ListWheelAdapter;
import com.jalvovo.bloodsugar.ui.goHealth.dto.GoCity;
import com.jalvovo.bloodsugar.ui.goHealth.dto.GoDistrict;
import com.jalvovo.bloodsugar.ui.goHealth.dto.GoProvince;
import com.jalvovo.bloodsugar.ui.goHealth.dto.GoProvinces;
import com.jalvovo.bloodsugar.ui.myinfo.area.OnWheelChangedListener;
import com.jalvovo.bloodsugar.ui.myinfo.area.OnWheelScrollListener;
import com.jalvovo.bloodsugar.ui.myinfo.area.WheelView;
import com.jalvovo.bloodsugar.ui.setting.GoHealthAddUserActivity;

import java.util.ArrayList;
import java.util.List;

public class GoArea2Popup extends BasePopup implements View.OnClickListener{

	/** 省滚轮 */
	private WheelView country;
	/** 市滚轮 */
	private WheelView city;
	/** 区滚轮 */
	private WheelView ccity;
	
	protected View contentView;

	protected Change handler;
	
	/**
	 * Shared by all three wheels: any drag start sets it and any drag end clears it, so onChanged
	 * refreshes are skipped mid-drag.
	 */
	private boolean scrolling =false;
	
	/**
	 * Result buffer of province index, city index and district index; the same array object goes
	 * to the handler on every OK click and is overwritten on the next.
	 */
	protected int[] flag = new int[3];

	private GoProvince province;

	public GoArea2Popup(GoHealthAddUserActivity context, GoProvince province,Change handler) {
		super(context);
		contentView = LayoutInflater.from(context).inflate(R.layout.cities_layoutarea,null);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setTouchable(true);
		this.setOutsideTouchable(true);
		
		setContentView(contentView);
		
		contentView.findViewById(R.id.button_ok).setOnClickListener(this);
		contentView.findViewById(R.id.button_no).setOnClickListener(this);
		
		
		tvTitle = (TextView) contentView.findViewById(R.id.tv_cityName);
		tvTitle.setText("服务已开通城市");
	
		this.handler = handler;
		this.province= province;
		
		initView();
	}

	private void initView() {
		country = (WheelView)contentView.findViewById(R.id.country);
		country.setVisibleItems(5);
		country.setViewAdapter(new ListWheelAdapter<String>(context, getProvinces(province)));
		
		city = (WheelView)contentView.findViewById(R.id.city);
		
		ccity = (WheelView)contentView.findViewById(R.id.ccity);
		
		// Until the country wheel moves, the lower wheels show the first province and that
		// province's selected (middle) city.
		updateCities(city, getCitys(province.getGeos().get(0)));
		
		Log.e("city",city.isShown()+"");
		Log.e("city",ccity.isShown()+"");
		
		// Reads the city wheel's current item, so it must follow updateCities; if the first entry
		// has 5 cities, index 2 is used here.
		updatecCities(ccity, getDistrict(province.getGeos().get(0).getGeos().get(city.getCurrentItem())));
		
		country.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Skipped during a drag; the scroll-finished handler below repeats this refresh
				// from the settled position, so the lower wheels are rebuilt once rather than at
				// every step.
				if(!scrolling){
					Log.e("22331","搁着呢");
					List<GoProvinces> geos = province.getGeos();
					updateCities(city, getCitys(geos.get(newValue)));
					
					GoProvinces goProvinces = geos.get(newValue);
					List<GoCity> geos2 = goProvinces.getGeos();
					updatecCities(ccity, getDistrict(geos2.get(city.getCurrentItem())));
				}
			}
		});
		
		country.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
				scrolling =true;
			}
			
			@Override
			public void onScrollingFinished(WheelView wheel) {
				scrolling =false;
				Log.e("22332","搁着呢");
				List<GoProvinces> geos = province.getGeos();
				updateCities(GoArea2Popup.this.city, getCitys(geos.get(country.getCurrentItem())));
				
				GoProvinces goProvinces = geos.get(country.getCurrentItem());
				List<GoCity> geos2 = goProvinces.getGeos();
				updatecCities(ccity, getDistrict(geos2.get(city.getCurrentItem())));
			}
		});
		
		city.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				List<GoProvinces> geos = province.getGeos();
				// The city is looked up before the scrolling check, so newValue must be a valid
				// index even when the refresh is then skipped.
				GoCity goCity = geos.get(country.getCurrentItem()).getGeos().get(newValue);
				if(!scrolling){	
				Log.e("ERROR111111",getDistrict(goCity).toString());
				updatecCities(ccity, getDistrict(goCity));
				}
			}
		});
		
		city.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
				scrolling =true;
			}
			
			@Override
			public void onScrollingFinished(WheelView wheel) {
				scrolling =false;
				List<GoProvinces> geos = province.getGeos();
				GoCity goCity = geos.get(country.getCurrentItem()).getGeos().get(city.getCurrentItem());
				Log.e("ERROR222222",getDistrict(goCity).toString());
				updatecCities(ccity, getDistrict(goCity));
			}
		});
		
		// Only raises and clears the shared flag, so dragging the district wheel also suppresses
		// the other wheels' change refreshes; nothing sits below it to rebuild.
		ccity.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
				scrolling =true;
			}
			
			@Override
			public void onScrollingFinished(WheelView wheel) {
				scrolling =false;
			}
		});
		// Runs after every listener is attached, so any change notification from this selection
		// reaches the country listener and rebuilds the lower wheels for the second entry.
		country.setCurrentItem(1);
		
	}
	
	
	/**
	 * 用给定列表刷新区滚轮，并选中中间一项
	 */
	private void updatecCities(WheelView city,List<String> cities){
		ListWheelAdapter<String> ad = new ListWheelAdapter<String>(context, cities);
		ad.setTextSize(18);
		city.setViewAdapter(ad);
		// Middle item by integer division: 5 items select 2, 4 select 2, 1 selects 0, and an empty
		// list asks for item 0.
		city.setCurrentItem(cities.size()/2);
	}
	
	/**
	 * 用给定列表刷新市滚轮，并选中中间一项
	 */
	private void updateCities(WheelView city,List<String> cities){
		
		ListWheelAdapter<String> ad = new ListWheelAdapter<String>(context, cities);
		ad.setTextSize(18);
		city.setViewAdapter(ad);
		city.setCurrentItem(cities.size()/2);
	}

	/**
	 * Names keep their source order, so wheel position i is also index i in province.getGeos(),
	 * which is what the indices passed to the callback refer to.
	 */
	private List<String> getProvinces(GoProvince p){
		List<String> ps =new ArrayList<String>();
		List<GoProvinces> geos = p.getGeos();
		for(GoProvinces gp :geos){
			ps.add(gp.getName());
		}
		return ps;
	}

	private List<String> getCitys(GoProvinces p){
		List<String> ps =new ArrayList<String>();
		List<GoCity> geos = p.getGeos();
		for(GoCity g :geos){
			ps.add(g.getName());
		}
		return ps;
	}
	
	private List<String> getDistrict(GoCity g){
		List<String> ps =new ArrayList<String>();
		List<GoDistrict> geos = g.getGeos();
		for(GoDistrict d :geos){
			ps.add(d.getName());
		}
		Log.e("QU",ps.toString());
		return ps;
	}
	
	public void show(View parent){
		showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	public static interface Change{
		void ok(int[] i);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_no:
			dismiss();
			break;
		case R.id.button_ok:
			// With no handler the selection is dropped, but the popup still closes.
			if(handler !=null){
				flag[0] = country.getCurrentItem();
				flag[1] = city.getCurrentItem();
				flag[2] =ccity.getCurrentItem();
				handler.ok(flag);
			}
			dismiss();
			break;
		default:
			break;
		}
	}
	
}
