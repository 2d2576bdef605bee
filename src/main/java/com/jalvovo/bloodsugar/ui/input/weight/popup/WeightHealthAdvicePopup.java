/*
 * Full-screen popup that shows a block of HTML-formatted health advice under a fixed title. The
 * constructor inflates the layout, wires click handling and sizes the window; show() then fills
 * the text and displays it centred, and a tap on the backdrop dismisses it.
 */
package com.jalvovo.bloodsugar.ui.input.weight.popup;

import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.doctor.popup.BasePopup;

public class WeightHealthAdvicePopup extends BasePopup implements View.OnClickListener{
	
	private View view;
	private TextView tvContent;

	public WeightHealthAdvicePopup(Context context) {
		super(context);
		
		view = LayoutInflater.from(context).inflate(R.layout.weight_health_adivce_popup, null);
		
		TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
		tvTitle.setText(context.getString(R.string.health_advice_title));
		
		init();
		
		this.setWidth(LayoutParams.FILL_PARENT);
		this.setHeight(LayoutParams.FILL_PARENT);
		this.setContent(view);
		this.setFocusable(true);
		this.update();
	}

	private void init() {
		// Both the backdrop and the content panel get this listener, but onClick only dismisses
		// for the backdrop, so taps landing on the content panel are consumed without closing the
		// popup.
		view.findViewById(R.id.full_main).setOnClickListener(this);
		view.findViewById(R.id.ll_content).setOnClickListener(this);		
		
		tvContent = (TextView) view.findViewById(R.id.tv_content);
	}
	
	public void show(String advice){
		tvContent.setText(Html.fromHtml(advice));
		this.showAtLocation((View) view.findViewById(R.id.full_main), Gravity.CENTER, 0, 0);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.full_main:
			dismiss();
			break;
		}
	}
}
