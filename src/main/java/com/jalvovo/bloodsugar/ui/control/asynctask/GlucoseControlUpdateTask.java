/*
 * Calls updateGlucose on a background thread with the first execute parameter as the record id. It
 * then passes the resulting Message to the handler in onPostExecute on the UI thread. A
 * ConnectException becomes ErrorUtils's connection-error message, so the handler still gets a
 * reply.
 */
package com.jalvovo.bloodsugar.ui.control.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.RPCService;
import com.jalvovo.bloodsugar.utils.ErrorUtils;

import java.net.ConnectException;

/**
 * 更新今日的血糖提醒
 *
 */
public class GlucoseControlUpdateTask extends AsyncTask<String, Integer, Message> {
	private Handler handler;
	
	public GlucoseControlUpdateTask(Handler handler){
		this.handler = handler;
	}
	
	@Override
	protected Message doInBackground(String... params) {
		Message msg;
		try {
			// Callers must pass at least one string, or params[0] throws an index exception.
			msg = GuiceContainer.get(RPCService.class).updateGlucose(params[0]);
		} catch (ConnectException e) {
			msg = ErrorUtils.errorConnection();
		}
		return msg;
	}

	@Override
	protected void onPostExecute(Message result) {
		super.onPostExecute(result);
		handler.sendMessage(result);
	}
}
