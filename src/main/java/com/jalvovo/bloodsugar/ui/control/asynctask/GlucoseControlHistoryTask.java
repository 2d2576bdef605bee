/*
 * Runs queryGlucoseDay on a background thread with an empty first argument and the first two
 * execute parameters. It then passes the resulting Message to the handler in onPostExecute on the
 * UI thread. A ConnectException is replaced by ErrorUtils.errorConnection's message, so the
 * handler still gets a reply.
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
 * 加载历史记录
 * 
 */
public class GlucoseControlHistoryTask extends AsyncTask<String, Integer, Message> {
	private Handler handler;
	
	public GlucoseControlHistoryTask(Handler handler){
		this.handler = handler;
	}
	
	@Override
	protected Message doInBackground(String... params) {
		Message msg;
		try {
			// Callers must pass at least two strings, or params[1] throws an index exception.
			msg = GuiceContainer.get(RPCService.class).queryGlucoseDay("", params[0], params[1]);
		} catch (ConnectException e) {
			msg = ErrorUtils.errorConnection();
		}
		return msg;
	}

	@Override
	protected void onPostExecute(Message msg) {
		super.onPostExecute(msg);
		handler.sendMessage(msg);
	}
}
