/*
 * Full-screen popup that shows one seasonal health item: a title, a body text and an image from a
 * URL. show() fills these views and displays the popup centred. The submit button opens the item's
 * page in HealthWebActivity with the current user id added as a query, and the close icon
 * dismisses.
 */
package com.jalvovo.bloodsugar.ui.main.view;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.ui.doctor.popup.BasePopup;
import com.jalvovo.bloodsugar.ui.main.HealthWebActivity;
import com.jalvovo.bloodsugar.view.asyncimage.AsyncAvatarView;

public class QieQiPopup extends BasePopup implements View.OnClickListener {
	private TextView tvTitle;
	private TextView tvContent;
	private AsyncAvatarView ivImg;
	private String url;
	

	public QieQiPopup(Context context) {
		super(context);
		view = LayoutInflater.from(context).inflate(R.layout.jie_qi_popup,null);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		setContent(view);
		setFocusable(true);
		// Listeners are attached to full_main and ll_content, but onClick has no case for them, so
		// taps there do nothing.
		update();
		fullMain = view.findViewById(R.id.full_main);
		fullMain.setOnClickListener(this);
		view.findViewById(R.id.ll_content).setOnClickListener(this);
		tvContent = (TextView) view.findViewById(R.id.tv_content);
		view.findViewById(R.id.iv_close).setOnClickListener(this);
		view.findViewById(R.id.btn_submit).setOnClickListener(this);
		tvTitle = (TextView) view.findViewById(R.id.tv_title);
		ivImg = (AsyncAvatarView) view.findViewById(R.id.iv_img);
		ivImg.setDefaultImg(R.drawable.health_advice_adapter_default_img);
		ivImg.setScalaPixel(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			Intent intent = new Intent(context,HealthWebActivity.class);
			// The query is written back into url, so a second submit without a new show() would
			// append it again. show() resets the field.
			this.url = this.url+"?userId="+GuiceContainer.get(Configure.class).getUserId();
			intent.putExtra("url", url);
			intent.putExtra("title", "节气养生");
			context.startActivity(intent);
			dismiss();
			break;
		case R.id.iv_close:
			dismiss();
			break;
		}
	}
	
	/**
	 * The parameter named context is the body text. It hides the inherited context field inside
	 * this method. The title is entryTime and subTitle joined by a space.
	 */
	public void show(String entryTime,String imageUrl,String subTitle,String url,String context){
		this.tvContent.setText(context);
		this.tvTitle.setText(entryTime+" "+subTitle);
		this.url = url;
		ivImg.setImageHttpURL(imageUrl);
		showAtLocation((View) view.findViewById(R.id.full_main), Gravity.CENTER, 0, 0);
	}

}
