/*
 * Deletes a follow relation in the background and, when a page is given, also returns a freshly
 * loaded list page so the caller can refresh in one step. The params hold, in order, the relation
 * id, a page number, a pop type matching DeleteFollowPop.DEL_FOLLOW or DEL_MY_FOLLOW, and a page
 * size, as DeleteFollowPop.onSubmit builds them. The Handler receives one of four things: the
 * reloaded List<FollowDto>, a null obj, the delNo failure Message, or the connection-error
 * Message.
 */
package com.jalvovo.bloodsugar.ui.follow.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.IApplication;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.rpc.RPCService;
import com.jalvovo.bloodsugar.rpc.dto.FollowDto;
import com.jalvovo.bloodsugar.ui.follow.popup.DeleteFollowPop;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;
import java.util.List;

public class DelFollowTask extends AsyncTask<String, Integer, Message> {
	private Handler handler; 
	public DelFollowTask(Handler handler) {
		this.handler = handler;
	}
	
	@Override
	protected Message doInBackground(String... params) {
		// params[1] holds the page number and must parse as an int, because a
		// NumberFormatException is not caught here.
		int type = Integer.parseInt(params[1]);
		Message message;
		try {
			// A page above zero means a list reload goes with the delete. For example,
			// {"42","1","1","10"} gives popType 1, so follow("1","10") fetches page 1 with 10
			// rows, and then delFollow("42") runs.
			if(type > 0) {
				int popType = Integer.parseInt(params[2]);
				Message mes;
				if(popType == DeleteFollowPop.DEL_FOLLOW) {
					mes = GuiceContainer.get(RPCService.class).follow(String.valueOf(type) , params[3]);
				} else if(popType == DeleteFollowPop.DEL_MY_FOLLOW) {
					mes = GuiceContainer.get(RPCService.class).followMy(String.valueOf(type) , params[3]);
				} else {
					mes = delNo();
				}
				// The list is fetched before delFollow. If that fetch fails (what != 1), the
				// delete is skipped and delNo is returned.
				if(mes.what == 1) {
					@SuppressWarnings("unchecked")
					List<FollowDto> listResult = (List<FollowDto>)mes.obj;
					message = GuiceContainer.get(RPCService.class).delFollow(params[0]);
					if(message.what == 1) {
						// On a successful delete, the response's obj is replaced by the list
						// fetched earlier, so the Handler gets the list rather than the delete
						// payload.
						message.obj = listResult;
					} else {
						message = delNo();
					}
				} else {
					message = delNo();
				}
			} else {
				// A page of zero or below means delete only. A successful result carries a null
				// obj, so the Handler has no list to apply.
				message = GuiceContainer.get(RPCService.class).delFollow(params[0]);
				if(message.what == 1) {
					message.obj = null;
				}
			}
		} catch (ConnectException e) {
			message = ErrorUtils.errorConnection();
		}
		return message;
	}
	
	@Override
	protected void onPostExecute(Message result) {
		super.onPostExecute(result);
		handler.sendMessage(result);
	}
	
	/**
	 * Failure Message: what is 0 and obj is the localized follow_confirm_no string.
	 */
	public Message delNo() {
		Message message = new Message();
		message.what = 0;
		message.obj = IApplication.getInstance().getString(R.string.follow_confirm_no);
		return message;
	}
}
