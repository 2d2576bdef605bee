/*
 * Full-screen popup for picking one of four sport options. The radio group listener keeps a
 * 0-based selIndex, 0–3 in the order qd, qzd, zqd, gqd, and show pre-checks with the same mapping.
 * The submit button dismisses the popup and reports flag 15 with the matching entry of
 * SportInputActivity.sport. Tapping the surrounding full_main area only dismisses.
 */
package com.jalvovo.bloodsugar.ui.myinfo.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.doctor.popup.BasePopup;
import com.jalvovo.bloodsugar.ui.input.sport.activity.SportInputActivity;

public class SportTypePopup extends BasePopup implements View.OnClickListener {
	private RadioGroup rg;
	private int selIndex = -1;
	private MyInfoBasePopup.Change handler;
	View view;

	public SportTypePopup(Context context, MyInfoBasePopup.Change handler) {
		super(context);
		view = LayoutInflater.from(context)
				.inflate(R.layout.sporttypepopup, null);
		this.handler = handler;
		initView();
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		setContent(view);
		setFocusable(false);
	}

	public void initView() {
		view.findViewById(R.id.btn_cancel).setVisibility(View.GONE);
		Button btnSubmit = (Button) view.findViewById(R.id.btn_submit);
		btnSubmit.setOnClickListener(this);
		btnSubmit.setText(context.getString(R.string.exit_ok));
		view.findViewById(R.id.full_main).setOnClickListener(this);
		// ll_content's clicks fall into the default branch, so taps on the content are consumed
		// and do not reach full_main to dismiss.
		view.findViewById(R.id.ll_content).setOnClickListener(this);
		tvTitle = (TextView) view.findViewById(R.id.tv_title);
		tvTitle.setText("运动类型");

		setMyInfoSingle(view, R.id.qd);
		setMyInfoSingle(view, R.id.qzd);
		setMyInfoSingle(view, R.id.zqd);
		setMyInfoSingle(view, R.id.gqd);

		rg = (RadioGroup) view.findViewById(R.id.rg);

		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
				switch (checkedId) {
				case R.id.qd:
					selIndex = 0;
					break;
				case R.id.qzd:
					selIndex = 1;
					break;
				case R.id.zqd:
					selIndex = 2;
					break;
				case R.id.gqd:
					selIndex = 3;
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.full_main:
			dismiss();
			break;
		case R.id.btn_submit:
			dismiss();
			if (!"".equals(handler) && handler != null) {
				try {
					// selIndex indexes SportInputActivity.sport directly. With no choice it is -1,
					// and the resulting exception is caught and printed, so the handler is not
					// called.
					handler.change(15, SportInputActivity.sport[selIndex],
							selIndex);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		default:
			break;
		}
	}

	public void show(int selIndex) {
		// clearCheck fires the listener with -1, which hits the default branch; selIndex is then
		// overwritten with the argument before a button is re-checked.
		rg.clearCheck();
		this.selIndex = selIndex;
		switch (selIndex) {
		case 0:
			rg.check(R.id.qd);
			break;
		case 1:
			rg.check(R.id.qzd);
			break;
		case 2:
			rg.check(R.id.zqd);
			break;
		case 3:
			rg.check(R.id.gqd);
			break;
		default:
			break;
		}
		showAtLocation((View) view.findViewById(R.id.full_main), Gravity.CENTER, 0, 0);
	}
}
