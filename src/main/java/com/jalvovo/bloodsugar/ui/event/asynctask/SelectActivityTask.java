/*
 * Runs the remote activity query off the main thread and hands the resulting Message to the
 * caller's Handler. The four string parameters are passed straight to the RPC call. A connection
 * failure is turned into the shared connection-error message so that the handler always receives a
 * result.
 */
package com.jalvovo.bloodsugar.ui.event.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.RPCService;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

/**
 * @Description: 查询活动
 */
public class SelectActivityTask extends AsyncTask<String,Integer,Message>{
	
	private Handler handler;
	
	
	public SelectActivityTask(Handler handler) {
		this.handler=handler;
	}
	
	@Override
	protected Message doInBackground(String... params) {
		Message message;
		try {
			// Expects at least four parameters; they are forwarded in order.
			message =GuiceContainer.get(RPCService.class).selectActivity(params[0],params[1],params[2],params[3]);
			return message;
		} catch (ConnectException e) {
			message = ErrorUtils.errorConnection();
			return message;
		}
	}

	@Override
	protected void onPostExecute(Message message) {
		super.onPostExecute(message);
		// onPostExecute runs on the main thread, so the handler sees the message there.
		handler.sendMessage(message);
	}
}
