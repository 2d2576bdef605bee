package com.jalvovo.bloodsugar.ui.myinfo.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.doctor.popup.BasePopup;

/**
 * 我的信息弹出框
 */
public abstract class MyInfoBasePopup extends BasePopup implements
		View.OnClickListener {

	protected View contentView;
	protected Change handler;
	protected int flag;
	protected String selectedText;
	protected int selectedIndex;
	protected TextView tvTitle;
 
	
	/**
	 * 选择结果回调
	 */
	public interface Change {
		/**
		 * flag tells which popup sent the result, using the value each subclass sets. selectedText is the
		 * chosen value as text.
		 */
		public void change(int flag, String selectedText, int selectedIndex);
	}

	public MyInfoBasePopup(Context context, int view, Change handler) {
		super(context);

		contentView = LayoutInflater.from(context).inflate(view, null);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
		setContentView(contentView);
 
		this.handler = handler;
		contentView.findViewById(R.id.button_ok).setOnClickListener(this);
		contentView.findViewById(R.id.button_no).setOnClickListener(this);
		tvTitle = (TextView) contentView.findViewById(R.id.tv_cityName);
		// Called from the constructor, so handler and tvTitle are already set but subclass field
		// initializers have not run yet.
		initView();

	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.button_ok:
			// ok runs first so that flag, selectedText and selectedIndex are current when the handler reads them.
			ok();
			if (handler != null)
				handler.change(flag, selectedText, selectedIndex);
			// falls through to dismiss
		case R.id.button_no:
			dismiss();
			break;
		}
	}

	public void show(View parent) {
		showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	public void setTitle(String title){
		// tvTitle is null only when the layout has no tv_cityName.
		if(tvTitle!=null)
			tvTitle.setText(title);
	}

 
	/**
	 * 初始化弹框表态内容
	 */
	protected abstract void initView();

	/**
	 * 确认
	 */
	protected abstract void ok();


}
