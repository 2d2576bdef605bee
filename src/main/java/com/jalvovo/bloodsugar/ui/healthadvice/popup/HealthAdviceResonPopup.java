/*
 * Popup with a title, a submit button and a cancel button that lists the reasons from a
 * HealthAdviceDto and hands the chosen ones back to the caller's Handler. show records which row
 * the popup is for, and onSubmit reports that row together with the adapter's selection map.
 */
package com.jalvovo.bloodsugar.ui.healthadvice.popup;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.rpc.dto.HealthAdviceDto;
import com.jalvovo.bloodsugar.ui.doctor.popup.BasePopup;
import com.jalvovo.bloodsugar.ui.healthadvice.adapter.HealthAdviceReasonAdapter;
import com.jalvovo.bloodsugar.view.dialog.Alert;
import com.jalvovo.bloodsugar.view.pulldown.MyListView;

public class HealthAdviceResonPopup extends BasePopup {

	private HealthAdviceReasonAdapter adapter;
	private Handler handler;
	private int position;

	public HealthAdviceResonPopup(Context context, Handler handler) {
		super(context);
		this.handler = handler;
		init();
	}

	private void init() {
		initTitleButtom(R.layout.health_advice_reason_popup);
		tvTitle.setText(context.getString(R.string.health_advice_reason));
		btnSubmit.setText(context.getString(R.string.doctor_submit));
		btnCancel.setText(context.getString(R.string.cancel));
		adapter = new HealthAdviceReasonAdapter(context);
		MyListView list = (MyListView) view.findViewById(R.id.list);
		list.setAdapter(adapter);
	}

	public void show(HealthAdviceDto dto, int position) {
		this.position = position;
		adapter.changeData(dto.getHeaReasonList());
		showAtLocation((View) view.findViewById(R.id.full_main), Gravity.CENTER, 0, 0);
	}

	@Override
	protected void onSubmit() {
		// An empty selection map means nothing was picked, so an alert asks for a reason and the
		// popup stays open. Otherwise the Message carries the stored position as what and the map
		// as obj.
		if (adapter.getMap().size() == 0) {
			Alert.show(context, "请您选择原因");
		} else {
			handler.obtainMessage(position, adapter.getMap()).sendToTarget();
			dismiss();
		}
	}
}
