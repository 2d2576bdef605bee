/*
 * A popup that shows one Glucose task's content and, on submit, either opens an input screen or
 * marks the task done. The constructor starts a UserNoopsTask, and its reply is stored in noops.
 * Later isBind decisions read noops, so before that reply arrives they see a fresh UserNoopsDto.
 * onSubmit first sends the position to the caller's handler. For type 1 it then routes by pages;
 * otherwise submit updates the record, but only for a today task, and reloads the activity. The
 * popup is dismissed at the end.
 */
package com.jalvovo.bloodsugar.ui.control.popup;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.ActivitiesManager;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.manager.TaskManager;
import com.jalvovo.bloodsugar.rpc.dto.Glucose;
import com.jalvovo.bloodsugar.rpc.dto.UserNoopsDto;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.control.GlucoseControlActivity;
import com.jalvovo.bloodsugar.ui.control.asynctask.GlucoseControlUpdateTask;
import com.jalvovo.bloodsugar.ui.doctor.popup.BasePopup;
import com.jalvovo.bloodsugar.ui.input.food.activity.FoodRecordActivity;
import com.jalvovo.bloodsugar.ui.input.pressuer.activity.PressuerInputActivity;
import com.jalvovo.bloodsugar.ui.input.sport.activity.SportInputActivity;
import com.jalvovo.bloodsugar.ui.input.suger.activity.SugerInputActivity;
import com.jalvovo.bloodsugar.ui.main.asynctask.UserNoopsTask;
import com.jalvovo.bloodsugar.ui.myinfo.UserControlActivity;
import com.jalvovo.bloodsugar.view.dialog.Alert;

/**
 * 血糖控制 任务的弹窗
 * 
 */
public class GlucoseControlPopup extends BasePopup{
	
	/**
	 * The stored position goes back to the caller as the message what in onSubmit.
	 */
	private int position;
	/** 是否点击的今日提醒 */
	private boolean today;
	private Glucose dto;
	private TextView tvContent;
	private Handler handler;
	/**
	 * It starts as an empty DTO, so isBind checks made before the task replies do not hit null.
	 */
	private UserNoopsDto noops = new UserNoopsDto();
	private BaseActivity activity;
	
	public GlucoseControlPopup(BaseActivity context, final Handler handler) {
		super(context);
		this.activity = context;
		// The user-info request is sent before the layout is built. Its reply arrives later on
		// userNoopsHandler.
		this.selectUserNoopsInfo();
		this.initTitleButtom(R.layout.health_advice_sport_popup);
		this.tvContent = (TextView)view.findViewById(R.id.tv_content);
		this.tvTitle.setText(context.getString(R.string.glucose_control_title));
		this.handler = handler;
	}
	
	private void selectUserNoopsInfo() {
		GuiceContainer.get(TaskManager.class).submit(new UserNoopsTask(userNoopsHandler),new String[]{GuiceContainer.get(Configure.class).getUserId()});
	}
	
	private Handler userNoopsHandler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			// Only what 1 replaces noops. Any other reply leaves the previous value in place.
			if(msg.what == 1){
			    noops = (UserNoopsDto) msg.obj;
			}
		}
	};
	
	@Override
	protected void onSubmit() {
		super.onSubmit();
		// The caller is told the position before any routing happens, whatever the type.
		handler.sendEmptyMessage(position);
		if (dto.getType() == 1) {
			Intent intent = null;
			// Pages 1 and 6 both open UserControlActivity and page 3 opens blood pressure input
			// directly. Pages 2, 4 and 5 first go through getUser, and any other value opens
			// nothing.
			switch (dto.getPages()) {
			case 1: // 体征
				intent = new Intent(context, UserControlActivity.class);
				context.startActivity(intent);
				break;
			case 2: // 血糖
				getUser(2);
				break;
			case 3: // 血压
				intent = new Intent(context, PressuerInputActivity.class);
				// A high pressure above 0 sends isBind "1". With the default DTO, or a value of 0,
				// it sends "0".
				if (noops.getHighPressure() > 0) {
					intent.putExtra("isBind", "1");
				}else {
					intent.putExtra("isBind", "0");
				}
				context.startActivity(intent);
				break;
			case 4: // 饮食
				getUser(4);
				break;
			case 5: // 运动
				getUser(5);
				break;
			case 6:
				intent = new Intent(context, UserControlActivity.class);
				context.startActivity(intent);
				break;
			default:
				break;
			}
		}else {
			submit();
		}
		// The popup closes at once. The update task and the getUser request finish later through
		// their own handlers.
		this.dismiss();
	}

	public void show(Glucose dto,boolean today, int position){
		this.dto = dto;
		this.today = today;
		this.position = position;
		this.tvContent.setText(this.dto.getContent());
		if (this.dto.getType() == 1) {
			this.btnSubmit.setText(context.getString(R.string.glucose_detail_submit_qjl));
		}else {
			this.btnSubmit.setText(context.getString(R.string.glucose_detail_submit_zdl));
		}
		this.showAtLocation((View) view.findViewById(R.id.full_main), Gravity.CENTER, 0, 0);
	}
	
	/**
	 * This variant does not set today, so today keeps whatever value an earlier show call left. It
	 * also hides the submit button.
	 */
	public void show(Glucose dto, int position){
		this.dto = dto;
		this.position = position;
		this.tvContent.setText(this.dto.getContent());
		this.btnSubmit.setVisibility(View.GONE);
		this.btnCancel.setText(context.getString(R.string.cancel));
		this.showAtLocation((View) view.findViewById(R.id.full_main), Gravity.CENTER, 0, 0);
	}
	
	private void submit(){
		// A non-today task of this kind does nothing on submit, apart from the earlier handler
		// message.
		if (today) {
			// The animation started here is stopped in the callback, whether the update succeeded
			// or failed.
			activity.startAnimation();
			GuiceContainer.get(TaskManager.class).submit(new GlucoseControlUpdateTask(new Handler(new Handler.Callback() {
				
				@Override
				public boolean handleMessage(Message msg) {
					activity.stopAnimation();
					// On success, the popup casts context to GlucoseControlActivity to reload it,
					// so the popup must be created from that activity. Any other result shows
					// msg.obj's text in an alert.
					if(msg.what == 1){               
						((GlucoseControlActivity)context).load();
					}else {
						Alert.show(context, msg.obj.toString());
					}
					return false;
				}
			})), new String[] { dto.getGlucoseId() });
		}
	}

	private void getUser(final int pages) {
		if (context != null) {
			// The target screen opens only after ActivitiesManager replies with what 1, so nothing
			// opens on any other reply.
			ActivitiesManager.getInstance().getUser(new Handler(
					new Handler.Callback() {
						@Override
						public boolean handleMessage(Message msg) {
							if (msg.what == 1) {
								if (context != null) {
									Intent intent = null;
									switch (pages) {
									case 2:
										intent = new Intent(context,
												SugerInputActivity.class);
										// 判断是否绑定过设备
										if(noops.getBloodVal() > 0){
										    // A blood value above 0 sends isBind "1"; otherwise it
										    // sends "0", as on the blood pressure page.
										    intent.putExtra("isBind", "1");
										}else {
										    intent.putExtra("isBind", "0");
										}
										break;
									case 4:
										intent = new Intent(context,
												FoodRecordActivity.class);
										break;
									case 5:
										intent = new Intent(context,
												SportInputActivity.class);
										break;
									default:
										break;
									}
									// getUser is only called with pages 2, 4 or 5, so each call
									// sets the intent in one of the cases above.
									context.startActivity(intent);
								}
							}
							return false;
						}
					}), context, activity, null);

		}
	}
}
