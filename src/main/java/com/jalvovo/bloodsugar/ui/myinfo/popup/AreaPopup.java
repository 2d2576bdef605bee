/*
 * Three-level province/city/county picker built on WheelView. initView wires each wheel so that a
 * change in a higher wheel refills the wheel below it from AddressData. ok() joins the selected
 * names into selectedText. A shared scrolling flag holds refills back while a drag is under way.
 * Once scrolling finishes, the lower wheels are rebuilt from the current positions.
 */
package com.jalvovo.bloodsugar.ui.myinfo.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.myinfo.area.OnWheelChangedListener;
import com.jalvovo.bloodsugar.ui.myinfo.area.OnWheelScrollListener;
import com.jalvovo.bloodsugar.ui.myinfo.area.WheelView;
import com.jalvovo.bloodsugar.ui.myinfo.area.adapter.ArrayWheelAdapter;
import com.jalvovo.bloodsugar.utils.AddressData;
import com.jalvovo.bloodsugar.utils.StringUtils;

/**
 * 区域地址选择 popup
 *
 */
public class AreaPopup extends MyInfoBasePopup {

    /**
     * Identifies this popup; initView copies it into the inherited flag.
     */
    public static final int FLAG = 100;

    private WheelView country;

    private WheelView city;
    
    private WheelView ccity;

	public AreaPopup(Context context, MyInfoBasePopup.Change handler) {
		super(context, R.layout.cities_layoutarea, handler);
	}

	@Override
	protected void initView() {
		flag = FLAG;
        country = (WheelView) contentView.findViewById(R.id.country);
        country.setVisibleItems(5);
        country.setViewAdapter(new ArrayWheelAdapter<String>(context, AddressData.PROVINCES));
        final String cities[][] =  AddressData.CITIES;
        final String ccities[][][] = AddressData.COUNTIES;
        
        city  = (WheelView) contentView.findViewById(R.id.city);
        city.setVisibleItems(0);

        country.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // While a drag is in progress, intermediate changes are ignored, so the city wheel
                // is not rebuilt for every row passed. The final rebuild happens in
                // onScrollingFinished.
                if (!scrolling) {
                    updateCities(city, cities, newValue);
                }
            }
        });

        country.addScrollingListener(new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView wheel) {
                // The flag is shared by all three wheels, so scrolling any of them suppresses
                // refills on the others.
                scrolling = true;
            }
            public void onScrollingFinished(WheelView wheel) {
                scrolling = false;
                // No index arrives with the finish callback, so the position is read back from the
                // country wheel.
                updateCities(city, cities, country.getCurrentItem());
                sendHandler();
            }
        });
        
        ccity = (WheelView) contentView.findViewById(R.id.ccity);
        ccity.setVisibleItems(0);

        city.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (!scrolling) {
                    // The county list depends on both province and city, so the province index
                    // comes from the country wheel and the city index from newValue.
                    updatecCities(ccity, ccities, country.getCurrentItem(), newValue);
                }
            }
        });

        city.addScrollingListener(new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView wheel) {
                scrolling = true;
            }
            public void onScrollingFinished(WheelView wheel) {
                scrolling = false;
                updatecCities(ccity, ccities, country.getCurrentItem(), city.getCurrentItem());
                sendHandler();
            }
        });

        ccity.addScrollingListener(new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView wheel) {
                scrolling = true;
            }
            public void onScrollingFinished(WheelView wheel) {
                scrolling = false;
                sendHandler();
            }
        });

        // The initial selection is the second entry of PROVINCES, index 1.
        country.setCurrentItem(1);
	}
	
	
	/**
	 * 拼接选中的省-市-区地址
	 */
	@Override
	protected void ok() {
	       // Relies on the three AddressData arrays staying parallel. For example, positions 1, 0
	       // and 2 read PROVINCES[1], CITIES[1][0] and COUNTIES[1][0][2].
	       String caddress=AddressData.COUNTIES[country.getCurrentItem()][city.getCurrentItem()][ccity.getCurrentItem()];
			selectedText=AddressData.PROVINCES[country.getCurrentItem()]+"-" +AddressData.CITIES[country.getCurrentItem()][city.getCurrentItem()];
			// An empty county name leaves the text as province-city with no trailing dash.
			if(StringUtils.isNotEmpty(caddress)){
				selectedText+="-" + caddress;
			}
	}
	
	private boolean scrolling = false;
    private void sendHandler() {
    }
    
    /**
     * Despite the parameter name, this receives the county wheel and fills it with the list for
     * province index and city ccindex.
     */
    private void updatecCities(WheelView city,String ccities[][][],int index, int ccindex) {
    	ArrayWheelAdapter<String> adapter =new ArrayWheelAdapter<String>(context, ccities[index][ccindex]);
        adapter.setTextSize(18);
        city.setViewAdapter(adapter);
        // Centres the selection. For example, 7 counties give 7/2 = 3, the fourth entry.
        city.setCurrentItem(ccities[index][ccindex].length / 2);
    }
    
    /**
     * Updates the city wheel
     */
    private void updateCities(WheelView city, String cities[][], int index) {
        ArrayWheelAdapter<String> adapter =
            new ArrayWheelAdapter<String>(context, cities[index]);
        adapter.setTextSize(18);
        city.setViewAdapter(adapter);
        // Centres on the middle city. For example, 5 cities give 5/2 = 2 and 4 cities also give 2.
        city.setCurrentItem(cities[index].length / 2);
    }

	@Override
	public void show(View view) {
		// Anchored to the bottom of the window that holds the given view.
		showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

}
