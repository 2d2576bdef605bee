/*
 * Shows a dropdown of eight blood-sugar time-slot labels and reports the chosen one to a Handler.
 * The constructor inflates suger_type_popup, binds the labels in initView, gives the window a
 * transparent background and measures the content before update applies the settings. Each tap
 * dismisses the popup, then sends a Message whose what codes the slot and whose obj is that
 * label's current text.
 */
package com.jalvovo.bloodsugar.ui.input.suger.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.doctor.popup.BasePopup;

/**
 * 功能描述： 血糖类型弹出框
 *
 */
public class SugerTypePopup extends BasePopup implements OnClickListener {
	private TextView tvAll;
	private TextView tvMonning0;
	private TextView tvMonning1;
	private TextView tvMonning2;
	private TextView tvCenter1;
	private TextView tvCenter2;
	private TextView tvNight1;
	private TextView tvNIght2;
	/**
	 * Receives one Message per tap; it must be non-null, or onClick fails after dismissing.
	 */
	private Handler handler;
	private View view;
	public SugerTypePopup(Context context, Handler handler) {
		super(context);
		this.handler = handler;
        // 设置弹出窗体的宽  
        setWidth(LayoutParams.WRAP_CONTENT);  
        // 设置弹出窗体的高  
        setHeight(LayoutParams.WRAP_CONTENT); 
		view = LayoutInflater.from(context).inflate(R.layout.suger_type_popup,
				null);
		initView();
		setContentView(view);
		setFocusable(true);
		setOutsideTouchable(false);
		 // 实例化一个ColorDrawable颜色为透明        
        ColorDrawable dw = new ColorDrawable(0);       
        // 设置弹出窗体的背景  
		setBackgroundDrawable(dw);
        // Zero specs are UNSPECIFIED, so the content computes its natural wrap-content size.
        view.measure(0, 0);
		update();

	}

	private void initView() {
		tvAll = (TextView) view.findViewById(R.id.car_all);
		tvMonning0 = (TextView) view.findViewById(R.id.car_suger_monning_0);
		tvMonning1 = (TextView) view.findViewById(R.id.car_suger_monning_1);
		tvMonning2 = (TextView) view.findViewById(R.id.car_suger_monning_2);
		tvCenter1 = (TextView) view.findViewById(R.id.car_suger_center_1);
		tvCenter2 = (TextView) view.findViewById(R.id.car_suger_center_2);
		tvNight1 = (TextView) view.findViewById(R.id.car_suger_night_1);
		tvNIght2 = (TextView) view.findViewById(R.id.car_suger_night_2);
		tvAll.setOnClickListener(this);
		tvMonning0.setOnClickListener(this);
		tvMonning1.setOnClickListener(this);
		tvMonning2.setOnClickListener(this);
		tvCenter1.setOnClickListener(this);
		tvCenter2.setOnClickListener(this);
		tvNight1.setOnClickListener(this);
		tvNIght2.setOnClickListener(this);
	}

	/**
	 * Changing this label changes the code that car_all sends, because only the exact text "随机"
	 * yields 7.
	 */
	public void setcar_allText(String text) {
		tvAll.setText(text);
	}

	@Override
	public void onClick(View v) {

		dismiss();
		// Codes 0 to 6 follow monning_0, monning_1, monning_2, center_1, center_2, night_1 and
		// night_2; car_all sends 7 or -1. Every registered view has a case, so what is always set.
		Message m = new Message();
		switch (v.getId()) {

		case R.id.car_suger_monning_1:
			m.what = 1;
			m.obj = tvMonning1.getText().toString();
			break;
		case R.id.car_suger_monning_2:
			m.what = 2;
			m.obj = tvMonning2.getText().toString();
			break;
		case R.id.car_suger_center_1:
			m.what = 3;
			m.obj = tvCenter1.getText().toString();
			break;
		case R.id.car_suger_center_2:
			m.what = 4;
			m.obj = tvCenter2.getText().toString();
			break;
		case R.id.car_suger_night_1:
			m.what = 5;
			m.obj = tvNight1.getText().toString();
			break;
		case R.id.car_suger_night_2:
			m.what = 6;
			m.obj = tvNIght2.getText().toString();
			break;
		case R.id.car_suger_monning_0:
			m.what = 0;
			m.obj = tvMonning0.getText().toString();
			break;
		case R.id.car_all:
			// Example: the label "随机" sends what 7; any other text, such as one set through
			// setcar_allText, sends -1.
			if (tvAll.getText().toString().equals("随机")) {
				m.what = 7;
			} else {
				m.what = -1;
			}
			m.obj = tvAll.getText().toString();
			break;
		}
		handler.sendMessage(m);
	}

	public void show(View parent, int y) {
		// The popup is centered horizontally, and y offsets it down from the top of the window
		// that holds parent.
		showAtLocation(parent, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, y);
	}

	public void show(View parent, int x, int y) {
		// Same placement as the other show, with x shifting the popup away from the horizontal
		// center.
		showAtLocation(parent, Gravity.TOP | Gravity.CENTER_HORIZONTAL, x, y);
	}
}
