/*
 * Saves a UserProfile through RPCService.updateUserProfile on a background thread. It takes the
 * same DTO type as UpdateUserInfoTask but calls a different RPC method. The resulting Message, or
 * the connection-error Message after a ConnectException, is sent to the Handler in onPostExecute.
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

/**
 * 修改用户档案资料
 *
 */
public class UpdateUserProfileTask extends AsyncTask<UserProfile, Integer, Message> {
	private Handler handler;
	public UpdateUserProfileTask(Handler handler){
		this.handler=handler;
	}
	@Override
	protected Message doInBackground(UserProfile... params) {
		Message msg=null;
		try {
			RPCService mService=GuiceContainer.get(RPCService.class);
			msg=mService.updateUserProfile(params[0]);
		} catch (ConnectException e) {
			msg=ErrorUtils.errorConnection();
		}
		return msg;
	}
	
	protected void onPostExecute(Message msg){
		super.onPostExecute(msg);
		this.handler.sendMessage(msg);
	}
}
