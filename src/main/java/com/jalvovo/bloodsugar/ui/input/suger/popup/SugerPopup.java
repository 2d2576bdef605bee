/*
 * Offers a menu of three blood-sugar actions, each starting an activity from the host context and
 * then closing the popup, plus a share action that passes a caller-supplied bitmap to the
 * inherited share. initView inflates suger_popup, registers this popup as the click listener for
 * the three entries and calls selectUserNoopsInfo.
 */
package com.jalvovo.bloodsugar.ui.input.suger.popup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.input.food.popup.FoodSharePopup;
import com.jalvovo.bloodsugar.ui.input.suger.activity.SugerHistoryActivity;
import com.jalvovo.bloodsugar.ui.input.suger.activity.SugerInputActivity;
import com.jalvovo.bloodsugar.ui.main.AnalyseActivity;

/**
 * 功能描述：血糖记录History弹出框
 *
 */
public class SugerPopup extends FoodSharePopup implements
		OnClickListener {
	private Bitmap bitmap;
	public SugerPopup(Context context) {
		super(context);
	}
	@Override
	public void initView() {
		view = LayoutInflater.from(context).inflate(
				R.layout.suger_popup, null);
		view.findViewById(R.id.tv_record).setOnClickListener(this);
		view.findViewById(R.id.tv_history).setOnClickListener(this);
		view.findViewById(R.id.tv_recommend).setOnClickListener(this);
		selectUserNoopsInfo();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_record:// 血糖录入
			// The casts below require context to be an Activity; both record and history use
			// request code 20.
			Intent intent = new Intent(context,
					SugerInputActivity.class);
			// isBind is "1" when noops reports a positive blood value, else "0"; noops must be
			// non-null here.
			if (noops.getBloodVal() > 0) {
				intent.putExtra("isBind", "1");
			} else {
				intent.putExtra("isBind", "0");
			}
			intent.putExtra("back", context.getString(R.string.main_health_btn));
			((Activity) context).startActivityForResult(intent, 20);
			break;
		case R.id.tv_history:
			((Activity) context).startActivityForResult(new Intent(
					context, SugerHistoryActivity.class),
					20);
			break;
		case R.id.tv_recommend:// 血糖建议
			Intent intentSuger = new Intent(context,
					AnalyseActivity.class);
			intentSuger.putExtra("type", "bs");
			context.startActivity(intentSuger);
			break;
		default:
			break;
		}
		// Runs after every click, including ids no case matches.
		dismiss();
	}

	@Override
	protected void clickShare() {
		// bitmap stays null until setBitmap is called; the first share argument is always null
		// here.
		share(null, bitmap);
		dismiss();
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

}
