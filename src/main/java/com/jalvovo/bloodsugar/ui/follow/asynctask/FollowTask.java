/*
 * Calls RPCService.follow with params[0] and params[1] off the UI thread. DelFollowTask makes the
 * same call with a page number and page size to reload its list. A ConnectException becomes
 * ErrorUtils.errorConnection(), and onPostExecute forwards the Message to the Handler.
 */
package com.jalvovo.bloodsugar.ui.follow.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.RPCService;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

public class FollowTask extends AsyncTask<String, Integer, Message> {
	private Handler handler; 
	public FollowTask(Handler handler) {
		this.handler = handler;
	}
	
	@Override
	protected Message doInBackground(String... params) {
		Message message;
		try {
			message = GuiceContainer.get(RPCService.class).follow(params[0] , params[1]);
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
