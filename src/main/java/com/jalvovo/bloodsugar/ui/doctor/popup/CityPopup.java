/*
 * Shows a city picker that drops down from an anchor in DoctorListActivity, which the constructor
 * requires as its context. show stretches the window from just below the anchor to the bottom of
 * the screen, displays it, and starts DoctorCityTask. A what=1 reply fills the CityAdapter.
 * Tapping a city writes its area into the activity, resets the activity's order and term filters
 * to null, and calls setIsFirst before dismissing.
 */
package com.jalvovo.bloodsugar.ui.doctor.popup;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.TaskManager;
import com.jalvovo.bloodsugar.rpc.dto.CityDto;
import com.jalvovo.bloodsugar.ui.doctor.activity.DoctorListActivity;
import com.jalvovo.bloodsugar.ui.doctor.adapter.CityAdapter;
import com.jalvovo.bloodsugar.ui.doctor.asynctask.DoctorCityTask;
import com.jalvovo.bloodsugar.view.pulldown.MyListView;

import java.util.List;

public class CityPopup extends BasePopup {

    private int height;

    private MyListView list;

    /**
     * This field hides BasePopup.view; the inherited one stays null, so only this inflated layout
     * is used.
     */
    private View view;

    private DoctorListActivity activity;

    private CityAdapter cityAdapter;

    public CityPopup(Context context,int width) {
        super(context);
        setWidth(width);
        // Temporary height; show replaces it with a size based on the screen.
        setHeight(500);
        DisplayMetrics metric = new DisplayMetrics();
        // Throws ClassCastException unless the popup is built from a DoctorListActivity.
        activity = (DoctorListActivity) context;
        activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        // Full display height in pixels, kept for computing the drop-down height in show.
        this.height = metric.heightPixels;
        view = LayoutInflater.from(context).inflate(R.layout.city_popu, null);
        initView();
        setContent(view);
    }

    private void initView(){
        list = (MyListView) view.findViewById(R.id.list);
        cityAdapter = new CityAdapter(context);
        list.setAdapter(cityAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                activity.orderType =null;//通知条件显示为全部
                activity.selTerm =null;//全部条件
                // The adapter position maps straight to the tapped CityDto, whose area becomes the
                // activity's new filter.
                activity.userArea = cityAdapter.getItem(i).getDoctArea();
                activity.setIsFirst();
                dismiss();
            }
        });
    }

    public void show(View parent,int height){
        // Worked example: screen height 1920 and anchor height 100 give a y offset of 102 and a
        // popup height of 1818, anchored at the top-right.
        height = height+2;
        setHeight(this.height- height);
        showAtLocation(parent, Gravity.RIGHT | Gravity.TOP, 0, height);
        // A fresh task runs on every show, so the list refreshes each time; replies other than
        // what 1 leave the adapter unchanged.
        GuiceContainer.get(TaskManager.class).submit(new DoctorCityTask(new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                if(message.what==1){
                    List<CityDto> city = (List<CityDto>)message.obj;
                    cityAdapter.changeData(city);
                }
                return false;
            }
        })));
    }

}
