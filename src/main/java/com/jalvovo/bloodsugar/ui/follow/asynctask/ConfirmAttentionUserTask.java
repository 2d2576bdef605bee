/*
 * Calls confirmAttentionUser with params[0] and the fixed second argument "2" in doInBackground,
 * so the network call stays off the UI thread. A ConnectException becomes
 * ErrorUtils.errorConnection(), and onPostExecute forwards the resulting Message to the Handler on
 * the UI thread.
 */
package com.jalvovo.bloodsugar.ui.follow.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.RPCService;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

/**
 * 确认关注用户
 */
public class ConfirmAttentionUserTask extends AsyncTask<String, Integer, Message> {
	private Handler handler; 
	public ConfirmAttentionUserTask(Handler handler) {
		this.handler = handler;
	}
	
	@Override
	protected Message doInBackground(String... params) {
		Message message;
		try {
			message = GuiceContainer.get(RPCService.class).confirmAttentionUser(params[0] , "2");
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
}
