/*
 * Registers a new user by sending a Register to RPCService.insertSysUser on a background thread.
 * On a ConnectException the Message from ErrorUtils.errorConnection takes the place of the server
 * reply, and onPostExecute delivers either one to the caller's Handler on the UI thread.
 */
package com.jalvovo.bloodsugar.ui.register.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.RPCService;
import com.jalvovo.bloodsugar.rpc.dto.Register;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

/**
 * 注册任务
 *
 */
public class RegisterTask extends AsyncTask<Register, Integer, Message>{
	
	private Handler handler;
	
	public RegisterTask(Handler handler){
		this.handler = handler;
	}

	
	@Override
	protected Message doInBackground(Register... params) {
		Message msg;
		try{
			RPCService rpcService = GuiceContainer.get(RPCService.class);
			// Only the first Register is sent; extra arguments are ignored.
			msg = rpcService.insertSysUser(params[0]);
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
