/*
 * Asks the server to send a message code for a MsgCode, with the RPC call on a background thread.
 * A ConnectException becomes the Message from ErrorUtils.errorConnection, and onPostExecute passes
 * whichever Message resulted to the constructor's Handler on the UI thread.
 */
package com.jalvovo.bloodsugar.ui.register.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.RPCService;
import com.jalvovo.bloodsugar.rpc.dto.MsgCode;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

/**
 * 发送短信到手机上 
 *
 */
public class GetMsgCodeTask extends AsyncTask<MsgCode, Integer, Message>{
	
	private Handler handler;
	
	public GetMsgCodeTask(Handler handler){
		this.handler = handler;
	}

	
	@Override
	protected Message doInBackground(MsgCode... params) {
		Message msg;
		try{
			RPCService rpcService = GuiceContainer.get(RPCService.class);
			// Uses params[0] only; any further arguments are ignored.
			msg = rpcService.getMsgCode(params[0]);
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
