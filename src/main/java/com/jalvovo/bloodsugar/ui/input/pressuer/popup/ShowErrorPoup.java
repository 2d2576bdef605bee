/*
 * Shows a full-screen, focusable popup with a message and an OK button whose click goes straight
 * to the listener given to the constructor; this class itself does nothing on OK. setText works
 * before or after show, since the text view is looked up in the constructor. show centers the
 * popup over the full_main view found inside its own layout.
 */
package com.jalvovo.bloodsugar.ui.input.pressuer.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.doctor.popup.BasePopup;

public class ShowErrorPoup extends BasePopup {

	private View view;
	private View.OnClickListener listener;
	private TextView showText;
	
	public ShowErrorPoup(Context context, View.OnClickListener listener) {
		super(context);
		this.listener = listener;
		view = LayoutInflater.from(context).inflate(
				R.layout.show_error_popup_layout, null);
		view.findViewById(R.id.btn_ok).setOnClickListener(this.listener);
		showText = ((TextView) view.findViewById(R.id.showText));
		this.setWidth(LayoutParams.FILL_PARENT);
		this.setHeight(LayoutParams.FILL_PARENT);
		this.setContent(view);
		this.setFocusable(true);
	}

	public void setText(String txt) {
		this.showText.setText(txt);
	}
	
	public void show() {
		this.showAtLocation((View) view.findViewById(R.id.full_main), Gravity.CENTER, 0, 0);
	}
}
