/*
 * Full-screen recharge chooser popup. The constructor inflates its layout, wires three clickable
 * views to this listener and installs the content; show() then centres it. Any click dismisses the
 * popup first, and two of the views then open one of two recharge screens.
 */
package com.jalvovo.bloodsugar.ui.consult.pupop;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.doctor.popup.BasePopup;
import com.jalvovo.bloodsugar.ui.setting.RechargeActivity;
import com.jalvovo.bloodsugar.ui.setting.RechargeHtmlActivity;

public class ConsultRechargePopup extends BasePopup implements View.OnClickListener {
	View view;
    public ConsultRechargePopup(Context context) {
    	
		super(context);
		view = LayoutInflater.from(context).inflate(R.layout.consult_recharge_popup, null);
		initView();
		setWidth(-1);
		setHeight(-1);
		setContent(view);
		setFocusable(false);
    }
    public void initView(){
		view.findViewById(R.id.cancel).setOnClickListener(this);
		view.findViewById(R.id.ll_zx).setOnClickListener(this);
		view.findViewById(R.id.ll_fwk).setOnClickListener(this);
	}
    
	@Override
	public void onClick(View view) {
		// This runs before the switch, so the cancel view, which has no case, only closes the
		// popup.
		dismiss();
		switch (view.getId()) {
		case R.id.ll_zx:
			context.startActivity(new Intent(context, RechargeHtmlActivity.class));
			break;
		case R.id.ll_fwk:
			context.startActivity(new Intent(context, RechargeActivity.class));
			break;

		}
	}
	public void show(){
		showAtLocation((View) view.findViewById(R.id.full_main), Gravity.CENTER, 0, 0);
	}
}
