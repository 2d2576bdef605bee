/*
 * Shows a confirmation popup for removing a follow relation in one of two modes. show() stores the
 * target FollowDto, the mode and the page, sets the message text to fit the mode and the DTO's
 * flag, and centers the popup. onSubmit starts the activity's loading animation, closes the popup
 * and queues a task on TaskManager. That task's result reaches the Handler passed to the
 * constructor.
 */
package com.jalvovo.bloodsugar.ui.follow.popup;

import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.TaskManager;
import com.jalvovo.bloodsugar.rpc.dto.FollowDto;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.doctor.popup.BasePopup;
import com.jalvovo.bloodsugar.ui.follow.asynctask.ConfirmAttentionUserJjTask;
import com.jalvovo.bloodsugar.ui.follow.asynctask.DelFollowTask;
import com.jalvovo.bloodsugar.utils.StringUtils;

/**
 * show() must run before submit, because it sets dto, type and searchPage, which onSubmit reads.
 */
public class DeleteFollowPop extends BasePopup {
	/**
	 * DelFollowTask compares its third param against these values, so onSubmit must pass one of
	 * them.
	 */
	public static int DEL_FOLLOW = 1;
	public static int DEL_MY_FOLLOW = 2;
	private BaseActivity activity;
	private Handler handler;
	private TextView tvContent;
	private FollowDto dto;
	private String searchPage;
	private int type;
	/**
	 * Page size sent as the fourth task param; DelFollowTask uses it when reloading the list after
	 * a delete.
	 */
	private String pageSize;

	public DeleteFollowPop(BaseActivity activity, Handler handler, String pageSize) {
		super(activity);
		this.handler = handler;
		this.activity = activity;
		this.pageSize = pageSize;
		
		initTitleButtom(R.layout.delete_follow_popup);
		tvTitle.setText(activity.getString(R.string.follow_popup_del_title));
		tvContent = (TextView) view.findViewById(R.id.tv_content);
	}
	
	@Override
	protected void onSubmit() {
		activity.startAnimation();
		dismiss();
		// Every branch sends the same four params {id, searchPage, type, pageSize}. Because type
		// equals the DelFollowTask pop-type constants, DelFollowTask picks the matching list to
		// reload.
		if(type == DEL_FOLLOW) {
			GuiceContainer.get(TaskManager.class).submit(new DelFollowTask(handler),
					new String[] { dto.getId(), searchPage , String.valueOf(type), pageSize});
		} else if(type == DEL_MY_FOLLOW) {
			// Flag "1" queues ConfirmAttentionUserJjTask instead of a delete. The same flag check
			// in show() picks the matching message text, so the two checks must stay in step.
			if(dto.getFlag().equals("1")) {
				GuiceContainer.get(TaskManager.class).submit(new ConfirmAttentionUserJjTask(handler),
						new String[] { dto.getId(), searchPage , String.valueOf(type), pageSize});
			} else {
				GuiceContainer.get(TaskManager.class).submit(new DelFollowTask(handler),
						new String[] { dto.getId(), searchPage , String.valueOf(type), pageSize});
			}
		}
	}
	
	public void show(int type, String searchPage , FollowDto dto) {
		this.searchPage = searchPage;
		this.dto = dto;
		this.type = type;
		if(type == DEL_FOLLOW) {
			tvContent.setText(String.format(context.getString(R.string.follow_del_title), dto.getAttentionName()));
		} else if(type == DEL_MY_FOLLOW) {
			if(dto.getFlag().equals("1")) {
				String userName = dto.getUserName();
				// A missing user name, whether empty or the literal text "null", falls back to the
				// contact mobile. For example, userName "null" shows the mobile number in the
				// message.
				if(StringUtils.isEmpty(userName) || userName.equals("null")) {
					userName = dto.getContactMobile();
				}
				tvContent.setText(String.format(context.getString(R.string.follow_del_my_jj_title), userName));
			} else {
				tvContent.setText(context.getString(R.string.follow_del_my_title));
			}
		}
		showAtLocation((View) view.findViewById(R.id.full_main), Gravity.CENTER, 0, 0);
	}
	
}
