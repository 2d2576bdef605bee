/*
 * Base for popups that share a rendered view. The constructor reads the screen height from the
 * hosting activity, lets the subclass build `view` through initView, wires its tv_share control to
 * clickShare and installs the view as content. A caller then opens the popup with show, which can
 * swap in another view as the share target. Tapping share hands that target to HealthShareTask and
 * dismisses the popup, and a successful task result becomes the image source passed to
 * ShareActivity. selectUserNoopsInfo separately refreshes noops in the background through
 * userNoopsHandler.
 */
package com.jalvovo.bloodsugar.ui.input.food.popup;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.manager.TaskManager;
import com.jalvovo.bloodsugar.rpc.dto.UserNoopsDto;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.doctor.popup.BasePopup;
import com.jalvovo.bloodsugar.ui.healthadvice.asynctask.HealthShareTask;
import com.jalvovo.bloodsugar.ui.main.asynctask.UserNoopsTask;
import com.jalvovo.bloodsugar.ui.share.ShareActivity;
import com.jalvovo.bloodsugar.view.dialog.Alert;

/**
 * 分享Popup
 */
public abstract class FoodSharePopup extends BasePopup{
	
	protected UserNoopsDto noops = new UserNoopsDto();
	protected View shareView;
	/**分享图形View*/
	protected View view;
	protected int height;
	protected BaseActivity activity;
	
	/**
	 * The context must be a BaseActivity, because it is cast to one for window metrics and for the
	 * busy animation used during sharing.
	 */
	public FoodSharePopup(Context context) {
		super(context);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(500);
		DisplayMetrics metric = new DisplayMetrics();
		activity = (BaseActivity)context;
		activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		height = metric.heightPixels;
		
		// initView runs inside this superclass constructor, so it must assign view before the next
		// lines use it, and it runs before the subclass's own field initializers.
		initView();
		
		// Until show supplies another one, the popup's own content view is what gets shared.
		shareView = view;
		
		view.findViewById(R.id.tv_share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickShare();
			}
		});
		
		setContent(view);
	}
	
	public abstract void initView();
	
	private Handler userNoopsHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
				case 1:
					noops = (UserNoopsDto)msg.obj;
					break;
			}
		}
	};
	
	/**
	 * 查询用户最后一次测糖值
	 */
	protected void selectUserNoopsInfo(){
		GuiceContainer.get(TaskManager.class).submit(new UserNoopsTask(userNoopsHandler), 
				GuiceContainer.get(Configure.class).getUserId());
	}
	
	public void show(View parent, int marginTop, View shareView) {
		this.shareView = shareView;
		// Fills the screen below the given offset plus a two-pixel gap: with a 1920-pixel screen
		// and marginTop 200, the popup is 1718 tall and placed at y 202.
		int height_ = height - 2 - marginTop;
		setHeight(height_);
		showAtLocation(parent, Gravity.TOP | Gravity.RIGHT, 0, 2 + marginTop);
	}
	
	/**
	 * 分享
	 */
	protected void share(View childLayout, final Bitmap scWxImg){
		activity.startAnimation();
		GuiceContainer.get(TaskManager.class).submit(new HealthShareTask(new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				// The busy animation is stopped on every outcome; what 1 means success, with the
				// image source in obj.
				activity.stopAnimation();
				if(msg.what == 1){
					onShare(msg.obj.toString());
				}else{
					Alert.show(context, "分享失败");
				}
				return false;
			}
		})), childLayout, 0, scWxImg);
	}
	
	protected void onShare(String imageSrc){
		ShareActivity shareActivity = new ShareActivity();
		shareActivity.onShare(context, context.getString(R.string.share), 
				"http://www.app-share.example/wap/index.jsp", context.getString(R.string.share), 
				"", imageSrc, "http://www.app-share.example/wap/index.jsp");
	}
	
	protected void clickShare(){
		share(shareView, null);
		// The popup closes right after the task is submitted; it does not wait for the share
		// result, which is handled by the callback above.
		dismiss();
	}
}
