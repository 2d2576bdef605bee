/*
 * Full-screen confirmation prompt showing text supplied by the caller. Confirming sends an empty
 * message with what 0 to the given Handler and closes the prompt, while cancelling only closes it.
 * Outside touches are not set to dismiss it.
 */
package com.jalvovo.bloodsugar.ui.input.food.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;

/**
 * ClassName: 删除提示<br>
 */
public class FoodMyDelPopup extends PopupWindow implements OnClickListener {
	private TextView tvContent;

	private View view;
	private Handler handler;

	public FoodMyDelPopup(Context context, Handler handler, String content) {
		// The handler receives the confirmation, but no item identity is passed with it, so the
		// caller must already know what the prompt refers to.
		this.handler = handler;
		view = LayoutInflater.from(context).inflate(R.layout.food_my_del_popup, null);
		view.findViewById(R.id.btn_ok).setOnClickListener(this);
		view.findViewById(R.id.btn_cancel).setOnClickListener(this);
		tvContent = (TextView) view.findViewById(R.id.tv_content);
		tvContent.setText(content);

		setWidth(LayoutParams.FILL_PARENT);
		setHeight(LayoutParams.FILL_PARENT);
		setContentView(view);
		setFocusable(true);
		setOutsideTouchable(false);
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		setBackgroundDrawable(dw);
		update();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			handler.sendEmptyMessage(0);
			dismiss();
			break;
		case R.id.btn_cancel:
			dismiss();
			break;
		}
	}

	public void show() {
		showAtLocation((View) view.findViewById(R.id.full_main), Gravity.CENTER, 0, 0);
	}
}
