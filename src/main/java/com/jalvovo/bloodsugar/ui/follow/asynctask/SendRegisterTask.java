/*
 * Calls RPCService.sendRegister with its single argument, params[0], on a background thread and
 * delivers the resulting Message to the Handler on the UI thread. If the call throws
 * ConnectException, it sends ErrorUtils.errorConnection() instead.
 */
package com.jalvovo.bloodsugar.ui.follow.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.RPCService;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

public class SendRegisterTask extends AsyncTask<String, Integer, Message> {
	private Handler handler; 
	public SendRegisterTask(Handler handler) {
		this.handler = handler;
	}
	
	@Override
	protected Message doInBackground(String... params) {
		Message message;
		try {
			message = GuiceContainer.get(RPCService.class).sendRegister(params[0]);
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
