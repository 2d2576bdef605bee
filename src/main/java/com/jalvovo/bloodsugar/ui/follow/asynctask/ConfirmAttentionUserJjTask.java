/*
 * Sends a confirm-attention RPC for one user id in the background and posts the outcome to a
 * Handler. doInBackground calls confirmAttentionUser with params[0] and the fixed second argument
 * "3", and maps a ConnectException to ErrorUtils.errorConnection(). onPostExecute delivers that
 * Message on the UI thread. DeleteFollowPop queues this task instead of DelFollowTask when a DTO's
 * flag is "1".
 */
package com.jalvovo.bloodsugar.ui.follow.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.IApplication;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.rpc.RPCService;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

public class ConfirmAttentionUserJjTask extends AsyncTask<String, Integer, Message> {
	private Handler handler; 
	public ConfirmAttentionUserJjTask(Handler handler) {
		this.handler = handler;
	}
	
	@Override
	protected Message doInBackground(String... params) {
		Integer.parseInt(params[1]);
		Message message;
		try {
			message = GuiceContainer.get(RPCService.class).confirmAttentionUser(params[0] , "3");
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
	 * Builds a failure Message with what 0 and the localized follow_confirm_no text as obj, the
	 * same shape DelFollowTask.delNo returns.
	 */
	public Message delNo() {
		Message message = new Message();
		message.what = 0;
		message.obj = IApplication.getInstance().getString(R.string.follow_confirm_no);
		return message;
	}
}
