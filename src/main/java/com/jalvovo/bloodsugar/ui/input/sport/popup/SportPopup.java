/*
 * Small menu popup on the exercise home screen built on FoodSharePopup. initView inflates the
 * sport layout, routes its record and history entries to onClick, and calls the inherited
 * selectUserNoopsInfo. onClick opens the exercise input screen or the exercise history screen,
 * then dismisses the popup.
 */
package com.jalvovo.bloodsugar.ui.input.sport.popup;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.input.food.popup.FoodSharePopup;
import com.jalvovo.bloodsugar.ui.input.sport.activity.SportHistoryActivity;
import com.jalvovo.bloodsugar.ui.input.sport.activity.SportInputActivity;

/**
 * ClassName:SportPopup
 * 运动主页记录-运动的弹窗
 */
public class SportPopup  extends FoodSharePopup  implements View.OnClickListener {

	public SportPopup(Context context) {
		super(context);
	}

	@Override
	public void initView() {
		// Assigns the inherited view field, so the base class works with this layout rather than
		// its own.
		view = LayoutInflater.from(context).inflate(R.layout.sport_popup, null);
        view.findViewById(R.id.tv_record).setOnClickListener(this);
		view.findViewById(R.id.tv_history).setOnClickListener(this);
		
		this.selectUserNoopsInfo();
    }
    
    /**
	  * 运动主页记录-运动的弹窗的按钮监听事件
	  */
	@Override
    public void onClick(View view) {
    	Intent intent;
		switch (view.getId()) {
		 case R.id.tv_record:
			 intent = new Intent(context,SportInputActivity.class);
			 // The back extra carries the text of the main_health_btn string resource, not a
			 // resource id.
			 intent.putExtra("back", context.getString(R.string.main_health_btn));
			 context.startActivity(intent); 
		 		break;
		 case R.id.tv_history:
			 intent=new Intent(context,SportHistoryActivity.class);
			 context.startActivity(intent);
			 break;
		 default:  
			   break; 
		}
	  // Dismissal runs for every click, including ids not matched above, and comes after
	  // startActivity so the new screen is already requested.
	  this.dismiss();
	}
}
