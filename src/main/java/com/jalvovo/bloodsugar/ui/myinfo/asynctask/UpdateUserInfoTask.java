/*
 * Submits a UserProfile through RPCService.updUserPredInfo in the background and delivers the
 * resulting Message to the Handler from onPostExecute. Only the first profile passed to execute is
 * sent. A ConnectException is replaced by the connection-error Message, so the Handler still
 * receives a reply.
 */
package com.jalvovo.bloodsugar.ui.myinfo.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.RPCService;
import com.jalvovo.bloodsugar.rpc.dto.UserProfile;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

public class UpdateUserInfoTask extends AsyncTask<UserProfile, Integer, Message> {
	private Handler handler;
	public UpdateUserInfoTask(Handler handler){
		this.handler=handler;
	}
	@Override
	protected Message doInBackground(UserProfile... params) {
		Message msg=null;
		RPCService mService;
		try {
			mService = GuiceContainer.get(RPCService.class);
			msg=mService.updUserPredInfo(params[0]);
		} catch (ConnectException e) {
			msg =ErrorUtils.errorConnection();
		}
		return msg;
	}
	protected void onPostExecute(Message msg){
		super.onPostExecute(msg);
		this.handler.sendMessage(msg);
	}
}
