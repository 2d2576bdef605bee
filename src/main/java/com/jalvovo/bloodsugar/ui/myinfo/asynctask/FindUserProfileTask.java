/*
 * Fetches the current user's profile on a background thread and posts the resulting Message to the
 * given Handler. The user id comes from Configure, not from the execute arguments, so any params
 * passed in are ignored. A ConnectException becomes the connection-error Message before
 * onPostExecute sends it on the UI thread.
 */
package com.jalvovo.bloodsugar.ui.myinfo.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.rpc.RPCService;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

/**
 * 用户个人档案数据获取
 *
 */
public class FindUserProfileTask extends AsyncTask<String, Integer, Message> {

	private Handler handler;
	public FindUserProfileTask(Handler handler){
		this.handler=handler;
	}
	@Override
	protected Message doInBackground(String... params) {
		Message msg=null;
		try {
			RPCService mService=GuiceContainer.get(RPCService.class);
			Configure mConfigure=GuiceContainer.get(Configure.class);
			// Configure is looked up each run, so the id is whatever user is current when the task
			// executes.
			msg=mService.findUserProfile(mConfigure.getUserId());
			
		} catch (ConnectException e) {
			msg=ErrorUtils.errorConnection();
		}
		return msg;
	}
	protected void onPostExecute(Message msg){
		super.onPostExecute(msg);
		handler.sendMessage(msg);
	}

}
