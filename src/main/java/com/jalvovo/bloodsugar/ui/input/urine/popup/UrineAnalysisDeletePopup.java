/*
 * Asks the user to confirm deleting one urine-analysis record and, on confirm, reports the
 * record's list position to the caller's Handler.
 */
package com.jalvovo.bloodsugar.ui.input.urine.popup;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.doctor.popup.BasePopup;

/**
 * 尿液分析记录删除确认
 */
public class UrineAnalysisDeletePopup extends BasePopup {
	private Handler handler;
	private int position;

	public UrineAnalysisDeletePopup(Context context, int position,
			Handler handler) {
		super(context);
		this.handler = handler;
		this.position = position;
		initTitleButtom(R.layout.health_advice_sport_popup);
		llTitle.setVisibility(View.VISIBLE);
		tvTitle.setText("删除");
		TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
		tvContent.setText(context.getString(R.string.urine_analysis_record_delete));
	}

	public void show() {
		// Centers the popup, using a view from its own layout as the anchor.
		showAtLocation((View) view.findViewById(R.id.full_main), Gravity.CENTER, 0, 0);
	}

	@Override
	protected void onSubmit() {
		dismiss();
		// The position travels as the message's what code, so position 3 arrives as msg.what 3
		// with no other payload.
		handler.sendEmptyMessage(position);
	}
}
