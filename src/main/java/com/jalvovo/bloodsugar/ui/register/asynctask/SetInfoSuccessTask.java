/*
 * Sends one String to RPCService.setInfoSuccess after registration, running the call on a
 * background thread. A ConnectException is swapped for the Message from
 * ErrorUtils.errorConnection, and onPostExecute forwards the resulting Message to the Handler
 * passed to the constructor.
 */
package com.jalvovo.bloodsugar.ui.register.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.RPCService;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

/**
 * 注册成功后调用的方面 
 *
 */
public class SetInfoSuccessTask extends AsyncTask<String, Integer, Message>{
	
	private Handler handler;
	
	public SetInfoSuccessTask(Handler handler){
		this.handler = handler;
	}

	
	@Override
	protected Message doInBackground(String... params) {
		Message msg;
		try{
			RPCService rpcService = GuiceContainer.get(RPCService.class);
			// Only the first String is sent; extra arguments are ignored.
			msg = rpcService.setInfoSuccess(params[0]);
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
