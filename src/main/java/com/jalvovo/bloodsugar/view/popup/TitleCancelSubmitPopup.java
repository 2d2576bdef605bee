/*
 * Configures a centered popup with title, cancel and submit controls and a content text view, and
 * reports submit to a caller's handler. Callers set texts or hide parts, then show it, optionally
 * passing a position. On submit, the popup dismisses unless noDismiss was called, and then sends
 * an empty message whose what is that position.
 */
package com.jalvovo.bloodsugar.view.popup;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.doctor.popup.BasePopup;

public class TitleCancelSubmitPopup extends BasePopup {
	
	
	private TextView tvContent;
	private Handler handler;
	/**
	 * Defaults to 0, and show() without an argument reuses the last position set.
	 */
	private int position = 0;
	private boolean isDismiss = true;
	
	public TitleCancelSubmitPopup(Context context,Handler handler) {
		super(context);
		this.initTitleButtom(R.layout.health_advice_sport_popup);
		tvContent = (TextView) view.findViewById(R.id.tv_content);
		this.handler = handler;
	}
	
	//点击确定按钮不销毁对话框
	public void noDismiss(){
		this.isDismiss = false;
	}
	
	public void llTitleGone(){
		llTitle.setVisibility(View.GONE);
	}
	public void cancelGone(){
		btnCancel.setVisibility(View.GONE);
	}
	public void submitGone(){
		btnSubmit.setVisibility(View.GONE);
	}
	public void setSubmitText(String str){
		btnSubmit.setText(str);
	}
	public void setTitleText(String str){
		tvTitle.setText(str);
	}
	public void setCancelText(String str){
		btnCancel.setText(str);
	}
	public void setContent(String str) {
		tvContent.setText(str);
	}
	public void setContentHtml(String str) {
		tvContent.setText(Html.fromHtml(str));
	}
	public void show(int position){
		this.position = position;
		showAtLocation((View) view.findViewById(R.id.full_main), Gravity.CENTER, 0, 0);
	}
	public void show(){
		showAtLocation((View) view.findViewById(R.id.full_main), Gravity.CENTER, 0, 0);
	}
	
	@Override
	protected void onSubmit() {
		if (isDismiss)
			dismiss();
		// A null handler only skips the message; dismissal still follows isDismiss.
		if (handler != null)
			handler.sendEmptyMessage(position);
	}
}
