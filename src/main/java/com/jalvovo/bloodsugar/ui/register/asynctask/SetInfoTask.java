/*
 * Uploads a UserProfile through RPCService.setRegisterInfo on a background thread. When the
 * connection fails, the Message from ErrorUtils.errorConnection is returned in its place, and
 * onPostExecute hands whichever Message came back to the constructor's Handler on the UI thread.
 */
package com.jalvovo.bloodsugar.ui.register.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.RPCService;
import com.jalvovo.bloodsugar.rpc.dto.UserProfile;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

public class SetInfoTask extends AsyncTask<UserProfile, Integer, Message>{
	
	private Handler handler;
	
	public SetInfoTask(Handler handler){
		this.handler = handler;
	}

	
	@Override
	protected Message doInBackground(UserProfile... params) {
		Message msg;
		try{
			RPCService rpcService = GuiceContainer.get(RPCService.class);
			// Only the first profile is sent; extra arguments are ignored.
			msg = rpcService.setRegisterInfo(params[0]);
		}catch(ConnectException e){
			msg = ErrorUtils.errorConnection();
		}
		return msg;
	}
	
	
	/**
	 * 消息的处理操作
	 * 
	 * @param msg
	 */
	protected void onPostExecute(Message msg) {
		super.onPostExecute(msg);
		handler.sendMessage(msg);
	}
}
