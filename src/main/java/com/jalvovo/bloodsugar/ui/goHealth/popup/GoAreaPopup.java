/*
 * Presents a bottom popup of three chained wheels that select a province entry, a city and a
 * district out of a GoProvince tree, then passes their positions to a Change callback on OK. Every
 * tree level is read via getGeos() and mapped to a name list, keeping wheel positions aligned with
 * list indices. Moving an upper wheel refills the wheels beneath it and centres their selection.
 * One scrolling flag, shared by all wheels, defers refreshes during a drag to the scroll-finished
 * handlers.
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
import com.jalvovo.bloodsugar.ui.goHealth.activity.GoProductionInfoActivity;
import com.jalvovo.bloodsugar.ui.goHealth.adapter.ListWheelAdapter;
import com.jalvovo.bloodsugar.ui.goHealth.dto.GoCity;
import com.jalvovo.bloodsugar.ui.goHealth.dto.GoDistrict;
import com.jalvovo.bloodsugar.ui.goHealth.dto.GoProvince;
import com.jalvovo.bloodsugar.ui.goHealth.dto.GoProvinces;
import com.jalvovo.bloodsugar.ui.myinfo.area.OnWheelChangedListener;
import com.jalvovo.bloodsugar.ui.myinfo.area.OnWheelScrollListener;
import com.jalvovo.bloodsugar.ui.myinfo.area.WheelView;

import java.util.ArrayList;
import java.util.List;

public class GoAreaPopup extends BasePopup implements View.OnClickListener{

	/** 省滚轮 */
	private WheelView country;
	/** 市滚轮 */
	private WheelView city;
	/** 区滚轮 */
	private WheelView ccity;
	protected View contentView;

	protected Change handler;
	
	/**
	 * Set by a drag start on any of the three wheels and cleared by any drag end; while set, the
	 * onChanged listeners do nothing.
	 */
	private boolean scrolling =false;
	
	/**
	 * Holds province, city and district positions; one array instance is refilled and handed to
	 * the handler on each OK click.
	 */
	protected int[] flag = new int[3];

	private GoProvince province;

	public GoAreaPopup(GoProductionInfoActivity context, GoProvince province,Change handler) {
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
	
		this.handler = handler;
		this.province= province;
		
		tvTitle.setText("服务已开通城市");
		
		// Called last because the wheels are filled from province, which is stored just above.
		initView();
		
	}

	private void initView() {
		country = (WheelView)contentView.findViewById(R.id.country);
		country.setVisibleItems(5);
		country.setViewAdapter(new ListWheelAdapter<String>(context, getProvinces(province)));
		
		city = (WheelView)contentView.findViewById(R.id.city);
		
		ccity = (WheelView)contentView.findViewById(R.id.ccity);
		
		// The initial lower wheels come from the first province and that province's selected (middle)
		// city.
		updateCities(city, getCitys(province.getGeos().get(0)));
		
		Log.e("city",city.isShown()+"");
		Log.e("city",ccity.isShown()+"");
		
		// Uses the city wheel's selection, so it has to come after updateCities has centred it; a
		// province entry with 3 cities gives index 1.
		updatecCities(ccity, getDistrict(province.getGeos().get(0).getGeos().get(city.getCurrentItem())));
		
		country.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Ignored while a drag is in progress; onScrollingFinished performs the same
				// rebuild once the wheel settles.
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
				// The flag is cleared first so later onChanged calls work again, then the lower
				// wheels follow the settled country position.
				scrolling =false;
				List<GoProvinces> geos = province.getGeos();
				updateCities(city, getCitys(geos.get(country.getCurrentItem())));
				
				GoProvinces goProvinces = geos.get(country.getCurrentItem());
				List<GoCity> geos2 = goProvinces.getGeos();
				updatecCities(ccity, getDistrict(geos2.get(city.getCurrentItem())));
			}
		});
		
		city.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				List<GoProvinces> geos = province.getGeos();
				GoCity goCity = geos.get(country.getCurrentItem()).getGeos().get(newValue);
				// The city lookup happens before this check, so newValue has to be in range even
				// when no refresh follows.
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
		
		// Tracks district drags only for the shared flag; there is no lower wheel to refill.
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
		// Registered listeners are already in place, so any change notification from selecting the
		// second entry refills the city and district wheels.
		country.setCurrentItem(1);
		
	}
	
	
	/**
	 * 用给定列表刷新区滚轮，并选中中间一项
	 */
	private void updatecCities(WheelView city,List<String> cities){
		ListWheelAdapter<String> ad = new ListWheelAdapter<String>(context, cities);
		ad.setTextSize(18);
		city.setViewAdapter(ad);
		// Centre index is size/2 rounded down: 6 items select 3, 2 select 1, an empty list selects
		// 0.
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
	 * Order is preserved, so a country wheel position maps straight back to province.getGeos().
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
		// Anchors the popup to the bottom edge, horizontally centred, with zero offsets.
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
			// A missing handler skips the callback; dismiss still runs.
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
